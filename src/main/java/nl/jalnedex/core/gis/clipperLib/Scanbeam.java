/*
 * Singly linked list node holding one long Y value.
 */
package nl.jalnedex.core.gis.clipperLib;

public class Scanbeam {
	
	public long Y;

	public Scanbeam Next;
	
}
