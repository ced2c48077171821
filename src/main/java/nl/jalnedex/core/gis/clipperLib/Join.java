/*
 * Holds two OutPt references and an offset IntPoint, all null until assigned.
 */
package nl.jalnedex.core.gis.clipperLib;

public class Join {

	public Join(){

	}

	public OutPt OutPt1;

	public OutPt OutPt2;

	public IntPoint OffPt;
	
}
