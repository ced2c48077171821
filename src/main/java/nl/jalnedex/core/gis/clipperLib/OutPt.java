/*
 * Node of a doubly linked list of IntPoints, each carrying an int Idx.
 */
package nl.jalnedex.core.gis.clipperLib;

public class OutPt {
	
	public int Idx;
	
	public IntPoint Pt;
	
	public OutPt Next;
	
	public OutPt Prev;
	
}
