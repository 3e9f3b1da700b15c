package ie.velvozo.southholland.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telralor.tga.shared.activities.Athlone_Web;
import com.telralor.tga.shared.activities.VouchersList;
import com.telralor.tga.shared.classes.clsDBase;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.R;


import org.junit.Test;
import org.robolectric.Robolectric;

/** A town's screen, its web links and the settings Home reads. */
public class HomeSubTest extends AppTestBase
{
	private static final int[] TOWNS = {100, 178, 185, 186, 187, 188, 189};
	private static final int[] TITLES = {R.string.home_sub_title_1, R.string.home_sub_title_2, R.string.home_sub_title_3,
			R.string.home_sub_title_4, R.string.home_sub_title_5, R.string.home_sub_title_6, R.string.home_sub_title_7};
	private static final int[] BANNERS = {R.drawable.home_banner, R.drawable.crowland, R.drawable.donington,
			R.drawable.holbeach, R.drawable.longsutton, R.drawable.spalding, R.drawable.suttonbridge};

	@Test
	public void eachTownRowOpensItsScreenAndLoadsItsItems()
	{
		Home home = startHome();
		for (int i = 0; i < TOWNS.length; i++)
		{
			row(home, R.id.tlSections, i).performClick();
			Intent next = shadowOf(home).peekNextStartedActivity();
			assertEquals(TOWNS[i], next.getIntExtra("town", 0));
			clsDBase before = clsShared.TGA_DBase;
			Home_Sub town = follow(home, Home_Sub.class);

			assertEquals(home.getString(TITLES[i]), ((TextView) town.findViewById(R.id.lblTemp)).getText().toString());
			assertEquals(BANNERS[i], shadowOf(town.findViewById(R.id.placeholder).getBackground()).getCreatedFromResId());
			TableLayout rows = (TableLayout) town.findViewById(R.id.tlSections);
			assertEquals(14, rows.getChildCount());
			assertEquals(R.drawable.home_search, imageOf(rows.getChildAt(12), R.id.SectionImage));

			waitFor(() -> clsShared.TGA_DBase != before && !startupRunning(), 10000);
			final int townID = TOWNS[i];
			assertFalse(itemsOf(clsShared.TGA_DBase, townID).isEmpty());
			for (clsTownItem item : itemsOf(clsShared.TGA_DBase, townID))
				assertTrue(townID == 100 || item.get_appID() == townID);
		}
	}

	@Test
	public void townSettingsAreReadFromHomesFile()
	{
		prefs().edit().putBoolean("Sounds", false).putBoolean("WebExt", true).commit();
		startTown(188);
		assertFalse(clsShared.Sounds);
		assertTrue(clsShared.WebExt);
	}

	@Test
	public void whatsOnGoesOutToTheCouncilPage()
	{
		Home_Sub town = startTown(188);
		row(town, R.id.tlSections, 0).performClick();
		Intent out = shadowOf(town).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://www.sholland.gov.uk/article/3395/Whats-On", out.getDataString());
	}

	@Test
	public void webAddressesKeepTheirCaseOnTheOtherScreens()
	{
		String page = "http://www.spaldingvoice.co.uk/News/Town-Centre?Id=AB";
		Activity[] screens = {startHome(), Robolectric.buildActivity(Home_Sub_2.class).setup().get(),
				Robolectric.buildActivity(VouchersList.class).setup().get()};
		for (Activity screen : screens)
		{
			screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
			assertEquals(page, shadowOf(screen).getNextStartedActivity().getStringExtra(clsShared.PackageName + ".url"));
		}
	}

	@Test
	public void newsRowsOpenInTheAppOrOutsideWithWebExt()
	{
		Home home = startHome();
		row(home, R.id.tlSections, 7).performClick();
		Home_Sub_2 news = follow(home, Home_Sub_2.class);
		row(news, R.id.tlSections, 0).performClick();
		Athlone_Web web = follow(news, Athlone_Web.class);
		assertEquals("http://www.spaldingvoice.co.uk", web.getIntent().getStringExtra(clsShared.PackageName + ".url"));
		assertEquals("Local News", clsShared.currentWebTitle);

		clsShared.WebExt = true;
		row(news, R.id.tlSections, 1).performClick();
		Intent out = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://www.spaldingtoday.co.uk/", out.getDataString());
	}

	@Test
	public void homeReadsDistanceTemperatureDirectionAndSoundSettings()
	{
		prefs().edit().putString("Distances", "K").putString("Temperatures", "F").putString("Directions", "D")
				.putBoolean("Sounds", false).commit();
		org.robolectric.android.controller.ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		waitFor(() -> clsShared.TGA_DBase != null && !clsShared.TGA_DBase.allItems.isEmpty(), 15000);
		assertFalse(clsShared.UseMiles);
		assertFalse(clsShared.UseDegreesC);
		assertTrue(clsShared.UseDriving);
		assertFalse(clsShared.Sounds);

		prefs().edit().putString("Distances", "M").putString("Temperatures", "C").putString("Directions", "W")
				.putBoolean("Sounds", true).commit();
		home.pause().resume();
		assertTrue(clsShared.UseMiles);
		assertTrue(clsShared.UseDegreesC);
		assertFalse(clsShared.UseDriving);
		assertTrue(clsShared.Sounds);
	}
}
