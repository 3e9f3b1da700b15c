/*
 * Checks the Weather screen reached from Home's toolbar. With the proxy aimed at AppTestBase's
 * server, the forecast fills tlWeather with seven day rows, each followed by a divider, which is
 * why the wait is for 14 children. The second test aims the proxy at a closed port, waits for the
 * forecast task to end, and checks that the screen stays open and empty with nothing logged under
 * clsExceptionHandler. day formats the expected dates the way the rows show them.
 */
package com.telralor.tga.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsShared;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.activities.Home;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The toolbar's Weather shows the 7-day forecast from the weather server. */
public class WeatherTest extends AppTestBase
{
	@Test
	public void toolbarWeatherShowsSevenDaysInCelsiusAndMiles()
	{
		// Taken in UTC before the screen starts; moved on one day below if the first row already
		// shows the next day.
		LocalDate first = LocalDate.now(ZoneOffset.UTC);
		Home home = startHome();
		home.findViewById(R.id.btnWeather).performClick();
		Weather weather = follow(home, Weather.class);
		TableLayout table = (TableLayout) weather.findViewById(R.id.tlWeather);
		waitFor(() -> table.getChildCount() == 14, 10000);

		// stubs/data/weather.txt, kelvin and km/h turned into ℃ and m/h; arrows from 90, 135 … 0 degrees
		String[] max = {"14℃", "13℃", "12℃", "10℃", "9℃", "8℃", "7℃"};
		String[] min = {"6℃", "5℃", "7℃", "6℃", "4℃", "3℃", "2℃"};
		String[] wind = {"2 m/h", "3 m/h", "3 m/h", "4 m/h", "5 m/h", "6 m/h", "8 m/h"};
		String[] icon = {"w01d", "w02d", "w03d", "w04d", "w09d", "w10d", "w11d"};
		// Arrow number per day; the drawable name is "arrow" plus this number, e.g. 2 gives
		// arrow2.
		int[] arrow = {2, 3, 4, 5, 6, 7, 0};
		// The first row decides whether the forecast starts today or tomorrow, which covers a
		// start just before midnight.
		if (!text(row(weather, R.id.tlWeather, 0), R.id.WeatherDate).equals(day(first, 0))) first = first.plusDays(1);
		for (int i = 0; i < 7; i++)
		{
			View row = row(weather, R.id.tlWeather, i);
			assertEquals(day(first, i), text(row, R.id.WeatherDate));
			assertEquals(max[i], text(row, R.id.WeatherMax));
			assertEquals(min[i], text(row, R.id.WeatherMin));
			assertEquals(wind[i], text(row, R.id.WindSpeed));
			// Drawables are compared by resource id, resolved by name through
			// clsShared.getResourceID.
			assertEquals(clsShared.getResourceID(weather, icon[i], "drawable"), imageOf(row, R.id.WeatherImage));
			assertEquals(clsShared.getResourceID(weather, "arrow" + arrow[i], "drawable"), imageOf(row, R.id.WindDirection));
		}
	}

	@Test
	public void unreachableServerLeavesTheScreenUpWithNoRows() throws Exception
	{
		Home home = startHome();
		String port = System.getProperty("http.proxyPort");
		// Port 0 picks a free port; closing the socket at the end of the try block leaves it
		// closed, so connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
		try
		{
			home.findViewById(R.id.btnWeather).performClick();
			Weather weather = follow(home, Weather.class);
			// Tasks run one after another: when this one runs, the forecast task has ended.
			AtomicBoolean done = new AtomicBoolean();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
			// waitFor idles the main looper while polling, and the idle after it delivers the
			// task's outcome to the screen before the table is read.
			waitFor(done::get, 10000);
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals(0, ((TableLayout) weather.findViewById(R.id.tlWeather)).getChildCount());
			assertFalse(weather.isFinishing());
			assertTrue(ShadowLog.getLogsForTag("clsExceptionHandler").isEmpty());
		}
		finally
		{
			// Runs even when an assertion fails, so later tests still reach the server.
			System.setProperty("http.proxyPort", port);
		}
	}

	private static String day(LocalDate first, int i)
	{
		// Noon UTC keeps the same calendar day in any default time zone within 12 hours of UTC,
		// and SimpleDateFormat formats in that default zone.
		return new SimpleDateFormat("EEE, dd/MM/yyyy").format(Date.from(first.plusDays(i).atTime(12, 0).toInstant(ZoneOffset.UTC)));
	}
}
