/*
 * Passes the URL to the system with ACTION_VIEW. If no installed app can open it, startActivity
 * throws ActivityNotFoundException.
 */
package com.telralor.tga.shared.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens documents (e.g. PDFs) with the system's viewer.
 */
public class clsDocManager
{
	public static void getDocument(String url, Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
