package com.telralor.tga.shared.extenders;

import android.app.Activity;

/**
 * The Activity base of the app's screens.
 */
public class exActivity extends Activity
{
}
