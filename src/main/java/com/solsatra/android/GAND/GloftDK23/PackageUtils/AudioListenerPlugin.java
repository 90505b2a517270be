/*
 * Ties the app's audio focus to the native resume and pause cycle. On resume it either tells
 * native code that the user's music is already playing, or reports none and requests music-stream
 * focus. After pause it abandons focus only if a request was made. onPluginStart creates the
 * AudioManager and listener, so it must run before the resume and pause callbacks or they
 * dereference null.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.view.ViewGroup;

import com.solsatra.android.GAND.GloftDK23.FrameworkApplication;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.PluginSystem.IPluginEventReceiver;

public class AudioListenerPlugin implements IPluginEventReceiver{

	private AudioManager audioManager = null;
	private AudioFocusListener onAudioFocus = null;
	/**
	 * Set only when focus was requested, so onPostNativePause abandons focus at most once per
	 * request.
	 */
	private boolean isAudioFocusRequested = false;

	@Override
	public void onPluginStart(Activity activity, ViewGroup viewGroup) {
		//Create objects
		audioManager = (AudioManager)FrameworkApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
		onAudioFocus = new AudioFocusListener();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// On Android 10 and later, other apps are not allowed to capture this app's audio
			// output.
			audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_NONE);
		}
	}

	@Override
	public void onPostNativePause() {
		if (isAudioFocusRequested) {
			isAudioFocusRequested = false;
			audioManager.abandonAudioFocus(onAudioFocus);
		}
	}

	@Override
	public void onPreNativeResume(){

		if(audioManager.isMusicActive())
			JNIBridge.NativeUserMusicIsPlaying(true);
		else {
			isAudioFocusRequested = true;
			JNIBridge.NativeUserMusicIsPlaying(false);
			audioManager.requestAudioFocus(onAudioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	@Override
	public void onPostNativeResume() {}
	@Override
	public void onPreNativePause() {}
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {return false;}
}
