/*
 * Prints a welcome line and a note that the code is a library used from the classpath, with main
 * simply calling test.
 */
package edu.renvonia.lintool;

public class LinToolMain {

	public static void main(String[] args) {
		test();
	}

	public static void test() {
		System.out.println("Welcome to LinTool!");
		System.out.println("LinTool is not meant to be independently executed. It is a library. Include the jar in your CLASSPATH and use lintool's methods and classes in your code.");

	}
	
}
