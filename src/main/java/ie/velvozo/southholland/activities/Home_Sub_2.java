/*
 * Sets up the app's home screen: it fills the shared static settings in clsShared, builds a
 * tappable list of sections and wires the bottom toolbar buttons. A one-shot Timer then runs an
 * update check that asks a web service on a background thread and, if updates exist, goes back to
 * the UI thread to ask the user. onResume reloads saved preferences into clsShared on every return
 * to the screen. startActivity is overridden so that web addresses open in an in-app page instead
 * of leaving the app.
 */
package ie.velvozo.southholland.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.LinearLayout;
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

public class Home_Sub_2 extends exActivity
{
	/**
	 * Static so that the static cancelUpdate_Click listener can reach the updater started from the
	 * update prompt.
	 */
	private static clsUpdater			_updater;
	private HomeViewPagerAdapter 		_adapter;
	private exViewPager 				_mViewPager;

	/**
	 * endUpdate dismisses this dialog and sets the field to null, so dismissing twice is harmless.
	 */
	private ProgressDialog 				_dlgProg;
	public AlertDialog alertDialog;
	private clsHomeCarouselAdapter		_galHomeAdapter;
	private Gallery						_galHome;
	private ImageButton					_cmdGalBack;
	private ImageButton					_cmdGalForward;
	/**
	 * Written from the update thread started by autoUpdate, not from the UI thread.
	 */
	private Boolean						blnautoupdate;
	/**
	 * Created only when external storage is mounted, so it stays null otherwise and onDestroy has
	 * to check for that.
	 */
	private Timer						tmr;
	private Integer						currentItem;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        // If the layout fails to inflate, the error is only logged and onCreate carries on.
        try
        {
            setContentView(R.layout.home_sub_2);
        }
        catch (Exception ee)
        {

            Log.d("sdsad","dsfdsf");
        }
		// The button id is looked up by its name through clsShared.getResourceID, and the button
		// is shown only when it exists in the layout.
		ImageButton btnDone = (ImageButton)findViewById(clsShared.getResourceID(this, "btnDone", "id"));
		if (btnDone != null)
		{
			btnDone.setVisibility(View.VISIBLE);
			btnDone.setOnClickListener(closeWindow);
		}

		// These statics must be set before onResume runs, because getSettings uses SettingsID as
		// the name of the preferences file.
		clsShared.TownName = "South Holland";
		clsShared.SettingsID = "South HollandTG";
        clsShared.CenterLatitude = 52.784594;
        clsShared.CenterLongitude = -0.053025;
		clsShared.DefaultTextColour = Color.WHITE;
		clsShared.bottomSpeed = 1.0f;
		clsShared.DefaultTextShadowColour = Color.BLACK;
		clsShared.requireRegister = true;
        try {
            // If the lookup throws NameNotFoundException, the trace is printed and PackageName
            // keeps whatever value it had before.
            clsShared.PackageName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).packageName;
        }catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

        clsShared.MapClass = MapMainv2.class;
		clsShared.EventsClass = Events.class;
		clsShared.HomeClass = Home.class;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The stored ScreenWidth later sets the fling speed in galFB_Click.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		clsShared.ScreenHeight = displaymetrics.heightPixels;
		clsShared.ScreenWidth = displaymetrics.widthPixels;

		clsGeoStuff.ctx = getApplicationContext();

		//Force Crash Records
		clsExceptionHandler myHandler = new clsExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
		// The new handler is given the previous default handler, so the existing handler is still
		// available to it.
		Thread.setDefaultUncaughtExceptionHandler(myHandler);

		// Setup Classes
		clsShared.LocListener = new clsLocListener();
		// Every toolbar listener vibrates through Vib, so it must be set before initToolbars.
		clsShared.Vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		setupHome();
		// Without mounted storage, only a message is shown; pressing OK runs okEnd, which ends the
		// process, and no toolbar or timer is ever set up.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			//ERROR
			clsShared.showOKMessage(
					this,
					"NO SD Card",
					"Unfortunately, this app will not run if your phone does not have an installed SD card. Please contact support@appmaker.example for further information.",
					okEnd);
		}
		else
		{
			getAssets();
			initToolbars();
			// TIMERS REGISTRATION
			//	TIMER
			// Throws NumberFormatException if update_timer is not a whole number.
			int intTimer = Integer.parseInt(getString(R.string.update_timer));
			tmr = new Timer();
			// Each task runs once, with no repeat period. StartupTask runs after 3000 ms and
			// autoUpdate runs after update_timer milliseconds.
			tmr.schedule(new StartupTask(), 3000);
			tmr.schedule(new autoUpdate(), intTimer);
		}
	}
	@Override
	public void onBackPressed()
	{
		// Back simply closes this screen.
		finish();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so settings changed in the Preferences screen take effect on
		// return.
		getSettings(true);
	}

	@Override
	public void onDestroy()
	{
		// The timer's thread ends with this screen; tasks not yet run are dropped.
		if (tmr != null) tmr.cancel();
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	/**
	 * Any exception inside the try, such as an intent with no action, is swallowed and the intent
	 * goes on unchanged to super.
	 */
	public void startActivity(Intent intent) 
	{
		try
		{
			if (intent.getAction().contentEquals(Intent.ACTION_VIEW))
			{
				if (intent.getData() != null)
				{
					String strData = intent.getDataString();
					String strLower = strData.toLowerCase();
					// Web addresses, including a bare "www" one, open in the in-app web page and
					// never reach the system. Case is ignored only for the test.
					if (strLower.startsWith("http") || strLower.startsWith("https") || strLower.startsWith("www"))
					{
						clsShared.showWebPage(this, strData, "Info");
						return;
					}
					else if (strData.startsWith("###"))
					{
						// replace removes every "###" in the string, not only a leading one; for
						// example "###tel:123" becomes "tel:123".
						Uri u = Uri.parse(strData.replace("###", ""));
						intent.setData(u);
					}
				}
			}
		}
		catch (Exception ee){}
		// Reached for non-web intents, for rewritten "###" intents, and for any intent whose check
		// threw.
		super.startActivity(intent);
	}


	/**
	 * Each call appends one row plus a divider per section to the table without clearing it. A
	 * row's tag is its index, which sectionClicked compares as "0" or "1", so adding a section
	 * here needs a matching branch there.
	 */
	private void setupHome()
	{
		TableLayout table = (TableLayout) findViewById(R.id.tlSections);

		// FIRST LINE
		ArrayList<String> sections = new ArrayList<String>();
		sections.add(0, "Spalding Voice");
		sections.add(1, "Spalding Today");
		int i = 0;
		for (String sectionName : sections)
		{
			TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.section_row, null);
			TextView txtSectionName = (TextView) row.findViewById(R.id.SectionName);
			txtSectionName.setText(sectionName);
			// The same placeholder view gets its banner background set again on each pass through
			// the loop.
			LinearLayout placeholder = (LinearLayout) findViewById(R.id.placeholder);
			placeholder.setBackgroundResource(R.drawable.home_banner);
			int sectionImage = R.drawable.home_news;
			// Both named sections map to home_news, and any later index keeps the default set just
			// above.
			switch (i)
			{
				case 0:
					sectionImage = R.drawable.home_news;
					break;
				case 1:
					sectionImage = R.drawable.home_news;
					break;
				case 2:
					break;
				case 3:
				default:
					break;
			}
			ImageView mImageView = (ImageView) row.findViewById(R.id.SectionImage);
			mImageView.setImageResource(sectionImage);
			row.setBackgroundDrawable(getResources().getDrawable(R.drawable.tapped_item));
			row.setTag(i);
			row.setOnClickListener(sectionClicked);
			table.addView(row);
			View divider  = new View(this);
			// A full-width divider one pixel high, in dark grey, is added after each row.
			divider.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));
			divider.setBackgroundColor(Color.rgb(51, 51, 51));
			table.addView(divider);
			i++;
		}

	}

	/**
	 * Missing keys take defaults: NearestMe, AIView and Sounds are true, and WebExt and
	 * DeclinedRegister are false. The table is rebuilt only when resuming and updateHome are both
	 * true.
	 */
	private void getSettings(boolean resuming)
	{
		boolean updateHome = false;
		SharedPreferences sharedPrefs = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);

		clsShared.NearestMe = sharedPrefs.getBoolean("NearestMe", true);
		clsShared.AIView = sharedPrefs.getBoolean("AIView", true);
		clsShared.Sounds = sharedPrefs.getBoolean("Sounds", true);
		clsShared.WebExt = sharedPrefs.getBoolean("WebExt", false);
		clsShared.refreshConsumer(sharedPrefs);
		clsShared.declinedRegister = sharedPrefs.getBoolean("DeclinedRegister", false);
		clsShared.refreshFavourites(sharedPrefs);
		if (resuming && updateHome)
			setupHome();
	}

	private void gotoWeather()
	{
		Intent which = new Intent(Home_Sub_2.this, Weather.class);
		startActivity(which);
	}

	/**
	 * All buttons are found by name through clsShared.getResourceID. Each click vibrates for 40 ms
	 * only when clsShared.Sounds is on.
	 */
	private void initToolbars() 
	{
		Button cmdSettings = (Button) findViewById(clsShared.getResourceID(this, "btnSettings", "id"));
		cmdSettings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tapped_item));
				if(clsShared.Sounds)
					clsShared.Vib.vibrate(40);
				Intent prefIntent = new Intent(Home_Sub_2.this, Preferences.class);
				startActivity(prefIntent);

			}
		});
		Button btnHome = (Button)findViewById(clsShared.getResourceID(this, "btnHome", "id"));
		// Home is drawn in the highlighted icon and colour because this is the home screen; its
		// click only vibrates.
		Drawable drawable =getResources().getDrawable(R.drawable.ic_tab_home_blue);
		btnHome.setCompoundDrawablesWithIntrinsicBounds( null, drawable, null, null );
		btnHome.setTextColor(Color.parseColor("#FF00AEEF"));
		btnHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(clsShared.Sounds)
					clsShared.Vib.vibrate(40);
			}
		});
		Button cmdWeather = (Button) findViewById(clsShared.getResourceID(this, "btnWeather", "id"));
		cmdWeather.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(clsShared.Sounds)
					clsShared.Vib.vibrate(40);
				FlurryAgent.logEvent("Weather");
				Intent which = new Intent(Home_Sub_2.this, Weather.class);
				startActivity(which);
			}
		});
		Button cmdOffers = (Button) findViewById(clsShared.getResourceID(this, "btnOffers", "id"));
		cmdOffers.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(clsShared.Sounds)
					clsShared.Vib.vibrate(40);
				// Offers need a connection; when offline, the user is asked to enable the network
				// and no screen opens.
				if (!clsShared.amIOnline(Home_Sub_2.this))
					clsShared.requestNetwork(Home_Sub_2.this, true);
				else
				{
					FlurryAgent.logEvent("Offers");
					Intent which = new Intent(Home_Sub_2.this, VouchersList.class);
					startActivity(which);
				}
			}
		});
		Button cmdAbout = (Button) findViewById(clsShared.getResourceID(this, "btnAbout", "id"));
		cmdAbout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(clsShared.Sounds)
					clsShared.Vib.vibrate(40);
				FlurryAgent.logEvent("About");
				Intent prefIntent = new Intent(Home_Sub_2.this, AboutThisApp.class);
				startActivity(prefIntent);
			}
		});

	}

	/**
	 * The dialog is set to null after dismissing it, so a second call does nothing.
	 */
	private void endUpdate()
	{
		if (_dlgProg != null)
		{
			_dlgProg.dismiss();
			_dlgProg = null;
		}
	}
	/**
	 * The tag set in setupHome is stored in clsShared.currentSection as a string before it is
	 * compared. Tags other than "0" and "1" only change the row's background.
	 */
	private OnClickListener sectionClicked = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			clsShared.currentSection = v.getTag().toString();
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tapped_item));
			if (clsShared.currentSection.equals("0"))
			{	//	Onlinenews
				clsShared.showWebPage(Home_Sub_2.this, "http://www.spaldingvoice.co.uk", "Local News");
				FlurryAgent.logEvent("Spalding Voice");
			}
			else if (clsShared.currentSection.equals("1"))
			{	//	Spalding Today
				clsShared.showWebPage(Home_Sub_2.this, "http://www.spaldingtoday.co.uk/", "Local News");
				FlurryAgent.logEvent("Spalding Today");
			}

		}
	};
	/**
	 * finish alone would leave the process alive, so the process is also killed after the screen
	 * is closed.
	 */
	DialogInterface.OnClickListener okEnd = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
	/**
	 * The fling speed grows with screen width: 480 px gives 1100, 600 gives 1800, 800 gives 2300
	 * and 1080 gives 1080*3+300 = 3540. The back button flings with a positive speed and the other
	 * button with a negative one.
	 */
	private OnClickListener galFB_Click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int sw;
			ImageButton tb = (ImageButton) v;
			if (clsShared.ScreenWidth < 500)
				sw = 1100;
			else
				sw = 1800;

			if (clsShared.ScreenWidth > 750)
				sw = 2300;
			if (clsShared.ScreenWidth > 1000)
				sw = (clsShared.ScreenWidth * 3) + 300;

			if (tb.getId() == clsShared.getResourceID(Home_Sub_2.this, "cmdHomeBack", "id"))
				_galHome.onFling(null, null, sw, 0);
			else
				_galHome.onFling(null, null, -sw, 0);
		}
	};
	private OnClickListener closeWindow = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(clsShared.Sounds)
				clsShared.Vib.vibrate(40);
			finish();
		}
	};
	/**
	 * Vibrates whatever the Sounds setting is, then cancels the updater only if one has been
	 * started.
	 */
	private static OnClickListener cancelUpdate_Click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			clsShared.Vib.vibrate(40);
			if (_updater != null)
				_updater.cancelMe();
		}
	};
	/**
	 * Shows a cancelable dialog with a transparent background, placed at the bottom right. Its
	 * four rows open Preferences, Register, or one of two bundled asset pages.
	 */
	private void openPopupMenu(View v)
	{
		Dialog dFilter = new Dialog(this);
		View vi = getLayoutInflater().inflate(R.layout.test, null);
		dFilter.setContentView(vi);

		dFilter.setCancelable(true);
		dFilter.setCanceledOnTouchOutside(true);
		dFilter.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dFilter.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.RIGHT;

		TableRow trSettings = (TableRow) vi.findViewById(clsShared.getResourceID(this, "trSettings", "id"));
		trSettings.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent prefIntent = new Intent(Home_Sub_2.this, Preferences.class);
				startActivity(prefIntent);
			}
		});
		TableRow trRegistration = (TableRow) vi.findViewById(clsShared.getResourceID(this, "trRegistration", "id"));
		trRegistration.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent which = new Intent(Home_Sub_2.this, Register.class);
				startActivity(which);
			}
		});
		TableRow trAboutUs = (TableRow) vi.findViewById(clsShared.getResourceID(this, "trAboutUs", "id"));
		trAboutUs.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clsShared.showWebPage(Home_Sub_2.this, "file:///android_asset/AboutUs.htm", "About Us");
			}
		});
		TableRow trHowTo = (TableRow) vi.findViewById(clsShared.getResourceID(this, "trHowTo", "id"));
		trHowTo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clsShared.showWebPage(Home_Sub_2.this, "file:///android_asset/HowToUse.htm", "How to Use this App");
			}
		});
		dFilter.show();
	}
	// INNER CLASSES

	class autoUpdate extends TimerTask
	{
		/**
		 * Runs on the Timer's thread but starts its own thread, so the sleep and the web service
		 * call block neither the timer nor the UI.
		 */
		public void run()
		{
			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skips the whole check if an update prompt is already open. The flag is
					// checked again on the UI thread because it can change in between.
					if (!clsShared.isAutoUpdateOpen)
					{
						try
						{
							// An interrupted sleep is ignored and the check goes ahead.
							Thread.sleep(2000);
						} catch (InterruptedException e)
						{}
						SharedPreferences sharedPrefs = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);
						blnautoupdate = sharedPrefs.getBoolean("AutoUpdate", true);

						if (blnautoupdate)
						{

							// On the first check there is no saved date, so the database creation
							// date is used as the starting point.
							String dateLastChecked = sharedPrefs.getString("lastUpdateCheck", clsShared.TGA_DBase.getDateCreated());
							wsAdapter ws = new wsAdapter();
							final int num = ws.checkForUpdates(Home_Sub_2.this, dateLastChecked);
							// Only a positive count leads to a prompt; zero or a negative result
							// does nothing.
							if (num > 0)
							{
								// The dialog must be created on the UI thread, so the prompt is
								// posted there.
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										String strMsg;
										// Any count produces a prompt.
										if (num >= 1)
										{
											strMsg = "There are " + num + " data updates available for this app.\n\nWould you like to download and apply these updates?";
											if(!clsShared.isAutoUpdateOpen)
											{
												clsShared.showAutoUpdate(Home_Sub_2.this, "Updates Available", strMsg, new DialogInterface.OnClickListener()
												{
													@Override
													public void onClick(DialogInterface dialog, int which) 
													{
														// Accepting starts a new updater from the same date
														// that was checked and clears the open flag so a
														// later check can prompt again.
														_updater = new clsUpdater(Home_Sub_2.this, cancelUpdate_Click);
														_updater.execute(new String[] { dateLastChecked });
														clsShared.isAutoUpdateOpen=false;
													}
												}, new DialogInterface.OnClickListener()
												{
													@Override
													public void onClick(DialogInterface dialog, int which)
													{
														// Declining clears inUpdate, dismisses any progress
														// dialog and clears the open flag.
														clsShared.inUpdate = false;
														endUpdate();
														clsShared.isAutoUpdateOpen=false;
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
	class StartupTask extends TimerTask
	{
		/**
		 * Scheduled at 3000 ms in onCreate; its run has no statements.
		 */
		public void run()
		{
		}
	}

}
