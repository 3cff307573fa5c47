/*
 * Memoizes Typefaces loaded from the app's assets, keyed by asset path, so each font that loads
 * successfully is read from assets once per process.
 */
package com.lanriza.union.token.store;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    /**
     * Static for the whole process and shared by every caller. HashMap is not synchronized.
     */
    private static HashMap<String,Typeface> cache = new HashMap<>();

    public static Typeface getDefaultTypeface(Context context) {
        return getTypeface("MarkForMC-Bold.ttf", context);
    }

    public static Typeface getTypeface(String path, Context context) {
        Typeface typeface = cache.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            }
            catch (Exception e) {
                return null;
            }
            cache.put(path, typeface);
        }
        return typeface;
    }

    public static Typeface getFallbackTypeface(Context context) {
        return getTypeface("", context);
    }

}
