/*
 * Covers the prompt that a screen's autoUpdate shows when AutoUpdate is on. Yes on Home goes on to
 * Preferences and applies the changes. No leaves everything as it was. Yes on a town screen runs
 * clsUpdater with a cancel button. A cancelled, unreachable or incomplete run stores no
 * lastUpdateCheck, while a current lastUpdateCheck stops the prompt. Each test turns AutoUpdate
 * on, because AppTestBase turns it off, starts Home and waits for the prompt with nextPrompt. Item
 * changes are checked by guid through getTGItem and allItems, image files under
 * clsShared.dataPath, and the end of a run by clsShared.inUpdate going false.
 */
package ie.velvozo.southholland.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.telralor.tga.shared.activities.Preferences;
import com.telralor.tga.shared.classes.clsDBase;
import com.telralor.tga.shared.classes.clsSCat;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsUpdater;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.R;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** autoUpdate's prompt, Yes (clsUpdater), No, the cancel button, and no prompt without changes. */
public class AutoUpdateTest extends AppTestBase
{
	/** The dialog shown after the given one: the prompt of a screen's autoUpdate (6 s + 2 s after its start). */
	private static AlertDialog nextPrompt(AlertDialog after)
	{
		// An older prompt does not count, and the title check confirms the new dialog is the
		// update prompt.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != after && ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Updates Available", shadowOf(prompt).getTitle().toString());
		return prompt;
	}

	private static boolean listed(String guid)
	{
		// True when the loaded list holds an item with this guid.
		return clsShared.TGA_DBase.allItems.stream().anyMatch(i -> guid.equals(i.get_guid()));
	}

	private static boolean stored(String name)
	{
		return new File(clsShared.dataPath + name).exists();
	}

	private static String now()
	{
		// Current time in UTC as day/month/year with the kk hour, stored as a lastUpdateCheck
		// stamp.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date());
	}

	@Test
	public void yesOnHomeAppliesTheChangesThroughPreferences() throws Exception
	{
		prefs().edit().putBoolean("AutoUpdate", true).commit();
		Home home = startHome();
		// The leaving item's photo, as an earlier update would have fetched it; it has no second
		// photo (NULL in the database).
		assertTrue(new File(clsShared.dataPath + "item_2.jpg").createNewFile());
		SQLiteDatabase file = SQLiteDatabase.openDatabase(clsShared.dataPath + "TownGuideApps.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		file.execSQL("UPDATE items_NEW SET imageName2 = NULL WHERE _guid = 'sh-188-06'");
		// The row is changed in the database file itself and the handle closed before Yes is
		// pressed.
		file.close();
		nextPrompt(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Yes on Home starts Preferences; building it from that Intent lets the update run until
		// inUpdate goes false.
		follow(home, Preferences.class);
		waitFor(() -> !clsShared.inUpdate, 15000);

		clsDBase db = clsShared.TGA_DBase;
		// Afterwards sh-188-16 is added, sh-188-10 is changed, sh-188-06 is removed with its
		// photo, the new images are stored and clsSCat(2, 19) exists.
		assertNotNull(db.getTGItem("sh-188-16"));
		assertTrue(listed("sh-188-16"));
		assertEquals("upd_shoeshop", db.getTGItem("sh-188-10").get_imageName());
		assertEquals("Now open on Sundays", db.getTGItem("sh-188-10").get_smallInfo());
		assertNull(db.getTGItem("sh-188-06"));
		assertFalse(listed("sh-188-06"));
		assertFalse(stored("item_2.jpg"));
		assertTrue(stored("upd_parlour.jpg") && stored("upd_shoeshop.jpg") && stored("cat_icecream.png"));
		assertTrue(db.categoryExists(new clsSCat(2, 19, "", "")));
		// A successful run records lastUpdateCheck.
		assertNotNull(prefs().getString("lastUpdateCheck", null));
	}

	@Test
	public void noLeavesTheDataAndCancelStopsTheTownsUpdate() throws Exception
	{
		prefs().edit().putBoolean("AutoUpdate", true).commit();
		Home home = startHome();
		AlertDialog first = nextPrompt(null);
		// No closes the prompt and starts nothing.
		first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !first.isShowing(), 2000);
		assertFalse(clsShared.inUpdate || clsShared.isAutoUpdateOpen);
		assertNull(shadowOf(home).getNextStartedActivity());

		// A town's screen asks again; its Yes runs clsUpdater itself. The run is held until the
		// cancel button is pressed.
		row(home, R.id.tlSections, 0).performClick();
		follow(home, Home_Sub.class);
		AlertDialog second = nextPrompt(first);
		// AsyncTask work goes to this paused executor, so the update's background part waits for
		// runAll while cancel is pressed first.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The update shows its cancel button over the progress bar.
		Dialog running = ShadowDialog.getLatestDialog();
		assertTrue(running.isShowing());
		running.findViewById(R.id.cmdCancelUpdate).performClick();
		// The held work runs only after the cancel and ends as cancelled.
		background.runAll();
		waitFor(() -> !clsShared.inUpdate, 5000);

		assertEquals("Update Cancelled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Nothing was applied and no date was stored.
		assertNull(clsShared.TGA_DBase.getTGItem("sh-188-16"));
		assertNotNull(clsShared.TGA_DBase.getTGItem("sh-188-06"));
		assertNull(prefs().getString("lastUpdateCheck", null));
	}

	@Test
	public void anUpdateThatCannotReachTheServiceStoresNoDateAndTheNextStartAsksAgain() throws Exception
	{
		prefs().edit().putBoolean("AutoUpdate", true).commit();
		Home home = startHome();
		AlertDialog first = nextPrompt(null);
		// The network goes between the prompt and Yes: the proxy points at a closed port.
		try (ServerSocket closed = new ServerSocket(0))
		{
			// The socket closes at the end of the try block, so the port refuses connections.
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try
		{
			first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			follow(home, Preferences.class);
			waitFor(() -> !clsShared.inUpdate, 15000);
		}
		finally
		{
			// Back to the server's port, so the later start reaches the service.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		assertNull(prefs().getString("lastUpdateCheck", null));

		// The last alert before the restart; nextPrompt waits for a newer one.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		startHome();
		// With no stored date, the next Home start prompts again.
		nextPrompt(progress);
	}

	@Test
	public void noPromptWithoutChangesSinceTheLastCheck()
	{
		prefs().edit().putBoolean("AutoUpdate", true).putString("lastUpdateCheck", now()).commit();
		// nanoTime measures the 10 s wait, which clears the 8 s before the service is asked.
		long start = System.nanoTime();
		startHome();
		// Home's autoUpdate asks the service 6 s + 2 s after the start.
		waitFor(() -> System.nanoTime() - start > 10_000_000_000L, 15000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anImageTheMediaServerLacksStaysMissingAndTheDateIsNotStored()
	{
		// An update from a date before the bundled database was made also gets an older change.
		new clsUpdater(startHome(), null).execute("01/01/2026 00:00");
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog closing marks the end of the run.
		waitFor(() -> !progress.isShowing(), 15000);
		// The item's imageName changes even though its file could not be fetched.
		assertEquals("upd_barbers", clsShared.TGA_DBase.getTGItem("sh-188-15").get_imageName());
		assertFalse(stored("upd_barbers.jpg"));
		// A later photo that only a town folder holds does not hide the missing one.
		assertTrue(stored("upd_parlour.jpg") && stored("upd_shoeshop.jpg"));
		// One missing image is enough to leave lastUpdateCheck unset.
		assertNull(prefs().getString("lastUpdateCheck", null));
	}
}
