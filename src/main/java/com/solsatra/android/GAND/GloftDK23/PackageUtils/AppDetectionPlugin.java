/*
 * Plugin that, on start, initializes AppDetection with the host activity and then hands the same
 * activity to native code. Every other lifecycle callback does nothing, and onActivityResult
 * returns false to report the result as not handled.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.GAND.GloftDK23.AppDetection;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.PluginSystem.IPluginEventReceiver;

public class AppDetectionPlugin implements IPluginEventReceiver {

	@Override
	public void onPluginStart(Activity activity, ViewGroup viewGroup) {
		AppDetection.init(activity);
		// Runs after AppDetection.init, so native code receives the activity only once that
		// initialization has returned.
		NativeSetActivity(activity);
	}
	@Override
	public void onPreNativeResume() {}
	@Override
	public void onPostNativeResume() {}
	@Override
	public void onPreNativePause() {}
	@Override
	public void onPostNativePause() {}
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {return false;}
	
	native public static void NativeSetActivity(Activity activity);
}
