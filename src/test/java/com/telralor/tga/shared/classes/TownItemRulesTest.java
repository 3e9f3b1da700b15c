/*
 * Tests the data rules behind the listings directly on clsDBase, clsTownItem and clsGeoStuff, with
 * no screens. Each test opens a new clsDBase on the application and calls the loaders it needs.
 * getAllItems must run before allItems is checked, and getAllAZItems builds allAZItems for the
 * town it is given. The cursor test compares the open-cursor records that Robolectric's CloseGuard
 * shadow keeps before and after a run of queries. The distance test sets clsGeoStuff.MyLocation
 * itself, because the distance methods read it.
 */
package com.telralor.tga.shared.classes;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import ie.velvozo.southholland.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** The rules under the listings: an item's address and type, the A-Z grouping, distance order. */
public class TownItemRulesTest extends AppTestBase
{
	@Test
	public void addressSkipsEmptyPartsAndTypeFollowsTheSection()
	{
		clsDBase db = new clsDBase(RuntimeEnvironment.getApplication());
		db.openDatabase(null);
		db.getAllItems();
		// Indexed by section id, so an item in section 2 must have the type named food.
		String[] types = {"", "about", "food", "shopping", "travel", "services"};
		for (clsTownItem item : db.allItems)
		{
			assertEquals(types[item.get_sectionID()], item.get_type().name());
			if (item.get_ID() == 36)
				assertEquals("34 Market Street, Long Sutton, Lincolnshire, PE12 5LN", item.getAddress(", "));
		}
		// getAllItems also fills allTransports: seven items, all in section 4.
		assertEquals(7, db.allTransports.size());
		for (clsTownItem item : db.allTransports)
			assertEquals(4, item.get_sectionID());

		// A new item has no address parts; with address1 null, only town and post code are joined
		// by the separator.
		clsTownItem item = new clsTownItem();
		assertEquals("", item.getAddress(","));
		item.set_address1(null);
		item.set_town("Spalding");
		item.set_postCode("PE11 2PQ");
		assertEquals("Spalding\nPE11 2PQ", item.getAddress("\n"));
	}

	/** The cursors still open, as Robolectric's CloseGuard shadow records them. */
	private static long openCursors()
	{
		return ShadowCloseGuard.getErrors().stream().filter(e -> String.valueOf(e.getMessage()).contains("AbstractCursor")).count();
	}

	@Test
	public void everyQueryClosesItsCursor()
	{
		clsDBase db = new clsDBase(RuntimeEnvironment.getApplication());
		db.openDatabase(null);
		// A baseline, because records from earlier tests stay in the shadow's list.
		long open = openCursors();
		db.getAllItems();
		db.getAllCrowlandItems();
		db.getAllDoningtonItems();
		db.getAllHolbeachItems();
		db.getAllLongSuttonItems();
		db.getAllSpaldingItems();
		db.getAllSuttonBridgeItems();
		// The guid matches no row, so removeItem and updateItem run their queries without touching
		// data.
		clsTownItem_v2 unknown = new clsTownItem_v2();
		unknown.set_guid("sh-000-00");
		db.removeItem(unknown);
		db.updateItem(unknown);
		// getFavouriteItems goes by myFavourites: one favourite for app 188 gives one item.
		clsShared.myFavourites = new ArrayList<clsFavItem>(List.of(new clsFavItem(188, 47, 3, 9)));
		assertEquals(1, db.getFavouriteItems(188).size());
		assertEquals(open, openCursors());
	}

	@Test
	public void azItemsHoldEachItemOfTheTownOnceByName()
	{
		clsDBase db = new clsDBase(RuntimeEnvironment.getApplication());
		db.openDatabase(null);
		db.getAllItems();
		db.getAllAZItems(0);
		// 60 rows: item 21 is linked twice.
		assertEquals(60, db.allItems.size());
		// getAllAZItems keeps each item once, so the 60 rows give 59 entries.
		assertEquals(59, db.allAZItems.size());

		// Only town 186's items, sorted by name.
		db.getAllAZItems(186);
		assertEquals(Arrays.asList("Fenland Play Barn", "Golden Dragon Takeaway", "Holbeach Art Gallery", "Holbeach Bowls Club",
				"Holbeach Garden Centre", "Holbeach Law Partners", "Marsh Road Garage", "Spice Garden", "The Riverside Inn",
				"Tulip Fashions"), names(db.allAZItems));

		// A name starting with a digit sorts after the letters.
		db.allAZItems.get(0).set_name("1st Play Barn");
		// Rebuilding after the rename sorts again, and the digit name moves from first to tenth of
		// ten.
		db.getAllAZItems(186);
		assertEquals("1st Play Barn", db.allAZItems.get(9).get_name());
	}

	@Test
	public void unknownPositionsSortLastWithNoDistanceText()
	{
		// (-1, -1) and (0, 0) are the unknown positions, which sort after near and far.
		clsTownItem near = at(52.7875, -0.1518), far = at(52.79, -0.16), unknown = at(-1, -1), none = at(0, 0);
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		// With no current location, getDistanceBetween writes an empty text.
		clsGeoStuff.MyLocation = null;
		clsGeoStuff.getDistanceBetween(null, near, text, true);
		assertEquals("", text.getText().toString());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.78);
		here.setLongitude(-0.1518);
		clsGeoStuff.MyLocation = here;
		List<clsTownItem> items = new ArrayList<clsTownItem>(Arrays.asList(unknown, far, none, near));
		// Items are ordered by the value getDistances returns for each one.
		Collections.sort(items, (a, b) -> clsGeoStuff.getDistances(null, a).compareTo(clsGeoStuff.getDistances(null, b)));
		assertEquals(Arrays.asList(near, far), items.subList(0, 2));
		clsGeoStuff.getDistanceBetween(null, near, text, true);
		// The flag picks miles when true and kilometres when false: the same gap reads 0.5 miles
		// and 0.8 km.
		assertEquals("0.5 miles", text.getText().toString());
		clsGeoStuff.getDistanceBetween(null, near, text, false);
		assertEquals("0.8 km", text.getText().toString());
		clsGeoStuff.getDistanceBetween(null, unknown, text, false);
		assertEquals("", text.getText().toString());
	}

	private static clsTownItem at(double latitude, double longitude)
	{
		clsTownItem item = new clsTownItem();
		item.set_latitude(latitude);
		item.set_longitude(longitude);
		return item;
	}

	private static List<String> names(List<clsTownItem> items)
	{
		List<String> names = new ArrayList<String>();
		for (clsTownItem item : items)
			names.add(item.get_name());
		return names;
	}
}
