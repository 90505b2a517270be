/*
 * Checks a server for a newer build of the app, stores the outcome as a status tied to the
 * installed version in the "AUTOUPDATE" preferences, and later downloads and installs the update.
 * CheckVersionUpdateStatus clears any old download file and updates a launch counter. On a
 * background thread it then fills device and SIM values into a URL template, POSTs it, reads the
 * VERSION_AVAILABLE and DOWNLOAD_URL markers from the reply, and saves a status and a download
 * link. StartUpdateGame uses that saved link when its own argument is empty and passes it to
 * ApkInstaller, whose callbacks here finish the activity or exit depending on the stored status.
 * All state is static and shared between threads, so a context and an activity must be set, or be
 * obtainable through SUtils, before these calls run.
 */
package com.solsatra.android2d.AutoUpdate;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.buongiorno.sharedatalib.R;
import com.buongiorno.wrapper.util.Utils;
import com.solsatra.android.GAND.GloftDK23.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftDK23.MainActivity;
import com.solsatra.android.GAND.GloftDK23.UtilsWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Auto update main class
 * 
 */
public class AutoUpdate {

    /**
     * Set true by DownloadingDialog.show and false by its cancel and dismiss and by the
     * install-cancel callback below; isDownloading reports it.
     */
    public static boolean m_isOpening = false;

    /**
     * Telephony values are read by InitDeviceValues only while still null, so each is fetched once
     * and reused by every later check in the process.
     */
    private static String networkOperator = null;
    private static String networkOperatorName = null;
    private static String simOperator = null;
    private static String simOperatorName = null;
    private static String networkCountryIso = null;
    private static String simCountryIso = null;
    private static boolean isRoaming = false;

    /**
     * Holds the link parsed from the last server reply, or "" whenever the check did not end in an
     * update; it is also persisted through saveDownloadLink.
     */
    private static String DownloadLink = "";
    /**
     * Start time in milliseconds of the last network check; calls within 20 seconds of it are
     * skipped, and ResetCheckVersionUpdateStatus sets it back to 0 so the next call goes through.
     */
    private static long currentTime = 0;

    /**
     * Set true when the background check ends, whether it succeeded or threw, so that pollers of
     * GetCheckVersionUpdateStatus always see the check end.
     */
    public static boolean isCheckVersionUpdateStatusFinished = false;
    /**
     * Makes the launch counter go up at most once per process, even if CheckVersionUpdateStatus
     * runs several times.
     */
    public static boolean CheckLaunchCouter = false;

    private static Context mContext;

    private static Activity m_Activity = null;

    /**
     * Result of the last check, shared across threads; every branch of a finished check reassigns
     * it before setStatusUpdate stores it.
     */
    private static int iStatus = -6;

    /**
     * Passes the saved context on to UtilsWrapper only when UtilsWrapper has none yet, so an
     * existing context there is kept.
     */
    public AutoUpdate() {
        if (UtilsWrapper.getContext() == null) {
            UtilsWrapper.setContext(mContext);
        }
    }

    /**
     * Init Autoupdate module in Solsatra SDK
     */
    public static void Init() {

    }

    /**
     * start the game download.
     * 
     * @param gameUrlPath
     */
    public static void StartUpdateGame(final String gameUrlPath) {
        // The install work runs on a new thread rather than on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApkInstaller install = new ApkInstaller(getActivity(), true);
                String url = gameUrlPath;
                // An argument that is null, empty, blank or the literal "null" falls back to the
                // link saved by the last version check.
                if (isInfoInvalid(url)) {
                    url = LoadDownloadLink();
                }
                url = url.substring(Math.max(url.indexOf("http"), 0));
                install.InstallApp(url, new ApkInstaller.ApkInstallerListener() {

                    @Override
                    public void onSuccess(String apkFileLocation) {
                        // After a successful install with stored status 2, 3 or 5, the app closes:
                        // on Android 9 and later MainActivity is finished, and on older releases
                        // the process exits. Any other status only finishes the current activity.
                        if ((GetStatus() == 2)
                                || (GetStatus() == 3)
                                || (GetStatus() == 5)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                MainActivity.getActivityContext().finish();
                            } else {
                                Utils.exit(0);
                            }
                        } else {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled install clears the downloading flag, and the process exits
                        // only for statuses 2, 3 or 5; otherwise the app keeps running.
                        m_isOpening = false;
                        if ((GetStatus() == 2)
                                || (GetStatus() == 3)
                                || (GetStatus() == 5))
                            Utils.exit(0);
                    }
                });
            }
        }).start();
    }

    /**
     * Check this game is demo
     * 
     * @return
     */
    public static boolean isDemoGame() {
        // True whenever the launching intent carries an IS_DEMO extra, whatever its value.
        return getActivity().getIntent().hasExtra("IS_DEMO");
    }

    /**
     * 
     * set font size of game title in downloading dialog
     * 
     * @param value
     */
    public static void setDownloadDialogTitleFontSize(float value) {
        AutoUpdateConfigs.Font_Title_Download_Dialog_Size = value;
    }

    /**
     * The match ignores case, so "cn" and "CN" both map to ZH; any other code is stored as given.
     * The language must not be null.
     */
    public static void SetGameLanguage(String language) {
        if (language.equalsIgnoreCase("CN")) {
            ApkInstaller.Game_Language = "ZH";
        } else if (language.equalsIgnoreCase("ES_LATAM")) {
            ApkInstaller.Game_Language = "EC";
        } else {
            ApkInstaller.Game_Language = language;
        }
    }

    public static boolean isDownloading() {
        return m_isOpening;
    }

    /**
     * get the game_url form manifest and start the update process.
     */
    public static void CheckVersionUpdateStatus() {
        // The URL template comes from the app property URL-UPDATE and may hold the placeholders
        // that the overload replaces.
        String gameUrlPath = UtilsWrapper.getAppProperty("URL-UPDATE"); //$NON-NLS-1$
        CheckVersionUpdateStatus(gameUrlPath);

    }

    /**
     * The file name the update is downloaded under.
     */
    static String getDownloadFileName() {

        // Example: app name "My Game: 2" loses its spaces to give "MyGame:2", becomes
        // "MyGame:2.apk", then "MyGame_2.apk" once the colon is replaced, and finally
        // "MyGame_2.bin".
        String downloadFileName = (getActivity().getString(R.string.app_name))
                .replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$

        downloadFileName += ".apk"; //$NON-NLS-1$

        downloadFileName = downloadFileName.replaceAll("[^a-zA-Z0-9.-]", "_"); //$NON-NLS-1$

        downloadFileName = downloadFileName.replaceAll(".apk", ".bin"); //$NON-NLS-1$ //$NON-NLS-2$

        return downloadFileName;
    }

    /**
     * start the update process.
     * 
     * @param gameUrlPath
     */
    public static void CheckVersionUpdateStatus(final String gameUrlPath) {

        String downloadFileName = getDownloadFileName();

        // The base path is the "sdCard" location from ExternalStorage or a fixed fallback,
        // followed by the app's own Android/data folder.
        File f = ExternalStorage.getAllStorageLocations().get("sdCard"); //$NON-NLS-1$
        if (f != null)
            ApkInstallerConfigs.CONS_STORE_DOWNLOAD_PATH = f.getPath();
        else
            ApkInstallerConfigs.CONS_STORE_DOWNLOAD_PATH = "/storage/sdcard0"; //$NON-NLS-1$

        ApkInstallerConfigs.CONS_STORE_DOWNLOAD_PATH += "/Android/data/"
                + SUtils.getApplicationContext().getPackageName() + "/files/download/"; //$NON-NLS-1$ //$NON-NLS-2$

        // Above API 22, the path built above is replaced entirely by the app's external files
        // directory plus "/download/".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ApkInstallerConfigs.CONS_STORE_DOWNLOAD_PATH = UtilsWrapper.getContext().getExternalFilesDir(null) + ""; //$NON-NLS-1$
            ApkInstallerConfigs.CONS_STORE_DOWNLOAD_PATH += "/download/"; //$NON-NLS-1$
        }

        // A leftover file from an earlier download is deleted on every call, even when the
        // throttle below then skips the network check.
        File oldDownload = new File(ApkInstallerConfigs.CONS_STORE_DOWNLOAD_PATH + downloadFileName);
        if (oldDownload.exists())
            Utils.fileDelete(oldDownload);

        // The counter is updated before the throttle, so the stored count is rewritten on every
        // call.
        updateLaunchCounter(UtilsWrapper.getPreferenceInt("PREFERENCE_KEY_GAME_LAUNCHES", 0, "AUTOUPDATE"));

        // A second call within 20,000 ms of the last started check returns here without a request
        // and leaves the finished flag as it was.
        if (System.currentTimeMillis() - currentTime < 20000L)
            return;
        currentTime = System.currentTimeMillis();

        new Thread(new Runnable() {

            public void run() {
                String versionInfo;
                try {

                    HttpURLConnection con = null;
                    InputStream is = null;

                    String ServerLastVersion = "";

                    String LastVersion = SUtils.getVersionInstalled();
                    
                    String SerialKey = UtilsWrapper.getSerialKey();

                    String strUrl = gameUrlPath.replace("SERIALKEY", SerialKey);

                    String strResult = "";

                    // Must run before the replacements below, because they read the fields it
                    // fills.
                    InitDeviceValues();

                    // Each longer token is replaced before the shorter one it contains. If
                    // NETWORK_OPERATOR went first, it would also match inside
                    // NETWORK_OPERATOR_NAME and leave "_NAME" after the operator code; the same
                    // holds for the SIM tokens.
                    strUrl = strUrl.replace("NETWORK_COUNTRY_ISO", networkCountryIso);
                    strUrl = strUrl.replace("NETWORK_OPERATOR_NAME", networkOperatorName);
                    strUrl = strUrl.replace("NETWORK_OPERATOR", networkOperator);

                    strUrl = strUrl.replace("SIM_COUNTRY_ISO", simCountryIso);
                    strUrl = strUrl.replace("SIM_OPERATOR_NAME", simOperatorName);
                    strUrl = strUrl.replace("SIM_OPERATOR", simOperator);
                    // Roaming is written as the text "true" or "false".
                    strUrl = strUrl.replace("IS_NETWORK_ROAMING", "" + isRoaming);

                    // Only spaces are percent-encoded; every other character goes into the URL
                    // unchanged.
                    strUrl = strUrl.replaceAll(" ", "%20");

                    URL url = new URL(strUrl);

                    con = (HttpURLConnection) url.openConnection();

                    // The request is a POST with no body, and connecting and reading each time out
                    // after 15 seconds, raising the SocketTimeoutException caught below.
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(15000);
                    con.setReadTimeout(15000);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); //$NON-NLS-1$
                    con.connect();

                    int HttpResult = con.getResponseCode();

                    // Any response other than 200 leaves strResult empty. An empty reply skips the
                    // first branch below, contains no "http" and so ends as status -1.
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        is = con.getInputStream();
                        strResult = convertStreamToString(is);
                    }
                    con.disconnect();

                    versionInfo = strResult;

                    int iStartVersionIndex = versionInfo.indexOf("[VERSION_AVAILABLE]=") + 20; //$NON-NLS-1$
                    int iEndVersionIndex = versionInfo.indexOf("[DOWNLOAD_URL]"); //$NON-NLS-1$

                    ServerLastVersion = ""; //$NON-NLS-1$ 

                    if (iStartVersionIndex >= 20 && iEndVersionIndex > -1) {
                        ServerLastVersion = versionInfo.substring(iStartVersionIndex, iEndVersionIndex);

                    }

                    // Status 0 with no link when the reply is "0", contains "Error", or names a
                    // version that is not newer than the installed one according to
                    // compareVersions.
                    if ((versionInfo.equals("0"))
                            || (versionInfo.contains("Error"))
                            || (ServerLastVersion != ""
                                    && compareVersions(ServerLastVersion, LastVersion) <= 0)) {
                        iStatus = 0;
                        DownloadLink = "";
                    } else {
                        if (versionInfo.indexOf("http") >= 0) {

                            DownloadLink = versionInfo.substring(versionInfo.indexOf("http"));

                            // Without Wi-Fi-only, any network will do.
                            if (!AutoUpdateConfigs.m_AUTOUPDATE_WIFI_ONLY || IsConnectedWifi()) {
                                // The status is 1, or 2 when the previously stored status is 3 or
                                // above but not 4; GetStatus is read again here before the new
                                // value is saved.
                                iStatus = 1;
                                if (GetStatus() >= 3
                                        && GetStatus() != 4) {
                                    iStatus = 2;
                                }
                            } else {
                                // Wi-Fi-only mode without Wi-Fi gives -1 and no link, even though
                                // an update exists.
                                iStatus = -1;
                                DownloadLink = "";
                            }

                        } else {
                            iStatus = -1;
                            DownloadLink = "";
                        }
                    }

                    // setStatusUpdate stores negative values as 0, so a -1 is persisted as 0; both
                    // the status and the link are keyed by the installed version.
                    setStatusUpdate(iStatus);
                    saveDownloadLink(DownloadLink);
                    isCheckVersionUpdateStatusFinished = true;

                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                } catch (SocketTimeoutException e2) {
                    e2.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isCheckVersionUpdateStatusFinished = true;
            }
        }).start();
    }

    /**
     * 
     * check check Version Update Status is finished.
     * 
     * @return : true if check Version processing is finished otherwise false.
     */
    public static boolean GetCheckVersionUpdateStatus() {
        return isCheckVersionUpdateStatusFinished;
    }

    /**
     * reset Check Version Stratus.
     */
    public static void ResetCheckVersionUpdateStatus() {
        currentTime = 0;
        isCheckVersionUpdateStatusFinished = false;
    }

    /**
     * Reads the context set through setContext; with none set, the resulting exception is caught
     * and the method reports false.
     */
    public static boolean IsConnectedWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }

            if (networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
            else
                return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Save context
     * 
     * @param context
     *            Context
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Get context
     * 
     * @return Context
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Logging hook; output is disabled.
     * 
     * @param object
     *            Object
     */
    public static void log(final Object object) {
        // Non-null objects are ignored too, so the method has no effect.
        if (object == null) {
            return;
        }
    }

    /**
     * Lines are appended without separators, so a reply of "a" and "b" on two lines becomes "ab";
     * a null stream gives "". The stream is closed in every case.
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8")); //$NON-NLS-1$
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A partial answer is not returned as a whole one.
                throw ex;
            } finally {
                is.close();
            }
            return sb.toString();
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Compares dotted versions part by part, numbers by value, so 1.10.0 is above 1.9.0.
     */
    static int compareVersions(String version, String other) {
        // Numeric parts are compared as longs and other parts as strings, so "1.10.0" vs "1.9.0"
        // is decided by 10 > 9. When one version is a prefix of the other, the longer one is
        // greater: "1.2" is below "1.2.0". A digit run too long for a long makes parseLong throw.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < parts.length && i < otherParts.length; i++) {
            int result = parts[i].matches("\\d+") && otherParts[i].matches("\\d+")
                    ? Long.compare(Long.parseLong(parts[i]), Long.parseLong(otherParts[i]))
                    : parts[i].compareTo(otherParts[i]);
            if (result != 0)
                return result;
        }
        return parts.length - otherParts.length;
    }

    static boolean isInfoInvalid(String str) {
        // True for null, for the literal text "null", and for strings that are empty or only
        // whitespace.
        return (str == null) || (str.length() == 0) || (str.equals("null")) || (str.trim().length() == 0);
    }

    public static void saveDownloadLink(String downloadLink) {
        // The key includes the installed version, so after an update the link saved for the old
        // version is no longer found.
        UtilsWrapper.setPreference(
                "PREFERENCE_DOWNLOAD_LINK"
                        + SUtils.getVersionInstalled(),
                downloadLink, "AUTOUPDATE");
    }

    public static String LoadDownloadLink() {
        String downloadLink = UtilsWrapper.getPreferenceString(
                "PREFERENCE_DOWNLOAD_LINK"
                        + SUtils.getVersionInstalled(), null,
                "AUTOUPDATE");
        // A link that was never saved is returned as "".
        if (downloadLink == null)
            downloadLink = "";
        return downloadLink;
    }

    /**
     * Sends a request only to read Content-Length, and stores -1 when the length is unknown or the
     * connection fails.
     */
    public static void saveDownloadSize(String downloadLink) {
        int iSizeDownload = -1;
        try {
            URL url = new URL(downloadLink);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); //$NON-NLS-1$
            con.connect();

            iSizeDownload = con.getContentLength();
            con.disconnect();

        } catch (IOException e1) {
        }

        UtilsWrapper.setPreference(
                "PREFERENCE_DOWNLOAD_SIZE",
                iSizeDownload, "AUTOUPDATE");
    }

    public static int loadDownloadSize() {
        // Returns 0 when no size has been saved.
        return UtilsWrapper.getPreferenceInt(
                "PREFERENCE_DOWNLOAD_SIZE",
                0, "AUTOUPDATE");
    }

    public static void setStatusUpdate(int nStatus) {
        String gameVersion = SUtils.getVersionInstalled();
        int nRes = nStatus;
        // Negative statuses are stored as 0, unlike SetStatus, which stores the value as given.
        if (nStatus < 0)
            nRes = 0;
        UtilsWrapper
                .setPreference("PREFERENCE_UPATE_STATUS_" + gameVersion, nRes,
                        "AUTOUPDATE");
    }

    /**
     * Set status update.
     * 
     * @param nStatus
     *            status value
     */
    public static void SetStatus(int nStatus) {
        // Makes sure UtilsWrapper has a context before writing to the preferences.
        if (UtilsWrapper.getContext() == null) {
            UtilsWrapper.setContext(SUtils.getApplicationContext());
        }
        UtilsWrapper
                .setPreference("PREFERENCE_UPATE_STATUS_" + SUtils.getVersionInstalled(), nStatus,
                        "AUTOUPDATE");

    }

    /**
     * Get status update. With the launch counter enabled, statuses 1 and 4 are
     * only reported while the launch counter is 0.
     * 
     * @return stored status
     */
    public static int GetStatus() {

        String versionInstalled = SUtils.getVersionInstalled();

        int storedStatus = UtilsWrapper.getPreferenceInt(
                "PREFERENCE_UPATE_STATUS_" + versionInstalled, 0,
                "AUTOUPDATE");

        // Status 3 is always returned unchanged, whatever the counter setting.
        if (storedStatus == 3) {
            return 3;
        } else {

            int value = UtilsWrapper.getPreferenceInt(
                    "PREFERENCE_UPATE_STATUS_" + versionInstalled, 0,
                    "AUTOUPDATE");

            int nNumberOfLaunches = UtilsWrapper.getPreferenceInt(
                    "PREFERENCE_KEY_GAME_LAUNCHES", 0,
                    "AUTOUPDATE");

            // Example with the counter option on: a stored 1 with a launch count of 2 reads as 0,
            // and the same 1 with a count of 0 reads as 1; other values pass through unchanged.
            if (AutoUpdateConfigs.m_AUTOUPDATE_NEW_VERSION_COUNTER) {
                if ((value == 1)
                        || (value == 4)) {
                    if (nNumberOfLaunches == 0) {
                        if (value == 1) {
                            return 1;
                        } else {
                            return 4;
                        }
                    } else {
                        return 0;
                    }
                }
            }
            return value;
        }

    }

    public static void setActivity(Activity activity) {
        m_Activity = activity;
    }

    /**
     * The activity is fetched from SUtils on first use and cached; a later setActivity replaces
     * it.
     */
    public static Activity getActivity() {
        if (m_Activity != null) {
            return m_Activity;
        } else {
            m_Activity = SUtils.getActivity();
            return m_Activity;
        }
    }

    /**
     * Needs a context in UtilsWrapper, since it reads TelephonyManager from there.
     */
    public static void InitDeviceValues() {

        TelephonyManager tm = (TelephonyManager) UtilsWrapper.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        String simErrorState = "SIM_ERROR_UNKNOWN";

        // The SIM state gives the label used for blank operator values, for example "SIM_ABSENT"
        // when no SIM is present.
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                simErrorState = "SIM_ABSENT";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                simErrorState = "SIM_PIN_REQUIRED";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                simErrorState = "SIM_PUK_REQUIRED";
                break;
            case TelephonyManager.SIM_STATE_READY:
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                break;
            default:
                break;
        }

        if (networkOperator == null) {
            networkOperator = tm.getNetworkOperator();
        }

        // Blank operator codes and names are replaced with that label, so the URL never gets an
        // empty operator field.
        if (networkOperator.trim().length() == 0) {
            networkOperator = simErrorState;
        }

        if (networkOperatorName == null) {
            networkOperatorName = tm.getNetworkOperatorName();
        }

        if (networkOperatorName.trim().length() == 0) {
            networkOperatorName = simErrorState;
        }

        if (simOperator == null) {
            simOperator = tm.getSimOperator();
        }

        if (simOperator.trim().length() == 0) {
            simOperator = simErrorState;
        }

        if (simOperatorName == null) {
            simOperatorName = tm.getSimOperatorName();
        }

        if (simOperatorName.trim().length() == 0) {
            simOperatorName = simErrorState;
        }

        // Country codes get no replacement, so a blank code fills its placeholder with an empty
        // string.
        if (networkCountryIso == null) {
            networkCountryIso = tm.getNetworkCountryIso();
        }

        if (simCountryIso == null) {
            simCountryIso = tm.getSimCountryIso();
        }

        // Unlike the fields above, roaming is read again on every call.
        isRoaming = tm.isNetworkRoaming();

    }

    /**
     * With the option on, the stored count rises by one per process from 0 to 5 and is then
     * written back as 0, so it cycles through six values. Example: a stored 4 becomes 5, and on
     * the next launch 5 becomes 0. With the option off, 0 is always written. GetStatus compares
     * this count with 0.
     */
    static void updateLaunchCounter(int nNumberOfLaunches) {

        if (AutoUpdateConfigs.m_AUTOUPDATE_NEW_VERSION_COUNTER) {
            if (nNumberOfLaunches < 5) {
                if (!CheckLaunchCouter) {
                    CheckLaunchCouter = true;
                    nNumberOfLaunches++;
                }

                UtilsWrapper.setPreference("PREFERENCE_KEY_GAME_LAUNCHES",
                        nNumberOfLaunches,
                        "AUTOUPDATE");
            } else {
                UtilsWrapper.setPreference("PREFERENCE_KEY_GAME_LAUNCHES",
                        0,
                        "AUTOUPDATE");
            }
        } else {
            UtilsWrapper.setPreference("PREFERENCE_KEY_GAME_LAUNCHES",
                    0,
                    "AUTOUPDATE");
        }
    }

}
