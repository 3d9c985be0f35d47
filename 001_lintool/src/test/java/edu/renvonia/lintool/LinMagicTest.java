/*
 * These tests drive each LinMagic application with small inputs whose answers can be checked by
 * hand or by recomputing with LinToolImpl. They cover solver output text, PageRank, DCT and SVD
 * compression, Bezier curves, ellipse fitting, latent semantic coordinates, rating prediction,
 * view transforms, face matching and the DFT. Several features read the public M and N fields, so
 * the tests set them to the data's shape before uncompress2D, uncompressSVD and
 * processTrainingImages. compressSVD stores state that later uncompressSVD calls rebuild from.
 * JUnit creates a fresh test instance for each method, so none of this state carries over between
 * tests.
 */
package edu.renvonia.lintool;

import static edu.renvonia.lintool.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class LinMagicTest {

	private final LinMagic magic = new LinMagic();
	private final LinToolImpl lin = new LinToolImpl();

	@Test
	public void solveEquationsGivesTheThreeAnswers() {
		// The solution is 6, 15, -23, because 2*6+15-23 = 4, 6+45-46 = 5 and x_1 = 6. Each value
		// is printed with three decimals.
		assertEquals("Unique solution exists:  x_1=6.000 x_2=15.000 x_3=-23.000", magic.solveEquations(SYSTEM, SYSTEM_B));
		// The second row asks 2x+2y = 3 while twice the first gives 2, so the system has no
		// solution.
		assertEquals("No solution exists", magic.solveEquations(new double[][] { { 1, 1 }, { 2, 2 } }, new double[] { 1, 3 }));
		double[][] A = { { 1, 2, 1 }, { 2, 4, 0 } };
		double[] b = { 3, 2 };
		String many = magic.solveEquations(A, b);
		assertTrue(many.startsWith("Multiple solutions exist. Example: "));
		double[] x = new double[3];
		// This pulls each x_k=value pair out of the text so the example solution can be multiplied
		// back. The 1e-2 tolerance allows for the three-decimal rounding.
		Matcher m = Pattern.compile("x_(\\d)=(-?[0-9.]+)").matcher(many);
		while (m.find()) {
			x[Integer.parseInt(m.group(1)) - 1] = Double.parseDouble(m.group(2));
		}
		assertVec(b, lin.matrixVectorMult(A, x), 1e-2);
		// Row 1 is 0.3 times row 0 and 0.9 = 0.3*3, so this consistent dependent system has many
		// solutions.
		assertTrue(magic.solveEquations(new double[][] { { 1, 2 }, { 0.3, 0.6 } }, new double[] { 3, 0.9 }).startsWith("Multiple solutions exist"));
	}

	@Test
	public void pageRankByEigenvectorAndByPowerMethodAgree() {
		// Each row sums to 1, for example 0.1+0.6+0.3.
		double[][] links = { { 0.1, 0.6, 0.3 }, { 0.5, 0.2, 0.3 }, { 0.3, 0.3, 0.4 } };
		double[] rank = magic.pageRankViaEigenvalues(links);
		assertVec(rank, magic.pageRankViaPowerMethod(links));
		assertEquals(1, rank[0] + rank[1] + rank[2], EPS);
		// The rank is a left eigenvector with eigenvalue 1: rank times links gives rank back.
		assertVec(rank, lin.vectorMatrixMult(rank, links));
	}

	@Test
	public void dctRoundTripsAndDropsHighFrequencies() {
		double[] vec = { 1, 3, -2, 4, 0, 5, 2, -1 };
		// Dropping 0 coefficients keeps all of them, so uncompressing restores vec.
		double[] coef = magic.compress1D(vec, 0);
		assertVec(vec, magic.uncompress1D(coef));
		// Dropping 3 of 8 coefficients must zero indices 5 to 7 and leave the first five as
		// before.
		double[] dropped = magic.compress1D(vec, 3);
		assertVec(Arrays.copyOf(coef, 5), Arrays.copyOf(dropped, 5));
		assertVec(new double[3], Arrays.copyOfRange(dropped, 5, 8));
		double[][] image = { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 10 } };
		// M and N are set to the 3x3 image size before any 2D call.
		magic.M = 3;
		magic.N = 3;
		double[][] coef2 = magic.compress2D(image, 0);
		assertMat(image, magic.uncompress2D(coef2));
		// Dropping one coefficient zeroes the corner [2][2] and leaves row 0 untouched.
		double[][] dropped2 = magic.compress2D(image, 1);
		assertEquals(0, dropped2[2][2], 0);
		assertVec(coef2[0], dropped2[0]);
		// the dropped block follows the input's size, not the M and N fields
		assertEquals(0, new LinMagic().compress2D(image, 1)[2][2], 0);
		// The 2x3 case checks that M counts rows and N counts columns.
		double[][] wide = { { 1, 2, 3 }, { 4, 5, 6 } };
		magic.M = 2;
		magic.N = 3;
		assertMat(wide, magic.uncompress2D(magic.compress2D(wide, 0)));
	}

	@Test
	public void svdCompressionRebuildsFromAllTerms() {
		double[][] A = { { 3, 2 }, { 2, 3 }, { 2, -2 } };
		// A^T A = [[17, 8], [8, 17]] has eigenvalues 25 and 9. That gives rank 2 and singular
		// values 5 and 3.
		assertEquals(2, magic.getRank(A));
		// The shape 3x2 is set after compressing and before rebuilding from the stored terms.
		magic.compressSVD(A, 2);
		magic.M = 3;
		magic.N = 2;
		assertMat(A, magic.uncompressSVD(2));
		// one term leaves out sigma_2 = 3
		assertEquals(3, lin.frobeniusNorm(lin.add(A, lin.scalarProduct(-1, magic.uncompressSVD(1)))), EPS);
	}

	@Test
	public void bezierCurveRunsFromFirstToLastControlPoint() {
		ArrayList<Point2D.Double> control = new ArrayList<>(Arrays.asList(new Point2D.Double(0, 0), new Point2D.Double(1, 2),
				new Point2D.Double(3, 3), new Point2D.Double(4, 0)));
		// Asking for 4 gives 5 points. Index 2 is t = 0.5: 0.375*(1,2) + 0.375*(3,3) + 0.125*(4,0)
		// = (2, 1.875).
		ArrayList<Point2D.Double> curve = magic.computeBezierCurve(control, 4);
		assertEquals(5, curve.size());
		assertEquals(new Point2D.Double(0, 0), curve.get(0));
		assertEquals(new Point2D.Double(2, 1.875), curve.get(2));
		assertEquals(new Point2D.Double(4, 0), curve.get(4));
	}

	@Test
	public void leastSquaresEllipseRecoversItsCoefficients() {
		// (x-1)^2/4 + (y-2)^2 = 1, that is y^2 + 0.25 x^2 - 0.5 x - 4 y + 3.25 = 0
		double[] x = new double[8];
		double[] y = new double[8];
		for (int i = 0; i < 8; i++) {
			// These are eight points 45 degrees apart on the ellipse centred at (1, 2) with
			// semi-axes 2 and 1.
			x[i] = 1 + 2 * Math.cos(i * Math.PI / 4);
			y[i] = 2 + Math.sin(i * Math.PI / 4);
		}
		// The expected values are the x^2, x, y and constant coefficients, with the y^2
		// coefficient fixed at 1.
		assertVec(new double[] { 0.25, -0.5, -4, 3.25 }, magic.leastSquaresEllipse(x, y));
	}

	@Test
	public void latentSemanticCoordsKeepTwoDimensions() {
		double[][] docTerm = { { 1, 0, 1 }, { 1, 1, 0 }, { 0, 1, 1 }, { 1, 1, 1 } };
		LinResult svd = LinToolLibrary.computeSVD(docTerm);
		double[][] coords = magic.latentSemanticCoords(docTerm);
		// A 4x3 document-term matrix yields one coordinate row per column.
		assertEquals(3, coords.length);
		for (int i = 0; i < 2; i++) {
			// Row i must be sigma_i times column i of V for the two kept dimensions. Row 2 must be
			// all zeros.
			assertVec(lin.scalarProduct(svd.sigma[i], lin.getColumnAsVector(svd.V, i)), coords[i]);
		}
		assertVec(new double[3], coords[2]);
	}

	@Test
	public void ratingPredictions() {
		double[][] ratings = { { 5, 4, 0 }, { 5, 4, 1 }, { 1, 0, 5 }, { 2, 3, 4 } };
		// three singular values fit these ratings exactly
		assertMat(ratings, magic.predictRatingsSVD(ratings));
		// the rank-3 SVD misses these known ratings by a squared error of 4.78; the descent brings it below 2
		double[][] sparse = { { 5, 4, 0, 1 }, { 5, 0, 1, 1 }, { 1, 0, 5, 4 }, { 2, 3, 0, 5 }, { 4, 4, 1, 0 } };
		double[][] predicted = magic.predictRatingsSVD(sparse);
		// Only known ratings, the non-zero entries, count toward the squared error.
		double error = 0;
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 4; j++)
				error += sparse[i][j] > 0 ? (sparse[i][j] - predicted[i][j]) * (sparse[i][j] - predicted[i][j]) : 0;
		assertTrue(error < 2);
		double[][] byCosine = magic.predictRatingsUserCosines(ratings);
		// the raters most like users 0 and 2 are users 1 and 3
		assertEquals(1, byCosine[0][2], 0);
		assertEquals(3, byCosine[2][1], 0);
		// User 3 has no zero rating, so the row comes back unchanged.
		assertVec(ratings[3], byCosine[3]);
		// an item nobody rated keeps its value
		assertEquals(0, magic.predictRatingsUserCosines(new double[][] { { 5, 0 }, { 4, 0 } })[0][1], 0);
	}

	@Test
	public void viewMovesTheEyeToTheOriginLookingDownZ() {
		// The eye at (3, 4, 5) lies sqrt(9+16+25) = sqrt(50) from the origin.
		magic.setEyeCoords(3, 4, 5);
		ArrayList<LinUtil.Line> lines = new ArrayList<>();
		lines.add(new LinUtil.Line(new double[] { 3, 4, 5 }, new double[] { 0, 0, 0 }));
		LinUtil.Line seen = magic.convertLines(lines).get(0);
		// The eye maps to the homogeneous origin, and the target lies sqrt(50) down the negative z
		// axis.
		assertVec(new double[] { 0, 0, 0, 1 }, seen.p);
		assertVec(new double[] { 0, 0, -Math.sqrt(50), 1 }, seen.q);
		// The affine form of the original line keeps the origin endpoint as (0, 0, 0, 1).
		ArrayList<LinUtil.Line> affine = magic.convertToAffine(lines);
		assertVec(new double[] { 0, 0, 0, 1 }, affine.get(0).q);
		double[][] shift = { { 1, 0, 0, 1 }, { 0, 1, 0, 2 }, { 0, 0, 1, 3 }, { 0, 0, 0, 1 } };
		// The translation by (1, 2, 3) moves p = (3, 4, 5) to (4, 6, 8).
		assertVec(new double[] { 4, 6, 8, 1 }, magic.applyMatrixLines(shift, affine).get(0).p);
	}

	@Test
	public void faceRecognitionFindsTheNearestTrainingImage() {
		// four pixels, one training image per column
		double[][] images = { { 9, 1, 2 }, { 1, 8, 1 }, { 5, 5, 9 }, { 1, 2, 8 } };
		// N is the pixel count and M the image count. Both are set before processing.
		magic.N = 4;
		magic.M = 3;
		magic.processTrainingImages(images);
		// This probe is close to column 1, (1, 8, 5, 2).
		assertEquals(1, magic.findClosestImage(new double[] { 1.2, 7.5, 5.3, 2.1 }));
		// This probe is close to column 2, (2, 1, 9, 8).
		assertEquals(2, magic.findClosestImage(new double[] { 2, 0.8, 8.7, 7.6 }));
	}

	@Test
	public void dftRoundTrip() {
		double[] vec = { 1, 2, 3, 4 };
		ComplexNumber[] coef = magic.computeDFT(vec);
		// With 1/n scaling, coefficient 0 is the mean, 10/4 = 2.5.
		assertEquals(2.5, coef[0].re, EPS);
		assertComplexes(new ComplexNumber[] { c(1, 0), c(2, 0), c(3, 0), c(4, 0) }, magic.computeInverseDFT(coef));
	}
}
