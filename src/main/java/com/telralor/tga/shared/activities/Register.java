/*
 * Lets the user register a name and e-mail, or decline. Save writes both fields to the SettingsID
 * file and closes the screen. No thanks sets DeclinedRegister and closes the screen, leaving any
 * saved name and e-mail as they were.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsShared;

/**
 * Asks for the user's name and e-mail and keeps them in the settings file, where
 * clsShared.refreshConsumer reads them. "No thanks" records that the user declined.
 */
public class Register extends Activity {

	private View.OnClickListener save_click = new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences.Editor prefs = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE).edit();
			// Empty fields are stored as empty strings; nothing is checked.
			prefs.putString("ConsumerName", ((EditText) findViewById(R.id.txtName)).getText().toString());
			prefs.putString("ConsumerEmail", ((EditText) findViewById(R.id.txtEmail)).getText().toString());
			// commit writes before finish, so the next screen reads the new values.
			prefs.commit();
			finish();
		}
	};

	private View.OnClickListener noThanks_click = new View.OnClickListener() {
		public void onClick(View v) {
			getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE).edit().putBoolean("DeclinedRegister", true).commit();
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		findViewById(R.id.cmdSave).setOnClickListener(save_click);
		findViewById(R.id.cmdNoThanks).setOnClickListener(noThanks_click);
	}
}
