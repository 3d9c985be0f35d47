package edu.renvonia.lintool;

/**
 * Trace output of the row reduction, shown when setPrintREF(true) is set.
 */
public class Debug {

	public static void println(String s) {
		// Writes straight to System.out, so tests that redirect System.out capture the trace.
		System.out.println(s);
	}

}
