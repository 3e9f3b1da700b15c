/*
 * Holds the app-wide state in static fields, with the helpers every screen calls. The town screens
 * fill the town, settings and service fields before other screens read them. Screens are opened by
 * setting a current field, such as CurrentTownItem or currentTrail, and then starting the screen
 * that reads it. The update flags link the update prompt, Preferences and clsUpdater, and
 * refreshFavourites and refreshConsumer reload state from the SettingsID file.
 */
package com.telralor.tga.shared.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.telralor.tga.shared.activities.AboutThisApp;
import com.telralor.tga.shared.activities.AlternateItemView;
import com.telralor.tga.shared.activities.Preferences;
import com.telralor.tga.shared.activities.TrailsInfo;
import com.telralor.tga.shared.activities.VouchersList;
import com.telralor.tga.shared.activities.Weather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State and helpers shared by every screen. The town screens set the values in their onCreate.
 */
public class clsShared
{
	// The town and app
	public static int TownID;
	public static int AppID;
	public static String TownName;
	/**
	 * Name of the preferences file that every screen opens in private mode.
	 */
	public static String SettingsID;
	/**
	 * Also the prefix of the web page extra key, PackageName + ".url".
	 */
	public static String PackageName;
	public static double CenterLatitude;
	public static double CenterLongitude;
	public static int DefaultTextColour;
	public static int DefaultTextShadowColour;
	public static float bottomSpeed;
	public static int ScreenWidth;
	public static int ScreenHeight;
	/**
	 * Screen classes chosen by the town app. Toolbar and map taps start them, so they must be set
	 * before those taps.
	 */
	public static Class<?> MapClass;
	public static Class<?> HomeClass;
	public static Class<?> EventsClass;

	// Services
	public static volatile clsDBase TGA_DBase;
	/**
	 * Must be set before startPolingTimer, which registers it with its own LocationManager.
	 */
	public static clsLocListener LocListener;
	/**
	 * Used only when Sounds is on.
	 */
	public static Vibrator Vib;

	// Settings (read back by getSettings)
	public static boolean Sounds;
	public static boolean NearestMe;
	public static boolean AIView;
	public static boolean WebExt;
	public static boolean UseMiles;
	public static boolean UseDegreesC;
	public static boolean UseDriving;
	public static boolean requireRegister;
	public static boolean declinedRegister;
	public static String consumerName;
	public static String consumerEmail;

	// What the user is looking at
	public static String currentSection;
	public static String currentCategory;
	public static int currentTrail;
	public static String currentWebTitle;
	public static clsTownItem CurrentTownItem;
	/**
	 * Folder of downloaded images; AlternateItemView adds the image name and ".jpg" to it.
	 */
	public static String dataPath;

	// Update state: isAutoUpdateOpen while the prompt or the updater runs, inUpdate from the
	// prompt until the update ends or is declined.
	public static boolean isAutoUpdateOpen;
	public static boolean inUpdate;
	/**
	 * Set by wsAdapter.getUpdateData.
	 */
	public static boolean updateFailed;

	/**
	 * refreshFavourites replaces this list with a new one rather than clearing it, so a reference
	 * kept from before still holds the old entries.
	 */
	public static ArrayList<clsFavItem> myFavourites = new ArrayList<clsFavItem>();
	public static ArrayList<clsSimpleCategory> Categories = new ArrayList<clsSimpleCategory>();
	public static ArrayList<clsSimpleCategory> TownCategories = new ArrayList<clsSimpleCategory>();

	/**
	 * The app's resource id of the given name and type ("id", "layout", "drawable", "string"),
	 * 0 when there is none.
	 */
	public static int getResourceID(Context ctx, String name, String type)
	{
		// getIdentifier looks names up at run time, such as "btnHome" of type "id", so a misspelt
		// name gives 0 rather than a compile error.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	/**
	 * Wires the toolbar of the screen's layout as Home wires its own. Tab 0, 2, 3 or 5 is drawn
	 * highlighted (Home, Weather, Offers, About) and its button only vibrates. A layout without
	 * the toolbar throws NullPointerException.
	 */
	public static void initGlobalToolbar(final Activity activity, int tab)
	{
		String[] buttons = { "btnSettings", "btnHome", "btnWeather", "btnOffers", "btnAbout" };
		String[] icons = { "", "home", "weather", "offers", "about" };
		// tabs[i] is the tab number of button i. The settings button's -1 is not one of the screen
		// tabs, so it is never highlighted.
		int[] tabs = { -1, 0, 2, 3, 5 };

		for (int i = 0; i < buttons.length; i++)
		{
			Button btn = (Button) activity.findViewById(getResourceID(activity, buttons[i], "id"));
			// The listener gets the button index 0 to 4, not the tab number: Weather is button 2
			// and tab 2, but About is button 4 and tab 5.
			final int which = i;
			final boolean current = (tabs[i] == tab);
			if (current)
			{
				// Tab 3 highlights btnOffers with "ic_tab_offers_blue". A missing drawable keeps
				// the old icon, but the text is still coloured.
				int rID = getResourceID(activity, "ic_tab_" + icons[i] + "_blue", "drawable");
				if (rID != 0)
					btn.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(rID), null, null);
				btn.setTextColor(Color.parseColor("#FF00AEEF"));
			}
			btn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					//Vibrate if required
					if (Sounds) Vib.vibrate(40);
					// A tap on the current screen's own button vibrates but opens nothing.
					if (!current) toolbarClicked(activity, which);
				}
			});
		}
	}

	private static void toolbarClicked(Activity activity, int which)
	{
		// Index 1 starts HomeClass, which the town screen must have set.
		Class<?> target = null;
		switch (which)
		{
			case 0:
				target = Preferences.class;
				break;
			case 1:
				target = HomeClass;
				break;
			case 2:
				FlurryAgent.logEvent("Weather");
				target = Weather.class;
				break;
			case 3:
				// Network request required?
				if (!amIOnline(activity))
				{
					// When offline, Offers shows the network dialog and opens nothing, and no
					// event is logged.
					requestNetwork(activity, true);
					return;
				}
				FlurryAgent.logEvent("Offers");
				target = VouchersList.class;
				break;
			case 4:
				FlurryAgent.logEvent("About");
				target = AboutThisApp.class;
				break;
		}
		activity.startActivity(new Intent(activity, target));
	}

	public static boolean amIOnline(Context ctx)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// offline; a network that is still connecting also counts as offline.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * Asks the user to turn on a network, with a way to the network settings. forContent is true
	 * when the request is for online content (offers, web pages), false when it is for the map.
	 */
	public static void requestNetwork(final Activity activity, boolean forContent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("No Network Connection");
		builder.setMessage("An internet connection is needed to show " + (forContent ? "this content" : "the map")
				+ ". Please turn on mobile data or Wi-Fi.");
		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		// Cancel has no listener and only closes the dialog.
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	/**
	 * An OK message; the listener (may be null) runs on OK.
	 */
	public static void showOKMessage(Activity activity, String title, String msg, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("OK", listener).show();
	}

	/**
	 * The Yes/No update prompt. It marks isAutoUpdateOpen and inUpdate; it cannot be cancelled, and
	 * the callers' listeners clear them. Yes leaves inUpdate set: the update it starts (or
	 * Preferences' onResume, which Home's Yes opens) runs while it is set, and clsUpdater clears
	 * it at the end. No clears both.
	 */
	public static void showAutoUpdate(Activity activity, String title, String msg,
			DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no)
	{
		// The flags are set before the dialog shows, so callers see the prompt as open straight
		// away.
		isAutoUpdateOpen = true;
		inUpdate = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Back cannot dismiss the dialog, so one of the two listeners always runs and can clear
		// the flags.
		builder.setCancelable(false);
		builder.setPositiveButton("Yes", yes);
		builder.setNegativeButton("No", no);
		builder.show();
	}

	public static void showWebPage(Activity activity, String address, String title)
	{
		// The field Categories hides the class of that name here.
		com.telralor.tga.shared.activities.Categories.showWebPage(activity, address, title);
	}

	/**
	 * Opens the trail stop numbered n (see TrailsInfo).
	 */
	public static void showTrails(Activity activity, int n)
	{
		// The field is set before the screen starts, so the new screen can read it when it opens.
		currentTrail = n;
		activity.startActivity(new Intent(activity, TrailsInfo.class));
	}

	/**
	 * Opens the item's details. The flag (every caller passes true) is not used.
	 */
	public static void showInfoBox(Activity activity, clsTownItem item, boolean flag)
	{
		// Same order as showTrails: AlternateItemView reads CurrentTownItem in its onCreate.
		CurrentTownItem = item;
		activity.startActivity(new Intent(activity, AlternateItemView.class));
	}

	/**
	 * Index of the first item from start whose name contains text, ignoring case; -1 when none.
	 * The last two parameters (every caller passes null and true) are not used.
	 */
	public static int findInList(ArrayList<clsTownItem> items, int start, String text, Object unused, boolean flag)
	{
		// Both sides are lower-cased in the default locale. With names "Abbey", "Bakery", "Bank"
		// and text "BA", start 0 gives 1, start 2 gives 2 and start 3 gives -1, so passing the
		// last match plus one finds the next one.
		String find = text.toLowerCase();
		for (int i = start; i < items.size(); i++)
		{
			if (items.get(i).get_name().toLowerCase().contains(find)) return i;
		}
		return -1;
	}

	public static boolean catNameNotAdded(ArrayList<String> names, String name)
	{
		// Case matters, so "Cafes" and "cafes" count as different names.
		return !names.contains(name);
	}

	public static void addFlurryVoucherEvent(clsVoucher voucher)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("Title", voucher.get_title());
		params.put("Business", voucher.get_itemName());
		// Logs one "Voucher Viewed" event per call, with the voucher's title and business as
		// parameters.
		FlurryAgent.logEvent("Voucher Viewed", params);
	}

	/**
	 * The address's position in microdegrees, (-1,-1) when it is not found. Callers run it off
	 * the UI thread.
	 */
	public static GeoPoint getLLFromAddress(String address)
	{
		try
		{
			// Asks for at most one match. Any exception from the geocoder also ends in (-1,-1).
			List<Address> found = new Geocoder(clsGeoStuff.ctx).getFromLocationName(address, 1);
			// Latitude 52.123456 becomes 52123456; rounding stops floating-point error from giving
			// 52123455.
			if (!found.isEmpty())
				return new GeoPoint((int) Math.round(found.get(0).getLatitude() * 1E6),
						(int) Math.round(found.get(0).getLongitude() * 1E6));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return new GeoPoint(-1, -1);
	}

	/**
	 * Loads the favourites AlternateItemView saves: key "Favourites", entries
	 * "appID,itemID,sectionID,categoryID" separated by ";".
	 */
	public static void refreshFavourites(SharedPreferences prefs)
	{
		myFavourites = new ArrayList<clsFavItem>();
		// An empty preference splits to one empty entry, which has one part and is skipped.
		// "3,12,1,4;3,15,2,7" gives two favourites.
		for (String entry : prefs.getString("Favourites", "").split(";"))
		{
			String[] f = entry.split(",");
			// Entries without exactly four parts are skipped; a part that is not a number makes
			// parseInt throw.
			if (f.length == 4)
			{
				myFavourites.add(new clsFavItem(Integer.parseInt(f[0]), Integer.parseInt(f[1]),
						Integer.parseInt(f[2]), Integer.parseInt(f[3])));
			}
		}
	}

	/**
	 * Loads the name and e-mail Register saves.
	 */
	public static void refreshConsumer(SharedPreferences prefs)
	{
		// Gives empty strings when the user never saved, so callers need no null check.
		consumerName = prefs.getString("ConsumerName", "");
		consumerEmail = prefs.getString("ConsumerEmail", "");
	}

	/**
	 * Keeps clsGeoStuff.MyLocation current from the GPS and network providers, starting from
	 * their last known fix, so distances work before the map is opened.
	 */
	public static void startPolingTimer(Activity activity)
	{
		LocationManager lm = LocListener.locMan;
		// The GPS fix is preferred, and the network fix is used only when GPS has none. With
		// neither, MyLocation keeps its old value.
		Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null) clsGeoStuff.MyLocation = last;

		// Both providers feed the same listener, so MyLocation holds whichever fix came last.
		// Updates come at most every 30 s and after a 10 m move, from LocListener's fields.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, LocListener.gpsUpdateInterval, LocListener.gpsMoveInterval, LocListener);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LocListener.gpsUpdateInterval, LocListener.gpsMoveInterval, LocListener);
	}
}
