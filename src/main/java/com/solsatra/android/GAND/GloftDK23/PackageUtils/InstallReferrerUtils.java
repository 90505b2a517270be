/*
 * Returns the install referrer stored under "referrer" in the private "rsend_referrer"
 * preferences, or an empty string when the context is null or nothing is stored.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class InstallReferrerUtils {

    public static String getReferrer(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("rsend_referrer", Context.MODE_PRIVATE);
            return preferences.getString("referrer", "");
        }

        return "";
    }
}
