/*
 * Singly linked list node holding a long Y and two TEdge bounds.
 */
package nl.jalnedex.core.gis.clipperLib;

public class LocalMinima {
	
	public long Y;

	public TEdge LeftBound;
	
	public TEdge RightBound;
	
	public LocalMinima Next;

}
