package edu.renvonia.lintool;

import java.util.ArrayList;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

public class LinToolImpl extends LinTool {
	static double EPSILON4 = Math.pow(2,-20);
	boolean printref = false;	

	public double add(double x, double y) { return x+y; }
	public double[] add(double[] u, double[] v) {
		// Empty vectors are rejected as well as mismatched ones.
		if(u == null || v == null || u.length != v.length || u.length == 0) {
			System.out.println("LinTool: vector addition not possible: mismatch in lengths or null");
			return null;
		}
		double [] z = new double[u.length];
		for(int i = 0; i < z.length; i++) {
			z[i] = u[i] + v[i];
		}
		return z;
	}

	public double dotProduct(double[] u, double[] v) {
		if(u == null || v == null || u.length != v.length) {
			System.out.println("LinTool: vector dot product not possible");
			// Returns -1 on null or mismatched lengths.
			return -1;
		}
		double sum = 0;
		for(int i = 0; i < u.length; i++) {
			sum = sum + u[i]*v[i];
		}
		return sum;
	}

	public double[] scalarProduct(double a, double[] u) {
		if(u == null) return null;
		double[] ans = new double[u.length];
		for(int i = 0; i < u.length; i++) ans[i] = a*u[i];
		return ans;
	}
	
	public  double norm(double[] u) {
		// Returns -1.0 for null or empty input, which a real norm never produces.
		if(u == null || u.length == 0) return -1.0;
		return Math.sqrt(dotProduct(u,u));
	}
	public boolean approxEquals(double[] u, double[] v, double tolerance) {
		if(u == null || v == null || u.length != v.length) return false;
		double sum = 0;
		for(int i = 0; i < u.length; i++) {
			sum = sum + (u[i]-v[i])*(u[i]-v[i]);
		}
		// Compares the squared Euclidean distance, not its root, against tolerance. For example,
		// (0,0) and (0.1,0.1) give 0.02.
		return (sum < tolerance);
	}

	public double cosine(double[] u, double[] v) {
		if(v.length != u.length) {
			System.out.println("ERROR: cosine: unequal lengths: u.len="+u.length+" v.len="+v.length);
			// Unequal lengths return NaN to the caller. A zero vector makes the denominator 0, so
			// the result is NaN or infinite.
			return Double.NaN;
		}
		return (dotProduct(u,v) / (norm(u) * norm(v)));
	}		

	public double[][] add(double[][] A, double[][] B) {
		if(!addCompatible(A,B)) return null;
		double [][] C = new double[A.length][A[0].length];
		for(int r = 0; r < C.length; r++) {
			for(int c = 0; c < C[0].length; c++) {
				C[r][c] = A[r][c] + B[r][c];
			}
		}
		return C;
	}
	public double[][] scalarProduct(double a, double[][] A) {
		if(A == null) return null;
		double[][] ans = new double[A.length][A[0].length];
		for(int i = 0; i < ans.length; i++) {
			for(int j = 0; j < ans[0].length; j++) {			
				ans[i][j] = a*A[i][j];
			}
		}
		return ans;
	}	
	public double[][] mult(double[][] A, double[][] B) {
		if(!multiplyCompatible(A,B)) return null;
		double [][] C = new double[A.length][B[0].length];
		for(int r = 0; r < C.length; r++) {
			for(int c = 0; c < C[0].length; c++) {
				double sum = 0;
				for(int i = 0; i < A[r].length; i++) {
					sum = sum + A[r][i]*B[i][c];
				}
				C[r][c] = sum;
			}
		}
		return C;
	}
	
	public double[] matrixVectorMult(double[][] A, double[] v) {
		if(A == null || v == null) return null; 
		if(A[0].length != v.length) {
			System.out.println("ERROR: LinToolImpl.matrixVectorMult(): A, v are not multiply-compatible: A is "+A.length+"x"+A[0].length+" v is "+v.length+"x"+1);
			return null;
		}
		double [] u = new double[A.length];
		for(int r = 0; r < A.length; r++) {
			double sum = 0;
			for(int c = 0; c < A[r].length; c++) {
				sum = sum + A[r][c]*v[c];
			}
			u[r] = sum;
		}
		return u;
	}

	/**
	 * Computes v^T*A. The result has one entry per column of A.
	 */
	public double[] vectorMatrixMult(double[] v, double[][] A) {
		if(A == null || v == null || A.length != v.length) return null; 
		double [] u = new double[A[0].length];
		for(int c = 0; c < u.length; c++) {
			double sum = 0;
			for(int r = 0; r < A.length; r++) {
				sum = sum + A[r][c]*v[r];
			}
			u[c] = sum;
		}
		return u;
	}

	/**
	 * Outer product u*v^T. For example, u = (1,2) and v = (3,4) give [[3,4],[6,8]].
	 */
	public double[][] vectorLeftMult(double[] u, double[] v) {
		if(u == null || v == null) return null; 
		double[][] C = new double[u.length][v.length];
		for(int r = 0; r < C.length; r++) {
			for(int c = 0; c < C[0].length; c++) {			
				C[r][c] = u[r]*v[c];
			}
		}
		return C;
	}

	public double[][] transpose(double[][] A) {
		if(A == null) return null;
		double[][] ans = new double[A[0].length][A.length];
		for(int i = 0; i < ans.length; i++) {
			for(int j = 0; j < ans[0].length; j++) {			
				ans[i][j] = A[j][i];
			}
		}
		return ans;
	}

	boolean addCompatible(double[][] A, double[][] B) {
		if(A == null || B == null) {
			System.out.println("ERROR: LinToolImpl: A, B are not add-compatible: A or B is null: A="+A+" B="+B);
			return false;
		}
		// Only row 0 lengths are compared. Every matrix method here takes its column count from
		// row 0 and assumes all rows have that length.
		if(A.length != B.length || A[0].length != B[0].length) {
			System.out.println("ERROR: LinToolImpl: A, B are not add-compatible: A is "+A.length+"x"+A[0].length+
					           " B is "+B.length+"x"+B[0].length);
			return false;
		}
		return true;
	}

	boolean multiplyCompatible(double[][] A, double[][] B) {
		if(A == null || B == null) {
			System.out.println("ERROR: LinToolImpl.mult(): A, B are not multiply-compatible: A or B is null: A="+A+" B="+B);
			return false;
		}
		if(A[0].length != B.length) {
			System.out.println("ERROR: LinToolImpl.mult(): A, B are not multiply-compatible: A is "+A.length+"x"+A[0].length+
					           " B is "+B.length+"x"+B[0].length);
			return false;
		}
		return true;
	}

	public double frobeniusNorm(double [][] A) {
		if(A == null) return -1;
		double sum = 0;
		for(int i = 0; i < A.length; i++) {
			for(int j = 0; j < A[0].length; j++) {
				sum += A[i][j]*A[i][j];
			}
		}
		return Math.sqrt(sum);
	}
	public boolean approxEquals(double[][] A, double[][] B, double tolerance) {
		if(A == null || B == null || A.length != B.length || A[0].length != B[0].length) return false;
		double sum = 0;
		for(int i = 0; i < A.length; i++) {
			for(int j = 0; j < A[0].length; j++) {
				sum = sum + (A[i][j]-B[i][j])*(A[i][j]-B[i][j]);
			}
		}
		return (sum < tolerance);
	}	

    // REF debug output
    public void setPrintREF(boolean b) { printref = b; }

	public LinResult computeREF(double[][] A, double[] b) {
		// validate input
		if(A == null || b == null || A.length != b.length) return null;
		// Builds the augmented matrix [A | b]: an m x n A gives an m x (n+1) array with b in the
		// last column, so the same row operations act on coefficients and constants together. For
		// example, a 2x2 A with b of length 2 gives a 2x3 array.
		double[][] ARef = new double[A.length][A[0].length+1];
		for(int r = 0; r < ARef.length; r++) {
			for(int c = 0; c < ARef[0].length-1; c++) {
				ARef[r][c] = A[r][c];
			}
			ARef[r][ARef[0].length-1] = b[r];
		}
		int m = ARef.length;
		int n = ARef[0].length;
		// initialize
		int leftmostColumn = 0;
		int currentRow = 0;
		LinResult r = new LinResult();
        r.A = A;
        r.b = b;
        r.ref = ARef;
		r.isPivotColumn = new boolean[A[0].length]; // only of coeffs in A
		r.pivotRow = new int[A[0].length];          // only of coeffs in A
		int i;
		for(i = 0; i < r.pivotRow.length; i++) r.pivotRow[i] = -1;	
		// Tracks the row operations to build the inverse. It has the same shape as ARef, with the
		// identity in its first columns wherever t is also a column index of A. Its last column
		// starts at zero and stays zero, since only multiples of zero rows are ever added to it.
		double[][] inverse = new double[A.length][A[0].length+1];
		for(int t = 0; t < A.length; t++) {
			if(t < A[0].length) inverse[t][t] = 1.0;
		}
		
		while(currentRow < m && leftmostColumn < n) {
			// find the leftmost nonzero column, searching from leftmostColumn on
			int nonzeroColumn = findLeftMostNonzeroColumn(ARef,currentRow,leftmostColumn);
			// if there is no non-zero column, we are done
			if(nonzeroColumn < 0) {
				if(printref) Debug.println(">> no further columns found: break");
				break;
			}
			// we found a valid pivot column
			r.isPivotColumn[nonzeroColumn] = true;
			// pivotRow maps a pivot column to the row that holds its leading 1. computeRREF relies
			// on this mapping.
			r.pivotRow[nonzeroColumn] = currentRow;
					
			// select a row with a non-zero entry in the pivot column
			i = selectPivot(ARef, currentRow, nonzeroColumn);
			// the row at currentRow may have a zero entry in the pivot column, so we
			// switch rows and put the row i with the nonzero entry at pivot position,
			// so that row i becomes the first row of this submatrix...
			int pivotRow = i;
			// Both arrays must get the same swap, scaling and replacements in the same order, or
			// the left block of inverse no longer equals the product of the operations applied to
			// A.
			swapRows(ARef,currentRow,pivotRow);
			swapRows(inverse,currentRow,pivotRow);
			// ...which we then multiply by 1/a so that the pivot becomes 1

			double pivot = ARef[currentRow][nonzeroColumn];
			// Starts at the pivot column because this row is taken to be zero to the left of it.
			// The inverse row has no such structure, so all of its entries are divided.
			for(int k = nonzeroColumn; k < n; k++) {
				ARef[currentRow][k] = ARef[currentRow][k]/pivot;
			}
			for(int k = 0; k < inverse[0].length; k++) {
				inverse[currentRow][k] = inverse[currentRow][k]/pivot;
			}
			
			if(printref) {
			    Debug.println(">> leftmostCol="+nonzeroColumn+" pivotRow="+pivotRow+" currentRow="+currentRow+" pivot="+pivot);
			    if(currentRow != pivotRow) Debug.println(">> Swapped row "+pivotRow+" into row "+currentRow);
			    Debug.println(">> R"+currentRow+"  <-  R"+currentRow+" / "+pivot+"        rref:");
				Debug.println(LinUtil.toString(ARef)); 
				Debug.println("Inverse:");
				Debug.println(LinUtil.toString(inverse));				
			}

			// make all non-zero elements in the pivot column below pivot zero
			for(i = currentRow+1; i < m; i++) {
				// Because the pivot is now 1, subtracting alpha times the pivot row zeroes this
				// entry. For example, pivot row [1 2 | 5] and row [3 4 | 6] with alpha 3 give [0
				// -2 | -9].
				double alpha = ARef[i][nonzeroColumn]; // coefficient to multiply by pivot before zeroing
				rowReplace(ARef, alpha, i,currentRow,nonzeroColumn);
				// Uses the alpha read before the replacement on ARef. Reading it again after that
				// call would give zero.
				rowReplace(inverse,alpha, i, currentRow, nonzeroColumn);
			    if(printref) { 
				    Debug.println(">> rowReplace: col="+nonzeroColumn+" pivotRow="+currentRow+" row="+i+" alpha="+alpha+" rref:");
				    Debug.println(">> R"+i+"  <-  R"+i+" - ("+alpha+") * R"+currentRow+"        rref:");
				    Debug.println(LinUtil.toString(ARef));
				    Debug.println("Inverse:");
				    Debug.println(LinUtil.toString(inverse));				
				    }
			}
		    // now go to the next row and next column
		    currentRow++;
		    leftmostColumn++;
		}
		int numPivotColumns = 0;
		for(i = 0; i < r.isPivotColumn.length; i++){
			if(r.isPivotColumn[i]) numPivotColumns++;
		}
		// The rank is the number of pivot columns, counted over the coefficient columns only.
		r.rank = numPivotColumns;
		if(printref) Debug.println("END OF REF: rank=numPivots="+r.rank);
		// extract inverse if it exists
		if(A.length == A[0].length && A.length == r.rank) {
			// Reached only for a square A whose rank equals its size. The extra constant column of
			// inverse is dropped here. RREF finishes the backward elimination later.
			r.Ainv = new double[A.length][A[0].length];
			for(int a = 0; a < A.length; a++)
				for(int c = 0; c < A[0].length; c++) 
					r.Ainv[a][c] = inverse[a][c];
		}
		else r.Ainv = null;
		// the matrix is in REF now
		return r;
	}

	int findLeftMostNonzeroColumn(double[][] A, int currentRow, int leftmostColumn) {
		int m = A.length;
		int n = A[0].length;
		// Stops before the last column, which holds the constants. A row that is nonzero only in
		// its constant never yields a pivot, and solveFromEither later reports it as inconsistent.
		for(int c = leftmostColumn; c < n-1; c++){ // last column => no x coeff
			for(int i = currentRow; i < m; i++) {
				if(Math.abs(A[i][c]) > LinTest.EPSILON2) { // returns this column first with a non-zero entry
					return c;
				}
			}
		}
		return -1; // no non-zero columns found
	}

	int selectPivot(double[][] A, int i, int col) {
		// select the first-found non-zero entry below pivot position
		// and return the row with the non-zero pivot
		int m = A.length;
		for(int k = i; k < m; k++) {
			// Uses the same test as findLeftMostNonzeroColumn, against LinTest.EPSILON2. It returns
			// the first row at or below i whose entry is above it in magnitude, and -1 if there is none.
			if(Math.abs(A[k][col]) > LinTest.EPSILON2) return k;
		}
		System.out.println("selectPivot ERROR: no non-zeroes");
		return -1;
	}

	static void swapRows(double[][] A, int i, int j) {
		if(i == j) return;
		int n = A[0].length;
		for(int c = 0; c < n; c++) {
			double temp = A[i][c];
			A[i][c] = A[j][c];
			A[j][c] = temp;
		}
	}

	void rowReplace(double [][] A, double alpha, int row1, int row2, int pivotColumn) {
		// row1 <= row1 - (alpha)*row2
		// note: we subtract on each entry from 0 to n, but only entries >= pivotColumn matter
		int n = A[0].length;
		for(int i = 0; i < n; i++) {
			A[row1][i] = A[row1][i] - alpha*A[row2][i];
		}
	}
	
	// returns a modified REF that has zeroes above as well as below the pivot
	// this in turn allows us to easily solve for the free variables in an underdetermined system
	// and to finish the inverse. This is Gauss-Jordan elimination
	public LinResult computeRREF(double[][] A, double[] b) {
		LinResult r = computeREF(A,b);
		if(r == null) return null;
		// copy r.ref to r.rref before changing
		r.rref = new double[r.ref.length][r.ref[0].length];
		// Copies the array so that r.ref stays in echelon form. solveFromEither reads r.ref for
		// its consistency check even when it solves from the RREF.
		for(int row = 0; row < r.ref.length; row++) {
			for(int col = 0; col < r.ref[0].length; col++) {
				r.rref[row][col] = r.ref[row][col];
			}
		}
		// now go through each column from left to right, finding the pivots and eliminating the 
		// entries above the pivots
		int col = 0;
		int row = 0;
		double alpha = 0;
		for(col = 0; col < r.rref[0].length-1; col++) {
			if(r.isPivotColumn[col]) {
				int pivotRow = r.pivotRow[col];
				// Only rows above the pivot are cleared, because REF already zeroed the rows below
				// it. The pivot is already 1, so alpha equals the entry to remove.
				for(row = 0; row < pivotRow; row++) {
					alpha = r.rref[row][col];
					rowReplace(r.rref, alpha, row, pivotRow, col);
					// r.Ainv is cleared the same way, which turns the forward-only inverse from
					// REF into A^-1.
					if(r.Ainv != null)
						rowReplace(r.Ainv, alpha, row, pivotRow, col);
					if(printref) { 
					    Debug.println(">> RREF rowReplace: col="+col+" pivotRow="+pivotRow+" row="+row+" alpha="+alpha+" rref:");		
					    Debug.println(">> R"+row+"  <-  R"+row+" - ("+alpha+") * R"+pivotRow+"        rref:");		
					    Debug.println(LinUtil.toString(r.rref));
					    Debug.println("Inverse:");
					    Debug.println(LinUtil.toString(r.Ainv));					    
					    }
				}
			}
		}
		return r;
	}
	
	public LinResult solveFromREF(double[][] A, double[] b) {
		return solveFromEither(A, b, true, false);
	}
	public LinResult solveFromRREF(double[][] A, double[] b) {
		return solveFromEither(A, b, false, false);
	}
	public LinResult solveFromEither(double[][] A, double[] b, boolean solveFromRef, boolean eigenVector) {
		LinResult r = null;
		if(solveFromRef) r = computeREF(A,b);
		else r = computeRREF(A,b);
		int m = A.length;           // number of equations
		int n = A[0].length;        // number of variables
		int numPivots = r.rank;
		// a zero row with a non-zero constant term means there is no solution
		int i = 0;
		// Rows at index numPivots and above hold no pivot. If such a row has all coefficients
		// within EPSILON4 (2^-20, about 9.5e-7) of zero but a constant above EPSILON4 in magnitude,
		// it reads 0 = c and the system has no solution.
		for(i = m-1; i >= numPivots; i--) {
			if(Math.abs(r.ref[i][n]) > EPSILON4) {
				boolean noSoln = true;
				for(int j = 0; j < n; j++) {
					if(Math.abs(r.ref[i][j]) > EPSILON4) {noSoln = false;}
				}
				if(noSoln) {
					r.solutionExists = false;
					r.x = null;
					return r;
				}
			}      
		}
		// now care only about #pivots and #columns
		System.out.println("numPivots="+numPivots+" numCols="+n);
		if(numPivots < n) {
			// When there are fewer pivots than variables, the solution is not unique. Only the
			// eigenvector mode (RREF with eigenVector true) goes on to build a particular x. It
			// sets free variables to 1 and each pivot variable to its row's constant less the
			// entries of that row's free columns, so b = 0 gives a non-zero null-space vector.
			if(solveFromRef || !eigenVector) {
				r.solutionExists = true; r.isUniqueSolution = false;
				r.x = null; return r;
			}
			    r.solutionExists = true; r.isUniqueSolution = false;
			    // set pivot locations equal to constant term in rref less the
			    // row's free-column entries; free var locations as one
		        r.x = new double[n]; int j, p;
		        // p counts pivot columns seen so far. Pivots occupy rows 0, 1, 2 in column order,
		        // so p is also the row that holds pivot column j.
		        for(j = 0, p = 0; j < n; j++) {
			       if(r.isPivotColumn[j]) {
				       r.x[j] = r.rref[p][n];
				       for(int f = 0; f < n; f++)
					       if(!r.isPivotColumn[f]) r.x[j] -= r.rref[p][f];
				       p++;
			       }
			       else r.x[j] = 1.0;
		        }
		        return r;
		}
		r.solutionExists = true; r.isUniqueSolution = true;
		r.x = new double[n];
		// Reached only when rank equals n, so rows 0..n-1 of REF are upper triangular with 1 on
		// the diagonal. For example, rows [1 2 | 5] and [0 1 | 2] give x1 = 2, then x0 = 5 - 2*2 =
		// 1.
		if(solveFromRef) {
			// back substitute to get x. First solve for the last variable
		    r.x[n-1] = r.ref[n-1][n];
		    // then substitute recursively to solve for every variable to the left
		    int rowIndex, colIndex;
		    double sum;
		    for(rowIndex = n-2; rowIndex >= 0; rowIndex--) {
			    // subtract all terms to the right of R_rowindex
			    sum = r.ref[rowIndex][n];
			    for(colIndex = rowIndex+1; colIndex < n; colIndex++) {
				    sum = sum - r.ref[rowIndex][colIndex] * r.x[colIndex];
			}
			// pivots are 1, so no division is needed
			r.x[rowIndex] = sum;
		    }
	    }
		else {
			// put only pivot vars in rref as non-zero
			for(int j = 0, p = 0; j < n; j++) {
				if(r.isPivotColumn[j]) {
					r.x[j] = r.rref[p][n];
					p++;
				}
			}
		}
		return r;
	}
	
	/**
	 * b is the zero vector, so the augmented column stays zero. The result of interest is r.Ainv,
	 * which is null when A is not square or not of full rank.
	 */
	public LinResult inverse(double[][] A) {
		// use RREF with b=0; the inverse is built alongside
		return computeRREF(A,new double[A.length]);
	}
	
	public boolean areColumnsLI(double[][] A) {
		if(A == null) return false;
		int m = A.length; // rows
		int n = A[0].length; // cols
		// An m x n matrix with m < n cannot have n independent columns, since the rank is at most
		// m.
		if(m < n) return false;
		LinResult r = computeREF(A, new double[m]);
		if(r.rank == n) return true;
		return false;
	}
/*	    r.C = matrix of coefficients used
        *   r.V = matrix with orthogonalized columns
        *   r.Q = matrix of normalized columns
        *   r.R = coefficients scaled by the column norms
        */
	public LinResult gramSchmidt(double[][] A) {
		// Requires independent columns. This guarantees every orthogonalized z is nonzero, so the
		// division by norm(z) is defined.
		if(!areColumnsLI(A)) return null;
		int m = A.length; // rows
		int n = A[0].length; // cols
		LinResult r = new LinResult(); r.A = A;
		// get a vector list of the columns v1,...,vn
		ArrayList<double[]> vList = matrixToColumns(A);
		// create storage for the orthogonal vectors
		ArrayList<double[]> V = new ArrayList<double[]>();
		ArrayList<double[]> U = new ArrayList<double[]>();
		double[] v = vList.get(0); // first pass x1 is already orthogonal by itself
		V.add(v); U.add(normalize(v));
		r.C = new double[n][n];
		r.R = new double[n][n];
		r.C[0][0] = 1.0;
		r.R[0][0] = r.C[0][0] * norm(v);
		// ok, now start with x2
		double coef;
		for(int k = 1; k < n; k++) {
			v = vList.get(k);
			// subtract its projection [x·u1/(u1·u1)] * u1
            // [x·u2/(u2·u2)] * u2 etc
			double[] sum = new double[m];
			for(int j = 0; j < k; j++) {
				double[] u = V.get(j); 
				// The projection divides by u·u because u is an orthogonal but unnormalized vector
				// from V, not a unit vector from U.
				coef = (dotProduct(v,u)/dotProduct(u, u));
				sum = add(sum , scalarProduct(coef,u));
				r.C[j][k] = coef;  // coefficient of u_j in x_k
				// R[j][k] = coef*|u_j| = x_k·q_j, so that A = Q*R. For example, columns (3,4) and
				// (1,0) give R = [[5, 0.6], [0, 0.8]], with Q columns (0.6, 0.8) and (0.8, -0.6).
				r.R[j][k] = coef * norm(u);
			}
			// ok, done! the orthogonal vector is x - sum
			double[] z = add(v ,  scalarProduct( -1.0, sum) );
			double[] w = scalarProduct(1.0 / norm(z), z);
			r.C[k][k] = 1.0;
			// The diagonal of R is the length of the residual, which makes R upper triangular with
			// positive diagonal.
			r.R[k][k] = r.C[k][k] * norm(z); 
			V.add(z);
			U.add(w);
		}
		// now set the matrices
		r.V = columnsToMatrix(V);
		r.Q = columnsToMatrix(U);		
		return r;
	}
	
	double[] normalize(double[] u) {
		double n = norm(u);
		if(n == 0) return null;
		return scalarProduct(1.0/n,u);
	}
	ArrayList<double[]> matrixToColumns(double[][] A) { 
		// get a vector list of the columns x1,...,xn
		ArrayList<double[]> columns = new ArrayList<double[]>();
		int m = A.length; // rows
		int n = A[0].length; // cols
        for(int k = 0; k < n; k++) {
		    columns.add(getColumnAsVector(A,k));
        }
		return columns;
	}
	
	double [][] columnsToMatrix(ArrayList<double[]> columns) {
		int n = columns.size();
		int m = columns.get(0).length;
		double[][] A = new double[m][n];
		for(int c = 0; c < n; c++) {
			double[] v = columns.get(c);
			for(int r = 0; r < m; r++) {
				A[r][c] = v[r];
			}
		}
		return A;
	}
	
	// will return null for bad inputs
	public double[] getColumnAsVector(double[][] A, int col) {
		if(A == null) return null;
		int m = A.length;
		int n = A[0].length;
		// Returns null when col is past the last column. A negative col is not checked.
		if(col >= n) return null;
		double[] v = new double[m];
		for(int t = 0; t < m; t++)
			v[t] = A[t][col];
		return v;
	}
	
	// return row vector
	public  double[] getRowAsVector(double[][] A, int row) {
		if(A == null) return null;
		int m = A.length;
		int n = A[0].length;
		// Returns null when row is past the last row.
		if(row >= m) return null;
		double[] v = new double[n];
		for(int t = 0; t < n; t++)
			v[t] = A[row][t];
		return v;
	}
	
	/**
	 * u must have at least A.length entries. The column is overwritten in place.
	 */
	void setVector(double[][] A, int column, double[] u) {
		int m = A.length;
		for(int r = 0; r < m; r++) {
			A[r][column] = u[r];
		}
	}
	
	public LinResult computeQR(double[][] A) {
		LinResult r = gramSchmidt(A);
		// Gram-Schmidt refuses dependent columns; Householder QR also factors a singular square A.
		if(r == null && A != null && A.length == A[0].length) r = LinToolLibrary.computeQR(A);
		return r;
	}

	public double[] copy(double[] u) {
		if(u == null) return null;
		double[] v = new double[u.length];
		for(int i = 0; i < v.length; i++)
			v[i] = u[i];
		return v;
	}
	public LinResult computeEigenvalues(double[][] A) {
		if(A == null || A.length != A[0].length) {
			System.out.println("ERROR: computeEigenvalues(): matrix must be square");
			return null;
		}
		return computeEigen(A, false);
	}
	public LinResult computeEigenvaluesAndVectorsSymmetric(double[][] A) {
		if(A == null || A.length != A[0].length) {
			System.out.println("ERROR: computeEigenvalues(): matrix must be square");
			return null;
		}
		if(!isSymmetric(A)) return null;
		return computeEigen(A, true);
	}
	boolean isSymmetric(double[][] A) {
		if(A == null || A.length != A[0].length) return false;
		for(int i = 0; i < A.length-1; i++) {
			for(int j = i+1; j < A[0].length; j++) {
				// Uses exact equality, so entries that differ only by roundoff make the matrix
				// non-symmetric.
				if(A[i][j] != A[j][i]) return false;
			}
		}
		return true;
	}
	public LinResult computeEigenvaluesAndVectors(double[][] A) {
		if(A == null || A.length != A[0].length) {
			System.out.println("ERROR: computeEigenvalues(): matrix must be square");
			return null;
		}
		System.out.println("General Eigenvalue/Vector not implemented");
		return null;
	}
	public LinResult computeEigen(double[][] A, boolean symmetric) {
		return pureQR(A,symmetric);
	}
	
	/**
	 * Runs the unshifted QR iteration. Each A_k+1 = R_k*Q_k is similar to A_k, so the eigenvalues
	 * are preserved. After enough steps the diagonal approximates the eigenvalues and S, the
	 * product of all Q_k, holds the accumulated basis.
	 */
	public LinResult pureQR(double[][] A, boolean symmetric) {
		LinResult r = computeQR(A);
		if(r == null) return null;
		double[][] Rkqk = A;
		double[][] S = makeIdentityMatrix(A.length);
		int iter; double[][] Qk;
		// Always runs a fixed 1000 steps with no convergence test. The result is taken from the
		// matrix reached after the last step.
		int nsteps = 1000;
		for(iter = 0; iter < nsteps; iter++) {
			Qk = copy(r.Q);
			// Copies R and Q first because mult builds a new array and r is replaced on the next
			// line.
			Rkqk = mult(copy(r.R),Qk);
			r = computeQR(Rkqk);
			// Right-multiplying keeps S = Q_0*Q_1*...*Q_k, so that A*S = S*A_k+1.
			S = mult(S, Qk);
		}
		// now get the eigenvalues from the new matrix
		r.lambda = new double[Rkqk.length];
		for(int i = 0; i < Rkqk.length; i++) {
			r.lambda[i] = Rkqk[i][i];
		}
		r.S = S;
		return r;
	}
	
	public LinResult directSolveQR(double[][] A, boolean symmetric) {
		LinResult r = computeQR(A);
		if(r == null) return null;
		double[][] Rkqk = A;
		int iter; double[][] Qk;
		int nsteps = 50;
		for(iter = 0; iter < nsteps; iter++) {
			Qk = copy(r.Q);
			Rkqk = mult(copy(r.R),Qk); // no S accumulated here
			r = computeQR(Rkqk);
		}
		// now get the eigenvalues from the new matrix
		r.lambda = new double[Rkqk.length];
		for(int i = 0; i < Rkqk.length; i++) {
			r.lambda[i] = Rkqk[i][i];
		}
		LinUtil.print("lambda", r.lambda);
		ArrayList<double[]> vectors = new ArrayList<double[]>();
		// now, for each eigenvalue lambda, solve for the eigenvector x
		// we do this by solving [A-lambda*I]x = 0
		int n = A.length;
		int j;
		for(j = 0; j < n; j++) {
			double [][] I = makeIdentityMatrix(n);
			double[][] lambdaI = scalarProduct(-r.lambda[j],I);
			// The eigenVector flag makes the rank-deficient system (A - lambda*I)x = 0 return a
			// null-space vector instead of x = null.
			LinResult rs = solveFromEither(add(A,lambdaI), new double[n], false, true);
			System.out.println("j="+j+" Solving for lambda="+r.lambda[j]+" solnexists="+rs.solutionExists+" unique="+rs.isUniqueSolution);
			LinUtil.print("eigenvector:unnormalized", rs.x);
			rs.x = normalize(rs.x);
			vectors.add(rs.x);
			LinUtil.print("eigenvector:", rs.x);
		}
		r.S = columnsToMatrix(vectors);
		LinUtil.print("S", r.S);
		return r;
	}
	
	public LinResult inverseIterationQR(double[][] A, boolean symmetric) {
		LinResult r = computeQR(A);
		if(r == null) return null;
		double[][] Rkqk = A;
		double[][] S = makeIdentityMatrix(A.length);  // accumulated Q factors
		int iter; double[][] Qk;
		int nsteps = 50;
		for(iter = 0; iter < nsteps; iter++) {
			Qk = copy(r.Q);
			Rkqk = mult(copy(r.R),Qk);
			r = computeQR(Rkqk);
			S = mult(S, Qk);
		}
		// now get the eigenvalues from the new matrix
		r.lambda = new double[Rkqk.length];
		for(int i = 0; i < Rkqk.length; i++) {
			r.lambda[i] = Rkqk[i][i];
		}
		// now, for each eigenvalue lambda, find the matrix [A-lambda*I]^-1
		// and solve for closest eigenvector, using the column of S as the
		// the basis vector
		ArrayList<double[]> vectors = new ArrayList<double[]>();
		int n = A.length;
		int k;
		for(k = 0; k < n; k++) {
			double [][] I = makeIdentityMatrix(n);
			// The shifted matrix stays invertible only if lambda is not an exact eigenvalue. If
			// RREF finds it singular, the method returns null.
			LinResult rk = inverse(add(A,scalarProduct(-r.lambda[k],I)));
			if(rk.Ainv == null) {
				System.out.println("ERROR: Inverse-Iteration-Method: no inverse exists");
				LinUtil.print("isPiv", rk.isPivotColumn);
				LinUtil.print("Matrix", rk.A);
				LinUtil.print("RREF", rk.rref);
				return null;
			}
			// now start with basis column of S, and do inverse iteration
			// with the inverse matrix from above
			double[] xk = getColumnAsVector(S, k); // starting eigenvector from S
			int iter2;
			for(iter2 = 0; iter2 < nsteps; iter2++) {
				// Repeatedly applying (A - lambda*I)^-1 amplifies the component along the
				// eigenvector whose eigenvalue is closest to lambda. Rescaling each step keeps the
				// iterate finite.
				xk = rescale(matrixVectorMult(rk.Ainv,xk));
			}
			// dont care about scale in eigenspace, so xk =~ x now
			vectors.add(xk);
		}
		r.S = columnsToMatrix(vectors);
		return r;
	}
	public LinResult inverseIterationQR2(double[][] A, boolean symmetric) {
		LinResult r = computeQR(A);
		if(r == null) return null;
		double[][] Rkqk = A;
		double[][] S = makeIdentityMatrix(A.length);  // accumulated Q factors
		int iter; double[][] Qk;
		int nsteps = 50;
		for(iter = 0; iter < nsteps; iter++) {
			Qk = copy(r.Q);
			Rkqk = mult(copy(r.R),Qk);
			r = computeQR(Rkqk);
			S = mult(S, Qk);
		}
		// now get the eigenvalues from the new matrix
		r.lambda = new double[Rkqk.length];
		for(int i = 0; i < Rkqk.length; i++) {
			r.lambda[i] = Rkqk[i][i];
		}
		// now, for each eigenvalue lambda, solve with the matrix [A-lambda*I]
		// to find the closest eigenvector, using the column of S as the
		// the basis vector
		ArrayList<double[]> vectors = new ArrayList<double[]>();
		int n = A.length;
		int k;
		for(k = 0; k < n; k++) {
			double [][] I = makeIdentityMatrix(n);
			double [][] lambdaI = scalarProduct(-r.lambda[k],I);
			double[][] Alambda =  add(A,lambdaI);
			Matrix AL = new Matrix(Alambda);
			
			// now start with basis column of S, and do inverse iteration
			// by solving with the matrix from above
			double[] xk = getColumnAsVector(S, k); // starting eigenvector from S
			int iter2;
			for(iter2 = 0; iter2 < nsteps; iter2++) {
				System.out.println("iter="+iter2);
				// Solves (A - lambda*I)y = x at each step instead of forming the inverse.
				Matrix xk1 = AL.solve(vectorToColumnMatrix(xk));
				xk = matrixToVector(xk1);
				xk = rescale(xk);
			}
			// don't care about scale in eigenspace, so xk =~ x now
			vectors.add(xk);
		}
		r.S = columnsToMatrix(vectors);
		return r;
	}
	
    // rescale by the entry of largest magnitude to keep the
	// iterates from growing or shrinking
	double[] rescale(double[] v) {
		// Divides by the signed entry of largest magnitude, which makes that entry exactly 1. For
		// example, (2, -4, 1) becomes (-0.5, 1, -0.25). An all-zero vector leaves max at 0, so
		// every entry becomes 0.0/0.0, which is NaN.
		double max = 0;
		double maxAbs = 0;
		for(int i = 0; i < v.length; i++) 
			if(Math.abs(v[i]) > maxAbs) {
				maxAbs = Math.abs(v[i]);
				max = v[i];
			}
		double[] u = new double[v.length];
		for(int i = 0; i < v.length; i++) 
				u[i] = v[i]/max;	
		return u;
	}
	
	Matrix vectorToColumnMatrix(double[] v) {
		double[][] A = new double[v.length][1];
		for(int i = 0; i < v.length; i++) 
			A[i][0] = v[i];
		return new Matrix(A);
	}
	double[] matrixToVector(Matrix M) {
		double[][] A = M.getArray();
		double[] v = new double[A.length];
		for(int i = 0; i < v.length; i++) v[i] = A[i][0];
		return v;
	}

	public double[][] copy(double[][] A) {
		if(A == null) return null;
		double[][] C = new double[A.length][A[0].length];
		for(int r = 0; r < C.length; r++) {
			for(int c = 0; c < C[0].length; c++) {
				C[r][c] = A[r][c];
			}
		}
		return C;
	}

	double[][] makeIdentityMatrix(int N) {
		double[][] I = new double[N][N];
		for(int i = 0; i < N; i++) {
			I[i][i] = 1.0;
		}
		return I;
	}


	public LinResult computeSpectralDecompositionSymmetric(double[][] A) {
		if(A == null || A.length != A[0].length) {
			System.out.println("ERROR: computeEigenvalues(): matrix must be square");
			return null;
		}
		if(!isSymmetric(A)) return null;
		LinResult r = LinToolLibrary.computeEigenvaluesAndVectors(A);
		// the inverse of the eigenvector matrix S is taken as S transpose
		r.Sinv = transpose(r.S);
		return r;
	}

	
	public LinResult computeSVD(double[][] A) {
		return computeSVD2(A);
	}

	public LinResult computeSVD1(double[][] A) {
		if(A == null) return null;
		// get A^T * A
		double[][] AT = transpose(A);
		double[][] ATA = mult(AT, A);
		// get the eigenvalues and eigenvectors
		LinResult r = computeSpectralDecompositionSymmetric(ATA);
		// to make V, we go through each eigenvalue, take the sqrt and bind
		// it with the corresponding eigenvector. But first, sort in order
		// of decreasing eigenvalue
		r.V = copy(r.S);
		sort(r.V, r.lambda);
		// now compute the singular values as roots of all the eigenvalues found
		r.sigma = new double[ATA.length];
		int k;
		r.rank = 0;
		for(k = 0; k < r.sigma.length; k++) {
			r.sigma[k] = Math.sqrt(r.lambda[k]);
			// singular values whose eigenvalue is above EPSILON4 count towards
			// the rank; all others are set to zero
			if(r.lambda[k] > EPSILON4) r.rank++;
			else r.sigma[k] = 0.0;
		}
		// the rank is now the number of non-zero singular values.
		// Get U before trimming all the arrays
		LinResult r1 = computeSpectralDecompositionSymmetric(mult(A, AT));
		// our U is the first R eigenvectors of the AAT eigenvector list
		r1.U = copy(r1.S);
		sort(r1.U, r1.lambda); 
		r.U = r1.U;
		// cut off all the 0 eigenvalue columns and associated singular
		// values, to make the three matrices U, E and V
		r.sigma = trim(r.sigma, r.rank);
		r.V = trim(r.V, r.rank);
		r.U = trim(r.U, r.rank);
		// create the sigma matrix
		r.Sigma = new double[r.rank][r.rank];
		for(k = 0; k < r.rank; k++) {
			r.Sigma[k][k] = r.sigma[k];
		}
		return r;
	}

	void sort(double[][] A, double[] keys) {
		/* selection sort A according to keys, in decreasing order */
		int i, j;
		// Selection sort in decreasing key order. Each key swap is paired with a column swap, so
		// eigenvalues stay attached to their eigenvectors. For example, keys (1, 5, 3) become (5,
		// 3, 1).
		for(i = 0; i < keys.length-1; i++) {
			double max = keys[i]; 
			int swapj = i; // the location of max so far below it
			for(j = i+1; j < keys.length; j++) {
				if(keys[j] > max) {
					max = keys[j];
					swapj = j;  // swap with this eventually
				}
			}
			if(i == swapj) continue;
			// else swap
			swap(keys, i, swapj);
			swapColumns(A, i, swapj);
		}
	}

	void swap(double[] v, int i, int j) {
		double temp = v[i];
		v[i] = v[j];
		v[j] = temp;
	}

	void swapColumns(double[][] A, int col1, int col2) {
		for(int i = 0; i < A.length; i++) {
			double temp = A[i][col1];
			A[i][col1] = A[i][col2];
			A[i][col2] = temp;
		}
	}

	double[][] trim(double[][] M, int newcols) {
		// Returns M itself, not a copy, when no columns need removing.
		if(newcols >= M[0].length) return M;
		double[][] N = new double[M.length][newcols];
		for(int j = 0; j < newcols; j++) 
			for(int i = 0; i < M.length; i++) {
				N[i][j] = M[i][j];
			}
		return N;
	}

	double[] trim(double[] v, int newlen) {
		if(newlen >= v.length) return v;
		double[] u = new double[newlen];
		for(int i = 0; i < newlen; i++) {
			u[i] = v[i];
		}
		return u;
	}


public LinResult computeSVD2(double[][] A) {
	if(A == null) return null;
	// get A^T * A
	double[][] AT = transpose(A);
	double[][] ATA = mult(AT, A);
	// get the eigenvalues and eigenvectors
	LinResult r = computeSpectralDecompositionSymmetric(ATA);
	// to make V, we go through each eigenvalue, take the sqrt and bind
	// it with the corresponding eigenvector. But first, sort in order
	// of decreasing eigenvalue
	r.V = copy(r.S);
	sort(r.V, r.lambda);
	// now compute the singular values as roots of all the eigenvalues found
	r.sigma = new double[ATA.length];
	int k;
	r.rank = 0;
	for(k = 0; k < r.sigma.length; k++) {
		// An eigenvalue at or below EPSILON4, such as roundoff of either sign, gives a singular
		// value of 0 that does not count toward the rank.
		r.sigma[k] = Math.sqrt(r.lambda[k]);
		// singular values whose eigenvalue is above EPSILON4 count towards
		// the rank; all others are set to zero
		if(r.lambda[k] > EPSILON4) {
			r.rank++;
			System.out.println("i="+k+" sigma="+r.sigma[k]+" rank="+r.rank);
		}
		else 
			r.sigma[k] = 0;
	}
	// the rank is now the number of non-zero singular values.
	// Get U before trimming all the arrays
	LinResult r1 = computeSpectralDecompositionSymmetric(mult(A, AT));
	// our U is the first R eigenvectors of the AAT eigenvector list
	r1.U = copy(r1.S);
	sort(r1.U, r1.lambda); 
	
	// recompute the first rank columns of U from V, so that U and V
	// form a matched set: u_k = A*v_k / sigma_k
	for(k = 0; k < r.rank; k++) {
		// get the corresponding eigenvector V_k
		double[] vk = getColumnAsVector(r.V,k);
		// calculate A*v_k and divide by the singular value = expected u_k
		double[] uk = matrixVectorMult(A, vk);
		// u_k = A*v_k/sigma_k makes A*v_k = sigma_k*u_k hold for each kept pair. Eigenvectors of
		// A*A^T computed separately are fixed only up to sign, so they could not guarantee this.
		uk = scalarProduct(1/r.sigma[k], uk);
		uk = normalize(uk);
		// Only the first rank columns are replaced. Those are the columns kept by the trim below.
		setVector(r1.U, k, uk);
	}
	
	r.U = r1.U;
	// cut off all the 0 eigenvalue columns and associated singular
	// values, to make the three matrices U, E and V
	r.sigma = trim(r.sigma, r.rank);
	// After sorting, the positive singular values occupy the first rank positions, so trimming
	// keeps exactly the nonzero part.
	r.V = trim(r.V, r.rank);
	r.U = trim(r.U, r.rank);
	// create the sigma matrix
	r.Sigma = new double[r.rank][r.rank];
	for(k = 0; k < r.rank; k++) {
		r.Sigma[k][k] = r.sigma[k];
	}
	return r;
}

public LinResult computeSVD3(double[][] A) {
	if(A == null) return null;
	// A tall or square matrix is decomposed directly. Otherwise the transpose is decomposed: A^T =
	// U*S*V^T gives A = V*S*U^T, so U and V swap roles.
	if(A.length >= A[0].length) {
		Matrix Am = new Matrix(A);
		SingularValueDecomposition svd = new SingularValueDecomposition(Am);
		LinResult r = new LinResult(); r.A = A;
		
		// make the Sigma matrix
		r.V = svd.getV().getArray(); r.U = svd.getU().getArray(); r.sigma = svd.getSingularValues();
		r.rank = r.sigma.length;
		r.Sigma = new double[r.rank][r.rank];
		for(int i = 0; i < r.rank; i++) r.Sigma[i][i] = r.sigma[i];
		
		return r;
	}
	else {   // wide matrix: decompose the transpose and swap U and V
		double[][] at = transpose(A);
		Matrix Am = new Matrix(at);
		SingularValueDecomposition svd = new SingularValueDecomposition(Am);
		LinResult r = new LinResult(); r.A = A;
		// make the Sigma matrix
		r.V = svd.getU().getArray(); r.U = svd.getV().getArray(); r.sigma = svd.getSingularValues();
		r.rank = r.sigma.length;
		r.Sigma = new double[r.rank][r.rank];
		for(int i = 0; i < r.rank; i++) r.Sigma[i][i] = r.sigma[i];
		return r;
	}
}

public LinResult pseudoInverse(double[][] A) {
	if(A == null) return null;
	LinResult r = LinToolLibrary.computeSVD(A);
    // get the rank and the sigma matrix of inverse nonzero sigmas
	int k = r.rank;
	double[][] S_plus = new double[k][k];
	
	for(int i = 0; i < S_plus.length; i++) {
		// Sigma+ inverts only the rank nonzero singular values. For example, sigma (4, 0.5) gives
		// diagonal (0.25, 2).
		S_plus[i][i] = 1.0/r.sigma[i];
	}
	
	double[][] Ut = transpose(r.U);
	// pad the inverted sigmas with zeros so that V * Sigma+ * U^T is defined
	double[][] VSp_plus = mult(r.V, expand(S_plus, r.V[0].length - k, r.U[0].length - k));

	// make the final answer
	LinResult r1 = new LinResult();
	// A+ = V * Sigma+ * U^T. With V being n x k and U being m x k, the result is n x m. The
	// padding above adds nothing when U and V have exactly k columns.
	r1.A_plus = mult(VSp_plus, Ut);
	r1.A = A;
	r1.rank = r.rank;
	r1.U = r.U;
	r1.V = r.V;
	r1.sigma = r.sigma;
	
	return r1;
}
double[][] expand(double[][] S, int n, int m) {
	// add extra rows and columns to a matrix S
	double[][] E = new double[S.length+n][S[0].length+m];
	// Entries outside S keep Java's default 0.0, so the added rows and columns are zero.
	for(int r = 0; r < S.length; r++) {
		for(int c = 0; c < S[0].length; c++)
			E[r][c] = S[r][c];
	}
	return E;
}

public LinResult solveLeastSquares(double[][] A, double[]b) {
	if(A == null || b == null) {
		System.out.println("LeastSq: null: A="+A+" b="+b);
		return null;
	}
	// Only systems with at least as many equations as unknowns are accepted.
	if(A.length < A[0].length) {
		System.out.println("LeastSq: length: A.length="+A.length+" A[0].length="+A[0].length);
		return null;
	}
	// use pseudo inverse
	LinResult r = pseudoInverse(A);
	r.x = matrixVectorMult(r.A_plus, b);
	LinUtil.print("x", r.x);
	// When the rank is below the column count, A+ * b is the minimum-length least-squares solution
	// and is returned as is.
	if(r.rank < A[0].length) { // infinitely many solutions, return min length soln
		return r;
	}
	// else exactly one soln <Atransposed A>^-1 Atransposed b;
	// it is computed, but the pseudo-inverse solution is returned
	double[][] At = transpose(A);
    LinResult r1 = LinToolLibrary.inverse(mult(At, A));
    matrixVectorMult(mult(r1.Ainv, At), b); 	

	return r;
}

	public ComplexNumber[] add(ComplexNumber[] u, ComplexNumber[] v) {
		if(u == null || v == null || u.length != v.length || u.length == 0) {
			System.out.println("LinTool: complex vector addition not possible: mismatch in lengths or null");
			return null;
		}
		ComplexNumber[] z = new ComplexNumber[u.length];
		for(int i = 0; i < z.length; i++) {
			z[i] = u[i].add(v[i]);
		}
		return z;
	}
	public double norm(ComplexNumber[] u) {  // length/modulus of vector
		if(u == null || u.length == 0) return -1.0;
		return Math.sqrt(dotProduct(u, u).magnitude()); 
	}
	/**
	 * Conjugates v, so u·u = sum of |u_i|^2, which is real and nonnegative. norm takes the root of
	 * its magnitude.
	 */
	public ComplexNumber dotProduct(ComplexNumber[] u, ComplexNumber[] v) {
		if(u == null || v == null || u.length != v.length) {
			System.out.println("LinTool: complex vector dot product not possible");
			return null;
		}
		ComplexNumber sum = ComplexNumber.makeComplexNumber(0, 0);
		for(int i = 0; i < u.length; i++) {
			// use hermitian dot product; one vec is conjugate
			sum = sum.add(u[i].mult(v[i].conjugate()));
		}
		return sum;
	}
	
	public ComplexNumber[] scalarProduct(ComplexNumber z, ComplexNumber[] u) {
		if(u == null) return null;
		ComplexNumber[] ans = new ComplexNumber[u.length];
		for(int i = 0; i < u.length; i++) ans[i] = u[i].mult(z);
		return ans;
	}
	
	public ComplexNumber[][] add(ComplexNumber[][] A, ComplexNumber[][] B) {
		if(!addCompatible(A,B)) return null;
		ComplexNumber [][] C = new ComplexNumber[A.length][A[0].length];
		for(int r = 0; r < C.length; r++) {
			for(int c = 0; c < C[0].length; c++) {
				C[r][c] = A[r][c].add(B[r][c]);
			}
		}
		return C;
	}
	
	public ComplexNumber[][] scalarProduct(ComplexNumber z, ComplexNumber[][] A) {
		if(A == null) return null;
		ComplexNumber[][] ans = new ComplexNumber[A.length][A[0].length];
		for(int i = 0; i < ans.length; i++) {
			for(int j = 0; j < ans[0].length; j++) {			
				ans[i][j] = A[i][j].mult(z);
			}
		}
		return ans;
	}
	
   public boolean approxEquals(ComplexNumber a, ComplexNumber b, double tolerance) {
		if(a == null || b == null) return false;
		// Real and imaginary parts are checked separately, each within tolerance.
		if(Math.abs(a.re-b.re) > tolerance || Math.abs(a.im - b.im) > tolerance)
			return false;
		return true;
	}
	public boolean approxEquals(ComplexNumber[] u, ComplexNumber[] v, double tolerance) {
		if(u == null || v == null || u.length != v.length) return false;
		double sum = 0;
		for(int i = 0; i < u.length; i++) {
			// Unlike the real version, this sums the unsquared magnitudes of the differences.
			sum = sum + u[i].sub(v[i]).magnitude();
		}
		return (sum < tolerance);
	}
	public boolean approxEquals(ComplexNumber[][] A, ComplexNumber[][] B, double tolerance) {
		if(A == null || B == null || A.length != B.length || A[0].length != B[0].length) return false;
		double sum = 0;
		for(int i = 0; i < A.length; i++) {
			for(int j = 0; j < A[0].length; j++) {
				sum = sum + A[i][j].sub(B[i][j]).magnitude();
			}
		}
		return (sum < tolerance);
	}	
	public ComplexNumber[][] mult(ComplexNumber[][] A, ComplexNumber[][] B) {
		if(!multiplyCompatible(A,B)) return null;
		ComplexNumber [][] C = new ComplexNumber[A.length][B[0].length];
		for(int r = 0; r < C.length; r++) {
			for(int c = 0; c < C[0].length; c++) {
				ComplexNumber sum = ComplexNumber.makeComplexNumber(0, 0);
				for(int i = 0; i < A[r].length; i++) {
					sum = sum.add( A[r][i].mult(B[i][c]) );
				}
				C[r][c] = sum;
			}
		}
		return C;
	}
	
	public ComplexNumber[] matrixVectorMult(ComplexNumber[][] A, ComplexNumber[] v) {
		if(A == null || v == null) return null; 
		if(A[0].length != v.length) return null;
		ComplexNumber [] u = new ComplexNumber[A.length];
		for(int r = 0; r < A.length; r++) {
			ComplexNumber sum = ComplexNumber.makeComplexNumber(0, 0);
			for(int c = 0; c < A[r].length; c++) {
				sum = sum.add( A[r][c].mult(v[c]) );
			}
			u[r] = sum;
		}
		return u;
	}
	boolean addCompatible(ComplexNumber[][] A, ComplexNumber[][] B) {
		if(A == null || B == null) return false;
		if(A.length != B.length) return false;
		for(int i = 0; i < A.length; i++) {
			// Checks every row, unlike the real version, which compares row 0 only.
			if(A[i].length != B[i].length) return false;
			if(A[i].length != A[0].length) return false;
		}
		return true;
	}
	
	boolean multiplyCompatible(ComplexNumber[][] A, ComplexNumber[][] B) {
		if(A == null || B == null) {
			System.out.println("ERROR: LinToolImpl.mult(): A, B are not multiply-compatible: A or B is null: A="+A+" B="+B);
			return false;
		}
		if(A[0].length != B.length) {
			System.out.println("ERROR: LinToolImpl.mult(): A, B are not multiply-compatible: A is "+A.length+"x"+A[0].length+
					           " B is "+B.length+"x"+B[0].length);
			return false;
		}
		return true;
	}
	
	
	public ComplexNumber[][] hermitianTranspose(ComplexNumber[][] A) {
		if(A == null) return null ;
		ComplexNumber[][] ans = new ComplexNumber [A[0].length][A.length];
		for(int i = 0; i < ans.length; i++) {
			for(int j = 0; j < ans[0].length; j++) {
				ans[i][j] = A[j][i].conjugate();  // the col,row entry
			}
		}
		return ans;
	}
	public ComplexNumber[][] makeInverseDFTMatrix(int N) {
		// create the N x N matrix entries using W^-(nk) where W=e^(-j*2*pi/N)
		ComplexNumber[][] A = new ComplexNumber[N][N];
		int n, k; double cosx, sinx, x;
		for(n = 0; n < N ; n++) { // for each row...
			for(k = 0; k < N; k++) { // for each column...
				// Entry (n,k) is e^(+j*2*pi*n*k/N). For N = 4, n = k = 1 gives angle pi/2, i.e.
				// (0, 1).
				x = 2*Math.PI*n*k/N;
				cosx = Math.cos(x);
				sinx = Math.sin(x);
				A[n][k] = new ComplexImpl(cosx, sinx);
			}
		}
		return A;
	}
	public ComplexNumber[][] makeDFTMatrix(int N) {
		ComplexNumber[][] A = makeInverseDFTMatrix(N);
		// The matrix is symmetric, so the Hermitian transpose only conjugates it, giving
		// e^(-j*2*pi*n*k/N).
		return hermitianTranspose(A);
	}
	public ComplexNumber[] computeDFT(double[] v) {
		if(v == null || v.length == 0) return null;
		int L = v.length;
		ComplexNumber[] x = new ComplexNumber[L];
		// set up the input as complex numbers with zero imaginary part
		int i;
		for(i = 0; i < L; i++) x[i] = new ComplexImpl(v[i], 0);
		// make a matrix to hold result
		// create the W matrix
		ComplexNumber[] X = new ComplexNumber[L];
		ComplexNumber[][] Wt = makeDFTMatrix(L);
		// do the matrix multiplication Wt*x to get X
		for(i = 0; i < L; i++) {  // row times column
			ComplexNumber sum = new ComplexImpl(0,0);
			for(int c = 0; c < L; c++) {
				sum = sum.add(Wt[i][c].mult(x[c]));
			}
			// The forward transform carries the 1/L factor and the inverse does not, so the
			// inverse DFT of the DFT returns the input. For example, (1,1) gives (1,0), which maps
			// back to (1,1).
			X[i] = sum.mult(1.0/L); // scale by 1/L
		}
		return X;
	}
	public ComplexNumber[] computeInverseDFT(ComplexNumber[] X) {
		if(X == null || X.length == 0) return null;
		int L = X.length;
		int i;
		// make a matrix to hold result
		// create the W matrix
		ComplexNumber[] x = new ComplexNumber[L];
		ComplexNumber[][] W = makeInverseDFTMatrix(L);
		// do the matrix multiplication W*X to get x
		for(i = 0; i < L; i++) {  // row times column
			ComplexNumber sum = new ComplexImpl(0,0);
			for(int c = 0; c < L; c++) {
				sum = sum.add(W[i][c].mult(X[c]));
			}
			x[i] = sum;
		}
		return x;
	}
	// only input lengths that are exact powers of 2 are supported
	public ComplexNumber[] computeFFT(double[] x) {
		if(x == null || x.length == 0) return null;
		// A length that is not a power of 2, such as 6, returns null rather than falling back to
		// the DFT.
		if(!LinUtil.isPowerOf2(x.length)) {
			return null;
		}	
		return LinUtil.computeFFT(x);
	}
	
	public ComplexNumber[] computeInverseFFT(ComplexNumber[] x) {
		if(x == null || x.length == 0) return null;
		if(!LinUtil.isPowerOf2(x.length)) {
			return null;
		}			
		return LinUtil.computeInverseFFT(x);
	}
	
}
