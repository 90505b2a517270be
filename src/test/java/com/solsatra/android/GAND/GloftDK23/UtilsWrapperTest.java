/*
 * Checks UtilsWrapper under Robolectric with a live MainActivity, covering app properties,
 * injected codes, device identity, encrypted gates, legal links, locale, network state, storage
 * and user agent. UtilsWrapper keeps its state in static fields, so startGame clears the property
 * table, the content lines and the cached codes and user fields before building the activity.
 * endGame removes the JVM-wide http.agent property and destroys the activity. Values written by
 * one call, such as preferences, DataSharing entries and the HDIDFV, are read back by later calls
 * in the same test, so the order of calls within a test matters.
 */
package com.solsatra.android.GAND.GloftDK23;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class UtilsWrapperTest
{
    /**
     * Name of the SharedPreferences file that holds the injected values and their retry count.
     */
    private static final String NIH_PREFS = "injectedValuesGAND.GloftDK23";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startGame()
    {
        // Empty table with content-resource mode on is the state the property tests start from.
        UtilsWrapper.GameServices.clear();
        UtilsWrapper.valuesContent = null;
        UtilsWrapper.m_jad_content_move_to_res_raw_content_txt = true;
        UtilsWrapper.m_use_metainf_services = false;
        // Cached codes are cleared so each test parses the stored injected values anew.
        UtilsWrapper.DynamicDemoCode = UtilsWrapper.DynamicGGICode = UtilsWrapper.DynamicPlatformID = UtilsWrapper.DynamicProdictID = null;
        UtilsWrapper.HDIDFV = UtilsWrapper.HDIDFVVersion = "";
        UtilsWrapper.userAgent = null;
        UtilsWrapper.userAge = "-1";
        UtilsWrapper.userGender = "";
        UtilsWrapper.m_marketingSite = "";
        UtilsWrapper.GoogleAdIdStatus = -1;
        UtilsWrapper.s_iGameLanguage = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void endGame()
    {
        // The user-agent test sets http.agent, and it is removed here so the JVM-wide property
        // does not reach other tests.
        System.clearProperty("http.agent");
        controller.pause().stop().destroy();
    }

    private void simCountry(String iso)
    {
        // Sets the SIM country on the shadow telephony service of the activity, which UtilsWrapper
        // reads for its country values.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    private void androidId(String id)
    {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void gamePropertiesAnswerFromTheTableWithPlaceholdersFilled()
    {
        UtilsWrapper.GameServices.put("GAME-SHOP", "googleplay");
        UtilsWrapper.GameServices.put("GAME-IGP-CODE", "DK23");
        // XXXX_GAME_IGP_CODE_XXXX is replaced by the GAME-IGP-CODE entry and VERSION by the app
        // version 1.0.0, giving p_DK23_1.0.0.
        UtilsWrapper.GameServices.put("GAME-PRODUCT-ID", "p_XXXX_GAME_IGP_CODE_XXXX_VERSION");
        assertEquals("googleplay", UtilsWrapper.getAppProperty(activity, "GAME-SHOP"));
        assertEquals("p_DK23_1.0.0", UtilsWrapper.getAppProperty(activity, "GAME-PRODUCT-ID"));
        // A key missing from the table gives null.
        assertNull(UtilsWrapper.getAppProperty(activity, "GAME-PLATFORM-ID"));
        simCountry("vn");
        // This key is not in the table; it is answered from the SIM country, upper-cased from vn
        // to VN.
        assertEquals("VN", UtilsWrapper.getAppProperty(activity, "microedition.locale.usercountry"));

        // With content-resource mode off, the table is not consulted: GAME-SHOP becomes null, and
        // app_name is looked up as a string resource, which here works through the activity but
        // not through the application context.
        UtilsWrapper.m_jad_content_move_to_res_raw_content_txt = false;
        assertNull(UtilsWrapper.getAppProperty(activity, "GAME-SHOP"));
        assertEquals(activity.getString(R.string.app_name), UtilsWrapper.getAppProperty(activity, "app_name"));
        assertNull(UtilsWrapper.getAppProperty(activity.getApplicationContext(), "app_name"));
    }

    @Test
    public void missingContentResourceGivesNullAndALaterCallLoadsAgain()
    {
        // The test app has no content resource, so the load yields no lines; valuesContent stays
        // null and the table stays empty, which lets a later call try the load again.
        assertNull(UtilsWrapper.getAppProperty(activity, "GAME-SHOP"));
        assertNull(UtilsWrapper.valuesContent);
        assertTrue(UtilsWrapper.GameServices.isEmpty());

        // Lines as the content resource would give them, with the colon rule of parseJadProperty.
        UtilsWrapper.valuesContent = new String[] {"GAME-SHOP: amazon", "URL: http://a:8/b", "no colon", ": lost", "GAME-SHOP : shop"};
        // Of the five lines, the one without a colon and the one with an empty key are dropped, a
        // repeated key overwrites the earlier value, and the URL keeps its own colons, which
        // leaves two entries.
        assertEquals("shop", UtilsWrapper.getAppProperty(activity, "GAME-SHOP"));
        assertEquals("http://a:8/b", UtilsWrapper.getAppProperty(activity, "URL"));
        assertEquals(2, UtilsWrapper.GameServices.size());

        // getValueOfParameterContentFile: first line holding the name; without ": " the line from
        // its second character.
        assertEquals("amazon", UtilsWrapper.getValueOfParameterContentFile("SHOP"));
        assertEquals("o colon", UtilsWrapper.getValueOfParameterContentFile("colon"));
        // No line contains this name, so the result is null.
        assertNull(UtilsWrapper.getValueOfParameterContentFile("GAME-IGP-CODE"));
    }

    @Test
    public void storedInjectedValuesGiveTheDynamicCodes()
    {
        // Colon-separated parts, each a tag, an underscore and a payload; the three payloads
        // become the demo code, GGI code and platform id, and valid values raise no dialog.
        UtilsWrapper.setPreference("injectedValues", "A_demo:B_123:C_7", NIH_PREFS);
        assertEquals("demo", UtilsWrapper.getDynamicIGPCODE());
        assertEquals("123", UtilsWrapper.getDynamicGGICode());
        assertEquals("7", UtilsWrapper.getDynamicPlatformID());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void missingOrBadInjectedValuesBlockTheGame()
    {
        // With nothing stored the code is null, and a non-cancelable dialog blocks the game; its
        // positive button kills the process once the main looper runs.
        assertNull(UtilsWrapper.getDynamicIGPCODE());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The first failed read stores a retry count of 1, and the next two failed reads raise it
        // only to 2; checking is still allowed afterwards.
        assertEquals(1, UtilsWrapper.getPreferenceInt("retryNumValues", 0, NIH_PREFS));
        UtilsWrapper.getDynamicGGICode();
        UtilsWrapper.getDynamicPlatformID();
        assertEquals(2, UtilsWrapper.getPreferenceInt("retryNumValues", 0, NIH_PREFS));
        assertTrue(UtilsWrapper.canCheckInjectedValues());

        // A part with no underscore payload stops the parse: no dialog, earlier fields kept.
        ShadowAlertDialog.reset();
        UtilsWrapper.setPreference("injectedValues", "A_demo:B_1", NIH_PREFS);
        // Only two parts are stored, so the GGI code reads 1 and the platform id stays null.
        assertEquals("1", UtilsWrapper.getDynamicGGICode());
        assertNull(UtilsWrapper.DynamicPlatformID);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An empty code brings the dialog.
        UtilsWrapper.DynamicDemoCode = UtilsWrapper.DynamicGGICode = null;
        UtilsWrapper.setPreference("injectedValues", "A__x:B_1:C_2", NIH_PREFS);
        // With "A__x" the demo code comes out empty, the later parts still set platform id 2, and
        // the empty code brings back the blocking dialog.
        assertEquals("", UtilsWrapper.getDynamicIGPCODE());
        assertEquals("2", UtilsWrapper.DynamicPlatformID);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void deviceIdentityIsReadAndHdidfvIsMadeOnceAndKeptEncrypted() throws Exception
    {
        // An 8-character ro.serialno passes the length rule, so getDeviceId and getSerial both
        // return it.
        ShadowSystemProperties.override("ro.serialno", "SER12345");
        androidId("0123456789abcdef");
        assertEquals("SER12345", UtilsWrapper.getDeviceId());
        assertEquals("SER12345", UtilsWrapper.getSerial());
        assertEquals("0123456789abcdef", UtilsWrapper.getAndroidId());

        // The first call makes a random UUID, shown by its unchanged round trip through
        // UUID.fromString; later calls return the same value, and after the in-memory copy is
        // blanked it is read back from DataSharing.
        String hdidfv = UtilsWrapper.getHDIDFV();
        assertEquals(hdidfv, UUID.fromString(hdidfv).toString());
        assertEquals(hdidfv, UtilsWrapper.getHDIDFV());
        UtilsWrapper.HDIDFV = "";
        assertEquals(hdidfv, UtilsWrapper.getHDIDFV());
        // The shared copy is stored AES-encrypted rather than as plain text, next to a version
        // entry of 1.
        String stored = DataSharing.getSharedValue("HDIDFV");
        assertNotEquals(hdidfv, stored);
        assertEquals(hdidfv, AESEncrypter.decrypt(stored));
        assertEquals("1", DataSharing.getSharedValue("HDIDFVVersion"));
    }

    @Test
    public void identifierFiltersFallBackInOrder() throws Exception
    {
        // getAndroidId refuses this exact id and the 14-character one below, giving an empty
        // string for both.
        androidId("9774d56d682e549c");
        assertEquals("", UtilsWrapper.getAndroidId());
        androidId("12345678901234");
        assertEquals("", UtilsWrapper.getAndroidId());
        // Build.SERIAL and ro.serialno unknown: the device id is ANDROID_ID, the serial the CPU's.
        assertEquals("12345678901234", UtilsWrapper.getDeviceId());
        // The CPU serial depends on the host's /proc/cpuinfo, so the expected serial is taken from
        // it, with 00 when none is found.
        String cpu = UtilsWrapper.retrieveCPUSerial();
        String noSerial = cpu.isEmpty() ? "00" : cpu;
        assertEquals(noSerial, UtilsWrapper.getSerial());
        if (!cpu.isEmpty())
        {
            assertTrue(new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))).contains(cpu));
            // A CPU serial that is found appears in /proc/cpuinfo and is not all zeros.
            assertFalse(cpu.replace("0", "").trim().isEmpty());
        }
        // Only getSerial and getSerialNo drop values under 5 characters.
        ShadowSystemProperties.override("ro.serialno", "R1");
        // "R1" has two characters: getSerialNo gives "" but getDeviceId still returns it, and a
        // Build.SERIAL of "S1" then takes precedence in getDeviceId while getSerial keeps its
        // fallback.
        assertEquals("", UtilsWrapper.getSerialNo());
        assertEquals("R1", UtilsWrapper.getDeviceId());
        // Build.SERIAL is a static final field, so it is set through reflection.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "S1");
        assertEquals("S1", UtilsWrapper.getDeviceId());
        assertEquals(noSerial, UtilsWrapper.getSerial());
        // Six characters pass the length rule, so getSerial uses ro.serialno; once Build.SERIAL
        // holds five, "SER99", it wins over ro.serialno.
        ShadowSystemProperties.override("ro.serialno", "RS0001");
        assertEquals("RS0001", UtilsWrapper.getSerial());
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER99");
        assertEquals("SER99", UtilsWrapper.getSerial());
    }

    @Test
    public void gatesAreStoredEncryptedAndReadBack()
    {
        // Nothing is stored yet: the age and gender gates read -1 and the first-launch country
        // reads empty.
        assertEquals(-1, UtilsWrapper.getAgeGate());
        assertEquals(-1, UtilsWrapper.getGenderGate(false));
        assertEquals("", UtilsWrapper.getCountryOfFirstLaunch());

        // The one-argument setters write an encrypted value into DataSharing; the false variants
        // keep a separate value, so age 30 set with false leaves 25 for the default getter.
        UtilsWrapper.setAgeGate(25);
        assertEquals(25, UtilsWrapper.getAgeGate());
        assertNotEquals("25", DataSharing.getSharedValue("AgeGate"));
        UtilsWrapper.setAgeGate(30, false);
        assertEquals(30, UtilsWrapper.getAgeGate(false));
        assertEquals(25, UtilsWrapper.getAgeGate());
        UtilsWrapper.setGenderGate(1);
        assertEquals(1, UtilsWrapper.getGenderGate());
        assertNotEquals("1", DataSharing.getSharedValue("GenderGate"));
        UtilsWrapper.setGenderGate(2, false);
        assertEquals(2, UtilsWrapper.getGenderGate(false));
        UtilsWrapper.setCountryOfFirstLaunch("VN");
        assertEquals("VN", UtilsWrapper.getCountryOfFirstLaunch());
    }

    @Test
    public void encryptionRoundTripsAndRejectsForeignText() throws Exception
    {
        String secret = AESEncrypter.crypt("age 25");
        assertNotEquals("age 25", secret);
        assertEquals("age 25", AESEncrypter.decrypt(secret));
        // Plain digits, text that is not Base64, and a ciphertext with its first four characters
        // removed must all make decrypt throw.
        for (String foreign : new String[] {"25", "not base64!", AESEncrypter.crypt("x").substring(4)})
        {
            try
            {
                AESEncrypter.decrypt(foreign);
                fail(foreign);
            }
            catch (Exception expected)
            {
            }
        }
        // The callers take such text as nothing stored; spaces are stripped after decryption.
        DataSharing.setSharedValue("AgeGate", "25");
        // "25" stored unencrypted reads as -1, while an encrypted " 4 2 " decrypts, loses its
        // spaces and parses to 42.
        assertEquals(-1, UtilsWrapper.getAgeGate());
        DataSharing.setSharedValue("AgeGate", AESEncrypter.crypt(" 4 2 "));
        assertEquals(42, UtilsWrapper.getAgeGate());
    }

    /**
     * Fixed shop, code, version and device values keep every link predictable; the model and
     * release appear upper-cased in the link as d=PIXEL X and f=15B.
     */
    private void linkProperties(String shop)
    {
        UtilsWrapper.GameServices.put("GAME-SHOP", shop);
        UtilsWrapper.GameServices.put("GAME-IGP-CODE", "DK23");
        UtilsWrapper.GameServices.put("MIDlet-Version", "1.0.5");
        ShadowSystemProperties.override("ro.serialno", "SER12345");
        ShadowBuild.setModel("Pixel x");
        ShadowBuild.setVersionRelease("15b");
        androidId("0123456789abcdef");
    }

    @Test
    public void legalLinksCarryTheShopAndDeviceValues()
    {
        linkProperties("googleplay");
        simCountry("vn");
        // For this shop value op is ANMP, lg is the argument, and country is the device locale US
        // rather than the vn SIM.
        assertEquals("https://links.vendor.example/redir/?from=DK23&op=ANMP&ctg=PRIVACY&game_ver=1.0.5&lg=EN&country=US"
                + "&f=15B&d=PIXEL X&os=android&udid=SER12345&hdidfv=" + UtilsWrapper.getHDIDFV()
                + "&androidid=0123456789abcdef&google_optout=1&igp_rev=1005", UtilsWrapper.GenerateLinkPrivacyPolicy("EN"));
    }

    @Test
    public void linkCategoriesUserFieldsAndMarketingSite()
    {
        linkProperties("amazon");
        String tail = "&udid=SER12345&hdidfv=" + UtilsWrapper.getHDIDFV() + "&androidid=0123456789abcdef&google_optout=1";
        String head = "/redir/?from=DK23&op=AMAZ&ctg=";
        String mid = "&game_ver=1.0.5&lg=FR&country=US&f=15B&d=PIXEL X&os=android";
        String site = "https://links.vendor.example";
        // This shop value maps to op AMAZ, and the category follows the link kind.
        assertEquals(site + head + "TERMS" + mid + tail + "&igp_rev=1005", UtilsWrapper.GenerateLinkTermOfUse("FR"));

        // Once an age and a gender are set they are appended: after igp_rev in the terms link, but
        // before it in the EULA link.
        UtilsWrapper.setUserAge("25");
        UtilsWrapper.setUserGender("f");
        // google_optout reads 0 only with a status of 0; the -1 set in startGame gave 1.
        UtilsWrapper.GoogleAdIdStatus = 0;
        tail = tail.replace("optout=1", "optout=0");
        assertEquals(site + head + "TERMS" + mid + tail + "&igp_rev=1005&user_age=25&gender=f", UtilsWrapper.GenerateLinkTermOfUse("FR"));
        assertEquals(site + head + "EULA" + mid + tail + "&user_age=25&gender=f&igp_rev=1005", UtilsWrapper.GenerateLinkEndUserLicenseAgreement("FR"));

        // An age of 12 is sent as user_age=0, and an empty gender is left out.
        UtilsWrapper.setUserAge("12");
        UtilsWrapper.setUserGender("");
        // The marketing site replaces the link host and is also saved under IGP_MARKETING_SITE in
        // the activity's private preferences.
        UtilsWrapper.SetMarketingSite("https://m.example");
        assertEquals("https://m.example" + head + "PRIVACY" + mid + tail + "&igp_rev=1005&user_age=0", UtilsWrapper.GenerateLinkPrivacyPolicy("FR"));
        assertEquals("https://m.example", activity.getPreferences(Context.MODE_PRIVATE).getString("IGP_MARKETING_SITE", null));
        // Everything before /redir/ is swapped for the site, and a URL without /redir/ is returned
        // unchanged.
        assertEquals("https://m.example/redir/x", UtilsWrapper.ReplaceURLWithMarketingSite("https://a.example/b/redir/x"));
        assertEquals("https://a.example/x", UtilsWrapper.ReplaceURLWithMarketingSite("https://a.example/x"));

        // An unknown shop value gives an empty op.
        UtilsWrapper.GameServices.put("GAME-SHOP", "other");
        assertTrue(UtilsWrapper.GenerateLinkEndUserLicenseAgreement("FR").contains("&op=&ctg=EULA&"));
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void localeFollowsTheConfigurationAndTheSim()
    {
        // Language, locale and country come from the fr-rCA configuration; with no SIM country,
        // getUserCountryInfo falls back to CA, and once the SIM says vn it returns that in lower
        // case.
        assertEquals("fr", UtilsWrapper.getDeviceLanguage());
        assertEquals("fr_CA", UtilsWrapper.getDeviceLocale());
        assertEquals("CA", UtilsWrapper.getDeviceCountry());
        assertEquals("", UtilsWrapper.getSimCountry());
        assertEquals("CA", UtilsWrapper.getUserCountryInfo());
        simCountry("vn");
        assertEquals("vn", UtilsWrapper.getUserCountryInfo());
        assertEquals("vn", UtilsWrapper.getSimCountry());

        // The ISO code is mapped to the game's own code, es to SP, and stored under
        // save_game_language in the package-named preferences; an unknown code becomes EN.
        UtilsWrapper.setGameLanguage("es");
        assertEquals("SP", UtilsWrapper.getGameLanguage());
        assertEquals("SP", UtilsWrapper.getPreferenceString("save_game_language", "", activity.getPackageName()));
        UtilsWrapper.setGameLanguage("xx");
        assertEquals("EN", UtilsWrapper.getGameLanguage());
        assertEquals("EN", UtilsWrapper.getPreferenceString("save_game_language", "", activity.getPackageName()));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // A ready SIM counts as present; absent, PIN-locked and unknown states do not.
        assertTrue(UtilsWrapper.HasSim());
        for (int state : new int[] {TelephonyManager.SIM_STATE_ABSENT, TelephonyManager.SIM_STATE_PIN_REQUIRED, TelephonyManager.SIM_STATE_UNKNOWN})
        {
            shadowOf(telephony).setSimState(state);
            assertFalse(UtilsWrapper.HasSim());
        }
    }

    @Test
    public void networkStateFollowsTheActiveNetwork()
    {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means no connectivity; a connected mobile network gives connectivity
        // without wifi, and a wifi network gives both.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(UtilsWrapper.hasConnectivity());
        assertFalse(UtilsWrapper.isConnectedWifi());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertTrue(UtilsWrapper.hasConnectivity());
        assertFalse(UtilsWrapper.isConnectedWifi());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(UtilsWrapper.hasConnectivity());
        assertTrue(UtilsWrapper.isConnectedWifi());
    }

    @Test
    public void storageFolderIsMadeAndFreeSpaceComputed()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, getSDPath creates the hidden .solsatra folder in external storage
        // and returns its path.
        File sd = new File(Environment.getExternalStorageDirectory(), ".solsatra");
        assertEquals(sd.getAbsolutePath(), UtilsWrapper.getSDPath());
        assertTrue(sd.isDirectory());
        // 256000 free blocks of ShadowStatFs's 4096 bytes make 1,048,576,000 bytes, reported as
        // 1000, that is in MiB; the obb path under the folder gives the same figure.
        ShadowStatFs.registerStats(sd, 300000, 256000, 256000);
        assertEquals(1000, UtilsWrapper.checkAvailableSpace(sd.getPath(), activity));
        assertEquals(1000, UtilsWrapper.checkAvailableSpace(sd.getPath() + "/" + activity.getPackageName() + "/obb", activity));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, getSDPath falls back to the app's internal files directory.
        assertEquals(activity.getFilesDir().getAbsolutePath(), UtilsWrapper.getSDPath());
    }

    @Test
    public void serialKeyUserAgentAndOrientation() throws Exception
    {
        assertEquals("SK-GLOFTDK23-0001", UtilsWrapper.getSerialKey());

        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux) ");
        String[] first = new String[1];
        // Off the main thread with nothing cached, getUserAgent returns null and leaves the read
        // to the main looper; after idling, the http.agent value is cached with its trailing space
        // trimmed.
        Thread game = new Thread(() -> first[0] = UtilsWrapper.getUserAgent());
        game.start();
        game.join(10000);
        assertNull(first[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dalvik/2.1.0 (Linux)", UtilsWrapper.getUserAgent());
        // An empty http.agent with the cache cleared still gives the earlier agent; with the
        // property removed as well, the fallback GL_EMU_001 is returned.
        System.setProperty("http.agent", "");
        UtilsWrapper.userAgent = null;
        assertEquals("Dalvik/2.1.0 (Linux)", UtilsWrapper.getUserAgent());
        System.clearProperty("http.agent");
        UtilsWrapper.userAgent = null;
        assertEquals("GL_EMU_001", UtilsWrapper.getUserAgent());

        // GetOrientation reports the rotation of the activity window's display.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(Surface.ROTATION_90, UtilsWrapper.GetOrientation());
    }
}
