/*
 * Result value holding an overlap flag and the long Left and Right bounds, all set by the
 * constructor.
 */
package nl.jalnedex.core.gis.clipperLib;

public class Overlap {
	
	public boolean Overlaps;

	public long Left;
	
	public long Right;

	public Overlap(boolean overlaps, long left, long right){
		this.Overlaps = overlaps ;
		this.Left = left ;
		this.Right = right ;
	}

}
