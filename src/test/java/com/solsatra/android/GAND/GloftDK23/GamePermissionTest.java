package com.solsatra.android.GAND.GloftDK23;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GamePermissionTest
{
    private static final String CAMERA = Manifest.permission.CAMERA, PHONE = Manifest.permission.READ_PHONE_STATE,
            LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION, STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private Application app;
    private MainActivity main;

    @Before
    public void setUp()
    {
        UtilsWrapper.showingPopUpPermission = false;
        UtilsWrapper.requestSMSAndPhoneParallel = false;
        UtilsWrapper.STATUS_REQUIRE_HAVE_PHONE = UtilsWrapper.STATUS_REQUIRE_HAVE_STORAGE = UtilsWrapper.STATUS_REQUIRE_HAVE_READ_STORAGE = 0;
        UtilsWrapper.STATUS_REQUIRE_HAVE_SMS = UtilsWrapper.STATUS_REQUIRE_HAVE_READ_SMS = UtilsWrapper.STATUS_REQUIRE_HAVE_RECEIVE_SMS = 0;
        UtilsWrapper.STATUS_REQUIRE_HAVE_LOCATION = UtilsWrapper.STATUS_REQUIRE_HAVE_ACCOUNT = UtilsWrapper.STATUS_REQUIRE_HAVE_CAMERA = 0;
        GamePermission.openSetting = false;
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void checkAndRequestPermissionExplainsAsksAndFreesTheCaller() throws Exception
    {
        UtilsWrapper.STATUS_REQUIRE_HAVE_CAMERA = 1;
        Thread game = new Thread(() -> UtilsWrapper.checkAndRequestPermission(new String[]{CAMERA, PHONE}));
        game.start();
        ShadowActivity.IntentForResult started = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (started == null || started.requestCode != 60)
        {
            assertTrue(System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(main).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        GamePermission screen = Robolectric.buildActivity(GamePermission.class, started.intent).setup().get();
        assertEquals(app.getString(R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_EN), text(R.id.title_dialog));
        assertEquals(app.getString(R.string.GP_FIRST_EXPLAIN_CAMERA_EN) + "\n\n" + app.getString(R.string.GP_FIRST_EXPLAIN_PHONE_EN) + "\n\n",
                text(R.id.tv_dialog_message_content));
        assertEquals(View.GONE, dialog().findViewById(R.id.btn_dialog_negative).getVisibility());
        assertEquals(app.getString(R.string.GP_CONTINUE_EN), text(R.id.btn_dialog_positive));

        dialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertArrayEquals(new String[]{CAMERA, PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(CAMERA, PHONE);
        screen.onRequestPermissionsResult(0, new String[]{CAMERA, PHONE}, new int[]{0, 0});
        assertEquals(-1, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        game.join(300);
        assertTrue(game.isAlive());
        shadowOf(main).receiveResult(started.intent, -1, null);
        game.join(5000);
        assertFalse(game.isAlive());
        assertFalse(main.isFinishing());
        UtilsWrapper.updateStatusListPermission();
        assertTrue(UtilsWrapper.hasPermisionCamera && UtilsWrapper.hasPermisionPhone);
    }

    @Test
    public void deniedPermissionIsExplainedAgainAndCancelDependsOnItsLevel()
    {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        for (int level = 1; level <= 2; level++)
        {
            UtilsWrapper.STATUS_REQUIRE_HAVE_CAMERA = level;
            GamePermission screen = open(CAMERA);
            dialog().findViewById(R.id.btn_dialog_positive).performClick();
            screen.onRequestPermissionsResult(0, new String[]{CAMERA}, new int[]{DENIED});
            assertEquals(app.getString(level == 1 ? R.string.GP_REQUEST_TITLE_EN : R.string.GP_DENIED_EN), text(R.id.title_dialog));
            assertEquals(app.getString(R.string.GP_EXPLAIN_CAMERA_EN) + "\n\n" + app.getString(R.string.GP_DESCRIPTION_ALLOW_EN),
                    text(R.id.tv_dialog_message_content));
            assertEquals(app.getString(R.string.GP_RETRY_EN), text(R.id.btn_dialog_positive));

            ShadowActivity.PermissionsRequest first = shadowOf(screen).getLastRequestedPermission();
            dialog().findViewById(R.id.btn_dialog_positive).performClick();
            assertNotSame(first, shadowOf(screen).getLastRequestedPermission());
            assertArrayEquals(new String[]{CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

            dialog().findViewById(R.id.btn_dialog_negative).performClick();
            assertEquals(level == 1 ? -1 : -2, shadowOf(screen).getResultCode());
            shadowOf(main).callOnActivityResult(60, level == 1 ? -1 : -2, null);
            assertFalse(UtilsWrapper.showingPopUpPermission);
            assertEquals(level == 2, main.isFinishing());
        }
    }

    @Test
    public void neverAskAgainRedirectsToTheAppSettings()
    {
        UtilsWrapper.STATUS_REQUIRE_HAVE_CAMERA = 1;
        GamePermission screen = open(CAMERA);
        dialog().findViewById(R.id.btn_dialog_positive).performClick();
        // Denied with no rationale left: Android will not ask again
        screen.onRequestPermissionsResult(0, new String[]{CAMERA}, new int[]{DENIED});
        assertEquals(app.getString(R.string.GP_DENIED_EN), text(R.id.title_dialog));
        assertEquals(app.getString(R.string.GP_DENY_CAMERA_EN) + "\n\n\n\n" + app.getString(R.string.GP_DESCRIPTION_CONTINUE_EN),
                text(R.id.tv_dialog_message_content));
        assertEquals(app.getString(R.string.GP_SETTING_EN), text(R.id.btn_dialog_positive));
        dialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(GamePermission.openSetting);
        assertOpensAppSettings(1);

        // Stored as denied, a later request goes straight to the redirect; level 2 is the exit one
        UtilsWrapper.STATUS_REQUIRE_HAVE_CAMERA = 2;
        screen = open(CAMERA);
        assertEquals(app.getString(R.string.GP_DESCRIPTION_EXIT_EN), text(R.id.tv_dialog_message_content));
        dialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(0, shadowOf(screen).getResultCode());
        assertOpensAppSettings(0);
        assertFalse(main.isFinishing());
    }

    @Test
    public void theRowFollowsTheSavedLanguageThenTheDevice()
    {
        String[][] cases = {{"ja", "JP"}, {"es-rMX", "ES_LATAM"}, {"es-rES", "SP"}, {"zh-rTW", "CN"}, {"pt-rBR", "BR"}, {"nl", "EN"}};
        for (String[] c : cases)
        {
            RuntimeEnvironment.setQualifiers(c[0]);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertRow(c[1]);
        }
        UtilsWrapper.setGameLanguage("fr");
        assertRow("FR");
        UtilsWrapper.setGameLanguage("zh");
        assertRow("SC");
    }

    @Test
    public void typeZeroAndOneFilterAndTheForceCheck()
    {
        shadowOf(app).grantPermissions(STORAGE);
        UtilsWrapper.STATUS_REQUIRE_HAVE_CAMERA = 1;
        UtilsWrapper.STATUS_REQUIRE_HAVE_PHONE = UtilsWrapper.STATUS_REQUIRE_HAVE_STORAGE = 2;
        GamePermission screen = open(CAMERA);
        String[] asked = {CAMERA, PHONE, LOCATION, STORAGE, Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(new String[]{CAMERA, PHONE}, screen.getListPermissionRealRequire(asked, 0));
        assertArrayEquals(new String[]{PHONE}, screen.getListPermissionRealRequire(asked, 1));
        assertNull(screen.getListPermissionRealRequire(new String[]{LOCATION, STORAGE}, 0));
        assertNull(screen.getListPermissionRealRequire(null, 0));

        assertTrue(screen.canRequestForcePermissionContinue(new String[]{CAMERA, PHONE}));
        UtilsWrapper.setPreference("game_permission_denied", true, PHONE);
        assertFalse(screen.canRequestForcePermissionContinue(new String[]{CAMERA, PHONE}));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        assertTrue(screen.canRequestForcePermissionContinue(new String[]{CAMERA, PHONE}));

        // Optional location is denied for good: the required camera alone is still asked.
        UtilsWrapper.setPreference("game_permission_denied", true, LOCATION);
        screen = open(CAMERA, LOCATION);
        assertFalse(screen.isFinishing());
        dialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void statusListsFollowGrantsTheManifestAndStoredDenials()
    {
        shadowOf(app).grantPermissions(LOCATION);
        UtilsWrapper.updateStatusListPermission();
        assertTrue(UtilsWrapper.hasPermisionLocation);
        assertFalse(UtilsWrapper.hasPermisionCamera);
        assertTrue(UtilsWrapper.hasInManifest(CAMERA));
        assertArrayEquals(new String[]{CAMERA, PHONE},
                UtilsWrapper.getListPermissionRealRequest(new String[]{CAMERA, LOCATION, PHONE, Manifest.permission.ACCESS_FINE_LOCATION}));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[]{PHONE};
        assertFalse(UtilsWrapper.hasInManifest(CAMERA));
        assertArrayEquals(new String[]{PHONE}, UtilsWrapper.getListPermissionRealRequest(new String[]{CAMERA, PHONE}));
        assertNull(UtilsWrapper.getListPermissionRealRequest(new String[]{CAMERA, LOCATION}));

        assertTrue(UtilsWrapper.canRequestPermissionContinue(new String[]{CAMERA}));
        UtilsWrapper.setPreference("game_permission_denied", true, CAMERA);
        assertFalse(UtilsWrapper.canRequestPermissionContinue(new String[]{CAMERA}));
        UtilsWrapper.STATUS_REQUIRE_HAVE_CAMERA = 1;
        assertTrue(UtilsWrapper.canRequestPermissionContinue(new String[]{CAMERA}));
        UtilsWrapper.STATUS_REQUIRE_HAVE_CAMERA = 0;
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertTrue(UtilsWrapper.canRequestPermissionContinue(new String[]{CAMERA}));
    }

    private GamePermission open(String... permissions)
    {
        UtilsWrapper.showingPopUpPermission = true;
        Intent intent = new Intent(app, GamePermission.class).putExtra("permission", permissions);
        return Robolectric.buildActivity(GamePermission.class, intent).setup().get();
    }

    private void assertRow(String row)
    {
        open(CAMERA);
        assertEquals(row, GamePermission.LANGUAGES_SUPPORT[GamePermission.languageIndex]);
        String name = "GP_FIRST_EXPLAIN_CAMERA_" + (row.equals("SP") ? "ES" : row);
        assertEquals(app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName())) + "\n\n",
                text(R.id.tv_dialog_message_content));
    }

    private void assertOpensAppSettings(int result)
    {
        shadowOf(main).callOnActivityResult(60, result, null);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    private static Dialog dialog()
    {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(int id)
    {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }
}
