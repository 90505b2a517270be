package com.solsatra.android.GAND.GloftDK23.GLUtils;

import java.util.UUID;

public class Device
{
    /**
     * Makes a new identifier each call; UtilsWrapper keeps the first one.
     */
    public static String getHDIDFV()
    {
        return UUID.randomUUID().toString();
    }

    public static String getHDIDFVVersion()
    {
        return "1";
    }
}
