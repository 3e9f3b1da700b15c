// Stand-in for the Google Maps Android API v2 (not served by any registry here): a line drawn
// through points in order.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline
{
	public final List<LatLng> points;
	public final float width;
	public final int color;

	public Polyline(PolylineOptions options)
	{
		points = new ArrayList<LatLng>(options.points);
		width = options.width;
		color = options.color;
	}
}
