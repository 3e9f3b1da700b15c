package ie.velvozo.southholland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;

import com.telralor.tga.shared.classes.clsShared;

import ie.velvozo.southholland.activities.Home;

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
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		if (server != null) return;
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Before
	public void freshDevice()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		clsShared.TGA_DBase = null;
		clsShared.HomeClass = null;
		clsShared.isAutoUpdateOpen = false;
		clsShared.inUpdate = false;
		// The timers of earlier tests' screens read their own settings: updates are off unless a
		// test turns them on.
		prefs().edit().putBoolean("AutoUpdate", false).commit();
	}

	protected static android.content.SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("South HollandTG", 0);
	}

	/** Home after its startup task has opened and loaded the database. */
	protected Home startHome()
	{
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		waitFor(() -> clsShared.TGA_DBase != null && !clsShared.TGA_DBase.allItems.isEmpty(), 15000);
		waitFor(() -> home.findViewById(R.id.splash).getVisibility() == View.GONE, 2000);
		return home;
	}

	/** Runs the main looper until the condition holds. */
	protected static void waitFor(BooleanSupplier condition, long ms)
	{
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
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	protected static View row(Activity screen, int table, int index)
	{
		// Each row is followed by a divider.
		return ((TableLayout) screen.findViewById(table)).getChildAt(index * 2);
	}
}
