/*
 * Abstract complex number that keeps its real and imaginary parts in public fields and leaves all
 * arithmetic to subclasses; the static factory returns a ComplexImpl.
 */
package edu.renvonia.lintool;

/**
 * Representation of a complex number
 * 
 *
 */
public abstract class ComplexNumber {

	/**
	 * toString reads re and im directly, so subclasses must keep these fields current.
	 */
	public double re;
	public double im;
	@SuppressWarnings("unused")
	public double angle;
	

	public abstract double magnitude();

	public abstract double angle();

	public abstract ComplexNumber add(ComplexNumber number);

	public abstract ComplexNumber sub(ComplexNumber number);

	public abstract ComplexNumber mult(ComplexNumber number);

	public abstract ComplexNumber mult(double n);

	public abstract ComplexNumber pow(int n);

	public abstract ComplexNumber conjugate();

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		// Doubles print with Java's default formatting, e.g. re 1.5 and im -2 give "(1.5,-2.0)".
		strBuilder.append("(").append(re).append(",").append(im).append(")");
		return strBuilder.toString();
	}

	public static ComplexNumber makeComplexNumber(double re, double im) {
		return new ComplexImpl(re, im);
	}

}
