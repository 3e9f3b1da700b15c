/*
 * Fetches a URL with a plain GET and parses the whole body as one JSON object, closing the stream
 * and the connection whether or not it succeeds.
 */
package com.telralor.tga.shared.classes;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a JSON object over HTTP.
 */
public class JsonParser
{
	/**
	 * GETs the url and parses the answer. A failed fetch or parse gives an empty object, so the
	 * callers' look-ups fail as JSONException (Weather shows no rows) instead of crashing.
	 */
	public JSONObject getJSONFromUrl(String url)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// An HTTP error status makes getInputStream throw, so error pages also end as the
			// empty object.
			try (InputStream in = conn.getInputStream())
			{
				// The body must be a JSON object; a top-level array fails to parse and also gives
				// the empty object.
				return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
			finally
			{
				conn.disconnect();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return new JSONObject();
		}
	}
}
