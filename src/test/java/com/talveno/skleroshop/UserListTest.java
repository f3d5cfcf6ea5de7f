/*
 * Tests the screen where the default product list is built. Names are added through the input, and
 * the list is saved from the menu after a confirm dialog. A second save is refused while a default
 * list already exists, and the stored list stays unchanged.
 */
package com.talveno.skleroshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserListTest extends AppScreens {

	/**
	 * Starts a new UserList and adds each name in turn through the AppScreens add helper.
	 */
	private UserList fill(String... names) {
		UserList user = start(UserList.class);
		for (String name : names) {
			add(user, name);
		}
		return user;
	}

	@Test
	public void namesGoOnTopAndAreSavedAsTheDefaultListOnlyWhenThereIsNone() {
		// The repeated "Eggs" and the blank entry are refused, leaving only Milk and Eggs; the
		// blank name leaves the "Enter a name" error.
		UserList user = fill("Eggs", "Milk", "Eggs", " ");
		EditText input = (EditText) user.findViewById(R.id.editText_input);
		assertEquals("Enter a name", input.getError());
		add(user, "Eggs");
		assertEquals("It is in the list already", input.getError());
		ListView rows = (ListView) user.findViewById(R.id.listView_items);
		assertEquals(2, rows.getCount());
		// New names go on top, so Milk, added after Eggs, is at position 0.
		assertEquals("Milk", rows.getItemAtPosition(0));
		menu(user, R.id.action_settings);
		answer(0, null, R.id.dialogButtonOk);
		assertEquals("The list was saved", ShadowToast.getTextOfLatestToast());
		next(user, MainActivity.class);
		user = fill("Tea");
		menu(user, R.id.action_settings);
		answer(0, null, R.id.dialogButtonOk);
		// A second save while a default list exists only shows a toast and keeps the screen open.
		assertEquals("LIST ALREADY EXIST", ShadowToast.getTextOfLatestToast());
		assertFalse(user.isFinishing());
		assertEquals("Milk Eggs", names(new DBHelper(user).getAllUserDefProducts()));
	}
}
