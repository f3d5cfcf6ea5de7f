/*
 * Shows the about screen under the theme chosen through Utils. Pressing Back closes it and opens a
 * fresh MainActivity. Leaving the screen clears any pending Crouton notifications.
 */
package com.talveno.skleroshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class About extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, because a theme change only reaches views inflated after it.
		Utils.changeTheme(this, getApplicationContext());
		setContentView(R.layout.about);
	}
	/**
	 * Back closes this screen, starts MainActivity and returns false for it; every other key gets
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent(this, MainActivity.class);
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				startActivity(intent);
				break;
			default:
				result =  super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Drops queued Crouton messages so that none appears after this screen is gone.
		 Crouton.cancelAllCroutons();
	}
}
