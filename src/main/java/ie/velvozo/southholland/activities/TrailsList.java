/*
 * Shows a trails screen for the current town. onCreate inflates the layout, sets the shared
 * toolbar and title, and wires the done button to close the screen, then setupHome builds one
 * table row per section. The sections depend on clsShared.TownID: each of the five listed IDs
 * gives a single "Heritage Trail" row, and any other ID gives none. Each row's tag is its
 * position, which sectionClicked reads back into clsShared.currentSection, and tapping position 0
 * opens clsShared.MapClass with a trail type chosen by town. initToolbars wires bottom-bar buttons
 * to the settings, home, weather, offers and about screens, vibrating for 40 ms first when
 * clsShared.Sounds is set.
 */
package ie.velvozo.southholland.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.telralor.tga.shared.activities.AboutThisApp;
import com.telralor.tga.shared.activities.Preferences;
import com.telralor.tga.shared.activities.VouchersList;
import com.telralor.tga.shared.activities.Weather;
import com.telralor.tga.shared.adapters.HomeViewPagerAdapter;
import com.telralor.tga.shared.adapters.clsHomeCarouselAdapter;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsUpdater;
import com.telralor.tga.shared.extenders.exActivity;
import com.telralor.tga.shared.extenders.exViewPager;

import ie.velvozo.southholland.R;

import java.util.ArrayList;

public class TrailsList extends exActivity {
	private ProgressDialog _dlgProg;
	private HomeViewPagerAdapter _adapter;
	private static clsUpdater _updater;
	private Boolean blnautoupdate;
	private clsHomeCarouselAdapter _galHomeAdapter;
	private exViewPager _mViewPager;
	private ImageView _splash;
	private Gallery _galHome;
	private ImageButton _cmdGalBack;
	private ImageButton _cmdGalForward;
	private Integer currentItem;
	private OnClickListener sectionClicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer index set in setupHome, so the first row converts to "0"; the
			// value is stored globally before it is checked.
			clsShared.currentSection = v.getTag().toString();
			// Only position 0 starts an activity; a tap on any other position just updates
			// clsShared.currentSection.
			if(clsShared.currentSection.equals("0")) {
				Intent map = new Intent(TrailsList.this, clsShared.MapClass);
            	Bundle b = new Bundle();
            	// For example, TownID 169 puts "langport trails" in the "type" extra, while an ID
            	// outside these five adds no "type" extra at all.
            	if (clsShared.TownID == 165) b.putString("type", "castle cary trails");
            	if (clsShared.TownID == 167) b.putString("type", "crewkerne trails");
            	if (clsShared.TownID == 168) b.putString("type", "ilminster trails");
            	if (clsShared.TownID == 169) b.putString("type", "langport trails");
            	if (clsShared.TownID == 171) b.putString("type", "somerton trails");
            	// The "town" extra is -1 for every trail type, whatever the TownID.
            	b.putInt("town", -1);	            			
	            map.putExtras(b);
	            startActivity(map);
			}
		}
	};
	private OnClickListener closeWindow = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Vibration depends on the shared Sounds setting, and finish() closes this screen.
			if (clsShared.Sounds) clsShared.Vib.vibrate(40);
			finish();			
		}
	};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
    	setContentView(R.layout.trails_list);
        } catch(Exception ex) {
        	Log.d("sdsad", "dsfdsf");
        }
        clsShared.initGlobalToolbar(this, 0);
	    ((TextView)findViewById(clsShared.getResourceID(this, "top_title", "id"))).setText(R.string.trails);
	    ImageButton done = (ImageButton)findViewById(R.id.btnDone);
	    // btnDone may be absent from the layout, so it is made visible and wired only when it is
	    // found.
	    if (done != null) {
	    	done.setVisibility(View.VISIBLE);
	    	done.setOnClickListener(closeWindow);
	    }
	    // setupHome must run after setContentView, because it looks up R.id.tlSections in the
	    // inflated layout.
	    setupHome();
    }
    private void setupHome() {
    	TableLayout table = (TableLayout)findViewById(R.id.tlSections);
    	ArrayList<String> Sections = new ArrayList<String>();    	
    	// TownID can match at most one of these conditions, so the list ends up with either zero
    	// entries or one entry.
    	if (clsShared.TownID == 165) Sections.add(0, "Heritage Trail");
    	if (clsShared.TownID == 167) Sections.add(0, "Heritage Trail");
    	if (clsShared.TownID == 168) Sections.add(0, "Heritage Trail");
    	if (clsShared.TownID == 169) Sections.add(0, "Heritage Trail");
    	if (clsShared.TownID == 171) Sections.add(0, "Heritage Trail");
    	// index counts the rows added and becomes each row's tag, which sectionClicked compares
    	// against "0".
    	Integer index = 0;
    	for (String item : Sections) {
    		TableRow row = (TableRow)LayoutInflater.from(this).inflate(R.layout.section_row, null);
    	    ((TextView)row.findViewById(R.id.SectionName)).setText(item);
    	    // Section rows show text only; setting the image to GONE keeps it from taking up
    	    // space.
    	    row.findViewById(R.id.SectionImage).setVisibility(View.GONE);
    	    row.setTag(index);
    	    row.setOnClickListener(sectionClicked);
    	    table.addView(row);
    	    // thin divider line between rows
    	    View v = new View(this);
    		// A full-width view one pixel high in dark grey serves as the separator, and one is
    		// added after every row, including the last.
    		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
    		v.setBackgroundColor(Color.rgb(51, 51, 51));
    		table.addView(v);
    	    index++;
    	}
    }
    private void initToolbars() {
    	Button cmdSettings = (Button)this.findViewById(clsShared.getResourceID(this, "btnSettings", "id"));
		cmdSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clsShared.Sounds) clsShared.Vib.vibrate(40);
				Intent prefs = new Intent(TrailsList.this, Preferences.class);
				startActivity(prefs);				
			}
		});
		
		Button btnHome = (Button)this.findViewById(clsShared.getResourceID(this, "btnHome", "id"));
		// The home button is shown as the selected tab, with a blue icon above the text and
		// matching blue text.
		Drawable img = getResources().getDrawable(R.drawable.ic_tab_home_blue);
		btnHome.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
		btnHome.setTextColor(Color.parseColor("#FF00AEEF"));		
		btnHome.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (clsShared.Sounds) clsShared.Vib.vibrate(40);	    		
				Intent home = new Intent(TrailsList.this, Home.class);
				startActivity(home);
			}
		});
		
		Button cmdWeather = (Button)this.findViewById(clsShared.getResourceID(this, "btnWeather", "id"));
		cmdWeather.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clsShared.Sounds) clsShared.Vib.vibrate(40);
				FlurryAgent.logEvent("Weather");
				Intent weather = new Intent(TrailsList.this, Weather.class);
				startActivity(weather);	    		
			}
		});
		
		Button cmdOffers = (Button)this.findViewById(clsShared.getResourceID(this, "btnOffers", "id"));
		cmdOffers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clsShared.Sounds) clsShared.Vib.vibrate(40);
				// When offline, the network request is shown instead of the vouchers screen, and
				// the "Offers" event is logged only when online.
				if (!clsShared.amIOnline(TrailsList.this)) {
					clsShared.requestNetwork(TrailsList.this, true);
				}
				else {
					FlurryAgent.logEvent("Offers");
					Intent offers = new Intent(TrailsList.this, VouchersList.class);
					startActivity(offers);
				}
				    		
			}
		});
		
		Button cmdAbout = (Button)this.findViewById(clsShared.getResourceID(this, "btnAbout", "id"));
		cmdAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clsShared.Sounds) clsShared.Vib.vibrate(40);
				FlurryAgent.logEvent("About");
				Intent prefs = new Intent(TrailsList.this, AboutThisApp.class);
				startActivity(prefs);	    		
			}
		});
    }
}
