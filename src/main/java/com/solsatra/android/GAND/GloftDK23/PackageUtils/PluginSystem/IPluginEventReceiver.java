package com.solsatra.android.GAND.GloftDK23.PackageUtils.PluginSystem;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * What a plugin receives from the game activity: its start with the game layout, the native
 * pause and resume steps and activity results.
 */
public interface IPluginEventReceiver
{
    void onPluginStart(Activity activity, ViewGroup viewGroup);

    void onPreNativePause();

    void onPostNativePause();

    void onPreNativeResume();

    void onPostNativeResume();

    /**
     * Returns true when this plugin handled the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
