package com.solsatra.android.GAND.GloftDK23;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.buongiorno.wrapper.StartActivity;
import com.solsatra.android.GAND.GloftDK23.GLUtils.TopLayer;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.AndroidUtils;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.AppDetectionPlugin;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.AudioListenerPlugin;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.ClipboardPlugin;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.PermissionPlugin;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.PluginSystem.IPluginEventReceiver;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.QALogsPlugin;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.SensorPlugin;
import com.solsatra.android.vkb.VirtualKeyboard;
import com.solsatra.android2d.AutoUpdate.AutoUpdate;

/**
 * The game's activity: loads the engine, sets up the game layout and hands the activity's life
 * cycle and results to the plugins.
 */
public class MainActivity extends Activity
{
    static
    {
        System.loadLibrary("engine");
    }

    /**
     * Set while the game activity exists; NotificationActivity tells a running game by it.
     */
    public static MainActivity m_sInstance;

    private final IPluginEventReceiver[] m_plugins = {
            new AppDetectionPlugin(), new AudioListenerPlugin(), new ClipboardPlugin(),
            new PermissionPlugin(), new QALogsPlugin(), new SensorPlugin()};

    public static Activity getActivityContext()
    {
        return m_sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_sInstance = this;
        UtilsWrapper.setContext(this);
        AutoUpdate.setContext(this);
        AutoUpdate.setActivity(this);

        FrameLayout gameLayout = new FrameLayout(this);
        setContentView(gameLayout);
        TopLayer.SetContainer(gameLayout);
        VirtualKeyboard.init(this);
        AndroidUtils.SetProxySelector();

        for (IPluginEventReceiver plugin : m_plugins)
            plugin.onPluginStart(this, gameLayout);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        for (IPluginEventReceiver plugin : m_plugins)
            plugin.onPreNativeResume();
        for (IPluginEventReceiver plugin : m_plugins)
            plugin.onPostNativeResume();
    }

    @Override
    protected void onPause()
    {
        for (IPluginEventReceiver plugin : m_plugins)
            plugin.onPreNativePause();
        for (IPluginEventReceiver plugin : m_plugins)
            plugin.onPostNativePause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 60 is GamePermission, started by UtilsWrapper.checkAndRequestPermission, which waits
        // until showingPopUpPermission is cleared.
        if (requestCode == 60)
        {
            UtilsWrapper.showingPopUpPermission = false;
            if (resultCode == 0 || resultCode == 1)
            {
                Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                StartActivity.startActivity(this, appSettings);
            }
            else if (resultCode == -2)
            {
                finish();
            }
            return;
        }
        for (IPluginEventReceiver plugin : m_plugins)
        {
            if (plugin.onActivityResult(requestCode, resultCode, data))
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (m_sInstance == this)
            m_sInstance = null;
    }
}
