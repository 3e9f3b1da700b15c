/*
 * Drives the app from Home through the About button and opens each section in turn. It checks each
 * row's label, that the opened AboutItem titles itself with that label, and that every section's
 * text is non-empty and different from the others.
 */
package com.telralor.tga.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TableLayout;
import android.widget.TextView;

import com.telralor.tga.shared.R;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.activities.Home;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** About's six rows each open AboutItem with that section. */
public class AboutTest extends AppTestBase
{
	@Test
	public void eachAboutRowOpensItsSection()
	{
		Home home = startHome();
		home.findViewById(R.id.btnAbout).performClick();
		AboutThisApp about = follow(home, AboutThisApp.class);
		String[] names = {"About the App", "About Townapps", "Contact Us", "Privacy Policy", "Disclaimer", "Links to Other Sites"};
		// Expects twelve children for six names, so each named row comes with one more child in
		// the table.
		assertEquals(names.length * 2, ((TableLayout) about.findViewById(R.id.tlAbouts)).getChildCount());
		Set<String> texts = new HashSet<String>();
		for (int i = 0; i < names.length; i++)
		{
			assertEquals(names[i], ((TextView) row(about, R.id.tlAbouts, i).findViewById(R.id.AboutName)).getText().toString());
			row(about, R.id.tlAbouts, i).performClick();
			AboutItem item = follow(about, AboutItem.class);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.top_title)).getText().toString());
			String text = ((TextView) item.findViewById(R.id.txtAboutText)).getText().toString();
			assertFalse(text.isEmpty());
			texts.add(text);
		}
		// Six distinct texts in the set means no two sections share the same body text.
		assertEquals(names.length, texts.size());
	}
}
