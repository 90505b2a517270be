/*
 * Opened from a push notification, this activity shows nothing. On each resume it passes its
 * launch intent to SimplifiedAndroidUtils.LaunchAppFromPN, but only when SUtils reports no current
 * activity, and then it closes itself.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.GAND.GloftDK23.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftDK23.PushNotification.SimplifiedAndroidUtils;

public class NotificationActivity extends Activity
{

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (SUtils.getActivity() == null)
        {
            SimplifiedAndroidUtils.LaunchAppFromPN(NotificationActivity.this, intent);
        }
        // finish runs on both branches, so this activity never stays on screen after a resume.
        finish();
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }
}
