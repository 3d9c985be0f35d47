/*
 * These tests check real vector and matrix arithmetic of LinToolImpl, its null, -1 and false
 * answers for bad input, row reduction and its trace output, equation solving, inversion,
 * Gram-Schmidt and QR, eigen methods, SVD variants, the pseudo-inverse and least squares. Most
 * results are checked by rebuilding the input: multiplying factors back together, multiplying by
 * an inverse, or substituting a solution. This avoids fixing signs or orders the methods may
 * choose.
 */
package edu.renvonia.lintool;

import static edu.renvonia.lintool.TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LinToolImplTest {

	private final LinToolImpl lin = new LinToolImpl();

	@Test
	public void vectorAndMatrixArithmetic() {
		assertVec(new double[] { 4, 6 }, lin.add(new double[] { 1, 2 }, new double[] { 3, 4 }));
		// 1*3 + 2*4 = 11.
		assertEquals(11, lin.dotProduct(new double[] { 1, 2 }, new double[] { 3, 4 }), EPS);
		assertVec(new double[] { 2, 4 }, lin.scalarProduct(2, new double[] { 1, 2 }));
		assertEquals(5, lin.norm(new double[] { 3, 4 }), EPS);
		// (1,0)·(1,1) = 1 over 1*sqrt(2) gives sqrt(0.5). Lengths that differ give NaN.
		assertEquals(Math.sqrt(0.5), lin.cosine(new double[] { 1, 0 }, new double[] { 1, 1 }), EPS);
		assertTrue(Double.isNaN(lin.cosine(new double[] { 1, 0 }, new double[] { 1 })));
		double[][] A = { { 1, 2 }, { 3, 4 } };
		assertMat(new double[][] { { 7, 10 }, { 15, 22 } }, lin.mult(A, A));
		assertMat(new double[][] { { 2, 4 }, { 6, 8 } }, lin.add(A, A));
		assertMat(new double[][] { { 3, 6 }, { 9, 12 } }, lin.scalarProduct(3, A));
		assertVec(new double[] { 5, 11 }, lin.matrixVectorMult(A, new double[] { 1, 2 }));
		// A row vector times A gives (1+2*3, 2+2*4) = (7, 10).
		assertVec(new double[] { 7, 10 }, lin.vectorMatrixMult(new double[] { 1, 2 }, A));
		// This is the outer product: column (1,2) times row (3,4).
		assertMat(new double[][] { { 3, 4 }, { 6, 8 } }, lin.vectorLeftMult(new double[] { 1, 2 }, new double[] { 3, 4 }));
		assertMat(new double[][] { { 1, 3 }, { 2, 4 } }, lin.transpose(A));
		// 1+4+9+16 = 30.
		assertEquals(Math.sqrt(30), lin.frobeniusNorm(A), EPS);
		// approxEquals compares the squared distance with epsilon
		assertTrue(lin.approxEquals(new double[] { 0, 0 }, new double[] { 0.1, 0.1 }, 0.03));
		// The squared distance 0.01+0.01 = 0.02 passes at 0.03 and fails at 0.01. For matrices, a
		// single difference of 0.1 squares to 0.01, under 0.02, while 0.2 squares to 0.04, over
		// it.
		assertFalse(lin.approxEquals(new double[] { 0, 0 }, new double[] { 0.1, 0.1 }, 0.01));
		assertTrue(lin.approxEquals(A, new double[][] { { 1, 2 }, { 3, 4.1 } }, 0.02));
		assertFalse(lin.approxEquals(A, new double[][] { { 1, 2 }, { 3, 4.2 } }, 0.02));
	}

	@Test
	public void arithmeticRejectsMismatchedOrMissingInput() {
		assertNull(lin.add(new double[] { 1 }, new double[] { 1, 2 }));
		// Empty vectors count as missing input as well, and give null.
		assertNull(lin.add(new double[0], new double[0]));
		assertEquals(-1, lin.dotProduct(new double[] { 1 }, new double[] { 1, 2 }), 0);
		assertEquals(-1, lin.norm(new double[0]), 0);
		assertEquals(-1, lin.frobeniusNorm(null), 0);
		double[][] A23 = { { 1, 2, 3 }, { 4, 5, 6 } };
		// 2x3 times 2x3 has inner sizes 3 and 2, so there is no product.
		assertNull(lin.mult(A23, A23));
		assertNull(lin.mult(A23, null));
		assertNull(lin.add(A23, new double[][] { { 1, 2 }, { 3, 4 } }));
		assertNull(lin.matrixVectorMult(A23, new double[] { 1, 2 }));
		assertNull(lin.vectorMatrixMult(new double[] { 1, 2, 3 }, A23));
		assertFalse(lin.approxEquals(new double[] { 1 }, new double[] { 1, 2 }, 1));
		assertFalse(lin.approxEquals(A23, new double[][] { { 1, 2 } }, 1));
	}

	@Test
	public void rowReductionFindsRankPivotsAndRref() {
		double[][] A = { { 1, 2, 1 }, { 2, 4, 0 } };
		double[] b = { 3, 2 };
		// Row 1 minus twice row 0 is (0, 0, -2, -4). Its pivot is scaled to 1, which gives (0, 0,
		// 1, 2), with pivots in columns 0 and 2.
		LinResult ref = lin.computeREF(A, b);
		assertEquals(2, ref.rank);
		assertArrayEquals(new boolean[] { true, false, true }, ref.isPivotColumn);
		assertMat(new double[][] { { 1, 2, 1, 3 }, { 0, 0, 1, 2 } }, ref.ref);
		// Row reduction alone leaves Ainv unset.
		assertNull(ref.Ainv);
		// RREF subtracts row 1 from row 0: (1, 2, 1, 3) - (0, 0, 1, 2) = (1, 2, 0, 1).
		assertMat(new double[][] { { 1, 2, 0, 1 }, { 0, 0, 1, 2 } }, lin.computeRREF(A, b).rref);
		assertNull(lin.computeREF(A, new double[] { 1 }));
	}

	@Test
	public void entriesAtOrBelowEpsilon2AreNoPivots() {
		// EPSILON2 is 2^-20, about 9.5e-7. After elimination the leftover entry 1e-8 falls below
		// it, giving rank 1, while 1e-5 exceeds it, giving rank 2.
		assertEquals(1, lin.computeREF(new double[][] { { 1, 1 }, { 1, 1 + 1e-8 } }, new double[2]).rank);
		assertEquals(2, lin.computeREF(new double[][] { { 1, 1 }, { 1, 1 + 1e-5 } }, new double[2]).rank);
	}

	@Test
	public void printRefTracesEachRowOperation() {
		// The zero at [0][0] forces a swap. The swapped system is (1,1,3),(0,2,2), so row 1 is
		// halved and then subtracted once from row 0.
		double[][] A = { { 0, 2 }, { 1, 1 } };
		double[] b = { 2, 3 };
		lin.setPrintREF(true);
		String out = captureOut(() -> lin.computeRREF(A, b));
		assertTrue(out.contains(">> Swapped row 1 into row 0"));
		assertTrue(out.contains(">> R1  <-  R1 / 2.0"));
		assertTrue(out.contains("END OF REF: rank=numPivots=2"));
		assertTrue(out.contains(">> RREF rowReplace: col=1 pivotRow=1 row=0 alpha=1.0"));
		lin.setPrintREF(false);
		// With tracing off, nothing is printed.
		assertEquals("", captureOut(() -> lin.computeRREF(A, b)));
	}

	@Test
	public void solvesAUniqueSystemFromRefAndRref() {
		double[] x = { 6, 15, -23 };
		assertVec(x, lin.solveFromREF(SYSTEM, SYSTEM_B).x);
		assertVec(x, lin.solveFromRREF(SYSTEM, SYSTEM_B).x);
		// useREF false with forcing on still finds the unique solution.
		LinResult forced = lin.solveFromEither(SYSTEM, SYSTEM_B, false, true);
		assertTrue(forced.isUniqueSolution);
		assertVec(x, forced.x);
		// The third equation is the sum of the first two (1+2 = 3), so the tall system is
		// consistent and unique.
		LinResult tall = lin.solveFromREF(new double[][] { { 1, 0 }, { 0, 1 }, { 1, 1 } }, new double[] { 1, 2, 3 });
		assertTrue(tall.isUniqueSolution);
		assertVec(new double[] { 1, 2 }, tall.x);
		// after column 1, row 2's entry in column 2 is roundoff, not a pivot
		assertVec(new double[] { 1, 1, 1 }, lin.solveFromREF(DECIMALS, DECIMALS_B).x);
		// Row 1 starts as 0.7 times row 0 in its first two entries (0.07, 0.7). The sums 0.1+1+1 =
		// 2.1, 0.07+0.7+2 = 2.77 and 1+3+1 = 5 confirm x = (1, 1, 1).
		assertVec(new double[] { 1, 1, 1 }, lin.solveFromRREF(DECIMALS, DECIMALS_B).x);
	}

	@Test
	public void reportsNoSolutionAndManySolutions() {
		double[][] A = { { 1, 1 }, { 2, 2 } };
		// Each case runs through both the REF and the RREF route.
		for (boolean useREF : new boolean[] { true, false }) {
			LinResult none = lin.solveFromEither(A, new double[] { 1, 3 }, useREF, false);
			assertFalse(none.solutionExists);
			assertNull(none.x);
			LinResult many = lin.solveFromEither(A, new double[] { 1, 2 }, useREF, false);
			assertTrue(many.solutionExists);
			assertFalse(many.isUniqueSolution);
			assertNull(many.x);
			// the dependent row's constant after elimination is roundoff, not 0
			LinResult decimal = lin.solveFromEither(new double[][] { { 1, 2 }, { 0.3, 0.6 } }, new double[] { 3, 0.9 }, useREF, false);
			assertTrue(decimal.solutionExists);
			assertFalse(decimal.isUniqueSolution);
		}
		// with forced parameters each free variable is 1
		LinResult param = lin.solveFromEither(new double[][] { { 1, 2, 1 }, { 2, 4, 0 } }, new double[] { 3, 2 }, false, true);
		assertFalse(param.isUniqueSolution);
		// With x_2 = 1, row (0,0,1,2) gives x_3 = 2 and row (1,2,0,1) gives x_1 = 1-2 = -1.
		assertVec(new double[] { -1, 1, 2 }, param.x);
	}

	@Test
	public void invertsANonSingularMatrixOnly() {
		double[][] A = { { 0, 1, 2 }, { 1, 0, 3 }, { 4, -3, 8 } };
		assertMat(identity(3), lin.mult(A, lin.inverse(A).Ainv));
		assertMat(identity(3), lin.mult(DECIMALS, lin.inverse(DECIMALS).Ainv));
		// A singular matrix still yields a result, but with Ainv null.
		assertNull(lin.inverse(new double[][] { { 1, 2 }, { 2, 4 } }).Ainv);
	}

	@Test
	public void gramSchmidtAndQrGiveOrthonormalQ() {
		LinResult gs = lin.gramSchmidt(new double[][] { { 3, 1 }, { 4, 0 } });
		// The columns are (3,4) and (1,0). q1 = (0.6, 0.8) with r11 = 5, and r12 = q1·a2 = 0.6.
		// The remainder (0.64, -0.48) has norm 0.8, which gives q2 = (0.8, -0.6).
		assertMat(new double[][] { { 0.6, 0.8 }, { 0.8, -0.6 } }, gs.Q);
		assertMat(new double[][] { { 5, 0.6 }, { 0, 0.8 } }, gs.R);
		double[][] A = { { 1, 1 }, { 1, 2 }, { 1, 3 } };
		LinResult qr = lin.computeQR(A);
		// For a tall A, Q must have orthonormal columns and QR must rebuild A.
		assertMat(identity(2), lin.mult(lin.transpose(qr.Q), qr.Q));
		assertMat(A, lin.mult(qr.Q, qr.R));
	}

	@Test
	public void columnIndependenceDecidesGramSchmidt() {
		assertTrue(lin.areColumnsLI(new double[][] { { 1, 0 }, { 0, 1 }, { 1, 1 } }));
		double[][] dependent = { { 1, 2 }, { 2, 4 }, { 3, 6 } };
		assertFalse(lin.areColumnsLI(dependent));
		// Three columns in two dimensions can never be independent.
		assertFalse(lin.areColumnsLI(new double[][] { { 1, 0, 1 }, { 0, 1, 1 } }));
		assertNull(lin.gramSchmidt(dependent));
	}

	@Test
	public void qrIterationsFindEigenpairsOfASymmetricMatrix() {
		// SYM has trace 9, and its eigenvalues are expected in descending order.
		assertVec(SYM_LAMBDA, lin.computeEigenvalues(SYM).lambda, 1e-9);
		for (LinResult r : new LinResult[] { lin.computeEigenvaluesAndVectorsSymmetric(SYM), lin.computeEigen(SYM, true),
				lin.pureQR(SYM, true), lin.directSolveQR(SYM, true) }) {
			assertVec(SYM_LAMBDA, r.lambda, 1e-9);
			assertEigenpairs(SYM, r, 1e-9);
		}
		// eigenvalues that 50 QR steps find only to within about 1e-7 still give eigenvectors
		for (double[][] A : new double[][][] { { { -2, 1, 1 }, { 1, -2, 1 }, { 1, 1, 2 } },
				{ { -2, 0, 1 }, { 0, 4, -1 }, { 1, -1, 4 } } }) {
			assertEigenpairs(A, lin.directSolveQR(A, true), 1e-5);
		}
		// a singular matrix has the eigenvalue 0
		double[][] singular = { { 1, 2 }, { 2, 4 } };
		// Trace 5 and determinant 0 give eigenvalues 5 and 0.
		LinResult zero = lin.computeEigenvalues(singular);
		assertVec(new double[] { 5, 0 }, zero.lambda, 1e-9);
		assertEigenpairs(singular, zero, 1e-9);
		LinResult spectral = lin.computeSpectralDecompositionSymmetric(SYM);
		assertEigenpairs(SYM, spectral, 1e-9);
		// S times Sinv must give the identity.
		assertMat(identity(3), lin.mult(spectral.S, spectral.Sinv));
	}

	@Test
	public void directSolveFindsTheEigenvectorsOfADiagonalMatrix() {
		LinResult r = lin.directSolveQR(new double[][] { { 3, 0 }, { 0, 1 } }, true);
		// A diagonal matrix keeps its diagonal order, and its eigenvectors are the unit columns.
		assertVec(new double[] { 3, 1 }, r.lambda);
		assertMat(identity(2), r.S);
	}

	@Test
	public void inverseIterationNeedsAnInexactEigenvalue() {
		// The eigenvalues are (3.9 ± sqrt(0.05))/2, which are not exact in floating point.
		double[][] A = { { 2, 0.1 }, { 0.1, 1.9 } };
		assertEigenpairs(A, lin.inverseIterationQR(A, true), 1e-6);
		assertEigenpairs(A, lin.inverseIterationQR2(A, true), 1e-6);
		// eigenvalues that converged exactly leave A - lambda*I without an inverse
		assertNull(lin.inverseIterationQR(SYM, true));
	}

	@Test
	public void eigenMethodsRejectNonSquareOrNonSymmetricInput() {
		double[][] nonSym = { { 1, 2 }, { 3, 4 } };
		// A 1x3 matrix is not square.
		assertNull(lin.computeEigenvalues(new double[][] { { 1, 2, 3 } }));
		assertNull(lin.computeEigenvaluesAndVectorsSymmetric(nonSym));
		assertNull(lin.computeSpectralDecompositionSymmetric(nonSym));
		// the general case is left to LinToolLibrary
		assertNull(lin.computeEigenvaluesAndVectors(SYM));
	}

	private void assertSvd(double[][] A, LinResult r) {
		// A A^T = [[17, 8], [8, 17]] has eigenvalues 25 and 9, so sigma is (5, 3) for A and for
		// its transpose.
		assertVec(new double[] { 5, 3 }, r.sigma);
		assertMat(A, lin.mult(lin.mult(r.U, r.Sigma), lin.transpose(r.V)));
	}

	@Test
	public void svdFactorsRebuildTheMatrix() {
		double[][] A = { { 3, 2, 2 }, { 2, 3, -2 } };
		assertSvd(A, lin.computeSVD(A));
		assertSvd(A, lin.computeSVD3(A));
		double[][] tall = lin.transpose(A);
		assertSvd(tall, lin.computeSVD3(tall));
		// computeSVD1 does not pair the signs of U and V
		LinResult unpaired = lin.computeSVD1(A);
		assertVec(new double[] { 5, 3 }, unpaired.sigma);
		// Only orthonormality of each factor is checked here, not the rebuild.
		assertMat(identity(2), lin.mult(lin.transpose(unpaired.U), unpaired.U));
		assertMat(identity(2), lin.mult(lin.transpose(unpaired.V), unpaired.V));
		// eigenvalues of A^T A left by roundoff do not count toward the rank
		double[][] wide = { { -3, -2, -2 }, { 3, 0, -3 } };
		LinResult r = lin.computeSVD(wide);
		assertEquals(2, r.rank);
		// For wide, A A^T = [[17, -3], [-3, 18]], which is non-singular.
		assertMat(wide, lin.mult(lin.mult(r.U, r.Sigma), lin.transpose(r.V)));
		assertEquals(2, lin.computeSVD1(wide).rank);
		// Rows 1..9 differ by the same step, so the rank is 2.
		assertEquals(2, lin.computeSVD(new double[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 } }).rank);
	}

	@Test
	public void pseudoInverseSatisfiesAAplusAEqualsA() {
		double[][] wide = { { 3, 2, 2 }, { 2, 3, -2 } };
		// Row 1 is twice row 0.
		double[][] rankDeficient = { { 1, 2, 3 }, { 2, 4, 6 }, { 1, 0, 1 } };
		for (double[][] A : new double[][][] { wide, rankDeficient }) {
			double[][] Aplus = lin.pseudoInverse(A).A_plus;
			// A A+ A = A must hold even when A loses rank.
			assertMat(A, lin.mult(lin.mult(A, Aplus), A));
		}
	}

	@Test
	public void leastSquaresFitsAnOverdeterminedSystem() {
		double[][] A = { { 1, 1 }, { 1, 2 }, { 1, 3 } };
		// The normal equations [[3, 6], [6, 14]] x = (5, 11) give b = 0.5 and a = (5-3)/3 = 2/3.
		assertVec(new double[] { 2.0 / 3, 0.5 }, lin.solveLeastSquares(A, new double[] { 1, 2, 2 }).x);
		// One equation in three unknowns, or a null A, gives null.
		assertNull(lin.solveLeastSquares(new double[][] { { 1, 2, 3 } }, new double[] { 1 }));
		assertNull(lin.solveLeastSquares(null, new double[] { 1 }));
	}
}
