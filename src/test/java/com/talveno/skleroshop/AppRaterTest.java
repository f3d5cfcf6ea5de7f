package com.talveno.skleroshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppRaterTest extends AppScreens {
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The rate dialog, if it is the last one shown: MainActivity shows its progress dialog first. */
	private static AlertDialog rateDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	@Test
	public void rateDialogAsksPastSevenLaunchesAndThreeDaysUntilNeverAgain() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.PREFS_NAME, 0);
		prefs.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
		start(MainActivity.class);
		start(MainActivity.class);
		assertNull(rateDialog());
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		MainActivity main = start(MainActivity.class);
		AlertDialog rate = rateDialog();
		assertTrue(rate.isShowing());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("market://details?id=com.talveno.skleroshop", shadowOf(main).getNextStartedActivity().getDataString());
		start(MainActivity.class);
		rate = rateDialog();
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		start(MainActivity.class);
		assertNull(rateDialog());
	}
}
