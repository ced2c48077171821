/*
 * Login answer: success flag, user ids and names, new-user flag, account status.
 */
package nl.sybelix.common.api.models;

public class LoginModel
{
	public boolean IsOk;
	public String UserGuid;
	public String UserName;
	public String Naam;
	public boolean IsNewUser;
	public AccountStatusModel AccountStatus;
}
