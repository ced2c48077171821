package nl.sybelix.common.api.models;

/**
 * One changed profile field; the account service takes a list of these.
 */
public class UserProfileUpdate
{
	public enum UserProfileField
	{
		FacebookAccessToken,
		Gender,
		Language,
		PreferredUnit,
		SpeedKind,
		StartNumber
	}

	public enum Gender
	{
		Male,
		Female
	}

	public UserProfileField Field;
	public String Value;

	public UserProfileUpdate(UserProfileField field, String value)
	{
		Field = field;
		Value = value;
	}
}
