// Stand-in for the Google Maps Android API v2 (not served by any registry here): a marker on the
// map. Showing its info window asks the map's InfoWindowAdapter for the view, as the real map
// does, and keeps it in GoogleMap.infoWindow.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public class Marker
{
	private final GoogleMap map;
	public final LatLng position;
	public final String title;
	public final String snippet;
	public final BitmapDescriptor icon;

	public Marker(GoogleMap map, MarkerOptions options)
	{
		this.map = map;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	public LatLng getPosition()
	{
		return position;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSnippet()
	{
		return snippet;
	}

	/** The adapter's whole window first, else its contents; no adapter, no view. */
	public void showInfoWindow()
	{
		View view = null;
		if (map.infoWindowAdapter != null)
		{
			view = map.infoWindowAdapter.getInfoWindow(this);
			if (view == null)
				view = map.infoWindowAdapter.getInfoContents(this);
		}
		map.infoWindowMarker = this;
		// When both adapter calls return null the view stays null, where the real map shows its
		// default window.
		map.infoWindow = view;
	}

	public boolean isInfoWindowShown()
	{
		return map.infoWindowMarker == this;
	}
}
