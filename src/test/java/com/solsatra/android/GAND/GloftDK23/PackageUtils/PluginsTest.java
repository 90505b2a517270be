/*
 * Exercises the plugins that MainActivity starts: each test builds a fresh activity with
 * Robolectric, then checks one plugin through its static entry points, namely audio focus,
 * clipboard, a QA settings file, install referrer, the logo overlay, the proxy selector, top-layer
 * view ordering and zip extraction. Much of the plugins' work shows up only after the main looper
 * has run, so tests idle it before asserting. Activity setup replaces the process-wide default
 * ProxySelector, so the previous one is captured per test instance and put back after each test.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.GAND.GloftDK23.AppDetection;
import com.solsatra.android.GAND.GloftDK23.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftDK23.GLUtils.TopLayer;
import com.solsatra.android.GAND.GloftDK23.GLUtils.ZipFile;
import com.solsatra.android.GAND.GloftDK23.MainActivity;
import com.solsatra.android.GAND.GloftDK23.R;
import com.solsatra.android.GAND.GloftDK23.UtilsWrapper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so this holds whatever selector was the default
     * before that test's activity was set up.
     */
    private final ProxySelector m_defaultSelector = ProxySelector.getDefault();

    @After
    public void restoreProxySelector()
    {
        ProxySelector.setDefault(m_defaultSelector);
    }

    /**
     * Runs the tasks queued on the main looper, so that work posted there is done before the next
     * assertion.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void audioFocusIsRequestedOnResumeAndAbandonedOnlyAfterARequest()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        // The resume during setup asks for focus on the music stream with a lasting gain, and the
        // next pause abandons that same listener.
        ShadowAudioManager.AudioFocusRequest request = shadowOf(audio).getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.durationHint);

        controller.pause();
        assertSame(request.listener, shadowOf(audio).getLastAbandonedAudioFocusListener());

        // The user's music plays: no request on resume, so nothing to abandon on pause.
        AudioManager.OnAudioFocusChangeListener marker = focusChange -> { };
        // Abandoning a marker listener by hand makes it the last abandoned one, so if the next
        // pause abandoned anything the marker would be replaced.
        audio.abandonAudioFocus(marker);
        shadowOf(audio).setIsMusicActive(true);
        controller.resume();
        // With music already playing, resume makes no new request: the last recorded request is
        // still the one from setup.
        assertSame(request, shadowOf(audio).getLastAudioFocusRequest());
        controller.pause();
        assertSame(marker, shadowOf(audio).getLastAbandonedAudioFocusListener());

        shadowOf(audio).setIsMusicActive(false);
        controller.resume();
        // Once music stops, the next resume asks for focus again and records a new request object.
        assertNotSame(request, shadowOf(audio).getLastAudioFocusRequest());
        controller.destroy();
    }

    @Test
    public void clipboardRoundTripsTheText()
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With nothing copied, paste gives the empty string rather than null.
        assertEquals("", ClipboardPlugin.PasteFromClipboard());
        ClipboardPlugin.CopyToClipboard("SAVE-42");
        // The copied text can be read back only after the main looper has run.
        idle();
        assertEquals("SAVE-42", ClipboardPlugin.PasteFromClipboard());
    }

    @Test
    public void qaLogsSettingIsReadFromTheSdFolder() throws IOException
    {
        File settings = new File(UtilsWrapper.getSDPath(), "qaTestingConfigs.txt");
        // Each setting is a key, a space and a value on its own line; PRINT_QA_LOGS is on the
        // second line, so the lookup has to read past OTHER.
        Files.write(settings.toPath(), "OTHER 2\nPRINT_QA_LOGS 1\n".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("1", SUtils.getOverriddenSetting(settings.getPath(), "PRINT_QA_LOGS"));
        assertNull(SUtils.getOverriddenSetting(settings.getPath(), "MISSING"));
        assertTrue(settings.delete());
        // A missing file gives null just like a missing key, and the second setup runs the
        // activity start with no file present.
        assertNull(SUtils.getOverriddenSetting(settings.getPath(), "PRINT_QA_LOGS"));
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void appDetectionHoldsTheGameActivity()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, AppDetection.getActivity());
    }

    @Test
    public void installReferrerBroadcastIsStoredAndReadBack()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("", InstallReferrerUtils.getReferrer(activity));
        // The referrer extra of the broadcast is stored once the main looper runs, then read back
        // through the activity.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=mail"));
        idle();
        assertEquals("utm_source=mail", InstallReferrerUtils.getReferrer(activity));
    }

    @Test
    public void logoCoversTheDisplayUntilHidden()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AndroidUtils.ShowLogo(R.drawable.icon);
        idle();
        View top = content.getChildAt(content.getChildCount() - 1);
        assertTrue(top instanceof LogoView);
        // The logo is the last, and so the topmost, child of the content root and spans the
        // display's full width and height in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, top.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, top.getHeight());

        AndroidUtils.HideLogo();
        idle();
        // Hiding detaches the logo view from the content root.
        assertNull(top.getParent());
    }

    @Test
    public void httpAndSocketGoDirectAndOtherSchemesToThePreviousSelector() throws Exception
    {
        // The earlier selector answers every URI with this one-element list, so a hand-off to it
        // can be seen by identity of the returned list.
        final List<Proxy> previous = Collections.singletonList(new Proxy(Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 1)));
        ProxySelector.setDefault(new ProxySelector()
        {
            @Override
            public List<Proxy> select(URI uri)
            {
                return previous;
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
            {
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();

        ProxySelector selector = ProxySelector.getDefault();
        // After setup, http and socket URIs get a direct connection, while https is passed on to
        // the earlier selector.
        assertEquals(Collections.singletonList(Proxy.NO_PROXY), selector.select(new URI("http://127.0.0.1/")));
        assertEquals(Collections.singletonList(Proxy.NO_PROXY), selector.select(new URI("socket://127.0.0.1:1/")));
        assertSame(previous, selector.select(new URI("https://127.0.0.1/")));
    }

    @Test
    public void presentedViewsAreBroughtInFrontOfLaterOnes()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup gameLayout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View popup = new View(activity);
        gameLayout.addView(popup);
        // Presenting the popup keeps it in front: a view added after it still ends up below it
        // once the main looper has run.
        TopLayer.Present(popup);
        gameLayout.addView(new View(activity));
        idle();
        assertSame(popup, gameLayout.getChildAt(gameLayout.getChildCount() - 1));

        // After Dismiss the popup is no longer lifted, so a view added later stays in front.
        TopLayer.Dismiss(popup);
        View later = new View(activity);
        gameLayout.addView(later);
        idle();
        assertSame(later, gameLayout.getChildAt(gameLayout.getChildCount() - 1));
    }

    @Test
    public void zipEntriesAreWrittenUnderTheDestinationOnly() throws IOException
    {
        File zip = tmp.newFile("content.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            // A folder entry, a file in it, an entry outside, and a file whose folder has no entry.
            for (String name : new String[] {"levels/", "levels/world1.txt", "../outside", "maps/world2.txt"})
            {
                // Each entry holds its own name as content, so reading a file back shows which
                // entry was written to that path.
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File destination = tmp.newFolder("destination");
        // extract returns true for this archive even though ../outside is not written into the
        // temporary root.
        assertTrue(ZipFile.extract(zip.getPath(), destination.getPath()));

        assertTrue(new File(destination, "levels").isDirectory());
        assertEquals("levels/world1.txt", new String(Files.readAllBytes(new File(destination, "levels/world1.txt").toPath()), StandardCharsets.UTF_8));
        // maps/ has no folder entry, so extraction itself creates the parent folder of world2.txt.
        assertEquals("maps/world2.txt", new String(Files.readAllBytes(new File(destination, "maps/world2.txt").toPath()), StandardCharsets.UTF_8));
        // Resolved against destination, ../outside would land in the temporary root beside it; no
        // such file appears there.
        assertFalse(new File(tmp.getRoot(), "outside").exists());
        // A missing archive makes extract return false.
        assertFalse(ZipFile.extract(new File(tmp.getRoot(), "missing.zip").getPath(), destination.getPath()));
    }
}
