package edu.renvonia.lintool;

/**
 * Base class of both LinToolImpl versions.
 */
public abstract class LinTool {

	/**
	 * Returns column col of A as its own vector; TestSupport reads eigenvectors out of r.S this
	 * way.
	 */
	public abstract double[] getColumnAsVector(double[][] A, int col);

}
