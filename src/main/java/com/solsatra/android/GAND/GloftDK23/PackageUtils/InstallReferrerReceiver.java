package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stores the install referrer where InstallReferrerUtils.getReferrer reads it.
 */
public class InstallReferrerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null)
        {
            context.getSharedPreferences("rsend_referrer", Context.MODE_PRIVATE).edit().putString("referrer", referrer).commit();
        }
    }
}
