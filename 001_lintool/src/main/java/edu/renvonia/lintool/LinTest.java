package edu.renvonia.lintool;

/**
 * Tolerances read by the library itself.
 */
public class LinTest {

	// Pivot search threshold: an entry counts as non-zero only when its magnitude is above it.
	public static final double EPSILON2 = Math.pow(2, -20);

}
