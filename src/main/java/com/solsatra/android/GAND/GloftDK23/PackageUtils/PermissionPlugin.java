/*
 * Makes blocking runtime-permission requests that the calling thread waits on. requestPermission
 * returns at once when the permission is granted. Otherwise it uses a per-permission "asked
 * before" preference to tell never-ask-again apart from a first request, shows an explanation
 * dialog, then starts PermissionActivity and polls requestStatus until onActivityResult fills it
 * in. After a denial it shows a Retry or Open Settings dialog and loops on Retry. Dialogs are
 * posted to the UI thread through the activity stored by onPluginStart and answered through
 * volatile static fields that the caller polls with sleeps, so onPluginStart must run first and
 * callers must not be on the UI thread.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.buongiorno.wrapper.StartActivity;
import com.solsatra.android.GAND.GloftDK23.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.PluginSystem.IPluginEventReceiver;
import com.solsatra.android.GAND.GloftDK23.R;

public class PermissionPlugin implements IPluginEventReceiver
{
    /**
     * Set only by onPluginStart; every request and dialog method dereferences it, so none of them
     * may run before the plugin starts.
     */
    private static Activity m_MainActivityRef;

    /**
     * Result code from PermissionActivity: 0 while waiting, 1 for granted, 2 for denied.
     * onActivityResult writes it and askSystemForPermission polls it, and volatile makes that
     * write visible to the polling thread.
     */
    private static volatile int requestStatus;

    /**
     * Set true by the explanation dialog's OK button; showExplanationMessage waits until then.
     */
    private static volatile boolean explanationMessageDone;
    private static volatile int showPermissionsMessageResult = 0; //0=waiting, 1=cancel, 2=retry, 3=open settings
    
    public void onPluginStart(Activity activity, ViewGroup adLayout)
    {
        m_MainActivityRef = activity;

        requestStatus = 0;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 700 is the request code askSystemForPermission uses to start PermissionActivity; any
        // other code returns false.
        if (requestCode == 700)
        {
            requestStatus = resultCode;
            return true;
        }
        return false;
    }

    public void onPreNativePause()
    {
    }

    public void onPostNativePause()
    {
    }

    public void onPreNativeResume()
    {
    }

    public void onPostNativeResume()
    {
    }

    /**
     * Each check tests the same permission string that the matching request method asks for, e.g.
     * contacts through GET_ACCOUNTS and location through ACCESS_COARSE_LOCATION.
     */
    public static boolean isSMSPermissionEnabled()
    {
        return AndroidUtils.isPermissionEnabled(Manifest.permission.SEND_SMS);
    }

    public static boolean isContactsPermissionEnabled()
    {
        return AndroidUtils.isPermissionEnabled(Manifest.permission.GET_ACCOUNTS);
    }

    public static boolean isStoragePermissionEnabled()
    {
        return AndroidUtils.isPermissionEnabled(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isLocationPermissionEnabled()
    {
        return AndroidUtils.isPermissionEnabled(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isPhonePermissionEnabled()
    {
        return AndroidUtils.isPermissionEnabled(Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean isMicrophonePermissionEnabled()
    {
        return AndroidUtils.isPermissionEnabled(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isCameraPermissionEnabled()
    {
        return AndroidUtils.isPermissionEnabled(Manifest.permission.CAMERA);
    }

    /**
     * Each request method returns 1 if the permission is or becomes granted, and 0 otherwise.
     * explanationMessageEnabled only decides whether a dialog is shown when never-ask-again is
     * already set.
     */
    public static int requestSMSPermission(boolean explanationMessageEnabled)
    {
        return requestPermission(Manifest.permission.SEND_SMS,
                R.string.request_sms_permission_title,
                R.string.request_sms_permission_message,
                R.string.request_sms_permission_deny_all_message,
                R.string.request_sms_permission_explanation,
                explanationMessageEnabled);
    }

    public static int requestContactsPermission(boolean explanationMessageEnabled)
    {
        return requestPermission(Manifest.permission.GET_ACCOUNTS,
                R.string.request_contacts_permission_title,
                R.string.request_contacts_permission_message,
                R.string.request_contacts_permission_deny_all_message,
                R.string.request_contacts_permission_explanation,
                explanationMessageEnabled);
    }

    public static int requestStoragePermission(boolean explanationMessageEnabled)
    {
        return requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.request_storage_permission_title,
                R.string.request_storage_permission_message,
                R.string.request_storage_permission_deny_all_message,
                R.string.request_storage_permission_explanation,
                explanationMessageEnabled);
    }

    public static int requestMicrophonePermission(boolean explanationMessageEnabled)
    {
        return requestPermission(Manifest.permission.RECORD_AUDIO,
                R.string.request_mic_permission_title,
                R.string.request_mic_permission_message,
                R.string.request_mic_permission_deny_all_message,
                R.string.request_mic_permission_explanation,
                explanationMessageEnabled);
    }

    public static int requestLocationPermission(boolean explanationMessageEnabled)
    {
        return requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                R.string.request_location_permission_title,
                R.string.request_location_permission_message,
                R.string.request_location_permission_deny_all_message,
                R.string.request_location_permission_explanation,
                explanationMessageEnabled);
    }

    public static int requestPhonePermission(boolean explanationMessageEnabled)
    {
        return requestPermission(Manifest.permission.READ_PHONE_STATE,
                R.string.request_phone_permission_title,
                R.string.request_phone_permission_message,
                R.string.request_phone_permission_deny_all_message,
                R.string.request_phone_permission_explanation,
                explanationMessageEnabled);
    }

    public static int requestCameraPermission(boolean explanationMessageEnabled)
    {
        return requestPermission(Manifest.permission.CAMERA,
                R.string.request_camera_permission_title,
                R.string.request_camera_permission_message,
                R.string.request_camera_permission_deny_all_message,
                R.string.request_camera_permission_explanation,
                explanationMessageEnabled);
    }

    public static int requestPermission(String permissionName, int titleResID, int messageResID, int denyAllMessageResID, int explanationMessageResID, boolean explanationMessageEnabled)
    {
        // Resolves the four resource IDs through the main activity, then delegates to the String
        // overload.
        String title = m_MainActivityRef.getString(titleResID);
        String message = m_MainActivityRef.getString(messageResID);
        String denyAllMessage = m_MainActivityRef.getString(denyAllMessageResID);
        String explanation = m_MainActivityRef.getString(explanationMessageResID);
        return requestPermission(permissionName, title, message, denyAllMessage, explanation, explanationMessageEnabled);
    }

    public static int requestPermission(String permissionName, final String title, final String message, final String denyAllMessage, final String explanationMessage, boolean explanationMessageEnabled)
    {
/*      return codes:
 *          0 - permission not granted
 *          1 - permission was granted, or was already granted
 */

        requestStatus = 0;
        boolean isPermissionEnabled;
        int requestResult = 1;

        // If the permission is already granted, every dialog is skipped and requestResult keeps
        // its value of 1.
        if(ContextCompat.checkSelfPermission(SUtils.getApplicationContext(), permissionName) != PackageManager.PERMISSION_GRANTED)
        {
            // Read before SetAskedForPermission records this ask. IsNeverAskAgainTicked returns
            // false on a first ask, and shouldShowRequestPermissionRationale is also false before
            // any request, so recording the ask first would make a fresh install look like
            // never-ask-again.
            final boolean neverAskAgain = IsNeverAskAgainTicked(permissionName);
            SetAskedForPermission(permissionName);
            // The system no longer shows its dialog, so this returns 0 without asking. With
            // explanationMessageEnabled the user only sees the deny-all dialog with Cancel and
            // Open Settings, and the choice does not change the result.
            if(neverAskAgain)
            {
                if(explanationMessageEnabled)
                {
                    showPermissionsMessageResult = 0;
                    showPermissionsMessage(title, denyAllMessage, neverAskAgain);
                }
                return 0;
            }
            // Blocks until OK is pressed, so the system request never starts while the explanation
            // is still up.
            showExplanationMessage(title, explanationMessage);
            // Loop: ask the system; a grant leaves with 1, Retry asks again, and Cancel or Open
            // Settings leaves with 0. Example: deny, Retry, then grant returns 1 after two system
            // requests.
            while( true )
            {
                showPermissionsMessageResult = 0;
                // Any answer except 2 counts as granted; askSystemForPermission never returns 0.
                isPermissionEnabled = (askSystemForPermission(permissionName) != 2);
                if(isPermissionEnabled)
                    break;

                // Cleared again before the dialog, because the dialog's wait loop ends on any
                // nonzero value.
                showPermissionsMessageResult = 0;
                // Right after a denial, a false rationale flag means never-ask-again was also
                // chosen, so the dialog offers Open Settings instead of Retry.
                final boolean isDenyAllMessage = !ActivityCompat.shouldShowRequestPermissionRationale(m_MainActivityRef, permissionName);

                showPermissionsMessage(title, isDenyAllMessage ? denyAllMessage : message, isDenyAllMessage);
                // Retry leaves the value at 2, which matches neither test, so the loop runs again.
                if(showPermissionsMessageResult == 1)
                {
                    requestResult = 0;   // don't ask again
                    break;
                }
                if(showPermissionsMessageResult == 3)
                {
                    requestResult = 0;   // permission was denied and Open App Settings was pressed, don't ask again
                    break;
                }
            }
        }

        return requestResult;
    }

    private static int askSystemForPermission(String permissionName)
    {
/*      return:
 *          1 - permission granted
 *          2 - permission denied
 */

        requestStatus = 0;
        int result = 0;
        int sleepTime = 500;
        Intent intent = new Intent();
        // Starts PermissionActivity by class name, with the permission in the "permissionType"
        // extra that its onCreate reads; request code 700 routes the answer to onActivityResult.
        intent.setClassName(SUtils.getApplicationContext().getPackageName(), "com.solsatra.android.GAND.GloftDK23.PackageUtils.PermissionActivity");
        intent.putExtra("permissionType", permissionName);
        StartActivity.startActivityForResult(m_MainActivityRef, intent, 700);
        // Checked once before the first sleep, then every 500 ms. requestStatus was cleared above
        // so an earlier answer cannot end this wait, and the loop has no time limit.
        result = requestStatus;
        while (result == 0)
        {
            try
            {
                Thread.sleep(sleepTime);
            } catch(Exception ex) {}
            result = requestStatus;
        }
        return result;
    }

    private static TextView getCustomTitle(String title)
    {
        // The title is a separate TextView so it can be centred, bold and black; setTextSize(17)
        // is in scaled pixels and the 50 top padding is in raw pixels.
        TextView alertTitle = new TextView(m_MainActivityRef);
        alertTitle.setText(title);
        alertTitle.setTextSize(17);
        alertTitle.setPadding(0, 50, 0, 0);
        alertTitle.setTextColor(Color.BLACK);
        alertTitle.setGravity(Gravity.CENTER);
        alertTitle.setTypeface(alertTitle.getTypeface(), Typeface.BOLD);
        return alertTitle;
    }

    private static void showExplanationMessage(final String dialogTitle, final String dialogMessage)
    {
        // Reset before posting, so the wait below cannot end on an earlier dialog's OK.
        explanationMessageDone = false;
        final Runnable showDialogue = new Runnable()
        {
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_MainActivityRef);
                // The dialog cannot be dismissed by the back key or an outside touch, so OK is the
                // only way to end the wait below.
                builder.setCustomTitle(getCustomTitle(dialogTitle))
                    .setMessage(dialogMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.UTILS_SKB_OK, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            explanationMessageDone = true;
                        }
                    });

                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                alert.show();
                // The message view exists only after show(), so the lookup and centring must come
                // after it.
                TextView msg = alert.findViewById(android.R.id.message);
                msg.setGravity(Gravity.CENTER);
            }
        };
        m_MainActivityRef.runOnUiThread(showDialogue);

        // Polls every 100 ms. The calling thread must not be the UI thread: the dialog runs there,
        // and the click that ends this wait could never be handled.
        while(explanationMessageDone == false)
        {
            try
            {
                Thread.sleep(100);
            } catch(Exception ex) {}
        }
    }

    /**
     * Resolves the title and message IDs and delegates. The wait inside ends on any nonzero
     * showPermissionsMessageResult, so the field must be 0 before the call.
     */
    public static void showPermissionsMessage(int dialogTitleId, int dialogMessageId, boolean isDenyAllMessage)
    {
        String dialogTitle = m_MainActivityRef.getString(dialogTitleId);
        String dialogMessage = m_MainActivityRef.getString(dialogMessageId);
        showPermissionsMessage(dialogTitle, dialogMessage, isDenyAllMessage);
    }

    private static void showPermissionsMessage(final String dialogTitle, final String dialogMessage, final boolean isDenyAllMessage)
    {
/*      values set in showPermissionsMessageResult:
 *          1 - Cancel
 *          2 - Retry
 *          3 - Open App Settings
*/

        final Runnable showDialogue = new Runnable()
        {
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_MainActivityRef);
                builder.setCustomTitle(getCustomTitle(dialogTitle))
                    .setMessage(dialogMessage)
                    .setCancelable(false)
                    .setNegativeButton(R.string.UTILS_SKB_CANCEL, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            showPermissionsMessageResult = 1;
                        }
                    });
                // The deny-all variant replaces Retry with Open Settings, because after
                // never-ask-again the system refuses new requests without showing a dialog.
                if(isDenyAllMessage)
                {
                    builder.setPositiveButton(R.string.UTILS_SKB_OPEN_SETTINGS, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Set before the launch, so the waiting request ends with 0 while the
                            // user is in Settings; a grant made there is seen only by a later
                            // check.
                            showPermissionsMessageResult = 3;
                            try
                            {
                                Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package: URI opens this app's own details page, and
                                // FLAG_ACTIVITY_NEW_TASK starts Settings in its own task.
                                appSettings.setData(Uri.parse("package:" + SUtils.getApplicationContext().getPackageName()));
                                appSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                StartActivity.startActivity(m_MainActivityRef, appSettings);
                            }
                            catch(Exception ex) // fallback if above fails
                            {
                                // Falls back to the general application settings list if the
                                // details page cannot be started.
                                Intent appSettings = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                                appSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                StartActivity.startActivity(m_MainActivityRef, appSettings);
                            }
                        }
                    });
                }
                else
                {
                    builder.setPositiveButton(R.string.UTILS_SKB_RETRY, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            showPermissionsMessageResult = 2;
                        }
                    });
                }
                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                alert.show();
                TextView msg = alert.findViewById(android.R.id.message);
                msg.setGravity(Gravity.CENTER);
            }
        };
        m_MainActivityRef.runOnUiThread(showDialogue);

        // Same 100 ms poll as showExplanationMessage, ended by whichever of the two buttons is
        // pressed.
        while(showPermissionsMessageResult == 0)
        {
            try
            {
                Thread.sleep(100);
            } catch(Exception ex) {}
        }
    }

    public static boolean IsFirstTimeAskingForPermission(String permissionName)
    {
        boolean isFirstTimeAsking = false;
        try
        {
            String firstTimeKey = "firstTimeAskingFor_" + GetAliasOfPermission(permissionName);
            // Reads the "permissions" preference file. -1 is the default for a key never written,
            // meaning never asked; any exception makes this report false.
            if(SUtils.getPreferenceInt(firstTimeKey, -1, "permissions") == -1)
                isFirstTimeAsking = true;
        } catch(Exception ex) {}

        return isFirstTimeAsking;
    }

    // Shared preferences for key: firstTimeAskingFor_X      -1: never asked      1: asked once      0: asked more than once
    public static void SetAskedForPermission(String permissionName)
    {
        try
        {
            // Example for the camera: key firstTimeAskingFor_Camera goes from -1 to 1 on the first
            // request and from 1 to 0 on the second; later calls find 0 and write nothing.
            String firstTimeKey = "firstTimeAskingFor_" + GetAliasOfPermission(permissionName);
            // if first time asked
            if(SUtils.getPreferenceInt(firstTimeKey, -1, "permissions") == -1)
            {
                SUtils.setPreference(firstTimeKey, 1, "permissions");
            }
            // if not first time asked
            else if(SUtils.getPreferenceInt(firstTimeKey, 0, "permissions") != 0)
            {
                SUtils.setPreference(firstTimeKey, 0, "permissions");
            }
        } catch(Exception ex) {}
    }

    public static String GetAliasOfPermission(String permissionName)
    {
        if(permissionName.equals(Manifest.permission.GET_ACCOUNTS))
            return "Contacts";
        else if(permissionName.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
            return "Location";
        else if(permissionName.equals(Manifest.permission.SEND_SMS))
            return "Sms";
        else if(permissionName.equals(Manifest.permission.RECORD_AUDIO))
            return "Microphone";
        else if(permissionName.equals(Manifest.permission.READ_PHONE_STATE))
            return "Phone";
        else if(permissionName.equals(Manifest.permission.CAMERA))
            return "Camera";
        // Every permission not matched above, WRITE_EXTERNAL_STORAGE included, maps to Storage, so
        // unlisted permissions share that preference key.
        return "Storage";
    }

    public static boolean IsNeverAskAgainTicked(String permissionName)
    {
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // never-ask-again, and the first-time flag separates the two. Example: a fresh install
        // gives false here; a call after a denial with the box ticked gives true.
        boolean isNeverAskAgainTicked = !ActivityCompat.shouldShowRequestPermissionRationale(m_MainActivityRef, permissionName);
        if(IsFirstTimeAskingForPermission(permissionName))
            return false;

        return isNeverAskAgainTicked;
    }
}
