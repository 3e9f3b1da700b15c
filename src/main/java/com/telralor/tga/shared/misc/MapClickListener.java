/*
 * Turns raw touches into a confirmed tap. ACTION_DOWN arms the flag, and ACTION_UP fires only if
 * the flag is armed and the release lands inside the button. Both UP and CANCEL disarm it, so a
 * cancelled gesture never fires. Subclasses implement onClickConfirmed and always receive a null
 * marker.
 */
package com.telralor.tga.shared.misc;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Watches one button of a marker's info window (MapWrapper hands it the touches): a tap, that is
 * a press and a release still on the button, calls onClickConfirmed.
 */
public abstract class MapClickListener implements View.OnTouchListener
{
	private final View button;
	private boolean pressed = false;

	public MapClickListener(View button)
	{
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN :
				pressed = true;
				break;
			case MotionEvent.ACTION_UP :
				// Coordinates are treated as the button's own, from 0 up to its size. For a button
				// 120 wide, a release at x=130 is outside and nothing fires.
				boolean onButton = event.getX() >= 0 && event.getX() < button.getWidth()
						&& event.getY() >= 0 && event.getY() < button.getHeight();
				if (pressed && onButton)
				{
					// The map screen keeps the marker it built the window for (currentMarker),
					// so no marker is tracked here.
					onClickConfirmed(button, null);
				}
				pressed = false;
				break;
			case MotionEvent.ACTION_CANCEL :
				pressed = false;
				break;
		}
		// Not consumed, so the button still shows its own pressed state.
		return false;
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
