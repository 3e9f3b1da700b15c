/*
 * Opens Settings from Home, checks the value stored for every key when the screen opens, then
 * changes three of them through the UI. It then returns to Home and checks that Sounds off stops
 * the vibration and that Weather shows Fahrenheit and km/h.
 */
package com.telralor.tga.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsShared;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.activities.Home;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings edits the keys that Home's getSettings reads back on resume. */
public class PreferencesTest extends AppTestBase
{
	@Test
	public void settingsEditTheKeysHomeReadsBackOnResume()
	{
		Home home = startHome();
		home.findViewById(R.id.btnSettings).performClick();
		Preferences settings = follow(home, Preferences.class);
		// Drains pending main-thread work so the preference screen has finished storing its
		// defaults before the values are read.
		shadowOf(Looper.getMainLooper()).idle();

		// Opening the screen stores every key with the default getSettings and autoUpdate read.
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("NearestMe", true);
		expected.put("AIView", true);
		expected.put("Sounds", true);
		expected.put("WebExt", false);
		expected.put("AutoUpdate", false);
		expected.put("Distances", "M");
		expected.put("Temperatures", "C");
		expected.put("Directions", "W");
		// Home reads settings from this preferences name, so the screen must write to the same
		// file.
		assertEquals(clsShared.SettingsID, settings.getPreferenceManager().getSharedPreferencesName());
		// Map equality also compares value types, so a stored "true" string would not match
		// Boolean true.
		assertEquals(expected, prefs().getAll());

		click(settings, "Sounds");
		// Choices count from 0, so choice 1 moves Distances from "M" to "K" and Temperatures from
		// "C" to "F".
		choose(settings, "Distances", 1);
		choose(settings, "Temperatures", 1);
		expected.put("Sounds", false);
		expected.put("Distances", "K");
		expected.put("Temperatures", "F");
		assertEquals(expected, prefs().getAll());

		// Back on Home: Sounds off stops the vibration, kilometres and Fahrenheit show in Weather.
		home.onResume();
		// Runs delayed main-thread work due within one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		home.findViewById(R.id.btnHome).performClick();
		assertFalse(shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		home.findViewById(R.id.btnWeather).performClick();
		Weather weather = follow(home, Weather.class);
		// Waits up to 10 s for the weather table to be filled with 14 children.
		waitFor(() -> ((TableLayout) weather.findViewById(R.id.tlWeather)).getChildCount() == 14, 10000);
		assertEquals("57℉", text(row(weather, R.id.tlWeather, 0), R.id.WeatherMax));
		assertEquals("43℉", text(row(weather, R.id.tlWeather, 0), R.id.WeatherMin));
		// The first row shows the temperatures in Fahrenheit and the wind speed in kilometres per
		// hour.
		assertEquals("3 km/h", text(row(weather, R.id.tlWeather, 0), R.id.WindSpeed));
	}

	/** Taps the preference's row in the settings list. */
	private static void click(Preferences settings, String key)
	{
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		// Clicks every row whose key matches. If no row matches, nothing is clicked, and choose's
		// title check then fails.
		for (int i = 0; i < adapter.getCount(); i++)
			if (key.equals(((Preference) adapter.getItem(i)).getKey()))
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list preference's row and the choice in its dialog, which bears the row's title. */
	private static void choose(Preferences settings, String key, int choice)
	{
		click(settings, key);
		// Confirms the dialog opened for this preference, which relies on each list preference's
		// title being the same as its key.
		assertEquals(key, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		// Lets the dialog close and the choice be stored before the next step reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
