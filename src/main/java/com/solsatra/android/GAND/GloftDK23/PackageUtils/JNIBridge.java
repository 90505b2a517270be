package com.solsatra.android.GAND.GloftDK23.PackageUtils;

/**
 * Calls into the engine; implemented natively.
 */
public class JNIBridge
{
    public static native void NativeUserMusicIsPlaying(boolean isPlaying);

    public static native void NativeOnHingeAngleValueChanged(float angle);
}
