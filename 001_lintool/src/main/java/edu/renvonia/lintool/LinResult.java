/*
 * Holds the matrices, vectors and flags produced by solves and decompositions; any field left
 * unset keeps its Java default of null, 0 or false.
 */
package edu.renvonia.lintool;

public class LinResult
{
	public double A[][];
	public double b[];
	public double ref[][];
	public double rref[][];
	public boolean isPivotColumn[]; 
	public int pivotRow[];
	public int rank;
	public boolean solutionExists; 
	public boolean isUniqueSolution;
	public double x[];
	public double Ainv[][];
	public double V[][];
	public double C[][];
	public double Q[][],R[][];
	public double S[][];
	
	public double[]lambda;
	public double Sinv[][];
	public double[]sigma;
	public double Sigma[][];
	public double U[][];
	public double A_plus[][];
	public LinResult()
	{};
	/**
	 * Stores the arguments of a solve; rank, pivotRow and all decomposition fields stay at their
	 * defaults.
	 */
	public LinResult(double [][]_A,double []_b,double [][]_ref, double [][]_rref, double [] _x, boolean []_isPivotCol, boolean _solutionExists,boolean _isUniqueSolution,double [][]_Ainv)
	{ 	A=_A;
		b=_b;
		x=_x;
		Ainv=_Ainv;
		ref=_ref;
		rref=_rref;
		isPivotColumn=_isPivotCol;
		solutionExists=_solutionExists; 
		isUniqueSolution=_isUniqueSolution;
	}
}
