/*
 * Base for screens that draw under a translucent navigation bar on KitKat and later. Its action
 * bar's home icon acts as Up, and Up simply finishes the current activity.
 */
package com.talveno.skleroshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

public class BaseActivity extends Activity {

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Older releases lack this flag, so it is added only from KitKat on, and before
		// super.onCreate so the window is set up first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);
		assert getActionBar() != null;
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar Up/Home button
			case android.R.id.home:
				// Returning true marks the press as handled, so the superclass never sees the home
				// item.
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
