/*
 * Gathers several linear-algebra applications that pass data to each other through fields: image
 * matching by principal components, PageRank, cosine-transform and SVD compression, Bézier curves,
 * an ellipse fit, latent semantic coordinates, rating prediction, a 3D viewing transform and
 * equation solving. The numeric work goes through a LinToolImpl instance and static LinToolLibrary
 * decompositions that return LinResult objects. Some calls must come in order:
 * processTrainingImages before findClosestImage, compress1D before uncompress1D, getRank then
 * compressSVD before uncompressSVD, and setEyeCoords before convertLines. The M and N fields are
 * shared, so compress1D resetting N changes the sizes used by the image and SVD methods.
 */
package edu.renvonia.lintool;

import java.awt.geom.Point2D;
import java.util.ArrayList;


public class LinMagic {
	/**
	 * Per-row mean of the training matrix, written by processTrainingImages and subtracted from
	 * each query in findClosestImage.
	 */
	public double avg[];
	/**
	 * U_T holds the transposed left singular vectors; each row of Y_T holds the coordinates of one
	 * training column in that basis.
	 */
	public double U_T[][];
	public double Y_T[][];
	/**
	 * M and N are dimensions shared between methods: processTrainingImages reads N rows by M
	 * columns, compress1D overwrites N with the vector length, and uncompressSVD sizes its output
	 * M by N.
	 */
	public int R;
	public int M, N;

	private LinToolImpl tool = new LinToolImpl();

	// DCT basis used by compress1D / uncompress1D
	private double basis[][];
	private double basisTransposed[][];

	// SVD of the last matrix passed to getRank
	private LinResult svd;
	private double svdU[][], svdV[][], svdVT[][];
	private double sigma[];

	/**
	 * State of the last computeBezierCurve call; the list returned to the caller is this same
	 * object.
	 */
	private ArrayList<Point2D.Double> bezierPoints;
	private ArrayList<? extends Point2D.Double> controlPoints;
	private int controlCount;
	private int bezierSteps;

	/**
	 * 4x4 homogeneous matrices built by setEyeCoords; transform is the final product that
	 * convertLines applies.
	 */
	private double translate[][];
	private double rotateZ[][];
	private double rotateZPi[][];
	private double rotateX[][];
	private double rotateX2[][];
	private double stage1[][];
	private double stage2[][];
	private double stage3[][];
	private double stage4[][];
	private double transform[][];

	
	/**
	 * Needs processTrainingImages to have run, and returns the row index of Y_T with the largest
	 * cosine to the projected query.
	 */
	public int findClosestImage(double vec[]) {
		
		// The query is centered in place, so the caller's array is changed; it must hold at least
		// N entries.
		for (int i = 0; i < N; i++)
			vec[i] = vec[i] - avg[i];
		vec = tool.matrixVectorMult(U_T, vec);
		
		int bestIndex = -1;
		// Starting at 0 means only positive cosines count; when none is positive the result stays
		// -1.
		double best = 0;
		
		for (int i = 0; i < Y_T.length; i++) {
			double cos = tool.cosine(Y_T[i], vec);
			if (cos > best) {
				best = cos;
				bestIndex = i;
			}

		}
		
		return bestIndex;
	}

	/**
	 * Expects N rows by M columns, one training image per column, with the N and M fields already
	 * set; it stores avg, U_T and Y_T and returns U.
	 */
	public double[][] processTrainingImages(double matIn[][]) {
		
		double avg[] = new double[N];
		for (int i = 0; i < N; i++) {
			double avgTemp = 0;
			for (int j = 0; j < M; j++) {
				avgTemp = avgTemp + matIn[i][j];
			}
			avgTemp = avgTemp / M;
			avg[i] = avgTemp;
		}
		
		this.avg = avg;
		double A[][] = new double[N][M];
		
		// subtract the mean from every column
		for (int i = 0; i < N; i++)
			for (int j = 0; j < M; j++)
				A[i][j] = matIn[i][j] - this.avg[i];
		
		LinResult svd = LinToolLibrary.computeSVD(A);
		R = svd.sigma.length;
		System.out.println("# nonzero singular values: " + R);
		double U[][] = svd.U;
		System.out.println("#rows of U=" + U.length + " #cols of U=" + U[0].length);

		
		U_T = tool.transpose(U);
		// U_T times the centered matrix gives each image's coordinates as a column; transposing
		// puts one image per row of Y_T.
		double t[][] = tool.mult(U_T, A);
		Y_T = tool.transpose(t);
		
		return U;
		
	}

	public double[] pageRankViaEigenvalues(double M[][]) {
		
		// Transposing makes the vector sought a left eigenvector of the input matrix.
		M = tool.transpose(M);
		LinResult res = LinToolLibrary.computeEigenvaluesAndVectors(M);
		double S[][] = res.S;
		
		// the stationary vector is the eigenvector of the largest eigenvalue, 1; Jama does not
		// sort the eigenvalues of a non-symmetric matrix
		int largest = 0;
		for (int i = 1; i < res.lambda.length; i++)
			if (res.lambda[i] > res.lambda[largest])
				largest = i;
		double eig[] = tool.getColumnAsVector(S, largest);
		double temp[] = new double[eig.length];
		double sum = 0;
		
		// scale the eigenvector so its entries sum to 1
		for (int i = 0; i < eig.length; i++)
			sum += eig[i];
		// Dividing by the sum also undoes the sign the decomposition chose: (-0.6, -0.8) has sum
		// -1.4 and becomes (0.4286, 0.5714).
		for (int i = 0; i < eig.length; i++)
			temp[i] = eig[i] / sum;
		
		return temp;
	}

	/**
	 * Starts from the uniform vector (n = 4 gives 0.25 each) and multiplies by the transposed
	 * matrix exactly 50 times, with no convergence check and no rescaling between steps.
	 */
	public double[] pageRankViaPowerMethod(double M[][]) {
		
		int n = M[0].length;
		
		double guessInitial[] = new double[n];
		for (int i = 0; i < n; i++)
			guessInitial[i] = 1. / n;
		double w[] = guessInitial;
		
		M = tool.transpose(M);
		
		for (int i = 0; i < 50; i++)
			w = tool.matrixVectorMult(M, w);
		return w;
	}


	/**
	 * Fills an orthonormal cosine basis into the field basis, sets N to the vector length and
	 * computes coefficients with the transposed basis; because basis times its transpose is the
	 * identity, uncompress1D returns vec when num is 0.
	 */
	public double[] compress1D(double vec[], int num) {

		N = vec.length;
		this.basis = new double[N][N];
		for (int i = 0; i < N; i++) {
			double sigma = 1;
			// Scaling the first row by 1/sqrt(2) gives it unit length like the other rows.
			if (i == 0)
				sigma = 1. / Math.sqrt(2);
			for (int j = 0; j < N; j++) {
				basis[i][j] = Math.sqrt(2. / N) * sigma * Math.cos(((2. * j + 1.) * (Math.PI * i)) / (2. * N));
			}
		}

		basisTransposed = tool.transpose(basis);
		double coef[] = tool.matrixVectorMult(basisTransposed, vec);
		// drop the num highest-frequency coefficients
		for (int i = N - 1; i > N - 1 - num; i--)
			coef[i] = 0.;
		// With N = 8 and num = 3 the loop above cleared indices 7, 6 and 5; num must not exceed N.
		return coef;
	}

	/**
	 * Uses the basis left by the last compress1D call, so the coefficient array must have that
	 * call's length.
	 */
	public double[] uncompress1D(double coef[]) {
		coef = tool.matrixVectorMult(basis, coef);
		return coef;
	}

	/**
	 * Evaluates every coefficient as a full double sum over the input, so the cost grows with
	 * (M*N)^2.
	 */
	public double[][] compress2D(double matIn[][], int num) {

		int M = matIn.length;
		int N = matIn[0].length;

		double coef[][] = new double[M][N];
		for (int u = 0; u < M; u++)
			for (int v = 0; v < N; v++) {
				double sum = 0.;
				for (int i = 0; i < M; i++)
					for (int j = 0; j < N; j++) {
						double Buv = Math.sqrt(2. / M) * alpha(i) * alpha(j) * Math.cos(((2. * u + 1.) * (Math.PI * i)) / (2. * M)) * Math.cos(((2. * v + 1.) * (Math.PI * j)) / (2. * N));
						sum += Buv * matIn[i][j];
					}
				coef[u][v] = sum;
			}

		// Clears a num by num block at the bottom-right: with M = N = 8 and num = 2 the entries
		// (6,6), (6,7), (7,6) and (7,7) become 0.
		for (int i = M - 1; i > M - 1 - num; i--)
			for (int j = N - 1; j > N - 1 - num; j--)
				coef[i][j] = 0.;
		return coef;
	}

	/**
	 * Uses the same direct double sum with its own scale factors, sqrt(2/N) per term and
	 * 2/sqrt(M*N) overall, taking both dimensions from vec.
	 */
	public double[][] uncompress2D(double vec[][]) {

		int M = vec.length;
		int N = vec[0].length;
		double x[][] = new double[M][N];
		for (int i = 0; i < M; i++)
			for (int j = 0; j < N; j++)
			{
				double sum = 0;
				for (int u = 0; u < M; u++)
					for (int v = 0; v < N; v++) {
						double Byx = Math.sqrt(2. / N) * alpha(i) * alpha(j) * Math.cos(((2. * u + 1.) * (Math.PI * i)) / (2. * M)) * Math.cos(((2. * v + 1.) * (Math.PI * j)) / (2. * N));
						sum += Byx * vec[u][v];
					}
				x[i][j] = (2. / Math.sqrt(M * N)) * sum;
			}

		return x;
	}

	/**
	 * Index 0 gets 1/sqrt(2) so the constant cosine term is weighted like the others.
	 */
	private static double alpha(int i) {
		if (i == 0)
			return 1. / Math.sqrt(2);
		else
			return 1;
	}


	/**
	 * Caches the whole decomposition in svd, which compressSVD reads next.
	 */
	public int getRank(double matIn[][]) {
		svd = LinToolLibrary.computeSVD(matIn);
		return svd.rank;
	}

	/**
	 * Takes U, V and sigma from the decomposition stored by the last getRank call and precomputes
	 * V transposed; without an earlier getRank, svd is null and this throws NullPointerException.
	 */
	public void compressSVD(double matIn[][],int rank) {
		svdU = svd.U;
		svdV = svd.V;
		sigma = svd.sigma;
		svdVT = tool.transpose(svdV);
	}

	/**
	 * Adds the first num rank-one terms into an M by N matrix from the fields; num must not exceed
	 * the number of singular values, and num = 0 gives the zero matrix.
	 */
	public double[][] uncompressSVD(int num) {
		double[][] temp = new double[M][N];
		// sum of the first num rank-one terms sigma_i * u_i * v_i^T
		for (int i = 0; i < num; i++) {
			double u[] = tool.getColumnAsVector(svdU, i);
			double v[] = tool.getRowAsVector(svdVT, i);
			for (int j = 0; j < M; j++)
				for (int k = 0; k < N; k++)
					temp[j][k] = temp[j][k] + sigma[i] * u[j] * v[k];
		}

		return temp;
	}

	/**
	 * Evaluates x and y separately at t = 0, 1/numSteps, … up to 1; numSteps = 4 gives t = 0,
	 * 0.25, 0.5, 0.75, 1 and five points.
	 */
	public ArrayList<Point2D.Double> computeBezierCurve(ArrayList<? extends Point2D.Double> controlPoints, int numSteps) {
		
		this.controlPoints = controlPoints;
		controlCount = controlPoints.size();
		bezierSteps = numSteps;

		bezierPoints = new ArrayList<>();

		double step = 1. / bezierSteps;
		double tInc = 0;
		double xArray[] = new double[controlCount];
		double yArray[] = new double[controlCount];
		for (int i = 0; i < controlCount; i++) {
			Point2D.Double p = this.controlPoints.get(i);
			xArray[i] = p.x;
			yArray[i] = p.y;
		}

		while (tInc <= 1.) {
			Point2D.Double point = new Point2D.Double();
			point.x = bezierRecursive(xArray, 0, controlCount - 1, tInc);
			point.y = bezierRecursive(yArray, 0, controlCount - 1, tInc);
			bezierPoints.add(point);
			tInc += step;
		}

		return bezierPoints;
	}

	// de Casteljau evaluation over the control values x[L..R]
	private double bezierRecursive(double x[], int L, int R, double t) {
		// Each call branches twice, so the cost grows as 2^(R-L); values 0, 2, 4 at t = 0.5 give
		// 0.5*1 + 0.5*3 = 2. L > R only arises from an empty control list.
		if (L > R) {
			System.out.println("ERROR: recBez: L=" + L + " R=" + R);
			return 0.;
		} else if (L == R)
			return x[L];
		else
			return (1. - t) * bezierRecursive(x, L, R - 1, t) + t * bezierRecursive(x, L + 1, R, t);
	}

	/**
	 * Returns c0 to c3 minimizing the residual of c0*x^2 + c1*x + c2*y + c3 = -y^2 over the
	 * points, so the y^2 coefficient is fixed at 1; x and y must have the same length.
	 */
	public double[] leastSquaresEllipse(double x[], double y[]) {
		
		double a[][] = new double[x.length][4];

		for (int i = 0; i < a.length; i++) {
			a[i][0] = x[i] * x[i];
			a[i][1] = x[i];
			a[i][2] = y[i];
			a[i][3] = 1;
		}

		double b[] = new double[x.length];
		for (int i = 0; i < b.length; i++)
			b[i] = -y[i] * y[i];

		LinResult res = tool.solveLeastSquares(a, b);
		return res.x;
	}

	/**
	 * Changes the SVD's Sigma in place, leaving only its first two diagonal entries, so only the
	 * first two rows of Sigma times V transposed can be nonzero; column j of the result holds
	 * coordinates for column j of docTerm.
	 */
	public double[][] latentSemanticCoords(double docTerm[][]) {
		LinResult res = LinToolLibrary.computeSVD(docTerm);
		docTerm = res.Sigma;
		// keep only the two largest singular values
		for (int i = 2; i < docTerm.length; i++)
			docTerm[i][i] = 0;
		double[][] vT = tool.transpose(res.V);

		return tool.mult(docTerm, vT);
	}

	/**
	 * Treats entries above 0 as known ratings, starts from the SVD with only the three largest
	 * singular values kept, then refines user and item vectors by gradient descent with step 0.01
	 * on the squared error over known ratings.
	 */
	public double[][] predictRatingsSVD(double matIn[][]) {

		int numUsers = matIn.length;
		int numItems = matIn[0].length;
		int nonzeroIndicator[][] = new int[numUsers][numItems];

		for (int i = 0; i < matIn.length; i++)
			for (int j = 0; j < matIn[0].length; j++)
				if (matIn[i][j] > 0)
					nonzeroIndicator[i][j] = 1;

		LinResult res = LinToolLibrary.computeSVD(matIn);


		int numLatentFactors = res.rank;
		double primaryS[][] = tool.copy(res.Sigma);

		// With rank 5, diagonal entries 3 and 4 are cleared here.
		int approximateRank = 3;
		for (int i = approximateRank; i < numLatentFactors; i++)
			primaryS[i][i] = 0;

		double userMat[][] = tool.mult(res.U, primaryS);
		double itemMat[][] = tool.transpose(res.V);

		double matApprox[][] = new double[numUsers][numItems];
		for (int i = 0; i < numUsers; i++)
			for (int j = 0; j < numItems; j++) {
				double userVec[] = tool.getRowAsVector(userMat, i);
				double itemVec[] = tool.getColumnAsVector(itemMat, j);
				matApprox[i][j] = tool.dotProduct(userVec, itemVec);
			}

		ArrayList<double[]> userVecs = new ArrayList<>();
		ArrayList<double[]> itemVecs = new ArrayList<>();
		for (int i = 0; i < numUsers; i++)
			userVecs.add(tool.getRowAsVector(userMat, i));
		for (int i = 0; i < numItems; i++)
			itemVecs.add(tool.getColumnAsVector(itemMat, i));

		// squared error over the known ratings
		double error = 0;
		for (int i = 0; i < numUsers; i++)
			for (int j = 0; j < numItems; j++)
				error += nonzeroIndicator[i][j] * (matIn[i][j] - matApprox[i][j]) * (matIn[i][j] - matApprox[i][j]);

		double userGrad[][] = new double[numUsers][numLatentFactors];
		double itemGrad[][] = new double[numItems][numLatentFactors];
		int iteration = 0;
		// gradient descent on the user and item factor vectors
		while (true) {
			iteration++;
			for (int u = 0; u < numUsers; u++)
				for (int k = 0; k < numLatentFactors; k++) {
					double grad = 0;
					for (int i = 0; i < numItems; i++) {
						double itemVec[] = itemVecs.get(i);
						grad += 2 * nonzeroIndicator[u][i] * (matIn[u][i] - tool.dotProduct(userVecs.get(u), itemVec)) * itemVec[k];
					}
					// grad sums 2*(rating − prediction)*item factor, so its negation is the
					// derivative of the squared error with respect to the user factor.
					userGrad[u][k] = -grad;
				}
			for (int i = 0; i < numItems; i++)
				for (int k = 0; k < numLatentFactors; k++) {
					double grad = 0;
					for (int u = 0; u < numUsers; u++) {
						double userVec[] = userVecs.get(u);
						grad += 2 * nonzeroIndicator[u][i] * (matIn[u][i] - tool.dotProduct(userVec, itemVecs.get(i))) * userVec[k];
					}
					itemGrad[i][k] = -grad;
				}

			ArrayList<double[]> newUserVecs = new ArrayList<>();
			ArrayList<double[]> newItemVecs = new ArrayList<>();
			double newError = 0;
			for (int u = 0; u < numUsers; u++)
				for (int i = 0; i < numItems; i++) {
					double userVec[] = userVecs.get(u);
					double newUserVec[] = tool.copy(userVec);
					double itemVec[] = itemVecs.get(i);
					double newItemVec[] = tool.copy(itemVec);
					double predicted = 0;
					for (int k = 0; k < numLatentFactors; k++) {
						newUserVec[k] = userVec[k] - 0.01 * userGrad[u][k];
						newItemVec[k] = itemVec[k] - 0.01 * itemGrad[i][k];
						predicted += newUserVec[k] * newItemVec[k];
					}
					newError += nonzeroIndicator[u][i] * (matIn[u][i] - predicted) * (matIn[u][i] - predicted);
					newUserVecs.add(u, newUserVec);
					newItemVecs.add(i, newItemVec);
				}

			// Stops once a step fails to lower the error or after the eleventh pass; on a stop the
			// candidate vectors from that pass are not kept.
			if (newError >= error || iteration > 10)
				break;

			error = newError;
			for (int u = 0; u < numUsers; u++)
				userVecs.add(u, newUserVecs.get(u));
			for (int i = 0; i < numItems; i++)
				itemVecs.add(i, newItemVecs.get(i));
		}

		for (int u = 0; u < numUsers; u++)
			for (int i = 0; i < numItems; i++) {
				double userVec[] = userVecs.get(u);
				double itemVec[] = itemVecs.get(i);
				matApprox[u][i] = tool.dotProduct(userVec, itemVec);
			}

		return matApprox;
	}

	/**
	 * Fills each entry that is not above 0 with the rating that the most cosine-similar user gave
	 * that item; items no one rated keep their input values.
	 */
	public double[][] predictRatingsUserCosines(double matIn[][]) {

		int numUsers = matIn.length;
		int numItems = matIn[0].length;
		double predicted[][] = tool.copy(matIn);

		for (int i = 0; i < numUsers; i++)
			for (int j = 0; j < numItems; j++) {
				if (matIn[i][j] > 0)
					continue;

				// users who have rated item j
				ArrayList<Integer> raters = new ArrayList<>();
				for (int k = 0; k < numUsers; k++)
					if (matIn[k][j] > 0)
						raters.add(k);

				if (raters.size() == 0)
					continue;

				// copy the rating of the most similar rater
				double userVec[] = tool.getRowAsVector(matIn, i);
				// -2 lies below the cosine range of -1 to 1, so the first rater always replaces
				// it.
				double best = -2;
				int bestUser = -1;
				for (int other : raters) {
					double cos = tool.cosine(userVec, tool.getRowAsVector(matIn, other));
					if (cos > best) {
						best = cos;
						bestUser = other;
					}
				}
				predicted[i][j] = matIn[bestUser][j];
			}

		return predicted;
	}

	/**
	 * Converts the eye position to spherical angles; an eye at the origin gives rho 0, and 0/0
	 * makes phi NaN.
	 */
	public void setEyeCoords(double x, double y, double z) {
		double rho = Math.sqrt(x * x + y * y + z * z);
		double theta = Math.atan2(y, x);
		double phi = Math.acos(z / rho);

		// move the eye to the origin
		translate = new double[][] { { 1, 0, 0, -x }, { 0, 1, 0, -y }, { 0, 0, 1, -z }, { 0, 0, 0, 1 } };

		double zAngle = Math.PI / 2 - theta;
		rotateZ = new double[][] { { Math.cos(zAngle), -Math.sin(zAngle), 0, 0 }, { Math.sin(zAngle), Math.cos(zAngle), 0, 0 }, { 0, 0, 1, 0 }, { 0, 0, 0, 1 } };

		rotateZPi = new double[][] { { Math.cos(Math.PI), -Math.sin(Math.PI), 0, 0 }, { Math.sin(Math.PI), Math.cos(Math.PI), 0, 0 }, { 0, 0, 1, 0 }, { 0, 0, 0, 1 } };

		double xAngle = -Math.PI / 2;
		rotateX = new double[][] { { 1, 0, 0, 0 }, { 0, Math.cos(xAngle), -Math.sin(xAngle), 0 }, { 0, Math.sin(xAngle), Math.cos(xAngle), 0 }, { 0, 0, 0, 1 } };

		double xAngle2 = Math.PI / 2 - phi;
		rotateX2 = new double[][] { { 1, 0, 0, 0 }, { 0, Math.cos(xAngle2), -Math.sin(xAngle2), 0 }, { 0, Math.sin(xAngle2), Math.cos(xAngle2), 0 }, { 0, 0, 0, 1 } };

		// Applied right to left: the translation first, then rotation about z by pi/2 − theta, a
		// half turn about z, rotation about x by −pi/2, and last rotation about x by pi/2 − phi.
		stage1 = tool.mult(rotateZ, translate);
		stage2 = tool.mult(rotateZPi, stage1);
		stage3 = tool.mult(rotateX, stage2);
		stage4 = tool.mult(rotateX2, stage3);
		transform = stage4;
	}

	/**
	 * Uses the transform from the last setEyeCoords call.
	 */
	public ArrayList<LinUtil.Line> convertLines(ArrayList<LinUtil.Line> lines) {
		ArrayList<LinUtil.Line> affineLines = convertToAffine(lines);
		return applyMatrixLines(transform, affineLines);
	}

	// appends a homogeneous coordinate of 1 to both endpoints
	public ArrayList<LinUtil.Line> convertToAffine(ArrayList<LinUtil.Line> lines) {
		ArrayList<LinUtil.Line> affineLines = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			LinUtil.Line line = lines.get(i);
			// q is sized from its own length but filled only up to p's length, so both endpoints
			// need the same dimension.
			double p[] = new double[line.p.length + 1];
			double q[] = new double[line.q.length + 1];
			for (int j = 0; j < line.p.length; j++) {
				p[j] = line.p[j];
				q[j] = line.q[j];
			}
			p[p.length - 1] = 1;
			q[q.length - 1] = 1;
			affineLines.add(new LinUtil.Line(p, q));
		}
		return affineLines;
	}

	/**
	 * The column count of matIn must equal the endpoint length, which is 4 for 3D points after
	 * convertToAffine.
	 */
	public ArrayList<LinUtil.Line> applyMatrixLines(double matIn[][], ArrayList<LinUtil.Line> lines) {
		ArrayList<LinUtil.Line> result = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			LinUtil.Line line = lines.get(i);
			double p[] = tool.matrixVectorMult(matIn, line.p);
			double q[] = tool.matrixVectorMult(matIn, line.q);
			result.add(new LinUtil.Line(p, q));
		}
		return result;
	}

	/**
	 * Formats each value with three decimals: a unique solution {2, -0.5} gives "Unique solution
	 * exists:  x_1=2.000 x_2=-0.500".
	 */
	public String solveEquations(double A[][], double b[]) {
		LinResult res = tool.solveFromEither(A, b, false, true);
		if (!res.solutionExists)
			return "No solution exists";

		if (res.isUniqueSolution) {
			String str = "Unique solution exists: ";
			for (int i = 0; i < res.x.length; i++)
				str = str + String.format(" x_%1d=%5.3f", i + 1, res.x[i]);
			return str;
		}

		String str = "Multiple solutions exist. Example: ";
		for (int i = 0; i < res.x.length; i++)
			str = str + String.format(" x_%1d=%5.3f", i + 1, res.x[i]);
		return str;
	}

	/**
	 * Both transforms are delegated unchanged to the LinToolImpl instance.
	 */
	public ComplexNumber[] computeDFT(double vec[]) {
		return tool.computeDFT(vec);
	}

	public ComplexNumber[] computeInverseDFT(ComplexNumber coef[]) {
		return tool.computeInverseDFT(coef);
	}
	
}
