// Stand-in for the Google Maps Android API v2 (not served by any registry here): a marker's image,
// either a drawable resource id or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor
{
	public final int resourceId;
	public final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap)
	{
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}
}
