/*
 * Shows a web page inside the app, under a header and a Done button. The address comes in an
 * Intent extra and the header text from the static clsShared.currentWebTitle, so the caller must
 * set that field before it starts the screen.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsShared;

/**
 * The in-app web page. showWebPage passes the address in the PackageName + ".url" extra and sets
 * clsShared.currentWebTitle for the header.
 */
public class Athlone_Web extends Activity {

	private View.OnClickListener closeWindow = new View.OnClickListener() {
		public void onClick(View v) {
			if (clsShared.Sounds) clsShared.Vib.vibrate(40);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.athlone_web);

		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText(clsShared.currentWebTitle);
		findViewById(R.id.btnDone).setOnClickListener(closeWindow);

		WebView web = (WebView) findViewById(R.id.wvWeb);
		// Links followed on the page stay in this view
		web.setWebViewClient(new WebViewClient());
		// Pages that need scripts run in this view.
		web.getSettings().setJavaScriptEnabled(true);
		// The key is built from PackageName, so it must match the key showWebPage writes.
		web.loadUrl(getIntent().getStringExtra(clsShared.PackageName + ".url"));
	}
}
