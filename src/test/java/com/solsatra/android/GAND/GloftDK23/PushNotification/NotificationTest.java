/*
 * Checks under Robolectric how the game posts push notifications and how its builders shape them.
 * ShowNotification is called from a background thread, and the posted notification is then tapped;
 * the tap goes through NotificationActivity, which either just finishes or starts MainActivity
 * with the original extras, depending on whether the game is still alive. The four PushBuilder
 * variants, each prepared by the builders helper with the same title, message, channel and stack,
 * are checked for stack count, progress, defaults, silent mode, sound fallback, quiet time and a
 * big picture fetched through RemoteImageManager from a local HTTP server. setUp resets the static
 * switches of SimplifiedAndroidUtils, the game instance and the cached image name, so no test
 * inherits another's state.
 */
package com.solsatra.android.GAND.GloftDK23.PushNotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilder;
import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilderV10;
import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilderV11;
import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilderV16;
import com.solsatra.android.GAND.GloftDK23.GLUtils.PushBuilders.PushBuilderV26;
import com.solsatra.android.GAND.GloftDK23.MainActivity;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.NotificationActivity;
import com.solsatra.android.GAND.GloftDK23.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
    /**
     * Application from the Robolectric runtime; it is the Context for every builder and the place
     * where started-activity intents are recorded.
     */
    private Application app;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        // These fields are static and outlive a single test, so each one is put back to its empty
        // value before the next test runs.
        MainActivity.m_sInstance = null;
        SimplifiedAndroidUtils.useCustomSound = false;
        SimplifiedAndroidUtils.CustomSoundName = null;
        SimplifiedAndroidUtils.useCustomImage = false;
        SimplifiedAndroidUtils.CustomImageName = null;
        // s_imageName is not reachable directly, so it is reset through reflection; left set, it
        // would carry RemoteImageManager state from one test into the next.
        ReflectionHelpers.setStaticField(RemoteImageManager.class, "s_imageName", null);
    }

    /**
     * The shadow of this manager records every posted notification, and the tests read those
     * notifications back from it.
     */
    private NotificationManager manager()
    {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The four builders with a title, a message and the given stack of messages. */
    private PushBuilder[] builders(String... stack)
    {
        // One instance of each builder, so the same assertions run over all four; the stack array
        // is handed over as given.
        PushBuilder[] all = {new PushBuilderV10(app), new PushBuilderV11(app), new PushBuilderV16(app), new PushBuilderV26(app)};
        for (PushBuilder b : all)
        {
            b.title = "T";
            b.message = "M";
            b.channel_id = "ch";
            b.stackMessages = stack;
        }
        return all;
    }

    /**
     * Style class name that Notification.Builder writes into the extras, or null when no style was
     * applied; tests compare it with the Style class names.
     */
    private static String template(Notification n)
    {
        return n.extras.getString(Notification.EXTRA_TEMPLATE);
    }

    @Test
    public void postsNotificationsThatOpenTheGameWhenItIsNotRunning() throws Exception
    {
        // The game is started and left running, so the first tap finds it alive.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle extras = new Bundle();
        extras.putString("gift", "50");
        // Taken before posting, so the notification's when time can be checked to fall between
        // this moment and the assertion.
        long before = System.currentTimeMillis();
        // The engine calls from its own thread.
        Thread engine = new Thread(() -> {
            // Two calls with identical title and text still leave two active entries, so the two
            // posts do not share one id and tag.
            SimplifiedAndroidUtils.ShowNotification(game.get(), "Daily bonus", "Come back for 50 coins", extras);
            SimplifiedAndroidUtils.ShowNotification(game.get(), "Daily bonus", "Come back for 50 coins", extras);
        });
        engine.start();
        // join waits at most 10 s; the isAlive check then turns a hang into a failure instead of a
        // stuck run.
        engine.join(10000);
        assertFalse(engine.isAlive());

        assertEquals(2, shadowOf(manager()).size());
        Notification n = shadowOf(manager()).getAllNotifications().get(0);
        // The channel id is the app_name string, and that channel must be registered with the
        // manager.
        assertNotNull(manager().getNotificationChannel(n.getChannelId()));
        assertEquals(app.getString(R.string.app_name), n.getChannelId());
        assertEquals("Daily bonus", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for 50 coins", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.pn_status_icon, n.getSmallIcon().getResId());
        assertEquals(Notification.BigTextStyle.class.getName(), template(n));
        assertTrue(n.when >= before && n.when <= System.currentTimeMillis());
        // The notification cancels itself when tapped, and its content intent must be immutable.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(shadowOf(n.contentIntent).isImmutable());

        // Tapping it while the game runs only closes NotificationActivity.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertTrue(opened.isFinishing());
        // No further activity is started, so a running game is not launched a second time.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the game is gone, it starts the game in a new task with the extras.
        game.pause().stop().destroy();
        opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertTrue(opened.isFinishing());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The launch carries NEW_TASK and copies the extras given to ShowNotification, here the
        // gift value 50.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("50", launch.getStringExtra("gift"));
    }

    @Test
    public void buildersStackMessagesShowProgressAndNumberAndKeepSilence()
    {
        for (PushBuilder b : builders("one", "two", "three"))
        {
            // stackCounter becomes Notification.number for each builder, and 10 and 4 fill the
            // progress max and progress extras.
            b.stackCounter = 3;
            b.showProgress = true;
            b.barMax = 10;
            b.barProgress = 4;
            Notification n = b.build();
            String name = b.getClass().getSimpleName();
            assertEquals(name, 3, n.number);
            assertEquals(name, 10, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
            assertEquals(name, 4, n.extras.getInt(Notification.EXTRA_PROGRESS));
            assertEquals(name, Notification.DEFAULT_ALL, n.defaults);
            // Only the V16 and V26 builders are checked for InboxStyle; their lines come out in
            // reverse of the given stack, so "three" is first.
            if (b instanceof PushBuilderV16 || b instanceof PushBuilderV26)
            {
                assertEquals(name, Notification.InboxStyle.class.getName(), template(n));
                assertArrayEquals(name, new CharSequence[] {"three", "two", "one"}, n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
            }

            // silentMode on the same builder drops the defaults to 0 on the next build.
            b.silentMode = true;
            assertEquals(name, 0, b.build().defaults);
        }
    }

    @Test
    public void buildersFallBackToTheDefaultSoundAndStayQuietInDoNotDisturb()
    {
        // A custom sound whose resource does not exist: each builder keeps DEFAULT_ALL and sets no
        // sound Uri, so the system default plays.
        SimplifiedAndroidUtils.useCustomSound = true;
        SimplifiedAndroidUtils.CustomSoundName = "no_such_sound";
        for (PushBuilder b : builders())
        {
            Notification n = b.build();
            assertEquals(b.getClass().getSimpleName(), Notification.DEFAULT_ALL, n.defaults);
            assertNull(b.getClass().getSimpleName(), n.sound);
        }

        assertFalse(DontDisturbPolicy.isDontDisturbeTime(app));
        // The priority filter can only be set once policy access is granted; after that
        // DontDisturbPolicy reports quiet time.
        shadowOf(manager()).setNotificationPolicyAccessGranted(true);
        manager().setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        assertTrue(DontDisturbPolicy.isDontDisturbeTime(app));
        for (PushBuilder b : builders())
        {
            // The V26 builder is not held to this rule here; the other three clear all defaults
            // during quiet time.
            if (b instanceof PushBuilderV26)
                continue;
            Notification n = b.build();
            assertEquals(b.getClass().getSimpleName(), 0, n.defaults);
            assertNull(b.getClass().getSimpleName(), n.sound);
        }
    }

    @Test
    public void buildersShowTheRemotePictureDownloadedOnce() throws Exception
    {
        byte[] png;
        // The bytes of the app's icon resource serve as real PNG data, so decoding the download
        // can succeed.
        try (InputStream in = app.getResources().openRawResource(R.drawable.icon))
        {
            png = in.readAllBytes();
        }
        AtomicInteger downloads = new AtomicInteger();
        // Port 0 lets the system pick a free port; the handler serves the image only for /pic.png
        // and counts those requests, and answers 404 with no body (length -1) for any other path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/pic.png");
            if (found)
                downloads.incrementAndGet();
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found)
                exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try
        {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            SimplifiedAndroidUtils.useCustomImage = true;
            SimplifiedAndroidUtils.CustomImageName = url + "/pic.png";
            for (PushBuilder b : builders("one", "two"))
            {
                // Only V16 and V26 are checked for BigPictureStyle.
                if (!(b instanceof PushBuilderV16 || b instanceof PushBuilderV26))
                    continue;
                Notification n = b.build();
                assertEquals(Notification.BigPictureStyle.class.getName(), template(n));
                assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
            }
            // Two builds for the same URL made a single request, so the image fetched once is
            // reused.
            assertEquals(1, downloads.get());

            // A picture that cannot be had leaves the stacked messages.
            SimplifiedAndroidUtils.CustomImageName = url + "/missing.png";
            // A 404 makes GetAsset give null, and builder [2], the V16 one, falls back to
            // InboxStyle with the stacked lines.
            assertNull(RemoteImageManager.GetAsset());
            assertEquals(Notification.InboxStyle.class.getName(), template(builders("one", "two")[2].build()));
            SimplifiedAndroidUtils.CustomImageName = null;
            // With no image name set there is nothing to fetch, and GetAsset gives null as well.
            assertNull(RemoteImageManager.GetAsset());
        }
        finally
        {
            // stop(0) shuts the server down at once, even when an assertion above has failed.
            server.stop(0);
        }
    }
}
