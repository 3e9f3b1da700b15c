/*
 * init must supply the map before any touches arrive, and setMarkerWithInfoWindow must be called
 * each time a window is built. dispatchTouchEvent then measures the window, works out where the
 * map drew it on screen, and sends touches inside it, shifted into the window's own coordinates,
 * to the window view. Touches outside the window, or ones it leaves unhandled, reach the map as
 * usual.
 */
package com.telralor.tga.shared.misc;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;

/**
 * The layout around the map (map_relative_layout). The map shows a marker's info window as a
 * picture, so its buttons never see a touch: touches that fall on the shown window are handed to
 * the window's view here.
 */
public class MapWrapper extends RelativeLayout
{
	private GoogleMap map;
	/** The marker's height in pixels: the window sits this far above the marker's point. */
	private int bottomOffsetPixels;
	/**
	 * The marker and its window are replaced together and stay set until the next call, so a stale
	 * pair is ignored only through isInfoWindowShown.
	 */
	private Marker marker;
	private View infoWindow;

	public MapWrapper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void init(GoogleMap map, int bottomOffsetPixels)
	{
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	/** Called each time the map builds a marker's info window. */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow)
	{
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (marker != null && infoWindow != null && marker.isInfoWindowShown())
		{
			// The window has no parent, so it is measured and laid out here at its own size.
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			infoWindow.measure(unspecified, unspecified);
			int width = infoWindow.getMeasuredWidth();
			int height = infoWindow.getMeasuredHeight();
			infoWindow.layout(0, 0, width, height);

			// The window is centred above the marker's point. Without a projection (a map that
			// draws nothing) it is taken to sit at the top centre.
			int left = (getWidth() - width) / 2;
			int top = 0;
			Projection projection = map.getProjection();
			if (projection != null)
			{
				Point point = projection.toScreenLocation(marker.getPosition());
				// Example: with the marker at screen (300,500), a 200×100 window and an offset of
				// 40, left = 200 and top = 360. A touch at (250,400) then becomes (50,40) inside
				// the window.
				left = point.x - width / 2;
				top = point.y - height - bottomOffsetPixels;
			}

			float x = ev.getX() - left;
			float y = ev.getY() - top;
			if (x >= 0 && x < width && y >= 0 && y < height)
			{
				// A copy is shifted so the original event still reaches the map unchanged. The
				// copy is recycled straight away because it is not kept.
				MotionEvent copy = MotionEvent.obtain(ev);
				copy.offsetLocation(-left, -top);
				boolean handled = infoWindow.dispatchTouchEvent(copy);
				copy.recycle();
				// If the window does not handle the touch, it falls through to the map, so panning
				// that starts over the window still works.
				if (handled)
				{
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
