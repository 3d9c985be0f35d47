import edu.renvonia.lintool.LinResult;
import edu.renvonia.lintool.LinToolImpl;
import edu.renvonia.lintool.LinUtil;

/**
 * A caller's use of LinTool: solve A x = b, then find the eigenvalues of a symmetric matrix.
 */
public class LinToolExample {

	public static void main(String[] args) {
		LinToolImpl lin = new LinToolImpl();

		// A has determinant -1, so the system has exactly one solution.
		double[][] A = { { 2, 1, 1 }, { 1, 3, 2 }, { 1, 0, 0 } };
		double[] b = { 4, 5, 6 };
		LinResult solved = lin.solveFromRREF(A, b);
		LinUtil.print("x", solved.x);

		// S equals its transpose, matching the symmetric eigenvalue method.
		double[][] S = { { 4, 1, 0 }, { 1, 3, 1 }, { 0, 1, 2 } };
		LinResult eigen = lin.computeEigenvaluesAndVectorsSymmetric(S);
		LinUtil.print("eigenvalues", eigen.lambda);
	}
}
