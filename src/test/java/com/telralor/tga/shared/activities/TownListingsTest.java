/*
 * Drives the listing screens end to end under Robolectric. Each test starts Home through
 * AppTestBase, taps a row of Home's table to reach Home_Sub and waits until that screen's startup
 * task has swapped in a new database. It then taps section or category rows into Categories,
 * Businesses, AlternateItemView or AtoZv3 and reads the rows back. openTown and openSection hold
 * that path. follow builds each next screen from the Intent the last tap left, so every tap must
 * come before its follow. tableRows and texts skip the divider views between table rows, so row
 * indexes in the assertions count real rows only.
 */
package com.telralor.tga.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telralor.tga.shared.classes.clsDBase;
import com.telralor.tga.shared.classes.clsFavItem;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.R;
import ie.velvozo.southholland.activities.Home;
import ie.velvozo.southholland.activities.Home_Sub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Categories, businesses, an item's details and the A-Z search, from Home's town rows. */
public class TownListingsTest extends AppTestBase
{
	@Test
	public void eachSectionListsItsCategoriesOnceWithTheirCounts()
	{
		// Home row 5 opens the town whose five sections are walked below.
		Home_Sub spalding = openTown(5);
		String[] titles = {"What to Do", "Where to Eat", "Where to Shop", "Where to Stay", "Services"};
		String[][] categories = {
				{"Attractions 1 entry", "Museums 1 entry", "Parks & Gardens 1 entry"},
				{"Pubs 1 entry", "Restaurants 4 entries"},
				{"Clothing 1 entry", "Farm Shops 1 entry", "Gifts 1 entry"},
				{"Bed & Breakfast 1 entry", "Hotels 1 entry"},
				{"Hairdressers 1 entry", "Vets 1 entry"}};
		// Section rows start at 1, so section - 1 turns the row number into an index of titles and
		// categories.
		for (int section = 1; section <= 5; section++)
		{
			// row doubles the index to skip dividers, so section 3 taps child 6 of tlSections.
			row(spalding, R.id.tlSections, section).performClick();
			// follow consumes the Intent this click left on Home_Sub's shadow, so the next pass
			// sees only its own click.
			Categories screen = follow(spalding, Categories.class);
			assertEquals(titles[section - 1], text(screen, R.id.top_title));
			// texts joins each row's name and count with a space, e.g. "Restaurants" and "4
			// entries" give "Restaurants 4 entries".
			assertEquals(Arrays.asList(categories[section - 1]), texts(screen, R.id.tlCategories, R.id.CategoryName, R.id.CategoryCount));
		}
	}

	@Test
	public void allTownsCountEveryTownsItems()
	{
		// Home row 0 gives the view whose counts span every town's items.
		Home_Sub all = openTown(0);
		// Section row 4 is "Where to Stay", as the first test's titles show.
		row(all, R.id.tlSections, 4).performClick();
		Categories screen = follow(all, Categories.class);
		// Item 21 is both a pub and a B&B: it counts here once.
		assertEquals(Arrays.asList("Bed & Breakfast 3 entries", "Caravan Parks 1 entry", "Hotels 3 entries"),
				texts(screen, R.id.tlCategories, R.id.CategoryName, R.id.CategoryCount));
	}

	@Test
	public void businessesListGoldFirstThenTheNearest()
	{
		// The "Distances" value "K" gives the kilometre texts asserted below; it is committed
		// before any screen reads it.
		prefs().edit().putString("Distances", "K").commit();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.78);
		here.setLongitude(-0.1518);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow hands back this fix as the last known GPS location, the point the distances
		// below are measured from.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Home row 5, section 2 is "Where to Eat", per the first test's titles.
		Categories eat = openSection(5, 2);
		categoryRow(eat, "Restaurants").performClick();
		Businesses screen = follow(eat, Businesses.class);

		assertEquals("Restaurants", text(screen, R.id.top_title));
		// Gold in list order although The Olive Tree is nearer; then Noodle House before Station Diner by distance.
		assertEquals(Arrays.asList("Bella Cucina 1.0 km", "The Olive Tree 0.7 km", "Noodle House 0.8 km", "Station Diner 1.2 km"),
				texts(screen, R.id.tlBusinesses, R.id.BusinessName, R.id.BusinessDistance));
		// tableRows drops dividers, so get(2) is the third business, which has no picture and
		// shows the placeholder drawable.
		List<TableRow> rows = tableRows(screen, R.id.tlBusinesses);
		assertEquals(R.drawable.placeholder, imageOf(rows.get(2), R.id.BusinessImage));
		assertEquals(R.drawable.item_1, imageOf(rows.get(0), R.id.BusinessImage));

		// The fourth row opens AlternateItemView for that business.
		rows.get(3).performClick();
		AlternateItemView item = follow(screen, AlternateItemView.class);
		assertEquals("Station Diner", text(item, R.id.lblAItemName));
	}

	@Test
	public void anItemShowsItsDetailsAndActions()
	{
		Categories eat = openSection(5, 2);
		// Pubs has one entry, and its tap starts AlternateItemView straight from Categories;
		// follow fails if Businesses is started instead.
		categoryRow(eat, "Pubs").performClick();
		AlternateItemView item = follow(eat, AlternateItemView.class);

		assertEquals("The White Horse", text(item, R.id.lblAItemName));
		assertEquals("30 Churchgate, Spalding, Lincolnshire, PE11 5HJ", text(item, R.id.lblAIAddress));
		assertEquals("A riverside pub with food all day.", text(item, R.id.lblAIInfo));
		// imageOf takes a View, so the image is found under the item screen's decor view.
		assertEquals(R.drawable.item_1, imageOf(item.getWindow().getDecorView(), R.id.imgItem));
		// No Facebook or Twitter page: hidden.
		assertEquals(View.GONE, item.findViewById(R.id.ibFB).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.ibTW).getVisibility());

		// Each tap leaves one Intent on the shadow, and getNextStartedActivity removes it, so each
		// later call reads the next action's Intent.
		item.findViewById(R.id.lblPhone).performClick();
		Intent dial = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01632 960045", dial.getDataString());
		item.findViewById(R.id.lblWebsite).performClick();
		Intent page = shadowOf(item).getNextStartedActivity();
		// The website opens inside the app in Athlone_Web, with the address in the extra keyed by
		// clsShared.PackageName plus ".url".
		assertEquals(Athlone_Web.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.thewhitehorse.example", page.getStringExtra(clsShared.PackageName + ".url"));
		item.findViewById(R.id.lblEmail).performClick();
		Intent mail = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:info@thewhitehorse.example", mail.getDataString());
		item.findViewById(R.id.cmdShowOnMap).performClick();
		Intent map = shadowOf(item).getNextStartedActivity();
		assertEquals(MapMainv2.class.getName(), map.getComponent().getClassName());
		assertEquals("info", map.getStringExtra("type"));

		// The first tap stores the favourite; clearing myFavourites before refreshFavourites shows
		// the entry is read back from the preferences and not left over in memory.
		item.findViewById(R.id.cmd_Favorites).performClick();
		clsShared.myFavourites = new ArrayList<clsFavItem>();
		clsShared.refreshFavourites(prefs());
		assertEquals(1, clsShared.myFavourites.size());
		clsFavItem fav = clsShared.myFavourites.get(0);
		// The getters give app, item, section and category ids in that order.
		assertEquals(Arrays.asList(188, 45, 2, 6), Arrays.asList(fav.get_appID(), fav.get_itemID(), fav.get_sectionID(), fav.get_categoryID()));
		// A second tap removes the favourite, so the refreshed list is empty.
		item.findViewById(R.id.cmd_Favorites).performClick();
		clsShared.refreshFavourites(prefs());
		assertTrue(clsShared.myFavourites.isEmpty());

		// cmd_Done finishes the item screen.
		item.findViewById(R.id.cmd_Done).performClick();
		assertTrue(item.isFinishing());
	}

	@Test
	public void searchFiltersByNameAndTheIndexJumpsToALetter()
	{
		Home_Sub spalding = openTown(5);
		row(spalding, R.id.tlSections, 6).performClick();
		AtoZv3 screen = follow(spalding, AtoZv3.class);
		// Idling the main looper lets work posted during startup fill the list before it is
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(15, list.getAdapter().getCount());

		// The side index holds one TextView per first letter found in the list, in alphabetical
		// order.
		LinearLayout index = (LinearLayout) screen.findViewById(R.id.sideIndex);
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < index.getChildCount(); i++)
			letters.add(((TextView) index.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("B", "C", "F", "N", "P", "R", "S", "T", "W"), letters);
		// Child 6 is "S"; the list selects position 7, the first name under S.
		index.getChildAt(6).performClick();
		assertEquals(7, list.getSelectedItemPosition());
		assertEquals("Smart Cuts Barbers", ((clsTownItem) list.getAdapter().getItem(7)).get_name());

		((EditText) screen.findViewById(R.id.search)).setText("Ho");
		// The adapter is read again after the text change. "Ho" matches anywhere in a name and in
		// any case, e.g. "Noodle House" and the "Shop" in "Fenview Farm Shop".
		ListAdapter shown = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < shown.getCount(); i++)
			names.add(((clsTownItem) shown.getItem(i)).get_name());
		assertEquals(Arrays.asList("Fenview Farm Shop", "Noodle House", "Spalding Shoe Shop", "The White Horse", "Welland Hotel"), names);

		// getView builds the row for the fourth filtered item; clicking it opens that item.
		shown.getView(3, null, list).performClick();
		AlternateItemView item = follow(screen, AlternateItemView.class);
		assertEquals("The White Horse", text(item, R.id.lblAItemName));

		// A town with no item list (a trail town) opens an empty search with no side index.
		clsShared.TownID = 165;
		// AtoZv3 is built without an Intent, so it takes the town from clsShared.TownID set just
		// above.
		AtoZv3 empty = Robolectric.buildActivity(AtoZv3.class).setup().get();
		// Idle again so any posted loading has run before the empty list and index are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) empty.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(0, ((LinearLayout) empty.findViewById(R.id.sideIndex)).getChildCount());
	}

	/** Home_Sub of Home's row, once its own startup task has reloaded the database. */
	private Home_Sub openTown(int homeRow)
	{
		Home home = startHome();
		row(home, R.id.tlSections, homeRow).performClick();
		// The database before the tap. Home_Sub's startup task replaces clsShared.TGA_DBase, so a
		// different object plus no live $StartupTask thread means the town's items are in place.
		clsDBase homes = clsShared.TGA_DBase;
		Home_Sub town = follow(home, Home_Sub.class);
		waitFor(() -> clsShared.TGA_DBase != homes && !startupRunning(), 10000);
		return town;
	}

	/**
	 * Opens the town on Home row homeRow, taps its section row and returns the Categories that tap
	 * started.
	 */
	private Categories openSection(int homeRow, int section)
	{
		Home_Sub town = openTown(homeRow);
		row(town, R.id.tlSections, section).performClick();
		return follow(town, Categories.class);
	}

	/**
	 * Matches the name text exactly and fails the test with an AssertionError when no row has it.
	 */
	private static View categoryRow(Categories screen, String name)
	{
		for (TableRow row : tableRows(screen, R.id.tlCategories))
			if (((TextView) row.findViewById(R.id.CategoryName)).getText().toString().equals(name)) return row;
		throw new AssertionError("no row " + name);
	}

	/** The rows of a table (the dividers between them are plain views). */
	private static List<TableRow> tableRows(Activity screen, int table)
	{
		List<TableRow> rows = new ArrayList<TableRow>();
		TableLayout layout = (TableLayout) screen.findViewById(table);
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof TableRow) rows.add((TableRow) layout.getChildAt(i));
		return rows;
	}

	/** Each row's two texts, joined by a space. */
	private static List<String> texts(Activity screen, int table, int first, int second)
	{
		List<String> texts = new ArrayList<String>();
		for (TableRow row : tableRows(screen, table))
			texts.add(((TextView) row.findViewById(first)).getText() + " " + ((TextView) row.findViewById(second)).getText());
		return texts;
	}
}
