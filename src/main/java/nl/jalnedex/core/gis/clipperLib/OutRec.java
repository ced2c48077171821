/*
 * Record holding an index, hole and open flags, and links to another OutRec, OutPt nodes and a
 * PolyNode.
 */
package nl.jalnedex.core.gis.clipperLib;

public class OutRec {

	public int Idx;

	public boolean IsHole;

	public boolean IsOpen;

	public OutRec FirstLeft;

	public OutPt Pts;

	public OutPt BottomPt;

	public PolyNode PolyNode;
	
}
