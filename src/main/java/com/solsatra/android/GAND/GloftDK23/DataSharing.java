package com.solsatra.android.GAND.GloftDK23;

/**
 * The store shared by the gate and HDIDFV values, kept in a preferences file of its own.
 */
public class DataSharing
{
    private static final String PREFERENCES_NAME = "DataSharing";

    public static String getSharedValue(String key)
    {
        return UtilsWrapper.getPreferenceString(key, "", PREFERENCES_NAME);
    }

    public static void setSharedValue(String key, String value)
    {
        UtilsWrapper.setPreference(key, value, PREFERENCES_NAME);
    }
}
