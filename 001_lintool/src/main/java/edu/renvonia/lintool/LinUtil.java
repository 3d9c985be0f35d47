package edu.renvonia.lintool;

import java.util.HashSet;

/*
 * Static utilities class: random numbers, printing, linear systems and Fourier transforms.
 */
public class LinUtil {
	/* Class Line
	 * =============================================
	 * This class is an implementation of a directed line segment
	 * in the x-y plane.  The line points in the ray-like direction
	 * from its first to its second endpoint.
	 */
	public static class Line {
		public double[] p;
		public double[] q;
		public Line(double[] pp, double[] qq) {
			p = pp; q = qq;
		}
	}
	
	/**
	 * Shared mutable state. Every uniform call advances it, so set_seed gives repeatable sequences
	 * only within a single thread.
	 */
	private static long seed=12345678;
	public static void set_seed(long seed_val) {seed=seed_val;}

	/**
	 * This is a Park-Miller style step, seed = 48271*seed mod (2^31-1), done with Schrage's split
	 * so 48271*seed never overflows. Here q = seed/44488 and r = seed%44488, since 44488*48271 +
	 * 3399 = 2^31-1. The result lies in (0,1]: it is never 0, and it is 1.0 only if seed reaches
	 * 2147483647.
	 */
	public static double uniform() {
		long q = seed / 44488;
		long r = seed % 44488;
		seed = (48271 * r) - (3399 * q);
		// The split product can go negative. Adding the modulus brings it back into 1..2147483646.
		if (seed <= 0) {
			seed = seed + 2147483647;	
		}
		return seed / 2147483647.0;
	}
	
	public static double uniform(double a, double b) {
		if (b > a) {
			return a + (b - a)*uniform();
		} else {
			// On an empty or reversed range this prints an error and returns 0 instead of
			// throwing.
			System.out.println("ERR in uniform(double,double):a="+a+"b="+b);
			return 0;
		}
	}
	
	public static long uniform(long a, long b) {
		if (b > a) {
			// Inclusive of both ends: (b-a+1)*u floored gives 0..b-a. For example, a=1 and b=3
			// gives 1, 2 or 3. If u is ever exactly 1.0, the result is b+1.
			return (a + (long) Math.floor((b - a + 1)*uniform()));
		} else if (a == b) {
			return a;
		} else {
			System.out.println("ERR: in uniform(long,long):a="+a+"b="+b);
			return 0;
		}
	}
	
	public static int uniform(int a, int b) { 
		return  (int)uniform( (long) a, (long) b);
	}
	
	public static double[][] randomIntMatrix(int nRows, int nColumns, int a, int b) {
		// On bad input it returns null to the caller.
		if (nRows <= 0 || nColumns <= 0 || a > b) {
			System.out.println("ERROR: LinTool.randomIntMatrix: illegal # rows or cols, or illegal range");
			return null;
		}
		double[][] mat = new double[nRows][nColumns];
		for (int r=0;r<mat.length;r++) {
			for (int c=0;c<mat[0].length;c++) {
				mat[r][c] = uniform(a,b);
			}
		}
		return mat;
	}

	/**
	 * Symmetry holds only for a square shape. When nRows differs from nColumns, mat[r][r] or
	 * mat[c][r] goes out of bounds.
	 */
	public static double[][] randomSymmetricIntMatrix(int nRows, int nColumns, int a, int b) {
		if (nRows <= 0 || nColumns <= 0 || a > b) {
			System.out.println("ERROR: LinTool.randomIntMatrix: illegal # rows or cols, or illegal range");
			return null;
		}
		double[][] mat = new double[nRows][nColumns];
		for (int r=0;r<mat.length;r++) {
			// get diagonal cell
			mat[r][r] = uniform(a, b);
			// compute upper triangular off-diagonal cells, mirror to lower triangle
			for (int c=r+1;c<mat[0].length;c++) {
				mat[r][c] = uniform(a,b);
				mat[c][r] = mat[r][c];
			}
		}
		return mat;
	}
	
	public static double[] randomIntVector(int nRows, int a, int b) {
		if (nRows <= 0 || a > b) {
			System.out.println("ERROR: LinTool.randomIntVector: illegal # rows or cols, or illegal range");
			return null;
		}
		double[] vec = new double[nRows];
		for (int r=0;r<vec.length;r++) {
			vec[r] = uniform(a,b);
		}
		return vec;
		
	}

	public static void print(String explain, double[] vec) {
		System.out.println(toString(explain,vec,8,3));		
	}
	
	public static void print(String explain, double[][] mat) {
		System.out.println(toString(explain,mat,8,3));
	}

	public static void print(double[][] mat) {
		System.out.println(toString("",mat,8,3));
	}
	
	public static void print(double[][] mat, int width, int precision) {
		System.out.println(toString("",mat,width,precision));
	}
	
	public static void print(double[] vec, int width, int precision) {
		System.out.println(toString("",vec,width,precision));
	}
	
	public static void print(String explain, double[][] mat, int width, int precision) {
		System.out.println(toString(explain,mat,width,precision));
	}
	
	public static String toString(double[][] mat) {
		return toString("",mat,8,3);		
	}
	
	public static String toString(double[] vec) {
		return toString("",vec,8,3);		
	}

	public static String toString(String explain, double[][] mat, int width, int precision) {
		if (mat == null) {			
			return explain+": Matrix: null";
		}
		int i,j;
		int nRows = mat.length;
		// A zero-row matrix throws here; a null one is handled above.
		int nCols = mat[0].length;
		String buf = explain+": Matrix, numRows="+nRows+" numCols="+nCols+":\n";
		// With the defaults 8 and 3 this gives " %8.3f", so 2.5 prints as "    2.500".
		String fstring = " %"+width+"."+precision+"f";
		for (i=0; i<nRows; i++) {
			for (j=0; j<nCols; j++) {
				buf = buf + String.format(fstring, mat[i][j]);
			}
			buf = buf + "\n";
		}		
		return buf;
	}
	
	public static String toString(String explain, double[] vec, int width, int precision) {
		if (vec == null) {			
			return explain+": vector: null";
		}
		int j;
		String buf = explain+": Vector, length="+vec.length+": (";
		String fstring = " %"+width+"."+precision+"f";
		for (j=0; j<vec.length; j++) {
			buf = buf + String.format(fstring, vec[j]);
		}		
		buf = buf + ")\n";
		return buf;
	}
	
	public static void print(String explain, boolean[] b) {
		int i;
		if (b == null) {
			System.out.println("Boolean vector: null");
			return;
		}
		String s = "Boolean vec (len="+b.length+"): ";
		for (i=0; i<b.length; i++) {			
			s = s+" "+b[i];
		}
		System.out.println(s);
	}
		
	/**
	 * Returns A, b = Ax, the known solution x and which columns are basic. Rows past numBasicVars
	 * are combinations of earlier rows, so the pivot rank is numBasicVars by construction.
	 */
	public static LinResult generateLinSystem(int numEqu, int numVar, int numBasicVars) {
		// generate a random system Ax = b with a known solution x.
		// basic variables get positive values, free variables small negative values.
		if (numEqu < 2 || numVar < 2 || numBasicVars > Math.min(numEqu, numVar) || numBasicVars <= 0) {
			System.out.println("ERROR: LinUtil.generateLinSys: parameter error: numRows="+numEqu+" numCols="+numVar+" numBasic="+numBasicVars);
			return null;
		}
		double[][] mat = new double[numEqu][numVar];  // coefficient matrix
		double[] vec;  // input vector
		double[] x;  // solution vector
		boolean[] isBasic;
			
		// choose which columns are basic with a HashSet
		HashSet<Integer> setBasic = new HashSet<Integer>();
		// make first col a basis, and the last col too if there are at least two
		setBasic.add(0);
		if (numBasicVars >= 2) {
			setBasic.add(numVar-1);
		}
		// Rejection sampling over 0..numVar-1; it ends because numBasicVars <= numVar.
		while (setBasic.size() < numBasicVars) {
			int i = uniform(0,numVar-1);
			if (! setBasic.contains(i)) {
				setBasic.add(i);
			}
		}

		// create the particular solution for this system.
		x = new double[numVar];
		isBasic = new boolean[numVar];
		for (int col : setBasic) {
			// basic vars set to a positive number
			x[col] = uniform(1,9);
			isBasic[col] = true;
		}
		for(int i=0;i<x.length;i++) {
			// Zero means "not basic" here. Basic entries came from uniform(1,9), which is never 0,
			// so only free variables get -1..-3.
			if (x[i] == 0) {
				// get a random negative small-valued number , unless it's been set.
				x[i] = uniform(1,3);
				x[i] = -x[i];
			}
		}
		
		// Compute the A matrix: put a random positive value at each pivot position,
		// and record which column is the pivot of each pivot row.
		int pivotRow = 0;
		// Indexed by pivot row, it holds that row's pivot column. Entries stay ordered by column
		// because columns are scanned left to right.
		int[] pivotColForRow = new int[numVar];
		for (int i=0;i<numVar;i++) { pivotColForRow[i] = -1; }
		for (int col=0;col< numVar;col++) {
			if (setBasic.contains(col)) {
				// put in non-zero value for basis vectors
				int val = uniform(1,5);	
				mat[pivotRow][col] = val;
				pivotColForRow[pivotRow] = col;
				pivotRow++;
			}
		}
		// fill empty entries below each pivot with the negated pivot value.
		for (int i=0; i<numBasicVars; i++) {
			int col = pivotColForRow[i];
			for (int row=i+1; row<numBasicVars; row++) {   // below row i
				if (mat[row][col] == 0) {
					// The random value is overwritten at once by the next line, but the call still
					// advances the seed.
					mat[row][col] = uniform(0,3);
					mat[row][col] =  -mat[i][col];  // now it's negative, same magnitude as above
				}
			}
		}
			
		// fill the non-pivot columns between consecutive pivots with small non-positive values,
		// and scale the rows below accordingly.
		for (int i=0; i<numBasicVars; i++) {
			int col = pivotColForRow[i];
			int nextCol;
			if (i+1 < numBasicVars) {
				nextCol = pivotColForRow[i+1];
			} else {
				nextCol = numVar;				
			}
			for (int nonPivotCol = col+1; nonPivotCol<nextCol; nonPivotCol++) {  // toward right of current pivot col
				mat[i][nonPivotCol] = - uniform(0,3);
			}			
			for (int row=i+1; row<numBasicVars; row++) {
				for (int nonPivotCol = col+1; nonPivotCol<nextCol; nonPivotCol++) {
					// Each row below gets the non-pivot entries scaled by the same ratio as its
					// pivot-column entry. Those columns then stay proportional to row i during
					// elimination.
					double factor = mat[row][col] / mat[i][col];
					mat[row][nonPivotCol] = factor * mat[i][nonPivotCol];
				}
			}
		}

			
		// Generate a linear combination of rows above, for each row below
		for (int r=numBasicVars; r<numEqu; r++) {
			// get linear combination, randomly 1 row + multiple of another row, or just twice of one row
			int r1 = uniform(0,numBasicVars-1);
			int r2 = uniform(0,numBasicVars-1);
			// n1 is 2 or 4 and n2 is -1..-3. When r1 == r2, only n1 is applied, so the row is 2 or
			// 4 times one basic row.
			int n1 = 2*uniform(1,2);
			int n2 = - uniform(1,3);
			for(int col=0;col<numVar;col++) {
				if (r1 == r2) {
					mat[r][col] = n1 * mat[r1][col];
				} else {
					mat[r][col] = n1*mat[r1][col] + n2*mat[r2][col];
				}
			}
		}			

		// compute vec = b = Ax.
		LinToolImpl lin = new LinToolImpl();
		vec = lin.matrixVectorMult(mat, x);
		// Prepare LinResult object to return
		LinResult result = new LinResult();
		result.A = mat;
		result.b = vec;
		result.isPivotColumn = isBasic;
		result.x = x;
		return result;
	}
	
	
// Methods dealing with complex numbers
	
	public static void print(String explain, ComplexNumber[] vec) {
		System.out.println(toString(explain,vec,8,3));		
	}
	
	public static void print(String explain, ComplexNumber[][] mat) {
		System.out.println(toString(explain,mat,8,3));
	}

	public static String toString(String explain, ComplexNumber[] vec, int width, int precision) {
		if (vec == null) {			
			return explain +": complex vector: null";
		}
		int j;
		String buf = explain+": Vector, length="+vec.length+": [";
		String fstring = " %"+width+"."+precision+"f";
		for (j=0; j<vec.length; j++) {
			buf = buf + "(" + String.format(fstring, vec[j].re) + "," 
			            + String.format(fstring, vec[j].im) + ")";
		}
		buf = buf + "]\n";
		return buf;
	}

	public static String toString(String explain, ComplexNumber[][] mat, int width, int precision) {
		if (mat == null) {			
			return explain + ": complex matrix: null";
		}
		int nRows = mat.length;
 		int nCols = mat[0].length;
		String buf = explain+": Matrix, numRows="+nRows+" numCols="+nCols+":\n";
		String fstring = " %"+width+"."+precision+"f";
		for (int i=0; i<nRows; i++) {
			for (int j=0; j<nCols; j++) {
				buf = buf + "(" + String.format(fstring, mat[i][j].re) + "," 
				                + String.format(fstring, mat[i][j].im) + ")";
			}
			buf = buf + "\n";
		}		
		return buf;
	}

	
	public static ComplexNumber[][] makeDFTMatrix(int n) {
		// Create the DFT matrix to change a vector of complex numbers into another vector of complex numbers.
		ComplexNumber[][] dft = new ComplexNumber[n][n];
		for (int r=0;r<n;r++) {
			for (int c=0;c<n;c++) {
				double re = Math.cos(2*Math.PI*r*c / n);
				double im = -Math.sin(2*Math.PI*r*c / n);
				ComplexImpl num = new ComplexImpl(re,im);
				// Stored transposed as dft[c][r]. This is harmless because the entry depends only
				// on r*c, so the matrix is symmetric.
				dft[c][r] = num;
			}
		}
		return dft;
	}
	
	public static ComplexNumber[][] makeInverseDFTMatrix(int n) {
		// Create the inverse DFT matrix to change a vector of complex numbers into another vector of complex numbers.
		ComplexNumber[][] dft = new ComplexNumber[n][n];
		for (int r=0;r<n;r++) {
			for (int c=0;c<n;c++) {
				double re = Math.cos(2*Math.PI*c*r / n);
				double im = Math.sin(2*Math.PI*c*r / n);
				ComplexImpl num = new ComplexImpl(re,im);
				dft[r][c] = num;
			}
		}
		return dft;
	}
	
	/**
	 * Plain O(n^2) sum, scaled by 1/n on output. This forward scaling makes computeInverseDFT an
	 * unscaled inverse. An empty vec returns an empty array.
	 */
	public static ComplexNumber[] computeDFT(double[] vec) {
		// return the DFT of vec, an array of real numbers provided by the input vec.
		if (vec == null) {
			return null;
		}
		// first construct the input vector of complex numbers
		// The imaginary parts of its entries are (implicitly) all zeros.
		int n = vec.length;
		ComplexNumber[] in = new ComplexNumber[n];
		for (int r=0; r<n; r++) {
			in[r] = new ComplexImpl(vec[r],0);
		}
		// Next construct the output vector of complex numbers
		ComplexNumber[] out = new ComplexNumber[n];
		// Next, compute all the dot products that compose the matrix-vector multiply for the transformation
		for (int r=0; r<n; r++) {
			ComplexNumber sum = new ComplexImpl(0,0);
			for (int c=0;c<n;c++) {
				double re = Math.cos(2*Math.PI*r*c / n);
				double im = -Math.sin(2*Math.PI*r*c / n);
				ComplexImpl num = new ComplexImpl(re,im);
				ComplexNumber prod = in[c].mult(num);
				sum = sum.add(prod);
			}
			// to get the correct answer, normalize by multiplying by 1/n
			out[r] = sum.mult(1.0/n);			
		}
		return out;
	}
	
	public static ComplexNumber[] computeInverseDFT(ComplexNumber[] vec) {
		// return the inverse DFT of vec, an array of complex numbers.
		if (vec == null) {
			return null;
		}
		int n = vec.length;
		// Next construct the output vector of complex numbers
		ComplexNumber[] out = new ComplexNumber[n];
		// compute all the dot products that compose the matrix-vector multiply for the transformation
		for (int r=0; r<n; r++) {
			ComplexNumber sum = new ComplexImpl(0,0);
			for (int c=0;c<n;c++) {
				double re = Math.cos(2*Math.PI*c*r / n);
				double im = Math.sin(2*Math.PI*c*r / n);
				ComplexImpl num = new ComplexImpl(re,im);
				ComplexNumber prod = vec[c].mult(num);
				sum = sum.add(prod);
			}			
			out[r] = sum;			
		}
		return out;
	}

	/**
	 * Uses the same 1/N scaling convention as computeDFT, so the results match for power-of-2
	 * lengths.
	 */
	public static ComplexNumber[] computeFFT(double[] vec) {
		// return the FFT of vec, an array of real numbers provided by the input vec.
		// This requires the number of elements to be a power of 2, so we return null if not.
		// Multiply elements out by 1/N to get the correct data out.
		if (vec == null) {
			return null;
		}
		int N = vec.length;
		if (! isPowerOf2(N)) {
			return null;
		}
		// first construct the input vector of complex numbers
		// The imaginary parts of its entries are (implicitly) all zeros.
		ComplexNumber[] in = new ComplexNumber[N];
		for (int r=0; r<N; r++) {
			in[r] = new ComplexImpl(vec[r],0);
		}
		ComplexNumber[] out = fftRecursive(in,N);
		// instead of dividing by 2 at each level, just divide by N
		for (int r=0; r<N; r++) {
			out[r] = out[r].mult(1.0/N);
		}
		return out;
	}
	
	private static ComplexNumber[] fftRecursive(ComplexNumber[] in, int N) {
		// return fourier transform of in of size N, a power of 2, using a radix-2 algorithm
		if (N == 1) {
			return new ComplexNumber[] {in[0]};
		}
		if (N % 2 != 0) { 
			System.out.println("ERROR: N not divisible by 2"); 
			return null;
		}
		// get in even of size N/2
		ComplexNumber[] Ahalf = new ComplexNumber[N/2];
		for (int i=0; i<N/2; i++) {
			Ahalf[i] = in[2*i];
		}
		// compute FFT even of size N/2
		ComplexNumber[] evenEven = fftRecursive(Ahalf, N/2);
		// get in odd of size N/2
		for (int i=0; i<N/2; i++) {
			Ahalf[i] = in[2*i+1];
		}
		// compute FFT odd of size N/2
		ComplexNumber[] oddEven = fftRecursive(Ahalf, N/2);
		// compute fourier transform by combining the two arrays
		ComplexNumber[] C = new ComplexNumber[N];
		for (int k=0; k<N/2; k++) {
			// Twiddle w^k = e^(-2*pi*i*k/N). For k >= N/2, w^k = -w^(k-N/2), which supplies the
			// minus sign of the butterfly.
			double kth = k * -2 * Math.PI / N;
			ComplexNumber wk = new ComplexImpl(Math.cos(kth), Math.sin(kth));
			C[k] = evenEven[k].add(wk.mult(oddEven[k]));
		}
		// combine the two arrays for the remaining N/2 elements
		for (int k=N/2; k<N; k++) {
			double kth = k * -2 * Math.PI / N;
			ComplexNumber wk = new ComplexImpl(Math.cos(kth), Math.sin(kth));
			C[k] = evenEven[k-N/2].add(wk.mult(oddEven[k-N/2]));
		}
		return C;
	}
	
	public static ComplexNumber[] computeInverseFFT(ComplexNumber[] vec) {
		// return the inverse FFT (Fourier transform) of vec, an array of complex numbers.
		// This requires the number of elements to be a power of 2, so we return null if not.
		if (vec == null) {
			return null;
		}
		int n = vec.length;
		if (! isPowerOf2(n)) {
			return null;
		}		 
		return inverseFFT(vec,n);
	}	
	
	/**
	 * Public and unchecked: N must equal in.length and be a power of 2. No 1/N factor is applied,
	 * matching the forward transforms, which already scale.
	 */
	public static ComplexNumber[] inverseFFT(ComplexNumber[] in, int N) {  // Inverse Fourier Transform
		// return inverse fourier transform of in of size N, a power of 2, using a radix-2 algorithm
		if (N == 1) {
			return new ComplexNumber[] {in[0]};
		}
		if (N % 2 != 0) { 
			System.out.println("ERROR: N not divisible by 2"); 
			return null;
		}
		// get matrix in of even entries, of length N/2
		ComplexNumber[] Ahalf = new ComplexNumber[N/2];
		for (int i=0; i<N/2; i++) {
			Ahalf[i] = in[2*i];
		}
		// compute even-entry FFT of length N/2
		ComplexNumber[] evenEven = inverseFFT(Ahalf, N/2);
		// get C odd of size N/2, corresponding to odd entries of input vector
		for (int i=0; i<N/2; i++) {
			Ahalf[i] = in[2*i+1];
		}
		// compute odd-entry FFT of length N/2
		ComplexNumber[] oddEven = inverseFFT(Ahalf, N/2);
		// compute FFT by combining the two arrays, for first half of input
		ComplexNumber[] C = new ComplexNumber[N];
		for (int k=0; k<N/2; k++) {
			double kth = 2 * k * Math.PI / N;
			ComplexNumber wk = new ComplexImpl(Math.cos(kth), Math.sin(kth));
			C[k] = evenEven[k].add(wk.mult(oddEven[k]));
		}
		// combine the two arrays for the remaining N/2 elements
		for (int k=N/2; k<N; k++) {
			double kth = 2 * k * Math.PI / N;
			ComplexNumber wk = new ComplexImpl(Math.cos(kth), Math.sin(kth));
			C[k] = evenEven[k-N/2].add(wk.mult(oddEven[k-N/2]));
		}
		return C;
	}
	
	

	/**
	 * Negative N is not rejected before this point. Math.log10 of a negative is NaN, and the NaN
	 * comparison below fails, so this returns true.
	 */
	public static boolean isPowerOf2(int N) {
		if (N == 0) {
			return false;
		}
		if (N == 1 || N == 2) {
			return true;
		}
		// Floating-point log2. For example, N=8 gives 3.0 and returns true, while N=6 gives about
		// 2.585 and returns false. The 1e-7 tolerance absorbs rounding error.
		double n = Math.log10(N) / Math.log10(2);
		int n2 = (int) Math.round(n);
		if (Math.abs(n - n2) > 0.0000001 ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Assumes M is an augmented [A|b] in REF with more columns than rows; the last column is b. It
	 * prints an intermediate "REF" matrix to stdout as a side effect.
	 */
	public static double[][] makeEquations(double[][] M) {
		// Turn the REF matrix M into a new matrix representing the equations in M.
		// The rightmost column is the vector b, right-side of the system Mx=b.
		LinToolImpl lin = new LinToolImpl();
		double[][] M2 = lin.copy(M);
		int nRows = M2.length;
		int nCols = M2[0].length;
		for (int r=0; r<nRows; r++) {
			for (int c=0;c<nCols-1;c++) {
				if (r == c) {
					M2[r][c] = 1;
				} else {
					M2[r][c] = 0;
				}
			}
		}
		// knock down entries to the right of pivots, going left from last to first.
		for (int pc=nCols-2; pc>=0; pc--) {			
			for (int rr=pc-1; rr >= 0; rr--) {
				for (int cc=0;cc<nCols;cc++) {
					// Reads the original M, not M2, for the multiplier, so the coefficients are
					// the untouched REF entries.
					M2[rr][cc] += (M[rr][pc]) * M2[pc][cc];
				}
			}
		}
		print("REF",M2);
		// knock down entries to the left of pivots, going left from last to first.
		for (int pc=nCols-2; pc>=0; pc--) {
			for (int rr=pc+1; rr < nRows; rr++) {
				for (int cc=0;cc<nCols;cc++) {
					M2[rr][cc] += (M[rr][pc]) * M2[pc][cc];
				}
			}
		}
		return M2;
	}
	
	/**
	 * M is left unchanged; only the copy has rows i and k swapped.
	 */
	public static double[][] swapRows(double[][] M, int i, int k) {
		// swap the rows in a copy, leaving M unchanged.
		LinToolImpl lin = new LinToolImpl();
		double[][] M2 = lin.copy(M);
		LinToolImpl.swapRows(M2, i, k);
		return M2;
	}
	public static double[] extractLastColumn(double[][] M){
		LinToolImpl lin = new LinToolImpl();
		double[] last = lin.getColumnAsVector(M, M[0].length-1);
		return last;
	}

	public static double[][] extractMatrix(double[][] M){
		// Drops the last column, the b of an augmented matrix. A one-column M gives rows of length
		// 0.
		double[][] M2 = new double[M.length][M[0].length-1];
		for (int r=0; r<M2.length; r++) {
			for (int c=0; c<M2[0].length; c++) {
				M2[r][c] = M[r][c];
			}
		}
		return M2;
	}
}
