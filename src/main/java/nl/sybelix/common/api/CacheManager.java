/*
 * Static helpers for a file cache of JSON responses: generateMD5 makes a file name from text,
 * writeFile stores text as UTF-8, and getResultFromFile reads it back through Gson with the API
 * date adapter when the file is young enough. isValidJson tells whether text is a JSON object or
 * array, and isNetworkAvailable decides in CacheInterceptor whether a request is sent to the cache
 * only.
 */
package nl.sybelix.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

/**
 * File cache of raw JSON responses, read back with the API's date format.
 */
public class CacheManager
{
	/**
	 * Writing and reading both use this charset, so stored text reads back unchanged.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager == null)
		{
			// A missing connectivity service counts as offline, which makes CacheInterceptor serve
			// from the cache.
			return false;
		}
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 text, usable as a file name.
	 */
	public static String generateMD5(String text)
	{
		try
		{
			// Every Java platform must support MD5, so the catch below is not expected to run; the
			// 16 digest bytes give 32 hex characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for(byte b : digest)
			{
				// Masking turns a negative byte into 0 to 255 before formatting: byte -1 becomes
				// 255, written as "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads and closes the stream.
	 */
	public static <T> T readFromJson(InputStream inputStream, Class<T> type) throws IOException
	{
		try(Reader reader = new InputStreamReader(inputStream, UTF8))
		{
			return new GsonHelper().createGson().fromJson(reader, type);
		}
	}

	/**
	 * The parsed content of the file, or null when it is missing, older than maxAgeMinutes or not
	 * readable as the given type.
	 */
	public static Object getResultFromFile(File file, int maxAgeMinutes, Context context, Class<?> type)
	{
		if(!file.exists())
		{
			return null;
		}

		long ageMillis = System.currentTimeMillis() - file.lastModified();
		// The long factor keeps large minute counts from overflowing int: 30 minutes allows
		// 1,800,000 ms, so a file written 31 minutes ago gives null.
		if(ageMillis > maxAgeMinutes * 60000L)
		{
			return null;
		}

		try
		{
			// RuntimeException also covers Gson's parse errors, including those thrown by the date
			// adapter, so a damaged file gives null.
			return readFromJson(new FileInputStream(file), type);
		}
		catch(IOException | RuntimeException e)
		{
			Timber.e(e);
			return null;
		}
	}

	public static boolean isValidJson(String text)
	{
		if(text == null || text.trim().isEmpty())
		{
			return false;
		}
		try
		{
			JsonElement element = JsonParser.parseString(text);
			// Text that parses to a bare value, such as "42" or "true", gives false.
			return element.isJsonObject() || element.isJsonArray();
		}
		catch(JsonSyntaxException e)
		{
			return false;
		}
	}

	public static void writeFile(File file, String content) throws IOException
	{
		// An existing file is overwritten; closing the writer at the end of the block flushes the
		// text to disk.
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF8))
		{
			writer.write(content);
		}
	}
}
