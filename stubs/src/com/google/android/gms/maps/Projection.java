// Stand-in for the Google Maps Android API v2 (not served by any registry here): turns a position
// into a screen point. The stand-in map draws nothing, so it has none (GoogleMap.getProjection).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public interface Projection
{
	Point toScreenLocation(LatLng location);
}
