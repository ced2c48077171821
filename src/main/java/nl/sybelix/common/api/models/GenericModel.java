package nl.sybelix.common.api.models;

/**
 * The plain answer of many API calls: whether it worked and, if not, why.
 */
public class GenericModel
{
	public boolean IsOk;
	public String Message;
}
