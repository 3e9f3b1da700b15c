// Stand-in for the Google Maps Android API v2 (not served by any registry here): what a new line
// looks like, set in a chain.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions
{
	final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Defaults are 0, not Maps' 10 and black.
	 */
	float width;
	int color;

	public PolylineOptions add(LatLng point)
	{
		points.add(point);
		return this;
	}

	public PolylineOptions width(float value)
	{
		width = value;
		return this;
	}

	public PolylineOptions color(int value)
	{
		color = value;
		return this;
	}
}
