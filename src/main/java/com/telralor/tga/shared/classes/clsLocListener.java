/*
 * Location listener that stores each fix in clsGeoStuff.MyLocation. startPolingTimer registers it
 * and reads its interval fields.
 */
package com.telralor.tga.shared.classes;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Receives the location fixes and keeps clsGeoStuff.MyLocation current. clsGeoStuff.ctx must be
 * set before one is made.
 */
public class clsLocListener implements LocationListener
{
	/**
	 * This runs when the object is made, so a null clsGeoStuff.ctx at that point throws
	 * NullPointerException.
	 */
	public LocationManager locMan = (LocationManager) clsGeoStuff.ctx.getSystemService(Context.LOCATION_SERVICE);
	// At most one fix every 30 s, and only after a move of 10 m.
	public long gpsUpdateInterval = 30000;
	/**
	 * Both values are passed to every requestLocationUpdates call in startPolingTimer.
	 */
	public float gpsMoveInterval = 10;

	public void onLocationChanged(Location location)
	{
		clsGeoStuff.MyLocation = location;
	}
}
