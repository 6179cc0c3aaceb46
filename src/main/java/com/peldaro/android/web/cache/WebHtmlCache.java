package com.peldaro.android.web.cache;

import android.content.Context;

import java.io.File;

/**
 * A cache folder for web pages under the app's cache directory.
 */
public class WebHtmlCache {
	/**
	 * Prepares the cache folder, creating it where it is missing.
	 */
	public static void init(Context context) {
		new File(context.getCacheDir(), "web").mkdirs();
	}
}
