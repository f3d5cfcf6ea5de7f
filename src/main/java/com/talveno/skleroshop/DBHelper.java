/*
 * Keeps shopping lists in an SQLite database. The tables hold list names, the products of each
 * list (linked through the list's row id in listname) and a set of default products. A product's
 * bought status is stored as the text YES or NO and mapped back to the yes_new or basket drawable
 * when read. Lists are found by their name, so a name is expected to identify one list. Every
 * method except getListsCount closes its database handle before returning.
 */
package com.talveno.skleroshop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * NO and YES are the stored status texts; intNO and intYES are the drawables they turn into
	 * when rows are read back.
	 */
	final String NO = "NO";
	private final int intNO = R.drawable.basket;
	final String YES = "YES"; 
	private final int intYES = R.drawable.yes_new;
	final String LOG_TAG = "myLogs";
	
	/**
	 * Raising this makes onUpgrade run on existing databases, and onUpgrade handles only the step
	 * from version 1 to 2.
	 */
	private static final int DB_VERSION = 2;
	
	private static final String TABLE_LISTS = "listsname";
	private static final String TABLE_PRODUCTS = "products";
	/**
	 * Default products have the same columns as list products but no listname, so they belong to
	 * no list.
	 */
	private static final String TABLE_USER_PRODUCTS = "userlistsnameproducts";
	
	public DBHelper(Context context) {
		super(context, "skleroshop.sqlite", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(LOG_TAG, "--- onCreate database ---");
		
		// listname holds the integer id of a row in listsname, not the list's name text.
		String createProducts = "create table " + TABLE_PRODUCTS + " (id integer primary key autoincrement,name text,listname integer,image text,prod_image text,price real,amount real,unit_m text);";

		String createListsName = "create table " + TABLE_LISTS + " (id integer primary key autoincrement,name text);";
		
		String createDefaultListNamePrimary = "create table userlistsname (id integer primary key autoincrement,name text);";
		
		String createDefaultListProductsPrimary = "create table " + TABLE_USER_PRODUCTS + " (id integer primary key autoincrement,name text,image text,prod_image text,price real,amount real,unit_m text);";
		
		db.execSQL(createProducts);
		db.execSQL(createListsName);
		db.execSQL(createDefaultListNamePrimary);
		db.execSQL(createDefaultListProductsPrimary);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any other pair of versions leaves the schema unchanged.
		if (oldVersion == 1 && newVersion == 2) {
			// If any statement throws, setTransactionSuccessful is never reached, so
			// endTransaction rolls back the whole migration and the version 1 tables stay intact.
			db.beginTransaction();
			try {
				
				// Version 1 rows lack prod_image, price, amount and unit_m, so copying them into
				// this temp table fills those columns with '', 0.0 and 0; unit_m stays null.
				String TEMP_CREATE_TABLE = 
						"CREATE TABLE tmp_products ( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, listname INTEGER, image TEXT, prod_image TEXT DEFAULT '', price REAL DEFAULT 0.0, amount REAL DEFAULT 0, unit_m TEXT);";
				db.execSQL(TEMP_CREATE_TABLE);
				
				db.execSQL("INSERT INTO tmp_products(name, listname, image) SELECT name, listname, image FROM "
						+ TABLE_PRODUCTS);
				
				db.execSQL("DROP TABLE " + TABLE_PRODUCTS);
				
				// The table is rebuilt without column defaults, and the filled rows are copied
				// back.
				String CREATE_TABLE = 
						"CREATE TABLE " + TABLE_PRODUCTS + " ( id INTEGER PRIMARY KEY, name TEXT, listname INTEGER, image TEXT, prod_image TEXT, price REAL, amount REAL, unit_m TEXT);";
				db.execSQL(CREATE_TABLE);
				
				// id is not in the column list, so rows get fresh ids here; listname values are
				// copied, so the links to lists survive.
				db.execSQL("INSERT INTO " + TABLE_PRODUCTS + " (name, listname, image, prod_image, price, amount, unit_m) SELECT name, listname, image, prod_image, price, amount, unit_m FROM tmp_products");
				db.execSQL("DROP TABLE tmp_products");
				
				// The same copy, rebuild and copy-back steps are repeated for the default products
				// table.
				String TEMP_CREATE_TABLE_DEFAULT = "CREATE TABLE tmp_products_default ( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image TEXT, prod_image TEXT DEFAULT '', price REAL DEFAULT 0.0, amount REAL DEFAULT 0, unit_m TEXT);";
				db.execSQL(TEMP_CREATE_TABLE_DEFAULT);
				
				db.execSQL("INSERT INTO tmp_products_default(name, image) SELECT name, image FROM " + TABLE_USER_PRODUCTS);
				
				db.execSQL("DROP TABLE " + TABLE_USER_PRODUCTS);
				
				String CREATE_TABLE_DEFAULT = "CREATE TABLE " + TABLE_USER_PRODUCTS + " ( id INTEGER PRIMARY KEY, name TEXT, image TEXT, prod_image TEXT, price REAL, amount REAL, unit_m TEXT);";
				db.execSQL(CREATE_TABLE_DEFAULT);
				
				db.execSQL("INSERT INTO " + TABLE_USER_PRODUCTS + " (name, image, prod_image, price, amount, unit_m) SELECT name, image, prod_image, price, amount, unit_m FROM tmp_products_default");
				db.execSQL("DROP TABLE tmp_products_default");
			    db.setTransactionSuccessful();
			}
			finally {
			    db.endTransaction();
			}
		}
	}
	// get the count of lists
	public int getListsCount() {
		// The count comes from fetching every row and reading the cursor's row count.
		String countQuery = "SELECT  * FROM " + TABLE_LISTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = 0;
		if (cursor != null && !cursor.isClosed()) {
		    count = cursor.getCount();
		    cursor.close();
		}
		return count;
	}
	// get all lists names
	public ArrayList<String> getAllLists() {
		ArrayList<String> list = new ArrayList<String>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_LISTS;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			int nameColIndex = cursor.getColumnIndex("name");
			do {
				list.add(cursor.getString(nameColIndex));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}
	// get all products for a specific list name
	public ArrayList<Product> getAllProducts(String listName) {
		ArrayList<Product> productsList = new ArrayList<Product>();
		// The name is resolved to a list id first. When no list has this name the result is empty,
		// and when several do only the first is used.
		String selectListName = "SELECT * FROM " + TABLE_LISTS + " WHERE name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectListName, new String[] { String.valueOf(listName) });
		if (cursor.moveToFirst()) {
			int idColIndex = cursor.getColumnIndex("id");
			int idList = cursor.getInt(idColIndex);
			String selectProducts = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE listname = " + idList;
			Cursor cursorProducts = db.rawQuery(selectProducts,
					null);
			// looping through all rows and adding to list
			if (cursorProducts.moveToFirst()) {
				do {
					int nameColIndexProd = cursorProducts.getColumnIndex("name");
					int imageColIndexProd = cursorProducts.getColumnIndex("image");
					int prodImageColIndex = cursorProducts.getColumnIndex("prod_image");
					int priceColIndex = cursorProducts.getColumnIndex("price");
					int amountColIndex = cursorProducts.getColumnIndex("amount");
					int unitColIndex = cursorProducts.getColumnIndex("unit_m");
					
					String productName = cursorProducts
							.getString(nameColIndexProd);
					String productImage = cursorProducts
							.getString(imageColIndexProd);
					String img = cursorProducts
							.getString(prodImageColIndex);
					Double price = cursorProducts.getDouble(priceColIndex);
					Double amount = cursorProducts.getDouble(amountColIndex);
					String unit = cursorProducts.getString(unitColIndex);
					
					// A row whose status text is neither YES nor NO matches neither test and is
					// left out of the result.
					if (productImage.equals(NO)) {
						productsList.add(new Product(productName, intNO, "no", img, price, amount, unit));
					}
					if (productImage.equals(YES)) {
						productsList.add(new Product(productName, intYES, "yes", img, price, amount, unit));
					}
				} while (cursorProducts.moveToNext());
			}
			cursorProducts.close();
		}
		cursor.close();
		db.close();
		return productsList;
	}
	// delete list by its name
	public boolean deleteList(String listName) {
		// select the id namelist for this listname from listsname
		String selectQuery = "SELECT  * FROM " + TABLE_LISTS + " WHERE name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(listName) });
		int idListName;
		// loop through query and delete the list and products for this listname
		if (cursor.moveToFirst()) {
			do {
				int idColIndex = cursor.getColumnIndex("id");
				idListName = cursor.getInt(idColIndex);
				db.delete(TABLE_LISTS, "name = ?",
						new String[] { String.valueOf(listName) });
				db.delete(TABLE_PRODUCTS,
						"listname = " + idListName, null);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return true;
	}
	// get the count of default products
	public int getUserProductsCount() {
		String countQuery = "SELECT * FROM " + TABLE_USER_PRODUCTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = 0; 
		// The count comes from the cursor's row count, as in getListsCount.
		if (cursor != null && !cursor.isClosed()) {
		    count = cursor.getCount();
		    cursor.close();
		}
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * Returns only the names of all default products.
	 */
	public ArrayList<String> getUserDefaultProducts() {
		// return the names of all default products
		ArrayList<String> listAutocomplete = new ArrayList<String>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_USER_PRODUCTS;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			int nameColIndex = cursor.getColumnIndex("name");
			do {
				listAutocomplete.add(cursor.getString(nameColIndex));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return listAutocomplete;
	}
	
	/**
	 * Builds full products from the default table, each with the basket status and its stored
	 * photo path, price, amount and unit.
	 */
	public ArrayList<Product> getAllUserDefaultProducts() {
		// return all default products
		ArrayList<Product> productDefaults = new ArrayList<Product>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_USER_PRODUCTS;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				int nameColIndex = cursor.getColumnIndex("name");
				int prodImageColIndex = cursor.getColumnIndex("prod_image");
				int priceColIndex = cursor.getColumnIndex("price");
				int amountColIndex = cursor.getColumnIndex("amount");
				int unitColIndex = cursor.getColumnIndex("unit_m");
				
					String name = cursor.getString(nameColIndex);
					String img = cursor.getString(prodImageColIndex);
					Double price = cursor.getDouble(priceColIndex);
					Double amount = cursor.getDouble(amountColIndex);
					String unit = cursor.getString(unitColIndex);
					productDefaults.add(new Product(name, intNO, "no", img, price, amount, unit));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return productDefaults;
	}
	
	/**
	 * Unlike getAllUserDefaultProducts, this method shows each product with the no_new drawable
	 * and sets price, amount and unit to zero and empty, keeping only the name and photo path from
	 * the table.
	 */
	public ArrayList<Product> getAllUserDefProducts() {
		// return all default products
		ArrayList<Product> productDefaults = new ArrayList<Product>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_USER_PRODUCTS;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				int nameColIndexProd = cursor.getColumnIndex("name");
				int imageColIndexProd = cursor.getColumnIndex("image");
				int prodImageColIndex = cursor.getColumnIndex("prod_image");
				String productName = cursor.getString(nameColIndexProd);
				String image = cursor.getString(imageColIndexProd);
				String img = cursor.getString(prodImageColIndex);
				productDefaults.add(new Product(productName, R.drawable.no_new,
						"no", img, 0.0, 0.0, ""));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return productDefaults;
	}
	
	/**
	 * Returns the matching name, or an empty string when no list has it. The SQL filter already
	 * does the match, so callers only need to test the result for emptiness.
	 */
	public String isListNameExist(String stringFromEditText) {
		String duplicate = "";
		String selectQuery = "SELECT  * FROM " + TABLE_LISTS + " WHERE name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(stringFromEditText) });
		if(cursor.moveToFirst()) {
			int nameColIndex = cursor.getColumnIndex("name");
			String nameList = cursor.getString(nameColIndex);
			do {
				if (nameList.equals(stringFromEditText))
					duplicate = nameList;
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return duplicate;
	}
	
	public void saveProductsList(ArrayList<Product> productsArray, String listName) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cvListName = new ContentValues();
		// One ContentValues object is reused for every row; all seven keys are put on each pass,
		// so no value carries over from the previous product.
		ContentValues cvProducts = new ContentValues();
		cvListName.put("name", listName);
		
        // вставляем запись и получаем ее ID
        long rowNameID = db.insert(TABLE_LISTS, null, cvListName);
        String image;
        Product tempProduct;
        
		for (int i=0; i<productsArray.size(); i++){
			tempProduct = productsArray.get(i);
			// Any drawable other than basket or yes_new is saved as NO.
			switch (tempProduct.getProductImage()) {
			case R.drawable.basket:
				image = NO;
				break;
			case R.drawable.yes_new:
				image = YES;
				break;
			default:
				image = NO;
				break;
			}
			cvProducts.put("name", tempProduct.getProductName());
	    	cvProducts.put("listname", (int) rowNameID);
	    	cvProducts.put("image", image);
	    	cvProducts.put("prod_image", tempProduct.getProductImageBitmap());
	    	cvProducts.put("price", tempProduct.getProductPrice());
	    	cvProducts.put("amount", tempProduct.getProductAmount());
	    	cvProducts.put("unit_m", tempProduct.getProductUnit());
	        db.insert(TABLE_PRODUCTS, null, cvProducts);
		}
        db.close();
	}
	
	/**
	 * Replaces a list's products by deleting every row linked to the list's id and inserting the
	 * given array. If no list has this name, nothing is changed.
	 */
	public void saveProductsListAfterEdit(ArrayList<Product> productsArray, String listName) {
		ContentValues cvProducts = new ContentValues();
		String selectListNameQuery = "SELECT  * FROM " + TABLE_LISTS + " WHERE name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursorListName = db.rawQuery(selectListNameQuery, new String[] { String.valueOf(listName) });
		String image;

		if(cursorListName.moveToFirst()) {
			int idColIndex = cursorListName.getColumnIndex("id");
			int idList = cursorListName.getInt(idColIndex);
			
	        // удаляем все продукты которые относятся к listname id idList
	        db.delete(TABLE_PRODUCTS, " listname = ?",
	                new String[] { String.valueOf(idList) });
	        // вставляем новые продукты
			for (int j=0; j<productsArray.size(); j++){
				switch (productsArray.get(j).getProductImage()) {
				case R.drawable.basket:
					image = NO;
					break;
				case R.drawable.yes_new:
					image = YES;
					break;
				default:
					image = NO;
					break;
				}
				cvProducts.put("name", productsArray.get(j).getProductName());
		    	cvProducts.put("listname", idList);
		    	cvProducts.put("image", image);
		    	cvProducts.put("prod_image", productsArray.get(j).getProductImageBitmap());
		    	cvProducts.put("price", productsArray.get(j).getProductPrice());
		    	cvProducts.put("amount", productsArray.get(j).getProductAmount());
		    	cvProducts.put("unit_m", productsArray.get(j).getProductUnit());
		        db.insert(TABLE_PRODUCTS, null, cvProducts);
			}
		}
		cursorListName.close();
        db.close();
	}
	

	/**
	 * Replaces the whole default set. The table is cleared first, then each product is inserted
	 * with status NO, zero price and amount, and an empty unit. Only the name and photo path come
	 * from the input.
	 */
	public void saveDefaultProductsList(ArrayList<Product> productsDef){
		ContentValues cvProducts = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_USER_PRODUCTS, null,
                null);
		for (int i=0; i<productsDef.size(); i++){
			cvProducts.put("name", productsDef.get(i).getProductName());
			cvProducts.put("image", NO);
			cvProducts.put("prod_image", productsDef.get(i).getProductImageBitmap());
			cvProducts.put("price", 0);
			cvProducts.put("amount", 0);
			cvProducts.put("unit_m", "");
			db.insert(TABLE_USER_PRODUCTS, null, cvProducts);
		}
		db.close();
	}
	
	/**
	 * Changes only the status of existing rows, matched by product name within this list. A
	 * product with no row is not inserted, and two rows with the same name in one list both get
	 * the same status.
	 */
	public void saveImagesState(ArrayList<Product> products, String listName) {
		ContentValues cvProducts = new ContentValues();
		String selectListNameQuery = "SELECT  * FROM " + TABLE_LISTS + " WHERE name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursorListName = db.rawQuery(selectListNameQuery, new String[] { String.valueOf(listName) });
		String image;

		if(cursorListName.moveToFirst()) {
			int idColIndex = cursorListName.getColumnIndex("id");
			int idList = cursorListName.getInt(idColIndex);
			for (int j=0; j<products.size(); j++){
				Log.d("SWITCH IMAGE -- ", Integer.toString(products.get(j).getProductImage()));
				switch (products.get(j).getProductImage()) {
				case R.drawable.basket:
					image = NO;
					break;
				case R.drawable.yes_new:
					image = YES;
					break;
				default:
					image = NO;
					break;
				}
				// we are using here UPDATE
				cvProducts.put("name", products.get(j).getProductName());
		    	cvProducts.put("image", image);
		    	// name is set to the value the row already matches, so in effect only image
		    	// changes.
		    	db.update(TABLE_PRODUCTS, cvProducts, "name = ? AND listname = " + idList,
		    			new String[] { String.valueOf(products.get(j).getProductName()) });
		    	Log.d("DB -- ", image);
			}
		}
		cursorListName.close();
        db.close();
	}
	
	/**
	 * Renames every list called oldName and returns true when at least one row changed. newName is
	 * not checked against existing lists here.
	 */
	public boolean renameList(String oldName, String newName) {
		SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", newName);
        int updatedRow = db.update(TABLE_LISTS, values, "name = ?",
        		new String[] { String.valueOf(oldName) });
        db.close();
        return updatedRow > 0;
	}
}
