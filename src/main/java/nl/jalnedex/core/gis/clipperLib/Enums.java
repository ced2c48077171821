/*
 * Enumerations for the clipping code: boolean operation kinds, subject or clip roles, fill rules,
 * join and end styles, edge sides and horizontal directions.
 */
package nl.jalnedex.core.gis.clipperLib;

public class Enums {
	
	public  enum ClipType { 
		ctIntersection,
		ctUnion, 
		ctDifference, 
		ctXor 
	};
	
	public  enum PolyType { 
		ptSubject,
		ptClip 
	};
	
	public  enum PolyFillType { 
		pftEvenOdd,
		pftNonZero, 
		pftPositive, 
		pftNegative
	};
	
	public  enum JoinType { 
		jtSquare,
		jtRound,
		jtMiter
	};

	public  enum EndType {
		etClosedPolygon, 
		etClosedLine, 
		etOpenButt, 
		etOpenSquare, 
		etOpenRound
	};

	public  enum EdgeSide { 
		esLeft, 
		EdgeSide,
		esRight
	};
	
	public  enum Direction { 
		dRightToLeft, 
		dLeftToRight 
	};
	
}
