/*
 * Fixtures and assertions are shared by the test classes. The fixed systems have known solutions:
 * (6, 15, -23) for SYSTEM and (1, 1, 1) for DECIMALS. SYM has the listed eigenvalues. Vector and
 * matrix checks use EPS unless given a tolerance, and complex checks compare real and imaginary
 * parts separately. captureOut swaps System.out for a buffer during one call.
 */
package edu.renvonia.lintool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Assertions and fixtures shared by the tests.
 */
final class TestSupport {

	/**
	 * This is the default tolerance for each entry in the assertions.
	 */
	static final double EPS = 1e-9;
	static final double[][] SYSTEM = { { 2, 1, 1 }, { 1, 3, 2 }, { 1, 0, 0 } };
	static final double[] SYSTEM_B = { 4, 5, 6 };
	static final double[][] DECIMALS = { { 0.1, 1, 1 }, { 0.07, 0.7, 2 }, { 1, 3, 1 } };
	static final double[] DECIMALS_B = { 2.1, 2.77, 5 };
	static final double[][] SYM = { { 4, 1, 0 }, { 1, 3, 1 }, { 0, 1, 2 } };
	/**
	 * The values are in descending order: 3+sqrt(3), 3, 3-sqrt(3), with trace 9 as in SYM.
	 */
	static final double[] SYM_LAMBDA = { 3 + Math.sqrt(3), 3, 3 - Math.sqrt(3) };

	private TestSupport() {
	}

	static void assertVec(double[] expected, double[] actual) {
		assertVec(expected, actual, EPS);
	}

	static void assertVec(double[] expected, double[] actual, double tol) {
		// A null result fails here instead of surfacing as a NullPointerException deeper in.
		assertNotNull(actual);
		assertArrayEquals(expected, actual, tol);
	}

	static void assertMat(double[][] expected, double[][] actual) {
		assertNotNull(actual);
		// Row counts are compared first, and assertArrayEquals then checks each row's length.
		assertEquals(expected.length, actual.length);
		for (int i = 0; i < expected.length; i++) {
			assertVec(expected[i], actual[i]);
		}
	}

	static double[][] identity(int n) {
		double[][] I = new double[n][n];
		for (int i = 0; i < n; i++) {
			I[i][i] = 1;
		}
		return I;
	}

	/** Each column of r.S is a non-zero vector v with A v = lambda v. */
	static void assertEigenpairs(double[][] A, LinResult r, double tol) {
		LinToolImpl lin = new LinToolImpl();
		assertNotNull(r);
		// Only the first A.length columns and eigenvalues are checked.
		for (int j = 0; j < A.length; j++) {
			double[] v = lin.getColumnAsVector(r.S, j);
			// The norm bound rules out the zero vector, which would satisfy A v = lambda v for any
			// lambda.
			assertTrue(lin.norm(v) > 0.5);
			assertVec(lin.scalarProduct(r.lambda[j], v), lin.matrixVectorMult(A, v), tol);
		}
	}

	static ComplexNumber c(double re, double im) {
		return ComplexNumber.makeComplexNumber(re, im);
	}

	static void assertComplexes(ComplexNumber[] expected, ComplexNumber[] actual) {
		assertNotNull(actual);
		assertEquals(expected.length, actual.length);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i].re, actual[i].re, EPS);
			assertEquals(expected[i].im, actual[i].im, EPS);
		}
	}

	/** What the call prints to standard output. */
	static String captureOut(Runnable call) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Auto-flush is on so each println reaches buf.
		System.setOut(new PrintStream(buf, true));
		try {
			call.run();
		} finally {
			System.setOut(old);
		}
		// The bytes are decoded with the platform default charset.
		return buf.toString();
	}
}
