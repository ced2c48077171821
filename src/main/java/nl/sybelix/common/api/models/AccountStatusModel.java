/*
 * Account status part of a login answer, holding one field, PasfotoUrl.
 */
package nl.sybelix.common.api.models;

public class AccountStatusModel
{
	public String PasfotoUrl;
}
