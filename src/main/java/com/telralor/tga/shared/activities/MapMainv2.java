package com.telralor.tga.shared.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsGeoStuff;
import com.telralor.tga.shared.classes.clsGeoStuffv2;
import com.telralor.tga.shared.classes.clsLocListener;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsSimpleCategory;
import com.telralor.tga.shared.classes.clsTownItem;
import com.telralor.tga.shared.misc.GetDirectionsAsyncTask;
import com.telralor.tga.shared.misc.MapClickListener;
import com.telralor.tga.shared.misc.MapWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Portrait-only activity whose main state lives in static fields, its own and other classes', so
 * currentMarker, the progress dialog and the cached location are shared by every instance.
 */
public class MapMainv2 extends FragmentActivity {
	/**
	 * Town whose category list the layers dialog offers when it is positive. onCreate replaces the
	 * -1 with the "town" extra, and Bundle.getInt yields 0 when that extra is absent, which
	 * selects the general category list instead.
	 */
	private int townID = -1;
	/**
	 * Lowercased category names passed to refreshLayers. It stays null until the layers dialog is
	 * confirmed or the "allInCat" mode fills it with a single category.
	 */
	private ArrayList<String> checkedCats;
	/**
	 * Previous lowercased search term and the index of its last match in clsGeoStuffv2.shownItems,
	 * kept so that repeated searches for the same text step on to the next match.
	 */
	private String _lastSearch = "";
	private int _lastIndex = 0;
	/**
	 * Fixed destination used by the getDirections button when clsShared.currentTrail is 1, in
	 * place of the current town item.
	 */
	private double castle_lat = 53.4230842;
	private double castle_lon = -7.9449167;
	/**
	 * True for the five trail types only; markerGetDirections then looks up the destination by
	 * marker title in its own table instead of searching shownItems.
	 */
	private boolean trail = false;
	
	/**
	 * Location service handle, fetched only when a direction request finds no cached location.
	 */
	private static LocationManager _locMan;

	/**
	 * True in the "info" mode, which tells markerGetDirections to route to
	 * clsShared.CurrentTownItem instead of searching shownItems by marker title; being public and
	 * static, the value outlives this instance.
	 */
	public static Boolean fromItem = false;
	
	/**
	 * Progress dialog shown in onCreate; mapProgressHandler dismisses it and sets it to null, so
	 * it must still be non-null when a handler message arrives.
	 */
	private static ProgressDialog _dlgProg;
	/**
	 * One inflated view reused as the info window contents for every marker; getInfoContents
	 * rewrites its title and snippet each time a window opens.
	 */
	private ViewGroup infoWindow;
	private TextView infoTitle;
	private TextView infoSnippet;
	private ImageButton infoButton_info;
	private ImageButton infoButton_dir;
	/**
	 * Touch listeners on the two info window buttons; each acts on currentMarker rather than on
	 * the marker argument it is given.
	 */
	private MapClickListener infoButtonListener;
	private MapClickListener dirButtonListener;
	
	/**
	 * Default shared preferences of the app; the layers dialog reads and writes a separate
	 * preferences file named by clsShared.SettingsID.
	 */
	private SharedPreferences prefs;
	/**
	 * Marker whose info window was built last. It is set in getInfoContents and read by both info
	 * window buttons, and is static, so all instances share it.
	 */
	private static Marker currentMarker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure to set the layout is only logged under the ERROR tag, and onCreate continues
		// with the view lookups below.
		try {
			// to use the fragment and its convenience, we must instead use the
			// layout that uses the fragment
			setContentView(R.layout.mapfragment);
		} catch (Exception e) {
			Log.d("ERROR", "ContentView");
		}

		// Creates the shared location listener only when none exists yet, so one made by an
		// earlier screen is reused; onResume and onStop use it for requesting and removing
		// updates.
		if (clsShared.LocListener == null) {
			clsShared.LocListener = new clsLocListener();
		}

		// get all the buttons setup
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Keeps the soft keyboard closed when the screen opens, even in modes where the search
		// field is visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Wires home, search and layers before the type-specific branches below decide which of
		// these controls stay visible.
		setupHomeAndSearch(true, true, false);

		// Map fragment and wrapper layout from mapfragment; createNewMapView receives the fragment
		// and runs before the first use of clsGeoStuffv2.gmap below.
		SupportMapFragment mapfrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		final MapWrapper mapwrapper = (MapWrapper) findViewById(R.id.map_relative_layout);
		clsGeoStuffv2.createNewMapView(this, mapfrag);

		// Inflated without a parent, because the map, not this screen's layout, shows it as info
		// window contents.
		infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.map_info, null);
		infoTitle = (TextView) infoWindow.findViewById(R.id.title);
		infoSnippet = (TextView) infoWindow.findViewById(R.id.snippet);
		infoButton_info = (ImageButton) infoWindow.findViewById(R.id.btn_info);
		// The second argument converts 59 dp to pixels with getPixelsFromDp: at density 2.0 that
		// is 59 * 2.0 + 0.5 = 118.5, truncated to 118.
		mapwrapper.init(clsGeoStuffv2.gmap, getPixelsFromDp(this, 59));
		
		// The map draws info window contents as a static image, so the buttons inside it receive
		// no clicks of their own; MapClickListener touch listeners are attached instead. This one
		// opens details for currentMarker through clsGeoStuffv2.getInfo.
		infoButtonListener = new MapClickListener(infoButton_info) {
			@Override
			protected void onClickConfirmed(View v, Marker marker)
			{
				clsGeoStuffv2.getInfo(currentMarker);
			}
		};
		infoButton_info.setOnTouchListener(infoButtonListener);
		
		// Hidden in the main, trail and info branches whenever clsGeoStuff.MyLocation is null, so
		// routes from an info window are offered only when a start point is known.
		infoButton_dir = (ImageButton) infoWindow.findViewById(R.id.btn_directions);
		
		// Routes from the current location to currentMarker through markerGetDirections.
		dirButtonListener = new MapClickListener(infoButton_dir) {
			@Override
			protected void onClickConfirmed(View v, Marker marker)
			{
				markerGetDirections(currentMarker);
			}
		};
		infoButton_dir.setOnTouchListener(dirButtonListener);
		// link up the laods of stuff to the map...and set functions

		clsGeoStuffv2.gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() 
		{
			// Returning null here keeps the map's default window frame and makes it call
			// getInfoContents for the inner view.
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				// Runs each time a marker's info window opens: the shared view is refilled,
				// currentMarker is updated for the two buttons, and mapwrapper is given this
				// marker and view before the view is returned.
				infoTitle.setText(marker.getTitle());
				infoSnippet.setText(marker.getSnippet());
				
				currentMarker = marker;
				
				mapwrapper.setMarkerWithInfoWindow(marker, infoWindow);

				return infoWindow;
			}
		});

		// First camera move to the shared centre; most branches below move again to their own
		// point. The third argument is the literal text "null", not a null reference.
		clsGeoStuffv2.zoomTo(clsShared.CenterLatitude, clsShared.CenterLongitude, "null");

		// Resource ids are resolved by name through clsShared.getResourceID rather than through
		// R.id, and every control in this file is found the same way.
		Button cmdGetDir = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
		cmdGetDir.setOnClickListener(getDirections);

		ImageButton cmdLayers;

		// The intent must carry extras with a "type" string; a missing value leaves which null,
		// and the equals calls below would throw.
		Bundle bundle = this.getIntent().getExtras();
		
		String which = bundle.getString("type");
		
		// Exactly these five type strings set trail. The match is exact and case sensitive, and
		// each of these values also has its own branch below that adds that trail's markers.
		if (which.equals("castle cary trails") || which.equals("crewkerne trails") || which.equals("ilminster trails") || which.equals("langport trails") || which.equals("somerton trails"))
		{
			trail = true;
		}
		else
		{
			trail = false;
		}

		townID = bundle.getInt("town");

		// Indeterminate dialog; each branch below schedules a timer task whose message to
		// mapProgressHandler dismisses it about one second later.
		_dlgProg = ProgressDialog.show(this, "", "One moment please...\nLoading the map can sometimes take time.\nPlease be patient.", true);

		// Main map: the search and layers controls are shown, and the refLayers timer later calls
		// refreshLayers with townID and checkedCats.
		if (which.equals("main")) {
			EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(this, "txtSearch", "id"));
			txtSearch.setVisibility(View.VISIBLE);

			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdSearch", "id"));
			cmdSearch.setVisibility(View.VISIBLE);

			cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdLayers", "id"));
			cmdLayers.setVisibility(View.VISIBLE);
			// Without a known location, the route button inside info windows is hidden; in both
			// cases refLayers runs after 1000 ms.
			if (clsGeoStuff.MyLocation == null) {
				infoButton_dir.setVisibility(View.GONE);

				// the timer dismisses the progress dialog
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
			} else {
				// With a location, cmdGetDir is hidden and its tag cleared, and setting fromItem
				// to false makes markerGetDirections look markers up in shownItems.
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
			}

			// Second zoom on the same centre, this time passing the type string instead of "null".
			clsGeoStuffv2.zoomTo(clsShared.CenterLatitude, clsShared.CenterLongitude, which);
		} 
		else if (which.equals("castle cary trails"))
		{
			// Titles and positions here must stay in step with the title table in
			// markerGetDirections: a title or position edited in one place only sends directions
			// to a wrong point, or to 0, 0. The icons are numbered drawables in trail order.
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.08958300, -2.51412500)).title("Market House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_01)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.08949800, -2.51384200)).title("George Hotel").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_02)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.08993700, -2.51068500)).title("Methodist Church").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_03)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.09021800, -2.51061600)).title("Ochiltree House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_04)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.09022400, -2.50937400)).title("The Pines").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_05)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.09221700, -2.51018400)).title("Cumnock Terrace").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_06)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.09315500, -2.51252600)).title("Ansford House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_07)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.09315200, -2.51246700)).title("Ansford Inn").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_08)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.09295900, -2.51279500)).title("Turnpike Toll House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_09)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.09246600, -2.51422000)).title("Playing Field").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_10)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.09433300, -2.51791800)).title("Saint Andrews Church").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_11)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.08958200, -2.51486400)).title("Round House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_12)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.08816900, -2.51508300)).title("The Triangle").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_13)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.08672000, -2.51648800)).title("All Saints Church").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_14)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.08666900, -2.51564600)).title("Castle Cary Primary School").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_15)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.08866900, -2.51300500)).title("Moat Garden").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_16)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.08859300, -2.51537600)).title("The Stones of Castle Cary").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_orange_17)));

			// Trail screens hide search and layers, so only the fixed markers above are shown.
			EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(this, "txtSearch", "id"));
			txtSearch.setVisibility(View.GONE);

			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdSearch", "id"));
			cmdSearch.setVisibility(View.GONE);

			cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdLayers", "id"));
			cmdLayers.setVisibility(View.GONE);
			
			// Both location cases hide cmdGetDir, clear its tag, set fromItem to false and
			// schedule refLayers after 1000 ms; a missing location also hides the info window
			// route button.
			if (clsGeoStuff.MyLocation == null) {
				infoButton_dir.setVisibility(View.GONE);
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
				
			} else {
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
			}

			
			// Centres on the first trail marker, using the same coordinates as its addMarker call.
			clsGeoStuffv2.zoomTo(51.08958300, -2.51412500, which);
		}
		else if (which.equals("crewkerne trails"))
		{
			// Same pattern as the previous trail: every title added here has a matching entry in
			// markerGetDirections.
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88517000, -2.79558300)).title("Crewkerne Town Hall").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_01)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88527400, -2.79404100)).title("Frederick Stringfellow Plaque").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_02)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88474000, -2.79542400)).title("Quicksilver Mail").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_03)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88554300, -2.79749100)).title("John Patch").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_04)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88541500, -2.79802700)).title("The Old Grammar School").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_05)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88496100, -2.79816800)).title("St Bartholomew's Church").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_06)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88533800, -2.79785100)).title("The Abbey").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_07)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88441800, -2.79611400)).title("NatWest Bank").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_08)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88378200, -2.79530700)).title("Falkland Square").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_09)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88298900, -2.79473700)).title("Birds Alms-houses").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_10)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.87886700, -2.79575700)).title("Severalls Park").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_11)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.87975200, -2.79472800)).title("Memorial Grounds").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_12)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.87881400, -2.79524900)).title("The Memorial").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_13)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.88375100, -2.79766000)).title("William Henry Ralph Reader CBE").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_green_15)));

			EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(this, "txtSearch", "id"));
			txtSearch.setVisibility(View.GONE);

			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdSearch", "id"));
			cmdSearch.setVisibility(View.GONE);

			cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdLayers", "id"));
			cmdLayers.setVisibility(View.GONE);
			
			// Same control and timer handling as the other trail branches.
			if (clsGeoStuff.MyLocation == null) {
				infoButton_dir.setVisibility(View.GONE);
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
				
			} else {
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
			}

			
			// Centres on this trail's first marker.
			clsGeoStuffv2.zoomTo(50.88517000, -2.79558300, which);
		}
		else if (which.equals("ilminster trails"))
		{
			// Twenty-four markers. The title "The Triangle" also appears on the first trail, which
			// is why markerGetDirections checks the town for that title.
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92636800, -2.91007200)).title("The Swan Inn").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_01)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92636000, -2.91019100)).title("The Mill").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_02)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92674700, -2.90949000)).title("East Street").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_03)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92678800, -2.90701500)).title("The Meeting House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_04)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92714400, -2.90637100)).title("The Ship Inn").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_05)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92708400, -2.90409700)).title("Dillington Gatehouses").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_06)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92839600, -2.91232100)).title("Strawberry Bank").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_07)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92823800, -2.91332700)).title("The Triangle").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_08)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92837500, -2.91526700)).title("The Methodist Church").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_09)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92804900, -2.91429000)).title("The Old Brewery Theatre").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_10)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92800000, -2.91200000)).title("Masonic Hall").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_11)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92738500, -2.91173200)).title("Court Barton").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_12)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92704300, -2.91171900)).title("The Minster").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_13)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92700000, -2.91170000)).title("Grammar School").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_14)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92697600, -2.91235300)).title("The Dolphin").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_15)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92662800, -2.91150100)).title("Dyers and the Plaza Cinema").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_16)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92691300, -2.91044800)).title("The George").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_17)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92752400, -2.91047700)).title("North Street School").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_18)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92686900, -2.90985100)).title("Cornhill").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_19)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92678200, -2.91044700)).title("Market Square").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_20)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92673700, -2.90979900)).title("Market Square Central").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_21)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92782200, -2.90890300)).title("The Butts").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_22)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92595300, -2.91212800)).title("Greenflyde School").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_23)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(50.92482800, -2.91098000)).title("The Reading Room").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_24)));

			EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(this, "txtSearch", "id"));
			txtSearch.setVisibility(View.GONE);

			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdSearch", "id"));
			cmdSearch.setVisibility(View.GONE);

			cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdLayers", "id"));
			cmdLayers.setVisibility(View.GONE);
			
			// Same control and timer handling as the other trail branches.
			if (clsGeoStuff.MyLocation == null) {
				infoButton_dir.setVisibility(View.GONE);
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
				
			} else {
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
			}
			
			// Centres on this trail's first marker.
			clsGeoStuffv2.zoomTo(50.92636800, -2.91007200, which);
		}
		else if (which.equals("langport trails"))
		{
			// Sixteen markers. "All Saints Church" also names a marker on the first trail, so its
			// directions depend on the town check in markerGetDirections.
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03610300, -2.83489400)).title("Bow Bridge").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_01)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03636600, -2.83422200)).title("Great Bow Wharf").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_02)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03721000, -2.82995200)).title("Ensor House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_03)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03740500, -2.82970300)).title("Town Hall").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_04)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03798000, -2.82959300)).title("Town Clock").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_05)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03751800, -2.82938300)).title("Town Garden").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_06)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03740800, -2.82900900)).title("Bank Chambers").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_07)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03750800, -2.82855400)).title("Langport Arms").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_08)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03790000, -2.82800000)).title("Herald House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_09)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03620400, -2.83014500)).title("Moors").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_10)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.04137600, -2.83040700)).title("Viaduct").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_11)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03743900, -2.82577400)).title("St Gildas Convent").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_12)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03711600, -2.82532100)).title("All Saints Church").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_13)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03717700, -2.82386000)).title("Hanging Chapel").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_14)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.03512100, -2.84112400)).title("Hurds Hill").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_15)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.04461500, -2.81241400)).title("Kelways").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_purple_16)));

			EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(this, "txtSearch", "id"));
			txtSearch.setVisibility(View.GONE);
			
			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdSearch", "id"));
			cmdSearch.setVisibility(View.GONE);
			
			cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdLayers", "id"));
			cmdLayers.setVisibility(View.GONE);
			
			// Same control and timer handling as the other trail branches.
			if (clsGeoStuff.MyLocation == null) {
				infoButton_dir.setVisibility(View.GONE);
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
				
			} else {
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
			}
			
			// Centres on this trail's first marker.
			clsGeoStuffv2.zoomTo(51.03610300, -2.83489400, which);
		}
		else if (which.equals("somerton trails"))
		{
			// Eighteen markers that reuse the red numbered icons of an earlier trail.
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05387200, -2.72838900)).title("Market Place").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_01)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05417600, -2.72827500)).title("The Buttercross").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_02)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05408500, -2.72842800)).title("War Memorial").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_03)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05466300, -2.72841400)).title("Somerton Church").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_04)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05497400, -2.72772900)).title("Cow Square").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_05)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05501600, -2.72766500)).title("Fountain").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_06)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05520000, -2.72554900)).title("New Street").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_07)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05520300, -2.72575300)).title("The Somerton Hotel").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_08)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05523800, -2.72453000)).title("The Toll House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_09)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05570100, -2.72725100)).title("North Street").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_10)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05520800, -2.72718200)).title("Scott-Gould House").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_11)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05549100, -2.72708300)).title("The Old Armoury").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_12)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05655100, -2.72805700)).title("The Horse Mill").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_13)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05471100, -2.72755700)).title("Broad Street").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_14)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05462300, -2.72771400)).title("Collar Cottage").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_15)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05437600, -2.72745200)).title("Free Grammar School").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_16)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05412000, -2.72750600)).title("The Red Lion").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_17)));
			clsGeoStuffv2.gmap.addMarker(new MarkerOptions().position(new LatLng(51.05376100, -2.73108700)).title("Unicorn Inn").icon(BitmapDescriptorFactory.fromResource(R.drawable.trail_red_18)));

			EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(this, "txtSearch", "id"));
			txtSearch.setVisibility(View.GONE);

			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdSearch", "id"));
			cmdSearch.setVisibility(View.GONE);

			cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdLayers", "id"));
			cmdLayers.setVisibility(View.GONE);
			
			// Same control and timer handling as the other trail branches.
			if (clsGeoStuff.MyLocation == null) {
				infoButton_dir.setVisibility(View.GONE);
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
				
			} else {
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setTag(null);

				cmdGetDir1.setVisibility(View.GONE);

				fromItem = false;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new refLayers(), 1000);
			}
			
			// Centres on this trail's first marker.
			clsGeoStuffv2.zoomTo(51.05387200, -2.72838900, which);
		}
		else if (which.equals("info")) {

			// Single-item view: the search field is made INVISIBLE, so it still takes up space,
			// rather than GONE, and the zoomTo task later centres on clsShared.CurrentTownItem.
			EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(this, "txtSearch", "id"));
			txtSearch.setVisibility(View.INVISIBLE);

			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdSearch", "id"));
			cmdSearch.setVisibility(View.GONE);

			cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdLayers", "id"));
			cmdLayers.setVisibility(View.GONE);

			// cmdGetDir carries CurrentTownItem as its tag and is visible only when a location is
			// known; setting fromItem to true makes marker directions go to that item.
			if (clsGeoStuff.MyLocation == null) {
				infoButton_dir.setVisibility(View.GONE);
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setVisibility(View.INVISIBLE);
				cmdGetDir1.setTag(clsShared.CurrentTownItem);

				fromItem = true;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new zoomTo(), 1000);
			} else {
				Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
				cmdGetDir1.setVisibility(View.VISIBLE);
				cmdGetDir1.setTag(clsShared.CurrentTownItem);

				fromItem = true;
				Timer tmrMap = new Timer();
				tmrMap.schedule(new zoomTo(), 1000);
			}
		} else if (which.equals("allInCat")) {
			// All items of one category: checkedCats is created or emptied and then holds only the
			// "category" extra, which the refLayers task passes to refreshLayers.
			EditText txtSearch = (EditText) findViewById(clsShared.getResourceID( 
					this, "txtSearch", "id"));
			txtSearch.setVisibility(View.INVISIBLE);

			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(
					this, "cmdSearch", "id"));
			cmdSearch.setVisibility(View.GONE);

			cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this,
					"cmdLayers", "id"));
			cmdLayers.setVisibility(View.GONE);

			Button cmdGetDir1 = (Button) findViewById(clsShared.getResourceID(this,
					"cmdGetDir", "id"));
			cmdGetDir1.setVisibility(View.INVISIBLE);

			fromItem = false;

			String category = bundle.getString("category");

			if (checkedCats == null) {
				checkedCats = new ArrayList<String>();
			} else {
				checkedCats
						.clear();
			}

			checkedCats.add(category);

			Timer tmrMap = new Timer();
			tmrMap.schedule(new refLayers(), 1000);
		}
	}

	/**
	 * Every lookup here tolerates a missing view, and each wired control gets this activity as its
	 * tag. cmdSearch is used without a null check, so it must exist whenever txtSearch does.
	 * Layers is shown and wired only when showLayers is true.
	 */
	private void setupHomeAndSearch(boolean showSearch, boolean showLayers,
			boolean showRefresh) {
		ImageButton cmdHome = (ImageButton) findViewById(clsShared.getResourceID(this,
				"cmdHome", "id"));
		if (cmdHome != null) {
			cmdHome.setTag(this);
			cmdHome.setOnClickListener(home_click);
		}

		EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(this,
				"txtSearch", "id"));
		if (txtSearch != null) {
			txtSearch.setTag(this);
			txtSearch.setOnEditorActionListener(txtSearch_OEAL);

			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(this,
					"cmdSearch", "id"));
			if (showSearch) {
				cmdSearch.setTag(this);
				cmdSearch.setOnClickListener(search_click);
			} else {
				txtSearch.setVisibility(View.INVISIBLE);
				cmdSearch.setVisibility(View.INVISIBLE);
			}
		}

		ImageButton cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this,
				"cmdLayers", "id"));
		if (cmdLayers != null) {
			if (showLayers) {
				cmdLayers.setTag(this);
				cmdLayers.setOnClickListener(layers_click);
				cmdLayers.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Home button: a 40 ms vibration that, unlike the other buttons, does not check
	 * clsShared.Sounds, then the activity finishes.
	 */
	private View.OnClickListener home_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			clsShared.Vib.vibrate(40);
			MapMainv2.this.finish();
		}
	};

	private TextView.OnEditorActionListener txtSearch_OEAL = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// mimic a button click
			ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(
					MapMainv2.this, "cmdSearch", "id"));
			// performClick runs search_click, including its vibration, so a key press and a button
			// tap search the same way; returning false leaves the editor action unconsumed for
			// default handling.
			cmdSearch.performClick();
			return false;
		}
	};

	/**
	 * Vibrates only when clsShared.Sounds is on, then calls doSearch, which reads the text field
	 * itself.
	 */
	private View.OnClickListener search_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clsShared.Sounds) {
				clsShared.Vib.vibrate(40);
			}

			MapMainv2.this.doSearch(v);
		}
	};

	/**
	 * Opens the layers dialog, which holds map-type radio buttons and one checkbox per category;
	 * their states load from and save to the preferences named by clsShared.SettingsID.
	 */
	private View.OnClickListener layers_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clsShared.Sounds)
			{
				clsShared.Vib.vibrate(40);
			}

			final Context parent = v.getContext();

			final SharedPreferences pref = MapMainv2.this.getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);

			final Dialog idg = new Dialog(parent, clsShared.getResourceID(parent, "sc_dialog",
					"style"));
			idg.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// The dialog is 90% of the screen width and 85% of its height: for a 1080 x 1920
			// screen, iPadding is 108, giving 972 wide by 1920 - 288 = 1632 high.
			int iPadding = (int) (0.1 * clsShared.ScreenWidth);

			LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// With a null root, such as when lbRoot is not among this activity's views, inflate
			// returns the new dialog view itself; a non-null root would have the views attached
			// and be returned instead.
			View layout = inflater.inflate(clsShared.getResourceID(parent, "dlg_layers",
					"layout"), (ViewGroup) MapMainv2.this.findViewById(clsShared.getResourceID(parent,
					"lbRoot", "id")));

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(clsShared.ScreenWidth
					- iPadding,
					(clsShared.ScreenHeight - (int) (0.15 * clsShared.ScreenHeight)));
			idg.setContentView(layout, lp1);

			TextView lblName = (TextView) idg.findViewById(clsShared.getResourceID(parent,
					"lblName", "id"));
			// Heading text underlined along its whole length with an UnderlineSpan.
			SpannableString uStr = new SpannableString("Choose Map Layers");
			uStr.setSpan(new UnderlineSpan(), 0, uStr.length(), 0);
			lblName.setText(uStr);

			// Defaults when nothing has been saved: hybrid on, roads and satellite off.
			final RadioButton optRoads = (RadioButton) idg.findViewById(clsShared.getResourceID(parent, "optRoads", "id"));
			optRoads.setChecked(pref.getBoolean("roads", false));

			final RadioButton optSatellite = (RadioButton) idg.findViewById(clsShared.getResourceID(parent, "optSatellite", "id"));
			optSatellite.setChecked(pref.getBoolean("satellite", false));

			final RadioButton optHybrid = (RadioButton) idg.findViewById(clsShared.getResourceID(parent, "optHybrid", "id"));
			optHybrid.setChecked(pref.getBoolean("hybrid", true));

			final LinearLayout llTownItems = (LinearLayout) idg.findViewById(clsShared.getResourceID(parent, "llTownItems", "id"));

			ArrayList<clsSimpleCategory> list;

			// first only changes the top margin: the first checkbox gets -5 and each later one
			// -15, which pulls the rows closer together.
			boolean first = true;

			// A townID above 0 lists the town's categories, otherwise the general ones; both lists
			// are shared fields of clsShared.
			if (townID > 0) {
				list = clsShared.TownCategories;

			} else {
				list = clsShared.Categories;
			}

			for (clsSimpleCategory ci : list) {
				CheckBox cb = new CheckBox(parent);
				cb.setText(ci.get_name());

				// The lowercased name serves as the checkbox tag, the preference key for its
				// checked state and the value added to checkedCats, so all three agree.
				String strName = ci.get_name().toLowerCase();

				int px = 150;
				DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();

				// Side padding is 150 divided by xdpi / 160: at an xdpi of 320, that is 150 / 2 =
				// 75 pixels on each side.
				int dp1 = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
				cb.setPadding(dp1, 0, dp1, 0);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				if (!first) {
					lp2.topMargin = -15;
				} else {
					lp2.topMargin = -5;
				}

				cb.setLayoutParams(lp2);

				cb.setTag(strName);
				cb.setChecked(pref.getBoolean(strName, false));

				llTownItems.addView(cb);
				first = false;
			}

			final Button cmdClear = (Button) idg.findViewById(clsShared.getResourceID(parent,
					"cmdLayersClear", "id"));

			final Button cmdOK = (Button) idg.findViewById(clsShared.getResourceID(parent,
					"cmdLayersOK", "id"));

			final Button cmdCancel = (Button) idg.findViewById(clsShared.getResourceID(
					parent, "cmdLayersCancel", "id"));

			// Clear unchecks every CheckBox child without saving anything; nothing is stored until
			// OK is pressed.
			cmdClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int iCount = 0; iCount < llTownItems.getChildCount(); iCount++) {
						if (llTownItems.getChildAt(iCount) instanceof CheckBox) {
							((CheckBox) llTownItems.getChildAt(iCount)).setChecked(false);
						}
					}

				}
			});

			// OK saves the three radio states and every checkbox state in one commit, rebuilds
			// checkedCats as a new list of the checked names, clears the whole map first when none
			// is checked, closes the dialog and redraws with refreshLayers.
			cmdOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = pref.edit();

					editor.putBoolean("roads", optRoads.isChecked());
					editor.putBoolean("hybrid", optHybrid.isChecked());
					editor.putBoolean("satellite", optSatellite.isChecked());

					checkedCats = new ArrayList<String>();

					// Every child of llTownItems is cast to CheckBox here, so the layout must hold
					// only the checkboxes added above.
					for (int cCount = 0; cCount < llTownItems.getChildCount(); cCount++) {
						CheckBox cb = (CheckBox) llTownItems.getChildAt(cCount);

						String strName = (String) cb.getTag();
						editor.putBoolean(strName, cb.isChecked());

						if (cb.isChecked()) {
							checkedCats.add(strName);
						}
					}
					// commit writes synchronously, so the saved states are in place before
					// refreshLayers runs.
					editor.commit();

					if (checkedCats.size() == 0) {
						// gmap.clear removes every marker and route line from the map, not only
						// the category layers.
						clsGeoStuffv2.gmap.clear();
					}

					idg.dismiss();

					clsGeoStuffv2.refreshLayers(townID, checkedCats);
				}
			});

			// Cancel closes the dialog and keeps no changes; the controls reload from preferences
			// the next time the dialog opens.
			cmdCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					idg.dismiss();
				}
			});

			idg.show();

		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		this.finish();
	}

	/**
	 * This Handler is created while the activity is constructed on the UI thread, so it is bound
	 * to the main looper. The timer tasks below post to it from the Timer's thread, which moves
	 * the map and dialog work back onto the UI thread. Message 1 redraws layers with townID and
	 * checkedCats, message 2 zooms to clsShared.CurrentTownItem, and both then dismiss and drop
	 * the progress dialog.
	 */
	Handler mapProgressHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 : {
					clsGeoStuffv2.refreshLayers(townID, checkedCats);
					_dlgProg.dismiss();
					_dlgProg = null;
					break;
				}
				case 2 : {
					clsGeoStuffv2.zoomTo(clsShared.CurrentTownItem, false, true);
					_dlgProg.dismiss();
					_dlgProg = null;
					break;
				}
			}
		}
	};

	/**
	 * Timer task for message 1; Timer runs it on its own background thread, so the work is handed
	 * to mapProgressHandler.
	 */
	class refLayers extends TimerTask {
		@Override
		public void run() {
			mapProgressHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Timer task for message 2, scheduled only by the "info" mode.
	 */
	class zoomTo extends TimerTask {
		@Override
		public void run() {
			mapProgressHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Stops location updates before the default stop handling and ends the Flurry session last;
	 * onResume starts the updates again.
	 */
	@Override
	protected void onStop() {
		clsShared.LocListener.locMan.removeUpdates(clsShared.LocListener);
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Stops location updates and stores a copy of checkedCats in clsGeoStuffv2.resumeCats, so the
	 * stored list does not change when checkedCats is later emptied in place. A null checkedCats
	 * leaves resumeCats as it was.
	 */
	@Override
	public void onPause() {
		clsShared.LocListener.locMan.removeUpdates(clsShared.LocListener);

		if (checkedCats != null)
		{
			clsGeoStuffv2.resumeCats = new ArrayList<String>();
			clsGeoStuffv2.resumeCats.addAll(checkedCats);
		}
		
		super.onPause();
	}

	/**
	 * Recreates the shared listener if needed, then requests updates from both the network and GPS
	 * providers with the listener's own time and distance intervals; onPause and onStop remove
	 * them again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (clsShared.LocListener == null) {
			clsShared.LocListener = new clsLocListener();
		}

		clsShared.LocListener.locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, clsShared.LocListener.gpsUpdateInterval, clsShared.LocListener.gpsMoveInterval, clsShared.LocListener);
		clsShared.LocListener.locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, clsShared.LocListener.gpsUpdateInterval, clsShared.LocListener.gpsMoveInterval, clsShared.LocListener);
	}

	//marker_get_directions_button
	public void markerGetDirections(Marker marker)
	{
		// Routes from the current location to a tapped marker and frames both points. lat and lon
		// start at 0 and are set only by the title table below, which only trail mode uses; the
		// other modes take a town item's coordinates.
		double lat = 0;
		double lon = 0;
		
		// Titles are tested in order and the first match wins. The two titles used on more than
		// one trail are told apart by the trail's town, and a title not listed leaves
		// lat and lon at 0. The match is exact and case sensitive against the titles given when
		// the trail markers were added in onCreate.
		if (marker.getTitle().equals("Market House"))
		{
			lat = 51.08958300;
			lon = -2.51412500;
		}
		else if (marker.getTitle().equals("George Hotel"))
		{
			lat = 51.08949800;
			lon = -2.51384200;
		}
		else if (marker.getTitle().equals("Methodist Church"))
		{
			lat = 51.08993700;
			lon = -2.51068500;
		}
		else if (marker.getTitle().equals("Ochiltree House"))
		{
			lat = 51.09021800;
			lon = -2.51061600;
		}
		else if (marker.getTitle().equals("The Pines"))
		{
			lat = 51.09022400;
			lon = -2.50937400;
		}
		else if (marker.getTitle().equals("Cumnock Terrace"))
		{
			lat = 51.09221700;
			lon = -2.51018400;
		}
		else if (marker.getTitle().equals("Ansford House"))
		{
			lat = 51.09315500;
			lon = -2.51252600;
		}
		else if (marker.getTitle().equals("Ansford Inn"))
		{
			lat = 51.09315200;
			lon = -2.51246700;
		}
		else if (marker.getTitle().equals("Turnpike Toll House"))
		{
			lat = 51.09295900;
			lon = -2.51279500;
		}
		else if (marker.getTitle().equals("Playing Field"))
		{
			lat = 51.09246600;
			lon = -2.51422000;
		}
		else if (marker.getTitle().equals("Saint Andrews Church"))
		{
			lat = 51.09433300;
			lon = -2.51791800;
		}
		else if (marker.getTitle().equals("Round House"))
		{
			lat = 51.08958200;
			lon = -2.51486400;
		}
		else if (marker.getTitle().equals("The Triangle") && clsShared.TownID == 165)
		{
			lat = 51.08816900;
			lon = -2.51508300;
		}
		else if (marker.getTitle().equals("All Saints Church") && clsShared.TownID == 165)
		{
			lat = 51.08672000;
			lon = -2.51648800;
		}
		else if (marker.getTitle().equals("Castle Cary Primary School"))
		{
			lat = 51.08666900;
			lon = -2.51564600;
		}
		else if (marker.getTitle().equals("Moat Garden"))
		{
			lat = 51.08866900;
			lon = -2.51300500;
		}
		else if (marker.getTitle().equals("The Stones of Castle Cary"))
		{
			lat = 51.08859300;
			lon = -2.51537600;
		}
		else if (marker.getTitle().equals("Crewkerne Town Hall"))
		{
			lat = 50.88517000;
			lon = -2.79558300;
		}
		else if (marker.getTitle().equals("Frederick Stringfellow Plaque"))
		{
			lat = 50.88527400;
			lon = -2.79404100;
		}
		else if (marker.getTitle().equals("Quicksilver Mail"))
		{
			lat = 50.88474000;
			lon = -2.79542400;
		}
		else if (marker.getTitle().equals("John Patch"))
		{
			lat = 50.88554300;
			lon = -2.79749100;
		}
		else if (marker.getTitle().equals("The Old Grammar School"))
		{
			lat = 50.88541500;
			lon = -2.79802700;
		}
		else if (marker.getTitle().equals("St Bartholomew's Church"))
		{
			lat = 50.88496100;
			lon = -2.79816800;
		}
		else if (marker.getTitle().equals("The Abbey"))
		{
			lat = 50.88533800;
			lon = -2.79785100;
		}
		else if (marker.getTitle().equals("NatWest Bank"))
		{
			lat = 50.88441800;
			lon = -2.79611400;
		}
		else if (marker.getTitle().equals("Falkland Square"))
		{
			lat = 50.88378200;
			lon = -2.79530700;
		}
		else if (marker.getTitle().equals("Birds Alms-houses"))
		{
			lat = 50.88298900;
			lon = -2.79473700;
		}
		else if (marker.getTitle().equals("Severalls Park"))
		{
			lat = 50.87886700;
			lon = -2.79575700;
		}
		else if (marker.getTitle().equals("Memorial Grounds"))
		{
			lat = 50.87975200;
			lon = -2.79472800;
		}
		else if (marker.getTitle().equals("The Memorial"))
		{
			lat = 50.87881400;
			lon = -2.79524900;
		}
		else if (marker.getTitle().equals("William Henry Ralph Reader CBE"))
		{
			lat = 50.88375100;
			lon = -2.79766000;
		}
		else if (marker.getTitle().equals("The Swan Inn"))
		{
			lat = 50.92636800;
			lon = -2.91007200;
		}
		else if (marker.getTitle().equals("The Mill"))
		{
			lat = 50.92636000;
			lon = -2.91019100;
		}
		else if (marker.getTitle().equals("East Street"))
		{
			lat = 50.92674700;
			lon = -2.90949000;
		}
		else if (marker.getTitle().equals("The Meeting House"))
		{
			lat = 50.92678800;
			lon = -2.90701500;
		}
		else if (marker.getTitle().equals("The Ship Inn"))
		{
			lat = 50.92714400;
			lon = -2.90637100;
		}
		else if (marker.getTitle().equals("Dillington Gatehouses"))
		{
			lat = 50.92708400;
			lon = -2.90409700;
		}
		else if (marker.getTitle().equals("Strawberry Bank"))
		{
			lat = 50.92839600;
			lon = -2.91232100;
		}
		else if (marker.getTitle().equals("The Triangle"))
		{
			lat = 50.92823800;
			lon = -2.91332700;
		}
		else if (marker.getTitle().equals("The Methodist Church"))
		{
			lat = 50.92837500;
			lon = -2.91526700;
		}
		else if (marker.getTitle().equals("The Old Brewery Theatre"))
		{
			lat = 50.92804900;
			lon = -2.91429000;
		}
		else if (marker.getTitle().equals("Masonic Hall"))
		{
			lat = 50.92800000;
			lon = -2.91200000;
		}
		else if (marker.getTitle().equals("Court Barton"))
		{
			lat = 50.92738500;
			lon = -2.91173200;
		}
		else if (marker.getTitle().equals("The Minster"))
		{
			lat = 50.92704300;
			lon = -2.91171900;
		}
		else if (marker.getTitle().equals("Grammar School"))
		{
			lat = 50.92700000;
			lon = -2.91170000;
		}
		else if (marker.getTitle().equals("The Dolphin"))
		{
			lat = 50.92697600;
			lon = -2.91235300;
		}
		else if (marker.getTitle().equals("Dyers and the Plaza Cinema"))
		{
			lat = 50.92662800;
			lon = -2.91150100;
		}
		else if (marker.getTitle().equals("The George"))
		{
			lat = 50.92691300;
			lon = -2.91044800;
		}
		else if (marker.getTitle().equals("North Street School"))
		{
			lat = 50.92752400;
			lon = -2.91047700;
		}
		else if (marker.getTitle().equals("Cornhill"))
		{
			lat = 50.92686900;
			lon = -2.90985100;
		}
		else if (marker.getTitle().equals("Market Square"))
		{
			lat = 50.92678200;
			lon = -2.91044700;
		}
		else if (marker.getTitle().equals("Market Square Central"))
		{
			lat = 50.92673700;
			lon = -2.90979900;
		}
		else if (marker.getTitle().equals("The Butts"))
		{
			lat = 50.92782200;
			lon = -2.90890300;
		}
		else if (marker.getTitle().equals("Greenflyde School"))
		{
			lat = 50.92595300;
			lon = -2.91212800;
		}
		else if (marker.getTitle().equals("The Reading Room"))
		{
			lat = 50.92482800;
			lon = -2.91098000;
		}
		else if (marker.getTitle().equals("Bow Bridge"))
		{
			lat = 51.03610300;
			lon = -2.83489400;
		}
		else if (marker.getTitle().equals("Great Bow Wharf"))
		{
			lat = 51.03636600;
			lon = -2.83422200;
		}
		else if (marker.getTitle().equals("Ensor House"))
		{
			lat = 51.03721000;
			lon = -2.82995200;
		}
		else if (marker.getTitle().equals("Town Hall"))
		{
			lat = 51.03740500;
			lon = -2.82970300;
		}
		else if (marker.getTitle().equals("Town Clock"))
		{
			lat = 51.03798000;
			lon = -2.82959300;
		}
		else if (marker.getTitle().equals("Town Garden"))
		{
			lat = 51.03751800;
			lon = -2.82938300;
		}
		else if (marker.getTitle().equals("Bank Chambers"))
		{
			lat = 51.03740800;
			lon = -2.82900900;
		}
		else if (marker.getTitle().equals("Langport Arms"))
		{
			lat = 51.03750800;
			lon = -2.82855400;
		}
		else if (marker.getTitle().equals("Herald House"))
		{
			lat = 51.03790000;
			lon = -2.82800000;
		}
		else if (marker.getTitle().equals("Moors"))
		{
			lat = 51.03620400;
			lon = -2.83014500;
		}
		else if (marker.getTitle().equals("Viaduct"))
		{
			lat = 51.04137600;
			lon = -2.83040700;
		}
		else if (marker.getTitle().equals("St Gildas Convent"))
		{
			lat = 51.03743900;
			lon = -2.82577400;
		}
		else if (marker.getTitle().equals("All Saints Church"))
		{
			lat = 51.03711600;
			lon = -2.82532100;
		}
		else if (marker.getTitle().equals("Hanging Chapel"))
		{
			lat = 51.03717700;
			lon = -2.82386000;
		}
		else if (marker.getTitle().equals("Hurds Hill"))
		{
			lat = 51.03512100;
			lon = -2.84112400;
		}
		else if (marker.getTitle().equals("Kelways"))
		{
			lat = 51.04461500;
			lon = -2.81241400;
		}
		else if (marker.getTitle().equals("Market Place"))
		{
			lat = 51.05387200;
			lon = -2.72838900;
		}
		else if (marker.getTitle().equals("The Buttercross"))
		{
			lat = 51.05417600;
			lon = -2.72827500;
		}
		else if (marker.getTitle().equals("War Memorial"))
		{
			lat = 51.05408500;
			lon = -2.72842800;
		}
		else if (marker.getTitle().equals("Somerton Church"))
		{
			lat = 51.05466300;
			lon = -2.72841400;
		}
		else if (marker.getTitle().equals("Cow Square"))
		{
			lat = 51.05497400;
			lon = -2.72772900;
		}
		else if (marker.getTitle().equals("Fountain"))
		{
			lat = 51.05501600;
			lon = -2.72766500;
		}
		else if (marker.getTitle().equals("New Street"))
		{
			lat = 51.05520000;
			lon = -2.72554900;
		}
		else if (marker.getTitle().equals("The Somerton Hotel"))
		{
			lat = 51.05520300;
			lon = -2.72575300;
		}
		else if (marker.getTitle().equals("The Toll House"))
		{
			lat = 51.05523800;
			lon = -2.72453000;
		}
		else if (marker.getTitle().equals("North Street"))
		{
			lat = 51.05570100;
			lon = -2.72725100;
		}
		else if (marker.getTitle().equals("Scott-Gould House"))
		{
			lat = 51.05520800;
			lon = -2.72718200;
		}
		else if (marker.getTitle().equals("The Old Armoury"))
		{
			lat = 51.05549100;
			lon = -2.72708300;
		}
		else if (marker.getTitle().equals("The Horse Mill"))
		{
			lat = 51.05655100;
			lon = -2.72805700;
		}
		else if (marker.getTitle().equals("Broad Street"))
		{
			lat = 51.05471100;
			lon = -2.72755700;
		}
		else if (marker.getTitle().equals("Collar Cottage"))
		{
			lat = 51.05462300;
			lon = -2.72771400;
		}
		else if (marker.getTitle().equals("Free Grammar School"))
		{
			lat = 51.05437600;
			lon = -2.72745200;
		}
		else if (marker.getTitle().equals("The Red Lion"))
		{
			lat = 51.05412000;
			lon = -2.72750600;
		}
		else if (marker.getTitle().equals("Unicorn Inn"))
		{
			lat = 51.05376100;
			lon = -2.73108700;
		}
		
		// Trail mode reads clsGeoStuff.MyLocation directly, without the last-known fallback of the
		// else branch, so a location must already be cached.
		if (trail)
		{
			// Walking unless clsShared.UseDriving is set; the string is sent as directions_mode.
			String strMode = "walking";

			if (clsShared.UseDriving)
			{
				strMode = "driving";
			}
			
			findDirections(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude(), lat, lon, strMode);
			
			// LatLngBounds.Builder works out the real corners from all included points, so these
			// two points need not be the corners their names suggest: a start at 51.10, -2.52 and
			// an end at 51.08, -2.51 give a southwest of 51.08, -2.52 and a northeast of 51.10,
			// -2.51.
			LatLng southwest = new LatLng(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude());
			LatLng northeast = new LatLng(lat, lon);

			LatLngBounds.Builder b = new LatLngBounds.Builder();
	        b.include(southwest);
	        b.include(northeast);

	        LatLngBounds bounds = b.build();

			// Padding is 100 divided by xdpi / 160: at an xdpi of 320, the camera keeps 50 pixels
			// between the points and the map edge.
			int px = 100;
			DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();

			int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, dp);

			// findDirections runs asynchronously, so the camera moves before any route line is
			// drawn.
			clsGeoStuffv2.gmap.animateCamera(cu);
		}
		else
		{
			clsTownItem business;

			// fromItem selects the fixed current item. Otherwise the marker title is searched in
			// shownItems from index 0 and the result is used directly as an index, so the title
			// must match a shown item.
			if (fromItem)
			{
				business = clsShared.CurrentTownItem;
			}
			else
			{
				int retVal = clsShared.findInList(clsGeoStuffv2.shownItems, 0, marker.getTitle(), null, true);

				business = clsGeoStuffv2.shownItems.get(retVal);
			}

			// When no location is cached, the last known GPS fix is tried, then the last known
			// network fix; the result is written back to the shared clsGeoStuff.MyLocation for
			// later requests.
			if (clsGeoStuff.MyLocation == null) {
				_locMan = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
				clsGeoStuff.MyLocation = _locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			if (clsGeoStuff.MyLocation == null)
			{
				clsGeoStuff.MyLocation = _locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			String strMode = "walking";

			if (clsShared.UseDriving)
			{
				strMode = "driving";
			}

			findDirections(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude(), business.get_latitude(), business.get_longitude(), strMode);

			LatLng southwest = new LatLng(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude());
			LatLng northeast = new LatLng(business.get_latitude(), business.get_longitude());

			LatLngBounds.Builder b = new LatLngBounds.Builder();
	        b.include(southwest);
	        b.include(northeast);

	        LatLngBounds bounds = b.build();

			int px = 100;
			DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();

			int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, dp);

			clsGeoStuffv2.gmap.animateCamera(cu);
		}
	}
	
	/**
	 * cmdGetDir handler: it uses the same location fallback as markerGetDirections, then routes to
	 * castle_lat and castle_lon when clsShared.currentTrail is 1, and otherwise to
	 * clsShared.CurrentTownItem, the item onCreate also stores as this button's tag in the info
	 * mode.
	 */
	public View.OnClickListener getDirections = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clsGeoStuff.MyLocation == null) {
				_locMan = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
				clsGeoStuff.MyLocation = _locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			if (clsGeoStuff.MyLocation == null)
			{
				clsGeoStuff.MyLocation = _locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			String strMode = "walking";

			if (clsShared.UseDriving)
			{
				strMode = "driving";
			}

			if (clsShared.currentTrail == 1)
			{
				findDirections(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude(), castle_lat, castle_lon, strMode);
				
				// Frames start and destination the same way as markerGetDirections, with a padding
				// of 100 / (xdpi / 160) pixels.
				LatLng southwest = new LatLng(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude());
				LatLng northeast = new LatLng(castle_lat, castle_lon);

				LatLngBounds.Builder b = new LatLngBounds.Builder();
		        b.include(southwest);
		        b.include(northeast);

		        LatLngBounds bounds = b.build();

				int px = 100;
				DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();

				int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, dp);

				clsGeoStuffv2.gmap.animateCamera(cu);
			}
			else
			{
				findDirections(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude(), clsShared.CurrentTownItem.get_latitude(), clsShared.CurrentTownItem.get_longitude(), strMode);

				// Same framing for the current town item as for the fixed destination above.
				LatLng southwest = new LatLng(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude());
				LatLng northeast = new LatLng(clsShared.CurrentTownItem.get_latitude(), clsShared.CurrentTownItem.get_longitude());

				LatLngBounds.Builder b = new LatLngBounds.Builder();
		        b.include(southwest);
		        b.include(northeast);

		        LatLngBounds bounds = b.build();

				int px = 100;
				DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();

				int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, dp);

				clsGeoStuffv2.gmap.animateCamera(cu);
			}
		}
	};

	/**
	 * Steps through matches of the search text in clsGeoStuffv2.shownItems, one match per call.
	 * Repeating a term starts one past the last match and falls back to a scan from 0, so the
	 * matches cycle, while a new term starts at 0. Example: five items and the same term last
	 * matched at 2; _lastIndex becomes 3, and if nothing matches from 3 on, the scan from 0 finds
	 * 2 again or an earlier match.
	 */
	private void doSearch(View v) {
		TextView txtSearch = (TextView) findViewById(clsShared.getResourceID(this, "txtSearch",
				"id"));

		// Lowercased once here, so _lastSearch always holds lowercase text.
		String toSearch = txtSearch.getText().toString().toLowerCase();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed in every case, including the empty-text warning.
		imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

		// Text made only of whitespace counts as empty; no search runs and _lastIndex is left
		// unchanged.
		if (toSearch.trim().equals("")) {
			Toast.makeText(this, "Please enter some text into the 'Search' field.", Toast.LENGTH_LONG)
					.show();
		} else {
			boolean found = false;
			// On a first search _lastIndex goes from 0 to 1, but _lastSearch is still empty, so
			// the term check below resets it to 0 and the scan starts at the first item.
			_lastIndex++;
			
			// Stepping past the last item wraps to 0; with an empty shownItems, size - 1 is -1, so
			// the index is always reset here.
			if (_lastIndex > (clsGeoStuffv2.shownItems.size() - 1))
			{
				_lastIndex = 0;
			}
			else
			{
				//check we're still looking on the same term...if not, reset index
				if (!toSearch.toLowerCase().equals(_lastSearch.toLowerCase()))
				{
					_lastIndex = 0;
				}
			}
			
			_lastSearch = toSearch;

			// findInList gets the start index, and a result of -1 is treated as no match from that
			// point on.
			int retVal = clsShared.findInList(clsGeoStuffv2.shownItems, _lastIndex, toSearch, null, true);

			if (retVal != -1) {
				found = true;
				// Storing the match index lets the next search for the same text start just after
				// it.
				_lastIndex = retVal;
				clsGeoStuffv2.zoomTo(clsGeoStuffv2.shownItems.get(retVal));
			} else {
				// if not found, search from first item
				_lastIndex = 0;
				retVal = clsShared.findInList(clsGeoStuffv2.shownItems, 0, toSearch, null, true);
				if (retVal != -1) {
					found = true;
					_lastIndex = retVal;
					clsGeoStuffv2.zoomTo(clsGeoStuffv2.shownItems.get(retVal));
				}
			}

			// Only the items currently in shownItems are searched, which the message tells the
			// user.
			if (!found) {
				String msg = "Sorry, no items found containing the text you specified.\n\n";
				msg += "The map search will only find items marked on the map. Use the 'Layers' button to add searchable items to the map.";

				Toast.makeText(this, msg, Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
	/**
	 * Converts dp to pixels by the display density, adding 0.5 before the int cast so that
	 * positive values round to the nearest pixel: 59 dp at density 1.5 is 88.5, plus 0.5 gives 89,
	 * where plain truncation would give 88.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Draws the given points in order as one 7-pixel-wide blue line. Each call adds a new
	 * polyline, and earlier route lines stay on the map until gmap.clear runs; an empty list adds
	 * a line with no points.
	 */
	public void handleGetDirectionsResult(ArrayList<LatLng> directionPoints) {
		PolylineOptions rectLine = new PolylineOptions().width(7).color(Color.BLUE);

		for (int i = 0; i < directionPoints.size(); i++) 
		{
			rectLine.add(directionPoints.get(i));
		}
		
		clsGeoStuffv2.gmap.addPolyline(rectLine);
	}

	/**
	 * Packs both end points as decimal strings, with the travel mode, into a map under fixed keys,
	 * then starts GetDirectionsAsyncTask with this activity. AsyncTask does its work off the UI
	 * thread, so this returns before any route exists. Example: a start latitude of 51.0896 is
	 * stored as the text "51.0896" under user_current_lat.
	 */
	public void findDirections(double fromPositionDoubleLat, double fromPositionDoubleLong, double toPositionDoubleLat, double toPositionDoubleLong, String mode) {
		Map<String, String> map = new HashMap<String, String>();   
		
		map.put("user_current_lat", String.valueOf(fromPositionDoubleLat));
		map.put("user_current_long", String.valueOf(fromPositionDoubleLong));
		
		map.put("destination_lat", String.valueOf(toPositionDoubleLat));
		map.put("destination_long", String.valueOf(toPositionDoubleLong));
		
		map.put("directions_mode", mode);

		GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask(this);
		asyncTask.execute(map);
	}
}
