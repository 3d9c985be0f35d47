/*
 * These tests check single complex values and complex vectors and matrices of LinToolImpl. They
 * check that mismatched sizes come back as null, -1 or false. They also check that the DFT and FFT
 * of LinToolImpl and LinUtil, and their inverses, take the fixed four-sample signal to the
 * expected spectrum and back. Each side is checked separately against the same constants.
 */
package edu.renvonia.lintool;

import static edu.renvonia.lintool.TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ComplexAndFourierTest {

	private final LinToolImpl lin = new LinToolImpl();

	private static final double[] SIGNAL = { 1, 2, 3, 4 };
	/**
	 * SIGNAL_C is SIGNAL as complex values, so the output of an inverse transform can be compared
	 * entry by entry.
	 */
	private static final ComplexNumber[] SIGNAL_C = { c(1, 0), c(2, 0), c(3, 0), c(4, 0) };
	// the forward transforms scale by 1/n
	private static final ComplexNumber[] SPECTRUM = { c(2.5, 0), c(-0.5, 0.5), c(-0.5, 0), c(-0.5, -0.5) };

	// the DFT matrices are unscaled, so their product is n times I
	private static void assertNTimesIdentity(ComplexNumber[][] product) {
		// The product is taken to be square, with its row count as n.
		int n = product.length;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				// Diagonal entries must have real part n and all other entries 0, so for n = 4 the
				// diagonal holds 4.
				assertEquals(i == j ? n : 0, product[i][j].re, EPS);
				assertEquals(0, product[i][j].im, EPS);
			}
		}
	}

	@Test
	public void complexArithmetic() {
		ComplexNumber z = c(3, 4);
		// A 3-4-5 triangle gives magnitude 5. The angles check that atan2 keeps the quadrant, so
		// 1-i gives -pi/4.
		assertEquals(5, z.magnitude(), EPS);
		assertEquals(Math.PI / 2, c(0, 1).angle(), EPS);
		assertEquals(-Math.PI / 4, c(1, -1).angle(), EPS);
		assertComplexes(new ComplexNumber[] { c(4, 6), c(2, 2), c(-5, 10), c(6, 8), c(3, -4) },
				new ComplexNumber[] { z.add(c(1, 2)), z.sub(c(1, 2)), z.mult(c(1, 2)), z.mult(2), z.conjugate() });
		// (3+4i)^2 = 9-16 + 24i = -7+24i. The inverse is the conjugate over |z|^2, (3-4i)/25 =
		// 0.12-0.16i.
		assertComplexes(new ComplexNumber[] { c(-7, 24), c(1, 0), c(0.12, -0.16) },
				new ComplexNumber[] { z.pow(2), z.pow(0), z.pow(-1) });
		assertEquals("(3.0,4.0)", z.toString());
	}

	@Test
	public void complexVectorsAndMatrices() {
		ComplexNumber[] u = { c(1, 1), c(0, 2) };
		ComplexNumber[] v = { c(2, 0), c(1, -1) };
		assertComplexes(new ComplexNumber[] { c(3, 1), c(1, 1) }, lin.add(u, v));
		// |1+i|^2 + |2i|^2 = 2 + 4 = 6.
		assertEquals(Math.sqrt(6), lin.norm(u), EPS);
		// the second argument is conjugated
		assertComplexes(new ComplexNumber[] { c(0, 4) }, new ComplexNumber[] { lin.dotProduct(u, v) });
		// i(1+i) = -1+i and i(2i) = -2.
		assertComplexes(new ComplexNumber[] { c(-1, 1), c(-2, 0) }, lin.scalarProduct(c(0, 1), u));
		ComplexNumber[][] A = { { c(1, 0), c(0, 1) }, { c(0, -1), c(2, 0) } };
		// Row 0 is 1(1+i) + i(2i) = -1+i. Row 1 is -i(1+i) + 2(2i) = 1-i+4i = 1+3i.
		assertComplexes(new ComplexNumber[] { c(-1, 1), c(1, 3) }, lin.matrixVectorMult(A, u));
		// A is its own conjugate transpose, so A times A has a real diagonal: 1+1 = 2 and 1+4 = 5.
		assertTrue(lin.approxEquals(new ComplexNumber[][] { { c(2, 0), c(0, 3) }, { c(0, -3), c(5, 0) } }, lin.mult(A, A), EPS));
		ComplexNumber[][] H = lin.hermitianTranspose(new ComplexNumber[][] { { c(1, 2), c(3, 4) } });
		assertTrue(lin.approxEquals(new ComplexNumber[][] { { c(1, -2) }, { c(3, -4) } }, H, EPS));
		// approxEquals of vectors sums the magnitudes of the differences
		assertTrue(lin.approxEquals(u, new ComplexNumber[] { c(1, 1.003), c(0, 2.004) }, 0.008));
		assertFalse(lin.approxEquals(u, new ComplexNumber[] { c(1, 1.003), c(0, 2.004) }, 0.006));
		// Each part differs by 0.01, so the distance falls between the tolerances 0.005 and 0.02.
		assertTrue(lin.approxEquals(c(1, 1), c(1.01, 0.99), 0.02));
		assertFalse(lin.approxEquals(c(1, 1), c(1.01, 0.99), 0.005));
	}

	@Test
	public void complexOperationsRejectMismatchedInput() {
		ComplexNumber[] u = { c(1, 1) };
		ComplexNumber[] w = { c(1, 0), c(2, 0) };
		assertNull(lin.add(u, w));
		assertNull(lin.dotProduct(u, w));
		assertEquals(-1, lin.norm(new ComplexNumber[0]), 0);
		assertFalse(lin.approxEquals(u, w, 1));
		// A 1x1 matrix times a length-2 vector has no product, nor does a 1x2 matrix times another
		// 1x2 matrix.
		assertNull(lin.matrixVectorMult(new ComplexNumber[][] { u }, w));
		assertNull(lin.mult(new ComplexNumber[][] { w }, new ComplexNumber[][] { w }));
	}

	@Test
	public void fourierTransformsOfLinToolImpl() {
		// Entry 0 is the sum 10 over 4, giving 2.5. Entry 2 alternates signs: (1-2+3-4)/4 = -0.5.
		assertComplexes(SPECTRUM, lin.computeDFT(SIGNAL));
		assertComplexes(SPECTRUM, lin.computeFFT(SIGNAL));
		assertComplexes(SIGNAL_C, lin.computeInverseDFT(SPECTRUM));
		assertComplexes(SIGNAL_C, lin.computeInverseFFT(SPECTRUM));
		assertNTimesIdentity(lin.mult(lin.makeDFTMatrix(4), lin.makeInverseDFTMatrix(4)));
		// The FFT gives null for lengths 6 and 3, and the DFT gives null for an empty signal.
		assertNull(lin.computeFFT(new double[6]));
		assertNull(lin.computeInverseFFT(new ComplexNumber[] { c(1, 0), c(2, 0), c(3, 0) }));
		assertNull(lin.computeDFT(new double[0]));
	}

	@Test
	public void fourierTransformsOfLinUtil() {
		assertComplexes(SPECTRUM, LinUtil.computeDFT(SIGNAL));
		assertComplexes(SPECTRUM, LinUtil.computeFFT(SIGNAL));
		assertComplexes(SIGNAL_C, LinUtil.computeInverseDFT(SPECTRUM));
		assertComplexes(SIGNAL_C, LinUtil.computeInverseFFT(SPECTRUM));
		double[] eight = { 1, -2, 0, 5, 3, 3, -1, 4 };
		// On eight samples the fast transform must match the direct one entry by entry.
		assertComplexes(LinUtil.computeDFT(eight), LinUtil.computeFFT(eight));
		assertNTimesIdentity(lin.mult(LinUtil.makeDFTMatrix(4), LinUtil.makeInverseDFTMatrix(4)));
		assertNull(LinUtil.computeFFT(new double[6]));
		assertNull(LinUtil.computeDFT(null));
	}
}
