package nl.sybelix.common.util;

import java.util.Locale;

public class LocaleUtil
{
	/**
	 * Reads "nl", "en_GB", "pt-BR" or "ca_ES_VALENCIA" into a Locale.
	 */
	public static Locale parseLocale(String value)
	{
		String[] parts = value.split("[_-]", 3);
		if(parts.length == 1)
		{
			return new Locale(parts[0]);
		}
		if(parts.length == 2)
		{
			return new Locale(parts[0], parts[1]);
		}
		return new Locale(parts[0], parts[1], parts[2]);
	}
}
