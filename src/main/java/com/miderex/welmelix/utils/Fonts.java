/*
 * Builds Typeface objects from font files in the app's assets, reading each file's asset path from
 * a string resource. The class keeps no result, so callers that need a font often can keep the
 * returned Typeface.
 */
package com.miderex.welmelix.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.welmelix.prodent.R;

public class Fonts {
    public static Typeface getRalewayRegular(Context context) {

        // createFromAsset throws a RuntimeException when the named asset cannot be found.
        return Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.railway_regiular));
    }

    public static Typeface getRobotoRegular(Context context) {

        return Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.roboto_regular));
    }
}
