package com.solsatra.android.GAND.GloftDK23.PushNotification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class RemoteImageManager
{
    private static String s_imageName;
    private static Bitmap s_image;

    /**
     * The picture at SimplifiedAndroidUtils.CustomImageName, downloaded once for that name; null
     * when there is no name or the download or decoding fails.
     */
    public static synchronized Bitmap GetAsset()
    {
        String imageName = SimplifiedAndroidUtils.CustomImageName;
        if (imageName == null)
            return null;
        if (!imageName.equals(s_imageName))
        {
            s_imageName = imageName;
            s_image = null;
            try (InputStream in = new URL(imageName).openStream())
            {
                s_image = BitmapFactory.decodeStream(in);
            }
            catch (Exception e)
            {
            }
        }
        return s_image;
    }
}
