/*
 * Tests the shopping view of one saved list. A tap ticks a product and moves it to the end of the
 * list; the ticks are saved on back and on SMS. The tests also cover loading a list while the
 * screen turns, the tablet menu, opening the editor with the ticks, and opening a row's photo full
 * screen. open starts the screen for a list name, and ticks turns a product list into a compact
 * string for comparison.
 */
package com.talveno.skleroshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

public class ViewListTest extends AppScreens {

	private ViewList open(String listName) {
		return start(ViewList.class, new Intent(RuntimeEnvironment.getApplication(), ViewList.class)
				.putExtra("listname", listName));
	}

	/**
	 * Writes each product as its name plus "+" for the yes_new icon or "-" for any other, e.g.
	 * ticked Milk and unticked Bread give "Milk+ Bread-".
	 */
	private static String ticks(ArrayList<Product> products) {
		StringBuilder sb = new StringBuilder();
		for (Product product : products) {
			sb.append(product.getProductName()).append(product.getProductImage() == R.drawable.yes_new ? "+ " : "- ");
		}
		return sb.toString().trim();
	}

	@Test
	public void aTapTicksAProductToTheEndAndBackSavesTheTicks() {
		saveList("Week", "Milk", "Bread", "Eggs");
		ViewList view = open("Week");
		ListView rows = (ListView) view.findViewById(R.id.lvView);
		// Tapping Milk at row 0 ticks it and moves it to the end: Bread- Eggs- Milk+.
		tapRow(rows, 0);
		assertEquals("Bread- Eggs- Milk+", ticks(view.products));
		assertEquals("yes", rows.getChildAt(2).findViewById(R.id.ivImage).getTag());
		// Tapping Milk again unticks it in place at the end. Tapping Eggs, now at row 1, ticks it
		// and moves it last: Bread- Milk- Eggs+.
		tapRow(rows, 2);
		tapRow(rows, 1);
		assertEquals("Bread- Milk- Eggs+", ticks(view.products));
		back(view);
		next(view, MainActivity.class);
		// The reopened list is in its stored order, Milk Bread Eggs, with only Eggs ticked: back
		// saves the ticks but not the reordering.
		assertEquals("Milk- Bread- Eggs+", ticks(open("Week").products));
	}

	@Test
	public void smsCarriesEachProductOnItsOwnLine() {
		saveList("Week", "Milk", "Bread");
		ViewList view = open("Week");
		tapRow((ListView) view.findViewById(R.id.lvView), 0);
		menu(view, R.id.action_send_sms);
		// The body lists the screen order, each name followed by a newline, so "Bread\nMilk\n"
		// includes the trailing newline.
		assertEquals("Bread\nMilk\n", shadowOf(view).getNextStartedActivity().getStringExtra("sms_body"));
		// Sending the SMS also stores the ticks, read back in stored order with Milk ticked.
		assertEquals("Milk+ Bread-", ticks(new DBHelper(view).getAllProducts("Week")));
	}

	@Test
	public void turningWhileTheListLoadsShowsItsProducts() {
		// The list is saved from the Runnable during loading; the test checks the element at index
		// 1 of what turnWhileLoading returns.
		ViewList view = turnWhileLoading(ViewList.class, new Intent(RuntimeEnvironment.getApplication(), ViewList.class)
				.putExtra("listname", "Week"), new Runnable() {
					public void run() {
						saveList("Week", "Milk", "Bread");
					}
				}).get(1);
		assertEquals("Milk- Bread-", ticks(view.products));
		assertEquals(2, ((ListView) view.findViewById(R.id.lvView)).getCount());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletMenuHasNoSms() {
		saveList("Week", "Milk");
		Menu menu = ((Toolbar) open("Week").findViewById(R.id.action_bar)).getMenu();
		assertNull(menu.findItem(R.id.action_send_sms));
		assertNotNull(menu.findItem(R.id.edit_list));
	}

	@Test
	public void editOpensTheListInItsEditorWithTheTicks() {
		saveList("Week", "Milk", "Bread");
		ViewList view = open("Week");
		// Tapping Bread at row 1 ticks it; the editor then receives Milk- Bread+ as shown.
		tapRow((ListView) view.findViewById(R.id.lvView), 1);
		menu(view, R.id.edit_list);
		List list = next(view, List.class);
		assertEquals("Week", list.listName);
		assertEquals("Milk- Bread+", ticks(list.products));
	}

	@Test
	public void rowPictureOpensThePhotoFullScreen() throws InterruptedException {
		// A drawable file from the sources serves as the photo, so a real image is on disk to
		// decode.
		String photo = "file://" + new File("src/main/res/drawable/yes_new.png").getAbsolutePath();
		ArrayList<Product> products = new ArrayList<Product>();
		products.add(new Product("Cheese", R.drawable.basket, "no", photo, 0.0, 0.0, ""));
		new DBHelper(RuntimeEnvironment.getApplication()).saveProductsList(products, "Week");
		ViewList view = open("Week");
		((ListView) view.findViewById(R.id.lvView)).getChildAt(0).findViewById(R.id.list_image).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(photo, intent.getStringExtra("imagePath"));
		ImageView image = (ImageView) start(ViewImage.class, intent).findViewById(R.id.image);
		// The picture is set asynchronously, so the loop polls for up to 200 rounds of 10 ms while
		// settling the looper.
		for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(10);
			settle();
		}
		// A width of 48 shows that the file itself was decoded and not a placeholder drawable.
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}
