package ie.velvozo.southholland.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telralor.tga.shared.activities.AboutThisApp;
import com.telralor.tga.shared.activities.Preferences;
import com.telralor.tga.shared.activities.VouchersList;
import com.telralor.tga.shared.activities.Weather;
import com.telralor.tga.shared.classes.clsGeoStuff;
import com.telralor.tga.shared.classes.clsShared;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Home's start, toolbar, location prompt, Back and the storage check. */
public class HomeTest extends AppTestBase
{
	@Test
	public void startShowsSplashAndRowsThenLoadsTheDatabase()
	{
		Home home = Robolectric.buildActivity(Home.class).create().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.splash).getVisibility());
		TableLayout table = (TableLayout) home.findViewById(R.id.tlSections);
		String[] names = {"Show All Towns", "Crowland", "Donington", "Holbeach", "Long Sutton", "Spalding", "Sutton Bridge", "Local News"};
		assertEquals(names.length * 2, table.getChildCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) row(home, R.id.tlSections, i).findViewById(R.id.SectionName)).getText().toString());
		// A town row tapped before the startup task has loaded the database opens nothing.
		row(home, R.id.tlSections, 1).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		waitFor(() -> clsShared.TGA_DBase != null && !clsShared.TGA_DBase.allItems.isEmpty(), 15000);
		waitFor(() -> home.findViewById(R.id.splash).getVisibility() == View.GONE, 2000);
		assertEquals(60, clsShared.TGA_DBase.allItems.size());
		assertTrue(new File(clsShared.dataPath + "TownGuideApps.sqlite").exists());

		// Location polling has started: a fix reaches the distance code.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.79);
		fix.setLongitude(-0.15);
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(52.79, clsGeoStuff.MyLocation.getLatitude(), 1e-9);
	}

	@Test
	public void locationPromptShowsWhenAProviderIsOff()
	{
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		startHome();
		assertEquals("Location Services Not Active", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void noPromptWhenBothProvidersAreOn()
	{
		startHome();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void toolbarOpensEachScreen()
	{
		Home home = startHome();
		home.findViewById(R.id.btnSettings).performClick();
		assertEquals(Preferences.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnWeather).performClick();
		assertEquals(Weather.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnAbout).performClick();
		assertEquals(AboutThisApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnOffers).performClick();
		assertEquals(VouchersList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Offline, Offers asks for a network instead.
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.btnOffers).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void homeButtonOnlyVibratesWhenSoundsIsOn()
	{
		Home home = startHome();
		Vibrator vib = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
		clsShared.Sounds = false;
		home.findViewById(R.id.btnHome).performClick();
		assertFalse(shadowOf(vib).isVibrating());

		clsShared.Sounds = true;
		home.findViewById(R.id.btnHome).performClick();
		assertTrue(shadowOf(vib).isVibrating());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeExitingAndNoStays()
	{
		Home home = startHome();
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void withoutStorageTheMessageShowsAndTheToolbarStaysUnwired()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals("NO SD Card", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		home.findViewById(R.id.btnSettings).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
