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

/** J14: a town's heritage trail, its map, a stop's page and directions to a stop. */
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

	private static void assertStopPage(TrailsInfo page, String title, String town, String description, int image)
	{
		assertEquals(title, ((TextView) page.findViewById(R.id.lblAItemName)).getText().toString());
		assertEquals(town, ((TextView) page.findViewById(R.id.lblAIAddress)).getText().toString());
		assertEquals(description, ((TextView) page.findViewById(R.id.lblAIInfo)).getText().toString());
		assertEquals(image, shadowOf(((ImageView) page.findViewById(R.id.imgItem)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void trailMapShowsNumberedStopsAStopOpensItsPageAndDirectionsLeadThere()
	{
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.0850);
		here.setLongitude(-2.5200);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		startHome();
		MapMainv2 map = trailMap(tapTrail(165));

		List<Marker> stops = clsGeoStuffv2.gmap.markers;
		assertEquals(17, stops.size());
		Marker pines = stops.get(4);
		assertEquals("The Pines", pines.getTitle());
		assertEquals(R.drawable.trail_orange_05, pines.icon.resourceId);

		tapInfoButton(map, pines, R.id.btn_info);
		assertStopPage(follow(map, TrailsInfo.class), "The Pines", "Castle Cary",
				"The Pines is stop 5 on the Castle Cary heritage trail.", R.drawable.cc_trail_five);

		tapInfoButton(map, pines, R.id.btn_directions);
		waitFor(() -> !clsGeoStuffv2.gmap.polylines.isEmpty(), 10000);
		List<LatLng> route = clsGeoStuffv2.gmap.polylines.get(0).points;
		assertEquals(51.0850, route.get(0).latitude, 1e-6);
		assertEquals(-2.5200, route.get(0).longitude, 1e-6);
		assertEquals(pines.getPosition().latitude, route.get(route.size() - 1).latitude, 1e-6);
		assertEquals(pines.getPosition().longitude, route.get(route.size() - 1).longitude, 1e-6);
	}

	@Test
	public void eachTrailTownOpensItsOwnTrailAndOtherTownsHaveNone()
	{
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
		Marker school = clsGeoStuffv2.gmap.markers.get(22);
		assertEquals("Greenflyde School", school.getTitle());
		tapInfoButton(map, school, R.id.btn_info);
		assertStopPage(follow(map, TrailsInfo.class), "Greenflyde School", "Ilminster",
				"Greenflyde School is stop 23 on the Ilminster heritage trail.", R.drawable.il_trail_twentythree);
	}
}
