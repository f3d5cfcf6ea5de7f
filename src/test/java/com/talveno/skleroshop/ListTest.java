package com.talveno.skleroshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ListTest extends AppScreens {

	private static ListView rows(Activity list) {
		return (ListView) list.findViewById(R.id.activity_dynamiclistview_listview);
	}

	private static DBHelper db() {
		return new DBHelper(RuntimeEnvironment.getApplication());
	}

	@Test
	public void newListIsSavedUnderItsNameWithTheDetailsOfItsProducts() {
		MainActivity main = start(MainActivity.class);
		menu(main, R.id.add_list);
		List list = next(main, List.class);
		add(list, "Milk");
		add(list, "Bread");
		tapRow(rows(list), 1);
		answer(R.id.etPrice, "2.5", 0);
		answer(R.id.etAmount, "3", 0);
		answer(R.id.etUnit, "l", R.id.dialogButtonOk);
		menu(list, R.id.action_settings);
		answer(R.id.etext, "Week", R.id.dialogButtonOk);
		main = next(list, MainActivity.class);
		assertTrue(texts(main), texts(main).contains("Week\nThe list was saved"));
		tapRow((ListView) main.findViewById(R.id.listView_items), 0);
		ViewList view = next(main, ViewList.class);
		String rows = texts(view.findViewById(R.id.lvView));
		assertTrue(rows, rows.contains("Bread\n0\n0\n≡\nMilk\n2.5\n3\nl\n"));
	}

	@Test
	public void editedListReplacesItsProducts() {
		saveList("Week", "Milk", "Bread");
		List list = start(List.class, new Intent(RuntimeEnvironment.getApplication(), List.class)
				.putExtra("listname", "Week").putExtra("operation", "edit"));
		assertEquals("Week", list.getTitle());
		rows(list).getChildAt(0).findViewById(R.id.ivImage).performClick();
		add(list, "Eggs");
		menu(list, R.id.action_settings);
		next(list, MainActivity.class);
		assertEquals("Eggs Bread", names(db().getAllProducts("Week")));
	}

	@Test
	public void productFromTheDefaultListGoesOnTopOfTheList() {
		saveList("Week", "Milk");
		saveDefaults("Eggs");
		List list = start(List.class, new Intent(RuntimeEnvironment.getApplication(), List.class)
				.putExtra("listname", "Week").putExtra("operation", "edit"));
		menu(list, R.id.action_default_list);
		DefaultProductsListUser defaults = next(list, DefaultProductsListUser.class);
		tapRow((ListView) defaults.findViewById(R.id.lvView), 0);
		list = next(defaults, List.class);
		assertEquals("Eggs Milk", names(list.products));
		assertEquals("Eggs", ((AutoCompleteTextView) list.findViewById(R.id.editText_input)).getAdapter().getItem(0));
		menu(list, R.id.action_default_list);
		defaults = next(list, DefaultProductsListUser.class);
		tapRow((ListView) defaults.findViewById(R.id.lvView), 0);
		list = next(defaults, List.class);
		assertTrue(texts(list).contains("It is in the list already"));
		assertEquals("Eggs Milk", names(list.products));
		menu(list, R.id.action_settings);
		assertEquals("Eggs Milk", names(db().getAllProducts("Week")));
	}

	@Test
	public void defaultListTurnedWhileLoadingIsShownByTheNewScreenOnly() {
		java.util.List<DefaultProductsListUser> screens = turnWhileLoading(DefaultProductsListUser.class,
				new Intent(RuntimeEnvironment.getApplication(), DefaultProductsListUser.class).putExtra("listname", "Week"),
				new Runnable() {
					public void run() {
						saveDefaults("Eggs");
					}
				});
		assertEquals(null, screens.get(0).boxAdapterDefault);
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
		assertEquals(1, ((ListView) screens.get(1).findViewById(R.id.lvView)).getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoOfAProductIsTakenWithTheCameraAndOpensFullScreen() throws InterruptedException {
		MainActivity main = start(MainActivity.class);
		menu(main, R.id.add_list);
		List list = next(main, List.class);
		add(list, "Cheese");
		tapRow(rows(list), 0);
		answer(0, null, R.id.button_photo);
		Intent camera = shadowOf(list).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(list).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		settle();
		answer(0, null, R.id.dialogButtonCancel);
		File photo = new File(Uri.parse(list.products.get(0).getProductImageBitmap()).getPath());
		assertTrue(photo.length() > 0);
		assertEquals("SkleroShop", photo.getParentFile().getName());
		rows(list).getChildAt(0).findViewById(R.id.list_image).performClick();
		ViewImage image = next(list, ViewImage.class);
		ImageView view = (ImageView) image.findViewById(R.id.image);
		for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(10);
			settle();
		}
		assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void wrongInputIsRefusedWithItsMessage() {
		saveList("Week", "Milk");
		List list = start(List.class);
		menu(list, R.id.action_settings);
		assertTrue(texts(list).contains("The list is empty"));
		EditText input = (EditText) list.findViewById(R.id.editText_input);
		add(list, " ");
		assertEquals("Enter a name", input.getError());
		add(list, "Milk");
		add(list, "Milk");
		assertEquals("It is in the list already", input.getError());
		assertEquals(1, list.products.size());
		tapRow(rows(list), 0);
		EditText price = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPrice);
		answer(R.id.etPrice, "1,5", R.id.dialogButtonOk);
		assertEquals("Enter the price", price.getError());
		assertEquals(0.0, list.products.get(0).getProductPrice(), 0);
		menu(list, R.id.action_settings);
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etext);
		answer(R.id.etext, "", R.id.dialogButtonOk);
		assertEquals("Enter the name of the list", name.getError());
		answer(R.id.etext, "Week", R.id.dialogButtonOk);
		assertEquals("A list with this name exists", name.getError());
		assertEquals(1, db().getListsCount());
	}
}
