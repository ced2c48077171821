/*
 * Answer to saving a time, holding only the IsOk flag.
 */
package nl.sybelix.common.api.models;

public class TijdOpslaanModel
{
	public boolean IsOk;
}
