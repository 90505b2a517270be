package com.solsatra.android.GAND.GloftDK23.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.buongiorno.wrapper.StartActivity;
import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilder;
import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilderV10;
import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilderV11;
import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilderV16;
import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilderV26;
import com.solsatra.android.GAND.GloftDK23.MainActivity;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.NotificationActivity;
import com.solsatra.android.GAND.GloftDK23.R;

public class SimplifiedAndroidUtils
{
    public static boolean useCustomSound = false;
    /**
     * The name of a raw resource played instead of the default sound.
     */
    public static String CustomSoundName = null;
    public static boolean useCustomImage = false;
    /**
     * The URL of the big picture.
     */
    public static String CustomImageName = null;

    private static int s_lastNotificationId = 0;

    /**
     * Starts the game in a new task with the notification's extras.
     */
    public static void LaunchAppFromPN(Context context, Intent intent)
    {
        Intent launch = new Intent(context, MainActivity.class);
        if (intent != null && intent.getExtras() != null)
            launch.putExtras(intent.getExtras());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartActivity.startActivity(context, launch);
    }

    /**
     * Builds a notification for this API level and posts it under a new id; tapping it opens
     * NotificationActivity with the extras.
     */
    public static void ShowNotification(Context context, String title, String message, Bundle extras)
    {
        PushBuilder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new PushBuilderV26(context);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder = new PushBuilderV16(context);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            builder = new PushBuilderV11(context);
        else
            builder = new PushBuilderV10(context);

        int notificationId = ++s_lastNotificationId;
        Intent open = new Intent(context, NotificationActivity.class);
        if (extras != null)
            open.putExtras(extras);

        builder.title = title;
        builder.message = message;
        builder.when = System.currentTimeMillis();
        builder.autocancel = true;
        builder.intent = PendingIntent.getActivity(context, notificationId, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String appName = context.getString(R.string.app_name);
            manager.createNotificationChannel(new NotificationChannel(appName, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder.channel_id = appName;
        }
        manager.notify(notificationId, builder.build());
    }
}
