package com.talveno.skleroshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

public class ListTest extends AppScreens {

	@Test
	public void newListIsSavedUnderItsNameWithTheDetailsOfItsProducts() {
		MainActivity main = start(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.add_list);
		List list = next(main, List.class);
		add(list, "Milk");
		add(list, "Bread");
		tapRow((ListView) list.findViewById(R.id.activity_dynamiclistview_listview), 1);
		answer(R.id.etPrice, "2.5", 0);
		answer(R.id.etAmount, "3", 0);
		answer(R.id.etUnit, "l", R.id.dialogButtonOk);
		shadowOf(list).clickMenuItem(R.id.action_settings);
		answer(R.id.etext, "Week", R.id.dialogButtonOk);
		main = next(list, MainActivity.class);
		assertTrue(texts(main), texts(main).contains("Week\nThe list was saved"));
		tapRow((ListView) main.findViewById(R.id.listView_items), 0);
		ViewList view = next(main, ViewList.class);
		String rows = texts(view.findViewById(R.id.lvView));
		assertTrue(rows, rows.contains("Bread\n0\n×\n0\n≡\nMilk\n2.5\n×\n3\nl\n"));
	}
}
