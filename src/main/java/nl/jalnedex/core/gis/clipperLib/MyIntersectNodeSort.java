/*
 * Orders IntersectNode objects by their point's Y, largest first, so a node at Y 5 sorts before
 * one at Y 2.
 */
package nl.jalnedex.core.gis.clipperLib;

import java.util.Comparator;

public class MyIntersectNodeSort implements Comparator<IntersectNode>
{
	@Override
	public int compare(IntersectNode node1, IntersectNode node2){
		return Long.compare(node2.Pt.Y, node1.Pt.Y);
	}
	
	@Override
	public boolean equals(Object obj) {
		return false;
	}

}
