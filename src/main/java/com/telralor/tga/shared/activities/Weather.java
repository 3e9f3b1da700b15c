/*
 * Shows a seven-day weather forecast as a table. onCreate sets the title, wires the done button
 * and toolbar, then starts AsyncTaskParseJson. In the background, that task downloads the forecast
 * JSON and rewrites its temperatures and timestamps in place into display strings with
 * convertResult. Back on the UI thread, it adds one table row per day showing the date, max and
 * min temperatures, wind speed, a condition icon and a wind-direction arrow, followed by a
 * divider. Units follow the clsShared.UseMiles and clsShared.UseDegreesC flags.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.JsonParser;
import com.telralor.tga.shared.classes.clsShared;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather  extends Activity {

	// Called when the activity is first created. 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	try	{ setContentView(R.layout.weather);	}	catch(Exception ex)	{	Log.d("sdsad", "dsfdsf");	}
	
	TextView title = (TextView) findViewById(clsShared.getResourceID(this, "top_title", "id"));
	if(title != null){
		title.setText("Weather");
	}

	ImageButton btnDone = (ImageButton) findViewById(R.id.btnDone);
	if(btnDone != null){
		btnDone.setOnClickListener (closeWindow);
	}

	try {
    	clsShared.initGlobalToolbar(this, 2);	
	} catch(NullPointerException npe) {
		this.finish();
	}
	
	// Fetching runs off the UI thread. A new task starts on each creation, so rotating or
	// recreating the activity downloads again.
	new AsyncTaskParseJson().execute();
	}
	
	private View.OnClickListener closeWindow = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Vibrates only when clsShared.Sounds is set, then closes the screen.
			if (clsShared.Sounds) {
				clsShared.Vib.vibrate(40);
			}
			
			finish();
		}
	};
	
	
	
	
	/**
	 * Wires the settings, home and weather toolbar buttons. The weather button is marked as the
	 * current tab with a blue icon and text, and its click only vibrates.
	 */
	private void initToolbars() {
		Button cmdSettings = (Button)findViewById(clsShared.getResourceID(this, "btnSettings", "id"));
		
		cmdSettings.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				if (clsShared.Sounds) {
					clsShared.Vib.vibrate(40);
				}
				Intent prefIntent = new Intent(Weather.this, Preferences.class);
				startActivity(prefIntent);
			}
		});

		Button btnHome = (Button)findViewById(clsShared.getResourceID(this, "btnHome", "id"));
		btnHome.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				if (clsShared.Sounds) {
					clsShared.Vib.vibrate(40);
				}
				
				Intent which = new Intent(Weather.this, clsShared.HomeClass);
				startActivity(which);
			}
		});

		Button cmdWeather = (Button)findViewById(clsShared.getResourceID(this, "btnWeather", "id"));
		Drawable drawable1 = getResources().getDrawable(R.drawable.ic_tab_weather_blue);
    	cmdWeather.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
    	cmdWeather.setTextColor(Color.parseColor("#FF00AEEF"));
    	
    	cmdWeather.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				if (clsShared.Sounds) {
					clsShared.Vib.vibrate(40);

				}
			}
		});
	}
	
	
	
	/**
	 * doInBackground fetches and converts the JSON. onPostExecute then receives the already
	 * converted object and builds the table rows.
	 */
	public class AsyncTaskParseJson extends AsyncTask<JSONObject, String, JSONObject> {
		  
		 final String TAG = "AsyncTaskParseJson.java";
		 /**
		  * Requests the daily forecast with cnt=7, so "list" holds up to seven day entries.
		  */
		 String forecastUrl = "http://api.openweathermap.org/data/2.5/forecast/daily?q=Spalding,GB&mode=json&cnt=7&APPID=YOUR_OPENWEATHERMAP_APP_ID"; 
		  
		 @Override
		 protected void onPreExecute() {  
		 }

		 @Override
		 protected JSONObject doInBackground(JSONObject... arg0) {
		  
		   JsonParser jParser = new JsonParser();

		   // get JSON data from URL
		   JSONObject json = jParser.getJSONFromUrl(forecastUrl);
		   // The conversion mutates the object in place before it is returned, so onPostExecute
		   // reads display strings rather than raw numbers.
		   convertResult(json);
		   return json;

		 }

		 @Override
		 protected void onPostExecute(JSONObject jsonObject)  {
			
				try {
					
					// Each entry in "list" becomes one row. A JSONException from any missing key
					// stops the loop, but rows already added stay in the table.
					JSONArray dataJsonArr = jsonObject.getJSONArray("list");
					TableLayout table = (TableLayout)findViewById(R.id.tlWeather);
					
					for (int i = 0; i < dataJsonArr.length(); i++) {
						 JSONObject c = dataJsonArr.getJSONObject(i);
						 
						 JSONObject temp = c.getJSONObject("temp");
						 JSONArray weather = c.getJSONArray("weather");
						 
						 TableRow row = (TableRow) LayoutInflater.from(Weather.this).inflate(R.layout.weather_row,null);
						 ((TextView)row.findViewById(R.id.WeatherDate)).setText(c.getString("dt"));
						 ((TextView)row.findViewById(R.id.WeatherMax)).setText(temp.getString("max"));
						 ((TextView)row.findViewById(R.id.WeatherMin)).setText(temp.getString("min"));
						 
						 int rID;
						 if (clsShared.UseMiles) {
							 Double speed = Double.parseDouble(c.getString("speed")); 
							 // Divides km/h by 1.61 to get miles per hour; for example, 10 becomes
							 // 6.21, which rounds to 6.
							 speed = speed / 1.61;
							 ((TextView)row.findViewById(R.id.WindSpeed)).setText(String.valueOf(Math.round(speed)) + " m/h");
						 } else {
							 ((TextView)row.findViewById(R.id.WindSpeed)).setText(String.valueOf(Math.round(Double.parseDouble(c.getString("speed")))) + " km/h");
						 }
						 
						ImageView weatherImage = ((ImageView)row.findViewById(R.id.WeatherImage));
						String icon = weather.getJSONObject(0).getString("icon");
						// The icon code is prefixed with "w" to form the drawable's name.
						icon = "w" + icon;
						rID = clsShared.getResourceID(Weather.this, icon, "drawable");
						weatherImage.setImageResource(rID);
						
					 ImageView windImage = ((ImageView)row.findViewById(R.id.WindDirection));
					 // Splits the compass into eight 45° sectors centred on each arrow. For
					 // example, 90° gives 112.5/45 = 2.5, so arrow2; 350° gives 8.27, then 8 % 8 =
					 // 0, so arrow0.
					 Double d = (Double.parseDouble(c.getString("deg")) + 22.5) / 45;
					 int x = d.intValue();
					 icon = String.valueOf(x % 8);	
					 rID = clsShared.getResourceID(Weather.this, "arrow"+ icon, "drawable");
					 windImage.setImageResource(rID);
					 
					 table.addView(row);
								// add divider
						View divider = new View(Weather.this);
						divider.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1));
						divider.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
					    table.addView(divider);
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
		 }


		 /**
		  * Recursive: any object at any depth that has "main", "temp", "list" or "dt" is
		  * converted. At the top level, the "list" branch reaches each day's temp block and dt.
		  */
		 private JSONObject convertResult(JSONObject jsonObject) {
			 try {
				
				 
				if (jsonObject.has("main")) {
					JSONObject main = jsonObject.getJSONObject("main");
					main.put("temp", convertTemp(main.getString("temp")));
					main.put("temp_min", convertTemp(main.getString("temp_min")));
					main.put("temp_max", convertTemp(main.getString("temp_max")));
				}
				if (jsonObject.has("temp")) {
					JSONObject temp = jsonObject.getJSONObject("temp");
					temp.put("day", convertTemp(temp.getString("day")));
					temp.put("eve", convertTemp(temp.getString("eve")));
					temp.put("max", convertTemp(temp.getString("max")));
					temp.put("min", convertTemp(temp.getString("min")));
					temp.put("morn", convertTemp(temp.getString("morn")));
					temp.put("night", convertTemp(temp.getString("night")));
				}
			
				if (jsonObject.has("list")) {
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject c = jsonArray.getJSONObject(i);
						// Writes the same, now mutated, day object back into its slot.
						jsonArray.put(i, convertResult(c));
					}
				}
				if (jsonObject.has("dt")) {
					String date = jsonObject.getString("dt");
					jsonObject.put("dt", convertDate(date));	
				}
			
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
			 return jsonObject;
		 }
		 
		 /**
		  * The input is in Kelvin. For example, 293.15 gives 20℃, or 20 × 1.8 + 32 = 68℉.
		  */
		 private String convertTemp(String temp) {
			 String s;
			 if (clsShared.UseDegreesC){
				 s =  String.valueOf(Math.round(Double.parseDouble(temp) - 273.15)) + "\u2103";
			 } else {
				 double celsius = Double.parseDouble(temp) - 273.15;
				 s = String.valueOf(Math.round(celsius * 1.8 + 32.0)) + "\u2109";
			 }
			 return s;
		 }
		 
		 private String convertDate(String dateString) {
			 // The timestamp is in seconds and is multiplied by 1000 for Date's milliseconds.
			 Long timestamp = Long.parseLong(dateString) * 1000;
			 // Formats as the abbreviated weekday followed by day/month/year.
			 SimpleDateFormat df = new SimpleDateFormat("EEE, dd/MM/yyyy");
			 return df.format(new Date(timestamp));
		 }
	  }

}
