package com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders;

import com.solsatra.android.GAND.GloftDK23.R;

public class PushTheme
{
    /**
     * The drawable of the notification's large icon.
     */
    public static int getIcon()
    {
        return R.drawable.icon;
    }
}
