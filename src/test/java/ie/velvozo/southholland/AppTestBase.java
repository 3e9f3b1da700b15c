/*
 * Base class for the Robolectric tests. It starts StubServer once per JVM and routes HTTP to it
 * through the http.proxyHost and http.proxyPort properties. Before each test it resets the app's
 * static state and turns updates off in the preferences. Its helpers start screens and wait for
 * their background work. waitFor idles the main looper between polls so that Timer threads and
 * AsyncTasks can post their results. follow reads the Intent that a click left on the shadow
 * activity, so tests click first and follow second.
 */
package ie.velvozo.southholland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TableLayout;

import com.google.android.gms.maps.model.Marker;
import com.telralor.tga.shared.classes.clsDBase;
import com.telralor.tga.shared.classes.clsGeoStuffv2;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import ie.velvozo.southholland.activities.Home;
import ie.velvozo.southholland.activities.Home_Sub;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Starts the stand-in server behind the JVM's proxy settings and Home the way the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	/**
	 * Static, so one server serves every test class in the JVM.
	 */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Later test classes reuse the running server and its proxy settings.
		if (server != null) return;
		// Port 0 lets the server take a free port, read back through port().
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Before
	public void freshDevice()
	{
		// Each test starts with external storage mounted and both the GPS and network providers
		// enabled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		// These statics outlive a test in the same JVM, so they are cleared; startHome then waits
		// for TGA_DBase to be set again.
		clsShared.TGA_DBase = null;
		com.telralor.tga.shared.classes.clsGeoStuff.MyLocation = null;
		clsShared.HomeClass = null;
		clsShared.isAutoUpdateOpen = false;
		clsShared.inUpdate = false;
		clsShared.updateFailed = false;
		// The timers of earlier tests' screens read their own settings: updates are off unless a
		// test turns them on.
		prefs().edit().putBoolean("AutoUpdate", false).commit();
	}

	protected static android.content.SharedPreferences prefs()
	{
		// The app's own preferences file, opened with mode 0, Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("South HollandTG", 0);
	}

	/** Home after its startup task has opened and loaded the database. */
	protected Home startHome()
	{
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// First the database must be set with items loaded, then the splash view hidden within a
		// further 2 s.
		waitFor(() -> clsShared.TGA_DBase != null && !clsShared.TGA_DBase.allItems.isEmpty(), 15000);
		waitFor(() -> home.findViewById(R.id.splash).getVisibility() == View.GONE, 2000);
		return home;
	}

	/** A town's screen after its startup task has loaded that town's items. */
	protected Home_Sub startTown(int town)
	{
		// The town id travels in the "town" extra.
		Home_Sub screen = Robolectric.buildActivity(Home_Sub.class, new Intent().putExtra("town", town)).setup().get();
		// Ready when that town's list is filled and no StartupTask thread is left.
		waitFor(() -> clsShared.TGA_DBase != null && !itemsOf(clsShared.TGA_DBase, town).isEmpty() && !startupRunning(), 15000);
		return screen;
	}

	/** Whether a screen's startup task is still loading on its Timer thread. */
	protected static boolean startupRunning()
	{
		// Scans every live thread's stack; any frame of a class whose name ends in "$StartupTask"
		// counts as still loading.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().endsWith("$StartupTask")) return true;
		return false;
	}

	/** The list that a town's screen loads its items into. */
	protected static ArrayList<clsTownItem> itemsOf(clsDBase db, int town)
	{
		// Any other id, including 0, falls back to allItems.
		switch (town)
		{
			case 178: return db.allCrowlandItems;
			case 185: return db.allDoningtonItems;
			case 186: return db.allHolbeachItems;
			case 187: return db.allLongSuttonItems;
			case 188: return db.allSpaldingItems;
			case 189: return db.allSuttonBridgeItems;
			default: return db.allItems;
		}
	}

	/** Runs the main looper until the condition holds. */
	protected static void waitFor(BooleanSupplier condition, long ms)
	{
		// Wall-clock deadline. Each pass idles, checks, then sleeps 50 ms, so the condition is
		// checked once more after the deadline before the test fails with "timed out".
		long end = System.currentTimeMillis() + ms;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Starts the screen that the given one asked for, with the Intent it sent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen)
	{
		// Removes the next started Intent from the shadow; the test fails if nothing or another
		// class was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup takes the new screen through create, start and resume with that Intent.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Index 2 is child 4 of the table.
	 */
	protected static View row(Activity screen, int table, int index)
	{
		// Each row is followed by a divider.
		return ((TableLayout) screen.findViewById(table)).getChildAt(index * 2);
	}

	protected static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id)
	{
		// The lookup runs under the activity's decor view.
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The drawable resource an ImageView shows. */
	protected static int imageOf(View parent, int id)
	{
		// Compares by the resource id the drawable was created from, read through its shadow.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the marker, then a button of its info window, through the map's layout as a finger does. */
	protected static void tapInfoButton(Activity map, Marker marker, int button)
	{
		// Showing the info window leaves its view in clsGeoStuffv2.gmap.infoWindow.
		marker.showInfoWindow();
		View window = clsGeoStuffv2.gmap.infoWindow;
		View wrapper = map.findViewById(R.id.map_relative_layout);
		// An unspecified spec gives the window its natural size; laying it out at the origin fixes
		// its buttons' positions.
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		window.measure(any, any);
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
		View b = window.findViewById(button);
		// The stand-in map has no projection, so the window sits at the top centre of the map.
		float x = (wrapper.getWidth() - window.getWidth()) / 2 + b.getLeft() + b.getWidth() / 2;
		float y = b.getTop() + b.getHeight() / 2;
		// A down and an up 10 ms later at the same point make one tap on the wrapper.
		wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}
}
