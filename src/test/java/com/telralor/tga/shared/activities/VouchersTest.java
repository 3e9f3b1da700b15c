/*
 * Checks the Offers screen, VouchersList, against the vouchers StubServer returns. openOffers taps
 * Home's Offers button, starts VouchersList from the Intent and waits until either the voucher
 * scroll view or the no-vouchers text is visible, which marks the end of the fetch. OFFERS gives
 * each expected voucher's title, business, status and expiry in list order. assertTexts checks one
 * row or screen against one entry. llVouchersMain has two children per voucher, so voucher i is
 * child i * 2.
 */
package com.telralor.tga.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import com.telralor.tga.shared.R;

import ie.velvozo.southholland.AppTestBase;
import ie.velvozo.southholland.activities.Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Offers lists the vouchers from the web service; a voucher opens VoucherInfo. */
public class VouchersTest extends AppTestBase
{
	// stubs/data/vouchers.txt for town 1 (none) and the fixed towns 178, 185–189 in turn: town
	// 100's is not asked for and 187's has expired.
	private static final String[][] OFFERS = {
		{"Free coffee with any cake", "Abbey View Bakery", "AVAILABLE", "Expires: December 31, 2099"},
		{"15% off bedding plants", "Holbeach Garden Centre", "AVAILABLE", "Expires: December 31, 2099"},
		{"10% off afternoon tea", "Market Place Tea Rooms", "AVAILABLE", "Expires: December 31, 2099"},
		{"Second bike half price", "Riverside Cycle Hire", "RESTRICTED", "Expires: June 30, 2099"},
		{"Kids eat free", "Bridge Inn Kitchen", "AVAILABLE", "Expires: December 31, 2099"}};

	private VouchersList openOffers()
	{
		Home home = startHome();
		home.findViewById(R.id.btnOffers).performClick();
		VouchersList list = follow(home, VouchersList.class);
		waitForList(list);
		return list;
	}

	private static void waitForList(VouchersList list)
	{
		// Either view turning visible ends the wait, so both an empty result and a filled list
		// stop it; after 10 s the test fails.
		waitFor(() -> list.findViewById(R.id.scrlVouchersMain).getVisibility() == View.VISIBLE
				|| list.findViewById(R.id.txtNoVouchers).getVisibility() == View.VISIBLE, 10000);
	}

	@Test
	public void offersListTheVouchersAndOneOpensVoucherInfo()
	{
		VouchersList list = openOffers();
		assertEquals(View.GONE, list.findViewById(R.id.txtNoVouchers).getVisibility());
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.llVouchersMain);
		// Two children per voucher: five vouchers give ten children.
		assertEquals(OFFERS.length * 2, rows.getChildCount());
		for (int i = 0; i < OFFERS.length; i++)
			assertTexts(OFFERS[i], rows.getChildAt(i * 2));

		// Child 6 is the fourth voucher, OFFERS[3].
		rows.getChildAt(3 * 2).performClick();
		VoucherInfo info = follow(list, VoucherInfo.class);
		// VoucherInfo shows the same four texts, found under its decor view.
		assertTexts(OFFERS[3], info.getWindow().getDecorView());
		assertEquals("Hire two bikes for a day and pay half price for the second.", text(info, R.id.txtDescription));
	}

	@Test
	public void refreshFetchesTheVouchersAgain()
	{
		VouchersList list = openOffers();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.llVouchersMain);
		// Refresh empties the rows and hides the scroll view at once, before the new fetch ends;
		// the wait then sees the list return.
		list.findViewById(R.id.cmdRefresh).performClick();
		assertEquals(0, rows.getChildCount());
		assertEquals(View.GONE, list.findViewById(R.id.scrlVouchersMain).getVisibility());
		waitForList(list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.scrlVouchersMain).getVisibility());
		assertEquals(OFFERS.length * 2, rows.getChildCount());
	}

	@Test
	public void offlineAnotherScreensOffersTabAsksForANetwork()
	{
		Home home = startHome();
		home.findViewById(R.id.btnAbout).performClick();
		AboutThisApp about = follow(home, AboutThisApp.class);
		ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		about.findViewById(R.id.btnOffers).performClick();
		// No Intent is started; the button shows an alert instead.
		assertNull(shadowOf(about).getNextStartedActivity());
		assertEquals("No Network Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private static void assertTexts(String[] offer, View view)
	{
		assertEquals(offer[0], text(view, R.id.txtVoucherTitle));
		assertEquals(offer[1], text(view, R.id.txtItemName));
		assertEquals(offer[2], text(view, R.id.txtAvail));
		assertEquals(offer[3], text(view, R.id.txtExpiry));
	}
}
