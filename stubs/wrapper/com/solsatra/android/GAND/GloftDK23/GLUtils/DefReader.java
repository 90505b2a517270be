/*
 * Stand-in for the reader of the game's hidden definitions. By the project's rule no working
 * decoder is written here: getPlainDef hands the text back as given, so the shipped game has no
 * content or nih resource and those paths take their own error branches.
 */
package com.solsatra.android.GAND.GloftDK23.GLUtils;

public class DefReader
{
    private static DefReader sInstance;

    public static synchronized DefReader getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new DefReader();
        }
        return sInstance;
    }

    public String getPlainDef(String text, String key)
    {
        return text;
    }
}
