/*
 * Lets the user pick the app theme and interface language from two spinners and saves each choice
 * in the shared preferences file named by PREFS_NAME. onCreate applies the saved theme before
 * inflating the layout, then wires the spinners and moves them to the saved positions. Each
 * spinner skips its first selection callback, so only later picks write a preference and show a
 * notice that the app must be reloaded. Pressing back finishes this screen and opens MainActivity.
 */
package com.talveno.skleroshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Locale;

//контроллер окна опций
public class Options extends ActionBarActivity implements AdapterView.OnItemSelectedListener {
	public static final String PREFS_NAME = "com.talveno.skleroshop"; //имя категории настроек
    public static final String PREFS_THEME = "theme"; //имя ключ настройки темы
    public static final String PREFS_LANG = "lang"; //имя ключ настройки языка
    /**
     * Theme positions match Utils.THEME_DEFAULT (0) and Utils.THEME_WHITE (1), so the stored theme
     * int can be used directly as a spinner position.
     */
    private final int DARK = 0; //константы для темы АТ
    private final int LIGHT = 1;
    /**
     * Language positions follow the order English, Russian, German, which setPositionsOfElements
     * and onItemSelected both rely on as spinner indexes.
     */
    private final int ENGLISH = 0; //константы для языков
    private final String ENGLISH_txt = "en";
    private final String RUSSIAN_txt = "ru";
    private final String GERMAN_txt = "de";
    private final int RUSSIAN = 1;
    private final int GERMAN = 2;
    private Spinner changeTheme; //спинер для выбора темы
    private Spinner changeLanguage; //спинер для выбора языка
    private int theme = DARK;
    private int lang = ENGLISH;
    
    /**
     * The two non-check flags start false so that the first onItemSelected call for each spinner,
     * which fires when its initial selection is set, writes nothing.
     */
    Boolean selectedSpinElement = false;
	Boolean checkSelectedSpinElement = false;
	Boolean selectedSpinElementLang = false;
	Boolean checkSelectedSpinElementLang = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
        //менеджмент тем и языков
        loadPreferences();
		setContentView(R.layout.options);
		initializeVariables();	
		setupDisplay();
	}
	//инициализация спинеров
	private void initializeVariables() {
		changeTheme = (Spinner) findViewById(R.id.changeTheme);
		changeLanguage = (Spinner) findViewById(R.id.changeLanguage);
	       //обработчики выбора спинера
		changeTheme.setOnItemSelectedListener(this);
		changeLanguage.setOnItemSelectedListener(this);
	}

	private void setupDisplay() {
		//спинер темы
		ArrayAdapter<CharSequence> adapterTheme = ArrayAdapter.createFromResource(
				this, R.array.list_of_themes, android.R.layout.simple_spinner_item);
		adapterTheme.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		changeTheme.setAdapter(adapterTheme);
		//спинер языков
		ArrayAdapter<CharSequence> adapterLang = ArrayAdapter.createFromResource(
				this, R.array.list_of_languages, android.R.layout.simple_spinner_item);
		adapterLang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		changeLanguage.setAdapter(adapterLang);
		//установим текущее значение спинеров по сохраненным настройкам
		setPositionsOfElements();
	}
    
	/**
	 * Reads the stored theme (applying it at the same time) and maps the stored language code to a
	 * spinner index; a code other than en, ru or de leaves lang at ENGLISH.
	 */
	public void loadPreferences() {
	    theme = Utils.changeTheme(this, getApplicationContext());
	    String langCode = Utils.getLang(this, getApplicationContext());
	    if (langCode.equals(ENGLISH_txt)) lang = ENGLISH;
	    if (langCode.equals(RUSSIAN_txt)) lang = RUSSIAN;
	    if (langCode.equals(GERMAN_txt)) lang = GERMAN;
	}
	
	/**
	 * Called only after the adapters are set, because setSelection needs the adapter items;
	 * indexes come from loadPreferences.
	 */
	public void setPositionsOfElements() {
		changeTheme.setSelection(theme);
		changeLanguage.setSelection(lang);
	}
	//обработчики выбора пунктов списка
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) { 
		// One listener serves both spinners, so the spinner's view id decides which setting the
		// position belongs to.
		switch (parent.getId()) {
			case R.id.changeTheme:
				  //это необходимо чтобы дважды не отрабатывал лисенер
					if (selectedSpinElement) {
						// Position 0 saves DARK and 1 saves LIGHT; any other position saves
						// nothing, but the reload notice is still shown.
						switch (pos) {
						case DARK: 
							setSelectedTheme(DARK);
							break;
						case LIGHT: 
							setSelectedTheme(LIGHT);
							break;
						default: 
						}
						checkSelectedSpinElement = true;
						Crouton.makeText(this, getString(R.string.optionsReloadApp), Style.INFO).show();
					}
				  selectedSpinElement = true;
		         break;
			case R.id.changeLanguage:
				  //это необходимо чтобы дважды не отрабатывал лисенер
					if (selectedSpinElementLang) {
						// Positions 0, 1 and 2 map to the codes en, ru and de; the locale is
						// switched and stored at once, while the notice asks for a reload so other
						// screens pick it up.
						switch (pos) {
						case ENGLISH: 
							setLocale(ENGLISH_txt);
							break;
						case RUSSIAN: 
							setLocale(RUSSIAN_txt);
							break;
						case GERMAN: 
							setLocale(GERMAN_txt);
							break;
						default: 
						}
						checkSelectedSpinElementLang = true;
						Crouton.makeText(this, getString(R.string.optionsReloadApp), Style.INFO).show();
					}
				  selectedSpinElementLang = true;
		 		break;
			default:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	//установка темы АТ
	private void setSelectedTheme(int selectedTheme) {
		// Writes to the same preferences file and key that Utils.changeTheme reads on the next
		// activity start; commit writes synchronously.
		SharedPreferences pref = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		//настройка редактора
		SharedPreferences.Editor editor = pref.edit();
		//запись в файл
		editor.putInt(PREFS_THEME, selectedTheme);
		editor.commit();
	}
	//установка языка
	public void setLocale(String lang) {
	    // Sets both the JVM default locale and the application resources configuration, then
	    // stores the code so Utils.getLang returns it later; for example "de" selects German
	    // resources.
	    Locale locale = new Locale(lang);
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    //перезапись в контекст
	    getApplicationContext().getResources().updateConfiguration(config, null);
		SharedPreferences pref = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		//настройка редактора
		SharedPreferences.Editor editor = pref.edit();
		//запись в файл
		editor.putString(PREFS_LANG, lang);
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// For back, super is not called: this activity is finished here and MainActivity is
		// started in its place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			finish();
			startActivity(intent);
			result = false; 
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears any Crouton messages still queued for this activity once it is destroyed.
		Crouton.cancelAllCroutons();
	}
}
