package com.solsatra.android.GAND.GloftDK23.PushNotification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class DontDisturbPolicy
{
    /**
     * True while Android's Do Not Disturb is on.
     */
    public static boolean isDontDisturbeTime(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int filter = manager.getCurrentInterruptionFilter();
            return filter != NotificationManager.INTERRUPTION_FILTER_ALL && filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
        }
        return false;
    }
}
