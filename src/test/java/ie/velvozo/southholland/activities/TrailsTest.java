package ie.velvozo.southholland.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.activities.TrailsInfo;
import com.telralor.tga.shared.classes.clsGeoStuffv2;
import com.telralor.tga.shared.classes.clsShared;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A town's heritage trail, its map, a stop's page and directions to a stop. */
public class TrailsTest extends AppTestBase
{
	/** The trail list of the town, its one row tapped. */
	private static TrailsList tapTrail(int town)
	{
		clsShared.TownID = town;
		TrailsList list = Robolectric.buildActivity(TrailsList.class).setup().get();
		assertEquals("Heritage Trail", ((TextView) row(list, R.id.tlSections, 0).findViewById(R.id.SectionName)).getText().toString());
		row(list, R.id.tlSections, 0).performClick();
		return list;
	}

	private static MapMainv2 trailMap(Activity list)
	{
		MapMainv2 map = follow(list, MapMainv2.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
		return map;
	}

	/** The stop's marker has its title, and its info button opens that stop's page. */
	private static void assertStopOpens(MapMainv2 map, int index, String title, String town, int stop, int image)
	{
		Marker marker = clsGeoStuffv2.gmap.markers.get(index);
		assertEquals(title, marker.getTitle());
		tapInfoButton(map, marker, R.id.btn_info);
		TrailsInfo page = follow(map, TrailsInfo.class);
		assertEquals(title, ((TextView) page.findViewById(R.id.lblAItemName)).getText().toString());
		assertEquals(town, ((TextView) page.findViewById(R.id.lblAIAddress)).getText().toString());
		assertEquals(title + " is stop " + stop + " on the " + town + " heritage trail.",
				((TextView) page.findViewById(R.id.lblAIInfo)).getText().toString());
		assertEquals(image, shadowOf(((ImageView) page.findViewById(R.id.imgItem)).getDrawable()).getCreatedFromResId());
	}

	/** Taps the stop's directions button; returns the route drawn, which ends at the stop's marker. */
	private static List<LatLng> assertRouteEndsAt(MapMainv2 map, Marker stop)
	{
		int drawn = clsGeoStuffv2.gmap.polylines.size();
		tapInfoButton(map, stop, R.id.btn_directions);
		waitFor(() -> clsGeoStuffv2.gmap.polylines.size() > drawn, 10000);
		List<LatLng> route = clsGeoStuffv2.gmap.polylines.get(drawn).points;
		assertEquals(stop.getPosition().latitude, route.get(route.size() - 1).latitude, 1e-6);
		assertEquals(stop.getPosition().longitude, route.get(route.size() - 1).longitude, 1e-6);
		return route;
	}

	private static void deviceAt(double latitude, double longitude)
	{
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void trailMapShowsNumberedStopsAStopOpensItsPageAndDirectionsLeadThere()
	{
		deviceAt(51.0850, -2.5200);
		startHome();
		MapMainv2 map = trailMap(tapTrail(165));

		List<Marker> stops = clsGeoStuffv2.gmap.markers;
		assertEquals(17, stops.size());
		Marker pines = stops.get(4);
		assertEquals(R.drawable.trail_orange_05, pines.icon.resourceId);
		assertStopOpens(map, 4, "The Pines", "Castle Cary", 5, R.drawable.cc_trail_five);

		List<LatLng> route = assertRouteEndsAt(map, pines);
		assertEquals(51.0850, route.get(0).latitude, 1e-6);
		assertEquals(-2.5200, route.get(0).longitude, 1e-6);
	}

	@Test
	public void eachTrailTownOpensItsOwnTrailAndOtherTownsHaveNone()
	{
		deviceAt(50.9290, -2.9130);
		startHome();
		int[] towns = {165, 167, 168, 169, 171};
		String[] types = {"castle cary trails", "crewkerne trails", "ilminster trails", "langport trails", "somerton trails"};
		for (int i = 0; i < towns.length; i++)
			assertEquals(types[i], shadowOf(tapTrail(towns[i])).getNextStartedActivity().getStringExtra("type"));
		clsShared.TownID = 178;
		assertEquals(0, ((TableLayout) Robolectric.buildActivity(TrailsList.class).setup().get().findViewById(R.id.tlSections)).getChildCount());

		// Ilminster's stop 23 (the map's "Greenflyde School") opens page 323.
		MapMainv2 map = trailMap(tapTrail(168));
		assertEquals(24, clsGeoStuffv2.gmap.markers.size());
		assertStopOpens(map, 22, "Greenflyde School", "Ilminster", 23, R.drawable.il_trail_twentythree);
		assertStopOpens(map, 20, "Market Square Central", "Ilminster", 21, R.drawable.il_trail_twentyone);

		// A title that Castle Cary's trail uses too opens this town's stop, and directions lead to it.
		assertStopOpens(map, 7, "The Triangle", "Ilminster", 8, R.drawable.il_trail_eight);
		assertRouteEndsAt(map, clsGeoStuffv2.gmap.markers.get(7));
		map = trailMap(tapTrail(169));
		assertStopOpens(map, 12, "All Saints Church", "Langport", 13, R.drawable.lp_trail_thirteen);
		assertRouteEndsAt(map, clsGeoStuffv2.gmap.markers.get(12));
	}
}
