package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.media.AudioManager;

/**
 * Tells the engine whether other music plays while the game's audio focus changes hands.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
    @Override
    public void onAudioFocusChange(int focusChange)
    {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
            JNIBridge.NativeUserMusicIsPlaying(true);
        else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
            JNIBridge.NativeUserMusicIsPlaying(false);
    }
}
