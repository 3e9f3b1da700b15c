// Stand-in for the Google Maps Android API v2 (not served by any registry here): the map's UI
// switches the app sets, kept in fields.
package com.google.android.gms.maps;

public class UiSettings
{
	public boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled)
	{
		myLocationButtonEnabled = enabled;
	}
}
