/*
 * Pairs two TEdge references with a point, which MyIntersectNodeSort orders by Y.
 */
package nl.jalnedex.core.gis.clipperLib;

public class IntersectNode {
	
	public TEdge Edge1;
	
	public TEdge Edge2;
	
	public IntPoint Pt;

}
