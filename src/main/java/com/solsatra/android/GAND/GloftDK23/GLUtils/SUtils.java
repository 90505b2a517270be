package com.solsatra.android.GAND.GloftDK23.GLUtils;

import android.app.Activity;
import android.content.Context;

import com.solsatra.android.GAND.GloftDK23.FrameworkApplication;
import com.solsatra.android.GAND.GloftDK23.MainActivity;
import com.solsatra.android.GAND.GloftDK23.UtilsWrapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SUtils
{
    public static Activity getActivity()
    {
        return MainActivity.getActivityContext();
    }

    public static Context getApplicationContext()
    {
        return FrameworkApplication.getContext();
    }

    public static String getSDFolder()
    {
        return UtilsWrapper.getSDPath();
    }

    /**
     * Reads "KEY VALUE" lines and gives the value of the key's line; null for a missing file or
     * key.
     */
    public static String getOverriddenSetting(String filePath, String key)
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                String[] parts = line.trim().split("\\s+", 2);
                if (parts.length == 2 && parts[0].equals(key))
                    return parts[1].trim();
            }
        }
        catch (IOException e)
        {
        }
        return null;
    }

    public static int getPreferenceInt(String key, int defaultValue, String packageName)
    {
        return UtilsWrapper.getPreferenceInt(key, defaultValue, packageName);
    }

    public static void setPreference(String key, Object value, String packageName)
    {
        UtilsWrapper.setPreference(key, value, packageName);
    }

    public static String getVersionInstalled()
    {
        return UtilsWrapper.getVersionGame();
    }
}
