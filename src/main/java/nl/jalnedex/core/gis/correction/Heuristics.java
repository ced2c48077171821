/*
 * Thins a track in place with two passes run in order, an angle pass and then a distance pass;
 * each slides a previous, current, point window over the list and removes the points it collects
 * after the loop.
 */
package nl.jalnedex.core.gis.correction;

import java.util.LinkedList;
import java.util.List;

import nl.jalnedex.core.activity.DataPoint;
import nl.jalnedex.core.gis.PolylineUtil;

public class Heuristics {
	
	public static List<DataPoint> applyHeuristics(List<DataPoint> in){
	
		cumulativeAngleLimit(in);
		pathIrregularityFilter(in);
		
		return in;
	}
	
	private static void cumulativeAngleLimit(List<DataPoint> in){
		List<DataPoint> remove = new LinkedList<DataPoint>();
		
		DataPoint current = null;
		
		DataPoint previous = null;
		double average = -1;
		double angle = -1;
		for(DataPoint point : in){
			if(previous != null && current != null){
				// By the cosine rule, the angle is measured at current: PI on a straight run, near
				// 0 on a reversal.
				double a = Math.sqrt( Math.pow( current.latitude - previous.latitude, 2) + Math.pow( current.longitude - previous.longitude, 2) );
				double b = Math.sqrt( Math.pow( previous.latitude - point.latitude, 2) + Math.pow( previous.longitude - point.longitude, 2) );
				double c = Math.sqrt( Math.pow( current.latitude - point.latitude, 2) + Math.pow( current.longitude - point.longitude, 2) );
				
				//Using the cosine rule to calculate the angle between two lines
				//cos angle = (a2+c2-b2)/2ac
				angle = Math.acos(((a * a) + (c * c) - (b * b)) / (2 * a * c));
				if(angle > Math.PI){
					angle = 2 * Math.PI - angle;
				}
				
				// average holds the angle at the previous vertex and is -1 before one exists;
				// turns of 0.5 and 0.6 rad sum under PI/2, so both vertices are dropped.
				if(average >= 0 && average + angle < Math.PI/2){
					//Cumulative changes under 90 degrees should be removed
					remove.add(current);
					remove.add(previous);
				}
			}
			
			
			
			previous = current;
			average = angle;
			current= point;
		}
		in.removeAll(remove);
	}
	
	private static void pathIrregularityFilter(List<DataPoint> in){
		List<DataPoint> remove = new LinkedList<DataPoint>();
		
		DataPoint current = null;
		DataPoint previous = null;
		
		for(DataPoint point : in){
			if(current != null && previous != null){
				// Drops a spike: previous-to-current 10 and previous-to-point 4 give 8 < 10.
				if(2*PolylineUtil.distance(point, previous) < PolylineUtil.distance(current, previous))
					remove.add(current);
			}
			
			previous = current; 
			current = point;
		}
		
		in.removeAll(remove);
	}
	
	
}
