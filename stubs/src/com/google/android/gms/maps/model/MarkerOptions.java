// Stand-in for the Google Maps Android API v2 (not served by any registry here): what a new marker
// looks like, set in a chain.
package com.google.android.gms.maps.model;

public class MarkerOptions
{
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng value)
	{
		position = value;
		return this;
	}

	public MarkerOptions title(String value)
	{
		title = value;
		return this;
	}

	public MarkerOptions snippet(String value)
	{
		snippet = value;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor value)
	{
		icon = value;
		return this;
	}
}
