/*
 * Holds one shared set of all eleven theme objects, built in the first getInstance call and
 * indexed by the slot constants below. Each theme passes its own slot constant to BaseTheme, so
 * getIndex on the theme returned by getTheme(i) equals i.
 */
package com.peldaro.android.library.theme;

import android.content.Context;

import junit.framework.Assert;

public class ThemeManager {
	private static ThemeManager manager;
	
	private Context mContext;
	private BaseTheme[] mThemeObjects;
	
	/**
	 * The slot numbers are not declared in order, but they cover 0 to 10 once each, matching
	 * THEME_COUNT.
	 */
	private static final int THEME_COUNT = 11;
	public static final int BLOW_OUT_THEME = 0;
	public static final int CRAFTY_THEME = 3;
	public static final int BROWNIE_THEME = 1;
	public static final int CLASSIC_THEME = 2;
	public static final int SPROCKET_THEME = 9;
	public static final int FERRANIA_THEME = 5;
	public static final int DRESDEN_THEME = 4;
	public static final int FILM_THEME =6;
	public static final int FLORIA_THEME = 7;
	public static final int FOLDIE_HAWN_THEME = 8;
	public static final int VICTORIA_THEME = 10;
	
	private ThemeManager(Context context) {
		mThemeObjects = new BaseTheme[THEME_COUNT];
		mContext = context;
	
		mThemeObjects[BLOW_OUT_THEME] = new Blowout(mContext);
		mThemeObjects[BROWNIE_THEME] = new Brownie(mContext);
		mThemeObjects[CLASSIC_THEME] = new Classic(mContext);
		mThemeObjects[CRAFTY_THEME] = new CraftyOverlay(mContext);
		mThemeObjects[DRESDEN_THEME] = new Dresden(mContext);
		mThemeObjects[FERRANIA_THEME] = new FeranisOverlay(mContext);
		mThemeObjects[FILM_THEME] = new Film(mContext);
		mThemeObjects[FLORIA_THEME] = new Floria(mContext);
		mThemeObjects[FOLDIE_HAWN_THEME] = new Foldie(mContext);
		mThemeObjects[SPROCKET_THEME] = new Sprocket(mContext);
		mThemeObjects[VICTORIA_THEME] = new Victoria(mContext);

	}
	
	/**
	 * Only the first caller's Context is kept; later calls return the same manager whatever
	 * Context they pass, and construction reads every theme's meta.json at once.
	 */
	public static ThemeManager getInstance(Context context) {
		if (manager == null)
			manager = new ThemeManager(context);
		
		return manager;
	}
	
	public int getThemeCount() {
		return mThemeObjects.length;
	}
	
	public BaseTheme getTheme(int index) {
		// An index outside 0 to 10 fails with an AssertionFailedError rather than returning null.
		Assert.assertTrue(index >= 0 && index < THEME_COUNT);
		return mThemeObjects[index];
	}
}
