/*
 * Shows one about section, its title and body taken from a fixed table by the row number that
 * opened the screen; the Done button closes it. The extra is parsed and moved from 1-based to the
 * table's 0-based index, so the table's order must match AboutThisApp's rows.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsShared;

/**
 * Shows one about section. AboutThisApp sends its row number "1" to "6" as the String extra
 * About_ID; the titles are the ones its rows show.
 */
public class AboutItem extends Activity {

	/**
	 * Each row is {title, body}, and row n-1 serves About_ID n, so "4" gives the Privacy Policy. A
	 * new section needs a row here and a matching row number in AboutThisApp.
	 */
	private static final String[][] sections = {
		{ "About the App", "This guide lists places to visit, eat, shop and stay in the towns of South Holland, with maps, trails, weather and offers." },
		{ "About Townapps", "The makers of this guide build town guides that put local businesses, services and events in one place." },
		{ "Contact Us", "To add or correct a listing, contact the guide team through the guide's web site." },
		{ "Privacy Policy", "The app keeps your settings and favourites on this device. Your location is used only to show distances and directions." },
		{ "Disclaimer", "Listings are supplied by the businesses and may change. Please check details before you travel." },
		{ "Links to Other Sites", "Web pages opened from the guide belong to their owners, who are responsible for their content." }
	};

	private View.OnClickListener closeWindow = new View.OnClickListener() {
		public void onClick(View v) {
			if (clsShared.Sounds) clsShared.Vib.vibrate(40);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_item);
		findViewById(R.id.btnDone).setOnClickListener(closeWindow);

		// A missing About_ID makes parseInt throw, and a number outside 1 to 6 throws
		// ArrayIndexOutOfBoundsException, so the screen only opens with a valid row number.
		String[] section = sections[Integer.parseInt(getIntent().getStringExtra("About_ID")) - 1];
		((TextView) findViewById(R.id.top_title)).setText(section[0]);
		((TextView) findViewById(R.id.txtAboutText)).setText(section[1]);
	}
}
