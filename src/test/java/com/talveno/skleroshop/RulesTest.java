/*
 * Checks price and amount parsing in Utils, how DBHelper stores the bought state, and DBHelper's
 * upgrade of a version-1 database file that the test builds by hand.
 */
package com.talveno.skleroshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The rules that the screens rest on: input checks, the bought state in the database, its upgrade. */
public class RulesTest extends AppScreens {
	/**
	 * Robolectric application context, used both for views and for the database.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void priceAndAmountMustBePlainDecimalNumbers() {
		EditText input = new EditText(app);
		// Digits with an optional fractional part pass, and a leading dot is allowed.
		for (String good : new String[] {"12", "0.5", ".5"}) {
			input.setText(good);
			assertTrue(good, Utils.isInputValidPrice(input, app) && Utils.isInputValidAmount(input, app));
		}
		// A trailing dot, a comma, a sign, trailing spaces and empty input all fail both checks.
		for (String bad : new String[] {"5.", "1,5", "-1", "12 ", ""}) {
			input.setText(bad);
			assertFalse(bad, Utils.isInputValidPrice(input, app));
			assertFalse(bad, Utils.isInputValidAmount(input, app));
		}
		// The last input checked is "" and the amount check runs after the price check, so the
		// amount message is the one left on the field.
		assertEquals("Enter the amount", input.getError());
	}

	@Test
	public void onlyTheBoughtIconIsStoredAsYes() {
		ArrayList<Product> products = new ArrayList<Product>();
		products.add(new Product("Milk", R.drawable.yes_new, "yes", "", 1.5, 2.0, "l"));
		products.add(new Product("Bread", R.drawable.basket, "no", "", 0.0, 0.0, ""));
		products.add(new Product("Eggs", R.drawable.no_new, "no", "", 0.0, 0.0, ""));
		DBHelper db = new DBHelper(app);
		db.saveProductsList(products, "Week");
		ArrayList<Product> loaded = db.getAllProducts("Week");
		assertEquals(R.drawable.yes_new, loaded.get(0).getProductImage());
		assertEquals("yes", loaded.get(0).getProductTag());
		assertEquals(1.5, loaded.get(0).getProductPrice(), 0);
		assertEquals(R.drawable.basket, loaded.get(1).getProductImage());
		// Eggs was saved with the no_new icon yet loads with basket: only yes_new is kept as
		// bought, and every other icon comes back as basket.
		assertEquals(R.drawable.basket, loaded.get(2).getProductImage());
		loaded.get(0).setImage(R.drawable.basket);
		loaded.get(2).setImage(R.drawable.yes_new);
		// saveImagesState rewrites each stored tag from the product's current icon, so Milk
		// becomes "no" and Eggs becomes "yes".
		db.saveImagesState(loaded, "Week");
		loaded = db.getAllProducts("Week");
		assertEquals("no", loaded.get(0).getProductTag());
		assertEquals("yes", loaded.get(2).getProductTag());
	}

	@Test
	public void versionOneDatabaseKeepsItsListsAndProducts() {
		// The database file takes the name DBHelper opens, so opening the helper later finds
		// version 1 and runs the upgrade.
		File file = app.getDatabasePath("skleroshop.sqlite");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table listsname (id integer primary key autoincrement,name text);");
		old.execSQL("create table products (id integer primary key autoincrement,name text,listname integer,image text);");
		old.execSQL("create table userlistsname (id integer primary key autoincrement,name text);");
		old.execSQL("create table userlistsnameproducts (id integer primary key autoincrement,name text,image text);");
		ContentValues values = new ContentValues();
		values.put("name", "Week");
		long list = old.insert("listsname", null, values);
		values.put("listname", list);
		values.put("name", "Milk");
		// The old schema stores the bought flag as "YES"; after the upgrade it reads back as the
		// lowercase "yes" tag.
		values.put("image", "YES");
		old.insert("products", null, values);
		// userlistsnameproducts has no listname column, so the key is removed before that insert.
		values.remove("listname");
		values.put("name", "Eggs");
		old.insert("userlistsnameproducts", null, values);
		old.setVersion(1);
		old.close();

		DBHelper db = new DBHelper(app);
		Product milk = db.getAllProducts("Week").get(0);
		assertEquals("Milk", milk.getProductName());
		assertEquals("yes", milk.getProductTag());
		// Columns added by the upgrade come back as an empty picture path, zero price and amount,
		// and a null unit.
		assertEquals("", milk.getProductImageBitmap());
		assertEquals(0.0, milk.getProductPrice(), 0);
		assertEquals(0.0, milk.getProductAmount(), 0);
		assertNull(milk.getProductUnit());
		assertEquals("Eggs", names(db.getAllUserDefaultProducts()));
		assertEquals(2, db.getReadableDatabase().getVersion());
	}
}
