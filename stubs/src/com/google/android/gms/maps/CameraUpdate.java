// Stand-in for the Google Maps Android API v2 (not served by any registry here): a camera move,
// either to a position or framing bounds with padding in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate
{
	public final CameraPosition position;
	public final LatLngBounds bounds;
	public final int padding;

	CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding)
	{
		this.position = position;
		this.bounds = bounds;
		this.padding = padding;
	}
}
