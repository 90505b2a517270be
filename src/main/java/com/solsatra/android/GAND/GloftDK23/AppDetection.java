package com.solsatra.android.GAND.GloftDK23;

import android.app.Activity;

/**
 * Keeps the game activity for the engine's later calls.
 */
public class AppDetection
{
    private static Activity s_activity;

    public static void init(Activity activity)
    {
        s_activity = activity;
    }

    public static Activity getActivity()
    {
        return s_activity;
    }
}
