/*
 * Builds the settings screen in code on the SettingsID preferences file, and starts a pending
 * update when the screen comes to the front. Each row is a checkbox or a choice list, and add()
 * gives it the key and default the app reads with. The updater is kept in a static field, shared
 * with the static cancel listener, so a new screen instance can see whether an update is still
 * running.
 */
package com.telralor.tga.shared.activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsUpdater;

/**
 * The settings screen, on the SettingsID file that the screens' getSettings and autoUpdate read.
 * Home's update prompt opens it with inUpdate set, and onResume then runs the update.
 */
public class Preferences extends PreferenceActivity {

	/**
	 * Null until the first update; after that it holds the last updater, finished or not.
	 */
	private static clsUpdater _updater;

	private static View.OnClickListener cancelUpdate_Click = new View.OnClickListener() {
		public void onClick(View v) {
			clsShared.Vib.vibrate(40);
			// A cancel tap before any update has run does nothing.
			if (_updater != null) _updater.cancelMe();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any preference is created, so they all read and write the SettingsID file.
		getPreferenceManager().setSharedPreferencesName(clsShared.SettingsID);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

		// Defaults are the ones getSettings and autoUpdate read with
		add(screen, new CheckBoxPreference(this), "NearestMe", "Nearest Me", true);
		add(screen, new CheckBoxPreference(this), "AIView", "Item View", true);
		add(screen, new CheckBoxPreference(this), "Sounds", "Sounds and Vibration", true);
		add(screen, new CheckBoxPreference(this), "WebExt", "Open Web Pages in the Browser", false);
		add(screen, new CheckBoxPreference(this), "AutoUpdate", "Automatic Updates", true);
		// Entries and values are parallel arrays, so "Kilometres" is stored as "K". The default
		// must be one of the values.
		add(screen, list(new String[] { "Miles", "Kilometres" }, new String[] { "M", "K" }), "Distances", "Distances", "M");
		add(screen, list(new String[] { "Celsius", "Fahrenheit" }, new String[] { "C", "F" }), "Temperatures", "Temperatures", "C");
		add(screen, list(new String[] { "Walking", "Driving" }, new String[] { "W", "D" }), "Directions", "Directions", "W");
		setPreferenceScreen(screen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An update accepted on Home is made here, from the last check (else the database's
		// creation date); clsUpdater clears inUpdate when it ends.
		if (clsShared.inUpdate && (_updater == null || _updater.getStatus() == AsyncTask.Status.FINISHED)) {
			// Reached only when no updater is pending or running, so coming back to the screen
			// during an update does not start a second one.
			SharedPreferences prefs = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);
			// The first update, before any check date has been stored, runs from the database's
			// creation date.
			String dateLastChecked = prefs.getString("lastUpdateCheck", clsShared.TGA_DBase.getDateCreated());
			// A new clsUpdater is made each time because an AsyncTask can run only once.
			_updater = new clsUpdater(this, cancelUpdate_Click);
			_updater.execute(new String[] { dateLastChecked });
		}
	}

	private ListPreference list(String[] names, String[] values) {
		ListPreference pref = new ListPreference(this);
		pref.setEntries(names);
		pref.setEntryValues(values);
		return pref;
	}

	// The key and default are set before the preference joins the screen, which stores the default.
	// A choice dialog takes its row's title.
	private void add(PreferenceScreen screen, Preference pref, String key, String title, Object defaultValue) {
		pref.setKey(key);
		pref.setTitle(title);
		if (pref instanceof ListPreference) ((ListPreference) pref).setDialogTitle(title);
		pref.setDefaultValue(defaultValue);
		screen.addPreference(pref);
	}
}
