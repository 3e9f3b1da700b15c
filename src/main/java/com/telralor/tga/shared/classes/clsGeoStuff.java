/*
 * Holds the device's latest position and turns it into distances to items. clsLocListener and
 * startPolingTimer write MyLocation. getDistances measures to an item in metres, and
 * getDistanceBetween formats that as miles or kilometres.
 */
package com.telralor.tga.shared.classes;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.TextView;

/**
 * The device's position and the distances from it to the items.
 */
public class clsGeoStuff
{
	// The application context, set by the town screens.
	public static Context ctx;
	// The latest fix, kept by clsLocListener; null until there is one.
	public static Location MyLocation;

	/**
	 * Writes the distance to the item, e.g. "1.2 miles" or "1.9 km"; empty when either position
	 * is unknown.
	 */
	public static void getDistanceBetween(Activity activity, clsTownItem item, TextView textView, boolean useMiles)
	{
		Float metres = getDistances(activity, item);
		// The comparison unboxes the Float. Here 1931 m gives 1931 / 1609.344 = "1.2 miles", or
		// "1.9 km". String.format uses the default locale, so the decimal mark may be a comma.
		if (metres == Float.MAX_VALUE)
			textView.setText("");
		else if (useMiles)
			textView.setText(String.format("%.1f miles", metres / 1609.344f));
		else
			textView.setText(String.format("%.1f km", metres / 1000f));
	}

	/**
	 * The distance in metres to the item, for sorting. With no fix, or the item at -1,-1 or 0,0,
	 * it is Float.MAX_VALUE, so unknown distances sort last.
	 */
	public static Float getDistances(Activity activity, clsTownItem item)
	{
		double lat = item.get_latitude();
		double lon = item.get_longitude();
		if (MyLocation == null || (lat == -1 && lon == -1) || (lat == 0 && lon == 0))
			return Float.MAX_VALUE;

		float[] result = new float[1];
		// distanceBetween writes the distance in metres into result[0].
		Location.distanceBetween(MyLocation.getLatitude(), MyLocation.getLongitude(), lat, lon, result);
		return result[0];
	}
}
