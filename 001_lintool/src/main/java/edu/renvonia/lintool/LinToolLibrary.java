package edu.renvonia.lintool;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;
import Jama.QRDecomposition;
import Jama.SingularValueDecomposition;

/*
 * A static library class of methods wrapping the matrix decomposition classes.
 */
public class LinToolLibrary {

	/**
	 * Returns only Ainv in the result; A and the other LinResult fields are left unset.
	 */
	public static LinResult inverse(double[][] A) {
		// PRE: A is a non-singular square matrix
		Matrix matA = new Matrix(A);
		Matrix matInverse;
		matInverse = matA.inverse();
		LinResult R = new LinResult();
		R.Ainv = matInverse.getArray();
		return R;

	}

	/**
	 * Unlike inverse, this also stores the caller's A array in result.A; Q and R come back as
	 * plain arrays.
	 */
	public static LinResult computeQR(double[][] A) {
		// PRE: A is a matrix
		Matrix matA = new Matrix(A);
		Matrix Q, R;
		QRDecomposition qrDecomp = new QRDecomposition(matA);
		Q = qrDecomp.getQ();
		R = qrDecomp.getR();
		LinResult result = new LinResult();
		result.A = A;
		result.Q = Q.getArray();
		result.R = R.getArray();
		return result;
	}
	
	public static LinResult computeEigenvaluesAndVectors(double[][] A) {
		// PRE: A is a square matrix of real numbers
		Matrix matA = new Matrix(A);
		Matrix S;  // matrix of eigenvectors (as columns)
		double[] lambda;  // array of eigenvalues, not necessarily sorted
		EigenvalueDecomposition eigen;
		eigen = new EigenvalueDecomposition(matA);
		// Only real parts are kept. For a non-symmetric A with complex eigenvalues, the imaginary
		// parts are dropped here.
		lambda = eigen.getRealEigenvalues();  // eigenvalues are real if A is real and symmetric
		S = eigen.getV();
		LinResult result = new LinResult();
		result.A = A;
		result.S = S.getArray();
		result.lambda = lambda;
		return result;
	}

	// SVD: A = U*Sigma*V^T
	// Sigma is a rank x rank diagonal matrix of the singular values.
	public static LinResult computeSVD(double[][] A) {
		// A null A gives a null result. A zero-row A is not guarded and fails at A[0].
		if (A == null) { return null;  }
		// PRE: A is a matrix
		// if A has more cols than rows, transpose it first!
		if (A.length >= A[0].length) {
			// A has no more cols than rows use A in SVD
			Matrix matA = new Matrix(A);
			SingularValueDecomposition svd = new SingularValueDecomposition(matA); 
			LinResult result = new LinResult();
			result.A = A;
			result.V = svd.getV().getArray();
			result.U = svd.getU().getArray();
			result.sigma = svd.getSingularValues();
			result.rank = svd.rank();
			// Sigma is rank x rank, not sized by the length of sigma. Singular values past the
			// rank are left out of Sigma but remain in result.sigma.
			result.Sigma = new double[result.rank][result.rank];
			// To get the Sigma matrix, put the singular values on the diagonal of a square matrix
			for (int i = 0; i < result.rank; i++) {
				result.Sigma[i][i] = result.sigma[i];
			}
			return result;
		} else {
			// A has more cols than rows
			// use transpose of A in SVD
			LinToolImpl lin = new LinToolImpl();
			double[][] Atr = lin.transpose(A);
			Matrix matA = new Matrix(Atr);
			// Now Atr has no more cols than rows
			SingularValueDecomposition svd = new SingularValueDecomposition(matA); 
			LinResult result = new LinResult();
			result.A = A;
			// The SVD was taken of A transposed. Since A^T = U' S V'^T gives A = V' S U'^T, the
			// two factor matrices swap roles here.
			result.V = svd.getU().getArray();
			result.U = svd.getV().getArray();
			result.sigma = svd.getSingularValues();
			result.rank = svd.rank();
			result.Sigma = new double[result.rank][result.rank];
			// To get the Sigma matrix, put the singular values on the diagonal of a square matrix
			for (int i = 0; i < result.rank; i++) {
				result.Sigma[i][i] = result.sigma[i];
			}
			return result;
		}
	}
	
	/**
	 * Unlike computeSVD, this neither transposes a wide A nor sets rank or Sigma.
	 */
	public static LinResult oldComputeSVD(double[][] A) {
		// PRE: A is a matrix
		Matrix matA = new Matrix(A);
		Matrix U;  // matrix of left singular vectors (as columns)
		Matrix V;  // mat of right singular vectors (as columns)
		double[] sigma;  // array of singular values, assume not sorted
		// Get SVD components of A
		// A = U * Sigma * V^T
		SingularValueDecomposition svd = new SingularValueDecomposition(matA); 
		U = svd.getU(); 
		V = svd.getV();
		sigma = svd.getSingularValues();
		LinResult result = new LinResult();
		result.A = A;
		result.U = U.getArray();
		result.V = V.getArray();
		result.sigma = sigma;
		return result;
	}
	
	
}
