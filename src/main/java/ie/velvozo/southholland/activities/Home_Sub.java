/*
 * Builds the home screen for one town of the guide, picked by the launching intent's "town" extra.
 * onCreate writes fixed app settings, screen size and the town ID into static clsShared fields,
 * builds the section table and wires the toolbar. It then schedules two timer tasks: StartupTask
 * opens the database and loads that town's items, and autoUpdate asks a web service how many data
 * updates exist and offers to apply them. Section taps and toolbar buttons start other screens,
 * and every launch passes through the overridden startActivity, which rewrites some view intents
 * first.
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
import com.telralor.tga.shared.activities.AtoZv3;
import com.telralor.tga.shared.activities.Categories;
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

/**
 * Most of this screen's state lives in static clsShared fields shared across the process, so the
 * order of assignments in onCreate decides what later calls see.
 */
public class Home_Sub extends exActivity {

    private HomeViewPagerAdapter _adapter;
    private exViewPager _mViewPager;
    private ProgressDialog _dlgProg;
    /**
     * Static so that the static cancelUpdate_Click listener can reach the updater created from the
     * update prompt.
     */
    private static clsUpdater _updater;
    /**
     * Gallery flung by galFB_Click.
     */
    private Gallery _galHome;
    private ImageButton _cmdGalBack, _cmdGalForward;
    /**
     * Written on the auto-update thread from the "AutoUpdate" preference, default true.
     */
    private Boolean blnautoupdate;
    private Integer currentItem;
    private clsHomeCarouselAdapter _galHomeAdapter;
    public AlertDialog alertDialog;
    /**
     * One Timer whose single background thread runs both StartupTask and autoUpdate; onDestroy
     * cancels it.
     */
    private Timer tmr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failed layout inflation is only logged, so the findViewById calls below may then
        // return null.
        try {
            setContentView(R.layout.home_sub);
        } catch (Exception e) {
            Log.d("sdsad", "dsfdsf");
        }

        // The button is looked up by name through clsShared.getResourceID rather than through
        // R.id.
        ImageButton btnDone = (ImageButton) findViewById(clsShared
                .getResourceID(this, "btnDone", "id"));

        // When the button is missing, setVisibility throws NullPointerException and the screen is
        // finished, but the rest of onCreate still runs in this pass, which is why the null check
        // below is still needed.
        try {
            btnDone.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {

            finish();
        }

        if (btnDone != null)
            btnDone.setOnClickListener(closeWindow);

        // These values are fixed for this app and overwrite whatever the shared fields held
        // before.
        clsShared.TownName = "South Holland";

        // SettingsID names the SharedPreferences file that getSettings and autoUpdate read.
        clsShared.SettingsID = "South HollandTG";
        clsShared.CenterLatitude = 52.784594;
        clsShared.CenterLongitude = -0.053025;
        clsShared.DefaultTextColour = Color.WHITE;
        clsShared.bottomSpeed = 1.0f;
        clsShared.DefaultTextShadowColour = Color.BLACK;
        clsShared.requireRegister = true;

        // On NameNotFoundException the trace is printed and PackageName keeps its earlier value.
        try {
            clsShared.PackageName = getPackageManager().getPackageInfo(
                    getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Classes that shared code can start for the map, events and home screens.
        clsShared.MapClass = MapMainv2.class;
        clsShared.EventsClass = Events.class;
        clsShared.HomeClass = Home.class;

        // Portrait is requested first; the width stored below is what galFB_Click uses to size its
        // fling.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        clsShared.ScreenHeight = displaymetrics.heightPixels;
        clsShared.ScreenWidth = displaymetrics.widthPixels;

        // getExtras() returns null for an intent without extras, so this line requires the
        // launcher to supply the "town" extra.
        int town = getIntent().getExtras().getInt("town");

        // TownID chooses the title here, the banner in setupHome and the loader in StartupTask.
        clsShared.AppID = -1;
        clsShared.TownID = town;

        TextView title = (TextView) findViewById(R.id.lblTemp);
        // Each of the seven known IDs picks a title string; any other ID leaves the layout's own
        // text in place.
        if (town == 100)
            title.setText(R.string.home_sub_title_1);

        if (town == 178)
            title.setText(R.string.home_sub_title_2);

        if (town == 185)
            title.setText(R.string.home_sub_title_3);

        if (town == 186)
            title.setText(R.string.home_sub_title_4);

        if (town == 187)
            title.setText(R.string.home_sub_title_5);

        if (town == 188)
            title.setText(R.string.home_sub_title_6);

        if (town == 189)
            title.setText(R.string.home_sub_title_7);

        clsGeoStuff.ctx = getApplicationContext();
        // The new handler is built around the current default handler and installed in its place
        // for every thread.
        clsExceptionHandler myHandler = new clsExceptionHandler(
                Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(myHandler);

        clsShared.LocListener = new clsLocListener();
        // Vib is used by the click listeners for their 40 ms vibration.
        clsShared.Vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // setupHome runs before the storage check, so the section table is built even when the app
        // is about to stop.
        setupHome();
        // Without mounted external storage a message is shown whose OK button runs okEnd, and the
        // toolbar and timers are never set up.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            clsShared
                    .showOKMessage(
                            this,
                            "NO SD Card",
                            "Unfortunately, this app will not run if your phone does not have an installed SD card. Please contact support@guide-support.example for further information.",
                            okEnd);
        } else {
            getAssets();

            initToolbars();

            // Timer.schedule takes milliseconds, so a resource value of 60000 would run the update
            // check one minute after start; a non-numeric value throws NumberFormatException.
            int updateTime = Integer.parseInt(getString(R.string.update_timer));
            tmr = new Timer();
            // Both tasks run on the timer thread, not the UI thread, and the Timer runs them one
            // after the other in order of their delays.
            tmr.schedule(new StartupTask(), 3000);
            tmr.schedule(new autoUpdate(), updateTime);
        }


    }

    /**
     * Ends this screen and then kills the app's own process.
     */
    DialogInterface.OnClickListener okEnd = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Home_Sub.this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    @Override
    public void onBackPressed() {
        // Back behaves like btnDone apart from the vibration.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are read again on every resume, so changes made in the Preferences screen
        // apply when the user comes back.
        getSettings(true);
    }

    @Override
    public void onDestroy() {
        // The timer's thread ends with this screen; tasks not yet run are dropped.
        if (tmr != null) tmr.cancel();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void startActivity(Intent i) {
        try {
            // getAction() can be null; equals then throws, and the empty catch lets the intent
            // launch unchanged.
            if (i.getAction().equals(Intent.ACTION_VIEW)
                    && i.getData() != null) {
                // getDataString is non-null here because getData was checked. The prefix tests
                // ignore case; the address is launched as given.
                String strData = i.getDataString();
                String strLower = strData.toLowerCase();

                if (strLower.startsWith("http") || strLower.startsWith("https")
                        || strLower.startsWith("www")) {
                    System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(strData));
                    super.startActivity(i);
                    return;
                } else if (strData.startsWith("###")) {
                    strData = strData.replace("###", "");
                    System.out.println("hhhhhhhhhhhhhhhhhhh");
                    Uri u = Uri.parse(strData);

                    i.setData(u);
                }
            }
        } catch (Exception e) {
        }
        // Reached for intents that are not view intents, after a "###" rewrite, and after any
        // exception in the checks above.
        super.startActivity(i);
    }

    /**
     * The row's tag is its index in setupHome's list. "0" opens a web page through the
     * startActivity override, "6" opens the A-Z search, and any other index opens Categories with
     * currentSection set for it. Each branch logs a FlurryAgent event.
     */
    private View.OnClickListener sectionClicked = new View.OnClickListener() {
        public void onClick(View v) {

            // The tag is an Integer, so currentSection holds "0" to "6".
            clsShared.currentSection = v.getTag().toString();
            v.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.tapped_item));

            if (clsShared.currentSection.equals("0")) {

                String url = "http://www.sholland.gov.uk/article/3395/Whats-On";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

                FlurryAgent.logEvent("Whats on");
            } else if (clsShared.currentSection.equals("6")) {
                Intent intent = new Intent(Home_Sub.this, AtoZv3.class);
                Home_Sub.this.startActivity(intent);

                FlurryAgent.logEvent("A-Z Search");
            } else {
                Intent intent = new Intent(Home_Sub.this, Categories.class);

                Home_Sub.this.startActivity(intent);

                FlurryAgent.logEvent("Go to categories");
            }
        }
    };

    /**
     * Rows are appended to tlSections without clearing it first. A row's position in the list is
     * its tag, the key of the image switch and the key of the routing in sectionClicked, so
     * reordering the list changes all three together.
     */
    private void setupHome() {
        TableLayout table = (TableLayout) findViewById(R.id.tlSections);
        ArrayList<String> sections = new ArrayList<String>();

        sections.add(0, "What's On");
        sections.add(1, "What to Do");
        sections.add(2, "Where to Eat");
        sections.add(3, "Where to Shop");
        sections.add(4, "Where to Stay");
        sections.add(5, "Services");
        sections.add(6, "Search (A-Z)");

        int sectionIndex = 0;
        for (String sectionName : sections) {
            // Inflated without a parent; the row gets its layout parameters when added to the
            // table.
            TableRow row = (TableRow) LayoutInflater.from(this).inflate(
                    R.layout.section_row, null);

            ((TextView) row.findViewById(R.id.SectionName))
                    .setText(sectionName);

            // The banner depends only on TownID, so each pass of the loop sets the same
            // background; an ID outside the seven leaves the layout's background.
            if (clsShared.TownID == 178) {
                ((LinearLayout) findViewById(R.id.placeholder))
                        .setBackgroundResource(R.drawable.crowland);
            } else if (clsShared.TownID == 185) {
                ((LinearLayout) findViewById(R.id.placeholder))
                        .setBackgroundResource(R.drawable.donington);
            } else if (clsShared.TownID == 186) {
                ((LinearLayout) findViewById(R.id.placeholder))
                        .setBackgroundResource(R.drawable.holbeach);
            } else if (clsShared.TownID == 187) {
                ((LinearLayout) findViewById(R.id.placeholder))
                        .setBackgroundResource(R.drawable.longsutton);
            } else if (clsShared.TownID == 188) {
                ((LinearLayout) findViewById(R.id.placeholder))
                        .setBackgroundResource(R.drawable.spalding);
            } else if (clsShared.TownID == 189) {
                ((LinearLayout) findViewById(R.id.placeholder))
                        .setBackgroundResource(R.drawable.suttonbridge);
            } else if (clsShared.TownID == 100) {
                ((LinearLayout) findViewById(R.id.placeholder))
                        .setBackgroundResource(R.drawable.home_banner);
            }

            // home_news is the fallback for an index outside 0 to 6, which the seven-entry list
            // does not produce.
            int sectionImage = R.drawable.home_news;

            switch (sectionIndex) {
                case 0:
                    sectionImage = R.drawable.home_whats;
                    break;
                case 1:
                    sectionImage = R.drawable.home_thingstodo;
                    break;
                case 2:
                    sectionImage = R.drawable.home_food;
                    break;
                case 3:
                    sectionImage = R.drawable.home_shop;
                    break;
                case 4:
                    sectionImage = R.drawable.home_stay;
                    break;
                case 5:
                    sectionImage = R.drawable.home_services;
                    break;
                case 6:
                    sectionImage = R.drawable.home_search;
                    break;
            }

            ((ImageView) row.findViewById(R.id.SectionImage))
                    .setImageResource(sectionImage);

            row.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.tapped_item));
            // Stored as an Integer and read back with toString in sectionClicked.
            row.setTag(sectionIndex);

            row.setOnClickListener(sectionClicked);
            table.addView(row);

            // A one-pixel grey divider follows every row, including the last, so seven sections
            // add fourteen children to the table.
            View divider = new View(this);
            divider.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(Color.rgb(51, 51, 51));
            table.addView(divider);

            sectionIndex++;
        }
    }

    /**
     * Copies preference flags into clsShared and uses the given default when a key is missing:
     * NearestMe, AIView and Sounds default to true, WebExt to false. Consumer and favourites data
     * are read by clsShared from the same preferences.
     */
    private void getSettings(boolean resuming) {
        boolean updateHome = false;
        SharedPreferences sharedPrefs = getSharedPreferences(
                clsShared.SettingsID, MODE_PRIVATE);
        clsShared.NearestMe = sharedPrefs.getBoolean("NearestMe", true);
        clsShared.AIView = sharedPrefs.getBoolean("AIView", true);
        // Sounds decides whether the toolbar and close listeners vibrate.
        clsShared.Sounds = sharedPrefs.getBoolean("Sounds", true);
        clsShared.WebExt = sharedPrefs.getBoolean("WebExt", false);

        clsShared.refreshConsumer(sharedPrefs);

        // DeclinedRegister defaults to false when never stored.
        clsShared.declinedRegister = sharedPrefs.getBoolean("DeclinedRegister",
                false);

        clsShared.refreshFavourites(sharedPrefs);

        if (resuming && updateHome)
            setupHome();
    }

    private void gotoWeather() {
        Intent which = new Intent(this, Weather.class);
        startActivity(which);
    }

    /**
     * Wires the five toolbar buttons, each found by name. A missing button makes its
     * setOnClickListener call throw. This only runs when external storage is mounted.
     */
    private void initToolbars() {
        Button cmdSettings = (Button) findViewById(clsShared.getResourceID(this,
                "btnSettings", "id"));
        cmdSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tapped_item));
                if (clsShared.Sounds)
                    clsShared.Vib.vibrate(40);

                Intent prefIntent = new Intent(Home_Sub.this, Preferences.class);
                Home_Sub.this.startActivity(prefIntent);
            }
        });

        Button btnHome = (Button) findViewById(clsShared.getResourceID(this,
                "btnHome", "id"));

        // The Home button is drawn in the highlighted icon and colour as the current tab, and its
        // click only vibrates.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_tab_home_blue);

        btnHome.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                null);
        btnHome.setTextColor(Color.parseColor("#FF00AEEF"));

        btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clsShared.Sounds)
                    clsShared.Vib.vibrate(40);
            }
        });

        Button cmdWeather = (Button) findViewById(clsShared.getResourceID(this,
                "btnWeather", "id"));
        cmdWeather.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clsShared.Sounds)
                    clsShared.Vib.vibrate(40);

                FlurryAgent.logEvent("Weather");

                Intent which = new Intent(Home_Sub.this, Weather.class);
                // Intents that name a class carry no ACTION_VIEW, so the startActivity override
                // passes them straight through.
                startActivity(which);
            }
        });

        Button cmdOffers = (Button) findViewById(clsShared.getResourceID(this,
                "btnOffers", "id"));
        cmdOffers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clsShared.Sounds)
                    clsShared.Vib.vibrate(40);

                // Offers need a connection: when amIOnline reports offline, requestNetwork is
                // called instead of opening the list.
                if (!clsShared.amIOnline(Home_Sub.this))
                    clsShared.requestNetwork(Home_Sub.this, true);
                else {
                    FlurryAgent.logEvent("Offers");

                    Intent which = new Intent(Home_Sub.this,
                            VouchersList.class);
                    startActivity(which);
                }
            }
        });

        Button cmdAbout = (Button) findViewById(clsShared.getResourceID(this,
                "btnAbout", "id"));
        cmdAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clsShared.Sounds)
                    clsShared.Vib.vibrate(40);

                FlurryAgent.logEvent("About");

                Intent prefIntent = new Intent(Home_Sub.this,
                        AboutThisApp.class);
                Home_Sub.this.startActivity(prefIntent);
            }
        });
    }

    /**
     * Runs on the Timer's thread. It creates the shared database object, opens it and then calls
     * the loader that matches TownID. An ID outside the seven only opens the database.
     */
    class StartupTask extends TimerTask {

        @Override
        public void run() {

            clsShared.TGA_DBase = new clsDBase(Home_Sub.this);
            // autoUpdate later calls getDateCreated on this object, so the database must exist by
            // the time the update check runs.
            clsShared.TGA_DBase.openDatabase(null);

            if (clsShared.TownID == 100)
                clsShared.TGA_DBase.getAllItems();
            else if (clsShared.TownID == 178)
                clsShared.TGA_DBase.getAllCrowlandItems();
            else if (clsShared.TownID == 185)
                clsShared.TGA_DBase.getAllDoningtonItems();
            else if (clsShared.TownID == 186)
                clsShared.TGA_DBase.getAllHolbeachItems();
            else if (clsShared.TownID == 187)
                clsShared.TGA_DBase.getAllLongSuttonItems();
            else if (clsShared.TownID == 188)
                clsShared.TGA_DBase.getAllSpaldingItems();
            else if (clsShared.TownID == 189)
                clsShared.TGA_DBase.getAllSuttonBridgeItems();
        }
    }

    /**
     * Dismisses the progress dialog if there is one and clears the field, so repeated calls do
     * nothing.
     */
    private void endUpdate() {
        if (_dlgProg != null) {
            _dlgProg.dismiss();
            _dlgProg = null;
        }
    }

    /**
     * Each clsUpdater is given this listener. A click vibrates whether or not Sounds is on and
     * calls cancelMe on the current updater; when there is no updater, only the vibration happens.
     */
    private static View.OnClickListener cancelUpdate_Click = new View.OnClickListener() {

        public void onClick(View v) {
            clsShared.Vib.vibrate(40);

            if (_updater != null)
                _updater.cancelMe();
        }
    };

    /**
     * The back button flings the gallery with a positive velocity, and any other button flings it
     * with the same negative velocity.
     */
    private View.OnClickListener galFB_Click = new View.OnClickListener() {
        public void onClick(View v) {
            ImageButton tb = (ImageButton) v;

            // fling velocity grows with the screen width
            int sw = (clsShared.ScreenWidth < 500 ? 1100 : 1800);
            // Width bands: below 500 gives 1100, 500 to 750 gives 1800, and 751 to 1000 gives
            // 2300.
            sw = (clsShared.ScreenWidth > 750 ? 2300 : sw);
            // Above 1000 the speed tracks the width, so a width of 1080 gives 1080 * 3 + 300 =
            // 3540.
            sw = (clsShared.ScreenWidth > 1000 ? clsShared.ScreenWidth * 3
                    + 300 : sw);

            if (tb.getId() == clsShared.getResourceID(Home_Sub.this,
                    "cmdHomeBack", "id"))
                _galHome.onFling(null, null, sw, 0);
            else
                _galHome.onFling(null, null, -sw, 0);
        }
    };

    /**
     * Attached to btnDone in onCreate; it vibrates when Sounds is on, then finishes the screen.
     */
    private View.OnClickListener closeWindow = new View.OnClickListener() {
        public void onClick(View v) {
            if (clsShared.Sounds)
                clsShared.Vib.vibrate(40);

            finish();
        }

    };

    /**
     * Shows a cancelable menu dialog from R.layout.test with four rows: settings, registration,
     * and two bundled HTML pages opened through clsShared.showWebPage. No row dismisses the
     * dialog, so it stays behind the screen it opens.
     */
    private void openPopupMenu(View v) {

        final Dialog dFilter = new Dialog(this);
        View vi = getLayoutInflater().inflate(R.layout.test, null);

        dFilter.setContentView(vi);
        dFilter.setCancelable(true);
        dFilter.setCanceledOnTouchOutside(true);

        // A transparent window background lets the layout's own shape show.
        dFilter.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // Gravity is set on the window attributes before show(), anchoring the dialog to the
        // bottom right.
        dFilter.getWindow().getAttributes().gravity = Gravity.RIGHT
                | Gravity.BOTTOM;

        TableRow trSettings = (TableRow) vi
                .findViewById(clsShared.getResourceID(this, "trSettings", "id"));
        trSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent prefIntent = new Intent(Home_Sub.this, Preferences.class);
                Home_Sub.this.startActivity(prefIntent);
            }
        });

        TableRow trRegistration = (TableRow) vi
                .findViewById(clsShared.getResourceID(this, "trRegistration", "id"));
        trRegistration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent which = new Intent(Home_Sub.this, Register.class);
                Home_Sub.this.startActivity(which);
            }
        });

        TableRow trAboutUs = (TableRow) vi.findViewById(clsShared
                .getResourceID(this, "trAboutUs", "id"));
        trAboutUs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clsShared.showWebPage(Home_Sub.this,
                        "file:///android_asset/AboutUs.htm", "About Us");
            }
        });

        TableRow trHowTo = (TableRow) vi.findViewById(clsShared
                .getResourceID(this, "trHowTo", "id"));
        trHowTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clsShared.showWebPage(Home_Sub.this,
                        "file:///android_asset/HowToUse.htm",
                        "How to Use this App");
            }
        });

        dFilter.show();

    }

    /**
     * Scheduled once per onCreate. It starts its own thread, so the 2-second wait and the web call
     * do not hold the timer thread. When the user says yes, a clsUpdater is started with the
     * checked date. When the user says no, inUpdate is cleared and any progress dialog is
     * dismissed. Both answers set isAutoUpdateOpen back to false.
     */
    class autoUpdate extends TimerTask {

        @Override
        public void run() {

            Thread thread = new Thread(new Runnable() {
                public void run() {

                    // isAutoUpdateOpen is checked here and again on the UI thread just before the
                    // prompt, because time passes in between.
                    if (!clsShared.isAutoUpdateOpen) {
                        try {
                            // An interruption is ignored and the check goes ahead.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                        }

                        SharedPreferences sharedPrefs = getSharedPreferences(
                                clsShared.SettingsID, MODE_PRIVATE);
                        // check the settings for auto update
                        blnautoupdate = sharedPrefs.getBoolean("AutoUpdate",
                                true);

                        if (blnautoupdate) {
                            // Java evaluates the default argument first, so getDateCreated runs
                            // even when lastUpdateCheck is stored, and TGA_DBase must already be
                            // set.
                            final String dateLastChecked = sharedPrefs.getString("lastUpdateCheck", clsShared.TGA_DBase.getDateCreated());
                            wsAdapter ws = new wsAdapter();
                            // The web call runs on this background thread; num is final so the UI
                            // runnable can read it.
                            final int num = ws.checkForUpdates(Home_Sub.this,
                                    dateLastChecked);

                            if (num > 0) {

                                // The prompt is a dialog and has to be shown from the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Any number of updates raises the prompt.
                                        if (num >= 1) {
                                            // With num = 3 the text starts "There are 3 data
                                            // updates available".
                                            String strMsg = "There are " + num
                                                    + " data updates available for this app.\n\nWould you like to download and apply these updates?";

                                            if (!clsShared.isAutoUpdateOpen)
                                                clsShared
                                                        .showAutoUpdate(
                                                                Home_Sub.this,
                                                                "Updates Available",
                                                                strMsg,
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
																/*
																 * Yes Button
																 * Clicked, So
																 * Open the
																 * Update Progress
																 * Window
																 */
                                                                        _updater = new clsUpdater(
                                                                                Home_Sub.this,
                                                                                cancelUpdate_Click);
                                                                        // The updater receives the same date string that was
                                                                        // sent to checkForUpdates.
                                                                        _updater.execute(new String[] { dateLastChecked });
                                                                        clsShared.isAutoUpdateOpen = false;
                                                                    }
                                                                },
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
																/*
																 * If the Update
																 * Available
																 * Alert Window
																 * is cancelled,
																 * Dismiss it!
																 */
                                                                        clsShared.inUpdate = false;
                                                                        // Any progress dialog held in _dlgProg is closed as
                                                                        // well.
                                                                        endUpdate();

                                                                        clsShared.isAutoUpdateOpen = false;
                                                                    }
                                                                });
                                        }

                                    }
                                });

                            }

                        }
                    }
                }
            });
            // The timer task returns straight away, and the check continues on this new thread.
            thread.start();
        }
    }


}
