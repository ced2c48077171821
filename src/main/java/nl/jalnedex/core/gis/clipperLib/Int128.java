/*
 * Multiplies two longs exactly as a BigInteger, because a product such as Long.MAX_VALUE times 2
 * would overflow a long.
 */
package nl.jalnedex.core.gis.clipperLib;

import java.math.BigInteger;

public class Int128 {
	
	public static BigInteger Int128Mul (long lhs, long rhs){
		BigInteger tmpLhs = null;
		BigInteger tmpRhs = null;
		BigInteger mult = null;
		tmpLhs = BigInteger.valueOf(lhs);
		tmpRhs = BigInteger.valueOf(rhs);
		mult = tmpLhs.multiply(tmpRhs);
		return mult;
	}

}
