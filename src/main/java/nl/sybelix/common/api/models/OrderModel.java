/*
 * Order answer: a success flag and a VerificationPayload string.
 */
package nl.sybelix.common.api.models;

public class OrderModel
{
	public boolean IsOk;
	public String VerificationPayload;
}
