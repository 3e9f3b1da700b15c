/*
 * Sets up the app's start screen: it fills shared static settings in clsShared, builds a tappable
 * list of town sections, wires the bottom toolbar buttons, and shows a splash image on first
 * launch. A Timer runs StartupTask after four seconds to open and load the database off the UI
 * thread. StartupTask then signals startupHandler, which hides the splash and warns if location
 * providers are off. A second timed task, autoUpdate, checks a web service for content updates and
 * offers to open Preferences to apply them. Section taps and several update paths rely on
 * clsShared.TGA_DBase, which is only set once StartupTask has finished.
 */
package ie.velvozo.southholland.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.telralor.tga.shared.activities.AboutThisApp;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.activities.Preferences;
import com.telralor.tga.shared.activities.Register;
import com.telralor.tga.shared.activities.VouchersList;
import com.telralor.tga.shared.activities.Weather;
import com.telralor.tga.shared.adapters.HomeViewPagerAdapter;
import com.telralor.tga.shared.adapters.clsHomeCarouselAdapter;
import com.telralor.tga.shared.adapters.wsAdapter;
import com.telralor.tga.shared.classes.clsDBase;
import com.telralor.tga.shared.classes.clsExceptionHandler;
import com.telralor.tga.shared.classes.clsGeoStuff;
import com.telralor.tga.shared.classes.clsLocListener;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsUpdater;
import com.telralor.tga.shared.extenders.exActivity;
import com.telralor.tga.shared.extenders.exViewPager;

import ie.velvozo.southholland.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Home extends exActivity
{
	private exViewPager _mViewPager;
	private HomeViewPagerAdapter _adapter;
	private ProgressDialog _dlgProg;
	/**
	 * Static so the static cancelUpdate_Click listener can reach it; it is created only when the
	 * user accepts the update prompt in autoUpdate.
	 */
	private static clsUpdater _updater;
	/**
	 * Written from the autoUpdate worker thread, not the UI thread.
	 */
	private Boolean blnautoupdate;
	private Integer currentItem;
	
	// Image Galleries
	private Gallery _galHome;
	private clsHomeCarouselAdapter _galHomeAdapter;
	private ImageButton _cmdGalBack;
	private ImageButton _cmdGalForward;
	
	private ImageView _splash;
	/**
	 * Holds both StartupTask and autoUpdate; Timer runs its tasks one at a time on a single
	 * background thread, in order of due time.
	 */
	private Timer tmr;
	 
	/**
	 * Created as a field while the activity is constructed on the main thread, so it is bound to
	 * the main looper and handleMessage can touch views safely.
	 */
	Handler startupHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Message 1 comes only from StartupTask, once the database is loaded; the splash
				// is hidden here whether or not it was shown.
				case 1:
				{
					_splash.setVisibility(View.GONE);
					clsShared.startPolingTimer(Home.this);
					
					// If Location Services are switched off, it is best to inform the user.
					LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// The prompt appears if either GPS or network location is off, not only when
					// both are off.
					if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
						builder.setTitle("Location Services Not Active");
						builder.setMessage("This app requires Location Services and GPS for many of it's features. Please enable them so that you can have the best possible experience while using the app.");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialogInterface, int i)
							{
								Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						        startActivity(intent);
							}
						});
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
						{
				            public void onClick(DialogInterface dialog, int id) 
				            {
				                dialog.dismiss();
				            }
						});
						
						Dialog alertDialog = builder.create();
						// A tap outside the dialog closes it just as Cancel does.
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
					}
					
					break;
				}
			}
		}
	};
    
    /**
     * Order matters here: the shared settings are assigned before setupHome, the SD card check and
     * the timers, because later screens and tasks read them from clsShared.
     */
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.home_fade_image);
		}
		catch(Exception ex)
		{
			Log.d("sdsad", "dsfdsf");
		}
		// These settings are used throughout the whole project so assign them now.
		clsShared.TownName = "South Holland";
		clsShared.SettingsID = "South HollandTG";

		clsShared.CenterLatitude = 52.7820239;
		clsShared.CenterLongitude = -0.1901099;
		clsShared.DefaultTextColour = Color.WHITE;
		clsShared.bottomSpeed = 1F;
		clsShared.DefaultTextShadowColour = Color.BLACK;
		clsShared.requireRegister = true;
		
		try
		{
			clsShared.PackageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
		// Map
		clsShared.MapClass = MapMainv2.class;
		
		// Use a local version of the events class
		clsShared.EventsClass = Events.class;
		
		// Reference to the splash image (only shown on first load).
		_splash = (ImageView) findViewById(R.id.splash);
		// HomeClass is still null only on the first Home created in this process, so the splash
		// shows once; setting it on the next line keeps a recreated Home from showing it again.
		if (clsShared.HomeClass == null) _splash.setVisibility(View.VISIBLE);
		clsShared.HomeClass = Home.class;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Force portrait
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		clsShared.ScreenHeight = displaymetrics.heightPixels;
		clsShared.ScreenWidth = displaymetrics.widthPixels;
		
		clsGeoStuff.ctx = this.getApplicationContext();
		
		// Custom exception handler
		clsExceptionHandler myHandler = new clsExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
		// The new handler is given the previously installed default handler when it is
		// constructed.
		Thread.setDefaultUncaughtExceptionHandler(myHandler);
		
		// Location listener used for GPS.
		clsShared.LocListener = new clsLocListener();

		// Vibration service if required.
		clsShared.Vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		setupHome();
	
		// Check for SD Card presence
		String state = Environment.getExternalStorageState();
		// When storage is not mounted the toolbars and both timer tasks are never set up; the
		// message's OK button runs okEnd, which ends the process.
		if (!state.equals(Environment.MEDIA_MOUNTED))
		{
			clsShared.showOKMessage(this, "NO SD Card", "Unfortunately, this app will not run if your phone does not have an installed SD card. Please contact support@appmaker.example for further information.", okEnd);
		}
		else
		{
			getAssets();
			
			initToolbars(); // Toolbars
			
			// Run the startup task after a short delay.
			int updateTime = Integer.parseInt(getString(R.string.update_timer));
			// update_timer must hold a whole number of milliseconds, since parseInt throws on
			// anything else; autoUpdate is scheduled by that delay independently of the
			// four-second startup task.
			tmr = new Timer();
			tmr.schedule(new StartupTask(), 4000);
			tmr.schedule(new autoUpdate(), updateTime);
		}
	}
	
	/**
	 * Finishes this activity and then kills the whole process, so no other activity of the app
	 * survives.
	 */
	DialogInterface.OnClickListener okEnd = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			Home.this.finish();
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
    };
    
	/**
	 * Replaces the normal back behaviour with a confirm dialog that cannot be dismissed by tapping
	 * outside or pressing back.
	 */
	public void onBackPressed()
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Are you sure you want to exit?")       
	    	   .setCancelable(false)
	           .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	           { 
	               public void onClick(DialogInterface dialog, int id) 
	               {
	                   // Go to the home screen and exit the complete application.
	                   Intent startMain = new Intent(Intent.ACTION_MAIN);
	                   startMain.addCategory(Intent.CATEGORY_HOME);
	                   startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			           startActivity(startMain);
	                   // The launcher is started first so the user lands on the home screen, then
	                   // the whole VM exits instead of only this activity finishing.
	                   System.exit(0);
			       }
			   })
			   .setNegativeButton("No", new DialogInterface.OnClickListener() 
			   {
			       public void onClick(DialogInterface dialog, int id) 
			       {
			            dialog.cancel();
			       }
			   });
	    
	    AlertDialog alert = builder.create();
	    alert.show();
	} 
    
	/**
	 * Preferences are re-read each time Home returns to the front, so changes made in the
	 * Preferences screen take effect here.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		getSettings(true);
	}

	@Override
	public void onDestroy()
	{
		// The timer's thread ends with this screen; tasks not yet run are dropped.
		if (tmr != null) tmr.cancel();
		super.onDestroy();
	}

	/**
	 * Flurry sessions are paired with the visible lifetime: started in onStart and ended in
	 * onStop.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		//Start Flurry Session
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// End Flurry Session
		FlurryAgent.onEndSession(this);
	}
	
	// Web addresses are shown in the app; "###" prefixed data is passed on without the prefix.
	@Override
	public void startActivity(Intent intent) 
	{
		try
		{
			// An intent with no action makes getAction() return null, which throws inside the try;
			// the empty catch then lets the intent launch unchanged.
			if (intent.getAction().equals(Intent.ACTION_VIEW) && intent.getData() != null)
			{
				String strData = intent.getDataString();
				String strLower = strData.toLowerCase();
				// check if it's a web address
				if (strLower.startsWith("http") || strLower.startsWith("https") || strLower.startsWith("www"))
				{
					// Intercept this web page and show it in the app.
					clsShared.showWebPage(this, strData, "Info");
					return;
				}
				// Every "###" in the string is removed, not only the leading one, e.g.
				// "###tel:123" is launched as "tel:123".
				if (strData.startsWith("###"))
				{
					Uri u = Uri.parse(strData.replace("###", ""));
					intent.setData(u);
				}
			}
		} 
		catch (Exception e){}
		// Non-web intents, including those whose "###" data was rewritten above, go through the
		// normal launcher.
		super.startActivity(intent);
	}
	
	private OnClickListener sectionClicked = new OnClickListener()
	{

		public void onClick(View v)
		{
			// The rows open nothing until the startup task has loaded the database.
			if (clsShared.TGA_DBase == null) return;

			// Highlight the tapped row.
			Drawable d = getResources().getDrawable(R.drawable.tapped_item); 
			v.setBackgroundDrawable(d);	
				
			// Get the current section index from the Tag property of the TableRow
			clsShared.currentSection = v.getTag().toString();
			
			// The tag was set as an Integer in setupHome, so toString gives "0" to "7"; for
			// example tapping the fourth row ("Holbeach") gives "3", which opens Home_Sub with
			// town 186 and calls getAllHolbeachItems.
			if(clsShared.currentSection.equals("0"))
			{
				// The database load call runs after startActivity, on the UI thread, and its
				// result is not used here.
				Intent intent = new Intent(Home.this,Home_Sub.class);
				intent.putExtra("town", 100);
				startActivity(intent);
				clsShared.TGA_DBase.getAllItems();
				FlurryAgent.logEvent("Show All Towns");
			}
			else if(clsShared.currentSection.equals("1"))
			{
				Intent intent = new Intent(Home.this,Home_Sub.class);
				intent.putExtra("town", 178);
				startActivity(intent);
				clsShared.TGA_DBase.getAllCrowlandItems();
				FlurryAgent.logEvent("Crowland");
			}
			else if(clsShared.currentSection.equals("2"))
			{
				Intent intent = new Intent(Home.this,Home_Sub.class);
				intent.putExtra("town", 185);
				startActivity(intent);
				clsShared.TGA_DBase.getAllDoningtonItems();
				FlurryAgent.logEvent("Donnington");
			}
			else if(clsShared.currentSection.equals("3"))
			{
				Intent intent = new Intent(Home.this,Home_Sub.class);
				intent.putExtra("town", 186);
				startActivity(intent);
				clsShared.TGA_DBase.getAllHolbeachItems();
				FlurryAgent.logEvent("Holbeach");
			}
			else if(clsShared.currentSection.equals("4"))
			{
				Intent intent = new Intent(Home.this,Home_Sub.class);
				intent.putExtra("town", 187);
				startActivity(intent);
				clsShared.TGA_DBase.getAllLongSuttonItems();
				FlurryAgent.logEvent("Long Sutton");
			}
			else if(clsShared.currentSection.equals("5"))
			{
				Intent intent = new Intent(Home.this,Home_Sub.class);
				intent.putExtra("town", 188);
				startActivity(intent);
				clsShared.TGA_DBase.getAllSpaldingItems();
				FlurryAgent.logEvent("Spalding");
			}
			else if(clsShared.currentSection.equals("6"))
			{
				Intent intent = new Intent(Home.this,Home_Sub.class);
				intent.putExtra("town", 189);
				startActivity(intent);
				clsShared.TGA_DBase.getAllSuttonBridgeItems();
				FlurryAgent.logEvent("Sutton Bridge");
			}
			else if(clsShared.currentSection.equals("7"))
			{
				// The news row opens a different screen, passes no town extra and makes no
				// database call.
				Intent intent = new Intent(Home.this,Home_Sub_2.class);
	
				startActivity(intent);
				FlurryAgent.logEvent("News Section");
			}
			
		} 
    };

	/**
	 * Row order in the list defines the section index stored as each row's tag, which
	 * sectionClicked maps to a screen; inserting or reordering names here shifts those mappings.
	 */
	private void setupHome()
	{
		// Builds the list of sections on the Home activity.
		
		TableLayout table = (TableLayout) findViewById(R.id.tlSections);  // Used throughout this section.
		
		// Indexes given to add match the loop counter below, so name i always ends up in the row
		// tagged i.
		ArrayList<String> al = new ArrayList<String>();
		al.add(0,"Show All Towns");
		al.add(1,"Crowland");
		al.add(2,"Donington");
		al.add(3,"Holbeach");
		al.add(4,"Long Sutton");
		al.add(5,"Spalding");
		al.add(6,"Sutton Bridge");
		al.add(7,"Local News");
		
		int i = 0;
		for (String sectionName : al)
		{
			// Row layout is section_row.xml
			final TableRow tr1 = (TableRow) LayoutInflater.from(Home.this).inflate(R.layout.section_row, null);
			((TextView) tr1.findViewById(R.id.SectionName)).setText(sectionName);
			((ImageView) tr1.findViewById(R.id.SectionImage)).setVisibility(View.GONE);
			// The index is stored as an Integer; sectionClicked compares its string form against
			// "0" to "7".
			tr1.setTag(i);

			tr1.setOnClickListener(sectionClicked);
			
			Drawable d = getResources().getDrawable(R.drawable.tapped_item); 
			tr1.setBackgroundDrawable(d);
			
			table.addView(tr1);

			// Add a divider between the TableRows
			final View vSpacer = new View(Home.this);
			// Each row is followed by a one-pixel dark grey spacer, including the last row.
			vSpacer.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1));
			vSpacer.setBackgroundColor(Color.rgb(51, 51, 51));
			table.addView(vSpacer);
			
			i++;
		}
	}
		
	/**
	 * Maps stored preference strings onto the boolean flags in clsShared; every key has a default,
	 * so a fresh install gets miles, Celsius and walking directions.
	 */
	private void getSettings(boolean _resuming)
	{
		// Retrieve the values from the preference activity.
		boolean blnSectionsChanged = false;  // Use here if the user changes the sections for easy refresh
		
		// The same file is read in autoUpdate.
		SharedPreferences sharedPrefs = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);
		
		clsShared.NearestMe = sharedPrefs.getBoolean("NearestMe", true);
		clsShared.AIView = sharedPrefs.getBoolean("AIView", true);
		
		clsShared.Sounds = sharedPrefs.getBoolean("Sounds", true);
		
		clsShared.WebExt = sharedPrefs.getBoolean("WebExt", false);
		
		String distance = sharedPrefs.getString("Distances", "M");
		// Both flags are reset to false first so a value other than "M" or "C" leaves them false
		// rather than keeping an old true.
		clsShared.UseMiles = false;
		clsShared.UseDegreesC = false;
		if (distance.equals("M")) clsShared.UseMiles = true;
			
		String temp = sharedPrefs.getString("Temperatures", "C");
		if (temp.equals("C")) clsShared.UseDegreesC = true;
		
		String direct = sharedPrefs.getString("Directions", "W");
		// Any stored value other than "W", including an unexpected one, switches directions to
		// driving.
		clsShared.UseDriving = false;
		if (!direct.equals("W")) clsShared.UseDriving = true;
		
		// Consumer details and favourites are reloaded from the same preferences file on every
		// call.
		clsShared.refreshConsumer(sharedPrefs);
		clsShared.declinedRegister = sharedPrefs.getBoolean("DeclinedRegister", false);
		
		clsShared.refreshFavourites(sharedPrefs);

		if (_resuming)  // Resuming from another activity
		{
			if (blnSectionsChanged) setupHome();
		}
	}
	
	/**
	 * View IDs are looked up by name through clsShared.getResourceID rather than via R.id; a
	 * missing name would leave findViewById returning null and the setOnClickListener call would
	 * throw.
	 */
	private void initToolbars()
	{
		// Set the goto Settings button up
		Button cmdSettings = (Button) findViewById(clsShared.getResourceID(this, "btnSettings", "id"));
		cmdSettings.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				//Vibrate if required
				if (clsShared.Sounds) clsShared.Vib.vibrate(40); 
				
				// Perform action on clicks, open the settings.
				Intent prefIntent = new Intent(Home.this, Preferences.class);
				startActivity(prefIntent);
			}
		});
		
		// Set the goto Home button up
		Button btnHome = (Button) findViewById(clsShared.getResourceID(this, "btnHome", "id"));
		
		// Home is marked as the current tab with a blue icon and text colour; its click handler
		// only vibrates.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_tab_home_blue);
		btnHome.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,  null);
		btnHome.setTextColor(Color.parseColor("#FF00AEEF"));
		
		btnHome.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				//Vibrate if required
				if (clsShared.Sounds) clsShared.Vib.vibrate(40); 
			}
		});
		
		Button cmdWeather = (Button) findViewById(clsShared.getResourceID(this, "btnWeather", "id"));
		cmdWeather.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				//Vibrate if required
				if (clsShared.Sounds) clsShared.Vib.vibrate(40); 
				// Log custom event in flurry
				FlurryAgent.logEvent("Weather");	
				//Go to Weather Information Screen
				Intent which = new Intent(Home.this,Weather.class);
				startActivity(which);		
		}
		
		});
		
		// Get offers
		Button cmdOffers = (Button) findViewById(clsShared.getResourceID(this, "btnOffers", "id"));
		// Offers need the network: when offline the user is asked to connect and the vouchers
		// screen is not opened.
		cmdOffers.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				//Vibrate if required
				if (clsShared.Sounds) clsShared.Vib.vibrate(40); 
				
				// Network request required?
				if (!clsShared.amIOnline(Home.this))
				{
					clsShared.requestNetwork(Home.this, true);
				}
				else
				{
					FlurryAgent.logEvent("Offers");
					Intent which = new Intent(Home.this,VouchersList.class);
					startActivity(which);
				}
		}
		
		});
		
		//Get About Us
		Button cmdAbout = (Button) findViewById(clsShared.getResourceID(this, "btnAbout", "id"));
		cmdAbout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				//Vibrate if required
				if (clsShared.Sounds) clsShared.Vib.vibrate(40); 
				FlurryAgent.logEvent("About");
				// Perform action on clicks, open the about us activity.
				Intent prefIntent = new Intent(Home.this, AboutThisApp.class);
				startActivity(prefIntent);
			}
		});
		
	}

	
	/**
	 * Clearing the reference after dismissing makes repeat calls do nothing.
	 */
	private void endUpdate()
	{
		if (_dlgProg != null)
		{
			_dlgProg.dismiss();
			_dlgProg = null;
		}
	}

	private void openPopupMenu(View v)
	{
		final Dialog dFilter = new Dialog(this);
		
		//Inflate the LinearLayout
		final View vi = this.getLayoutInflater().inflate(R.layout.test, null);
		dFilter.setContentView(vi);
		dFilter.setCancelable(true);
		dFilter.setCanceledOnTouchOutside(true);
        dFilter.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dFilter.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.RIGHT;
        
        TableRow trSettings = (TableRow) vi.findViewById(clsShared.getResourceID(this, "trSettings", "id"));
		trSettings.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent prefIntent = new Intent(Home.this, Preferences.class);
				startActivity(prefIntent);

		}});
		TableRow trRegistration = (TableRow) vi.findViewById(clsShared.getResourceID(this, "trRegistration", "id"));
		trRegistration.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent which = new Intent(Home.this,Register.class);
				startActivity(which);
			}});
		
		TableRow trAboutUs = (TableRow) vi.findViewById(clsShared.getResourceID(this, "trAboutUs", "id"));
		trAboutUs.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Display the about us info
				clsShared.showWebPage(Home.this, "file:///android_asset/AboutUs.htm", "About Us");
		}});
		
		TableRow trHowTo = (TableRow) vi.findViewById(clsShared.getResourceID(this, "trHowTo", "id"));
		trHowTo.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Display the How To infomation
				clsShared.showWebPage(Home.this, "file:///android_asset/HowToUse.htm", "How to Use this App");
				
		}});
		dFilter.show();
	}
	
	private OnClickListener galFB_Click = new OnClickListener()
	{
		public void onClick(View v)
		{
			ImageButton tb = (ImageButton) v;
			
			int sw;

			// Fling velocity depends on the screen width.
			if (clsShared.ScreenWidth < 500) sw = 1100;
			else sw = 1800;
			
			if (clsShared.ScreenWidth > 750) sw = 2300;
			if (clsShared.ScreenWidth > 1000) 
				sw = (clsShared.ScreenWidth * 3) + 300;

			if ( tb.getId() == clsShared.getResourceID(Home.this, "cmdHomeBack", "id"))
			{
				_galHome.onFling(null, null, sw, 0);
			}
			else
			{
				_galHome.onFling(null, null, -sw, 0);
			}
		}
	};

	/**
	 * Runs once on the Timer thread and hands the real work to a new thread, so the network check
	 * does not hold up the Timer's other task.
	 */
	class autoUpdate extends TimerTask
	{
		public void run()
		{
			Thread thread = new Thread(new Runnable()
			{
				public void run() {
				
					// If an update prompt is already marked open nothing happens; the flag is
					// checked again on the UI thread before a dialog is shown.
					if(clsShared.isAutoUpdateOpen == false)
					{
						try {
							// Waits a further two seconds before checking, on top of the timer
							// delay.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
					
						
						SharedPreferences sharedPrefs = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);
						// Auto update defaults to on when the preference has never been saved.
						blnautoupdate = sharedPrefs.getBoolean("AutoUpdate", true);
						if (blnautoupdate)
						{
							// The default argument is evaluated even when lastUpdateCheck is
							// stored, so clsShared.TGA_DBase must already be set by StartupTask
							// when this line runs.
							String dateLastChecked = sharedPrefs.getString("lastUpdateCheck",clsShared.TGA_DBase.getDateCreated());
							
							System.out.println("DateUpdateHome" + dateLastChecked);
							wsAdapter ws = new wsAdapter();
							// checkForUpdates is a blocking call made on this worker thread; only
							// a positive count leads to a prompt.
							final int  num = ws.checkForUpdates(Home.this, dateLastChecked);
							if(num > 0)
							{
								
								// Dialogs must be built on the UI thread, so the prompt is posted
								// there; num is final so the inner class can read it.
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										//show popup to go to prefs and update otherwise do nothing
										if(num >= 1)
										{
											String strMsg = "There are updates available for this app. Continue?";
											// Rechecked because the flag may have changed between
											// the background check and this UI-thread run.
											if(clsShared.isAutoUpdateOpen == false)
											{
											clsShared.showAutoUpdate(Home.this, "Updates Available", strMsg,
													 new DialogInterface.OnClickListener()
											{
													public void onClick(final DialogInterface dialog, final int which)
													{
														//Load the settings activity here so the update call is made in the on resume.
														Intent prefIntent = new Intent(Home.this, Preferences.class);
														startActivity(prefIntent);
														// Accepting opens Preferences and creates the
														// updater with cancelUpdate_Click as its cancel
														// action, then clears the open flag so later checks
														// can prompt again.
														_updater = new clsUpdater(Home.this, cancelUpdate_Click);
														clsShared.isAutoUpdateOpen = false;
													}
													}, new DialogInterface.OnClickListener()
													{
													public void onClick(DialogInterface dialog, int which)
													{
														// Declining clears the in-update flag, dismisses any
														// progress dialog and clears the open flag.
														clsShared.inUpdate = false;
														endUpdate();
														clsShared.isAutoUpdateOpen = false;
													}
													});
											}
										}
									}
								});
							}
						}
					}
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Static so it does not hold this activity; it vibrates on every tap, unlike the toolbar
	 * buttons, which check the Sounds setting first.
	 */
	static private View.OnClickListener cancelUpdate_Click = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			clsShared.Vib.vibrate(40);
			if (_updater != null) _updater.cancelMe();
		}
	};
	
	 class StartupTask extends TimerTask
	 {
		 public void run()
		 {
			// Runs on the Timer's own thread, so opening the database does not block the UI.
			// Sections that use TGA_DBase rely on this having run. It is shared only once it is
			// opened and loaded.
			clsDBase db = new clsDBase(Home.this);
			db.openDatabase(null);
			db.getAllItems();
			clsShared.TGA_DBase = db;
			// Posting to the handler moves the remaining startup work, hiding the splash and the
			// location check, back onto the UI thread.
			startupHandler.sendEmptyMessage(1);
		 }
	}

}
