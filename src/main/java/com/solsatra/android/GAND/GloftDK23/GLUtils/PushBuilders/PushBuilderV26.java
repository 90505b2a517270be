/*
 * Builds a Notification on a notification channel from the inherited push fields, adding the
 * channel id and a channel message count to the basic content. It picks a big picture, inbox or
 * big-text expanded style, then applies sound defaults unless silentMode is set. The large icon,
 * stack count, delete intent and progress bar are added before build().
 */
package com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.solsatra.android.GAND.GloftDK23.PushNotification.RemoteImageManager;
import com.solsatra.android.GAND.GloftDK23.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.android.GAND.GloftDK23.R;

public class PushBuilderV26 extends PushBuilder
{
    public PushBuilderV26(Context p_context)
    {
        super(p_context);
    }

    @Override
    public Notification build()
    {
        // The same channel_id goes to the constructor and again to setChannelId. The
        // setNumber(channel_msg_count) call in the chain is overwritten further down when
        // stackCounter exceeds 1: with channel_msg_count 5 and stackCounter 3, the number shown is
        // 3.
        Notification.Builder builder = new Notification.Builder(context, channel_id);
        // Basic Push
        builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.pn_status_icon)
                .setWhen(when)
                .setContentIntent(intent)
                .setTicker(title)
                .setAutoCancel(autocancel)
                .setChannelId(channel_id)
                .setNumber(channel_msg_count)
                .setStyle(new Notification.BigTextStyle().bigText(message));

        // Custom
        if (SimplifiedAndroidUtils.useCustomImage  && SimplifiedAndroidUtils.CustomImageName != null && RemoteImageManager.GetAsset() != null)
        {
            // Used only when GetAsset() returns a bitmap; it replaces the big-text style, since a
            // builder holds one style.
            Notification.BigPictureStyle big_style = new Notification.BigPictureStyle();
            big_style.setBigContentTitle(title);
            big_style.setSummaryText(message);
            big_style.bigPicture(RemoteImageManager.GetAsset());
            builder.setStyle(big_style);
        }
        // Stack News
        else if(stackMessages != null && stackMessages.length > 1)
        {
            // With no picture and at least two stacked messages the inbox layout replaces big
            // text.
            Notification.InboxStyle inbox_style = new Notification.InboxStyle();
            inbox_style.setBigContentTitle(title);
            // Iterating backwards lists {"a","b","c"} as c, b, a.
            for(int i = stackMessages.length-1; i >=0; i--)
                inbox_style.addLine(stackMessages[i]);

            builder.setStyle(inbox_style);
        }

       // Sound
        if(silentMode == false)
        {
            // There is no do-not-disturb or custom-sound check here. On Android 8.0 and later, the
            // channel's own sound, vibration and light settings take precedence over these
            // defaults.
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        // Advanced Push
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), PushTheme.getIcon()));

        // Stack News
        if(stackCounter > 1)
            builder.setNumber(stackCounter);

        // Delete News
        if(deleteIntent != null)
            builder.setDeleteIntent(deleteIntent);

        //Progress Bar
        if(showProgress == true)
        {
            // An indeterminate bar ignores barMax and barProgress.
            builder.setProgress(barMax, barProgress, barIndeterminate);
        }

        return builder.build();
    }

}
