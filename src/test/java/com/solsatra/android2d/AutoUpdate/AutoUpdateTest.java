/*
 * Robolectric tests drive AutoUpdate against a local UpdateServer or a bare HttpServer. setUp puts
 * the static state of AutoUpdate, ApkInstaller, DownloadingDialog and FileProvider's root cache
 * back to known values, builds MainActivity, fakes the telephony values and Wi-Fi, and writes a
 * random APK to a temporary folder. Each test then starts a check or a download, and await idles
 * the main looper until the background work shows. The tests cover the check query, status and
 * stored link, the download and install intent, the launch counter, and the back-key question
 * during a download.
 */
package com.solsatra.android2d.AutoUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.solsatra.android.GAND.GloftDK23.MainActivity;
import com.solsatra.android.GAND.GloftDK23.R;
import com.solsatra.android.GAND.GloftDK23.UtilsWrapper;
import com.solsatra.updateserver.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {
  /**
   * The query holds placeholder names. The first test shows that the check sends them filled in
   * with the serial key and the telephony values set in setUp, URL-encoded, so a space becomes
   * %20.
   */
  private static final String CHECK = "/check?key=SERIALKEY&sim=SIM_OPERATOR_NAME&simop=SIM_OPERATOR"
      + "&simiso=SIM_COUNTRY_ISO&net=NETWORK_OPERATOR_NAME&netop=NETWORK_OPERATOR&netiso=NETWORK_COUNTRY_ISO"
      + "&roaming=IS_NETWORK_ROAMING";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private ActivityController<MainActivity> game;
  private MainActivity activity;
  /**
   * Random(1) fills these bytes in setUp, so the APK is the same on every run. 70000 bytes show as
   * "68 kB" in the progress text, since 70000 / 1024 is 68.36.
   */
  private byte[] apkBytes = new byte[70000];
  private File apk;
  private File downloaded;
  private UpdateServer server;

  @Before
  public void setUp() throws Exception {
    // Static fields outlive a test in the same JVM, so every test starts from these values: Wi-Fi
    // only, counter off, no launch counted yet.
    AutoUpdateConfigs.m_AUTOUPDATE_WIFI_ONLY = true;
    AutoUpdateConfigs.m_AUTOUPDATE_NEW_VERSION_COUNTER = false;
    AutoUpdateConfigs.Font_Title_Download_Dialog_Size = 0;
    AutoUpdate.CheckLaunchCouter = false;
    // As in a new process: no check has set the download folder.
    ApkInstallerConfigs.CONS_STORE_DOWNLOAD_PATH = "";
    ApkInstaller.isPausing = false;
    DownloadingDialog.s_exitDialogOpen = false;
    // Nulls AutoUpdate's static operator fields by reflection, so the query uses this test's
    // telephony values and nothing left by an earlier test.
    for (String name : new String[] {"networkOperator", "networkOperatorName", "simOperator", "simOperatorName",
        "networkCountryIso", "simCountryIso"}) {
      Field field = AutoUpdate.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, null);
    }
    // FileProvider keeps its roots by authority, and each test has its own external files folder.
    Field roots = FileProvider.class.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((Map<?, ?>) roots.get(null)).clear();
    // setup() creates, starts and resumes the activity. The context and external files folder used
    // below need it first.
    game = Robolectric.buildActivity(MainActivity.class).setup();
    activity = game.get();
    ShadowTelephonyManager tm = shadowOf((TelephonyManager) UtilsWrapper.getContext()
        .getSystemService(Context.TELEPHONY_SERVICE));
    tm.setSimOperatorName("Sim One");
    tm.setSimOperator("00102");
    tm.setSimCountryIso("fr");
    tm.setNetworkOperatorName("Net One");
    tm.setNetworkOperator("00101");
    tm.setNetworkCountryIso("gb");
    // Wi-Fi is the default because m_AUTOUPDATE_WIFI_ONLY is true, which would otherwise block the
    // check.
    setNetwork(ConnectivityManager.TYPE_WIFI);
    new Random(1).nextBytes(apkBytes);
    apk = tmp.newFile("game.apk");
    Files.write(apk.toPath(), apkBytes);
    // The download is expected at this path, and the tests compare its bytes with apkBytes.
    downloaded = new File(activity.getExternalFilesDir(null), "download/SolsatraGame.bin");
  }

  @After
  public void tearDown() {
    if (server != null) {
      server.stop();
    }
  }

  private void setNetwork(int type) {
    ConnectivityManager cm = (ConnectivityManager) AutoUpdate.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
        NetworkInfo.State.CONNECTED));
  }

  /**
   * Polls every 10 ms for up to 20 s and idles the main looper on each pass, so callbacks posted
   * by the background thread run. A timeout fails with the given name.
   */
  private static void await(String what, BooleanSupplier condition) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // A last idle runs anything posted just before the condition turned true.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String offer(String version) throws Exception {
    // Port 0 lets the system pick a free port. The server is kept in the field so tearDown stops
    // it.
    server = UpdateServer.start(0, version, apk);
    return "http://127.0.0.1:" + server.port() + CHECK;
  }

  private String fileLink() {
    return "http://127.0.0.1:" + server.port() + "/game.apk";
  }

  /** Runs a check as the engine polls it; once finished, the stored link is the one expected. */
  private static void check(String url, String link) throws InterruptedException {
    // Resetting first makes the await below wait for this check, not one that ended earlier.
    AutoUpdate.ResetCheckVersionUpdateStatus();
    AutoUpdate.CheckVersionUpdateStatus(url);
    await("the check", AutoUpdate::GetCheckVersionUpdateStatus);
    assertEquals(link, AutoUpdate.LoadDownloadLink());
  }

  @Test
  public void checkAsksTheServerAndStoresStatusAndLink() throws Exception {
    String url = offer("1.0.1");
    String link = fileLink();
    check(url, link);
    assertEquals("key=SK-GLOFTDK23-0001&sim=Sim%20One&simop=00102&simiso=fr&net=Net%20One&netop=00101&netiso=gb"
        + "&roaming=false", server.lastCheckQuery());
    assertEquals(1, AutoUpdate.GetStatus());

    // With the server stopped the check fails, and the stored status 1 and link are kept.
    server.stop();
    check(url, link);
    assertEquals(1, AutoUpdate.GetStatus());

    // An offer of 1.0.0 clears the link and gives status 0.
    check(offer("1.0.0"), "");
    assertEquals(0, AutoUpdate.GetStatus());
  }

  @Test
  @Config(qualifiers = "fr")
  public void startUpdateGameDownloadsAndHandsTheApkToTheInstaller() throws Exception {
    // The link and status were stored by an earlier launch: no check runs in this process.
    offer("1.0.1");
    // Sets the link and status directly, as an earlier launch would have stored them.
    AutoUpdate.saveDownloadLink(fileLink());
    AutoUpdate.SetStatus(1);
    AutoUpdate.setDownloadDialogTitleFontSize(20);
    AutoUpdate.StartUpdateGame("");
    // The activity finishes once the install intent is started, which marks the end of the
    // download.
    await("the install", activity::isFinishing);
    Dialog dialog = ShadowDialog.getLatestDialog();
    TextView title = dialog.findViewById(R.id.tv_downloading_title);
    assertEquals(activity.getString(R.string.app_name), title.getText().toString());
    // The 20 passed above is in sp, so the view holds 20 times scaledDensity pixels.
    assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
    assertEquals("68 kB", progress(dialog));
    assertArrayEquals(apkBytes, Files.readAllBytes(downloaded.toPath()));
    Intent install = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    // The intent carries a content URI from FileProvider, read here through the resolver. This is
    // why setUp clears FileProvider's cache.
    assertArrayEquals(apkBytes, activity.getContentResolver().openInputStream(install.getData()).readAllBytes());

    // Regaining focus reapplies the language. Under the "fr" qualifier it stays the device's "fr",
    // and after SetGameLanguage("CN") the resources switch to "zh".
    dialog.onWindowFocusChanged(true);
    assertEquals("fr", UtilsWrapper.getDeviceLanguage());
    AutoUpdate.SetGameLanguage("CN");
    dialog.onWindowFocusChanged(true);
    assertEquals("zh", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
  }

  @Test
  public void statusFollowsTheAnswerTheNetworkAndTheStoredStatus() throws Exception {
    // The handler runs on the server's thread, and the reference lets each case change the answer
    // it serves.
    AtomicReference<String> answer = new AtomicReference<>();
    HttpServer answers = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    answers.createContext("/", exchange -> {
      byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    answers.start();
    String url = "http://127.0.0.1:" + answers.getAddress().getPort() + CHECK;
    String newer = "[VERSION_AVAILABLE]=1.0.1[DOWNLOAD_URL]";
    String link = "http://127.0.0.1/game.apk";
    int wifi = ConnectivityManager.TYPE_WIFI;
    int mobile = ConnectivityManager.TYPE_MOBILE;
    // answer, Wi-Fi only, network, stored status; status and link after the check
    Object[][] cases = {
        {"0", true, wifi, 4, 0, ""},
        {"Error: unknown key", true, wifi, 4, 0, ""},
        {"[VERSION_AVAILABLE]=0.9.9[DOWNLOAD_URL]" + link, true, wifi, 4, 0, ""},
        {newer, true, wifi, 4, 0, ""},
        {newer + link, true, mobile, 4, 0, ""},
        {newer + link, true, wifi, 3, 2, link},
        {newer + link, true, wifi, 4, 1, link},
        {newer + link, false, mobile, 4, 1, link}};
    try {
      for (Object[] c : cases) {
        answer.set((String) c[0]);
        AutoUpdateConfigs.m_AUTOUPDATE_WIFI_ONLY = (Boolean) c[1];
        setNetwork((Integer) c[2]);
        AutoUpdate.SetStatus((Integer) c[3]);
        // "old" is written before each case, so an expected "" proves the check cleared the link.
        AutoUpdate.saveDownloadLink("old");
        check(url, (String) c[5]);
        assertEquals(c[0] + " " + c[1] + " " + c[3], c[4], AutoUpdate.GetStatus());
      }
      // Versions compare part by part as numbers.
      shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.9.0";
      // Part by part, 10 > 9, so 1.10.0 is newer than 1.9.0 even though the string "1.10.0" sorts
      // before "1.9.0".
      answer.set("[VERSION_AVAILABLE]=1.10.0[DOWNLOAD_URL]" + link);
      check(url, link);
      assertEquals(1, AutoUpdate.GetStatus());
    } finally {
      // In finally, so the port is freed even when an assertion fails.
      answers.stop(0);
    }
  }

  @Test
  public void launchCounterCountsOnePerRunUpToFiveThenRestarts() throws Exception {
    AutoUpdateConfigs.m_AUTOUPDATE_NEW_VERSION_COUNTER = true;
    String url = offer("1.0.1");
    // The stopped server makes the first check fail, leaving no link.
    server.stop();
    check(url, "");
    AutoUpdate.SetStatus(1);
    // Later calls come within 20 s of the first, so they count without asking the server again.
    for (int count : new int[] {1, 2, 3, 4, 5, 0, 1}) {
      AutoUpdate.CheckVersionUpdateStatus(url);
      assertEquals(count, UtilsWrapper.getPreferenceInt("PREFERENCE_KEY_GAME_LAUNCHES", -1, "AUTOUPDATE"));
      assertEquals(count == 0 ? 1 : 0, AutoUpdate.GetStatus());
      // Clearing the flag makes the next call count as a new run.
      AutoUpdate.CheckLaunchCouter = false;
    }
  }

  private static String progress(Dialog dialog) {
    return ((TextView) dialog.findViewById(R.id.tv_downloading_dialog_progresstext)).getText().toString();
  }

  /** Starts a download held by isPausing after its first bytes, as when the dialog loses focus. */
  private AlertDialog backDuringDownload() throws InterruptedException {
    // isPausing holds the download after its first bytes, so the back key arrives mid-download.
    ApkInstaller.isPausing = true;
    AutoUpdate.StartUpdateGame("");
    await("the download", () -> AutoUpdate.isDownloading() && ShadowDialog.getLatestDialog() instanceof DownloadingDialog
        && progress(ShadowDialog.getLatestDialog()).length() > 0);
    // A file shorter than the APK confirms the download is still partway.
    assertTrue(downloaded.length() < apkBytes.length);
    // The back key opens the confirmation AlertDialog, and idling shows it.
    ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void backAsksThenYesCancelsOrEndsTheGameAndNoGoesOn() throws Exception {
    check(offer("1.0.1"), fileLink());
    // The user leaves and opens the game again in the same process: the download runs in the new one.
    game.pause().stop().destroy();
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    AlertDialog question = backDuringDownload();
    assertEquals(activity.getString(R.string.string_autoupdate_confirmation_cancel), shadowOf(question).getTitle());
    // The neutral button answers yes. With status 1 it cancels: the partial file is deleted, no
    // install starts, and the process lives.
    question.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    await("the cancel", () -> !downloaded.exists() && !AutoUpdate.isDownloading());
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));

    // With status 2 the question asks to exit, and yes deletes the file and kills the process,
    // which ShadowProcess records.
    AutoUpdate.SetStatus(2);
    question = backDuringDownload();
    assertEquals(activity.getString(R.string.string_autoupdate_confirmation_exit), shadowOf(question).getTitle());
    question.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    await("the exit", () -> !downloaded.exists() && ShadowProcess.wasKilled(Process.myPid()));

    // The negative button answers no: the download goes on to the full file and the install
    // intent.
    backDuringDownload().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    await("the install", activity::isFinishing);
    assertArrayEquals(apkBytes, Files.readAllBytes(downloaded.toPath()));
    assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
  }
}
