package nl.sybelix.common.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonHelper
{
	/**
	 * A Gson that reads and writes dates the way the API does.
	 */
	public Gson createGson()
	{
		return new GsonBuilder().registerTypeAdapter(Date.class, new ISODateSerializer()).create();
	}
}
