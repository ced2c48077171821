package nl.jalnedex.core.gis.correction;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import nl.jalnedex.core.activity.DataPoint;

public class DouglasPeuckerHybrid {

	
	public static List<DataPoint> DouglasPeuckerReduction(List<DataPoint> points)
	{
		// Null or fewer than three points come back as the same list, not a copy.
		if(points == null || points.size() < 3)
			return points;
		Integer firstPoint=0;
		Integer lastPoint = points.size() - 1;

		List<Integer> pointIndexsToKeep = new LinkedList<Integer>();
		//Add the first and last index to the keepers
		pointIndexsToKeep.add(firstPoint);
		// Indices are added first, last, then each split index as it is found; they are sorted
		// before output.
		pointIndexsToKeep.add(lastPoint);
		
		if (points.size() > 0 && lastPoint >= 0 && lastPoint < points.size())
		{
			//find the lastPoint that is still different from the first point
			while (lastPoint>0 && points.get(0).equals(points.get(lastPoint)))
				lastPoint--;
			DouglasPeuckerReduction(points, firstPoint, lastPoint, pointIndexsToKeep, 0);
			Collections.sort(pointIndexsToKeep);
			List <DataPoint> returnPoints = new LinkedList<DataPoint>();
			for(Integer tempIndex : pointIndexsToKeep)
			{
				returnPoints.add(points.get(tempIndex));
			}
			return returnPoints;
		}
		return points;
	}

	/// <summary>
	/// Douglases the peucker reduction.
	/// </summary>
	/// <param name="points">The points.</param>
	/// <param name="firstPoint">The first point.</param>
	/// <param name="lastPoint">The last point.</param>
	/// <param name="pointIndexsToKeep">The point index to keep.</param>
	/// <param name="depth">The recursion depth.</param>
	private static void DouglasPeuckerReduction(List<DataPoint> points,
			Integer firstPoint,
			Integer lastPoint,
			List<Integer> pointIndexsToKeep, 
			int depth)
	{
		Double maxDistance = 0.0;
		Integer indexFurthest = 0;

		for (Integer index = firstPoint; index < lastPoint; index++)
		{
			Double distance = PerpendicularDistance
					(points.get(firstPoint), points.get(lastPoint), points.get(index));
			// A point must beat both the running maximum and a threshold: the larger of 10 m and
			// its own accuracy, in degrees. With accuracy 25 m, the 25 m figure applies.
			if (distance > maxDistance && distance > Math.max(accuracyToDegrees(10), accuracyToDegrees(points.get(index).accuracy)))
			{
				indexFurthest = index;
				maxDistance = distance;
			}
		}

		//We keep a point if its distance exceeds the tolerance.
		//1) If the max point is the first point then we don't have
		//a point that we are keeping
		//2) the recursion depth is limited to 50
		if (indexFurthest != 0 && depth < 50)
		{
			pointIndexsToKeep.add(indexFurthest);
			// Both halves recurse with the same incremented depth.
			depth++;
			DouglasPeuckerReduction(points, firstPoint, indexFurthest, pointIndexsToKeep, depth);
			DouglasPeuckerReduction(points, indexFurthest, lastPoint, pointIndexsToKeep, depth);
		}
	}

	/// <summary>
	/// Perpendicular distance of a point to the line through two other points.
	/// </summary>
	/// <param name="myPoint1">The first line point.</param>
	/// <param name="myPoint2">The second line point.</param>
	/// <param name="point">The point.</param>
	/// <returns></returns>
	public static Double PerpendicularDistance(DataPoint myPoint1, DataPoint myPoint2, DataPoint point)
	{
		// Half the absolute shoelace sum is the triangle area, with longitude as x and latitude as
		// y, in plain degrees.
		Double difference = Math.abs(0.5 * ( 
				(myPoint1.longitude*myPoint2.latitude) 
				+ (myPoint2.longitude*point.latitude)
				+ (point.longitude*myPoint1.latitude)
				- (myPoint2.longitude*myPoint1.latitude)
				- (point.longitude*myPoint2.latitude)
				- (myPoint1.longitude*point.latitude)
				));
		Double distance = Math.sqrt(Math.pow((myPoint1.longitude - myPoint2.longitude), 2)
				+ Math.pow((myPoint1.latitude- myPoint2.latitude), 2));

		// Height equals twice the area over the base. For (0,0), (2,0) and (1,1), the area is 1,
		// the base is 2 and the result is 1.
		return 2 * (difference/distance);
	}
	
	// Convert accuracy in metres to accuracy in degrees (order of magnitude)
	public static double accuracyToDegrees(double metres) {
		// For example, 10 m gives 10/6371000 ≈ 1.57e-6 rad, which is about 8.99e-5 degrees.
		return Math.asin(metres / 6371000.0) * (180.0 / Math.PI);
	}
}
