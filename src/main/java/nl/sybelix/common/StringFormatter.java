/*
 * Fills {name} placeholders in a message with values registered through with, and leaves
 * placeholders without a value exactly as written. Build an instance with from or fromResource,
 * chain with calls, then call format or toString.
 */
package nl.sybelix.common;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringFormatter {

    private final String format;
    /**
     * Keeps insertion order; registering the same placeholder twice keeps only the last value.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();

    private StringFormatter(String message) {
        format = message;
    }

    public static StringFormatter from(String message) {
        return new StringFormatter(message);
    }

    public static StringFormatter fromResource(Context context, int message) {
        return new StringFormatter(context.getString(message));
    }

    /**
     * Adds a placeholder
     *
     * @param placeholder Placeholder name (will search for {placeholder} in format)
     * @param value       The value to insert
     * @return StringFormatter for further use
     */
    public StringFormatter with(String placeholder, Object value) {
        tags.put(placeholder, value);
        return this;
    }

    public String format() {
        StringBuffer result = new StringBuffer();
        char[] chars = format.toCharArray();
        int i = 0;

        // Stops one short of the end, so a last character not consumed by a placeholder is
        // appended after the loop. For "Hi {name}!" with name=Bo, the placeholder ends at the
        // index of '!', the loop exits, and '!' is appended, giving "Hi Bo!".
        while (i < chars.length - 1) {

            if (chars[i] == '{') {
                i++;
                int start = i;
                // Scans to the closing brace without a bounds check, so every '{' before the last
                // character needs a matching '}'.
                while (chars[i] != '}') {
                    i++;
                }
                String match = format.substring(start, i);
                i++;

                String key = match;
                if (tags.containsKey(key)) {
                    // A null value is appended as the text "null".
                    result.append(tags.get(key));
                } else {
                    result.append("{" + match + "}");
                }

            } else {
                result.append(chars[i]);
                i++;
            }
        }

        // An empty format skips both the loop and this append, and format returns an empty string.
        if (i < chars.length) {
            result.append(chars[i]);
        }

        return result.toString();
    }

    @Override
    public String toString() {
        return format();
    }

}
