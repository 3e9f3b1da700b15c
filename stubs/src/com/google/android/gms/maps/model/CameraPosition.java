// Stand-in for the Google Maps Android API v2 (not served by any registry here): where the camera
// looks and how close.
package com.google.android.gms.maps.model;

public class CameraPosition
{
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder
	{
		private LatLng target;
		private float zoom;

		public Builder target(LatLng location)
		{
			target = location;
			return this;
		}

		public Builder zoom(float value)
		{
			zoom = value;
			return this;
		}

		public CameraPosition build()
		{
			return new CameraPosition(target, zoom);
		}
	}
}
