/*
 * Keeps loaded Typeface objects for the life of the process, keyed by asset path, so the custom
 * views reuse one instance per font.
 */
package com.renvanor.infoplay.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.renvanor.infoplay.utility.Utility;

import java.util.Hashtable;

public class FontCache {

	private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

	/**
	 * Get the Font From the Assets Folder
	 */
	public static Typeface getTypeface(Context context, String assetName) {
		// The check, the load and the put all run under one lock, so two threads cannot both load
		// the same font. When loading fails nothing is cached and null is returned, so the next
		// call tries again.
		synchronized (typefaceCache) {
			if (!typefaceCache.containsKey(assetName)) {
				try {
					typefaceCache.put(assetName, Typeface.createFromAsset(context.getAssets(),
							assetName));
				} catch (Exception e) {
					Utility.log(Log.ERROR,
							"Could not get typeface '" + assetName + "' because " + e.getMessage());
					return null;
				}
			}

			return typefaceCache.get(assetName);
		}
	}
}
