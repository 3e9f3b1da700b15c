// Stand-in for the Google Maps Android API v2 (com.google.android.gms.maps), which no registry here
// serves. Only the members the app calls. It draws nothing: it keeps the markers, lines, camera and
// map type in fields so the app runs and tests can read them.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap
{
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	/** Builds a marker's info window view, or returns null for the default one. */
	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	/** The last camera position moved to, and the last bounds framed. */
	public CameraPosition cameraPosition;
	public LatLngBounds cameraBounds;
	public int mapType = MAP_TYPE_NORMAL;
	public boolean myLocationEnabled;
	public InfoWindowAdapter infoWindowAdapter;
	/** The marker whose info window is shown (one at a time) and its view. */
	public Marker infoWindowMarker;
	public View infoWindow;
	private final UiSettings uiSettings = new UiSettings();

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options)
	{
		Polyline line = new Polyline(options);
		polylines.add(line);
		return line;
	}

	/** Removes every marker and line, and so the shown info window. */
	public void clear()
	{
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindow = null;
	}

	/** No animation: the camera is where the update puts it at once. */
	public void animateCamera(CameraUpdate update)
	{
		// A bounds update leaves cameraPosition as it was, and a position update leaves
		// cameraBounds, so both can hold values at once. The real map has one camera, and it
		// throws on a bounds update before the map has been laid out.
		if (update.position != null)
			cameraPosition = update.position;
		else
			cameraBounds = update.bounds;
	}

	public void setMapType(int type)
	{
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		myLocationEnabled = enabled;
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
		infoWindowAdapter = adapter;
	}

	/** Nothing is drawn, so there is no projection from positions to screen points. */
	public Projection getProjection()
	{
		return null;
	}
}
