/*
 * Shows one voucher's full details from the serialised clsVoucher in the launching Intent. No
 * network call is made, because everything shown was fetched before.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsVoucher;

/**
 * Shows the voucher VouchersList passes in the "com.telralor.voucherItem" extra, with the texts
 * its row shows and the voucher's description.
 */
public class VoucherInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_info);

		// A missing extra gives null, and the next line throws. The expiry pattern gives the full
		// month name, the day without a leading zero and a four-digit year.
		clsVoucher voucher = (clsVoucher) getIntent().getSerializableExtra("com.telralor.voucherItem");
		((TextView) findViewById(R.id.txtVoucherTitle)).setText(voucher.get_title());
		((TextView) findViewById(R.id.txtItemName)).setText(voucher.get_itemName());
		((TextView) findViewById(R.id.txtAvail)).setText(voucher.isAvailable() ? "AVAILABLE" : "RESTRICTED");
		((TextView) findViewById(R.id.txtExpiry)).setText("Expires: " + DateFormat.format("MMMM d, yyyy", voucher.get_endDate()));
		((TextView) findViewById(R.id.txtDescription)).setText(voucher.get_description());
	}
}
