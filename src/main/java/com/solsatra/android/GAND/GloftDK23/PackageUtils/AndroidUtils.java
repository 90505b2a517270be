package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.solsatra.android.GAND.GloftDK23.GLUtils.SUtils;

import java.net.ProxySelector;

public class AndroidUtils
{
    private static LogoView s_logoView;

    public static boolean isPermissionEnabled(String permission)
    {
        return ContextCompat.checkSelfPermission(SUtils.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Covers the game layout with the logo, sized to the display.
     */
    public static void ShowLogo(final int logoId)
    {
        final Activity activity = SUtils.getActivity();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                s_logoView = new LogoView(activity, logoId, metrics.widthPixels, metrics.heightPixels);
                activity.addContentView(s_logoView, new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels));
            }
        });
    }

    public static void HideLogo()
    {
        SUtils.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (s_logoView != null && s_logoView.getParent() != null)
                {
                    ((ViewGroup) s_logoView.getParent()).removeView(s_logoView);
                }
                s_logoView = null;
            }
        });
    }

    /**
     * http and socket connections go direct; every other scheme keeps the selector there was.
     */
    public static void SetProxySelector()
    {
        ProxySelector.setDefault(new ProxySelectorImp(ProxySelector.getDefault()));
    }
}
