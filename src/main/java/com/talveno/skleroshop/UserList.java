/*
 * Screen for building a custom shopping list of plain names. onCreate reads optional intent extras
 * and creates the database helper before setUpView wires the input, button and list; an "arr"
 * extra replaces the starting list. New names go to the top of the list if they are non-blank and
 * not already present. The action-bar item opens a dialog whose OK button writes every name to the
 * userlistsnameproducts table and returns to MainActivity; back also returns there.
 */
package com.talveno.skleroshop;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

//контроллер расширеного функционала списков

public class UserList extends ActionBarActivity {
	
	private Button btnAdd;
	private EditText etInput;
	private ListView lvItem;
	/**
	 * Backed by itemArrey, so every change to that list needs notifyDataSetChanged to show.
	 */
	public ArrayAdapter<String> itemAdapter;
	public ArrayList<String> itemArrey;
	public ArrayList<Integer> itemArreySQLID;
	private String listName;
	private String present;
	
	final String DIR_SD = "SkleroShop";
	final int NO = R.drawable.abc_ab_bottom_transparent_light_holo;
	final Context context = this;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		itemArrey = new ArrayList<String>();
		itemArreySQLID = new ArrayList<Integer>();
		// When present, the "no" extra is shown as a long toast once the views are set up.
		itemArrey.clear();
		itemArreySQLID.clear();
		// уточняем что нам нужно
		if (intent.hasExtra("list")) {
			listName = intent.getStringExtra("list");
		}
		setTitle(getString(R.string.myList));
		if (intent.hasExtra("no")) {
			present = intent.getStringExtra("no");
			}
		//допстрочка - проводник к базе данных
		dbHelper = new DBHelper(this);
		//установка обработчиков
		setUpView();
	}
	
	//кэш бд
	DBHelper dbHelper;
    final String LOG_TAG = "myLogs";
    
    private void setUpView() {
		etInput = (EditText) findViewById(R.id.editText_input);
		btnAdd = (Button) findViewById(R.id.button_add);
		lvItem = (ListView) findViewById(R.id.listView_items);	
	
		if (present != null) {
			Toast.makeText(getApplicationContext(), present, Toast.LENGTH_LONG).show();
		}
		
		// The list from the intent replaces the empty one before the adapter is created, so the
		// adapter and the add button work on that same list.
		if (getIntent().hasExtra("arr")) {
			itemArrey = getIntent().getStringArrayListExtra("arr");
		}
		
		itemAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_1, itemArrey);
		lvItem.setAdapter(itemAdapter);

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isInputValid(etInput)) {
					//проверка на дублирование списков
					if (	!itemArrey.contains(etInput.getText().toString())) {
					itemArrey.add(0, etInput.getText().toString());
					etInput.setText("");
					itemAdapter.notifyDataSetChanged();
					} else {
						etInput.setError(getString(R.string.the_same_exist));
					}
				}
			}
		});
	}
    
    	/**
    	 * Only rejects text that is blank after trimming, setting an error on the field in that
    	 * case.
    	 */
    	protected boolean isInputValid(EditText etInput) {
		String str = etInput.getText().toString().trim();
		boolean result = true;
		if (str.length() < 1) {
			etInput.setError(getString(R.string.enter_name));
			result = false;
		}
		return result;
	}
	//диалог сохранения и ввода имени нового списка
	public void saveDialog() {
		// custom dialog
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.promt_user);
		dialog.setTitle(getString(R.string.alert_dialog_title));
		
		 Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOk);
		 Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		  // если кнопка Ок нажата то сохранить список в БД и закрыть диалог
		 dialogButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open when saveToDB returns false, so the user can cancel.
				if (saveToDB(itemArrey)) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.sklerolist_saved), Toast.LENGTH_SHORT).show();
				}
			}
		});
		 dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
		  });  
		dialog.show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {  
		boolean result;
	switch (item.getItemId()) {
	case R.id.action_settings:
			// The list view's item count decides: with no items a toast is shown and false
			// returned, otherwise the save dialog opens.
			int num = lvItem.getCount();
			if (num<1) {
				Toast.makeText(this, getString(R.string.sklerolist_empty), Toast.LENGTH_SHORT).show();
				result = false;
			} else {
				saveDialog(); //мы умеем сохранять
				result = true;
			}
		break;
	default:
		result = super.onOptionsItemSelected(item);
	}
	return result;
	}	
	
	/**
	 * Back finishes this screen and starts MainActivity, returning false without calling super;
	 * other keys use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean result;
		 Intent intent = new Intent(this, MainActivity.class);
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
		   finish();
		   startActivity(intent); 
		 result = false; 
		  }
		  else
		   result = super.onKeyDown(keyCode, event);
		  return result;
	}


@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.list, menu);
	return true;
}


/**
 * Queries the whole userlistsnameproducts table; if it holds any row at all, nothing is inserted.
 */
protected boolean saveToDB(ArrayList itemArrey) {
	// данные для добавления в таблицу
	ContentValues cvListName = new ContentValues();
	ContentValues cvProducts = new ContentValues();
	
	// появились данные, можно работать с бд
	SQLiteDatabase db = dbHelper.getWritableDatabase();
	Cursor c = db.query("userlistsnameproducts", null, null, null, null, null, null);
	//блокировка если уже существует
	if (c.moveToFirst()) {
		Toast.makeText(getApplicationContext(), "LIST ALREADY EXIST", Toast.LENGTH_LONG).show();
		// Nothing is saved: the screen stays open with the typed list.
		c.close();
		dbHelper.close();
		return false;
	} else {
		// тут заносим в список ID_PRODUCT > ARRAY(name_product, prod_image)
		for (int i=0; i<itemArrey.size(); i++){
			// One ContentValues object is reused; each put overwrites the previous name, so every
			// insert writes one row with the current name and image "NO".
			cvProducts.put("name", itemArrey.get(i).toString());
			cvProducts.put("image", "NO");
			db.insert("userlistsnameproducts", null, cvProducts);
		}
	}
	// Reached only when the list was saved.
	c.close();
	dbHelper.close();

    // Finishes this screen and opens MainActivity with the extra from=List, so the caller returns
    // before the activity switch is seen.
    Intent intent = new Intent(this, MainActivity.class).putExtra("from","List");
    finish();
	startActivity(intent);		
	return true;		
}		


}
