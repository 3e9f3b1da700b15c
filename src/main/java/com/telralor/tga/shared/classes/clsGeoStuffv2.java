/*
 * Keeps one Google Map, the activity that owns it and the list of items last drawn as markers in
 * static fields, so createNewMapView must run before the other methods, most of which read gmap
 * without checking it. The zoomTo overloads move the camera. The zoomTo overload that takes an
 * item also fills in missing coordinates by looking up the address on a worker thread, saves them,
 * adds a marker and then calls refreshLayers. refreshLayers sets the map type from saved settings
 * and either recentres the camera or clears the map and redraws one marker per item in the checked
 * categories, recording each item in shownItems. getInfo turns a tapped marker's title into a
 * trail page ID, or otherwise opens an info box for the matching item in shownItems.
 */
package com.telralor.tga.shared.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

import com.telralor.tga.shared.activities.MapMainv2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.io.File;
import java.util.ArrayList;

public class clsGeoStuffv2  {

	/**
	 * Set only by createNewMapView; used to read preferences, resolve drawables and open trail
	 * pages and info boxes.
	 */
	private static FragmentActivity _activity;
	/**
	 * Written by the worker threads in the two geocoding blocks and read by the calling thread
	 * only after join() returns, which makes the worker's write visible.
	 */
	private static GeoPoint ll;

	/**
	 * Assigned by createNewMapView and stays null if neither fragment returned a map.
	 */
	public static GoogleMap gmap;
	public static ArrayList<String> resumeCats;
	/**
	 * Replaced by a new empty list in createNewMapView and on every category redraw. getInfo looks
	 * items up in it by marker title, so it must hold the items whose markers are on screen.
	 */
	public static ArrayList<clsTownItem> shownItems;
	/**
	 * Used only as the fallback map source in createNewMapView when the passed fragment returns no
	 * map.
	 */
	public static SupportMapFragment mMapFragment;

	public clsGeoStuffv2() {

	}

	/**
	 * Stores the activity, empties shownItems and takes the map from the given fragment, falling
	 * back to mMapFragment. The my-location and map-type settings are applied only when a map was
	 * obtained.
	 */
	public static void createNewMapView(FragmentActivity activity, SupportMapFragment mapfrag) {

		_activity = activity;
		shownItems = new ArrayList<clsTownItem>();
		gmap = mapfrag.getMap();
		
		if (gmap == null)
			gmap = mMapFragment.getMap();
	

		if (gmap != null) {
			gmap.setMyLocationEnabled(true);
			gmap.getUiSettings().setMyLocationButtonEnabled(true);
			gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}

	}

	/**
	 * Picks the zoom level from an exact, case-sensitive label: the Castle Cary, Crewkerne,
	 * Ilminster and Langport trail labels give 15, "somerton trails" gives 16, and any other
	 * label, including the text "null" passed by the other methods, gives 17. A null label throws
	 * NullPointerException on equals.
	 */
	public static void zoomTo(double latitude, double longitude, String which) {

		if (which.equals("castle cary trails")) {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(latitude, longitude)).zoom(15.0f).build();
			gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			
		} else if (which.equals("crewkerne trails")) {
			
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(latitude, longitude)).zoom(15.0f).build();
			gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			
		} else if (which.equals("ilminster trails")) {
			
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(latitude, longitude)).zoom(15.0f).build();
			gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			
		} else if (which.equals("langport trails")) {
			
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(latitude, longitude)).zoom(15.0f).build();
			gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			
		} else if (which.equals("somerton trails")) {
			
			// Somerton is the only named label that gets 16 rather than 15.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(latitude, longitude)).zoom(16.0f).build();
			gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			
		} else {
			// Reached by every internal caller, because they all pass "null", so those camera
			// moves use zoom 17.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(latitude, longitude)).zoom(17.0f).build();
			gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

	}

	/**
	 * Shows one item: resolves its coordinates if needed, zooms to it, drops a marker with its
	 * category icon and then recentres through refreshLayers. Nothing is drawn if the coordinates
	 * are missing and cannot be found.
	 */
	public static void zoomTo(final clsTownItem centerOn, boolean allLayers, boolean withDirections) {

		boolean goDo = true;

		// Because && binds tighter than ||, this reads as (-1,-1) or (0,0); either pair counts as
		// "no location stored".
		if (((centerOn.get_latitude() == -1) && (centerOn.get_longitude() == -1))
				|| (centerOn.get_latitude() == 0) && (centerOn.get_longitude() == 0)) {
			// With no address there is nothing to look up, so the item is skipped and the map is
			// not touched.
			if (centerOn.getAddress(",").equals("")) {
				goDo = false;
			} else {

				//look the address up on a background thread and wait for the result
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							ll = clsShared.getLLFromAddress(centerOn.getAddress(","));

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				// join() right after start() blocks this thread until the lookup ends, so the code
				// below can read ll directly.
				thread.start();
				try {

					thread.join();
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				// A (-1,-1) pair in microdegrees means the lookup found nothing. Otherwise
				// microdegrees become degrees, for example 51089000 / 1E6 = 51.089, and the item
				// and its database row are updated so later calls skip the lookup.
				if ((ll.getLatitudeE6() == -1) && (ll.getLongitudeE6() == -1)) {
					goDo = false;
				} else {
					centerOn.set_latitude(ll.getLatitudeE6() / 1E6);
					centerOn.set_longitude(ll.getLongitudeE6() / 1E6);

					//update the database
					clsShared.TGA_DBase.updateItemLatLng(centerOn);
				}

			}
		}
		if (goDo) {

			// Passing "null" as the label falls through to the default branch, zoom 17.
			zoomTo(centerOn.get_latitude(), centerOn.get_longitude(), "null");
			LatLng latLng = new LatLng(centerOn.get_latitude(), centerOn.get_longitude());
			
			String snippetText = "";
			// Address parts are joined by newlines for the info window; an item with no address
			// shows its category name instead.
			if (centerOn.getAddress("\n").equals(""))
				snippetText = centerOn.get_categoryName();
			else
				snippetText = centerOn.getAddress("\n");
			
			//also need an icon here - the same as we use for item
			BitmapDescriptor catIcon = null;
			
			// Looks up a drawable whose name is the category image name; 0 is returned when no
			// such drawable exists.
			int rID = clsShared.getResourceID(_activity,centerOn.get_categoryImageName(), "drawable");
			if (rID != 0) catIcon = BitmapDescriptorFactory.fromResource(rID);

			// A resource ID of 0 means no drawable has that name. In that case the icon is loaded
			// from a PNG in dataPath if the file exists. If it does not, the icon stays null and
			// the map's default marker is used.
			if (rID == 0)
			{
				String filePath = clsShared.dataPath + centerOn.get_categoryImageName() + ".png";
				File docFile = new File(filePath) ;
				if (docFile.exists())
				{
					Bitmap b = BitmapFactory.decodeFile(filePath);
					// The file icon is scaled to 60 by 60 pixels without filtering, so file-based
					// icons match in size on this path.
					Bitmap s = Bitmap.createScaledBitmap(b, 60, 60, false);
					catIcon = BitmapDescriptorFactory.fromBitmap(s);
				}
			}
			

			// The map is not cleared first, so this marker is added on top of any markers already
			// shown.
			gmap.addMarker(new MarkerOptions().position(latLng)
					.title(centerOn.get_name()).snippet(snippetText).icon(catIcon));

			// The four-argument refreshLayers returns false on every path, so the second call
			// below always runs. With allLayers set, the camera first moves to the town centre and
			// then to the item, and the item is the final target.
			boolean isVis = false;
			if (allLayers) {

				isVis = refreshLayers(centerOn, false, withDirections);
			}

			if (isVis == false) {
				isVis = refreshLayers(centerOn, true, withDirections);
			}

		}

	}
	
	/**
	 * Centres on the item's stored coordinates at zoom 19. No lookup is made and no marker is
	 * added, so the item needs valid coordinates already.
	 */
	public static void zoomTo(clsTownItem searchItem) {

		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(searchItem.get_latitude(), searchItem.get_longitude())).zoom(19.0f).build();
		gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	
	}

	/**
	 * Redraws the markers for the given categories with no focus item; TownID is passed through
	 * unchanged.
	 */
	public static void refreshLayers(int TownID, ArrayList<String> checkedCats) {

		refreshLayers(null, false, false, TownID, checkedCats);

	}

	/**
	 * Applies the map type and recentres on the town centre without touching the markers.
	 */
	public static void refreshLayers() {

		refreshLayers(null, false, false);

	}

	/**
	 * Passes -1 as the town ID.
	 */
	public static boolean refreshLayers(clsTownItem amIVisible, boolean oneItem, boolean withDirections) {

		return refreshLayers(amIVisible, oneItem, withDirections, -1);

	}

	/**
	 * Sets the map type from saved settings: "roads" wins if true; otherwise "hybrid", which
	 * defaults to true, gives hybrid unless it was saved as false; "satellite" is reached only
	 * then. If all three are saved as false, the current type is kept. It then centres on the item
	 * when oneItem is set, otherwise on the shared town centre, and returns false.
	 */
	public static boolean refreshLayers(clsTownItem amIVisible, boolean oneItem, boolean withDirections, int TownID) {
		boolean isVisible = false;

		//read the settings to pick the map type
		SharedPreferences pref = _activity.getSharedPreferences(clsShared.SettingsID, Context.MODE_PRIVATE);

		if (pref.getBoolean("roads", false)) {
			gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);		
		} else if (pref.getBoolean("hybrid", true)) {
			gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else if (pref.getBoolean("satellite", true)) {
			gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}

		if (oneItem) {
			
			// amIVisible must be non-null when oneItem is true; its stored coordinates are used as
			// they are.
			zoomTo(amIVisible.get_latitude(), amIVisible.get_longitude(), "null");

		} else {
			
			zoomTo(clsShared.CenterLatitude, clsShared.CenterLongitude, "null");

		}

		return isVisible;
	}
	
	/**
	 * Clears the map and draws one marker for each item in the database's item list whose category
	 * is checked, geocoding items that have no coordinates and saving what it finds. Returns false
	 * on every path.
	 */
	public static boolean refreshLayers(clsTownItem amIVisible, boolean oneItem, boolean withDirections, int TownID, ArrayList<String> checkedCats) {
		boolean isVisible = false;

		//read the settings to pick the map type
		SharedPreferences pref = _activity.getSharedPreferences(clsShared.SettingsID, Context.MODE_PRIVATE);

		if (pref.getBoolean("roads", false)) {
			gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else if (pref.getBoolean("hybrid", true)) {
			gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else if (pref.getBoolean("satellite", true)) {
			gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}
		
		// A null or empty category list returns early, before gmap.clear(), so the markers already
		// on the map stay.
		if (checkedCats != null)	{
			if ((checkedCats.size() == 0))	return isVisible;
		} 
		else	return isVisible;
		
	    ArrayList<clsTownItem> businesses = clsShared.TGA_DBase.allItems;
	    
	    // This removes every marker, including one added by the item overload of zoomTo.
	    gmap.clear();
	    
	    shownItems = new ArrayList<clsTownItem>();	//so we can retrieve which index each item is in
 	
        // Categories are the outer loop, so shownItems is grouped in the order of checkedCats, and
        // a category listed twice adds its items twice.
        for(String catname : checkedCats) {		
    	  for(clsTownItem business : businesses) {
    		// Only the item's category name is lowercased, so checkedCats entries must already be
    		// lowercase: "pubs" matches a category "Pubs", but "Pubs" matches nothing.
    		if (business.get_categoryName().toLowerCase().equals(catname)) {	
    			
                // The item is recorded before its coordinates are checked, so an item that ends up
                // with no marker is still in shownItems.
                shownItems.add(business);	//getInfo() retrieves the item from this list
    			
    			String snippetText = "";
    			if (business.getAddress("\n").equals(""))
    				snippetText = business.get_categoryName();
    			else
    				snippetText = business.getAddress("\n");
    	    	
    	     boolean goDo = true;
    	     final clsTownItem amIVisible0 = business;
    	     
    	    // Only (-1,-1) counts as missing here; an item stored at (0,0) is drawn at that point
    	    // without a lookup.
    	    if (((amIVisible0.get_latitude() == -1) && (amIVisible0.get_longitude() == -1))) {
    			if (amIVisible0.getAddress(",").equals("")) {
    				goDo = false;
    			} else {

    				//look the address up on a background thread and wait for the result
    				Thread thread = new Thread(new Runnable() {
    					@Override
    					public void run() {
    						try {

    							ll = clsShared.getLLFromAddress(amIVisible0.getAddress(","));

    						} catch (Exception ex) {
    							ex.printStackTrace();
    						}
    					}
    				});
    				thread.start();
    				try {

    					thread.join();
    				} catch (InterruptedException e) {

    					e.printStackTrace();
    				}

    				// Same convention as the item overload of zoomTo: (-1,-1) means no result, and
    				// any other pair is converted from microdegrees and saved.
    				if ((ll.getLatitudeE6() == -1) && (ll.getLongitudeE6() == -1)) {
    					goDo = false;
    				} else {
    					amIVisible0.set_latitude(ll.getLatitudeE6() / 1E6);
    					amIVisible0.set_longitude(ll.getLongitudeE6() / 1E6);

    					clsShared.TGA_DBase.updateItemLatLng(amIVisible0); 

    				}

    			}
    	    }
    	    
    		//also need an icon here - the same as we use for item
    		BitmapDescriptor catIcon = null;
			
			// The icon is resolved even when the marker will be skipped below.
			int rID = clsShared.getResourceID(_activity,amIVisible0.get_categoryImageName(), "drawable");
			if (rID != 0) catIcon = BitmapDescriptorFactory.fromResource(rID);
		
			if (rID == 0)
			{
				String filePath = clsShared.dataPath + amIVisible0.get_categoryImageName() + ".png";
				File docFile = new File(filePath) ;
				if (docFile.exists())
				{
					Bitmap b = BitmapFactory.decodeFile(filePath);
					// Unlike the single-item path, the file bitmap is used at its own size and not
					// scaled to 60 by 60.
					catIcon = BitmapDescriptorFactory.fromBitmap(b);
				}
			}
				
    	    	
    	    // A marker is added only when coordinates were stored or found.
    	    if (goDo) {
    			LatLng latLng = new LatLng(business.get_latitude(), business.get_longitude());
    			
    			gmap.addMarker(new MarkerOptions().position(latLng).title(business.get_name()).snippet(snippetText).icon(catIcon));
    		}

    		}
    	  }

        }
		
		return isVisible;

	}




    /**
     * Titles are compared exactly and in the order listed, and the first equal title wins; the two
     * titles used on more than one trail are told apart by the trail's town. Matching titles open
     * a trail page. The IDs are grouped by hundreds: 1–17, 201–215, 301–324,
     * 401–416 and 501–518.
     */
    public static void getInfo(Marker marker) {

		// Example: "The Triangle" gives ID 13 only when the shared TownID is 165; any other town
		// falls through to the later branch that gives 308. "All Saints Church" splits the same
		// way into 14 or 413.
		if (marker.getTitle().equals("Market House")){
			clsShared.showTrails(_activity, 1);
		} 
		else if (marker.getTitle().equals("George Hotel")){
			clsShared.showTrails(_activity, 2);
		} 
		else if (marker.getTitle().equals("Methodist Church")){
			clsShared.showTrails(_activity, 3);
		} 
		else if (marker.getTitle().equals("Ochiltree House")){
			clsShared.showTrails(_activity, 4);
		}
		else if (marker.getTitle().equals("The Pines")){
			clsShared.showTrails(_activity, 5);
		}
		else if (marker.getTitle().equals("Cumnock Terrace")){
			clsShared.showTrails(_activity, 6);
		}
		else if (marker.getTitle().equals("Ansford House")){
			clsShared.showTrails(_activity, 7);
		}
		else if (marker.getTitle().equals("Ansford Inn")){
			clsShared.showTrails(_activity, 8);
		}
		else if (marker.getTitle().equals("Turnpike Toll House")){
			clsShared.showTrails(_activity, 9);
		}
		else if (marker.getTitle().equals("Playing Field")){
			clsShared.showTrails(_activity, 10);
		}
		else if (marker.getTitle().equals("Saint Andrews Church")){
			clsShared.showTrails(_activity, 11);
		}
		else if (marker.getTitle().equals("Round House")){
			clsShared.showTrails(_activity, 12);
		}
		else if (marker.getTitle().equals("The Triangle") && clsShared.TownID == 165){
			clsShared.showTrails(_activity, 13);
		}
		else if (marker.getTitle().equals("All Saints Church") && clsShared.TownID == 165){
			clsShared.showTrails(_activity, 14);
		}
		else if (marker.getTitle().equals("Castle Cary Primary School")){
			clsShared.showTrails(_activity, 15);
		}
		else if (marker.getTitle().equals("Moat Garden")){
			clsShared.showTrails(_activity, 16);
		}
		else if (marker.getTitle().equals("The Stones of Castle Cary")){
			clsShared.showTrails(_activity, 17);
		}
		else if (marker.getTitle().equals("Crewkerne Town Hall")) {
			clsShared.showTrails(_activity, 201);
		}
		else if (marker.getTitle().equals("Frederick Stringfellow Plaque")) {
			clsShared.showTrails(_activity, 202);
		}
		else if (marker.getTitle().equals("Quicksilver Mail")) {
			clsShared.showTrails(_activity, 203);
		}
		else if (marker.getTitle().equals("John Patch")) {
			clsShared.showTrails(_activity, 204);
		}
		else if (marker.getTitle().equals("The Old Grammar School")) {
			clsShared.showTrails(_activity, 205);
		}
		else if (marker.getTitle().equals("St Bartholomew's Church")) {
			clsShared.showTrails(_activity, 206);
		}
		else if (marker.getTitle().equals("The Abbey")) {
			clsShared.showTrails(_activity, 207);
		}
		else if (marker.getTitle().equals("NatWest Bank")) {
			clsShared.showTrails(_activity, 208);
		}
		else if (marker.getTitle().equals("Falkland Square")) {
			clsShared.showTrails(_activity, 209);
		}
		else if (marker.getTitle().equals("Birds Alms-houses")) {
			clsShared.showTrails(_activity, 210);
		}
		else if (marker.getTitle().equals("Severalls Park")) {
			clsShared.showTrails(_activity, 211);
		}
		else if (marker.getTitle().equals("Memorial Grounds")) {
			clsShared.showTrails(_activity, 212);
		}
		else if (marker.getTitle().equals("The Memorial")) {
			clsShared.showTrails(_activity, 213);
		}
		else if (marker.getTitle().equals("William Henry Ralph Reader CBE")) {
			clsShared.showTrails(_activity, 215);
		}
		else if (marker.getTitle().equals("The Swan Inn")) {
			clsShared.showTrails(_activity, 301);
		}
		else if (marker.getTitle().equals("The Mill")) {
			clsShared.showTrails(_activity, 302);
		}
		else if (marker.getTitle().equals("East Street")) {
			clsShared.showTrails(_activity, 303);
		}
		else if (marker.getTitle().equals("The Meeting House")) {
			clsShared.showTrails(_activity, 304);
		}
		else if (marker.getTitle().equals("The Ship Inn")) {
			clsShared.showTrails(_activity, 305);
		}
		else if (marker.getTitle().equals("Dillington Gatehouses")) {
			clsShared.showTrails(_activity, 306);
		}
		else if (marker.getTitle().equals("Strawberry Bank")) {
			clsShared.showTrails(_activity, 307);
		}
		else if (marker.getTitle().equals("The Triangle")) {
			clsShared.showTrails(_activity, 308);
		}
		else if (marker.getTitle().equals("The Methodist Church")) {
			clsShared.showTrails(_activity, 309);
		}
		else if (marker.getTitle().equals("The Old Brewery Theatre")) {
			clsShared.showTrails(_activity, 310);
		}
		else if (marker.getTitle().equals("Masonic Hall")) {
			clsShared.showTrails(_activity, 311);
		}
		else if (marker.getTitle().equals("Court Barton")) {
			clsShared.showTrails(_activity, 312);
		}
		else if (marker.getTitle().equals("The Minster")) {
			clsShared.showTrails(_activity, 313);
		}
		else if (marker.getTitle().equals("Grammar School")) {
			clsShared.showTrails(_activity, 314);
		}
		else if (marker.getTitle().equals("The Dolphin")) {
			clsShared.showTrails(_activity, 315);
		}
		else if (marker.getTitle().equals("Dyers and the Plaza Cinema")) {
			clsShared.showTrails(_activity, 316);
		}
		else if (marker.getTitle().equals("The George")) {
			clsShared.showTrails(_activity, 317);
		}
		else if (marker.getTitle().equals("North Street School")) {
			clsShared.showTrails(_activity, 318);
		}
		else if (marker.getTitle().equals("Cornhill")) {
			clsShared.showTrails(_activity, 319);
		}
		else if (marker.getTitle().equals("Market Square")) {
			clsShared.showTrails(_activity, 320);
		}
		else if (marker.getTitle().equals("Market Square Central")) {
			clsShared.showTrails(_activity, 321);
		}
		else if (marker.getTitle().equals("The Butts")) {
			clsShared.showTrails(_activity, 322);
		}
		else if (marker.getTitle().equals("Greenflyde School")) {
			clsShared.showTrails(_activity, 323);
		}
		else if (marker.getTitle().equals("The Reading Room")) {
			clsShared.showTrails(_activity, 324);
		}
		else if (marker.getTitle().equals("Bow Bridge")) {
			clsShared.showTrails(_activity, 401);
		}
		else if (marker.getTitle().equals("Great Bow Wharf")) {
			clsShared.showTrails(_activity, 402);
		}
		else if (marker.getTitle().equals("Ensor House")) {
			clsShared.showTrails(_activity, 403);
		}
		else if (marker.getTitle().equals("Town Hall")) {
			clsShared.showTrails(_activity, 404);
		}
		else if (marker.getTitle().equals("Town Clock")) {
			clsShared.showTrails(_activity, 405);
		}
		else if (marker.getTitle().equals("Town Garden")) {
			clsShared.showTrails(_activity, 406);
		}
		else if (marker.getTitle().equals("Bank Chambers")) {
			clsShared.showTrails(_activity, 407);
		}
		else if (marker.getTitle().equals("Langport Arms")) {
			clsShared.showTrails(_activity, 408);
		}
		else if (marker.getTitle().equals("Herald House")) {
			clsShared.showTrails(_activity, 409);
		}
		else if (marker.getTitle().equals("Moors")) {
			clsShared.showTrails(_activity, 410);
		}
		else if (marker.getTitle().equals("Viaduct")) {
			clsShared.showTrails(_activity, 411);
		}
		else if (marker.getTitle().equals("St Gildas Convent")) {
			clsShared.showTrails(_activity, 412);
		}
		else if (marker.getTitle().equals("All Saints Church")) {
			clsShared.showTrails(_activity, 413);
		}
		else if (marker.getTitle().equals("Hanging Chapel")) {
			clsShared.showTrails(_activity, 414);
		}
		else if (marker.getTitle().equals("Hurds Hill")) {
			clsShared.showTrails(_activity, 415);
		}
		else if (marker.getTitle().equals("Kelways")) {
			clsShared.showTrails(_activity, 416);
		}
		else if (marker.getTitle().equals("Market Place")){
			clsShared.showTrails(_activity, 501);
		}
		else if (marker.getTitle().equals("The Buttercross")){
			clsShared.showTrails(_activity, 502);
		}
		else if (marker.getTitle().equals("War Memorial")){
			clsShared.showTrails(_activity, 503);
		}
		else if (marker.getTitle().equals("Somerton Church")){
			clsShared.showTrails(_activity, 504);
		}
		else if (marker.getTitle().equals("Cow Square")){
			clsShared.showTrails(_activity, 505);
		}
		else if (marker.getTitle().equals("Fountain")){
			clsShared.showTrails(_activity, 506);
		}
		else if (marker.getTitle().equals("New Street")){
			clsShared.showTrails(_activity, 507);
		}
		else if (marker.getTitle().equals("The Somerton Hotel")){
			clsShared.showTrails(_activity, 508);
		}
		else if (marker.getTitle().equals("The Toll House")){
			clsShared.showTrails(_activity, 509);
		}
		else if (marker.getTitle().equals("North Street")){
			clsShared.showTrails(_activity, 510);
		}
		else if (marker.getTitle().equals("Scott-Gould House")){
			clsShared.showTrails(_activity, 511);
		}
		else if (marker.getTitle().equals("The Old Armoury")){
			clsShared.showTrails(_activity, 512);
		}
		else if (marker.getTitle().equals("The Horse Mill")){
			clsShared.showTrails(_activity, 513);
		}
		else if (marker.getTitle().equals("Broad Street")){
			clsShared.showTrails(_activity, 514);
		}
		else if (marker.getTitle().equals("Collar Cottage")){
			clsShared.showTrails(_activity, 515);
		}
		else if (marker.getTitle().equals("Free Grammar School")){
			clsShared.showTrails(_activity, 516);
		}
		else if (marker.getTitle().equals("The Red Lion")){
			clsShared.showTrails(_activity, 517);
		}
		else if (marker.getTitle().equals("Unicorn Inn")){
			clsShared.showTrails(_activity, 518);
		}
		else {
			//other businesses get the info box instead of a trail page
			clsTownItem business = null;
			
			// When the map was opened from an item, the current item is shown directly and
			// shownItems is not searched.
			if (MapMainv2.fromItem)
				business = clsShared.CurrentTownItem;
			else {
			
				// The index found for the title is used directly to read shownItems, so the marker
				// must come from the latest category redraw.
				int retVal = clsShared.findInList(shownItems,0, marker.getTitle(),null,true);
				business	= shownItems.get(retVal);
			}
			
			// Any title not listed above ends here, so a business marker always opens the info box
			// instead of a trail page.
			clsShared.showInfoBox(_activity, business, true);
		}
		
	}
	
	/**
	 * Removes all markers from the map; shownItems is left unchanged until the next category
	 * redraw replaces it.
	 */
	public static void clearMap(Activity activity) {
		gmap.clear();
	}
	


}
