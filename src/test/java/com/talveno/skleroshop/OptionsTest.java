/*
 * Tests that the theme and language chosen in Options are stored and take effect in screens
 * started afterwards. Each spinner is set to position 1. The test then checks for Russian text and
 * a light theme in the next MainActivity, and that a new Options screen shows both positions
 * again.
 */
package com.talveno.skleroshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.widget.Spinner;

import org.junit.Test;

public class OptionsTest extends AppScreens {

	@Test
	public void lightThemeAndRussianAreStoredAndUsedByTheScreensOpenedNext() {
		MainActivity main = start(MainActivity.class);
		menu(main, R.id.action_options);
		Options options = next(main, Options.class);
		((Spinner) options.findViewById(R.id.changeTheme)).setSelection(1);
		// Selecting a spinner item reports through the main looper, so settle after each choice
		// before reading the screen.
		settle();
		((Spinner) options.findViewById(R.id.changeLanguage)).setSelection(1);
		settle();
		assertTrue(texts(options).contains("Restart the app to see the change"));
		back(options);
		assertTrue(options.isFinishing());
		main = next(options, MainActivity.class);
		// Russian is the language at spinner position 1; the new screen shows the Russian no-lists
		// prompt.
		assertTrue(texts(main), texts(main).contains("Списков пока нет"));
		TypedValue light = new TypedValue();
		main.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
		// A nonzero isLightTheme attribute shows that the light theme, at position 1, was applied.
		assertTrue(light.data != 0);
		options = start(Options.class);
		assertEquals(1, ((Spinner) options.findViewById(R.id.changeTheme)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) options.findViewById(R.id.changeLanguage)).getSelectedItemPosition());
	}
}
