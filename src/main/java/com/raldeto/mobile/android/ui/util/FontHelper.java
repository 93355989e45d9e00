/*
 * Creates typefaces from asset files and caches them in a static map keyed by asset path, so each
 * path is loaded once per process.
 */
package com.raldeto.mobile.android.ui.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontHelper 
{

	private static final Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

	public static Typeface getFont(Context c, String assetPath) 
	{
		if (!fontCache.containsKey(assetPath)) {
			// Only the first call for a path uses the given context's assets; later calls return
			// the cached typeface and ignore c.
			Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
			fontCache.put(assetPath, t);
		}
		return fontCache.get(assetPath);
	}
}
