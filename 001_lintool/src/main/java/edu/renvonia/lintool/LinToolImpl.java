/*
 * Provides dense linear algebra on double[][] and ComplexNumber arrays: vector and matrix
 * arithmetic, Gaussian elimination with inverse tracking, linear solves, Gram-Schmidt QR,
 * QR-iteration eigenvalues, SVD, pseudoinverse least squares and discrete Fourier transforms.
 * Results of the larger operations come back in a LinResult, and each stage fills only the fields
 * it computes. The solvers run through computeREF, optionally extended by computeRREF, and the
 * eigen routines loop over computeQR. The SVD and pseudoinverse routines call LinToolLibrary for
 * the underlying eigen or SVD work. Bad input mostly yields null or -1, often with a console
 * message, rather than an exception, and the printREF flag is per-instance state read by the
 * elimination code.
 */
package edu.renvonia.lintool;

import java.util.ArrayList;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

public class LinToolImpl extends LinTool {

	/**
	 * Equals 2^-20, about 9.54e-7. solveFromEither uses it to decide whether a row entry counts as
	 * zero, and the SVD methods use it to decide which eigenvalues count toward rank. Pivot
	 * searching uses LinTest.EPSILON2 instead.
	 */
	private static double tolerance = Math.pow(2, -20);
	
		
	/*************************** vectors ***************************/

	
	public double add(double x, double y) {
		return x + y;
	}

	
	/**
	 * Empty vectors are rejected along with null and unequal lengths. The sum is always a new
	 * array, and neither input is modified.
	 */
	public double[] add(double[] u, double[] v) {
		if (u == null || v == null || u.length != v.length || u.length == 0) {
			System.out.println("LinTool: vector addition not possible: mismatch in lengths or null");
			return null;
		}
		double[] sum = new double[u.length];
		for (int i = 0; i < sum.length; i++) {
			sum[i] = u[i] + v[i];
		}
		return sum;
	}

	
	/**
	 * Equal-length empty arrays give 0. The -1 returned on bad input has the same value as a
	 * genuine product such as (1)·(-1), so callers must validate lengths themselves.
	 */
	public double dotProduct(double[] u, double[] v) {
		if (u == null || v == null || u.length != v.length ) {
			System.out.println("LinTool: vector dot product not possible");
			return -1;
		}
		double res = 0;
		for (int i=0; i < u.length; i++) {
			res += u[i] * v[i];
		}
		return res;
	}

	
	public double[] scalarProduct(double c, double[] u) {
		if (u == null) {
			return null;
		}
		double[] sp = new double[u.length];
		for (int i=0; i< u.length; i++) {
			sp[i] = c * u[i];
		}
		return sp;
	}

	
	/**
	 * Computes sqrt(u·u) through dotProduct. For example, (3,4) gives sqrt(25) = 5. Null or empty
	 * input gives -1.
	 */
	public double norm(double[] u) {
		if (u == null || u.length == 0) {
			return -1;
		}
		return Math.sqrt(dotProduct(u,u));
	}
	
	
	/**
	 * Compares the squared Euclidean distance against epsilon, not the distance itself. For
	 * example, u=(0,0) and v=(0.01,0) give 1e-4, so they count as equal for epsilon 1e-3 even
	 * though their distance is 0.01.
	 */
	public boolean approxEquals(double[] u, double[] v, double epsilon) {
		if (u == null || v == null || u.length != v.length) {
			return false;
		}
		double norm2 = 0;
		for (int i=0; i < u.length; i++){
			norm2 += (u[i] - v[i]) * (u[i] - v[i]); 
		}
		if (norm2 < epsilon) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Computes cos = u·v / (|u||v|). For example, (1,0) and (1,1) give 1/(1·√2) ≈ 0.707.
	 */
	public double cosine(double[] u, double[] v) {
		if (v.length != u.length) {
			System.out.println("ERROR: cosine: unequal lengths: u.len="+u.length+" v.len="+v.length);
			// Returns NaN to the caller, as there is no cosine. Zero-length norms give NaN
			// or infinity from the division.
			return Double.NaN;
		}
		return dotProduct(u,v) / (norm(u) * norm(v));
	}
	
	/*************************** matrices ***************************/
	
	
	
	
	public double[][] add(double[][] A, double[][] B) {
		// Checks compatibility on row counts and the width of row 0 only, so both matrices are
		// assumed rectangular.
		if (A == null || B == null) {
			System.out.println("ERROR: LinToolImpl: A, B are not add-compatible: A or B is null: A="+A+" B="+B);
			return null;
		}
		if (A.length != B.length || A[0].length != B[0].length){
			System.out.println("ERROR: LinToolImpl: A, B are not add-compatible: A is "+A.length+"x"+A[0].length+" B is "+B.length+"x"+B[0].length);
			return null;
		}		
		double[][] sum = new double[A.length][A[0].length];
		for (int i = 0; i < sum.length; i++) {
			for (int j = 0; j < sum[0].length; j++) {
				sum[i][j] = A[i][j] + B[i][j];
			}
		}
		return sum;
	}

	
	/**
	 * Takes the result shape from A's first row, so A must be rectangular and have at least one
	 * row.
	 */
	public double[][] scalarProduct(double c, double[][] A){
		if (A == null) {
			return null;
		}
		double[][] sp = new double[A.length][A[0].length];
		for (int i = 0; i < sp.length; i++) {		
			for (int j = 0; j < sp[0].length; j++) {	
				sp[i][j] = c * A[i][j];
			}
		}
		return sp;
		
	}
	
	
	/**
	 * Uses the textbook triple loop, so an m×n times n×p product costs m·n·p multiplications. For
	 * example, 2×3 times 3×4 gives a 2×4 result, and each entry sums 3 products.
	 */
	public double[][] mult(double[][] A, double[][] B){
		if (A != null && B != null){
			if (A[0].length == B.length) { 
			;
			// result is A.length x B[0].length
			} else {
				System.out.println("ERROR: LinToolImpl.mult(): A, B are not multiply-compatible: A is "+A.length+"x"+A[0].length+" B is "+B.length+"x"+B[0].length);
				return null;
			}
		} else {
			System.out.println("ERROR: LinToolImpl.mult(): A, B are not multiply-compatible: A or B is null: A="+A+" B="+B);
			return null;
		}
		double[][] product = new double[A.length][B[0].length];
		for (int i = 0; i < product.length; i++) {
			for (int j = 0; j < product[0].length; j++) {
				double sum = 0;
				for (int k = 0; k < A[i].length; k++) {
					sum += A[i][k] * B[k][j];
				}
				product[i][j] = sum;
			}
		}
		return product;
	}
	
	
		
	
	/**
	 * Entry i of the result is row i of A dotted with v, so the result has A.length entries. Null
	 * input returns null without a message.
	 */
	public double[] matrixVectorMult(double[][] A, double[] v){
		if (A == null || v == null) { 
			return null;
		}
		if (A[0].length == v.length) { 
			;// correct
		} else { 
			System.out.println("ERROR: LinToolImpl.matrixVectorMult(): A, v are not multiply-compatible: A is "+A.length+"x"+A[0].length+" v is "+v.length+"x"+1);
			return null;
		}
		double[] result = new double[A.length];
		for (int i = 0; i < A.length; i++) {
			double sum = 0;
			for (int j = 0; j < A[i].length; j++) { 
				sum += A[i][j] * v[j];
			}
			result[i] = sum;
		}
		return result;
	}
	
	
	
	/**
	 * Treats v as a row vector, so result[i] = Σ_j v[j]·A[j][i], which is v dotted with column i
	 * of A.
	 */
	public double[] vectorMatrixMult(double[] v, double[][] A){
		if (A == null || v == null || A.length != v.length) {
			return null;
		}
		// A.length=m, v.length=m, so v*A has length A[0].length = n
		double[] result = new double[A[0].length];
		for (int i = 0; i < result.length; i++) {
			double sum = 0;
			for (int j = 0; j < A.length; j++) { // lengths match
				sum += A[j][i] * v[j];
			}
			result[i] = sum;
		}
		return result;
	}

	
	/**
	 * Builds the outer product u·vᵀ of size u.length × v.length. For example, (1,2) with (3,4,5)
	 * gives [[3,4,5],[6,8,10]].
	 */
	public double[][] vectorLeftMult(double[] u, double v[]){
		if (u == null || v == null){
			return null;
		}
		double[][] result = new double[u.length][v.length];
		for (int i = 0; i < result.length; i++){
			for (int j = 0; j < result[0].length; j++){
				result[i][j] = u[i] * v[j];
			}
		}
		return result;
	}

	
	public double[][] transpose(double[][] A){
		if (A == null) { 
			return null;
		}
		// The result has A[0].length rows, so A is assumed rectangular.
		double[][] T = new double[A[0].length][A.length];
		for (int i = 0; i < T.length; i++) { 
			for (int j = 0; j < T[0].length; j++) { 
				T[i][j] = A[j][i];
			}
		}
		return T;
	}
	
	
	
	/**
	 * Returns the square root of the sum of squared entries. For example, [[1,2],[2,4]] gives
	 * sqrt(25) = 5. Null gives -1.
	 */
	public double frobeniusNorm(double[][] A){
		if (A == null){
			return -1;
		}
		double sum = 0;
		for (int i = 0; i < A.length; i++){
			for (int j = 0; j < A[0].length; j++){
				sum += A[i][j] * A[i][j];
			}
		}
		return Math.sqrt(sum);
	}
	
	
	/**
	 * Uses the same squared-distance rule as the vector overload, summed over every entry.
	 */
	public boolean approxEquals(double[][] A, double[][] B, double epsilon) {
		if (A == null || B == null || A.length != B.length || A[0].length != B[0].length) {
			return false;
		}
		double norm2 = 0;
		for (int i=0; i < A.length; i++){
			for (int j=0; j < A[0].length; j++){
				norm2 += (A[i][j] - B[i][j]) * (A[i][j] - B[i][j]); 
			}
		}
		if (norm2 < epsilon) {
			return true;
		}
		return false;
	}
	
 	
	/*************************** row reduction and linear systems ***************************/

	private boolean printREF = false;
	
	/**
	 * When set, computeREF and computeRREF print every swap, scaling and row replacement through
	 * Debug, together with the running inverse.
	 */
	public void setPrintREF(boolean b){
		printREF = b;
	}
  
	
	// Row-reduces [A|b] to row echelon form; also tracks the inverse of A when A is square and of full rank
	public LinResult computeREF(double[][] A, double[] b){
		// Works on an augmented copy [A|b] of size m×(n+1), and carries a second matrix that
		// starts as the identity and receives every row swap, scaling and subtraction. Each pivot
		// row is divided by its pivot, so the REF has leading 1s. A is never modified.
		if (A == null || b == null || A.length != b.length) {
			return null;
		}
		
		// augment A with b
		double[][] ARef = new double[A.length][A[0].length+1];
		for (int i = 0; i < ARef.length; i++)	{
			for (int j = 0; j < ARef[0].length-1; j++)	{
				ARef[i][j] = A[i][j];
			}
			ARef[i][ARef[0].length-1] = b[i];
		}

		// set up for loop
		int numrows = ARef.length;
		int numcols = ARef[0].length;
		int pivotRow = 0;		// current pivot row
		int pivotCol = 0;		// current pivot column
	
		// set and initialize LinResult
		LinResult lr = new LinResult();	
		lr.A = A;
		lr.b = b;
		lr.ref = ARef;
		// Both arrays are indexed by columns of A only, excluding b. pivotRow stays -1 for a
		// column that never receives a pivot.
		lr.isPivotColumn = new boolean[A[0].length];
		lr.pivotRow = new int[A[0].length];
		for (int i=0; i< lr.pivotRow.length; i++) {
			lr.pivotRow[i] = -1;
		}
		
		// initialize Inverse to identity
		double[][] Ainv = new double[A.length][A[0].length+1];
		// For m > n, rows n and up stay zero. The extra column keeps the width equal to ARef's, so
		// the shared row helpers read the same row length.
		for (int i=0; i < A.length; i++){
			if (i < A[0].length) {
				Ainv[i][i] = 1;
			}	
		}
		
		// Each pass fixes one pivot and then advances both counters by one. findPivotColumn, not
		// pivotCol, chooses the actual column, so a column with no usable entry is skipped by the
		// search.
		while (pivotRow < numrows && pivotCol < numcols) {
			int leftmostCol = findPivotColumn(pivotCol, pivotRow, ARef);
			// No entry of A's part above EPSILON2 remains at or below pivotRow. Those rows are
			// zero in A, but their b entries may not be, and solveFromEither checks that later.
			if (leftmostCol < 0) {
				if (printREF) {
					Debug.println(">> no further columns found: break");
				}	
				break;
			}	
			lr.isPivotColumn[leftmostCol] = true;
			lr.pivotRow[leftmostCol] = pivotRow;
			// Takes the first row with a usable entry, not the one with the largest magnitude.
			int selectedPivotRow = selectPivot(leftmostCol, pivotRow, ARef);
			swapRows(ARef, pivotRow, selectedPivotRow);
			// The inverse tracker must get the same swap, so it stays equal to the product of all
			// row operations applied to the identity.
			swapRows(Ainv, pivotRow, selectedPivotRow);
			double pivot = ARef[pivotRow][leftmostCol];
			// Entries left of leftmostCol in the pivot row are already negligible, so scaling
			// starts at the pivot column. The inverse tracker is scaled across all its columns.
			for (int j = leftmostCol; j < numcols; j++) {
				ARef[pivotRow][j] = ARef[pivotRow][j] / pivot;
			}
			for (int j = 0; j < Ainv[0].length; j++) {
				Ainv[pivotRow][j] = Ainv[pivotRow][j] / pivot;
			}
			if (printREF) {
				Debug.println(">> leftmostCol="+leftmostCol+" pivotRow="+selectedPivotRow+" currentRow="+pivotRow+" pivot="+pivot);
				if (pivotRow != selectedPivotRow) {
					Debug.println(">> Swapped row "+selectedPivotRow+" into row "+pivotRow);
				}
				Debug.println(">> R"+pivotRow+"  <-  R"+pivotRow+" / "+pivot+"        rref:");
				Debug.println(LinUtil.toString(ARef));			
				Debug.println("Inverse:");
				Debug.println(LinUtil.toString(Ainv));
			}
			// Only rows below the pivot are cleared, which gives REF; computeRREF clears the rows
			// above. Because the pivot is now 1, alpha is the entry itself. For example, pivot row
			// (1,2|3) and row (4,5|6) give (0,-3|-6).
			for (int i = pivotRow+1; i < numrows; i++) {
				double alpha = ARef[i][leftmostCol];
				subtractScaledRow(ARef, alpha, i, pivotRow);
				subtractScaledRow(Ainv, alpha, i, pivotRow); 
				if (printREF) {
					Debug.println(">> rowReplace: col="+leftmostCol+" pivotRow="+pivotRow+" row="+i+" alpha="+alpha+" rref:");
					Debug.println(">> R"+i+"  <-  R"+i+" - ("+alpha+") * R"+pivotRow+"        rref:");
					Debug.println(LinUtil.toString(ARef));
					Debug.println("Inverse:");
					Debug.println(LinUtil.toString(Ainv));

				}
			}
			pivotRow++;
			pivotCol++;
		}
		// Rank is the number of pivot columns.
		int rank = 0;
		for (int i=0; i < lr.isPivotColumn.length; i++) {
			if (lr.isPivotColumn[i]) {
				rank++;
			}
		}
		lr.rank = rank;  // same as # pivots
		if (printREF) {
			Debug.println("END OF REF: rank=numPivots="+lr.rank);
		}
		
		// The tracker is kept only for a square, full-rank A, and its column n is dropped. After
		// computeREF alone it is the matrix E with E·A equal to the REF. It becomes A's inverse
		// only once computeRREF has run its upward eliminations.
		if (A.length == A[0].length && A.length == lr.rank) {
			lr.Ainv = new double[A.length][A[0].length];
			for (int i=0; i < A.length; i++) {
				for (int j=0; j < A[0].length; j++) {
					lr.Ainv[i][j] = Ainv[i][j]; 
				}
			}
		} else {
			lr.Ainv = null;
		}
		return lr;
	}
	
	// leftmost column (excluding the b column) at or right of startCol that has a non-zero entry at or below startRow; -1 if none
	private static int findPivotColumn(int startCol, int startRow, double[][] A) {
		int numrows = A.length;
		int numcols = A[0].length;
		// The last column is b and is never searched. The scan goes column by column, so the
		// leftmost usable column is returned first.
		for (int j = startCol; j < numcols-1; j++) {
			for (int i = startRow; i < numrows; i++) {
				if (Math.abs(A[i][j]) > LinTest.EPSILON2) {
					return j;
				}
			}
		}
		return -1;
	}
	
	// first row at or below startRow whose entry in column col is above EPSILON2 in magnitude
	private static int selectPivot(int col, int startRow, double[][] A) {
		// computeREF calls this only after findPivotColumn has found an entry in the same column
		// from the same row with the same threshold. Its -1 path is therefore not taken from
		// there.
		for (int i = startRow; i < A.length; i++) {
			if (Math.abs(A[i][col]) > LinTest.EPSILON2) {
				return i;
			}
		}
		System.out.println("selectPivot ERROR: no non-zeroes");
		return -1;
	}
	
	static void swapRows(double[][]A, int pivotRow, int currentRow)	{
		// Swapping a row with itself returns at once. The row width comes from row 0.
		if (pivotRow == currentRow) return;
		int n = A[0].length;	
		for (int j = 0; j < n; j++)	{
			double temp = A[pivotRow][j];
			A[pivotRow][j] = A[currentRow][j];
			A[currentRow][j] = temp;
		}
	} // swapRows	
	
	
    // A[row] <- A[row] - alpha * A[pivotRow]
    private static void subtractScaledRow(double[][] A, double alpha, int row, int pivotRow) {
		// Runs over every column, including b in the augmented matrix. For example, with alpha 2,
		// row (5,6) and pivot row (1,2), the result is (3,2).
		int n = A[0].length;
		for (int j = 0; j < n; j++)	{
			A[row][j] = A[row][j] - alpha * A[pivotRow][j];
		}
    }

    
    // lr.A     contains original values of A and lr.b contains RHS b
    // lr.rref  contains working copy of matrix which is in RREF
    // lr.ref   contains working copy which is in REF
    // lr.Ainv 	contains inverse matrix
    public LinResult computeRREF(double[][] A, double[] b){
    	// Copies ref into rref, so lr.ref keeps the REF and lr.rref holds the reduced form.
    	LinResult lr = computeREF(A, b);
    	if (lr == null) {
    		return null;
    	}
    	// copy ref into rref, then zero out the entries above each pivot
    	lr.rref = new double[lr.ref.length][lr.ref[0].length];
    	for (int i=0; i < lr.ref.length; i++){
    		for (int j=0; j < lr.ref[0].length; j++){
    			lr.rref[i][j] = lr.ref[i][j];
    		}
    	}
    	// Pivot columns are cleared left to right. Pivot row pr is zero left of column i, so
    	// subtracting it never undoes earlier clears. Since the pivot is 1, alpha is exactly the
    	// entry to remove.
    	for (int i=0; i < lr.rref[0].length-1; i++){  // don't go over b column
    		if (lr.isPivotColumn[i]) {
    			int pr = lr.pivotRow[i];
    			for (int j=0; j < pr; j++){  // row to be converted to 0
    				double alpha = lr.rref[j][i]; // entry to be zeroed out in that row (in pivot column)
    				subtractScaledRow(lr.rref, alpha, j, pr);
    				// lr.Ainv exists only for a square, full-rank A, and these steps turn it into
    				// the inverse. For example, A=[[1,2],[0,1]] needs only row0 -= 2·row1, giving
    				// [[1,-2],[0,1]].
    				if (lr.Ainv != null){
    					subtractScaledRow(lr.Ainv, alpha, j, pr);
    				}
    				if (printREF){
    					Debug.println(">> RREF rowReplace: col="+i+" pivotRow="+pr+" row="+j+" alpha="+alpha+" rref:");
    					Debug.println(">> R"+j+"  <-  R"+j+" - ("+alpha+") * R"+pr+"        rref:");
    					Debug.println(LinUtil.toString(lr.rref));
    					Debug.println("Inverse:");
    					Debug.println(LinUtil.toString(lr.Ainv));
    				} 
    			} // for
    		} // if
    	} // for
    	return lr;
    }
	
	
    
    
	// takes original A and b, does elimination and back-substitution
	public LinResult solveFromREF(double[][] A, double[] b){
		// Solves by back-substitution on the REF. solveFromRREF instead reads x straight off the
		// RREF, and neither of them asks for a parametric solution.
		return solveFromEither(A, b, true, false);
	}

	public LinResult solveFromRREF(double[][] A, double[] b){
		return solveFromEither(A, b, false, false);
	}
	
	
    /**
     * Has three outcomes. If the system is inconsistent, solutionExists is false and x is null. If
     * the solution is unique, x is filled. If there are infinitely many solutions, x is null
     * unless the RREF path is used with forceParam, which returns the particular solution with
     * every free variable set to 1.
     */
    public LinResult solveFromEither(double[][] A, double[] b, boolean useREF, boolean forceParam){
    	LinResult lr;
    	if (useREF){
    		lr = computeREF(A, b);
    	} else {
    		lr = computeRREF(A, b);
    	}
    	double[][] ref = lr.ref;
    	int numrows = A.length;
    	int numcols = A[0].length;	// EXCLUDING b in ref
   		int rank = lr.rank;		 // rank = REFrank = RREFrank here
   			
		// check for infeasibility, trailing zero row
		// i.e. zero rows in A with nonzero b[i] residual
	    for (int i = numrows-1; i >= rank; i--) {
	    	if (Math.abs(ref[i][numcols]) > tolerance) {
	    		boolean isZeroRow = true;
	    		for (int j=0; j < numcols; j++) { // stop at b column
	    			if (Math.abs(ref[i][j])  > tolerance) {
	    				isZeroRow = false;
	    			}
	    		}
	    		if (isZeroRow) {
	    			lr.solutionExists = false;
	    			lr.x = null;   	// note - not initialized to 0.0 in constructor
	    			return lr;
	    		}
	    	}
	    }

	    // check for unique solution
	    // unique solutions have numrows >= numcols = rank
	    if (numrows >= numcols && rank == numcols) {
			lr.solutionExists = true;
			lr.isUniqueSolution = true;
			lr.x = new double[numcols];
			// With rank n, pivot i sits at row i, column i with value 1, so x[i] = b_i − Σ_{k>i}
			// ref[i][k]·x[k]. For example, rows (1,2|5) and (0,1|2) give x1=2, then x0=5−4=1.
			if (useREF){ 
		    	lr.x[rank-1] = ref[rank-1][numcols]; // b value from last row
		    	for (int i = rank-2; i >= 0; i--) {
		    		double b_i = ref[i][numcols];
		    		for (int k = i+1; k < numcols; k++) {
		    			b_i -= ref[i][k] * lr.x[k];
		    		}
		    		lr.x[i] = b_i;
		    	}
	    	} else {
				// With every column a pivot, the top n rows of the RREF form the identity, so the
				// last column is x.
				for (int i=0; i < numcols; i++){
					lr.x[i] = lr.rref[i][numcols];
				}
	    	}
		} else {
			// free variables
			lr.solutionExists = true;
			lr.isUniqueSolution = false;
			lr.x = null;   	// # of free variables unknown, may be correctly null
			if (!useREF && forceParam){
				// Works on a copy so that lr.rref keeps the reduced form.
				double[][] rref_copy = copy(lr.rref);
				// Setting a free variable to 1 moves its column onto the right-hand side. For
				// example, row (1,2|3) with x1 free becomes (1,0|1), so x=(1,1), and 1+2·1 = 3
				// checks.
				for (int j=0; j < numcols; j++){
					if (!lr.isPivotColumn[j]){
						for (int i=0; i < numrows;i++){
							double alpha = rref_copy[i][j];
							// alpha = A(i,j) * 1   Normally, a free var would be 1;
							rref_copy[i][numcols] -= alpha;
							rref_copy[i][j] = 0;
						}
					}
				}
				// now we have RREF with generalized RHS vector; free variables are all 1
				lr.x = new double[numcols];
		    	for (int j=0; j < numcols; j++){
		    		if (lr.isPivotColumn[j]){
		    			// Each pivot variable's row now reads 1·x_j = rhs, because every other
		    			// column in that row is zero or has been moved.
		    			lr.x[j] = rref_copy[lr.pivotRow[j]][numcols] ;
					} else {  // free variable
						lr.x[j] = 1.0;
					}
		    	}
		     	
			} // if
		    	
		} // if
		return lr;
    }




	
	public LinResult inverse(double[][] A){
		// The zero right-hand side is only a placeholder. lr.Ainv is null when A is not square or
		// the elimination finds it singular.
		return computeRREF(A, new double[A.length]);
	}
	
	

	/*********************************** Gram-Schmidt and QR ***********************************/

	
	
	public boolean areColumnsLI(double[][] A){
		if (A == null) {
			return false;
		}
		// More columns than rows cannot be independent, because rank ≤ m. For example, a 2×3
		// matrix returns false without elimination.
		if (A.length < A[0].length){
			return false;
		}
		LinResult lr = this.computeREF(A, new double[A.length]); // REF is faster
		if (lr.rank == A[0].length){
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Runs classical Gram-Schmidt, projecting each original column onto the unnormalized v_j with
	 * alpha = (u_i·v_j)/(v_j·v_j). C holds these coefficients with a unit diagonal, so A = V·C. R
	 * scales row j of C by |v_j|, so A = Q·R. For example, A=[[3,1],[0,2]] gives v1=(3,0),
	 * alpha=1/3, v2=(0,2), R=[[3,1],[0,2]] and Q=I.
	 */
	public LinResult gramSchmidt(double[][] A){   // LinResult has Q and R set
		// check columns independent
		boolean isLI = areColumnsLI(A);
		if (!isLI){
			return null;
		}
		// set LinResult
		int m = A.length;
		int n = A[0].length;
		LinResult lr = new LinResult();
		lr.A = A;
    	ArrayList<double[]> u = new ArrayList<double[]>(); // columns of A
    	for (int j=0; j < n; j++){
    		double[] col_j = getColumnAsVector(A, j);
    		u.add(col_j);
    	}
    	ArrayList<double[]> v = new ArrayList<double[]>();
    	ArrayList<double[]> q = new ArrayList<double[]>();
    	double[] u1 = u.get(0);
		v.add(u1);
		double[] q1 = normalize(u1);
    	q.add(q1);
    	lr.C = new double[n][n];
    	lr.R = new double[n][n];
    	lr.C[0][0] = 1;
    	lr.R[0][0] = lr.C[0][0]* norm(u1);
		double[] ui; 
		// Index 0 is set up before this loop, so each later column subtracts its projections onto
		// all earlier v_j.
		for (int i=1; i < n; i++){ // first is already set above as u1
	    	ui = u.get(i);
	    	double[] s = new double[m];
	    	for (int j=0; j < i; j++){
	    		double[] vj = v.get(j);
	    		double alpha = dotProduct(ui,vj) / dotProduct(vj,vj);
		    	double[] sj = scalarProduct(alpha, vj);
		    	s = add(s, sj);
		    	lr.C[j][i] = alpha;
		    	lr.R[j][i] = alpha * norm(vj);
	    	}
	    	double[] vi = add(ui, scalarProduct(-1.0, s));
	    	double[] qi = normalize(vi);
	    	lr.C[i][i] = 1.0;
	    	lr.R[i][i] = lr.C[i][i] * norm(vi);
	    	v.add(vi);
	    	q.add(qi);
		}
		lr.V = v2M(v);
		lr.Q = v2M(q);
		return lr;
	}
	
	
	/**
	 * A zero vector gives null. Otherwise each entry is scaled by 1/|u|, so (3,4) becomes
	 * (0.6,0.8).
	 */
	private double[] normalize(double[] u){
		double uNorm = norm(u);
		if (uNorm == 0){
			return null;
		}	
		return scalarProduct((1.0/uNorm), u);
	}
	
	
	/**
	 * Each list entry becomes one column. The row count comes from the first vector, so all
	 * vectors must have that length.
	 */
	private static double[][]  v2M(ArrayList<double[]>v){
		// pack N column vectors of length M into a matrix
		int N = v.size();
		double [] u = v.get(0);
		int M = u.length;
		double[][] V = new double[M][N];
		for (int i=0; i < N; i++){
			double[] w = v.get(i);
			for (int j=0; j < M; j++){
				V[j][i] = w[j];
			}
		}
		return V;
	}
	
	
	
	public double[] getColumnAsVector(double[][] A, int col){
		if (A == null){
			return null;
		}
		int m = A.length;
		// A column index past the width gives null. The index is not checked for negative values.
		if (col >= A[0].length){
			return null;
		}
		double[] colVector = new double[m];
		for (int i=0; i < m; i++){
			colVector[i] = A[i][col];
		}
		return colVector;
	}
	

	public double[] getRowAsVector(double[][] A, int row){
		if (A == null){
			return null;
		}
		int m = A.length;
		int n = A[0].length;
		// A row index past the height gives null.
		if (row >= m){
			return null;
		}
		double[] rowVector = new double[n];
		for (int j=0; j < n; j++){
			rowVector[j] = A[row][j];
		}
		return rowVector;
	}
	


	/**
	 * Gram-Schmidt gives Q (m×n) and R (n×n). When it rejects A and A is square, the library's QR
	 * is used; a non-square A with dependent columns still gives null.
	 */
	public LinResult computeQR(double[][] A){
		LinResult lr = gramSchmidt(A);
		// Gram-Schmidt refuses dependent columns; Householder QR also factors a singular square A.
		if (lr == null && A != null && A.length == A[0].length){
			lr = LinToolLibrary.computeQR(A);
		}
		return lr;
	}
	
	
	
	/*********************************** eigenvalues and eigenvectors ***********************************/

	public double[] copy(double[] u) {  
		if (u == null) {
			return null;
		}
		double[] uPrime = new double[u.length];
		for (int i=0; i < uPrime.length; i++) {
			uPrime[i] = u[i];
		}
		return uPrime;
	}
	
	
	public LinResult computeEigenvalues(double[][] A){
		if (A == null || A.length != A[0].length){
			System.out.println("ERROR: computeEigenvalues(): matrix must be square");
			return null;
		}
		// Goes to pureQR, so eigenvalues come back in lambda and the accumulated Q product comes
		// back in S.
		return computeEigen(A, false);
	}
	

	
	// A must be symmetric
	public LinResult computeEigenvaluesAndVectorsSymmetric(double[][] A){
		if (A == null || A.length != A[0].length){
			System.out.println("ERROR: computeEigenvalues(): matrix must be square");
			return null;
		}
		// The check is exact, so any roundoff difference between A[i][j] and A[j][i] makes this
		// return null.
		boolean isSym = LinToolImpl.isSymmetric(A);
		if (!isSym){
			return null;
		}
		return computeEigen(A, true);
	}
	
	
	private static boolean isSymmetric(double[][] A) {
		if (A == null || A.length != A[0].length){
			return false;
		}
		// Only the upper triangle is visited, and each pair is compared once with exact
		// inequality. For example, 1.0 against 1.0+1e-15 fails.
		for (int i=0; i < A.length-1; i++){
			for (int j=i+1; j < A[0].length; j++){
				if (A[i][j] != A[j][i]){
					return false;
				}
			}
		}
		return true;
	}
	
	public LinResult computeEigenvaluesAndVectors(double[][] A){
		if (A == null || A.length != A[0].length){
			System.out.println("ERROR: computeEigenvalues(): matrix must be square");
			return null;
		}
		System.out.println("General Eigenvalue/Vector not implemented");
		return null;
	}
	

	
	
	
	// Method uses A = QR, then A_k+1 = R_k  Q_k
	public LinResult computeEigen(double[][] A, boolean forceQR){
		// forceQR is handed to pureQR unchanged.
		return pureQR(A, forceQR);
	}
	
	
	
	/**
	 * Runs unshifted QR iteration a fixed 1000 times with no convergence test. Each A_{k+1} =
	 * R_k·Q_k equals Q_kᵀ·A_k·Q_k, so it keeps A's eigenvalues, and the diagonal tends toward them
	 * when their moduli differ. The diagonal is not sorted.
	 */
	public LinResult pureQR(double[][] A, boolean forceQR){
	    LinResult lrQR;
		lrQR = this.computeQR(A);
		if (lrQR == null){
			return null;
		}
		int numIter = 1000;
		// If the loop ran zero times, A itself would be returned as the diagonal source.
		double[][] RkQk = A;
		double[][] computedQksLeftToRight = identityMatrix(A.length);
	    for (int k=0; k < numIter; k++){
	    	double[][] Qk = this.copy(lrQR.Q);
	    	double[][] Rk = this.copy(lrQR.R);
	    	RkQk = this.mult(Rk,Qk);
	    	lrQR = this.computeQR(RkQk); // new Q,R of RkQk

	    	// accumulate Q_0 * Q_1 * ... * Q_k
	    	computedQksLeftToRight = this.mult(computedQksLeftToRight, Qk);  
	    }
    	// now get eigenvalues from diagonal elements
    	lrQR.lambda = new double[RkQk.length]; // eigenvalues
    	for (int i=0; i < RkQk.length; i++){
    		 lrQR.lambda[i] = RkQk[i][i];
    	}    
    	// S is Q_0·Q_1·…·Q_999, which gives A ≈ S·T·Sᵀ with T the final iterate. For symmetric A
    	// its columns approximate eigenvectors.
    	lrQR.S =  computedQksLeftToRight;
    	return lrQR;
	}
	
	
	// compute eigenvalues by A_k+1 = R_k Q_k, then solve the Homogenous LS system A*x - lambda[i]*I*x = 0 to get e-vects
	public LinResult directSolveQR(double[][] A, boolean forceQR){
	    LinResult lrQR, lrQR2;
		lrQR = this.computeQR(A);
		if (lrQR == null){
			return null;
		}
		int numIter = 50;
		double[][] RkQk = A;
	    for (int k=0; k < numIter; k++){
	    	double[][] Qk = this.copy(lrQR.Q);
	    	double[][] Rk = this.copy(lrQR.R);
	    	RkQk = this.mult(Rk,Qk);
	    	lrQR = this.computeQR(RkQk);
	    }
    	// now get eigenvalues from diagonal elements
    	lrQR.lambda = new double[RkQk.length]; 
    	for (int i=0; i < RkQk.length; i++){
    		 lrQR.lambda[i] = RkQk[i][i];
    	}  
    	LinUtil.print("lambda",  lrQR.lambda);
    	
    	ArrayList<double[]> eigenvectorArrayList = new ArrayList<double[]>();
    	
        // next we compute the eigenvectors from A*x = lambda[i]*x, i.e. null space of A - lambda[i]*I
    	int m = A.length;
    	for (int j=0; j < m; j++){
    		double[][] I = identityMatrix(m);
    		double lambdaJ = lrQR.lambda[j];
    		double[][] AminusLambdaJ_I =  this.add(A, this.scalarProduct(-lambdaJ, I));
    		// The right-hand side is all zeros, so the system is never infeasible. forceParam acts
    		// only when free variables exist.
    		lrQR2 = solveFromEither(AminusLambdaJ_I, new double[m], false, true);
    		System.out.println("j="+j+" Solving for lambda="+lambdaJ+" solnexists="+lrQR2.solutionExists+" unique="+lrQR2.isUniqueSolution);
    		LinUtil.print("eigenvector:unnormalized",  lrQR2.x);
    		lrQR2.x = normalize(lrQR2.x);      // normalize eigenvector
    		eigenvectorArrayList.add(lrQR2.x);
    		LinUtil.print("eigenvector:",  lrQR2.x);
    	}
    	lrQR.S =  v2M(eigenvectorArrayList);
    	LinUtil.print("S",  lrQR.S);
    	// at this point, lrQR.S contains eigenvectors
    	return lrQR;
	}

	
	
	/**
	 * Estimates eigenvalues with 50 QR iterations, then refines each eigenvector by inverse
	 * iteration. Repeated multiplication by (A − λ_jI)⁻¹ amplifies the component belonging to the
	 * eigenvalue nearest λ_j. Each start vector is column j of the accumulated Q product.
	 */
	public LinResult inverseIterationQR(double[][] A,  boolean forceQR){ // for larger matrices, you can compute an eigenvector quickly from good approxmation of eigenvalue
	    LinResult lrQR, lrInv;
	    double [][] AjMinusLambdaJ_I;
		lrQR = this.computeQR(A);
		if (lrQR == null){
			return null;
		}
		int numIter = 50;
		double[][] RkQk = A;
		double[][] computedQksLeftToRight = identityMatrix(A.length);
	    for (int k=0; k < numIter; k++){
	    	double[][] Qk = this.copy(lrQR.Q);
	    	double[][] Rk = this.copy(lrQR.R);
	    	RkQk = this.mult(Rk,Qk);
	    	lrQR = this.computeQR(RkQk);
	    	computedQksLeftToRight = this.mult(computedQksLeftToRight, Qk);  
	    }
    	// now get eigenvalues from diagonal elements
    	lrQR.lambda = new double[RkQk.length]; 
    	for (int i=0; i < RkQk.length; i++){
    		 lrQR.lambda[i] = RkQk[i][i];
    	}  
    	ArrayList<double[]> eigenvectorArrayList = new ArrayList<double[]>();
    	// refine the eigenvectors by inverse iteration
    	int m = A.length;
    	for (int j=0; j < m; j++){                                       // for each of the eigenvalues
    		double[][] I = identityMatrix(m);
    		AjMinusLambdaJ_I =  this.add(A, this.scalarProduct(-lrQR.lambda[j], I));
    		lrInv = this.inverse(AjMinusLambdaJ_I);
    		// The elimination found A − λ_jI singular within EPSILON2, so there is no inverse to
    		// iterate with, and the whole call returns null.
    		if (lrInv.Ainv == null){
    			System.out.println("ERROR: Inverse-Iteration-Method: no inverse exists");
    			LinUtil.print("isPiv",  lrInv.isPivotColumn);
    			LinUtil.print("Matrix",  lrInv.A);
    			LinUtil.print("RREF",  lrInv.rref);
    			return null;
    		}
    		double[] currVguess = this.getColumnAsVector(computedQksLeftToRight, j);
    		double[] vj;
    		for (int innerIter=0; innerIter < numIter; innerIter++){
    			vj = matrixVectorMult(lrInv.Ainv, currVguess);
    			// Vectors come out scaled so that their largest entry is 1, not to unit length.
    			currVguess = normalizeByMax(vj); // not normalize(vj) as that will probably underflow... Use max for factoring out
    		} // end of inverse iteration
    		eigenvectorArrayList.add(currVguess);
    	}
    	lrQR.S =  v2M(eigenvectorArrayList);
    	return lrQR;
	}
	
	
	/**
	 * Does the same as inverseIterationQR, but solves (A − λ_jI)·y = v each step with Jama's solve
	 * instead of an explicit inverse. For a square matrix that uses an LU decomposition and throws
	 * if the matrix is singular.
	 */
	public LinResult inverseIterationQR2(double[][] A,  boolean forceQR){ // for larger matrices, you can compute an eigenvector quickly from good approxmation of eigenvalue
	    LinResult lrQR;
	    Matrix matAjMinusLambdaJ_I;
	    
	    double [][] AjMinusLambdaJ_I;
		lrQR = this.computeQR(A);
		if (lrQR == null){
			return null;
		}
		int numIter = 50;
		double[][] RkQk = A;
		double[][] computedQksLeftToRight = identityMatrix(A.length);
	    for (int k=0; k < numIter; k++){
	    
	    	double[][] Qk = this.copy(lrQR.Q);
	    	double[][] Rk = this.copy(lrQR.R);
	    	RkQk = this.mult(Rk,Qk);
	    	lrQR = this.computeQR(RkQk);
	    	computedQksLeftToRight = this.mult(computedQksLeftToRight, Qk);  
	    }
    	// now get eigenvalues from diagonal elements
    	lrQR.lambda = new double[RkQk.length]; 
    	for (int i=0; i < RkQk.length; i++){
    		 lrQR.lambda[i] = RkQk[i][i];
    	}  
    	ArrayList<double[]> eigenvectorArrayList = new ArrayList<double[]>();
    	// refine the eigenvectors by inverse iteration
    	int m = A.length;
    	for (int j=0; j < m; j++){                                       // for each of the eigenvalues
    		double[][] I = identityMatrix(m);
    		AjMinusLambdaJ_I =  this.add(A, this.scalarProduct(-lrQR.lambda[j], I));
    		matAjMinusLambdaJ_I = new Matrix(AjMinusLambdaJ_I);
    		double[] currVguess = this.getColumnAsVector(computedQksLeftToRight, j);
    		double[] vj;
    		for (int innerIter=0; innerIter < numIter; innerIter++){
        		System.out.println("iter="+innerIter);
        		// The vector is wrapped as an n×1 Jama matrix, solved, and unwrapped from column
        		// 0.
        		vj = matrixToVector(matAjMinusLambdaJ_I.solve(vectorToColumnMatrix(currVguess)));
    			currVguess = normalizeByMax(vj); // not normalize(vj) as that will probably underflow... Use max for factoring out
    		} // end of inverse iteration
    		eigenvectorArrayList.add(currVguess);
    	}
    	lrQR.S =  v2M(eigenvectorArrayList);
    	return lrQR;
	}
	
	/**
	 * Divides by the entry of largest magnitude with its sign kept, so that entry becomes exactly
	 * 1. For example, (2,-4,1) gives (-0.5,1,-0.25). An all-zero vector keeps max at 0, and every
	 * entry becomes 0/0 = NaN.
	 */
	private static double[] normalizeByMax(double[]vj){
		double max = 0;
		for (int i=0; i < vj.length; i++){
			if (Math.abs(vj[i]) > Math.abs(max)){
				max = vj[i];
			}
		}
		double[] normalized = new double[vj.length];
		for (int i=0; i < vj.length; i++){
			normalized[i] = vj[i] / max;
		}
		return normalized;
	}
	
	/**
	 * Packs x into an x.length×1 column matrix for Jama.
	 */
	private static Matrix vectorToColumnMatrix(double[] x){
		double[][] X = new double[x.length][1];
		for (int i=0; i < x.length; i++){
			X[i][0] = x[i];
		}
		return new Matrix(X);
	}
	
	/**
	 * Reads column 0 only, matching vectorToColumnMatrix.
	 */
	private static double[] matrixToVector(Matrix M){
		double[][] X = M.getArray();
		double[] x = new double[X.length];
		for (int i=0; i < x.length; i++){
			x[i] = X[i][0];
		}
		return x;
	}
	
	public double[][] copy(double[][] A) {
		if (A == null) {
			return null;
		}
		// The width comes from row 0, so A must be rectangular. The result shares no rows with A.
		double[][] APrime = new double[A.length][A[0].length];
		for (int i=0; i < APrime.length; i++) {
			for (int j=0; j < APrime[0].length; j++) {
				APrime[i][j] = A[i][j];	
			}
		}
		return APrime;
	}
	
	private static double[][] identityMatrix(int n) {
		// New Java arrays start at 0.0, so only the diagonal needs to be set.
		double[][] I = new double[n][n];
		for (int i=0; i < n; i++) {
			I[i][i] = 1.0;
		}
		return I;
	}
	

	/**************************** spectral decomposition, SVD and least squares ****************************/
	
	
	public LinResult computeSpectralDecompositionSymmetric(double[][] A){
		// For symmetric A, eigenpairs come from LinToolLibrary. Sinv is taken as the transpose of
		// S, which equals S's inverse when S's columns are orthonormal.
		if (A == null || A.length != A[0].length){
			System.out.println("ERROR: computeEigenvalues(): matrix must be square");
			return null;
		}
		boolean isSym = LinToolImpl.isSymmetric(A);
		if (!isSym){
			return null;
		}
		LinResult lr = LinToolLibrary.computeEigenvaluesAndVectors(A);
		lr.Sinv = transpose(lr.S);
		return lr;
	}
	
	
	
	
	public LinResult computeSVD(double[][] A){
		// Delegates to computeSVD2, which builds U from V rather than from a separate eigen
		// decomposition.
		return computeSVD2(A);
	}
	
	// compute SVD by taking eigenvalues of A'A
	public LinResult computeSVD1(double[][] A){
		// Builds the SVD from two symmetric eigen problems. V comes from AᵀA, with sigma =
		// sqrt(lambda) after a descending sort, and U comes from A·Aᵀ, sorted the same way. Both
		// are then cut to rank columns and Sigma becomes a rank×rank diagonal.
		if (A == null){
			return null;
		}
		double[][] AtA = mult(this.transpose(A),A);
		LinResult lr, lr2;
		lr = computeSpectralDecompositionSymmetric(AtA);	
		lr.V = this.copy(lr.S); // set V first, before we mess with S (eigenvectors);
		sortEigenpairs(lr.V, lr.lambda);
		lr.sigma = new double[AtA.length];
		lr.rank = 0;	
		for (int i=0; i < lr.sigma.length; i++){
			// An eigenvalue at or below tolerance, such as roundoff of either sign, gives sigma 0. For
			// example, lambda (9, 4, 1e-15) gives sigma (3, 2, 0) and rank 2. Truncation keeps
			// the first rank entries, which relies on the descending sort.
			lr.sigma[i] = Math.sqrt(lr.lambda[i]);
			if (lr.lambda[i] > tolerance){
				lr.rank++;
			} else {
				lr.sigma[i] = 0; // fudge negatives to zero
			}
		}
		// A·Aᵀ is m×m, while AᵀA was n×n. They share their nonzero eigenvalues.
		double[][] AAt = mult(A, this.transpose(A));
		lr2 =  computeSpectralDecompositionSymmetric(AAt);
		lr2.U = this.copy(lr2.S);
		sortEigenpairs(lr2.U, lr2.lambda); // modifies U and lambda in lr2
		lr.U = lr2.U;
		// now, A = U * Sigma * V'
		// adjust matrices for rank
		lr.sigma = truncateVector(lr.sigma, lr.rank);
		lr.V = truncateColumns(lr.V, lr.rank);
		lr.U = truncateColumns(lr.U, lr.rank);
		lr.Sigma = new double[lr.rank][lr.rank];
		for (int i=0; i < lr.rank; i++){
			lr.Sigma[i][i] = lr.sigma[i];
		}
		
		return lr;
	}
	
	// sorts the eigenvalues in descending order, swapping the matching columns of S along with them
	private void sortEigenpairs(double[][] S, double[] lambda) {
		// simple find-largest selection sort
		for (int i=0; i < lambda.length-1; i++){
			// Runs a selection sort into descending order and moves each column of S with its
			// eigenvalue. For example, lambda (1,9,4) first swaps index 0 with index 1, giving
			// (9,1,4), then swaps index 1 with index 2, giving (9,4,1).
			double max = lambda[i];
			int iLargest = i;
			for (int j=i+1; j < lambda.length; j++){
				if (lambda[j] > max){
					max = lambda[j];
					iLargest = j;
				}
			}
			if (i != iLargest){
				// swap eigenvalues and S elements in column i and column iLargest
				int m = iLargest; // largest column to swap
				int n = i;        // smallest column
				double temp = lambda[n];
				lambda[n] = lambda[m];
				lambda[m] = temp;
				for (int h=0; h < S.length; h++){
					temp = S[h][n];
					S[h][n] =  S[h][m];
					S[h][m] = temp;
				}
			}
		}
	}
	
	
	
	private static double[][] truncateColumns(double[][] X, int rank) {
		// When no columns need removing, the same array is returned rather than a copy, so the
		// result aliases X.
		if (rank >= X[0].length){
			return X;
		}
		double[][] XTrunc = new double[X.length][rank];
		for(int j=0; j < rank; j++){
			for (int i=0; i < X.length; i++){
				XTrunc[i][j] = X[i][j];
			}
		}
		return XTrunc;
	}

	private static double[] truncateVector(double[] sigma, int rank) {
		// As with truncateColumns, sigma itself is returned when nothing is cut.
		if (rank >= sigma.length){
			return sigma;
		}
		double[] sigmaTrunc = new double[rank];
		for (int i=0; i < rank; i++){
			sigmaTrunc[i] = sigma[i];
		}
		return sigmaTrunc;
	}

	
	/**
	 * Follows computeSVD1, but overwrites U's first rank columns with u_i = A·v_i / sigma_i,
	 * normalized. That ties each u_i's sign to v_i, so A·v_i = sigma_i·u_i. After truncation,
	 * every remaining U column is one of these rebuilt ones.
	 */
	public LinResult computeSVD2(double[][] A){
		if (A == null){
			return null;
		}
		double[][] AtA = mult(this.transpose(A),A);
		LinResult lr, lr2;
		lr = computeSpectralDecompositionSymmetric(AtA);	
		lr.V = this.copy(lr.S); // set V first, before we mess with S (eigenvectors);
		sortEigenpairs(lr.V, lr.lambda);
		lr.sigma = new double[AtA.length];
		lr.rank = 0;	
		for (int i=0; i < lr.sigma.length; i++){
			// A slightly negative eigenvalue gives NaN here, and the else branch then replaces it
			// with 0.
			lr.sigma[i] = Math.sqrt(lr.lambda[i]);
			if (lr.lambda[i] > tolerance){
				lr.rank++;
				System.out.println("i="+i+" sigma="+lr.sigma[i]+" rank="+lr.rank);
			} else {
				lr.sigma[i] = 0; // fudge negatives to zero
			}
		}
		double[][] AAt = mult(A, this.transpose(A));
		lr2 =  computeSpectralDecompositionSymmetric(AAt);
		lr2.U = this.copy(lr2.S);
		sortEigenpairs(lr2.U, lr2.lambda); // modifies U and lambda in lr2
		for (int i=0; i < lr.rank; i++){
			double[] vi = matrixVectorMult(A, getColumnAsVector(lr.V, i));
			// |A·v_i| equals sigma_i in exact arithmetic, so the division already gives length 1.
			// normalize only corrects rounding.
			double[] ui = normalize(scalarProduct((1.0/lr.sigma[i]), vi));
			for (int j=0; j < ui.length; j++){
				lr2.U[j][i] = ui[j];
			}
		}
		lr.U = lr2.U;
		// now, A = U * Sigma * V'
		// adjust matrices for rank
		lr.sigma = truncateVector(lr.sigma, lr.rank);
		lr.V = truncateColumns(lr.V, lr.rank);
		lr.U = truncateColumns(lr.U, lr.rank);
		lr.Sigma = new double[lr.rank][lr.rank];
		for (int i=0; i < lr.rank; i++){
			lr.Sigma[i][i] = lr.sigma[i];
		}
		
		return lr;
	}
		

	
	public LinResult computeSVD3(double[][] A){
		
		if (A == null){
			return null;
		}
		// This path passes A to Jama unchanged, with rows ≥ columns.
		if (A.length >= A[0].length){
			Matrix M = new Matrix(A);
			SingularValueDecomposition svd = new SingularValueDecomposition(M);
			LinResult lr = new LinResult();
			lr.A = A;
			lr.V = svd.getV().getArray();
			lr.U = svd.getU().getArray();
			lr.sigma =  svd.getSingularValues();
			// rank is the number of singular values returned, zeros included, not a count above
			// tolerance.
			lr.rank =  lr.sigma.length;
			lr.Sigma = new double[lr.rank][lr.rank];
			for (int i=0; i < lr.rank; i++){
				lr.Sigma[i][i] = lr.sigma[i];
			}
			return lr;
		}
		
		// A is m x n with m < n
		// use the transpose instead: the SVD of A' is computed, so U and V swap roles
		double[][] Atrans = this.transpose(A);
		Matrix M = new Matrix(Atrans);
		SingularValueDecomposition svd = new SingularValueDecomposition(M);
		LinResult lr = new LinResult();
		lr.A = A;
		lr.V = svd.getU().getArray();
		lr.U = svd.getV().getArray();
		lr.sigma =  svd.getSingularValues();
		lr.rank =  lr.sigma.length;
		lr.Sigma = new double[lr.rank][lr.rank];
		for (int i=0; i < lr.rank; i++){
			lr.Sigma[i][i] = lr.sigma[i];
		}
		return lr;
		
	}
	
	
	/**
	 * Forms A⁺ = V·Σ⁺·Uᵀ, with Σ⁺ holding 1/sigma_i for the rank retained values. For example,
	 * A=[[2,0],[0,0]] has sigma (2) and rank 1, so A⁺=[[0.5,0],[0,0]].
	 */
	public LinResult pseudoInverse(double[][] A){
		if (A == null){
			return null;
		}
		LinResult lr = LinToolLibrary.computeSVD(A);
		double[][] S_plus = new double[lr.rank][lr.rank];
		for (int i=0; i < lr.rank; i++){
			S_plus[i][i] = 1.0 / lr.sigma[i];
		}
		double[][] Ut = transpose(lr.U);
		double[][] V = lr.V;
		// Pads Σ⁺ with zero rows and columns up to V's width and Uᵀ's height. The products then
		// conform even when the library returns more columns than rank. When it returns exactly
		// rank columns, both pads are zero.
		int extraRows = (V[0].length - lr.rank);
		int extraCols = (Ut.length - lr.rank);
		double[][] Sp_plus = new double[S_plus.length+extraRows][S_plus[0].length+extraCols];
		for (int i=0; i < S_plus.length; i++){
			for (int j=0; j < S_plus[0].length; j++){
				Sp_plus[i][j] = S_plus[i][j];
			}
		}
		double[][] VSp_plus = mult(V, Sp_plus);
		double[][] A_plus = mult(VSp_plus, Ut);
		LinResult lr1 = new LinResult();
		lr1.A_plus = A_plus;
		lr1.A = A;
		lr1.rank = lr.rank;
		lr1.U = lr.U;
		lr1.V = lr.V;
		lr1.sigma = lr.sigma;
		return lr1;
	}
	
	
	/**
	 * Returns x = A⁺·b, which minimizes |Ax − b|, and for a rank-deficient A it is the
	 * minimum-norm minimizer. Requires at least as many rows as columns. For example, A=[[1],[1]]
	 * with b=(1,3) gives A⁺=[0.5,0.5] and x=2.
	 */
	public LinResult solveLeastSquares(double[][] A, double[] b){
		if (A == null || b == null){
			System.out.println("LeastSq: null: A="+A+" b="+b);
			return null;
		}
		if (A.length < A[0].length){
			System.out.println("LeastSq: length: A.length="+A.length+" A[0].length="+A[0].length);
			return null;
		}
		LinResult lr = pseudoInverse(A);  // get SVD first
		double[] x = this.matrixVectorMult(lr.A_plus, b);
		lr.x = x;
		LinUtil.print("x", lr.x);
		// Rank below n means many x share the minimal residual. The pseudoinverse answer is
		// returned as it is.
		if (lr.rank < A[0].length){
			return lr; // rank-deficient does not have unique solution 
		}
		// m > n, full rank
		// normal equations: x = inverse(A'A)*A'*b, computed but not used
		double[][] At = transpose(A);
		double[][] AtA = mult(At, A);
		LinResult lr2 = LinToolLibrary.inverse(AtA);
		matrixVectorMult(mult(lr2.Ainv, At), b);
		lr.x = x;
		return lr;
	}
	
	/*************************** complex numbers ********************/
	
	
	public ComplexNumber[] add(ComplexNumber[] u, ComplexNumber[] v) {
		// Uses the same guards as the real overload, and each entry comes from ComplexNumber.add.
		if (u == null || v == null || u.length != v.length || u.length == 0) {
			System.out.println("LinTool: complex vector addition not possible: mismatch in lengths or null");
			return null;
		}
		ComplexNumber[] sum = new ComplexNumber[u.length];
		for (int i = 0; i < sum.length; i++) {
			sum[i] = u[i].add(v[i]);
		}
		return sum;
	}

	
	public double norm(ComplexNumber[] u) {
		if (u == null || u.length == 0) {
			return -1;
		}
		// dotProduct conjugates its second argument, so u·u pairs each entry with its own
		// conjugate before the square root of the result's magnitude is taken.
		return Math.sqrt(dotProduct(u,u).magnitude());
	}
	

	public ComplexNumber dotProduct(ComplexNumber[] u, ComplexNumber[] v) {
		if (u == null || v == null || u.length != v.length ) {
			System.out.println("LinTool: complex vector dot product not possible");
			return null;
		}
		ComplexNumber res = ComplexNumber.makeComplexNumber(0.0, 0.0); //  (0,0);
		for (int i=0; i < u.length; i++) {
			// The second operand is conjugated and each add result is reassigned to res, so the
			// order of u and v matters.
			res = res.add(u[i].mult(v[i].conjugate()));
		}
		return res;
	}

	
	
	public ComplexNumber[] scalarProduct(ComplexNumber c, ComplexNumber[] u) {
		if (u == null) {
			return null;
		}
		ComplexNumber[] sp = new ComplexNumber[u.length];
		for (int i=0; i< u.length; i++) {
			sp[i] = u[i].mult(c);
		}
		return sp;
	}
	
	
	public ComplexNumber[][] add(ComplexNumber[][] A, ComplexNumber[][] B) {
		boolean ok;
		// Unlike the real overload, every row's length is checked against B and against row 0, so
		// ragged input gives null without a message.
		if (A == null || B == null || A.length != B.length){
			ok = false;
		} else {
			ok = true;
			for (int i=0; i < A.length; i++){
				if (A[i].length != B[i].length){
					ok = false;
					break;
				}
				if (A[i].length != A[0].length){
					ok = false;
					break;
				}
			}
		}
		if (!ok){
			return null;
		}		
		ComplexNumber[][] sum = new ComplexNumber[A.length][A[0].length];
		for (int i = 0; i < sum.length; i++) {
			for (int j = 0; j < sum[0].length; j++) {
				sum[i][j] = A[i][j].add(B[i][j]);
			}
		}
		return sum;
	}
	
	
	public ComplexNumber[][] scalarProduct(ComplexNumber c, ComplexNumber[][] A){
		if (A == null) {
			return null;
		}
		ComplexNumber[][] sp = new ComplexNumber[A.length][A[0].length];
		for (int i = 0; i < sp.length; i++) {		
			for (int j = 0; j < sp[0].length; j++) {	
				sp[i][j] = A[i][j].mult(c);
			}
		}
		return sp;	
	}
	
	

	public boolean approxEquals(ComplexNumber u, ComplexNumber v, double epsilon) {
		if (u == null || v == null) {
			return false;
		}
		// Compares real and imaginary parts separately, each against epsilon. The values are not
		// squared.
		if (Math.abs(u.re - v.re) > epsilon || Math.abs(u.im-v.im) > epsilon){
			return false;
		}
		return true;
	}

	
	
	public boolean approxEquals(ComplexNumber[] u, ComplexNumber[] v, double epsilon) {
		if (u == null || v == null || u.length != v.length) {
			return false;
		}
		double norm2 = 0;
		for (int i=0; i < u.length; i++){
			// Sums the magnitude of each difference, without squaring, and compares the total
			// against epsilon.
			norm2 += u[i].sub(v[i]).magnitude();
		}
		if (norm2 < epsilon) {
			return true;
		}
		return false;
	}
	
	
	public boolean approxEquals(ComplexNumber[][] A, ComplexNumber[][] B, double epsilon) {
		if (A == null || B == null || A.length != B.length|| A[0].length != B[0].length) {
			return false;
		}
		double norm2 = 0;
		for (int i=0; i < A.length; i++){
			for (int j=0; j < A[0].length; j++){
				norm2 += A[i][j].sub(B[i][j]).magnitude();
			}
		}
		if (norm2 < epsilon) {
			return true;
		}
		return false;
	}
	
	
	public ComplexNumber[][] mult(ComplexNumber[][] A, ComplexNumber[][] B){
		if (A != null && B != null){
			// Matches the real mult's check, so the result is A.length×B[0].length.
			if (A[0].length == B.length) { 
			// result is A.length x B[0].length
			} else {
				System.out.println("ERROR: LinToolImpl.mult(): A, B are not multiply-compatible: A is "+A.length+"x"+A[0].length+" B is "+B.length+"x"+B[0].length);
				return null;
			}
		} else {
			System.out.println("ERROR: LinToolImpl.mult(): A, B are not multiply-compatible: A or B is null: A="+A+" B="+B);
			return null;
		}
		ComplexNumber[][] product = new ComplexNumber[A.length][B[0].length];
		for (int i = 0; i < product.length; i++) {
			for (int j = 0; j < product[0].length; j++) {
				ComplexNumber sum = ComplexNumber.makeComplexNumber(0.0, 0.0);
				for (int k = 0; k < A[i].length; k++) {
					sum = sum.add(A[i][k].mult(B[k][j]));
				}
				product[i][j] = sum;
			}
		}
		return product;
	}
	
	
	public ComplexNumber[] matrixVectorMult(ComplexNumber[][] A, ComplexNumber[] u){
		// A mismatched or null argument returns null silently.
		if (A == null || u == null || A[0].length != u.length) { 
			return null;
		}
		ComplexNumber[] result = new ComplexNumber[A.length];
		for (int i = 0; i < A.length; i++) {
			ComplexNumber sum = ComplexNumber.makeComplexNumber(0.0, 0.0);
			for (int j = 0; j < A[i].length; j++) { 
				sum = sum.add(A[i][j].mult(u[j]));
			}
			result[i] = sum;
		}
		return result;
	}
	
	
	/**
	 * Entry (i,j) of the result is the conjugate of A[j][i].
	 */
	public ComplexNumber[][] hermitianTranspose(ComplexNumber[][] A){
		if (A == null) { 
			return null;
		}
		ComplexNumber[][] T = new ComplexNumber[A[0].length][A.length];
		for (int i = 0; i < T.length; i++) { 
			for (int j = 0; j < T[0].length; j++) { 
				T[i][j] = A[j][i].conjugate();
			}
		}
		return T;
	}
	
	/**
	 * Entry (k,m) is cos(2πkm/n) + i·sin(2πkm/n), with no 1/n factor. For example, n=2 gives
	 * [[1,1],[1,-1]], up to roundoff of about 1e-16 in the imaginary parts.
	 */
	public ComplexNumber[][] makeInverseDFTMatrix(int n){
		ComplexNumber[][] FN = new ComplexNumber[n][n];
	    for (int k=0; k < n; k++){
	    	for (int m=0; m < n; m++){
	    		double re = Math.cos(2 * Math.PI * k * m / n);
	    		double im = Math.sin(2 * Math.PI * k * m / n);
	    		FN[k][m] = new ComplexImpl(re, im);
	    	}
	    }
	    return FN; 
		
	}

	/**
	 * The matrix is symmetric, so its conjugate transpose is just the conjugate, with entries
	 * e^{−2πikm/n}.
	 */
	public ComplexNumber[][] makeDFTMatrix(int n){
		ComplexNumber[][] FN;
		FN = makeInverseDFTMatrix(n);
		FN = this.hermitianTranspose(FN);
		return FN;
	}
	
	
	/**
	 * Computes û_j = (1/N)·Σ_k F[j][k]·u_k. The 1/N factor sits here, so computeInverseDFT applies
	 * none. For example, (1,1) gives (1,0), and the inverse returns (1,1).
	 */
	public ComplexNumber[] computeDFT(double[] vector){
		if (vector == null || vector.length == 0){
			return null;
		}
		int dim = vector.length;
		ComplexNumber[] u = new ComplexNumber[dim];
		for (int i=0; i < dim; i++){
			u[i] = new ComplexImpl(vector[i], 0);
		}
		ComplexNumber[] u_hat = new ComplexNumber[dim];
		ComplexNumber[][] F_N = makeDFTMatrix(dim);
		ComplexNumber factor = null;
		for (int  j=0; j < dim; j++){
			factor = new ComplexImpl(0, 0);
			for (int k=0; k < dim; k++){
				ComplexNumber term = F_N[j][k].mult(u[k]);
				factor = factor.add(term);
			}
			// Without this factor a round trip through computeInverseDFT would come back scaled by
			// N.
			factor = factor.mult(1.0/dim);
			u_hat[j] = factor;
		}
		return u_hat;
	}
	
	
	public ComplexNumber[] computeInverseDFT(ComplexNumber[] u_hat){
		// Multiplies by the unscaled inverse matrix, so feeding in computeDFT's output recovers
		// the original vector.
		if (u_hat == null || u_hat.length == 0){
			return null;
		}
		int dim = u_hat.length;
		ComplexNumber[] u = new ComplexNumber[dim];
		ComplexNumber[][] F_N_inv =  this.makeInverseDFTMatrix(dim);
		for (int  j=0; j < dim; j++){
			ComplexNumber factor = new ComplexImpl(0, 0);
			for (int k=0; k < dim; k++){
				ComplexNumber term = F_N_inv[j][k].mult(u_hat[k]);
				factor = factor.add(term);
			}
			u[j] = factor;
		}
		return u;
	}
	
	
	public ComplexNumber[] computeFFT(double[] vector){
		if (vector == null || vector.length == 0){
			return null;
		}
		int dim = vector.length;
		// Lengths that are not a power of two give null, not a fallback to computeDFT.
		if (!LinUtil.isPowerOf2(dim)){
			return null;
		}
		return LinUtil.computeFFT(vector);
	}
	
	
	public ComplexNumber[] computeInverseFFT(ComplexNumber[] u_hat){
		if (u_hat == null || u_hat.length == 0){
			return null;
		}
		int dim = u_hat.length;
		// Uses the same power-of-two rule as computeFFT.
		if (!LinUtil.isPowerOf2(dim)){
			return null;
		}
		return LinUtil.computeInverseFFT(u_hat);
	}
}
