/*
 * Shows the detail screen for one trail stop. onCreate copies the stop number from
 * clsShared.currentTrail, hides the map, contact, social, favourites and small-text widgets of the
 * shared layout, then fills the name, town and description labels and the picture for that number.
 * Stops 1 to 17, 201 to 215, 301 to 324, 401 to 416 and 501 to 518 each belong to one town string,
 * so the hundreds digit picks the town. The caller must set currentTrail before starting this
 * activity. The Done button vibrates briefly when clsShared.Sounds is on and then finishes the
 * screen.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.download.clsDocManager;

/**
 * Everything this activity displays is decided once, in onCreate, from the stop number; no later
 * callback in this class changes the labels or the image.
 */
public class TrailsInfo extends Activity {

	/**
	 * The picture view is looked up only inside a branch whose number matches, so it is assigned
	 * only when the stop number is one of the handled values.
	 */
	private static ImageView imgItem;
	/**
	 * Labels found in onCreate; lblAISmall is only hidden and never given text. Being static,
	 * these hold the views of the most recently created instance.
	 */
	private static TextView lblAItemName, lblAIAddress, lblAIInfo, lblAISmall;
	/**
	 * Copy of clsShared.currentTrail taken in onCreate. It is static, so a later instance
	 * overwrites the value that every instance of this class sees.
	 */
	private static int trailNum;

	private static OnClickListener web_click = new OnClickListener() {
		public void onClick(View v) {
			if (clsShared.Sounds) {
				clsShared.Vib.vibrate(40);
			}
			Activity parent = (Activity) v.getContext();
			if (!clsShared.amIOnline(parent)) {
				// We don't have a network connection
				clsShared.requestNetwork(parent, true);
			} else {
				String strWebSite = "null;";
				if (trailNum == 1) {
					strWebSite = "http://www.athlone.ie/visit/castle-athlone/";
				} else if (trailNum == 2) {
					strWebSite = "http://archiseek.com/2009/1937-st-peter-and-pauls-church-athlone-co-westmeath/";
				} else if (trailNum == 3) {
					strWebSite = "http://www.athloneartsandtourism.ie/luan-gallery/";
				} else if (trailNum == 4) {
					strWebSite = "http://athlonehistory.ie/in-and-around-athlone/custume-barracks-2/";
				} else if (trailNum == 5) {
					strWebSite = "http://athloneboatclub.com/";
				} else if (trailNum == 6) {
					strWebSite = "http://archiseek.com/2009/1850-railway-bridge-athlone-co-westmeath/";
				} else if (trailNum == 7) {
					strWebSite = "http://www.buildingsofireland.ie/niah/search.jsp?type=record&county=WM&regno=15004151";
				} else if (trailNum == 8) {
					strWebSite = "http://www.buildingsofireland.ie/niah/search.jsp?type=record&county=WM&regno=15003129";
				} else if (trailNum == 11) {
					strWebSite = "http://www.athloneartsandtourism.ie/john-mccormack";
				}
				if ((!(strWebSite.startsWith("http://")))
						&& (!(strWebSite.startsWith("https://")))) {
					strWebSite = "http://" + strWebSite;
				}
				if (strWebSite.toLowerCase().endsWith(".pdf")) {
					clsDocManager.getDocument(strWebSite, parent);
				} else {
					clsShared.showWebPage(parent, strWebSite, "Web Site");
				}
			}
		}
	};

	// ==================================================
	// Action to perform when 'Close' button selected
	// ==================================================
	private OnClickListener AIView_Close = new OnClickListener() {
		// Gives 40 milliseconds of vibration only when the shared Sounds flag is set, then
		// finishes this screen so the previous screen on the back stack is shown again.
		public void onClick(View v) {
			if (clsShared.Sounds) {
				clsShared.Vib.vibrate(40);
			}
			// TrailsInfo.this is used rather than the view's context or tag, so the listener
			// always closes the instance that created it.
			TrailsInfo.this.finish();
		}
	};

	// ============================================
	// onCreate - Creates the activity
	// ============================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass call comes first, as Android requires in onCreate, and setContentView
		// must run before every findViewById below, or each lookup would return null.
		super.onCreate(savedInstanceState);
		// trails_view is a general detail layout; much of the code that follows hides parts of it
		// that this screen never fills.
		setContentView(R.layout.trails_view);

		// ============================================
		//
		// Set variables to default values
		//
		// ============================================
		trailNum = clsShared.currentTrail;

		// ===========================================
		// Cmd_Done
		// ===========================================
		ImageButton cmd_Done = (ImageButton) findViewById(clsShared
				.getResourceID(this, "cmd_Done", "id"));
		// Done is the only widget checked for null here; if the layout has no such button the
		// screen simply has no close button and the rest of onCreate still runs.
		if (cmd_Done != null) {
			// The tag stores this activity on the button; the close listener itself does not read
			// it, since it uses the enclosing instance.
			cmd_Done.setTag(this);
			cmd_Done.setOnClickListener(AIView_Close);
		}

		// ===========================================
		// Cmd_Favorites
		// ===========================================
		ImageButton cmdFavorites = (ImageButton) findViewById(clsShared
				.getResourceID(this, "cmd_Favorites", "id"));
		// Button.GONE is the View.GONE constant inherited by Button. Unlike INVISIBLE, GONE also
		// removes the space the widget would take, so the remaining views close up around it.
		cmdFavorites.setVisibility(Button.GONE);

		// ===========================================
		// Find all required resources
		// ===========================================
		lblAItemName = (TextView) findViewById(clsShared.getResourceID(this,
				"lblAItemName", "id"));
		// Each label is found by passing its name and the "id" type to clsShared.getResourceID,
		// rather than by using the generated R.id field directly.
		lblAIAddress = (TextView) findViewById(clsShared.getResourceID(this,
				"lblAIAddress", "id"));
		lblAIInfo = (TextView) findViewById(clsShared.getResourceID(this,
				"lblAIInfo", "id"));
		lblAISmall = (TextView) findViewById(clsShared.getResourceID(this,
				"lblAISmall", "id"));
		// The small label is hidden here and never filled later, so it stays hidden whatever the
		// stop number is.
		lblAISmall.setVisibility(Button.GONE);

		// The map button and both map containers are hidden together, so no empty map area is left
		// on the screen.
		ImageButton cmdShowOnMap = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdShowOnMap", "id"));
		cmdShowOnMap.setVisibility(Button.GONE);

		LinearLayout llAIMap = (LinearLayout) findViewById(clsShared.getResourceID(this, "llAIMap", "id"));
		llAIMap.setVisibility(Button.GONE);

		LinearLayout llAIMap2 = (LinearLayout) findViewById(clsShared.getResourceID(this, "llAIMap2", "id"));
		llAIMap2.setVisibility(Button.GONE);

		// Phone, mobile, website and email labels are all hidden, and none of them is given text
		// anywhere in this class.
		TextView lblPhone = (TextView) findViewById(clsShared.getResourceID(this, "lblPhone", "id"));
		lblPhone.setVisibility(Button.GONE);
		TextView lblMobile = (TextView) findViewById(clsShared.getResourceID(this, "lblMobile", "id"));
		lblMobile.setVisibility(Button.GONE);
		TextView lblWebsite = (TextView) findViewById(clsShared.getResourceID(this, "lblWebsite", "id"));
		lblWebsite.setVisibility(Button.GONE);
		TextView lblEmail = (TextView) findViewById(clsShared.getResourceID(this, "lblEmail", "id"));
		lblEmail.setVisibility(Button.GONE);

		// The two social buttons are found through R.id directly instead of by name, then hidden
		// like the other unused widgets.
		ImageButton ibFacebook = (ImageButton) findViewById(R.id.ibFB);
		ibFacebook.setVisibility(Button.GONE);
		ImageButton ibTwitter = (ImageButton) findViewById(R.id.ibTW);
		ibTwitter.setVisibility(Button.GONE);

		// trailNum was copied from clsShared.currentTrail before the lookups above. Each stop
		// number has its own if block rather than an else-if chain, so every condition is tested,
		// but at most one can match because the numbers are distinct. For trailNum 3 this block is
		// skipped and the third block sets the third title, town1 and the third description, then
		// loads cc_trail_three. A number that matches no block, such as 0 or 18, leaves the labels
		// and image as the layout defines them.
		if (trailNum == 1) {
			// setText with an int takes a string resource id. The ids follow the pattern group
			// prefix, word for the stop number, then _title or _description; a reference to a
			// string or drawable that does not exist stops the build.
			lblAItemName.setText(R.string.castle_cary_trail_one_title);
			// Every stop numbered 1 to 17 uses the same town1 string as its address line.
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_one_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			// The image view is fetched inside each branch, just before its drawable is set,
			// rather than once alongside the other views.
			imgItem.setImageResource(R.drawable.cc_trail_one);
		}
		if (trailNum == 2) {
			lblAItemName.setText(R.string.castle_cary_trail_two_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_two_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_two);
		}
		if (trailNum == 3) {
			lblAItemName.setText(R.string.castle_cary_trail_three_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_three_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_three);
		}
		if (trailNum == 4) {
			lblAItemName.setText(R.string.castle_cary_trail_four_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_four_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_four);
		}
		if (trailNum == 5) {
			lblAItemName.setText(R.string.castle_cary_trail_five_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_five_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_five);
		}
		if (trailNum == 6) {
			lblAItemName.setText(R.string.castle_cary_trail_six_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_six_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_six);
		}
		if (trailNum == 7) {
			lblAItemName.setText(R.string.castle_cary_trail_seven_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_seven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_seven);
		}
		if (trailNum == 8) {
			lblAItemName.setText(R.string.castle_cary_trail_eight_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_eight_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_eight);
		}
		if (trailNum == 9) {
			lblAItemName.setText(R.string.castle_cary_trail_nine_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_nine_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_nine);
		}
		if (trailNum == 10) {
			lblAItemName.setText(R.string.castle_cary_trail_ten_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_ten_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_ten);
		}
		if (trailNum == 11) {
			lblAItemName.setText(R.string.castle_cary_trail_eleven_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_eleven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_eleven);
		}
		if (trailNum == 12) {
			lblAItemName.setText(R.string.castle_cary_trail_twelve_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_twelve_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_twelve);
		}
		if (trailNum == 13) {
			lblAItemName.setText(R.string.castle_cary_trail_thirteen_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_thirteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_thirteen);
		}
		if (trailNum == 14) {
			lblAItemName.setText(R.string.castle_cary_trail_fourteen_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_fourteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_fourteen);
		}
		if (trailNum == 15) {
			lblAItemName.setText(R.string.castle_cary_trail_fifteen_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_fifteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_fifteen);
		}
		if (trailNum == 16) {
			lblAItemName.setText(R.string.castle_cary_trail_sixteen_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_sixteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_sixteen);
		}
		if (trailNum == 17) {
			lblAItemName.setText(R.string.castle_cary_trail_seventeen_title);
			lblAIAddress.setText(R.string.town1);
			lblAIInfo.setText(R.string.castle_cary_trail_seventeen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.cc_trail_seventeen);
		}

		// Stops 201 to 215 use town2. The last two digits pick the stop within the group, so 207
		// shows the seventh title and description of this group together with ck_trail_seven.
		if (trailNum == 201) {
			lblAItemName.setText(R.string.crewkerne_trail_one_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_one_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_one);
		}
		if (trailNum == 202) {
			lblAItemName.setText(R.string.crewkerne_trail_two_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_two_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_two);
		}
		if (trailNum == 203) {
			lblAItemName.setText(R.string.crewkerne_trail_three_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_three_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_three);
		}
		if (trailNum == 204) {
			lblAItemName.setText(R.string.crewkerne_trail_four_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_four_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_four);
		}
		if (trailNum == 205) {
			lblAItemName.setText(R.string.crewkerne_trail_five_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_five_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_five);
		}
		if (trailNum == 206) {
			lblAItemName.setText(R.string.crewkerne_trail_six_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_six_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_six);
		}
		if (trailNum == 207) {
			lblAItemName.setText(R.string.crewkerne_trail_seven_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_seven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_seven);
		}
		if (trailNum == 208) {
			lblAItemName.setText(R.string.crewkerne_trail_eight_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_eight_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_eight);
		}
		if (trailNum == 209) {
			lblAItemName.setText(R.string.crewkerne_trail_nine_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_nine_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_nine);
		}
		if (trailNum == 210) {
			lblAItemName.setText(R.string.crewkerne_trail_ten_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_ten_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_ten);
		}
		if (trailNum == 211) {
			lblAItemName.setText(R.string.crewkerne_trail_eleven_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_eleven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_eleven);
		}
		if (trailNum == 212) {
			lblAItemName.setText(R.string.crewkerne_trail_twelve_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_twelve_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_twelve);
		}
		if (trailNum == 213) {
			lblAItemName.setText(R.string.crewkerne_trail_thirteen_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_thirteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_thirteen);
		}
		if (trailNum == 214) {
			lblAItemName.setText(R.string.crewkerne_trail_fourteen_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_fourteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.placeholder);
		}
		if (trailNum == 215) {
			lblAItemName.setText(R.string.crewkerne_trail_fifteen_title);
			lblAIAddress.setText(R.string.town2);
			lblAIInfo.setText(R.string.crewkerne_trail_fifteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.ck_trail_fifteen);
		}

		// Stops 301 to 324 use town3; at 24 stops this is the largest group. For example, 305
		// shows the fifth title and description of the group with il_trail_five.
		if (trailNum == 301) {
			lblAItemName.setText(R.string.ilminister_trail_one_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_one_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_one);
		}
		if (trailNum == 302) {
			lblAItemName.setText(R.string.ilminister_trail_two_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_two_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_two);
		}
		if (trailNum == 303) {
			lblAItemName.setText(R.string.ilminister_trail_three_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_three_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_three);
		}
		if (trailNum == 304) {
			lblAItemName.setText(R.string.ilminister_trail_four_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_four_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_four);
		}
		if (trailNum == 305) {
			lblAItemName.setText(R.string.ilminister_trail_five_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_five_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_five);
		}
		if (trailNum == 306) {
			lblAItemName.setText(R.string.ilminister_trail_six_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_six_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_six);
		}
		if (trailNum == 307) {
			lblAItemName.setText(R.string.ilminister_trail_seven_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_seven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_seven);
		}
		if (trailNum == 308) {
			lblAItemName.setText(R.string.ilminister_trail_eight_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_eight_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_eight);
		}
		if (trailNum == 309) {
			lblAItemName.setText(R.string.ilminister_trail_nine_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_nine_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_nine);
		}
		if (trailNum == 310) {
			lblAItemName.setText(R.string.ilminister_trail_ten_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_ten_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_ten);
		}
		if (trailNum == 311) {
			lblAItemName.setText(R.string.ilminister_trail_eleven_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_eleven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_eleven);
		}
		if (trailNum == 312) {
			lblAItemName.setText(R.string.ilminister_trail_twelve_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_twelve_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_twelve);
		}
		if (trailNum == 313) {
			lblAItemName.setText(R.string.ilminister_trail_thirteen_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_thirteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_thirteen);
		}
		if (trailNum == 314) {
			lblAItemName.setText(R.string.ilminister_trail_fourteen_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_fourteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_fourteen);
		}
		if (trailNum == 315) {
			lblAItemName.setText(R.string.ilminister_trail_fifteen_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_fifteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_fifteen);
		}
		if (trailNum == 316) {
			lblAItemName.setText(R.string.ilminister_trail_sixteen_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_sixteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_sixteen);
		}
		if (trailNum == 317) {
			lblAItemName.setText(R.string.ilminister_trail_seventeen_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_seventeen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_seventeen);
		}
		if (trailNum == 318) {
			lblAItemName.setText(R.string.ilminister_trail_eighteen_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_eighteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_eighteen);
		}
		if (trailNum == 319) {
			lblAItemName.setText(R.string.ilminister_trail_nineteen_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_nineteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_nineteen);
		}
		if (trailNum == 320) {
			lblAItemName.setText(R.string.ilminister_trail_twenty_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_twenty_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_twenty);
		}
		if (trailNum == 321) {
			lblAItemName.setText(R.string.ilminister_trail_twentyone_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_twentyone_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_twentyone);
		}
		if (trailNum == 322) {
			lblAItemName.setText(R.string.ilminister_trail_twentytwo_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_twentytwo_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.placeholder);
		}
		if (trailNum == 323) {
			lblAItemName.setText(R.string.ilminister_trail_twentythree_title);
			lblAIAddress.setText(R.string.town3);
			// The call is split over two lines only for width; like every other block, it sets the
			// description.
			lblAIInfo
					.setText(R.string.ilminister_trail_twentythree_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_twentythree);
		}
		if (trailNum == 324) {
			lblAItemName.setText(R.string.ilminister_trail_twentyfour_title);
			lblAIAddress.setText(R.string.town3);
			lblAIInfo.setText(R.string.ilminister_trail_twentyfour_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.il_trail_twentyfour);
		}

		// Stops 401 to 416 use town4; 410, for example, shows the tenth title and description of
		// the group with lp_trail_ten.
		if (trailNum == 401) {
			lblAItemName.setText(R.string.langport_trail_one_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_one_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_one);
		}
		if (trailNum == 402) {
			lblAItemName.setText(R.string.langport_trail_two_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_two_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_two);
		}
		if (trailNum == 403) {
			lblAItemName.setText(R.string.langport_trail_three_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_three_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_three);
		}
		if (trailNum == 404) {
			lblAItemName.setText(R.string.langport_trail_four_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_four_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_four);
		}
		if (trailNum == 405) {
			lblAItemName.setText(R.string.langport_trail_five_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_five_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_five);
		}
		if (trailNum == 406) {
			lblAItemName.setText(R.string.langport_trail_six_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_six_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_six);
		}
		if (trailNum == 407) {
			lblAItemName.setText(R.string.langport_trail_seven_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_seven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_seven);
		}
		if (trailNum == 408) {
			lblAItemName.setText(R.string.langport_trail_eight_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_eight_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_eight);
		}
		if (trailNum == 409) {
			lblAItemName.setText(R.string.langport_trail_nine_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_nine_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_nine);
		}
		if (trailNum == 410) {
			lblAItemName.setText(R.string.langport_trail_ten_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_ten_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_ten);
		}
		if (trailNum == 411) {
			lblAItemName.setText(R.string.langport_trail_eleven_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_eleven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_eleven);
		}
		if (trailNum == 412) {
			lblAItemName.setText(R.string.langport_trail_twelve_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_twelve_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_twelve);
		}
		if (trailNum == 413) {
			lblAItemName.setText(R.string.langport_trail_thirteen_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_thirteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_thirteen);
		}
		if (trailNum == 414) {
			lblAItemName.setText(R.string.langport_trail_fourteen_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_fourteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_fourteen);
		}
		if (trailNum == 415) {
			lblAItemName.setText(R.string.langport_trail_fifteen_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_fifteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_fifteen);
		}
		if (trailNum == 416) {
			lblAItemName.setText(R.string.langport_trail_sixteen_title);
			lblAIAddress.setText(R.string.town4);
			lblAIInfo.setText(R.string.langport_trail_sixteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.lp_trail_sixteen);
		}

		// Stops 501 to 518 use town5; 518, the highest number handled, shows the eighteenth title
		// and description of the group with so_trail_eighteen.
		if (trailNum == 501) {
			lblAItemName.setText(R.string.somerton_trail_one_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_one_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_one);
		}
		if (trailNum == 502) {
			lblAItemName.setText(R.string.somerton_trail_two_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_two_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.placeholder);
		}
		if (trailNum == 503) {
			lblAItemName.setText(R.string.somerton_trail_three_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_three_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_three);
		}
		if (trailNum == 504) {
			lblAItemName.setText(R.string.somerton_trail_four_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_four_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_four);
		}
		if (trailNum == 505) {
			lblAItemName.setText(R.string.somerton_trail_five_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_five_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.placeholder);
		}
		if (trailNum == 506) {
			lblAItemName.setText(R.string.somerton_trail_six_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_six_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_six);
		}
		if (trailNum == 507) {
			lblAItemName.setText(R.string.somerton_trail_seven_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_seven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_seven);
		}
		if (trailNum == 508) {
			lblAItemName.setText(R.string.somerton_trail_eight_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_eight_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_eight);
		}
		if (trailNum == 509) {
			lblAItemName.setText(R.string.somerton_trail_nine_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_nine_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_nine);
		}
		if (trailNum == 510) {
			lblAItemName.setText(R.string.somerton_trail_ten_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_ten_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_ten);
		}
		if (trailNum == 511) {
			lblAItemName.setText(R.string.somerton_trail_eleven_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_eleven_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_eleven);
		}
		if (trailNum == 512) {
			lblAItemName.setText(R.string.somerton_trail_twelve_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_twelve_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.placeholder);
		}
		if (trailNum == 513) {
			lblAItemName.setText(R.string.somerton_trail_thirteen_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_thirteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_thirteen);
		}
		if (trailNum == 514) {
			lblAItemName.setText(R.string.somerton_trail_fourteen_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_fourteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_fourteen);
		}
		if (trailNum == 515) {
			lblAItemName.setText(R.string.somerton_trail_fifteen_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_fifteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_fifteen);
		}
		if (trailNum == 516) {
			lblAItemName.setText(R.string.somerton_trail_sixteen_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_sixteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_sixteen);
		}
		if (trailNum == 517) {
			lblAItemName.setText(R.string.somerton_trail_seventeen_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_seventeen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_seventeen);
		}
		// After this last block onCreate returns; nothing later in onCreate reads trailNum.
		if (trailNum == 518) {
			lblAItemName.setText(R.string.somerton_trail_eighteen_title);
			lblAIAddress.setText(R.string.town5);
			lblAIInfo.setText(R.string.somerton_trail_eighteen_description);
			// ==== Image ====
			imgItem = (ImageView) findViewById(clsShared.getResourceID(this,
					"imgItem", "id"));
			imgItem.setImageResource(R.drawable.so_trail_eighteen);
		}

	}

	/**
	 * onResume only calls the superclass, so the content set in onCreate is not refreshed when the
	 * screen returns to the front. A new currentTrail value takes effect only when a new instance
	 * is created.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * onPause likewise only calls the superclass. Nothing is saved here, because all displayed
	 * data is rebuilt from currentTrail at creation.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

}
