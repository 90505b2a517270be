/*
 * Static helpers shared by the game's Android code: they resolve game properties from a decrypted
 * raw content resource or from string resources, decode an injected encrypted value into store
 * codes, gather device identifiers and locale data, keep age, gender and first-launch country
 * encrypted in preferences or a shared store, drive runtime permission requests and build
 * legal-document redirect URLs. All state lives in static fields, so the parsed property table,
 * the decrypted content lines, cached identifiers and permission flags last for the process and
 * are shared by every caller. Two contexts are in play: mContext, set through setContext and
 * dereferenced directly by several methods, and the application context from SUtils that
 * getContext returns. setContext should therefore be called with an Activity before the methods
 * that use mContext. The URL builders read their properties through getAppProperty, which loads
 * the content resource on first use.
 */
package com.solsatra.android.GAND.GloftDK23;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.util.Utils;
import com.solsatra.android.GAND.GloftDK23.GLUtils.DefReader;
import com.solsatra.android.GAND.GloftDK23.GLUtils.Device;
import com.solsatra.android.GAND.GloftDK23.GLUtils.SUtils;

import dalvik.system.PathClassLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class UtilsWrapper
{
	/**
	 * When true, getAppProperty answers from the decrypted content resource loaded into
	 * GameServices. When this and m_use_metainf_services are both false, it falls back to Android
	 * string resources.
	 */
	public static boolean m_jad_content_move_to_res_raw_content_txt = true;
	/**
	 * Property table mapping each name to the text after its first colon. LoadServices fills it
	 * through parseJadProperty, and nothing here clears it, so later loads are skipped for as long
	 * as it holds any entry.
	 */
	public static Hashtable GameServices = new Hashtable();
	/**
	 * Set only by setContext. getSimCountry, HasSim, setGameLanguage, getDeviceLanguage,
	 * getDeviceLocale, getDeviceCountry and CheckInjectedValues read it directly, and
	 * CheckInjectedValues casts it to Activity.
	 */
	private static Context mContext = null;
	public static boolean m_use_metainf_services = false;

	/**
	 * Key handed to DefReader.getPlainDef when SetValuesNIH decodes the injected value.
	 */
	public static String m_STR_GGC_GAME_CODE = "AGMP";
	/**
	 * The Dynamic fields stay null until SetValuesNIH parses the injected value. Their getters
	 * treat null as not loaded and retry the load on every call.
	 */
	public static String DynamicDemoCode;
	public static String DynamicProdictID;
	public static String DynamicGGICode;
	public static String DynamicPlatformID;

	/**
	 * Filled by getHDIDFV. An empty string means the identifier has not been resolved yet.
	 */
	protected static String HDIDFV = "";
	protected static String HDIDFVVersion = "";

	public static String userAgent = null;
	/**
	 * "-1" marks an unset age. The link builders add user_age and gender only when the value
	 * differs from it.
	 */
	public static String userAge = "-1";
	public static String userGender = "";

	/**
	 * Overwritten by every getAgeGate and getGenderGate call. These are scratch copies rather than
	 * caches, because each call reads storage again.
	 */
	protected static String AgeGate = "";
	protected static String GenderGate = "";
	public static String m_marketingSite = "";

	protected static String CountryOfFirstLaunch = "";
	/**
	 * Lines of the decrypted content resource. The field stays null until DecryptValuesContent
	 * runs.
	 */
	public static String valuesContent[];
	/**
	 * Key passed to DefReader.getPlainDef in DecryptValuesContent.
	 */
	public static String staticKey = "STATIC_KEY_PLACEHOLDER";

	/**
	 * A position in this array is the stored game language index. setGameLanguage falls back to
	 * index 0 for unknown codes.
	 */
	public static final String[] GAME_LANGUAGES = {
		"EN", "DE", "FR", "IT", "SP", "BR", "PT", "JP", "CN", "KR", "RU", "TR", "PL", "CZ", "NL", "TH", "VI", "AR",
	"ID", "ZT", "SC", "ZH", "ES_LATAM"};

	public static int s_iGameLanguage = 0;

	/**
	 * updateStatusListPermission refreshes these flags and getListPermissionRealRequest clears
	 * them per permission. Below API 23 they are all forced to true.
	 */
	public static boolean hasPermisionPhone = false;
	public static boolean hasPermisionLocation = false;
	public static boolean hasPermisionStorage = false;
	public static boolean hasPermisionReadStorage = false;
	public static boolean hasPermisionSMS = false;
	public static boolean hasPermisionReadSMS = false;
	public static boolean hasPermisionReceiveSMS = false;
	public static boolean hasPermisionAccount = false;
	public static boolean hasPermisionCamera = false;

	/**
	 * A zero value makes canRequestPermissionContinue test that permission against its stored
	 * never-ask-again marker. Any other value skips that test.
	 */
	public static int STATUS_REQUIRE_HAVE_PHONE = 0;
	public static int STATUS_REQUIRE_HAVE_STORAGE = 0;
	public static int STATUS_REQUIRE_HAVE_READ_STORAGE = 0;
	public static int STATUS_REQUIRE_HAVE_SMS = 0;
	public static int STATUS_REQUIRE_HAVE_READ_SMS = 0;
	public static int STATUS_REQUIRE_HAVE_RECEIVE_SMS = 0;
	public static int STATUS_REQUIRE_HAVE_LOCATION = 0;
	public static int STATUS_REQUIRE_HAVE_ACCOUNT = 0;
	public static int STATUS_REQUIRE_HAVE_CAMERA = 0;

	/**
	 * Raised by checkAndRequestPermission just before it opens the permission screen. That method
	 * then keeps waiting until other code sets this back to false.
	 */
	public static boolean showingPopUpPermission = false;
	/**
	 * True when the most recent request list held both READ_PHONE_STATE and SEND_SMS.
	 */
	public static boolean requestSMSAndPhoneParallel = false;

	public static void setContext(final Context context)
	{
		mContext = context;
	}

	/**
	 * Starts at -1. getGoogleAdIdStatus reports 0 only when this is exactly 0.
	 */
	public static int GoogleAdIdStatus = -1;

	/**
	 * The body is empty, so every Log call in this class builds its tag and message and then
	 * discards them.
	 */
	public static void Log(final String tag, final String strLog)
	{
	}

	public static void Log(final String strLog)
	{
		Log("", strLog);
	}

	/**
	 * Unlike mContext, this always goes through SUtils, so the preference and resource helpers
	 * work even if setContext was never called.
	 */
	public static Context getContext()
	{
		return SUtils.getApplicationContext();
	}

	public static Activity getActivity() {
		return SUtils.getActivity();
	}

	/**
	 * Uses the first Activity it finds, mContext first and then MainActivity.m_sInstance. It
	 * returns an empty string, not null, when neither is an Activity.
	 */
	public static String getAppProperty(final String s)
	{
		if (mContext != null
				&& mContext instanceof Activity)
		{
			return getAppProperty(mContext, s);
		}
		else if (MainActivity.m_sInstance != null
				&& MainActivity.m_sInstance instanceof Activity)
		{
			return getAppProperty(MainActivity.m_sInstance, s);
		}
		return "";
	}

	/**
	 * Returns null in these cases: object is not an Activity, attr is blank, or the key is absent.
	 * Exceptions are swallowed, and the method then returns whatever temp held at that moment.
	 */
	public static String getAppProperty(final Object object, final String attr)
	{
		String temp = null;

		try
		{
			if (object instanceof Activity)
			{
				final Activity game = (Activity) object;

				if (attr != null && attr.trim().length() != 0)
				{
					// This key never reaches the table. It answers with getUserCountryInfo
					// upper-cased, so "fr" becomes "FR".
					if (attr.compareTo("microedition.locale.usercountry") == 0)
					{
						temp = getUserCountryInfo();
						return temp.toUpperCase();
					}
					else
					{
						String key = attr;
						if (m_use_metainf_services || m_jad_content_move_to_res_raw_content_txt)
						{
							// LoadServices does not read the file name it is given and returns at
							// once while GameServices has entries. The content resource is
							// therefore decrypted and parsed at most once, provided it yields at
							// least one property.
							if (m_jad_content_move_to_res_raw_content_txt) LoadServices(game, "res/raw/content.bin");
							if (m_use_metainf_services) LoadServices(game, "META-INF/services/Game");

							if (GameServices.containsKey(key))
							{
								temp = (String) GameServices.get(key);

								if (temp != null && temp.trim().length() > 0)
								{
									// Placeholders are expanded on every read. The IGP code comes
									// from a recursive lookup, which ends only if the
									// GAME-IGP-CODE value does not contain this placeholder
									// itself.
									if (temp.contains("XXXX_GAME_IGP_CODE"))
									{
										String gameIGPCODE = getAppProperty(game, "GAME-IGP-CODE");
										if (gameIGPCODE != null && gameIGPCODE.trim().length() > 0) temp = temp.replace("XXXX_GAME_IGP_CODE", gameIGPCODE);
									}
									// For example, a stored "x_XXXX_VERSION" with versionName
									// "1.2.3" is returned as "x_1.2.3". A blank version leaves the
									// placeholder in place.
									if (temp.contains("XXXX_VERSION"))
									{
										String gameVersion = getVersionGame();
										if (gameVersion != null && gameVersion.trim().length() > 0) temp = temp.replace("XXXX_VERSION", gameVersion);
									}
								}

								Log("getAppProperty", key + ": " + temp);

								return temp;
							}
						}
						else
						{
							// Resource names cannot contain dashes, so "GAME-SHOP" is looked up as
							// the string resource GAME_SHOP. getIdentifier returns 0 when no such
							// resource exists, which gives null.
							key = key.replace("-", "_");

							final int id = game.getResources().getIdentifier(key, "string", game.getPackageName());
							if (id == 0)
							{
								return null;
							}
							temp = game.getResources().getString(id);
						}
					}
				}
			}

		}
		catch (Exception ex)
		{
			// C'est ok
		}

		return temp;
	}

	/**
	 * Reads the raw content resource, decodes it with staticKey and splits it into lines. The
	 * regex consumes whole runs of CR and LF, so blank lines never become entries, but text that
	 * begins with a line break yields one empty first entry.
	 */
	public static void DecryptValuesContent() {
		String sEncryptedValuesContent = readContentFile();
		DefReader reader = DefReader.getInstance();
		String sDecryptedValuesContent = reader.getPlainDef(sEncryptedValuesContent, staticKey);
		valuesContent = sDecryptedValuesContent.split("(\\r?\\n|\\r)+");
		for (int i = 0; i < valuesContent.length; i++) {
			valuesContent[i] = valuesContent[i].replace("\n", "");
            valuesContent[i] = valuesContent[i].replace("\r", "");
		}
	}

	/**
	 * Decrypts lazily on the first call. Each call returns a fresh list, so callers may change it
	 * without touching valuesContent.
	 */
	public static ArrayList<String> getAllValuesContentFile() {
		if (valuesContent == null ) {
			DecryptValuesContent();
		}
		return new ArrayList<String>(Arrays.asList(valuesContent));
	}

	/**
	 * valuesContent must already be loaded, or this throws NullPointerException. The match is a
	 * substring test, so the first line containing strParameter anywhere wins, and "GAME-SHOP:
	 * shop" gives "shop". If the line has no ": ", indexOf returns -1 and the result is the line
	 * from its second character onward.
	 */
	public static String getValueOfParameterContentFile(String strParameter) {
		for (int i = 0; i < valuesContent.length; i++) {
			if (valuesContent[i].contains(strParameter)) {
				return valuesContent[i].substring((valuesContent[i].indexOf(": ")+2),valuesContent[i].length());
			}
		}
		return null;
	}

	/**
	 * Reads the resource byte by byte and converts it with the platform default charset. If the
	 * resource is missing, getIdentifier returns 0 and openRawResource throws a runtime exception,
	 * which the IOException handler here does not catch.
	 */
	public static String readContentFile() {
		int resId = getContext().getResources().getIdentifier("content", "raw", getContext().getPackageName());
		InputStream inputStream = getContext().getResources().openRawResource(resId);

		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		try {
			int n = inputStream.read();
			while (n != -1) {
				byteArrayOS.write(n);
				n = inputStream.read();
			}
			inputStream.close();
		}
		catch (IOException e) {
		}
		return byteArrayOS.toString();
	}

	private static void LoadServices(final Object oMIDlet, final String sFileName)
	{
		if (GameServices.size() > 0) return;

		Enumeration contentLines = null;

		try {
			// If decryption throws, contentLines stays null and the loop below fails. Its own
			// handler catches that, leaving GameServices empty, so the next lookup tries again.
			contentLines = Collections.enumeration(getAllValuesContentFile());
		}
		catch (Exception exception) {
			try {
				exception.printStackTrace();
			}
			catch (Exception ex) {
				// C'est ok
			}
		}

		try {

			while (contentLines.hasMoreElements()) {
				final String s = ((String) contentLines.nextElement()).trim();

				parseJadProperty(s);
			}
		}
		catch (Exception ex) {
			try {
				ex.printStackTrace();
			}
			catch (Exception exception2) {
				// C'est ok
			}
		}
	}

	// Loading the JAD file
	private static void parse(final URL url)
	{
		// Entries read here go into the same GameServices table through parseJadProperty. Lines
		// are read as UTF-8, one per parseLine call, until parseLine reports end of stream.
		BufferedReader in = null;
		InputStream is = null;

		try
		{
			int line = 1;

			is = url.openStream();
			in = new BufferedReader(new InputStreamReader(is, "utf-8"));

			do
			{
				line = parseLine(in, line);
			} while (line >= 0);

			if (in != null)
			{
				in.close();
			}
			if (is != null)
			{
				is.close();
			}
		}
		catch (IOException ioe)
		{
			try
			{
				if (in != null)
				{
					in.close();
				}

				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException ioe1)
			{
			}
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}

				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException ioe)
			{
			}
		}
	}

	/**
	 * Returns -1 only at end of stream. A blank line is skipped but still advances the counter,
	 * and an IOException also advances it, so reading carries on.
	 */
	private static int parseLine(final BufferedReader in, final int line)
	{
		int nextLine = -1;

		try
		{
			final String s = in.readLine();

			if (s != null)
			{
				String trimmedLine = s.trim();

				if (trimmedLine.length() != 0)
				{
					parseJadProperty(trimmedLine);
				}

				nextLine = line + 1;
			}
		}
		catch (IOException e)
		{
			nextLine = line + 1;
		}
		return nextLine;
	}

	/**
	 * Splits at the first colon only, so values may contain colons: "URL: a:b" stores key "URL"
	 * with value "a:b". A line with no colon, or one that starts with a colon, is ignored. A
	 * repeated key replaces the earlier value.
	 */
	private static void parseJadProperty(final String s)
	{
		final int colon = s.indexOf(":");

		if (colon > 0)
		{
			GameServices.put(s.substring(0, colon).trim(), s.substring(colon + 1).trim());
		}
	}

	/**
	 * These three getters share one loader, because SetValuesNIH fills all three fields together.
	 * While loading fails, the fields stay null and each call retries it.
	 */
	public static String getDynamicPlatformID() {
		if (DynamicPlatformID != null) return DynamicPlatformID;

		SetValuesNIH();
		return DynamicPlatformID;
	}

	public static String getDynamicIGPCODE() {
		if (DynamicDemoCode != null) return DynamicDemoCode;

		SetValuesNIH();
		return DynamicDemoCode;
	}

	public static String getDynamicGGICode() {
		if (DynamicGGICode != null) return DynamicGGICode;

		SetValuesNIH();
		return DynamicGGICode;
	}

	/**
	 * Decodes the injected value with m_STR_GGC_GAME_CODE. It expects at least three
	 * colon-separated parts, each carrying its payload after the first underscore. For example,
	 * "A_abc:B_123:C_7" sets the demo code to abc, the GGI code to 123 and the platform ID to 7.
	 */
	public static void SetValuesNIH()
	{
		try {
			String strInjected = CheckInjectedValues();
			String strShopInfo;
			boolean  hasDataError = false;
			if(!TextUtils.isEmpty(strInjected))
			{
				DefReader reader = DefReader.getInstance();
				String strPlainInfo = reader.getPlainDef(strInjected, m_STR_GGC_GAME_CODE);
				// Fewer than three parts, or a part with no underscore, throws here. The outer
				// catch swallows it, so no dialog appears and any field set before the failure
				// keeps its value.
				String[] arrShopInfo = strPlainInfo.split(":");

				String[] arrIGP_ID = arrShopInfo[0].split("_");		//DemoCode
				DynamicDemoCode = arrIGP_ID[1];

				String[] arrGGI_ID = arrShopInfo[1].split("_");		//GGI_CODE
				DynamicGGICode = arrGGI_ID[1];

				String[] arrPlatform_ID = arrShopInfo[2].split("_");	//Platform ID
				DynamicPlatformID = arrPlatform_ID[1];

				DynamicProdictID = getDynamicProdictID();

				strShopInfo = DynamicProdictID + ":" + DynamicGGICode + ":" +
						getAppProperty(getActivity(), "MIDlet-Version") + ":" + getAppProperty(getActivity(), "GAME-PLATFORM-ID") + ":" + getAppProperty(getActivity(), "GAME-SHOP");

				// If there is no injected data, or any of the three codes is empty, the code shows
				// a dialog whose only button ends the process. The game cannot continue without
				// these values.
				if(TextUtils.isEmpty(DynamicDemoCode) || TextUtils.isEmpty(DynamicGGICode) || TextUtils.isEmpty(DynamicPlatformID)) {
					hasDataError = true;
				}
			}
			else
			{
				hasDataError = true;
			}

			if(hasDataError)
			{
				// The dialog is built on the UI thread. If getActivity returns null, the exception
				// lands in the silent catch and no dialog is shown.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
								.setTitle("title").setMessage("message")
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											Utils.kill(android.os.Process.myPid());
										}
									});
						AlertDialog alert = builder.create();
						alert.setCanceledOnTouchOutside (false);
						alert.show();
					}
				});
			}
		} catch (Exception e){
			//Silent
		}
	}

	/**
	 * Looks in three places in order. First the stored copy in preferences file
	 * "injectedValues"+getGameName(), then the app's nih raw resource, then a pre-installed APK
	 * under /system/app with the same package name. Anything found is saved back so later launches
	 * read preferences only. Each lookup attempt, and each failure with an exception, counts one
	 * retry.
	 */
	private static String CheckInjectedValues() {
		try{
			String strInjected = UtilsWrapper.getPreferenceString("injectedValues", "", "injectedValues"+ UtilsWrapper.getGameName());

			if(TextUtils.isEmpty(strInjected)) {

				if(canCheckInjectedValues())
				{
					//If have file locally save it to shared prefs
					String strNIH = readNIH();
					if(!TextUtils.isEmpty(strNIH)) {
						UtilsWrapper.setPreference("injectedValues", strNIH, "injectedValues"+ UtilsWrapper.getGameName()); //save value too
						strInjected = strNIH;
					}
					else {
						//If not have file locally then check in system/app folder.
						String[] files = (new File("/system/app")).list();
						// Only an APK whose archive package name equals ours is opened, and its
						// nih.bin entry is read through a PathClassLoader. The scan stops at the
						// first match even if the entry is empty. A null listing or an unreadable
						// archive throws into the outer catch, which returns an empty string.
						for (int i = 0; i < files.length; i++) {
							if (files[i].endsWith(".apk")) {
								String appPreInstalledPath = "/system/app/" + files[i];
								PackageManager pm = ((Activity) mContext).getPackageManager();
								PackageInfo info = pm.getPackageArchiveInfo(appPreInstalledPath, 0);
								if (info.packageName.equals(((Activity)mContext).getPackageName())) {
									ClassLoader loader = new PathClassLoader(appPreInstalledPath, null, ClassLoader.getSystemClassLoader());
									InputStream is = loader.getResourceAsStream("res/raw/nih.bin");
									strInjected = inputStreamToString(is, "UTF-8");
									if(!TextUtils.isEmpty(strInjected)){
										UtilsWrapper.setPreference("injectedValues", strInjected, "injectedValues"+ UtilsWrapper.getGameName()); //save value too
									}
									break;
								}
							}
						}
					}
					if(TextUtils.isEmpty(strInjected)) strInjected ="";
					increaseRetryCountValues();
				}
			}
			return strInjected;
		}catch(Exception ex){
			increaseRetryCountValues();
			return "";
		}
	}

	/**
	 * Reads the retry counter from the same preferences file. Lookups are allowed while the
	 * counter is at most 100.
	 */
	public static boolean canCheckInjectedValues() {
			int retrynum = UtilsWrapper.getPreferenceInt("retryNumValues", 0, "injectedValues"+ UtilsWrapper.getGameName());
			return retrynum <= 100;
	}

	public static String readNIH() {
		int resId = getContext().getResources().getIdentifier("nih", "raw", getContext().getPackageName());
		InputStream inputStream = getContext().getResources().openRawResource(resId);

		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		try {
			int n = inputStream.read();
			while (n != -1) {
				byteArrayOS.write(n);
				n = inputStream.read();
			}
			inputStream.close();
		}
		catch (IOException e) {
		}
		return byteArrayOS.toString();
	}

	public static String getDynamicProdictID() {
		if (DynamicProdictID != null) return DynamicProdictID;

		return getAppProperty(getActivity(),"GAME-PRODUCT-ID");
	}

	private static String inputStreamToString(InputStream in, String charSet) throws IOException {
		return new String(readAllBytes(in), charSet);
	}

	private static byte[] readAllBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}

		return out.toByteArray();
	}

	/**
	 * Adds one to the stored counter but writes it back only while the new value is below 3, so
	 * the stored counter never exceeds 2.
	 */
	public static void increaseRetryCountValues(){
		int retrynum = UtilsWrapper.getPreferenceInt("retryNumValues", 0, "injectedValues"+ UtilsWrapper.getGameName())+1;
		if(retrynum < 3) {
			UtilsWrapper.setPreference("retryNumValues", retrynum, "injectedValues"+ UtilsWrapper.getGameName());
		}
	}

	/**
	 * packageName here is the name of the preferences file, not necessarily a package. The file is
	 * opened private to the app. getPreferenceString and getPreferenceBoolean use the same
	 * convention.
	 */
	public static int getPreferenceInt(final String key, final int defaultValue, final String packageName)
	{
		final SharedPreferences preferences = getContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
		return preferences.getInt(key, defaultValue);
	}

	/**
	 * Writes only String, Integer, Boolean and Long values. Any other type, null included, commits
	 * an unchanged editor. commit writes synchronously, so the caller waits until storage is
	 * updated.
	 */
	public static void setPreference(final String key, final Object value, final String packageName)
	{
		final SharedPreferences preferences = getContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();

		if (value instanceof String)
		{
			editor.putString(key, ((String) value));
		}
		else if (value instanceof Integer)
		{
			editor.putInt(key, ((Integer) value).intValue());
		}
		else if (value instanceof Boolean)
		{
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		}
		else if (value instanceof Long)
		{
			editor.putLong(key, ((Long) value).longValue());
		}
		editor.commit();
	}

	public static String getPreferenceString(final String key, final String defaultValue, final String packageName)
	{
		final SharedPreferences preferences = getContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * A package without the checked prefix is returned whole. With the prefix, the first 21
	 * characters (exactly the prefix) are removed, so a package ending in GAND.GloftDK23 yields
	 * GAND.GloftDK23. The result names the preference files used throughout this class, so
	 * changing it orphans stored data.
	 */
	public static String getGameName()
	{
		String packageName = "";
		try
		{
			packageName = getContext().getPackageName();

			if (packageName.indexOf("com.solsatra.android.") == -1)
			{
				return packageName;
			}
			// format{com.solsatra.android.GAND.GloftXXXX
			return packageName.substring(21);
		}
		catch (Exception e)
		{
		}
		return "";
	}

	/**
	 * Tries the SIM country, then the resource configuration locale, then the default locale, and
	 * returns "" if all three are empty. Both phone-type branches use the same order.
	 * MainActivity.m_sInstance must be set, or this throws before any fallback runs.
	 */
	public static String getUserCountryInfo()
	{
		Context appContext = MainActivity.m_sInstance.getApplicationContext();
		TelephonyManager telephonyManager = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE));

		String temp;

		if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
		{
			Log("getRealCountry", "From network GSM");
			try
			{
				Log("getRealCountry", "First, get from sim");
				temp = telephonyManager.getSimCountryIso();
				if (temp != null && temp.length() > 0)
				{
					return temp;
				}
			}
			catch (final Exception ex)
			{
			};

			if (appContext != null)
			{
				try
				{
					Log("getRealCountry", "Three, get from configuration of phone");
					temp = appContext.getResources().getConfiguration().locale.getCountry();
					if (temp != null && temp.length() > 0)
					{
						return temp;
					}
				}
				catch (final Exception ex)
				{
				};
			}

			try
			{
				Log("getRealCountry", "Four, get from locale of phone");
				temp = Locale.getDefault().getCountry();
				if (temp != null && temp.length() > 0)
				{
					return temp;
				}
			}
			catch (final Exception ex)
			{
			}
		}
		else
		{
			Log("getRealCountry", "From network CDMA");
			try
			{
				Log("getRealCountry", "First, get from sim");
				temp = telephonyManager.getSimCountryIso();
				if (temp != null && temp.length() > 0)
				{
					return temp;
				}
			}
			catch (final Exception ex)
			{
			};

			if (appContext != null)
			{
				try
				{
					Log("getRealCountry", "Three, get from configuration of phone");
					temp = appContext.getResources().getConfiguration().locale.getCountry();
					if (temp != null && temp.length() > 0)
					{
						return temp;
					}
				}
				catch (final Exception ex)
				{
				};
			}

			try
			{
				Log("getRealCountry", "Four, get from locale of phone");
				temp = Locale.getDefault().getCountry();
				if (temp != null && temp.length() > 0)
				{
					return temp;
				}
			}
			catch (final Exception ex)
			{
			}
		}
		return "";
	}


	/**
	 * Uses the installed package's versionName. If that lookup throws, it falls back to the
	 * Version-Push property. A null or empty result becomes "".
	 */
	public static String getVersionGame()
	{
		String versionName;
		try {
			PackageInfo pi = MainActivity.getActivityContext().getPackageManager().getPackageInfo(MainActivity.getActivityContext().getPackageName(), 0);
			Utils.filterPackageInfo(pi);
			versionName = pi.versionName;
		} catch (Exception ex) {
			versionName = getAppProperty(MainActivity.getActivityContext(), "Version-Push");
		}
		if (versionName != null && versionName.length() > 0) {
			return versionName;
		}
		return "";
	}

	/**
	 * Needs mContext. Without it the exception is swallowed and "" is returned.
	 */
	public static String getSimCountry()
	{
		try
		{
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

			final String countryIso = tm.getSimCountryIso();

			if (countryIso != null && countryIso.length() > 0)
				return countryIso;
		}
		catch (final Exception e)
		{
		}
		return "";
	}

	/**
	 * The overloads without an Activity use getActivity, and single permissions are wrapped into a
	 * one-element array.
	 */
	public static void checkAndRequestPermission(String permission)
	{
		checkAndRequestPermission(new String[] { permission }, getActivity());
	}

	public static void checkAndRequestPermission(String permission, Activity activity)
	{
		checkAndRequestPermission(new String[] { permission }, activity);
	}

	public static void checkAndRequestPermission(String[] listPermissions)
	{
		checkAndRequestPermission(listPermissions, getActivity());
	}

	/**
	 * On API 23 and later, this asks only for permissions that are missing and declared in the
	 * manifest. It asks only when no request is already showing and none of them is blocked by a
	 * never-ask-again answer. It then polls every 500 ms until showingPopUpPermission is cleared
	 * elsewhere, holding the calling thread for the whole screen; on the main thread that would
	 * stall the UI.
	 */
	public static void checkAndRequestPermission(String[] listPermissions, Activity activity)
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			// Computed from the list as given, before it is filtered.
			requestSMSAndPhoneParallel = haveSMSAndPhoneInRequest(listPermissions);

			String[] realPermissionShouldRequest = getListPermissionRealRequest(listPermissions);

			if(showingPopUpPermission == false && realPermissionShouldRequest != null && canRequestPermissionContinue(realPermissionShouldRequest))
			{
				showingPopUpPermission = true;

				Intent intent = new Intent(activity, GamePermission.class);
				intent.putExtra("permission", realPermissionShouldRequest);
				// Request code 60 identifies this permission screen when its result comes back.
				StartActivity.startActivityForResult(activity, intent, 60);

				// Block until the permission screen reports back
				while(showingPopUpPermission)
				{
					try
					{
						Thread.sleep(500);
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		else
		{
			hasPermisionPhone = true;
			hasPermisionLocation = true;
			hasPermisionStorage = true;
			hasPermisionReadStorage = true;
			hasPermisionSMS = true;
			hasPermisionReadSMS = true;
			hasPermisionReceiveSMS = true;
			hasPermisionAccount = true;
			hasPermisionCamera = true;
		}
	}

	/**
	 * Starts from all-granted and clears each flag whose permission is denied. Flags for
	 * permissions that were never requested therefore also reflect the live state.
	 */
	public static void updateStatusListPermission()
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			hasPermisionPhone = true;
			hasPermisionLocation = true;
			hasPermisionStorage = true;
			hasPermisionReadStorage = true;
			hasPermisionSMS = true;
			hasPermisionReadSMS = true;
			hasPermisionReceiveSMS = true;
			hasPermisionAccount = true;
			hasPermisionCamera = true;

			if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)
			{
				hasPermisionPhone = false;
			}

			if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)
			{
				hasPermisionLocation = false;
			}

			if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
			{
				hasPermisionStorage = false;
			}

			if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
			{
				hasPermisionReadStorage = false;
			}

			if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_DENIED)
			{
				hasPermisionSMS = false;
			}

			if (getActivity().checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_DENIED)
			{
				hasPermisionReadSMS = false;
			}

			if (getActivity().checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_DENIED)
			{
				hasPermisionReceiveSMS = false;
			}

			if (getActivity().checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED)
			{
				hasPermisionAccount = false;
			}

			if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
			{
				hasPermisionCamera = false;
			}

			Log("Permission", "hasPermisionPhone:" + hasPermisionPhone);
			Log("Permission", "hasPermisionLocation:" + hasPermisionLocation);
			Log("Permission", "hasPermisionStorage:" + hasPermisionStorage);
			Log("Permission", "hasPermisionReadStorage:" + hasPermisionReadStorage);
			Log("Permission", "hasPermisionSMS:" + hasPermisionSMS);
			Log("Permission", "hasPermisionReadSMS:" + hasPermisionReadSMS);
			Log("Permission", "hasPermisionReceiveSMS:" + hasPermisionReceiveSMS);
			Log("Permission", "hasPermisionAccount:" + hasPermisionAccount);
			Log("Permission", "hasPermisionCamera:" + hasPermisionCamera);

		}
		else
		{
			hasPermisionPhone = true;
			hasPermisionLocation = true;
			hasPermisionStorage = true;
			hasPermisionReadStorage = true;
			hasPermisionSMS = true;
			hasPermisionReadSMS = true;
			hasPermisionReceiveSMS = true;
			hasPermisionAccount = true;
			hasPermisionCamera = true;
		}
	}

	/**
	 * True only when the manifest requests this exact permission string. Lookup errors give false.
	 */
	public static boolean hasInManifest(String permissionString)
	{
		try
		{
			PackageInfo pi =  getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
			Utils.filterPackageInfo(pi);
			String permissions[] = pi.requestedPermissions;

			if (permissions != null)
			{
				for(String permission: permissions)
				{
					if (permission.equals(permissionString))
					{
						return true;
					}
				}
			}
		} catch (Exception ex) {}

		return false;
	}

	/**
	 * Keeps only permissions that are not yet granted and are declared in the manifest, clearing
	 * the matching flag for each; permissions outside the nine known ones are dropped. Returns
	 * null, not an empty array, when nothing remains or an error occurs, and
	 * checkAndRequestPermission treats null as nothing to do.
	 */
	public static String[] getListPermissionRealRequest(String[] listPermissions)
	{
		List<String> listPermissionRequest = new ArrayList<String>();
		String[] realPermission = null;

		try
		{
			for (String permission: listPermissions)
			{
				if (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
					continue;

				if (permission.equals(Manifest.permission.READ_PHONE_STATE) && hasInManifest(Manifest.permission.READ_PHONE_STATE))
				{
					listPermissionRequest.add(Manifest.permission.READ_PHONE_STATE);
					hasPermisionPhone = false;
				}

				if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasInManifest(Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					listPermissionRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					hasPermisionStorage = false;
				}

				if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && hasInManifest(Manifest.permission.READ_EXTERNAL_STORAGE))
				{
					listPermissionRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					hasPermisionReadStorage = false;
				}

				if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) && hasInManifest(Manifest.permission.ACCESS_COARSE_LOCATION))
				{
					listPermissionRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
					hasPermisionLocation = false;
				}

				if (permission.equals(Manifest.permission.SEND_SMS) && hasInManifest(Manifest.permission.SEND_SMS))
				{
					listPermissionRequest.add(Manifest.permission.SEND_SMS);
					hasPermisionSMS = false;
				}

				if (permission.equals(Manifest.permission.READ_SMS) && hasInManifest(Manifest.permission.READ_SMS))
				{
					listPermissionRequest.add(Manifest.permission.READ_SMS);
					hasPermisionReadSMS = false;
				}

				if (permission.equals(Manifest.permission.RECEIVE_SMS) && hasInManifest(Manifest.permission.RECEIVE_SMS))
				{
					listPermissionRequest.add(Manifest.permission.RECEIVE_SMS);
					hasPermisionReceiveSMS = false;
				}

				if (permission.equals(Manifest.permission.GET_ACCOUNTS) && hasInManifest(Manifest.permission.GET_ACCOUNTS))
				{
					listPermissionRequest.add(Manifest.permission.GET_ACCOUNTS);
					hasPermisionAccount = false;
				}

				if (permission.equals(Manifest.permission.CAMERA) && hasInManifest(Manifest.permission.CAMERA))
				{
					listPermissionRequest.add(Manifest.permission.CAMERA);
					hasPermisionCamera = false;
				}
			}

			if (listPermissionRequest.size() > 0)
			{
				realPermission = new String[listPermissionRequest.size()];
				realPermission = listPermissionRequest.toArray(realPermission);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return realPermission;
	}

	/**
	 * A permission blocks the request only if four things hold: it is still missing, its
	 * STATUS_REQUIRE flag is 0, the boolean game_permission_denied in a preferences file named
	 * after the permission is true, and the system no longer offers a rationale. One such
	 * permission stops the whole request. Errors leave the answer true.
	 */
	public static boolean canRequestPermissionContinue(String[] permissions)
	{
		boolean canRequest = true;
		try
		{
			if (permissions != null)
			{
				for(String permission: permissions)
				{
					if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
					{
						if ((permission.equals(Manifest.permission.READ_PHONE_STATE) && STATUS_REQUIRE_HAVE_PHONE == 0)
								|| (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && STATUS_REQUIRE_HAVE_STORAGE == 0)
								|| (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && STATUS_REQUIRE_HAVE_READ_STORAGE == 0)
								|| (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) && STATUS_REQUIRE_HAVE_LOCATION == 0)
								|| (permission.equals(Manifest.permission.SEND_SMS) && STATUS_REQUIRE_HAVE_SMS == 0)
								|| (permission.equals(Manifest.permission.READ_SMS) && STATUS_REQUIRE_HAVE_READ_SMS == 0)
								|| (permission.equals(Manifest.permission.RECEIVE_SMS) && STATUS_REQUIRE_HAVE_RECEIVE_SMS == 0)
								|| (permission.equals(Manifest.permission.GET_ACCOUNTS) && STATUS_REQUIRE_HAVE_ACCOUNT == 0)
								|| (permission.equals(Manifest.permission.CAMERA) && STATUS_REQUIRE_HAVE_CAMERA == 0))
						{
							boolean isNeverAskAgainPermission = getPreferenceBoolean("game_permission_denied", false, permission);
							boolean showMoreDetail = getActivity().shouldShowRequestPermissionRationale(permission);

							if (showMoreDetail == false && isNeverAskAgainPermission)
							{
								canRequest = false;
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{}

		return canRequest;
	}

	/**
	 * Counts matches instead of checking each permission separately, so a list holding
	 * READ_PHONE_STATE twice and no SEND_SMS also gives true. A null list throws.
	 */
	public static boolean haveSMSAndPhoneInRequest(String[] listPermissions)
	{
		int countNumber = 0;
		for (int i=0; i<listPermissions.length; i++)
		{
			if (listPermissions[i].equals(Manifest.permission.READ_PHONE_STATE))
			{
				countNumber++;
			}

			if (listPermissions[i].equals(Manifest.permission.SEND_SMS))
			{
				countNumber++;
			}
		}

		return countNumber == 2;
	}

	public static boolean isShowingPopUpPermission()
	{
		return showingPopUpPermission;
	}

	/**
	 * Tries mContext's configuration locale first, then the default locale. Returns "XX" when both
	 * are empty or fail.
	 */
	public static String getDeviceLanguage()
	{
		try
		{
			final String sLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
			if (sLanguage != null && sLanguage.length() != 0)
				return sLanguage;
		}
		catch (Exception e)
		{
		}
		try
		{
			final String sLanguage = Locale.getDefault().getLanguage();
			if (sLanguage != null && sLanguage.length() != 0)
				return sLanguage;
		}
		catch (Exception e)
		{
		}

		return "XX";
	}

	/**
	 * Returns the full locale text, such as "en_US", with the same fallback order and the same
	 * "XX" default.
	 */
	public static String getDeviceLocale()
	{
		try
		{
			final String sLocale = mContext.getResources().getConfiguration().locale.toString();
			if (sLocale != null && sLocale.length() != 0)
				return sLocale;
		}
		catch (Exception e)
		{
		}
		try
		{
			final String sLocale = Locale.getDefault().toString();
			if (sLocale != null && sLocale.length() != 0)
				return sLocale;
		}
		catch (Exception e)
		{
		}

		return "XX";
	}

	/**
	 * Any failure returns false, whatever defaultValue is.
	 */
	public static boolean getPreferenceBoolean(final String key, final boolean defaultValue, final String packageName)
	{
		boolean value = false;
		try
		{
			final SharedPreferences preferences = getContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
			value = preferences.getBoolean(key, defaultValue);
		}
		catch (final Exception e)
		{
		}
		return value;
	}

	/**
	 * False when there is no connectivity service, no active network, or any error.
	 */
	public static boolean hasConnectivity()
	{
		boolean bRet = false;
		try
		{
			final ConnectivityManager netSystem = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			if (netSystem == null)
			{
				return false;
			}
			NetworkInfo netInfo = netSystem.getActiveNetworkInfo();
			if (netInfo == null)
			{
				return false;
			}
			bRet = netInfo.isConnected();
		}
		catch (final Exception ex)
		{
		}
		return bRet;
	}

	/**
	 * True only when the active network is connected and of Wi-Fi type. A connection over mobile
	 * data gives false.
	 */
	public static boolean isConnectedWifi()
	{
		boolean bRet = false;
		try
		{
			final ConnectivityManager netSystem = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			if (netSystem == null)
			{
				return false;
			}
			final NetworkInfo netInfo = netSystem.getActiveNetworkInfo();
			if (netInfo == null)
			{
				return false;
			}
			if (netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				bRet = true;
			}
		}
		catch (final Exception ex)
		{
		}
		return bRet;
	}

	/**
	 * Matching ignores case. For example, "ru" gives index 10 and stores "RU" in the preferences
	 * file named after mContext's package. An unknown code stores EN. A null argument throws.
	 */
	public static void setGameLanguage(String sGameLanguage)
	{
		if (sGameLanguage.equalsIgnoreCase("es"))
			// "es" is stored under the "SP" entry
			sGameLanguage = "sp";

		// Reset before the search so that a failed match leaves index 0 rather than the previous
		// language.
		s_iGameLanguage = 0;
		for (int i = 0; i < GAME_LANGUAGES.length; i++)
		{
			if (GAME_LANGUAGES[i].equalsIgnoreCase(sGameLanguage))
			{
				s_iGameLanguage = i;

				setPreference("save_game_language", GAME_LANGUAGES[i], mContext.getPackageName());
				return;
			}
		}
		setPreference("save_game_language", GAME_LANGUAGES[0], mContext.getPackageName());
	}



	/**
	 * Reads the serialkey raw resource in a single read sized by available() and decodes it with
	 * the platform default charset. A missing resource or a read error returns null.
	 */
	public static String getSerialKey()
	{
		String strSerialKey = null;

		// read from res/raw
		int resId = getContext().getResources().getIdentifier("serialkey", "raw", getContext().getPackageName());

		try
		{
			InputStream inputStream = getContext().getResources().openRawResource(resId);
			int byteAvailable = inputStream.available();
			byte[] bytesBuffer = new byte[byteAvailable];
			inputStream.read(bytesBuffer, 0, byteAvailable);
			inputStream.close();

			strSerialKey = new String(bytesBuffer);
		}
		catch (Exception ex)
		{
			strSerialKey = null;
		}

		return strSerialKey;

	}

	/**
	 * The index is only ever set from positions in the array, so it stays in range.
	 */
	public static String getGameLanguage()
	{
		return GAME_LANGUAGES[s_iGameLanguage];
	}

	public static int getGameLanguageIndex()
	{
		return s_iGameLanguage;
	}

	/**
	 * Only the ready SIM state counts. An absent, PIN-locked, PUK-locked or unknown SIM, or a
	 * missing telephony service, all give false.
	 */
	public static boolean HasSim()
	{
		String simState  = "SIM_ERROR_UNKNOWN";
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null)
			{
				switch (telephonyManager.getSimState())
				{
					case TelephonyManager.SIM_STATE_ABSENT:
						simState = "SIM_ABSENT";
						break;
					case TelephonyManager.SIM_STATE_PIN_REQUIRED:
						simState = "SIM_PIN_REQUIRED";
						break;
					case TelephonyManager.SIM_STATE_PUK_REQUIRED:
						simState = "SIM_PUK_REQUIRED";
						break;
					case TelephonyManager.SIM_STATE_READY:
						simState = "SIM_READY";
						break;
				}
			}
		}
		catch (Exception e)
		{
		}

		if (simState == "SIM_READY") return true;

		return false;
	}

	/**
	 * For example, "25" is kept as is and "12" is stored as "0". Non-numeric text throws
	 * NumberFormatException and leaves userAge unchanged.
	 */
	public static void setUserAge(final String sAge)
	{
		if (Integer.parseInt(sAge) >= 13)
			userAge = sAge;
		else
			// User age < 13 , we want anonymous data
			userAge = "0";
	}

	public static String getUserAge()
	{
		return userAge;
	}

	/**
	 * Stores the text as given, without validation.
	 */
	public static void setUserGender(final String sGender)
	{
		UtilsWrapper.userGender = sGender;
	}

	public static String getUserGender()
	{
		return userGender;
	}

	/**
	 * Any value other than 0, including the initial -1, reports 1.
	 */
	public static int getGoogleAdIdStatus()
	{
		if(GoogleAdIdStatus != 0)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Maps the shop property to a publisher code. The five shop and hep variants share one code,
	 * two other shops each have their own, and anything else leaves the code empty. Base
	 * parameters come first so ReplaceURLWithMarketingSite can swap the part before /redir.
	 * Identifiers, opt-out and revision follow; age and gender only when an age was set. Values
	 * are concatenated without URL encoding.
	 */
	public static String GenerateLinkPrivacyPolicy(String lang)
	{
		final String shop = getAppProperty(getActivity(), "GAME-SHOP");

		String sPublisher = "";

		if (shop.equals("shop"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("shop_asp"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("shop_b2c"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("hep_oem"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("hep_carrier"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("googleplay"))
		{
			sPublisher += "ANMP";
		}
		else if (shop.equals("amazon"))
		{
			sPublisher += "AMAZ";
		}

		String ggi = getAppProperty(getActivity(), "GAME-IGP-CODE");
		String gver = getAppProperty(getActivity(), "MIDlet-Version");
		String country = getDeviceCountry().toUpperCase();
		String os_version = getDevceFirmware();

		String devicemodel = getDeviceName();

		String serial = getSerial();
		String android_id = getAndroidId();
		String client_id = getHDIDFV();

		String EndPoint = "https://links.vendor.example/redir/?";

		String strUrl = EndPoint + "from=" + ggi + "&op=" + sPublisher + "&ctg=PRIVACY&game_ver=" + gver + "&lg=" + lang + "&country=" + country
				+ "&f=" + os_version + "&d=" + devicemodel + "&os=android";

		// Runs before the identifiers are appended, so every later parameter stays after "/redir"
		// whichever site is used.
		strUrl = ReplaceURLWithMarketingSite(strUrl);

		strUrl += "&udid=" + serial;
		strUrl += "&hdidfv=" + client_id;
		strUrl += "&androidid=" + android_id;
		strUrl += "&google_optout=" + getGoogleAdIdStatus();
		strUrl += "&igp_rev=1005";

		if (getUserAge().compareTo("-1") != 0)
		{
			strUrl += "&user_age=" + getUserAge();
			if (getUserGender() != null && getUserGender().trim().length() != 0)
				strUrl += "&gender=" + getUserGender();
		}

		return strUrl;
	}

	/**
	 * Tries mContext's configuration country first, then the default locale, then "XX".
	 */
	public static String getDeviceCountry()
	{
		String country = null;
		try
		{
			if (mContext != null)
			{
				country = mContext.getResources().getConfiguration().locale.getCountry();
				if (country != null && country.length() != 0)
					return country;
			}
		}
		catch (Exception e)
		{
		}

		country = Locale.getDefault().getCountry();
		if (country != null && country.length() != 0)
			return country;

		return "XX";
	}

	/**
	 * The OS release string, upper-cased.
	 */
	public static String getDevceFirmware()
	{
		return Build.VERSION.RELEASE.toUpperCase();
	}

	public static String getDeviceName()
	{
		return Build.MODEL.toUpperCase();
	}

	/**
	 * The overloads without a flag read from the shared store. Each overload uses getContext for
	 * the context argument.
	 */
	public static synchronized int getGenderGate()
	{
		return getGenderGate(getContext(), true);
	}

	public static synchronized int getGenderGate(boolean isSharing)
	{
		return getGenderGate(getContext(), isSharing);
	}

	/**
	 * Reads the encrypted gender from the shared store or, when isSharing is false, from the
	 * preferences file named by getGameName. Spaces are stripped after decryption. Returns -1 when
	 * nothing is stored or decryption fails; decrypted text that is not a number throws
	 * NumberFormatException.
	 */
	public static synchronized int getGenderGate(Context context, boolean isSharing)
	{
		if(isSharing)
		{
			GenderGate = DataSharing.getSharedValue("GenderGate");
		}
		else
		{
			GenderGate = getPreferenceString( "GenderGate", "", getGameName());
		}

		try
		{
			if (!TextUtils.isEmpty(GenderGate))
			{
				GenderGate = AESEncrypter.decrypt(GenderGate).replaceAll(" ", "");
			}
		}
		catch (final Exception e2)
		{
			GenderGate = "";
		}

		if (!TextUtils.isEmpty(GenderGate))
		{
			return Integer.parseInt(GenderGate);
		}
		return -1;
	}

	/**
	 * Builds the same link as GenerateLinkPrivacyPolicy in the same parameter order, differing
	 * only in ctg=TERMS.
	 */
	public static String GenerateLinkTermOfUse(String lang)
	{
		final String shop = getAppProperty(getActivity(), "GAME-SHOP");

		String sPublisher = "";

		if (shop.equals("shop"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("shop_asp"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("shop_b2c"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("hep_oem"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("hep_carrier"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("googleplay"))
		{
			sPublisher += "ANMP";
		}
		else if (shop.equals("amazon"))
		{
			sPublisher += "AMAZ";
		}

		String ggi = getAppProperty(getActivity(), "GAME-IGP-CODE");
		String gver = getAppProperty(getActivity(), "MIDlet-Version");
		String country = getDeviceCountry().toUpperCase();
		String os_version = getDevceFirmware();

		String devicemodel = getDeviceName();

		String serial = getSerial();
		String android_id = getAndroidId();
		String client_id = getHDIDFV();

		String EndPoint = "https://links.vendor.example/redir/?";

		String strUrl = EndPoint + "from=" + ggi + "&op=" + sPublisher + "&ctg=TERMS&game_ver=" + gver + "&lg=" + lang + "&country=" + country
				+ "&f=" + os_version + "&d=" + devicemodel + "&os=android";

		strUrl = ReplaceURLWithMarketingSite(strUrl);

		strUrl += "&udid=" + serial;
		strUrl += "&hdidfv=" + client_id;
		strUrl += "&androidid=" + android_id;
		strUrl += "&google_optout=" + getGoogleAdIdStatus();
		strUrl += "&igp_rev=1005";

		if (getUserAge().compareTo("-1") != 0)
		{
			strUrl += "&user_age=" + getUserAge();
			if (getUserGender() != null && getUserGender().trim().length() != 0)
				strUrl += "&gender=" + getUserGender();
		}

		return strUrl;
	}

	public static synchronized void setGenderGate(int genderGate)
	{
		setGenderGate(getContext(), genderGate, true);
	}

	public static synchronized void setGenderGate(int genderGate, boolean isSharing)
	{
		setGenderGate(getContext() ,genderGate, isSharing);
	}

	/**
	 * Encrypts the decimal text of the value before storing it. The context argument is not
	 * consulted. The store chosen here must be the one getGenderGate later reads, or the value
	 * will not be found.
	 */
	public static synchronized void setGenderGate(Context context, int genderGate, boolean isSharing)
	{
		String strGenderGate = Integer.toString(genderGate);
		if (!TextUtils.isEmpty(strGenderGate))
		{
			if(isSharing)
			{
				DataSharing.setSharedValue("GenderGate" ,AESEncrypter.crypt(strGenderGate));
			}
			else
			{
				UtilsWrapper.setPreference( "GenderGate", AESEncrypter.crypt(strGenderGate), getGameName());
			}
		}
	}

	/**
	 * Same parameters as the other link builders, with ctg=EULA, except that igp_rev comes after
	 * the age and gender fields.
	 */
	public static String GenerateLinkEndUserLicenseAgreement(String lang)
	{
		final String shop = getAppProperty(getActivity(), "GAME-SHOP");

		String sPublisher = "";

		if (shop.equals("shop"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("shop_asp"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("shop_b2c"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("hep_oem"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("hep_carrier"))
		{
			sPublisher += "FVGL";
		}
		else if (shop.equals("googleplay"))
		{
			sPublisher += "ANMP";
		}
		else if (shop.equals("amazon"))
		{
			sPublisher += "AMAZ";
		}

		String ggi = getAppProperty(getActivity(), "GAME-IGP-CODE");
		String gver = getAppProperty(getActivity(), "MIDlet-Version");
		String country = getDeviceCountry().toUpperCase();
		String os_version = getDevceFirmware();

		String devicemodel = getDeviceName();

		String serial = getSerial();
		String android_id = getAndroidId();
		String client_id = getHDIDFV();

		String EndPoint = "https://links.vendor.example/redir/?";

		String strUrl = EndPoint + "from=" + ggi + "&op=" + sPublisher + "&ctg=EULA&game_ver=" + gver + "&lg=" + lang + "&country=" + country
				+ "&f=" + os_version + "&d=" + devicemodel + "&os=android";

		strUrl = ReplaceURLWithMarketingSite(strUrl);

		strUrl += "&udid=" + serial;
		strUrl += "&hdidfv=" + client_id;
		strUrl += "&androidid=" + android_id;
		strUrl += "&google_optout=" + getGoogleAdIdStatus();

		if (getUserAge().compareTo("-1") != 0)
		{
			strUrl += "&user_age=" + getUserAge();
			if (getUserGender() != null && getUserGender().trim().length() != 0)
				strUrl += "&gender=" + getUserGender();
		}

		strUrl += "&igp_rev=1005";

		return strUrl;
	}

	/**
	 * Returns null when there is no application context.
	 */
	public static synchronized String getDeviceId()
	{
		if (getContext() == null)
		{
			return null;
		}

		return getDeviceId(getContext());
	}

	/**
	 * Tries Build.SERIAL through reflection on API levels above 8, then ro.serialno through
	 * SystemProperties, then ANDROID_ID. The result can still be null when all three are
	 * unavailable.
	 */
	public static synchronized String getDeviceId(Context context)
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
		{
			String serial = null;
			try
			{
				serial = (String) android.os.Build.class.getField("SERIAL").get(null);
			}
			catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex)
			{
			}

			if (serial != null && serial != Build.UNKNOWN)
			{
				return serial;
			}
		}

		// Other method to get ClientID
		try
		{
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			String serial = (String) get.invoke(c, "ro.serialno");

			if (serial != null && serial.length() > 0 && serial != Build.UNKNOWN)
			{
				return serial;
			}
		}
		catch (Exception ex)
		{
		}

		// alternative ID
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (androidId != null && androidId.length() > 0)
		{
			return androidId;
		}

		return androidId;
	}

	/**
	 * Updates the in-memory site that ReplaceURLWithMarketingSite reads, and writes it under
	 * IGP_MARKETING_SITE. Nothing here reads the stored copy back.
	 */
	public static void SetMarketingSite(String strMarketingSite)
	{
		m_marketingSite = strMarketingSite;
		SaveMarketingSite();
	}

	private static void SaveMarketingSite()
	{
		// Activity.getPreferences returns a file private to that activity's class, so the saved
		// value is scoped to whichever activity getActivity returns.
		final SharedPreferences pSettings = getActivity().getPreferences(Activity.MODE_PRIVATE);

		final SharedPreferences.Editor editor = pSettings.edit();
		editor.putString("IGP_MARKETING_SITE", m_marketingSite);
		editor.commit();
	}

	/**
	 * The overloads without a flag write to the shared store, and all overloads use getContext.
	 */
	public static synchronized void setAgeGate(int ageGate)
	{
		setAgeGate(getContext(), ageGate, true);
	}

	public static synchronized void setAgeGate(int ageGate, boolean isSharing)
	{
		setAgeGate(getContext(), ageGate, isSharing);
	}

	/**
	 * Encrypts the decimal text of the age before storing it. The context argument is not
	 * consulted. getAgeGate must later read from the same store.
	 */
	public static synchronized void setAgeGate(Context context, int ageGate, boolean isSharing)
	{
		String strAgeGate = Integer.toString(ageGate);
		if (!TextUtils.isEmpty(strAgeGate))
		{
			if(isSharing)
			{
				DataSharing.setSharedValue("AgeGate" ,AESEncrypter.crypt(strAgeGate));
			}
			else
			{
				UtilsWrapper.setPreference( "AgeGate", AESEncrypter.crypt(strAgeGate), getGameName());
			}
		}
	}

	/**
	 * The overloads without a flag read from the shared store.
	 */
	public static synchronized int getAgeGate()
	{
		return getAgeGate(getContext(), true);
	}

	public static synchronized int getAgeGate(boolean isSharing)
	{
		return getAgeGate(getContext(), isSharing);
	}

	/**
	 * Returns -1 when nothing is stored or decryption fails. Spaces are stripped after decryption,
	 * and decrypted text that is not a number throws NumberFormatException.
	 */
	public static synchronized int getAgeGate(Context context, boolean isSharing)
	{
		if(isSharing)
		{
			AgeGate = DataSharing.getSharedValue("AgeGate");
		}
		else
		{
			AgeGate = getPreferenceString("AgeGate", "", getGameName());
		}

		try
		{
			if (!TextUtils.isEmpty(AgeGate))
			{
				AgeGate = AESEncrypter.decrypt(AgeGate).replaceAll(" ", "");
			}
		}
		catch (final Exception e2)
		{
			AgeGate = "";
		}

		if (!TextUtils.isEmpty(AgeGate))
		{
			return Integer.parseInt(AgeGate);
		}
		return -1;
	}

	/**
	 * When a marketing site is set, everything before the first "/redir" is replaced by it: with
	 * site S and URL P/redir/?a=1, the result is S/redir/?a=1. URLs without "/redir" pass through
	 * unchanged.
	 */
	public static String ReplaceURLWithMarketingSite(String strURL)
	{
		String strMarketingSite = GetMarketingSite();
		if (strMarketingSite != "" && strMarketingSite != null)
		{
			int nIndexOf = strURL.indexOf("/redir");
			if (nIndexOf != -1)
			{
				strURL = strMarketingSite + strURL.substring(nIndexOf);
			}
		}
		return strURL;
	}

	public static String GetMarketingSite()
	{
		return m_marketingSite;
	}

	/**
	 * Same replacement with an explicit site. A null or empty site returns strURL unchanged.
	 */
	public static String GetMarketingRedirectionSite(String strMarketingSite, String strURL)
	{
		if (strMarketingSite != null && strMarketingSite != "")
		{
			int nIndexOf = strURL.indexOf("/redir");
			if (nIndexOf != -1)
			{
				strURL = strMarketingSite + strURL.substring(nIndexOf);
			}
		}
		return strURL;
	}

	public static String GetMarketingRedirectionSite(String strURL)
	{
		return GetMarketingRedirectionSite(m_marketingSite, strURL);
	}

	/**
	 * Needs a current activity, and returns the rotation of its window's default display.
	 */
	public static int GetOrientation()
	{
		final WindowManager wm = getActivity().getWindowManager();
		return wm.getDefaultDisplay().getOrientation();
	}

	/**
	 * Returns "" for a null ID, for IDs shorter than 15 characters, for one fixed value, and when
	 * there is no context.
	 */
	public static String getAndroidId()
	{
		if (getContext() == null)
		{
			return "";
		}

		String android_ID = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (android_ID == null || android_ID.equals("9774d56d682e549c") || android_ID.length() < 15)
			android_ID = "";

		return android_ID; // Android ID
	}

	public static synchronized String getHDIDFV()
	{
		return getHDIDFV(getContext());
	}

	/**
	 * Lookup order is the cached field, then the encrypted shared value, then Device.getHDIDFV. A
	 * value obtained from Device is saved encrypted, and its version is saved as plain text. The
	 * context argument is not consulted.
	 */
	public static synchronized String getHDIDFV(Context context)
	{
		if (HDIDFV != null && HDIDFV.length() > 0)
		{
			return HDIDFV;
		}

		HDIDFV = DataSharing.getSharedValue("HDIDFV");
		try
		{
			if (!TextUtils.isEmpty(HDIDFV))
			{
				HDIDFV = AESEncrypter.decrypt(HDIDFV).replaceAll(" ", "");
			}
		}
		catch (final Exception e2)
		{
			HDIDFV = "";
		}

		if (!TextUtils.isEmpty(HDIDFV))
		{
			HDIDFVVersion = DataSharing.getSharedValue("HDIDFVVersion");
			return HDIDFV;
		}

		HDIDFV = Device.getHDIDFV();
		HDIDFVVersion = Device.getHDIDFVVersion();

		if (!TextUtils.isEmpty(HDIDFV))
		{
			DataSharing.setSharedValue("HDIDFV", AESEncrypter.crypt(HDIDFV));
			DataSharing.setSharedValue("HDIDFVVersion", HDIDFVVersion);
		}

		if (!TextUtils.isEmpty(HDIDFV))
		{
			return HDIDFV;
		}

		return "";
	}


	// ============= Android phone ,mobile data //
	public static String getSerial()
	{
		// Tries Build.SERIAL, then getSerialNo, then retrieveCPUSerial, and returns "00" when all
		// fail. Values shorter than 5 characters, or equal to Build.UNKNOWN, count as missing.
		String serial = "";
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
		{
			try
			{
				serial = (String) android.os.Build.class.getField("SERIAL").get(null);
			}
			catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex)
			{
			}
		}

		if (serial == null || serial.length() < 5 || serial.equals(Build.UNKNOWN))
		{
			serial = getSerialNo();
		}

		if (TextUtils.isEmpty(serial))
		{
			serial = retrieveCPUSerial();
		}

		if (TextUtils.isEmpty(serial))
		{
			return "00";
		}

		return serial;
	}

	/**
	 * Reads ro.serialno through the hidden SystemProperties class by reflection. Short or unknown
	 * values, and any failure, give "".
	 */
	public static String getSerialNo()
	{
		String strSerialNo = "";
		try
		{
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			String serial = (String) get.invoke(c, "ro.serialno");
			if (serial == null || serial.length() < 5 || serial.equals(Build.UNKNOWN))
			{
				strSerialNo = "";
			}
			else
			{
				strSerialNo = serial;
			}
		}
		catch (Exception ex)
		{
		}

		return strSerialNo;
	}

	public static String retrieveCPUSerial()
	{
		// Reads the value of the "Serial" entry in /proc/cpuinfo, ignoring all-zero values.
		// Example of file content:
		// Processor uP : ARM926EJ-S rev 5 (v5l) Processor : 17bb1a0 Revision : 0
		// Hardware : Virtio Serial : 00000000 e9f7fced

		String strThisLine = "";
		String serial = "";
		File FCpu = new File("/proc/cpuinfo");
		if (FCpu.exists())
		{
			try
			{
				BufferedReader FRCpu = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				while ((strThisLine = FRCpu.readLine()) != null)
				{
					// The match ignores case, and a line must split into exactly two parts on ":",
					// so a value containing a colon is skipped. If several lines qualify, the last
					// one wins. A read error discards any value found, and the result is trimmed.
					if (strThisLine.toLowerCase().contains("serial"))
					{
						String[] strTokens = strThisLine.split(":");
						if (strTokens.length == 2)
						{
							if (!strTokens[1].replace("0", "").trim().equals(""))
							{
								serial = strTokens[1];
							}
						}
					}
				}
				FRCpu.close();
			}
			catch (Exception ex)
			{
				serial = "";
			}
		}

		if (TextUtils.isEmpty(serial))
		{
			serial = "";
		}
		return serial.trim();
	}

	// ============= Android phone ,mobile data //

	public static long checkAvailableSpace(String strPath, Context context)
	{
		// When the path contains the package name, it is cut to the part before it. Missing
		// directories are created, because StatFs needs an existing path. Errors give 0.
		try
		{
			File path;
			if (strPath.contains(context.getPackageName()))
			{
				path = new File(strPath.substring(0, strPath.indexOf(context.getPackageName())));
			}
			else if (strPath == getSDPath())
			{
				path = new File("/sdcard/");
			}
			else
			{
				path = new File(strPath);
			}
			if (!path.exists())
			{
				path.mkdirs();
			}

			StatFs stat = new StatFs(path.getAbsolutePath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			// Free space in whole megabytes: 256000 free blocks of 4096 bytes make 1,048,576,000
			// bytes, and dividing by 1,048,576 gives 1000.
			return availableBlocks * blockSize / (1024 * 1024);
		}
		catch (Exception ex)
		{
		}

		return 0;
	}

	/**
	 * Unless the storage state is removed, unmounted or bad_removal, this creates and returns a
	 * hidden folder under external storage. Otherwise it returns the app's internal files
	 * directory.
	 */
	public static String getSDPath()
	{
		String externalStorageState = Environment.getExternalStorageState();
		if (!externalStorageState.equals("removed") && !externalStorageState.equals("unmounted") && !externalStorageState.equals("bad_removal"))
		{
			File external = Environment.getExternalStorageDirectory();
			File directory = new File(external, ".solsatra");
			directory.mkdirs();
			return directory.getAbsolutePath();
		}

		return getContext().getFilesDir().getAbsolutePath();
	}

	public static synchronized String getCountryOfFirstLaunch()
	{
		return getCountryOfFirstLaunch(getContext(), true);
	}

	public static synchronized String getCountryOfFirstLaunch(boolean isSharing)
	{
		return getCountryOfFirstLaunch(getContext(), isSharing);
	}

	/**
	 * Always reads the preferences file named by getGameName; the context and isSharing arguments
	 * are not consulted. Returns "" when nothing is stored or decryption fails.
	 */
	public static synchronized String getCountryOfFirstLaunch(Context context, boolean isSharing)
	{
		CountryOfFirstLaunch = getPreferenceString("CountryOfFirstLaunch", "", getGameName());

		try
		{
			if (!TextUtils.isEmpty(CountryOfFirstLaunch))
			{
				CountryOfFirstLaunch = AESEncrypter.decrypt(CountryOfFirstLaunch).replaceAll(" ", "");
			}
		}
		catch (final Exception e2)
		{
			CountryOfFirstLaunch = "";
		}

		if (!TextUtils.isEmpty(CountryOfFirstLaunch))
		{
			return CountryOfFirstLaunch;
		}
		return "";
	}

	public static synchronized void setCountryOfFirstLaunch(String sCountryCode)
	{
		setCountryOfFirstLaunch(getContext(), sCountryCode, true);
	}

	public static synchronized void setCountryOfFirstLaunch(String sCountryCode, boolean isSharing)
	{
		setCountryOfFirstLaunch(getContext(), sCountryCode, isSharing);
	}

	/**
	 * Encrypts the code and stores it in the preferences file named by getGameName. Null or empty
	 * codes are ignored, and each call overwrites the earlier value. The isSharing argument is not
	 * consulted.
	 */
	public static synchronized void setCountryOfFirstLaunch(Context context, String sCountryCode, boolean isSharing)
	{
		if (!TextUtils.isEmpty(sCountryCode))
		{
			UtilsWrapper.setPreference("CountryOfFirstLaunch", AESEncrypter.crypt(sCountryCode), getGameName());
		}
	}

	/**
	 * Schedules the lookup on the UI thread and returns at once. Any failure while scheduling it
	 * is dropped silently.
	 */
	private static void setUserAgent()
	{
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try
					{
						// A non-empty system agent is saved, and an empty one falls back to the
						// last saved value. An exception, such as a missing property, sets the
						// fixed fallback instead.
						userAgent = System.getProperty("http.agent").trim();

						if (null != userAgent && !userAgent.equalsIgnoreCase(""))
						{
							UtilsWrapper.setPreference("userAgent", userAgent, "userAgent"+ UtilsWrapper.getGameName());
						}
						else
						{
							userAgent = UtilsWrapper.getPreferenceString("userAgent", "", "userAgent"+ UtilsWrapper.getGameName());
						}
					}
					catch (Exception e)
					{
						userAgent = "GL_EMU_001";
					}
				}
			});
		}catch (Exception ex){
		}
	}

	/**
	 * setUserAgent works asynchronously, so the first call can return null or an empty string.
	 * Later calls see the value once the UI thread has run the lookup.
	 */
	public static String getUserAgent()
	{
		if (userAgent == null || userAgent.equalsIgnoreCase(""))
		{
			setUserAgent();
		}
		return userAgent;
	}
}
