package com.solsatra.android.GAND.GloftDK23;

import android.app.Application;
import android.content.Context;

public class FrameworkApplication extends Application
{
    private static Context s_context;

    @Override
    public void onCreate()
    {
        super.onCreate();
        s_context = getApplicationContext();
    }

    public static Context getContext()
    {
        return s_context;
    }
}
