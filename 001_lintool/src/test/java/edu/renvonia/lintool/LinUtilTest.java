/*
 * These tests check LinUtil's seeded random data, its text formatting, its system generator and
 * its row and column helpers. Reseeding and repeating the same calls in the same order must
 * reproduce every draw, because all the random helpers share one generator state.
 */
package edu.renvonia.lintool;

import static edu.renvonia.lintool.TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LinUtilTest {

	private final LinToolImpl lin = new LinToolImpl();

	private static void assertIntsIn(double[] v, int a, int b) {
		for (double d : v) {
			// Each entry must be a whole number within a to b, inclusive.
			assertTrue(d == Math.rint(d) && d >= a && d <= b);
		}
	}

	@Test
	public void seededRandomDataRepeatsAndStaysInRange() {
		LinUtil.set_seed(1);
		// one Park-Miller step from seed 1
		assertEquals(48271 / 2147483647.0, LinUtil.uniform(), 0);
		// The four draws below are repeated after reseeding, in the same order.
		LinUtil.set_seed(7);
		double u = LinUtil.uniform(2.0, 3.0);
		double[][] M = LinUtil.randomIntMatrix(4, 5, 1, 3);
		double[][] S = LinUtil.randomSymmetricIntMatrix(4, 4, -2, 2);
		double[] v = LinUtil.randomIntVector(20, 0, 9);
		LinUtil.set_seed(7);
		assertEquals(u, LinUtil.uniform(2.0, 3.0), 0);
		assertMat(M, LinUtil.randomIntMatrix(4, 5, 1, 3));
		assertMat(S, LinUtil.randomSymmetricIntMatrix(4, 4, -2, 2));
		assertVec(v, LinUtil.randomIntVector(20, 0, 9));
		assertTrue(u >= 2 && u <= 3);
		for (int i = 0; i < 4; i++) {
			assertIntsIn(M[i], 1, 3);
			assertIntsIn(S[i], -2, 2);
			// Row i matching column i means S is symmetric.
			assertVec(S[i], lin.getColumnAsVector(S, i));
		}
		assertIntsIn(v, 0, 9);
		// Zero rows, a reversed range or a negative length each give null.
		assertNull(LinUtil.randomIntMatrix(0, 5, 1, 3));
		assertNull(LinUtil.randomSymmetricIntMatrix(4, 4, 2, -2));
		assertNull(LinUtil.randomIntVector(-1, 0, 9));
	}

	@Test
	public void uniformOnAnEmptyOrReversedRange() {
		// A reversed double range prints an error line and returns 0.
		String out = captureOut(() -> assertEquals(0, LinUtil.uniform(3.0, 1.0), 0));
		assertTrue(out.startsWith("ERR in uniform(double,double)"));
		// The long overload also returns 0 for 3..1, and a one-value range 4..4 gives 4.
		assertEquals(0, LinUtil.uniform(3L, 1L));
		assertEquals(4, LinUtil.uniform(4, 4));
	}

	@Test
	public void formatsVectorsAndMatrices() {
		// The numbers are right-aligned to width 8 with 3 decimals.
		assertEquals("v: Vector, length=2: (    2.500   -1.000)\n", LinUtil.toString("v", new double[] { 2.5, -1 }, 8, 3));
		assertEquals("m: Matrix, numRows=1 numCols=2:\n   1.5  -2.0\n", LinUtil.toString("m", new double[][] { { 1.5, -2 } }, 5, 1));
		// With no name the text starts with ": ", and the width and decimals are 8 and 3.
		assertEquals(": Matrix, numRows=1 numCols=1:\n    1.000\n", LinUtil.toString(new double[][] { { 1 } }));
		// The null wording differs in case: "Matrix" versus "vector".
		assertEquals("m: Matrix: null", LinUtil.toString("m", (double[][]) null, 8, 3));
		assertEquals("v: vector: null", LinUtil.toString("v", (double[]) null, 8, 3));
		ComplexNumber[] z = { c(1, -2) };
		assertEquals("z: Vector, length=1: [(  1.0, -2.0)]\n", LinUtil.toString("z", z, 4, 1));
		assertEquals("z: Matrix, numRows=1 numCols=1:\n(    1.000,   -2.000)\n", LinUtil.toString("z", new ComplexNumber[][] { z }, 8, 3));
		String nl = System.lineSeparator();
		// print adds its own "\n" before println's line separator.
		assertEquals(": Vector, length=1: (   3.00)\n" + nl, captureOut(() -> LinUtil.print(new double[] { 3 }, 6, 2)));
		assertEquals("Boolean vec (len=2):  true false" + nl, captureOut(() -> LinUtil.print("b", new boolean[] { true, false })));
		assertEquals("Boolean vector: null" + nl, captureOut(() -> LinUtil.print("b", (boolean[]) null)));
	}

	@Test
	public void generatesAConsistentSystemOfTheAskedRank() {
		LinUtil.set_seed(3);
		LinResult sys = LinUtil.generateLinSystem(4, 5, 3);
		// The generated system must hold b = A x, and its pivot columns must match REF's.
		assertVec(sys.b, lin.matrixVectorMult(sys.A, sys.x));
		LinResult ref = lin.computeREF(sys.A, sys.b);
		assertEquals(3, ref.rank);
		assertArrayEquals(sys.isPivotColumn, ref.isPivotColumn);
		assertTrue(lin.solveFromRREF(sys.A, sys.b).solutionExists);
		// A 1x5 system of rank 1 and a rank of 6 above both sizes each give null.
		assertNull(LinUtil.generateLinSystem(1, 5, 1));
		assertNull(LinUtil.generateLinSystem(4, 5, 6));
	}

	@Test
	public void matrixHelpers() {
		double[][] M = { { 1, 2, 5 }, { 3, 4, 6 } };
		assertMat(new double[][] { { 3, 4, 6 }, { 1, 2, 5 } }, LinUtil.swapRows(M, 0, 1));
		// swapRows returns a new matrix and leaves M's rows in place.
		assertVec(new double[] { 1, 2, 5 }, M[0]);
		assertVec(new double[] { 5, 6 }, LinUtil.extractLastColumn(M));
		// extractMatrix drops the last column, which extractLastColumn returns.
		assertMat(new double[][] { { 1, 2 }, { 3, 4 } }, LinUtil.extractMatrix(M));
		// the equations made from M are solved by M's last column
		double[][] E = LinUtil.makeEquations(new double[][] { { 1, 2, -1, 5 }, { 0, 1, 3, 3 }, { 2, 0, 1, 2 } });
		assertVec(LinUtil.extractLastColumn(E), lin.matrixVectorMult(LinUtil.extractMatrix(E), new double[] { 5, 3, 2 }));
	}
}
