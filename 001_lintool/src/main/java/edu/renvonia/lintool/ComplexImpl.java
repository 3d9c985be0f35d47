/*
 * Complex values in rectangular form: each operation reads re and im of this value and of its
 * argument, then returns a new ComplexImpl and leaves both operands unchanged.
 */
package edu.renvonia.lintool;

/**
 * Complex number in rectangular form, re + i*im.
 */
public class ComplexImpl extends ComplexNumber {

	public ComplexImpl(double re, double im) {
		this.re = re;
		this.im = im;
	}

	@Override
	public double magnitude() {
		return Math.hypot(re, im);
	}

	@Override
	public double angle() {
		return Math.atan2(im, re);
	}

	@Override
	public ComplexNumber add(ComplexNumber number) {
		return new ComplexImpl(re + number.re, im + number.im);
	}

	@Override
	public ComplexNumber sub(ComplexNumber number) {
		return new ComplexImpl(re - number.re, im - number.im);
	}

	@Override
	public ComplexNumber mult(ComplexNumber number) {
		// (a+bi)(c+di) = (ac-bd) + (ad+bc)i. For (3+4i)(1+2i) this gives 3-8 = -5 and 6+4 = 10.
		return new ComplexImpl(re * number.re - im * number.im, re * number.im + im * number.re);
	}

	@Override
	public ComplexNumber mult(double n) {
		return new ComplexImpl(re * n, im * n);
	}

	// De Moivre: magnitude^n at n times the angle; n may be zero or negative.
	@Override
	public ComplexNumber pow(int n) {
		double r = Math.pow(magnitude(), n);
		// For 3+4i and n = 2, r = 25 and theta is twice atan2(4, 3), which gives -7+24i.
		double theta = n * angle();
		return new ComplexImpl(r * Math.cos(theta), r * Math.sin(theta));
	}

	@Override
	public ComplexNumber conjugate() {
		return new ComplexImpl(re, -im);
	}

}
