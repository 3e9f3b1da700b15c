// Stand-in for the Flurry analytics SDK (com.flurry.android, not served by any registry here).
// Nothing is sent anywhere: logged event names are kept in a list so they can be seen.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent
{
	public static final List<String> events = new ArrayList<String>();

	/** No service to report to, so a session needs no start or end. */
	public static void onStartSession(Context context, String apiKey)
	{
	}

	public static void onEndSession(Context context)
	{
	}

	public static void logEvent(String eventId)
	{
		events.add(eventId);
	}

	/**
	 * Parameters are dropped here, unlike Flurry, which reports them with the event.
	 */
	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		events.add(eventId);
	}
}
