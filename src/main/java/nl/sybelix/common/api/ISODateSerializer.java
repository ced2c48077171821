/*
 * Gson uses this adapter for Date once GsonHelper registers it. serialize formats in UTC with a
 * new formatter per call; deserialize matches the text against ISO_DATE, sets the written clock
 * fields in a UTC calendar, then shifts them by the written offset to reach the UTC instant.
 */
package nl.sybelix.common.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates travel as ISO 8601 text. Written in UTC with milliseconds, e.g. "2019-04-07T08:30:00.000Z".
 * Read with or without time, seconds, fraction (any number of digits) and offset; a value without
 * offset is taken as UTC, e.g. "2019-04-07T10:30:00+02:00" and "2019-04-07T08:30:00" are the same
 * instant. An empty string reads as null.
 */
public class ISODateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date>
{
	/**
	 * Groups 1 to 3 are the date, 4 and 5 hour and minute, 6 the seconds, 7 the fraction and 8 the
	 * offset, written as Z, +hh, +hhmm or +hh:mm; the time may follow a T or a space.
	 */
	private static final Pattern ISO_DATE = Pattern.compile(
			"(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
	{
		// SimpleDateFormat is not thread-safe, so one is created per call instead of being shared.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new JsonPrimitive(format.format(src));
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		String text = json.getAsString().trim();
		if(text.isEmpty())
		{
			return null;
		}

		Matcher m = ISO_DATE.matcher(text);
		if(!m.matches())
		{
			throw new JsonParseException("Not an ISO 8601 date: " + text);
		}

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		// Clearing stops the current time's milliseconds from staying in the result.
		calendar.clear();
		// Calendar months start at 0, hence the minus one; absent time fields count as 0, so a
		// plain date is midnight UTC.
		calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
				number(m.group(4)), number(m.group(5)), number(m.group(6)));

		String fraction = m.group(7);
		if(fraction != null)
		{
			// The fraction is padded and cut to three digits: "5" gives 500 ms and "123456" gives
			// 123 ms.
			String millis = (fraction + "00").substring(0, 3);
			calendar.set(Calendar.MILLISECOND, Integer.parseInt(millis));
		}

		String offset = m.group(8);
		if(offset != null && !offset.equals("Z"))
		{
			String digits = offset.replace(":", "");
			int hours = Integer.parseInt(digits.substring(1, 3));
			int minutes = digits.length() >= 5 ? Integer.parseInt(digits.substring(3, 5)) : 0;
			int offsetMillis = (hours * 60 + minutes) * 60000;
			// A positive offset is subtracted to reach UTC: 10:30+02:00 becomes 08:30, while
			// -05:00 adds five hours.
			calendar.add(Calendar.MILLISECOND, offset.charAt(0) == '-' ? offsetMillis : -offsetMillis);
		}

		return calendar.getTime();
	}

	private static int number(String group)
	{
		return group == null ? 0 : Integer.parseInt(group);
	}
}
