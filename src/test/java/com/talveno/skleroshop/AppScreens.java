package com.talveno.skleroshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Helpers of the tests: screens started as the app starts them, and what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {
	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts a screen with this intent and waits until it has loaded. */
	<T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		started.add(controller);
		settle();
		return controller.get();
	}

	<T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Turns the device: the screen is made anew from its saved state. */
	<T extends Activity> T recreate(T activity) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == activity) {
				controller.recreate();
				settle();
				return (T) controller.get();
			}
		}
		throw new AssertionError("not started: " + activity);
	}

	/**
	 * Starts a screen while nothing is stored, lets its load end unshown, stores the data and turns
	 * the device: the screen before and after.
	 */
	<T extends Activity> java.util.List<T> turnWhileLoading(Class<T> screen, Intent intent, Runnable store) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		started.add(controller);
		T before = controller.get();
		while (loading()) {
			Thread.yield();
		}
		store.run();
		controller.recreate();
		settle();
		return java.util.Arrays.asList(before, controller.get());
	}

	/** Leaves a screen for the one that it started last, as Android would. */
	<T extends Activity> T next(Activity from, Class<T> screen) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == from) {
				controller.pause().stop().destroy();
				started.remove(controller);
				break;
			}
		}
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/**
	 * Runs the main looper until the app's loading threads (plain new Thread(), so named Thread-N)
	 * are done and their messages handled.
	 */
	static void settle() {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!loading()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static boolean loading() {
		boolean busy = false;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			busy |= t.isAlive() && t.getName().startsWith("Thread-");
		}
		return busy;
	}

	/** The texts of all shown text views below this view, one a line. */
	static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Taps row i of a list, as a finger would. */
	static void tapRow(ListView list, int i) {
		settle();
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
		settle();
	}

	/** Types a name into the input of an editor screen and taps its add button. */
	static void add(Activity editor, String name) {
		((EditText) editor.findViewById(R.id.editText_input)).setText(name);
		editor.findViewById(R.id.button_add).performClick();
		settle();
	}

	/** Types the text into an input of the dialog shown last, then taps its button, if given. */
	static void answer(int input, String text, int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (text != null) {
			((EditText) dialog.findViewById(input)).setText(text);
		}
		if (button != 0) {
			dialog.findViewById(button).performClick();
			settle();
		}
	}

	/** The shown text view below this view whose text starts so. */
	static TextView find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the shown text that starts so, where it listens for taps. */
	static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Saves a list as the app does, its products not yet bought. */
	static void saveList(String name, String... products) {
		ArrayList<Product> list = new ArrayList<Product>();
		for (String product : products) {
			list.add(new Product(product, R.drawable.basket, "no", "", 0.0, 0.0, ""));
		}
		new DBHelper(RuntimeEnvironment.getApplication()).saveProductsList(list, name);
	}

	/** Saves the default product list as its editor does. */
	static void saveDefaults(String... products) {
		ArrayList<Product> list = new ArrayList<Product>();
		for (String product : products) {
			list.add(new Product(product, R.drawable.no_new, "no", "", 0.0, 0.0, ""));
		}
		new DBHelper(RuntimeEnvironment.getApplication()).saveDefaultProductsList(list);
	}

	static String names(ArrayList<Product> products) {
		StringBuilder sb = new StringBuilder();
		for (Product product : products) {
			sb.append(product.getProductName()).append(' ');
		}
		return sb.toString().trim();
	}

	/** The image loader, as MainActivity sets it up before any other screen. */
	@Before
	public void initImageLoader() {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	/** Presses Back. */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Taps a menu item of the screen. */
	static void menu(Activity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		settle();
	}

	@After
	public void destroy() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}
}
