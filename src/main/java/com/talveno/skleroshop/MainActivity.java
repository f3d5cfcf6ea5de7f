/*
 * Shows the saved shopping lists by name and lets the user open, edit, rename or delete one.
 * onCreate applies theme and locale, inflates the layout and then calls loadContentSQL.
 * loadContentSQL reads all list names on a worker thread while a non-cancelable spinner is shown,
 * and a main-thread Handler dismisses the spinner and draws the ListView when the read ends. A
 * long press stores the row name in selectedItem, and the context menu actions and the rename
 * dialog then work on that name through DBHelper, reloading the list after a successful delete or
 * rename. onResume shows a one-time confirmation message carried in the launching Intent.
 */
package com.talveno.skleroshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {

	/**
	 * Tag used by logCursor for debug output.
	 */
	final String LOG_TAG = "myLogs";
	/**
	 * Package id appended to the store links built by the share and rate menu items.
	 */
	private static final String APP_PNAME = "com.talveno.skleroshop";

	Context context;
	DBHelper dbHelper;
	private ListView lvItem;
	private ArrayAdapter<String> itemAdapter;
	/**
	 * Names of the lists; loadContentSQL replaces the whole object from the worker thread, and
	 * setupDisplay reads it only after the handler message is handled.
	 */
	ArrayList<String> list = new ArrayList<String>();

	private Intent intent;
	private ProgressDialog progress;
	private Handler handler;

	/**
	 * Name of the row last long-pressed, set in onCreateContextMenu and read by every context menu
	 * action and by renameListSaveToDB.
	 */
	private String selectedItem;

	boolean doubleBackToExitPressedOnce = false;

	/**
	 * Blue style used with CONFIGURATION_INFINITE so the empty-list hint stays on screen until it
	 * is tapped.
	 */
	private static final Style INFINITE = new Style.Builder()
			.setBackgroundColorValue(Style.holoBlueLight).build();
	private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder()
			.setDuration(Configuration.DURATION_INFINITE).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme and locale are applied before setContentView so the inflated views pick them up.
		Utils.changeTheme(this, getApplicationContext());// Change theme
															// dynamically
		Utils.setLang(this, getApplicationContext());// setLocale
		setContentView(R.layout.activity_main);

		// Must run before loadContentSQL, which shows the progress dialog created here and reads
		// the list from the database.
		initializeVariables();
		loadContentSQL();

		// Rate- me text
		AppRater.app_launched(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// show pending event message after a short delay
		final Handler handler = new Handler();
		// This runs on every resume, but displayEvents removes the extras after showing them, so
		// the message appears once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				displayEvents();
			}
		}, 500L);

	}

	private void initializeVariables() {
		context = this;

		dbHelper = new DBHelper(this);

		// Kept for displayEvents, which reads the event and eventType extras.
		intent = getIntent();

		progress = new ProgressDialog(this); // Initialize progress
		progress.setTitle(getString(R.string.plswait));
		progress.setMessage(getString(R.string.wait));
		progress.setCancelable(false); // disable dismiss by tapping outside of
										// the dialog
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		// ImageLoader is a process-wide singleton: it is set up here, destroyed when Back is
		// pressed, and used by MyListAdapter to show product images.
		ImageLoader.getInstance().init(config);
	}

	private void displayEvents() {
		// Only an event whose eventType is exactly confirm is shown; an event of any other type
		// stays in the Intent. Example: event=Saved and eventType=confirm show a confirm crouton
		// reading Saved, and both extras are then removed, so a later resume shows nothing.
		if (intent.hasExtra("event")) {
			if (intent.hasExtra("eventType")) {
				if (intent.getStringExtra("eventType").equals("confirm")) {

					Crouton.makeText(this, intent.getStringExtra("event"),
							Style.CONFIRM).show();
					getIntent().removeExtra("event");
					getIntent().removeExtra("eventType");
				}

			}
		}

	}

	
	// load skleroshops from db
	public void loadContentSQL() {

		// A new Handler is created on the main thread for each load, so the worker's message is
		// handled where views may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isFinishing() || isChangingConfigurations()) return; // closed or turned meanwhile
				progress.dismiss(); // hide progress dialog
				setupDisplay(); // draw ListView
			}
		};
		progress.show(); // show progress dialog
		new Thread() {
			@Override
			public void run() {
				// The worker opens its own DBHelper with the application context and does not use
				// the activity's dbHelper field.
				DBHelper db = new DBHelper(getApplicationContext());

				list = db.getAllLists();
				handler.sendEmptyMessage(0); // cancel progress dialog (run
												// handler)
			}
		}.start();
	}

	// draw ListView
	public void setupDisplay() {
		// Both branches bind the adapter, so an empty result still replaces the old rows; only the
		// empty case also shows a hint that stays until tapped.
		if (list.size() > 0) {
			setMyAdapter(list);
			// now onClick on item
			lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// find out what item was selected
					String listName = ((TextView) view).getText().toString();

					// The row text is the list name, and it is passed to ViewList. This activity
					// finishes first, so it is not left on the back stack behind ViewList.
					Intent intent = new Intent(MainActivity.this, ViewList.class)
							.putExtra("listname", listName);
					finish();
					startActivity(intent);
				}
			});

		} else {
			setMyAdapter(list);
			final Crouton crouton = Crouton.makeText(this,
					R.string.new_sklerolist, INFINITE);// makeText in Crouton
														// style
			crouton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Crouton.hide(crouton);
				}
			}).setConfiguration(CONFIGURATION_INFINITE).show();
		}
	}

	// on Press Back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back does not close this activity. It destroys the image loader and starts the home
		// screen, and returning false leaves the key marked as not handled.
		case KeyEvent.KEYCODE_BACK:

			ImageLoader.getInstance().destroy();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void setMyAdapter(ArrayList<String> list) {

		// Runs on every load, so a new adapter replaces the old one and the same ListView is
		// registered for the context menu again.
		lvItem = (ListView) findViewById(R.id.listView_items);
		itemAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);
		lvItem.setAdapter(itemAdapter);

		registerForContextMenu(lvItem);

	}

	// ////////MENU/////
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled ids return true, and any other id goes to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.add_list:
			Utils.startNewActivity(this, List.class, context);
			break;
		// The new and edit entries open the same editor; onCreateOptionsMenu enables only one of
		// them.
		case R.id.newUserDefaList:
			Utils.startNewActivity(this, DefaultProductsListUserEdit.class, context);
			break;
		case R.id.editUserDefaList:
			Utils.startNewActivity(this, DefaultProductsListUserEdit.class, context);
			break;
		case R.id.share_app:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = getString(R.string.share_app_text)
					+ "\n\n https://play.google.com/store/apps/details?id="
					+ APP_PNAME;
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.share_app_subject));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent,
					getString(R.string.share_app_via)));

			break;
		case R.id.action_add_user_list:

			break;

		// Opens the store page through the market scheme for this package id.
		case R.id.action_rate:
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + APP_PNAME)));
			break;
		case R.id.action_options:
			Utils.startNewActivity(this, Options.class, context);
			break;
		case R.id.action_about:
			Utils.startNewActivity(this, About.class, context);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	// //////////Context menu

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.context_menu_title));
		// Ids 1, 2 and 3 are matched in onContextItemSelected as delete, edit and rename.
		menu.add(0, 1, 0, getString(R.string.context_menu_delete));
		menu.add(0, 2, 0, getString(R.string.context_menu_edit));
		menu.add(0, 3, 0, getString(R.string.context_menu_rename));
		// The row name is captured here because onContextItemSelected reads it later from
		// selectedItem.
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Object item = lvItem.getItemAtPosition(acmi.position);

		selectedItem = item.toString();

	}

	// ////////////////LOG
	void logCursor(Cursor c) {
		// Logs each row as "column = value; " pairs. Example: a row with id 3 and name Milk logs
		// "id = 3; name = Milk; ". The cursor is moved through all rows but is not closed here.
		if (c != null) {
			if (c.moveToFirst()) {
				String str;
				do {
					str = "";
					for (String cn : c.getColumnNames()) {
						str = str.concat(cn + " = "
								+ c.getString(c.getColumnIndex(cn)) + "; ");
					}
					Log.d(LOG_TAG, str);
				} while (c.moveToNext());
			}
		} else
			Log.d(LOG_TAG, "Cursor is null");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		dbHelper.getReadableDatabase();

		boolean dbresult;
		boolean result = true;
		switch (item.getItemId()) {
		case 1:
			// delete skleroshop
			dbresult = dbHelper.deleteList(selectedItem);
			if (dbresult) {
				Crouton.makeText(this, selectedItem + " "+ getString(R.string.deleted_item), Style.CONFIRM)
						.show();
				loadContentSQL();
			}
			break;
		case 2:
			// edit skleroshop
			Intent intent = new Intent(this, List.class).putExtra("listname",
					selectedItem).putExtra("operation", "edit");// operation =
																// (add/edit)
			finish();
			// The edit screen receives the list name and operation=edit, and this activity
			// finishes first, as with opening a list.
			startActivity(intent);
			break;
		case 3:
			// rename skleroshop
			renameDialog(selectedItem);
			break;

		default:

			dbHelper.close();
			result = super.onContextItemSelected(item);
			break;
		}
		return result;

	}

	// rename from db
	private boolean renameListSaveToDB(String newName) {

		// Any exception from the rename is printed and returned as false, so callers treat it like
		// a failed rename.
		boolean dbresult = false;
		try {
			DBHelper db = new DBHelper(getApplicationContext());
			dbresult = db.renameList(selectedItem, newName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbresult;
	}

	// rename dialog
	private void renameDialog(String selectedItem) {

		// prepare custom Dialog
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.promt);
		dialog.setTitle(getString(R.string.context_menu_rename));

		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(getString(R.string.enter_sklerolist_name));

		final EditText etext = (EditText) dialog.findViewById(R.id.etext);
		// The field starts with the current name. The parameter shadows the selectedItem field,
		// but renameListSaveToDB reads the field, which holds the same name.
		etext.setText(selectedItem);

		// Change color of text in the dialog according to Theme
		int currentTheme = Utils.getCurrentTheme(getApplicationContext());
		// Black text for the white theme; white for the default theme and for any other value.
		switch (currentTheme) {
		case Utils.THEME_DEFAULT:
			etext.setTextColor(Color.WHITE);
			text.setTextColor(Color.WHITE);

			break;
		case Utils.THEME_WHITE:
			etext.setTextColor(Color.BLACK);
			text.setTextColor(Color.BLACK);
			break;

		default:
			etext.setTextColor(Color.WHITE);
			text.setTextColor(Color.WHITE);

			break;
		}

		// -------------------
		Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOk);
		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		// OnKeyListener
		etext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// On key-down, Enter and D-pad centre run the same validation and save as the
					// OK button.
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					// Invalid input leaves the dialog open. A valid name closes the dialog whether
					// or not the database rename succeeds, with a different message for each
					// outcome.
					case KeyEvent.KEYCODE_ENTER:
						// check if text was entered correctly
						if (Utils.isInputValidListName(etext,
								getApplicationContext())) {
							// rename shopping list
							boolean result = renameListSaveToDB(etext.getText()
									.toString());
							// check if saved successfully
							if (result) {
								loadContentSQL();
								Crouton.makeText(MainActivity.this,
										getString(R.string.list_was_renamed),
										Style.CONFIRM).show();

								dialog.dismiss();

							} else {
								Crouton.makeText(MainActivity.this,
										getString(R.string.ooops),
										Style.CONFIRM).show();
								dialog.dismiss();
							}

						}

						break;

					default:
						break;
					}
				}

				// Returning false does not consume the key, so the EditText still handles it
				// normally.
				return false;
			}
		});

		// Same validate, save, reload and dismiss flow as the Enter key handler.
		dialogButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// check if text was entered correctly
				if (Utils.isInputValidListName(etext, getApplicationContext())) {

					// rename shoping list
					boolean result = renameListSaveToDB(etext.getText()
							.toString());
					// check if saved successfully
					if (result) {
						loadContentSQL();
						Crouton.makeText(MainActivity.this,
								getString(R.string.list_was_renamed),
								Style.CONFIRM).show();
						dialog.dismiss();

					} else {
						Crouton.makeText(MainActivity.this,
								getString(R.string.ooops), Style.CONFIRM)
								.show();
						dialog.dismiss();
					}

				}

			}
		});

		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// ------------------
		dialog.show();

	}

	// /////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// Expects the third item of the main menu to have a submenu. Its first entry is enabled
		// only when the user has no saved products and its second only when some exist. Example: a
		// count of 0 enables the first entry and disables the second.
		SubMenu subMenu = menu.getItem(2).getSubMenu();
		int userProductsCount = dbHelper.getUserProductsCount();
		if (userProductsCount>0){
			//if user's products exist - disable and enable
			subMenu.getItem(0).setEnabled(false);
			subMenu.getItem(1).setEnabled(true);
		}else{
			subMenu.getItem(0).setEnabled(true);
			subMenu.getItem(1).setEnabled(false);			
		}
		
		dbHelper.close();

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog is dismissed before the activity's window is gone.
		progress.dismiss();
		// Close the database
				if (dbHelper != null)
					dbHelper.close();
		// Removes all Croutons without delay.
		Crouton.cancelAllCroutons();

	}

}
