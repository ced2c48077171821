/*
 * Result value holding whether an intersection exists and its IntPoint, both set by the
 * constructor.
 */
package nl.jalnedex.core.gis.clipperLib;

public class Intersection {
	
	public boolean Intersects ;
	
	public IntPoint Point;

	public Intersection(boolean intersects, IntPoint point){
		this.Intersects = intersects ;
		this.Point = point ;
	}

}
