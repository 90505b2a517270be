/*
 * Walks PermissionPlugin's camera request through its dialogs and the helper PermissionActivity,
 * with MainActivity as host. requestCameraPermission runs on its own thread because it returns
 * only after the flow is answered; meanwhile the test thread idles the main looper, presses dialog
 * buttons and plays the system's answer. MainActivity starts PermissionActivity with request code
 * 700, PermissionActivity asks the system with code 701 and finishes with 1 for a grant or 2
 * otherwise, and that result handed back to MainActivity decides whether the waiting call returns
 * 1 or 0.
 */
package com.solsatra.android.GAND.GloftDK23;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftDK23.PackageUtils.PermissionActivity;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.PermissionPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest
{
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;

    private Application app;
    private MainActivity main;
    /**
     * The value the game thread got from requestCameraPermission; -1 means no answer yet.
     */
    private final AtomicInteger answer = new AtomicInteger(-1);
    /**
     * The dialog nextDialog pressed last, used to tell a newly shown dialog from the earlier one.
     */
    private AlertDialog shown;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void requestCameraPermissionExplainsAsksAndReturnsOne() throws Exception
    {
        assertFalse(PermissionPlugin.isCameraPermissionEnabled());
        // When an explanation is asked for, the first dialog shows the camera explanation, and its
        // positive button goes on to the request.
        Thread game = request(true);
        assertEquals(app.getString(R.string.request_camera_permission_explanation), nextDialog(DialogInterface.BUTTON_POSITIVE));
        PermissionActivity asking = nextPermissionActivity(GRANTED);
        // A grant finishes PermissionActivity with result 1, which is handed back to MainActivity.
        assertEquals(1, shadowOf(asking).getResultCode());
        game.join(5000);
        assertFalse(game.isAlive());
        assertEquals(1, answer.get());
        assertTrue(PermissionPlugin.isCameraPermissionEnabled());
    }

    @Test
    public void denialOffersRetryAndNeverAskAgainOffersTheSettings() throws Exception
    {
        // With the rationale flag set, a denial does not count as never ask again, so the retry
        // dialog follows.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Thread game = request(true);
        nextDialog(DialogInterface.BUTTON_POSITIVE);
        nextPermissionActivity(DENIED);
        assertEquals(app.getString(R.string.request_camera_permission_message), nextDialog(DialogInterface.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.UTILS_SKB_RETRY), shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        nextPermissionActivity(DENIED);
        // After the second denial, the negative button gives up and the call returns 0.
        nextDialog(DialogInterface.BUTTON_NEGATIVE);
        game.join(5000);
        assertFalse(game.isAlive());
        assertEquals(0, answer.get());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Asked before, with no rationale, counts as never ask again; without an explanation the
        // call returns 0 and shows no dialog.
        request(false).join(5000);
        assertEquals(0, answer.get());
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the same object, so no new one was shown.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        game = request(true);
        // Asked again with an explanation, the call shows the deny-all message instead, and its
        // positive button opens the app's details page in system settings.
        assertEquals(app.getString(R.string.request_camera_permission_deny_all_message), nextDialog(DialogInterface.BUTTON_POSITIVE));
        game.join(5000);
        assertEquals(0, answer.get());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void firstTimeAndNeverAskAgainBookkeeping()
    {
        // Asking is recorded in the permissions preference file, under firstTimeAskingFor_Camera
        // for the camera.
        assertTrue(PermissionPlugin.IsFirstTimeAskingForPermission(CAMERA));
        assertFalse(PermissionPlugin.IsNeverAskAgainTicked(CAMERA));
        PermissionPlugin.SetAskedForPermission(CAMERA);
        assertEquals(1, UtilsWrapper.getPreferenceInt("firstTimeAskingFor_Camera", -1, "permissions"));
        assertFalse(PermissionPlugin.IsFirstTimeAskingForPermission(CAMERA));
        // Asked before, with no rationale to show, counts as never ask again; turning the
        // rationale on clears that.
        assertTrue(PermissionPlugin.IsNeverAskAgainTicked(CAMERA));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertFalse(PermissionPlugin.IsNeverAskAgainTicked(CAMERA));
        PermissionPlugin.SetAskedForPermission(CAMERA);
        PermissionPlugin.SetAskedForPermission(CAMERA);
        // After two more calls with the rationale on, the stored value is 0 rather than 1.
        assertEquals(0, UtilsWrapper.getPreferenceInt("firstTimeAskingFor_Camera", -1, "permissions"));

        assertTrue(PermissionPlugin.IsFirstTimeAskingForPermission(Manifest.permission.RECORD_AUDIO));
        PermissionPlugin.SetAskedForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marking write storage as asked also makes read storage count as asked.
        assertFalse(PermissionPlugin.IsFirstTimeAskingForPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void permissionActivityAnswersOneOnlyForAGrant()
    {
        Intent intent = new Intent(app, PermissionActivity.class).putExtra("permissionType", CAMERA);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).create().get();
        // Without the permissionType extra the activity finishes at once with result 2.
        assertResult(2, activity);

        activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // With the extra it requests the named permission under request code 701.
        assertEquals(701, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertResult(2, activity);

        ActivityController<PermissionActivity> dismissed = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        // An activity still waiting is not finishing; a pause and resume with no answer then
        // finishes it with 2.
        assertFalse(dismissed.get().isFinishing());
        dismissed.pause().resume();
        assertResult(2, dismissed.get());

        ActivityController<PermissionActivity> answered = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        answered.get().onRequestPermissionsResult(701, new String[]{CAMERA}, new int[]{GRANTED});
        // Once a grant has arrived, the same pause and resume finishes with 1.
        answered.pause().resume();
        assertResult(1, answered.get());

        activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        activity.onRequestPermissionsResult(701, new String[]{CAMERA}, new int[]{DENIED});
        // A denial finishes at once with 2, with no pause needed.
        assertResult(2, activity);
    }

    private Thread request(boolean explanation)
    {
        answer.set(-1);
        // The game-side call runs on a new thread, which is returned so the test can join it after
        // answering.
        Thread game = new Thread(() -> answer.set(PermissionPlugin.requestCameraPermission(explanation)));
        game.start();
        return game;
    }

    /**
     * Waits for a new dialog, presses the given button and gives the dialog's message.
     */
    private String nextDialog(int button) throws InterruptedException
    {
        AlertDialog old = shown;
        long deadline = System.currentTimeMillis() + 10000;
        // Polls until the latest dialog is a new object and is showing, idling the main looper on
        // each turn so posted dialogs appear; fails after ten seconds.
        while ((shown = ShadowAlertDialog.getLatestAlertDialog()) == old || !shown.isShowing())
        {
            assertTrue(System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String message = ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
        shown.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * Waits for PermissionPlugin to start PermissionActivity, answers its request and hands the
     * result back to MainActivity.
     */
    private PermissionActivity nextPermissionActivity(int grant) throws InterruptedException
    {
        ShadowActivity.IntentForResult started = null;
        long deadline = System.currentTimeMillis() + 10000;
        // Skips activities started with other request codes until the 700 one for
        // PermissionActivity shows up.
        while (started == null || started.requestCode != 700)
        {
            assertTrue(System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(main).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, started.intent).setup().get();
        assertEquals(CAMERA, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        if (grant == GRANTED)
            shadowOf(app).grantPermissions(CAMERA);
        asking.onRequestPermissionsResult(701, new String[]{CAMERA}, new int[]{grant});
        assertTrue(asking.isFinishing());
        // Hands PermissionActivity's result code back to MainActivity with the same intent; this
        // is how the waiting call learns the answer.
        shadowOf(main).receiveResult(started.intent, shadowOf(asking).getResultCode(), null);
        return asking;
    }

    private static void assertResult(int expected, PermissionActivity activity)
    {
        assertEquals(expected, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
