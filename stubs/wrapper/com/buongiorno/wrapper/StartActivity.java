/*
 * Stand-in for the outside wrapper library's StartActivity, which no registry serves: it starts
 * the intent through the given context or activity, as the game's callers expect.
 */
package com.buongiorno.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class StartActivity
{
    public static void startActivity(Context context, Intent intent)
    {
        context.startActivity(intent);
    }

    public static void startActivity(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode)
    {
        activity.startActivityForResult(intent, requestCode);
    }
}
