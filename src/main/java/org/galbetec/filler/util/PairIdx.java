/*
 * Holds an integer (i, j) pair used as a board cell index and as a 2D vector. Equality and hashing
 * are by value, so freshly built pairs match entries in a HashSet.
 */
package org.galbetec.filler.util;

public class PairIdx {
	public int	i;
	public int	j;
	public PairIdx(int i, int j)
	{
		this.i	=	i;
		this.j	=	j;
	}
	public PairIdx(PairIdx p)
	{
		this.i	=	p.i;
		this.j	=	p.j;
	}
	public PairIdx plus(PairIdx p)
	{
		return new PairIdx(i+p.i, j+p.j);
	}
	public PairIdx minus(PairIdx p)
	{
		return new PairIdx(i-p.i, j-p.j);
	}
	/**
	 * For (3,4) this gives 5; getLength2 gives 25 and skips the square root.
	 */
	public double	getLength()
	{
		return Math.sqrt(i*i+j*j); 
	}
	public double	getLength2()
	{
		return (i*i+j*j); 
	}
	public static double	calcDistance(PairIdx first, PairIdx second)
	{
		int dx=first.i-second.i;
		int dy=first.j-second.j;
		return Math.sqrt(dx*dx+dy*dy);
	}
	public static double	calcDistance2(PairIdx first, PairIdx second)
	{
		int dx=first.i-second.i;
		int dy=first.j-second.j;
		return (dx*dx+dy*dy);
	}
	/**
	 * Distinct for j in 0..999. Colliding pairs still compare correctly through equals.
	 */
	@Override
	public int hashCode() {
		return i*1000+j;
	}
	@Override
	public boolean equals(Object o) {
		return o==null?false:((i!=((PairIdx)o).i)||j!=((PairIdx)o).j)?false:true;
	}
	@Override
	public
	String toString() {
		return "["+i+","+j+"]";
	}
	
}
