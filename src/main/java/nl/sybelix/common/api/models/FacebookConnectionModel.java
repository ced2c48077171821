/*
 * Result of a Facebook connection call: success flag and access token.
 */
package nl.sybelix.common.api.models;

public class FacebookConnectionModel
{
	public boolean IsOk;
	public String AccessToken;
}
