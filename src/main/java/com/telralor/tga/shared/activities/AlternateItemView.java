/*
 * Shows the current item's details: its image, contact rows, map buttons and a favourites toggle.
 * The item is read from clsShared.CurrentTownItem, which showInfoBox sets just before it starts
 * this screen, so that field must be set first. onCreate fills the views and, through setAction,
 * tags each contact row with what a tap does. action_click then starts that intent or opens that
 * web page, and favourites_click rewrites the Favourites preference and reloads
 * clsShared.myFavourites.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the details of clsShared.CurrentTownItem in the trails_view layout, with its contact
 * actions, the map and the favourites button.
 */
public class AlternateItemView extends Activity {

	private View.OnClickListener closeWindow = new View.OnClickListener() {
		public void onClick(View v) {
			if (clsShared.Sounds) clsShared.Vib.vibrate(40);
			finish();
		}
	};

	// A tag that is an Intent (dial, e-mail) is started as it is; a String tag is a web page.
	private View.OnClickListener action_click = new View.OnClickListener() {
		public void onClick(View v) {
			if (clsShared.Sounds) clsShared.Vib.vibrate(40);
			// Dialling and e-mail intents are started without the network check; only web pages
			// need a connection.
			if (v.getTag() instanceof Intent) {
				startActivity((Intent) v.getTag());
			} else if (!clsShared.amIOnline(AlternateItemView.this)) {
				clsShared.requestNetwork(AlternateItemView.this, true);
			} else if (clsShared.WebExt) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
			} else {
				clsShared.showWebPage(AlternateItemView.this, (String) v.getTag(), clsShared.CurrentTownItem.get_name());
			}
		}
	};

	private View.OnClickListener showMap = new View.OnClickListener() {
		public void onClick(View v) {
			if (clsShared.Sounds) clsShared.Vib.vibrate(40);
			// When offline the map is not opened, and the dialog asks for a network using the map
			// wording.
			if (clsShared.amIOnline(AlternateItemView.this)) {
				// MapMainv2 shows CurrentTownItem for type "info"
				Intent which = new Intent(AlternateItemView.this, clsShared.MapClass);
				which.putExtra("type", "info");
				which.putExtra("town", clsShared.TownID);
				startActivity(which);
			} else {
				clsShared.requestNetwork(AlternateItemView.this, false);
			}
		}
	};

	// Adds the item to the favourites preference, or removes it when it is there already
	private View.OnClickListener favourites_click = new View.OnClickListener() {
		public void onClick(View v) {
			if (clsShared.Sounds) clsShared.Vib.vibrate(40);
			clsTownItem item = clsShared.CurrentTownItem;
			// The entry uses the format refreshFavourites parses: four numbers joined by commas.
			String entry = item.get_appID() + "," + item.get_ID() + "," + item.get_sectionID() + "," + item.get_categoryID();
			SharedPreferences prefs = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);
			// An empty preference splits to a single empty string, which the next line drops, so
			// an empty list stays empty and no leading ";" is written.
			ArrayList<String> favs = new ArrayList<String>(Arrays.asList(prefs.getString("Favourites", "").split(";")));
			favs.remove("");
			// remove returns true when the entry was stored, so each tap toggles it. With
			// "3,12,1,4" stored, item 3,15,2,7 gives "3,12,1,4;3,15,2,7", and a second tap gives
			// back "3,12,1,4". Only the first copy of a duplicate is removed.
			boolean added = !favs.remove(entry);
			if (added) favs.add(entry);
			// commit writes synchronously, before refreshFavourites reads the same key back.
			prefs.edit().putString("Favourites", TextUtils.join(";", favs)).commit();
			clsShared.refreshFavourites(prefs);
			Toast.makeText(AlternateItemView.this, added ? "Added to Favourites" : "Removed from Favourites", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trails_view);

		clsTownItem item = clsShared.CurrentTownItem;
		// Views are found by resource name through view(), not by generated ids.
		view("cmd_Done").setOnClickListener(closeWindow);
		view("cmd_Favorites").setOnClickListener(favourites_click);
		view("cmdShowOnMap").setOnClickListener(showMap);
		view("llAIMap").setOnClickListener(showMap);

		((TextView) view("lblAItemName")).setText(item.get_name());
		((TextView) view("lblAIAddress")).setText(item.getAddress(", "));
		((TextView) view("lblAIInfo")).setText(item.get_infoString());
		((TextView) view("lblAISmall")).setText(item.get_smallInfo());

		// Image as Businesses finds it: bundled drawable, else the downloaded jpg, else placeholder
		ImageView imgItem = (ImageView) view("imgItem");
		int rID = clsShared.getResourceID(this, item.get_imageName(), "drawable");
		// dataPath is used as a plain prefix, so it must end with a path separator.
		String filePath = clsShared.dataPath + item.get_imageName() + ".jpg";
		// A "Basic" item always shows the placeholder, even when it has an image.
		if (item.get_serviceLevels().equals("Basic")) {
			imgItem.setImageResource(R.drawable.placeholder);
		} else if (rID != 0) {
			imgItem.setImageResource(rID);
		} else if (new File(filePath).exists()) {
			imgItem.setImageBitmap(BitmapFactory.decodeFile(filePath));
		} else {
			imgItem.setImageResource(R.drawable.placeholder);
		}

		// The intents are built even for empty values; setAction then hides the row and never uses
		// them.
		setAction("lblPhone", item.get_phone(), new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.get_phone())));
		setAction("lblMobile", item.get_mobile(), new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.get_mobile())));
		setAction("lblEmail", item.get_email(), new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + item.get_email())));
		setAction("lblWebsite", item.get_web(), page(item.get_web()));
		setAction("ibFB", item.get_facebook(), page(item.get_facebook()));
		setAction("ibTW", item.get_twitter(), page(item.get_twitter()));
	}

	private View view(String name) {
		return findViewById(clsShared.getResourceID(this, name, "id"));
	}

	// Shows the value and tags the view with its action; hides the view when the value is empty
	private void setAction(String name, String value, Object action) {
		View v = view(name);
		// A value of only whitespace counts as empty, and the row is removed from the layout
		// rather than left blank.
		if (value == null || value.trim().length() == 0) {
			v.setVisibility(View.GONE);
			return;
		}
		// A view that is not a TextView keeps its look and is only tagged and made clickable.
		if (v instanceof TextView) ((TextView) v).setText(value);
		v.setTag(action);
		v.setOnClickListener(action_click);
	}

	// An address without its scheme gets "http://", as TrailsInfo's web_click does
	private String page(String value) {
		return (value == null || value.startsWith("http")) ? value : "http://" + value;
	}
}
