/*
 * Drives one MainActivity through its full Robolectric life cycle and checks what it leaves in
 * static holders: the activity registered with SUtils and AppDetection, a keyboard instance, a
 * single root view, audio focus given back on pause, a result for request code 700 passed on to
 * PermissionPlugin, and the static instance cleared on destroy.
 */
package com.solsatra.android.GAND.GloftDK23;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;

import com.solsatra.android.GAND.GloftDK23.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.PermissionPlugin;
import com.solsatra.android.vkb.VirtualKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void startsThePluginsWithTheGameLayoutAndHandsThemTheLifeCycle() throws Exception
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertSame(activity, SUtils.getActivity());
        assertSame(activity, AppDetection.getActivity());
        assertNotNull(VirtualKeyboard.getInstance());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game layout is the only child of the content root after setup.
        assertEquals(1, content.getChildCount());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        controller.pause();
        // Pausing gives the audio focus back, which the shadow records as an abandoned listener.
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        controller.resume();

        Intent request = new Intent();
        // Request code 700 is the one the activity passes on to PermissionPlugin; the result code
        // 1 given here is read back from that plugin's private static requestStatus by reflection.
        activity.startActivityForResult(request, 700);
        shadowOf(activity).receiveResult(request, 1, null);
        Field status = PermissionPlugin.class.getDeclaredField("requestStatus");
        status.setAccessible(true);
        assertEquals(1, status.getInt(null));

        controller.pause().stop().destroy();
        assertNull(MainActivity.m_sInstance);
    }
}
