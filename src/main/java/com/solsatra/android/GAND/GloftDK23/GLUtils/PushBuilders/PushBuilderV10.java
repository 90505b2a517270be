/*
 * Builds a status-bar Notification with the androidx NotificationCompat builder from the inherited
 * push fields. Basic content goes in first, then sound defaults chosen by the do-not-disturb
 * window and the custom-sound settings. The large icon, stack count, delete intent and progress
 * bar come last, and each build() call starts from a fresh builder.
 */
package com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.solsatra.android.GAND.GloftDK23.PushNotification.DontDisturbPolicy;
import com.solsatra.android.GAND.GloftDK23.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.android.GAND.GloftDK23.R;

public class PushBuilderV10 extends PushBuilder
{
    public PushBuilderV10(Context p_context)
    {
        super(p_context);
    }

    @Override
    public Notification build()
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Basic Push
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.pn_status_icon);
        builder.setWhen(when);
        builder.setContentIntent(intent);
        builder.setTicker(title);
        builder.setAutoCancel(autocancel);

        // Sound
        if(DontDisturbPolicy.isDontDisturbeTime(context) == false)
        {
            // A configured custom sound takes this branch without consulting silentMode. Inside
            // the do-not-disturb window no defaults are set at all, so there is no default sound,
            // vibration or lights.
            if(SimplifiedAndroidUtils.useCustomSound && SimplifiedAndroidUtils.CustomSoundName != null)
            {
                try {
                    int snd = context.getResources().getIdentifier(SimplifiedAndroidUtils.CustomSoundName, "raw", context.getPackageName());
                    // getIdentifier returns 0 when no raw resource has that name, so only a
                    // positive id means the sound file exists.
                    if( snd > 0)
                    {
                        builder.setSound(Uri.parse("android.resource://"+ context.getPackageName()+"/raw/" + SimplifiedAndroidUtils.CustomSoundName));
                        // DEFAULT_SOUND is left out because it would replace the custom URI set
                        // just above with the default sound.
                        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
                    }
                    else
                    {
                        builder.setDefaults(Notification.DEFAULT_ALL);
                    }
                } catch (Exception e)
                {
                	// A failure while resolving the custom sound falls back to the full defaults.
                	builder.setDefaults(Notification.DEFAULT_ALL);
                }
            }
            else if(silentMode == false)
            {
            	builder.setDefaults(Notification.DEFAULT_ALL);
            }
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
            // With barIndeterminate true an animated bar ignores barMax and barProgress; otherwise
            // 40 of 100 fills 40 percent.
            builder.setProgress(barMax, barProgress, barIndeterminate);
        }

        return builder.build();
    }

}
