package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsShared;

public class AboutThisApp extends Activity {
   	private View.OnClickListener closeWindow = new View.OnClickListener() {
		public void onClick(View v) {
			// Tapping Done gives a 40 ms vibration only when Sounds is on, and it closes the
			// screen either way.
			if (clsShared.Sounds) clsShared.Vib.vibrate(40);
			finish();
		}
	};
	
	// this is a generic handler for the About Name rows, it's going to launch an AboutItem window
	private View.OnClickListener sectionClicked = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the Integer set by setTag on each row, so toString sends "1" to "6" as a
			// String extra, e.g. the Contact Us row sends "3". AboutItem has to read About_ID as a
			// String, not as an int.
			String aboutID = v.getTag().toString();
			Intent details = new Intent(AboutThisApp.this, AboutItem.class);
			details.putExtra("About_ID", aboutID);
			startActivity(details); 
		}  
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.aboutthisapp);
		} catch(Exception e) {Log.d("sdsad", "dsfdsf");}
		TextView HeaderText = (TextView)findViewById(R.id.top_title);
		HeaderText.setText("About");
		
		ImageButton btnDone = (ImageButton) findViewById(R.id.btnDone);
		// The Done button is optional in the layout. The header text view above is not
		// null-checked, so the layout must contain top_title.
		if (btnDone != null) btnDone.setOnClickListener(closeWindow);

		try {
			// finish() does not return from onCreate, so the rows below are still built even when
			// the toolbar fails.
			clsShared.initGlobalToolbar(this, 5);		// sets up the shared toolbar
		} catch(NullPointerException e) {
			// we can't operate without the toolbar, so close this screen
			finish();
		}
		
		TableLayout Tl = (TableLayout) findViewById(R.id.tlAbouts);
		LayoutInflater vi = LayoutInflater.from(this);
		TableRow tr;
		
		// --- --- ABOUT THE APP --- ---
		tr = (TableRow) vi.inflate(R.layout.about_row, null);
		TextView aboutName = (TextView) tr.findViewById(R.id.AboutName);
		aboutName.setText("About the App");
		// This number is the only thing that tells AboutItem which section to show. Each row needs
		// its own value, and the values have to match what AboutItem expects.
		tr.setTag(1);
		tr.setOnClickListener(sectionClicked);
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.tapped_item));
		Tl.addView(tr);	// add it to our Table
		// we need a divider in between
		View vfGap = new View(this);
		// Each divider is full width and 1 pixel tall, in dark grey (51, 51, 51). One follows
		// every row, including the last.
		vfGap.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 1));
		vfGap.setBackgroundColor(Color.rgb(51, 51, 51));
		Tl.addView(vfGap);
		
		// --- --- ABOUT TOWNAPPS --- ---
		tr = (TableRow) vi.inflate(R.layout.about_row, null);
		aboutName = (TextView) tr.findViewById(R.id.AboutName);
		aboutName.setText("About Townapps");
		tr.setTag(2);
		tr.setOnClickListener(sectionClicked);
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.tapped_item));
		Tl.addView(tr);	// add it to our Table
		// we need a divider in between
		vfGap = new View(this);
		vfGap.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 1));
		vfGap.setBackgroundColor(Color.rgb(51, 51, 51));
		Tl.addView(vfGap);
		
		// --- --- CONTACT US --- ---
		tr = (TableRow) vi.inflate(R.layout.about_row, null);
		aboutName = (TextView) tr.findViewById(R.id.AboutName);
		aboutName.setText("Contact Us");
		tr.setTag(3);
		tr.setOnClickListener(sectionClicked);
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.tapped_item));
		Tl.addView(tr);	// add it to our Table
		// we need a divider in between
		vfGap = new View(this);
		vfGap.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 1));
		vfGap.setBackgroundColor(Color.rgb(51, 51, 51));
		Tl.addView(vfGap);
		
		// --- --- PRIVACY POLICY --- ---
		tr = (TableRow) vi.inflate(R.layout.about_row, null);
		aboutName = (TextView) tr.findViewById(R.id.AboutName);
		aboutName.setText("Privacy Policy");
		tr.setTag(4);
		tr.setOnClickListener(sectionClicked);
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.tapped_item));
		Tl.addView(tr);	// add it to our Table
		// we need a divider in between
		vfGap = new View(this);
		vfGap.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 1));
		vfGap.setBackgroundColor(Color.rgb(51, 51, 51));
		Tl.addView(vfGap);
		
		// --- --- DISCLAIMER --- ---
		tr = (TableRow) vi.inflate(R.layout.about_row, null);
		aboutName = (TextView) tr.findViewById(R.id.AboutName);
		aboutName.setText("Disclaimer");
		tr.setTag(5);
		tr.setOnClickListener(sectionClicked);
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.tapped_item));
		Tl.addView(tr);	// add it to our Table
		// we need a divider in between
		vfGap = new View(this);
		vfGap.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 1));
		vfGap.setBackgroundColor(Color.rgb(51, 51, 51));
		Tl.addView(vfGap);
		
		// --- --- LINKS TO OTHER SITES --- ---
		tr = (TableRow) vi.inflate(R.layout.about_row, null);
		aboutName = (TextView) tr.findViewById(R.id.AboutName);
		aboutName.setText("Links to Other Sites");
		tr.setTag(6);
		tr.setOnClickListener(sectionClicked);
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.tapped_item));
		Tl.addView(tr);	// add it to our Table
		// we need a divider in between
		vfGap = new View(this);
		vfGap.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 1));
		vfGap.setBackgroundColor(Color.rgb(51, 51, 51));
		Tl.addView(vfGap);
	}
}
