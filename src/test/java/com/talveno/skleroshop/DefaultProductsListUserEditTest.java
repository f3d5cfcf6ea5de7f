package com.talveno.skleroshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

public class DefaultProductsListUserEditTest extends AppScreens {

	private static DynamicListView rows(DefaultProductsListUserEdit edit) {
		return (DynamicListView) edit.findViewById(R.id.activity_dynamiclistview_listview);
	}

	private static void touch(View list, int action, float y) {
		list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
		shadowOf(list.getContext().getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void defaultListIsEditedAndSaved() {
		DefaultProductsListUserEdit edit = start(DefaultProductsListUserEdit.class);
		menu(edit, R.id.action_save);
		assertTrue(texts(edit).contains("The list is empty"));
		EditText input = (EditText) edit.findViewById(R.id.editText_input);
		add(edit, "");
		assertEquals("Enter a name", input.getError());
		for (String name : new String[] {"Salt", "Eggs", "Milk", "Bread", "Tea"}) {
			add(edit, name);
		}
		add(edit, "Milk");
		assertEquals("It is in the list already", input.getError());
		// rename through the row's popup menu
		tapRow(rows(edit), 1);
		shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
				.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
		answer(R.id.etext, "Butter", R.id.dialogButtonOk);
		assertEquals("Tea Butter Milk Eggs Salt", names(edit.productsDef));
		// delete with the row's icon
		rows(edit).getChildAt(0).findViewById(R.id.ivImage).performClick();
		settle();
		// swipe away, undo, then swipe away and swipe the undo row for good
		rows(edit).fling(0);
		settle();
		rows(edit).getChildAt(0).findViewById(R.id.undo_row_undobutton).performClick();
		settle();
		assertEquals("Butter Milk Eggs Salt", names(edit.productsDef));
		rows(edit).fling(0);
		settle();
		rows(edit).fling(0);
		settle();
		assertEquals("Milk Eggs Salt", names(edit.productsDef));
		// drag Milk by its handle below Eggs
		View handle = rows(edit).getChildAt(0).findViewById(R.id.list_row_draganddrop_touchview);
		int[] at = new int[2];
		handle.getLocationInWindow(at);
		int[] list = new int[2];
		rows(edit).getLocationInWindow(list);
		float y = at[1] - list[1] + handle.getHeight() / 2f;
		int row = rows(edit).getChildAt(0).getHeight();
		touch(rows(edit), MotionEvent.ACTION_DOWN, y);
		for (int i = 1; i <= 10; i++) {
			touch(rows(edit), MotionEvent.ACTION_MOVE, y + i * row * 0.15f);
		}
		touch(rows(edit), MotionEvent.ACTION_UP, y + 1.5f * row);
		settle();
		assertEquals("Eggs Milk Salt", names(edit.productsDef));
		edit = recreate(edit);
		assertEquals("Eggs Milk Salt", names(edit.productsDef));
		menu(edit, R.id.action_save);
		answer(0, null, R.id.dialogButtonOk);
		MainActivity main = next(edit, MainActivity.class);
		// the message waits behind the prompt of a main screen with no lists
		tap(main, "No lists yet");
		assertTrue(texts(main).contains("The list was saved"));
		assertEquals("Eggs Milk Salt", names(new DBHelper(main).getAllUserDefProducts()));
	}

	@Test
	public void turningWhileTheListLoadsKeepsTheStoredList() {
		DefaultProductsListUserEdit edit = turnWhileLoading(DefaultProductsListUserEdit.class,
				new Intent(RuntimeEnvironment.getApplication(), DefaultProductsListUserEdit.class), new Runnable() {
					public void run() {
						saveDefaults("Salt");
					}
				}).get(1);
		assertEquals("Salt", names(edit.productsDef));
	}
}
