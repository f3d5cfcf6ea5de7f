/*
 * Robolectric tests of the list overview screen. They run through the AppScreens helpers: lists
 * are seeded with saveList, MainActivity is started, and the tests drive it by taps, options-menu
 * picks and long-press context-menu picks. They then check the texts on screen, the intent started
 * next, and DBHelper contents. In longPress, index 0 deletes, 1 edits and 2 renames, as these
 * tests use them.
 */
package com.talveno.skleroshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppScreens {

	/**
	 * The ListView that shows one row per saved list; its child order matches the order in which
	 * texts reports the names.
	 */
	private static ListView lists(MainActivity main) {
		return (ListView) main.findViewById(R.id.listView_items);
	}

	/** Long-presses row i and picks item of its context menu. */
	private static void longPress(MainActivity main, int i, int item) {
		lists(main).getChildAt(i).performLongClick();
		// The context menu is read back as the most recent AlertDialog, so the long press must
		// have shown one before this line runs.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
		settle();
	}

	@Test
	public void appStartsFromItsLauncherWithTheNewListPromptUntilTapped() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = start(MainActivity.class, launch);
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(texts(main).contains("No lists yet"));
		// Idling thirty seconds proves the prompt does not leave by itself; only the tap at the
		// end removes it.
		shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
		assertTrue(texts(main).contains("No lists yet"));
		tap(main, "No lists yet");
		assertFalse(texts(main).contains("No lists yet"));
	}

	@Test
	public void savedListsAreListedWithTheEventShownOnceAndATapOpensOne() {
		saveList("Week", "Milk");
		saveList("Party", "Cake");
		MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("event", "Saved!").putExtra("eventType", "confirm"));
		// The joined screen texts hold the names in save order, then the event message, so
		// "Week\nParty\nSaved!" matches.
		assertTrue(texts(main), texts(main).contains("Week\nParty\nSaved!"));
		// The extra is removed once the message is shown, so a later read of the same intent does
		// not show it again.
		assertFalse(main.getIntent().hasExtra("event"));
		tapRow(lists(main), 1);
		assertEquals("Party", next(main, ViewList.class).getIntent().getStringExtra("listname"));
		// A fresh start has no ViewList on top; back from it hands control to the home screen
		// instead of an earlier activity.
		main = start(MainActivity.class);
		back(main);
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void renameRefusesAnEmptyOrExistingNameAndRenames() {
		saveList("Week", "Milk");
		saveList("Party", "Cake");
		MainActivity main = start(MainActivity.class);
		longPress(main, 0, 2);
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etext);
		assertEquals("Week", name.getText().toString());
		// A single space fails like an empty name, so blank input is rejected before the duplicate
		// check.
		answer(R.id.etext, " ", R.id.dialogButtonOk);
		assertEquals("Enter the name of the list", name.getError());
		answer(R.id.etext, "Party", R.id.dialogButtonOk);
		assertEquals("A list with this name exists", name.getError());
		answer(R.id.etext, "Month", R.id.dialogButtonOk);
		assertTrue(texts(main), texts(main).contains("Month\nParty\nThe list was renamed"));
		// The products move with the renamed list: reading them under the new name "Month" still
		// yields "Milk".
		assertEquals("Milk", names(new DBHelper(main).getAllProducts("Month")));
	}

	@Test
	public void deleteRemovesTheListAndItsProducts() {
		saveList("Week", "Milk");
		MainActivity main = start(MainActivity.class);
		longPress(main, 0, 0);
		assertTrue(texts(main), texts(main).contains("Week deleted"));
		assertEquals(0, lists(main).getCount());
		// Deleting the list also removes its products, so reading the old name returns nothing.
		assertEquals(0, new DBHelper(main).getAllProducts("Week").size());
	}

	@Test
	public void editFromTheLongPressMenuOpensTheListInItsEditor() {
		saveList("Week", "Milk");
		MainActivity main = start(MainActivity.class);
		longPress(main, 0, 1);
		assertEquals("Milk", names(next(main, List.class).products));
	}

	@Test
	public void aboutOpensFromTheMenuAndBackReturns() {
		MainActivity main = start(MainActivity.class);
		menu(main, R.id.action_about);
		About about = next(main, About.class);
		assertEquals("About", about.getTitle());
		assertTrue(texts(about), texts(about).contains("SkleroShop, version 2.0"));
		back(about);
		assertTrue(about.isFinishing());
		// Back from About leads to MainActivity, which next asserts as the following started
		// activity.
		next(about, MainActivity.class);
	}

	@Test
	public void shareCarriesTheTextWithTheStoreLink() {
		MainActivity main = start(MainActivity.class);
		menu(main, R.id.share_app);
		// The started activity is a chooser; the actual ACTION_SEND intent rides inside it as
		// EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("SkleroShop keeps your shopping lists."));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.talveno.skleroshop"));
	}

	@Test
	public void rateOpensTheStorePageOfTheApp() {
		MainActivity main = start(MainActivity.class);
		menu(main, R.id.action_rate);
		assertEquals("market://details?id=com.talveno.skleroshop", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void defaultProductListIsNewWhileThereIsNoneAndEditedOnceThereIs() {
		MainActivity main = start(MainActivity.class);
		Menu menu = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
		// With no default list stored, only "new" is enabled; saving one must flip both items.
		assertTrue(menu.findItem(R.id.newUserDefaList).isEnabled());
		assertFalse(menu.findItem(R.id.editUserDefaList).isEnabled());
		menu(main, R.id.newUserDefaList);
		DefaultProductsListUserEdit edit = next(main, DefaultProductsListUserEdit.class);
		add(edit, "Eggs");
		menu(edit, R.id.action_save);
		// Passing 0 and null confirms the save dialog without typing anything.
		answer(0, null, R.id.dialogButtonOk);
		main = next(edit, MainActivity.class);
		menu = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
		assertFalse(menu.findItem(R.id.newUserDefaList).isEnabled());
		assertTrue(menu.findItem(R.id.editUserDefaList).isEnabled());
	}
}
