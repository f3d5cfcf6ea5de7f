/*
 * Static helpers shared by the screens: theme and language preferences, activity switching, input
 * checks on EditText fields, and a default icon as PNG bytes. Theme and language are stored under
 * the same file and keys that Options writes. Validation helpers set an error on the field and
 * return false when the input fails, so callers only branch on the result.
 */
package com.talveno.skleroshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//класс-помощник для статических функций и переменных в этом приложении
public class Utils {

    /**
     * These ints are what is stored under PREFS_THEME and also the Options spinner positions.
     */
    public static final int THEME_DEFAULT = 0;
    public static final int THEME_WHITE = 1;

    public static final String PREFS_NAME = "com.talveno.skleroshop"; //имя категории настроек
    public static final String PREFS_THEME = "theme"; //имя ключ настройки темы
    public static final String PREFS_LANG = "lang"; //имя ключ настройки языка

    //установщик тем
    public static int changeTheme(Activity activity, Context context){
        final SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int currentTheme = pref.getInt(PREFS_THEME, THEME_DEFAULT);
        onActivityCreateSetTheme(activity, currentTheme);
        return currentTheme;
    }
    //запросчик текущей темы
    public static int getCurrentTheme(Context context){
        final SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int currentTheme = pref.getInt(PREFS_THEME, THEME_DEFAULT);
        return currentTheme;
    }
    //установщик имени темы
    public static void onActivityCreateSetTheme(Activity activity, int theme) {
        // Values other than the two constants leave the activity's theme unchanged.
        switch (theme) {
            case THEME_DEFAULT:
                activity.setTheme(R.style.AppTheme);                
                break;
            case THEME_WHITE:
                activity.setTheme(R.style.Theme_AppCompat_Light);
                break;
            default:
                break;
        }
    }
    
    //менеджмент языков
    public static String getLang(Activity activity, Context context){
      	SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // Falls back to "en" when no language has been stored.
	    return pref.getString(PREFS_LANG, "en");
    }
    
    //установка текущего языка по настройкам
	public static void setLang(Activity activity, Context context) {
	    String langCode = Utils.getLang(activity, context);
	    Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        //перезапись в контекст
        context.getResources().updateConfiguration(config, null);
	}

    //начать новую активити
    public static void startNewActivity(Activity ac, Class newView, Context context) {
        // The current activity is finished before the new one is started, so it does not remain on
        // the back stack.
        Intent intent = new Intent(ac, newView);
        ac.finish();
        context.startActivity(intent);
    }
    
    //валидация имени спика покупок
    public static boolean isInputValidListName(EditText etInput, Context context) {
        String str = etInput.getText().toString();

        DBHelper db = new DBHelper(context);
        //проверка на явные дубли в возвращаемом имени
        String duplicate = db.isListNameExist(str);

        boolean result = true;
        // A blank name is reported first; only a non-blank name can get the name-exists error from
        // the database lookup.
        if (etInput.getText().toString().trim().length() < 1) {
            result = false;
            etInput.setError(context.getString(R.string.enter_sklerolist_name));
        } else if (duplicate != "") {
            result = false;
            etInput.setError(context.getString(R.string.sklerolist_name_exist));
        }
        return result;
    }
    
	//проверка была ли уже добавлена эта позиция
	public static boolean checkProdIsExist(ArrayList<Product> productArray, String prodName) {
		boolean result = false;
		// Exact, case-sensitive name match that stops at the first hit; an empty list returns
		// false.
		for (int i=0; i<productArray.size(); i++) {
			if (productArray.get(i).getProductName().equals(prodName)) {
				result = true;
           return result;
			}
		}
		return result; //отказ на дубли
	}
	
	//установка текущей темы для диалогового окна
	public static void setDialogTheme(int currentTheme, EditText etext, TextView text) {
		switch (currentTheme) {
		// The default label falls through to THEME_DEFAULT, so any unknown theme value gives white
		// text.
		default:
		case THEME_DEFAULT:
			etext.setTextColor(Color.WHITE);
			text.setTextColor(Color.WHITE);
			break;
		case THEME_WHITE:
			etext.setTextColor(Color.BLACK);
			text.setTextColor(Color.BLACK);
			break;
	}
	}
	
	public static boolean isInputValid(EditText etInput, Context context) {
		String str = etInput.getText().toString().trim();
		boolean result = true;
		if (str.length() < 1) {
			etInput.setError(context.getString(R.string.enter_name));
			result = false;
		}
		return result;
	}

    public static boolean isInputValidPrice(EditText etInput, Context context) {
        boolean result;
        // Accepts digits with at most one dot followed by at least one digit: "12.5", ".5" and "3"
        // pass, while "3.", "1.2.3" and empty text fail.
        Pattern normalPrice = Pattern.compile("^[0-9]*\\.?[0-9]+$");
        Matcher matcher = normalPrice.matcher(etInput.getText());
        if (matcher.find()) {
            result = true;
        } else {
            etInput.setError(context.getString(R.string.enterPrice));
            result = false;
        }
        return result;
    }

    public static boolean isInputValidAmount(EditText etInput, Context context) {
        boolean result;
        // Same pattern as for prices, so amounts follow the same format rules.
        Pattern normalAmount = Pattern.compile("^[0-9]*\\.?[0-9]+$");
        Matcher matcher = normalAmount.matcher(etInput.getText());
        if (matcher.find()) {
            result = true;
        } else {
            etInput.setError(context.getString(R.string.enterAmount));
            result = false;
        }
        return result;
    }

    public static boolean isTablet(Context context) {
        // The screentype string resource comes from configuration-qualified resources; any value
        // other than "Phone", ignoring case, counts as a tablet.
        return !context.getResources().getString(R.string.screentype).equalsIgnoreCase("Phone");
    }
	//распечатка любого объекта в лог
	public void printInfo(Object s) {
    	Log.d("DEBUG -- ", s.toString());
	}
    
    public static byte[] 	getDefaultBitmap(Context context){
    	// Decodes the launcher icon and encodes it as PNG, which is lossless, so the quality value
    	// 100 has no effect on the bytes.
    	Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
    	return bos.toByteArray();
    }
}
