package com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * The base of the notification builders for each API level; the caller fills the fields, then
 * calls build.
 */
public abstract class PushBuilder
{
    public Context context;
    public String title;
    public String message;
    public long when;
    public PendingIntent intent;
    public PendingIntent deleteIntent;
    public boolean autocancel;
    public boolean silentMode;
    public int stackCounter;
    public String[] stackMessages;
    public boolean showProgress;
    public int barMax;
    public int barProgress;
    public boolean barIndeterminate;
    public String channel_id;
    public int channel_msg_count;

    public PushBuilder(Context p_context)
    {
        context = p_context;
    }

    public abstract Notification build();
}
