/*
 * Exercises MapMainv2 through the app's own screens: once for a single item opened from
 * AlternateItemView, and once for a category opened from Businesses. The Geocoder shadow decides
 * whether an unplaced item can be found, and clsGeoStuffv2.gmap records the markers, camera,
 * polylines and info window the map produced. Tests read the items that startHome loads into
 * clsShared.TGA_DBase and set the shared clsShared fields that the screens read.
 */
package com.telralor.tga.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telralor.tga.shared.classes.clsGeoStuff;
import com.telralor.tga.shared.classes.clsGeoStuffv2;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** An item on the map (type "info") and a category on the map (type "allInCat"). */
@Config(shadows = MapMainv2Test.FoundAddress.class)
public class MapMainv2Test extends AppTestBase
{
	/** The device's geocoder: finds every address at found, or nothing while it is null. */
	@Implements(Geocoder.class)
	public static class FoundAddress
	{
		/**
		 * Static so the test can set the result before the activity asks. found is cleared before
		 * each test, while asked keeps the last query.
		 */
		static Address found;
		static String asked;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max)
		{
			asked = name;
			// The max argument is ignored: at most one address is ever returned.
			return found == null ? Collections.<Address>emptyList() : Collections.singletonList(found);
		}
	}

	@Before
	public void noFixYet()
	{
		// Without this, an address set by one test would place items in the next one.
		FoundAddress.found = null;
	}

	private static clsTownItem item(String guid)
	{
		for (clsTownItem i : clsShared.TGA_DBase.allItems)
			if (i.get_guid().equals(guid)) return i;
		// The message names the missing guid, so a change in the test data shows up clearly.
		throw new AssertionError(guid);
	}

	/** AlternateItemView's "show on map", after the map's zoom task has run. */
	private MapMainv2 showOnMap(clsTownItem shown)
	{
		// Set before the activity is built so the view shows this item.
		clsShared.CurrentTownItem = shown;
		AlternateItemView view = Robolectric.buildActivity(AlternateItemView.class).setup().get();
		view.findViewById(R.id.cmdShowOnMap).performClick();
		MapMainv2 map = follow(view, MapMainv2.class);
		// Waits up to 5000 ms for the latest dialog to close, which marks the end of the map's
		// zoom task.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
		return map;
	}

	private static void assertAt(double lat, double lon, LatLng at)
	{
		// Coordinates are compared to within 1e-6 degrees.
		assertEquals(lat, at.latitude, 1e-6);
		assertEquals(lon, at.longitude, 1e-6);
	}

	@Test
	public void itemShowsItsMarkerDrawsTheRouteAndItsInfoButtonOpensIt()
	{
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.7801);
		here.setLongitude(0.1103);
		// Gives the device a last known fix before Home starts, which is what makes the directions
		// button visible later; the geocoder test leaves it unset.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		startHome();
		MapMainv2 map = showOnMap(item("sh-187-08"));

		assertEquals(1, clsGeoStuffv2.gmap.markers.size());
		Marker marker = clsGeoStuffv2.gmap.markers.get(0);
		assertEquals("The Old Vicarage Hotel", marker.getTitle());
		assertEquals("30 Church Lane\nLong Sutton\nLincolnshire\nPE12 4HJ", marker.getSnippet());
		assertAt(52.7896, 0.1266, marker.getPosition());
		// The camera is centred on the single marker.
		assertAt(52.7896, 0.1266, clsGeoStuffv2.gmap.cameraPosition.target);

		// The directions server's walking route: device, corner, item.
		View getDir = map.findViewById(R.id.cmdGetDir);
		assertEquals(View.VISIBLE, getDir.getVisibility());
		getDir.performClick();
		// Waits up to 10 s for the route polyline to appear.
		waitFor(() -> !clsGeoStuffv2.gmap.polylines.isEmpty(), 10000);
		List<LatLng> route = clsGeoStuffv2.gmap.polylines.get(0).points;
		// Three points means two steps: the first step's start (the device), then each step's end,
		// with the item last.
		assertEquals(3, route.size());
		assertAt(52.7801, 0.1103, route.get(0));
		assertAt(52.7896, 0.1266, route.get(2));

		tapInfoButton(map, marker, R.id.btn_info);
		assertEquals(AlternateItemView.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void itemWithoutAPositionIsPlacedByTheGeocoderAndSaved()
	{
		startHome();
		FoundAddress.found = new Address(Locale.UK);
		FoundAddress.found.setLatitude(52.7865);
		FoundAddress.found.setLongitude(0.1231);
		clsTownItem motors = item("sh-187-09");
		MapMainv2 map = showOnMap(motors);

		// The geocoder is asked with the address parts joined by bare commas.
		assertEquals("34 Market Street,Long Sutton,Lincolnshire,PE12 5LN", FoundAddress.asked);
		assertEquals(1, clsGeoStuffv2.gmap.markers.size());
		assertEquals("Fenland Motors", clsGeoStuffv2.gmap.markers.get(0).getTitle());
		assertAt(52.7865, 0.1231, clsGeoStuffv2.gmap.markers.get(0).getPosition());
		// The found position is written into the in-memory item, and the next check reads it back
		// from the database, proving it was saved.
		assertAt(52.7865, 0.1231, new LatLng(motors.get_latitude(), motors.get_longitude()));
		clsTownItem saved = clsShared.TGA_DBase.getTGItem("sh-187-09");
		assertAt(52.7865, 0.1231, new LatLng(saved.get_latitude(), saved.get_longitude()));

		// Without a device location there are no directions.
		assertEquals(View.INVISIBLE, map.findViewById(R.id.cmdGetDir).getVisibility());
		clsGeoStuffv2.gmap.markers.get(0).showInfoWindow();
		// With no device location, the info window hides its directions button entirely (GONE).
		assertEquals(View.GONE, clsGeoStuffv2.gmap.infoWindow.findViewById(R.id.btn_directions).getVisibility());
	}

	@Test
	public void categoryShowsAMarkerForEachPlacedItemAndTheInfoButtonOpensThatItem()
	{
		startHome();
		// TownID, section and category together pick which list Businesses shows.
		clsShared.TownID = 100;
		clsShared.currentSection = "5";
		clsShared.currentCategory = "Garages";
		Businesses list = Robolectric.buildActivity(Businesses.class).setup().get();
		list.findViewById(R.id.btnMap).performClick();
		MapMainv2 map = follow(list, MapMainv2.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);

		// Fenland Motors is at -1,-1 and the geocoder finds nothing: it gets no marker.
		List<String> titles = new ArrayList<String>();
		for (Marker m : clsGeoStuffv2.gmap.markers) titles.add(m.getTitle());
		// Sorted because the order of the markers is not relied on.
		Collections.sort(titles);
		assertEquals(List.of("Bridge Garage", "Crowland Motors", "Marsh Road Garage"), titles);

		// Uses whichever marker is second, then checks that the item opened is the one whose title
		// that marker shows.
		tapInfoButton(map, clsGeoStuffv2.gmap.markers.get(1), R.id.btn_info);
		assertEquals(AlternateItemView.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals(clsGeoStuffv2.gmap.markers.get(1).getTitle(), clsShared.CurrentTownItem.get_name());
	}
}
