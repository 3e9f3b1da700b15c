/*
 * Builds the request URL on a background thread, reads the first route's first leg, and turns its
 * steps into points. onPostExecute then passes the list, which may be empty, back to the activity
 * on the main thread.
 */
package com.telralor.tga.shared.misc;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.classes.JsonParser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a route from the directions API with the keys MapMainv2.findDirections puts in the map,
 * and hands the route's points (each step's start, then its end) to the map. A failed fetch
 * gives no points.
 */
public class GetDirectionsAsyncTask extends AsyncTask<Map<String, String>, Void, ArrayList<LatLng>>
{
	/**
	 * Kept for the task's whole run so the result can be delivered back to the same map screen.
	 */
	private MapMainv2 _mapActivity;

	public GetDirectionsAsyncTask(MapMainv2 mapActivity)
	{
		_mapActivity = mapActivity;
	}

	@Override
	protected ArrayList<LatLng> doInBackground(Map<String, String>... params)
	{
		// Only the first map is used. A missing key is concatenated as the text "null" into the
		// URL.
		Map<String, String> map = params[0];
		String url = "http://maps.googleapis.com/maps/api/directions/json?origin=" + map.get("user_current_lat") + "," + map.get("user_current_long")
				+ "&destination=" + map.get("destination_lat") + "," + map.get("destination_long") + "&sensor=false&mode=" + map.get("directions_mode");
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// optJSONArray gives null rather than throwing when "routes" is absent, so a reply without
		// routes yields an empty list.
		JSONArray routes = new JsonParser().getJSONFromUrl(url).optJSONArray("routes");
		if (routes == null || routes.length() == 0)
			return points;
		JSONArray steps = routes.optJSONObject(0).optJSONArray("legs").optJSONObject(0).optJSONArray("steps");
		for (int i = 0; i < steps.length(); i++)
		{
			// Each step starts where the previous one ended, so only the first start is added. For
			// example, two steps give three points: start 0, end 0, end 1.
			if (i == 0)
				points.add(point(steps.optJSONObject(i).optJSONObject("start_location")));
			points.add(point(steps.optJSONObject(i).optJSONObject("end_location")));
		}
		return points;
	}

	private static LatLng point(JSONObject location)
	{
		// optDouble gives NaN for a missing coordinate instead of throwing.
		return new LatLng(location.optDouble("lat"), location.optDouble("lng"));
	}

	@Override
	protected void onPostExecute(ArrayList<LatLng> result)
	{
		// Runs on the main thread, so the activity can update the map directly.
		_mapActivity.handleGetDirectionsResult(result);
	}
}
