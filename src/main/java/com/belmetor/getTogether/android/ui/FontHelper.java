/*
 * Loads asset typefaces at most once per path and caches each result, including failures, in a
 * static map. changeFonts fetches one font and applies it to every TextView under a view group,
 * descending into nested groups. When a font cannot be loaded, the views keep their current
 * typeface.
 */
package com.belmetor.getTogether.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, loaded once; a missing font gives null and leaves views as they are.
 */
public class FontHelper {
    /**
     * Holds null for paths that failed to load, so a missing font is not retried on later calls.
     */
    private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static synchronized Typeface getFont(Context context, String assetPath) {
        // containsKey is used rather than a null check, so a cached failure still counts as known.
        if (!fonts.containsKey(assetPath)) {
            Typeface font = null;
            try {
                font = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                // no such font in the assets
            }
            fonts.put(assetPath, font);
        }
        return fonts.get(assetPath);
    }

    public static void changeFonts(ViewGroup root, Context context, String assetPath) {
        Typeface font = getFont(context, assetPath);
        // When the font is missing, the method returns without touching any view.
        if (font == null) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Subclasses of TextView, such as buttons, get the font too.
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(font);
            } else if (child instanceof ViewGroup) {
                // Recursion reaches TextViews at any depth under the root.
                changeFonts((ViewGroup) child, context, assetPath);
            }
        }
    }
}
