/*
 * Integer point with long X and Y, where equals compares the two coordinate values.
 */
package nl.jalnedex.core.gis.clipperLib;

public class IntPoint {
	
	public long X;

	public long Y;

	public IntPoint(long x, long y){
		this.X = x ;
		this.Y = y ;
	}

	/**
	 * Casting truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
	 */
	public IntPoint(double x, double y){
		this.X = (long)x ;
		this.Y = (long)y ;
	}

	public IntPoint(IntPoint pt){
		this.X = pt.X;
		this.Y = pt.Y;
	}

	public IntPoint(){
	}

	@Override
	public boolean equals(Object obj) {

		if(obj==null){
			return false;
		}

		if(obj instanceof IntPoint){
			IntPoint ip = (IntPoint)obj;
			if(this.X==ip.X && this.Y==ip.Y){
				return true;
			}
		}

		return false;
	}
}
