/*
 * These tests check LinToolLibrary's inverse, QR, eigenpairs, SVD and oldComputeSVD by rebuilding
 * each input with LinToolImpl products. Eigenpairs are checked through A v = lambda v rather than
 * by expecting a fixed order or sign.
 */
package edu.renvonia.lintool;

import static edu.renvonia.lintool.TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LinToolLibraryTest {

	private final LinToolImpl lin = new LinToolImpl();

	@Test
	public void inverseAndQr() {
		double[][] A = { { 4, 7 }, { 2, 6 } };
		// The determinant is 24-14 = 10, so the matrix is invertible.
		assertMat(identity(2), lin.mult(A, LinToolLibrary.inverse(A).Ainv));
		double[][] B = { { 1, 1 }, { 1, 2 }, { 1, 3 } };
		LinResult qr = LinToolLibrary.computeQR(B);
		assertMat(B, lin.mult(qr.Q, qr.R));
		assertMat(identity(2), lin.mult(lin.transpose(qr.Q), qr.Q));
	}

	@Test
	public void eigenpairsOfSymmetricAndNonSymmetricMatrices() {
		assertEigenpairs(SYM, LinToolLibrary.computeEigenvaluesAndVectors(SYM), EPS);
		double[][] upper = { { 2, 1 }, { 0, 3 } };
		LinResult r = LinToolLibrary.computeEigenvaluesAndVectors(upper);
		// The eigenvalues of a triangular matrix are its diagonal, 2 and 3. Checking the sum and
		// the product allows either order.
		assertEquals(5, r.lambda[0] + r.lambda[1], EPS);
		assertEquals(6, r.lambda[0] * r.lambda[1], EPS);
		assertEigenpairs(upper, r, EPS);
	}

	@Test
	public void svdSizesSigmaByTheRank() {
		LinResult rank2 = LinToolLibrary.computeSVD(new double[][] { { 1, 2, 3 }, { 2, 4, 6 }, { 1, 0, 1 } });
		assertEquals(2, rank2.rank);
		// Sigma has only rank-many rows, while sigma still holds a third value of 0.
		assertEquals(2, rank2.Sigma.length);
		assertEquals(0, rank2.sigma[2], EPS);
		double[][] wide = { { 3, 2, 2 }, { 2, 3, -2 } };
		LinResult svd = LinToolLibrary.computeSVD(wide);
		assertVec(new double[] { 5, 3 }, svd.sigma);
		assertMat(wide, lin.mult(lin.mult(svd.U, svd.Sigma), lin.transpose(svd.V)));
		assertNull(LinToolLibrary.computeSVD(null));
	}

	@Test
	public void oldSvdRebuildsATallMatrix() {
		double[][] A = { { 3, 2 }, { 2, 3 }, { 2, -2 } };
		LinResult svd = LinToolLibrary.oldComputeSVD(A);
		// This builds a 2x2 Sigma from sigma to rebuild A.
		double[][] Sigma = { { svd.sigma[0], 0 }, { 0, svd.sigma[1] } };
		assertMat(A, lin.mult(lin.mult(svd.U, Sigma), lin.transpose(svd.V)));
	}
}
