/*
 * Pairs a Direction with two long bounds, Left and Right.
 */
package nl.jalnedex.core.gis.clipperLib;

public class HorzDirection {
	
	public Enums.Direction Dir;
	
	public long Left;
	
	public long Right;

}
