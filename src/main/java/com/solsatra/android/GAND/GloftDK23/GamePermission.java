/*
 * Runs a modal, localized runtime-permission flow for the string array passed as the "permission"
 * extra, and reports the outcome through setResult. showRequestPermission picks a language row and
 * then shows an explanation dialog, shows a settings redirect dialog, or finishes at once.
 * Explanation dialogs call requestPermissions. onRequestPermissionsResult records each answer in
 * UtilsWrapper flags and in a per-permission denied preference, then checkListNeedAllowAgain picks
 * the next dialog or finishes. The static fields myActivity, languageIndex and
 * listPermissionRequire carry state between these steps, so showRequestPermission must run before
 * any dialog or result handler.
 */
package com.solsatra.android.GAND.GloftDK23;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.buongiorno.wrapper.StartActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each dialog here is built inside a runnable posted with myActivity.runOnUiThread. The result
 * codes set before finish are 1, 0, -1 and -2; the buttons below describe which path sets which
 * code.
 */
public class GamePermission extends Activity{
    /**
     * Set to true when a redirect dialog's Settings button is pressed, just before finish. This
     * class only writes it and never sets it back to false.
     */
    public static boolean openSetting;
    /**
     * Static handle to the running instance, assigned in onCreate. The dialog methods post their
     * UI work through it and build their dialogs on it, so it must be set before any of them runs.
     */
    public static Activity myActivity;
    /**
     * The positions of these codes are the row indices of TXT_LANGUAGES_SUPPORT.
     * showRequestPermission matches the resolved code against this array and uses the position
     * found, or 0 (EN) when nothing matches. Position 4 is "SP", and its row holds the _ES
     * strings, so a resolved "SP" picks that row.
     */
    public static String [] LANGUAGES_SUPPORT = {"EN", "FR", "DE", "IT", "SP", "JP", "KR", "BR", "PT", "RU", "PL", "TR", "AR", "TH" , "VI" ,"SC", "ES_LATAM", "CN"};
    public static int languageIndex;
    /**
     * showRequestPermission sets this to the ungranted permissions whose requirement level is at
     * least 1, or to null when none is missing. showRedirectDialog, showExplainDialog and
     * checkListNeedAllowAgain read it again later to choose titles and result codes, and to decide
     * whether to keep asking.
     */
    public static String[] listPermissionRequire;  //store list permission require remember previous deny

    /**
     * There is one row per entry of LANGUAGES_SUPPORT, in the same order, and 46 columns, one per
     * message kind. Strings are picked only by row and column position, so every row must keep the
     * same column order. Columns used: 0 Settings, 1 Cancel, 3 Retry, 4 denied title, 11 exit
     * text, 12 to 16 and 33 deny texts, 17 continue hint, 18 to 22 and 34 retry explanations, 23
     * allow hint, 24 cannot-go-back toast, 25 to 29 and 35 first explanations, 30 request title,
     * 31 Continue. Columns 36 to 38, 44 and 45 cover phone and SMS together.
     */
    public static int TXT_LANGUAGES_SUPPORT[][] = {
            {R.string.GP_SETTING_EN, R.string.GP_CANCEL_EN, R.string.GP_EXIT_EN, R.string.GP_RETRY_EN, R.string.GP_DENIED_EN,
                    R.string.GP_DESCRIPTION_DENY_EN, R.string.GP_PHONE_EN, R.string.GP_STORAGE_EN, R.string.GP_LOCATION_EN, R.string.GP_SMS_EN,
                    R.string.GP_CONTACTS_EN, R.string.GP_DESCRIPTION_EXIT_EN, R.string.GP_DENY_PHONE_EN, R.string.GP_DENY_STORAGE_EN,
                    R.string.GP_DENY_LOCATION_EN, R.string.GP_DENY_SMS_EN, R.string.GP_DENY_CONTACTS_EN, R.string.GP_DESCRIPTION_CONTINUE_EN,
                    R.string.GP_EXPLAIN_PHONE_EN, R.string.GP_EXPLAIN_STORAGE_EN, R.string.GP_EXPLAIN_LOCATION_EN, R.string.GP_EXPLAIN_SMS_EN,
                    R.string.GP_EXPLAIN_CONTACTS_EN, R.string.GP_DESCRIPTION_ALLOW_EN, R.string.GP_CANNOT_GO_BACK_EN,
                    R.string.GP_FIRST_EXPLAIN_PHONE_EN, R.string.GP_FIRST_EXPLAIN_STORAGE_EN, R.string.GP_FIRST_EXPLAIN_LOCATION_EN,
                    R.string.GP_FIRST_EXPLAIN_SMS_EN, R.string.GP_FIRST_EXPLAIN_CONTACTS_EN, R.string.GP_REQUEST_TITLE_EN, R.string.GP_CONTINUE_EN, R.string.GP_CAMERA_EN,
                    R.string.GP_DENY_CAMERA_EN, R.string.GP_EXPLAIN_CAMERA_EN, R.string.GP_FIRST_EXPLAIN_CAMERA_EN,
                    R.string.GP_DENY_SMS_AND_PHONE_EN, R.string.GP_EXPLAIN_SMS_AND_PHONE_EN, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_EN,
                    R.string.GP_DENY_PHONE_NEW_EN, R.string.GP_EXPLAIN_PHONE_NEW_EN, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_EN,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_EN, R.string.GP_DESCRIPTION_ALLOW_NEW_EN, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_EN,
                    R.string.GP_DENIED_SMS_AND_PHONE_EN
            },
            {R.string.GP_SETTING_FR, R.string.GP_CANCEL_FR, R.string.GP_EXIT_FR, R.string.GP_RETRY_FR, R.string.GP_DENIED_FR,
                    R.string.GP_DESCRIPTION_DENY_FR, R.string.GP_PHONE_FR, R.string.GP_STORAGE_FR, R.string.GP_LOCATION_FR, R.string.GP_SMS_FR,
                    R.string.GP_CONTACTS_FR, R.string.GP_DESCRIPTION_EXIT_FR, R.string.GP_DENY_PHONE_FR, R.string.GP_DENY_STORAGE_FR,
                    R.string.GP_DENY_LOCATION_FR, R.string.GP_DENY_SMS_FR, R.string.GP_DENY_CONTACTS_FR, R.string.GP_DESCRIPTION_CONTINUE_FR,
                    R.string.GP_EXPLAIN_PHONE_FR, R.string.GP_EXPLAIN_STORAGE_FR, R.string.GP_EXPLAIN_LOCATION_FR, R.string.GP_EXPLAIN_SMS_FR,
                    R.string.GP_EXPLAIN_CONTACTS_FR, R.string.GP_DESCRIPTION_ALLOW_FR, R.string.GP_CANNOT_GO_BACK_FR,
                    R.string.GP_FIRST_EXPLAIN_PHONE_FR, R.string.GP_FIRST_EXPLAIN_STORAGE_FR, R.string.GP_FIRST_EXPLAIN_LOCATION_FR,
                    R.string.GP_FIRST_EXPLAIN_SMS_FR, R.string.GP_FIRST_EXPLAIN_CONTACTS_FR, R.string.GP_REQUEST_TITLE_FR,
                    R.string.GP_CONTINUE_FR, R.string.GP_CAMERA_FR, R.string.GP_DENY_CAMERA_FR, R.string.GP_EXPLAIN_CAMERA_FR,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_FR, R.string.GP_DENY_SMS_AND_PHONE_FR, R.string.GP_EXPLAIN_SMS_AND_PHONE_FR,
                    R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_FR, R.string.GP_DENY_PHONE_NEW_FR, R.string.GP_EXPLAIN_PHONE_NEW_FR,
                    R.string.GP_FIRST_EXPLAIN_PHONE_NEW_FR, R.string.GP_DESCRIPTION_CONTINUE_NEW_FR, R.string.GP_DESCRIPTION_ALLOW_NEW_FR,
                    R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_FR, R.string.GP_DENIED_SMS_AND_PHONE_FR
            },
            {R.string.GP_SETTING_DE, R.string.GP_CANCEL_DE, R.string.GP_EXIT_DE, R.string.GP_RETRY_DE, R.string.GP_DENIED_DE,
                    R.string.GP_DESCRIPTION_DENY_DE, R.string.GP_PHONE_DE, R.string.GP_STORAGE_DE, R.string.GP_LOCATION_DE, R.string.GP_SMS_DE,
                    R.string.GP_CONTACTS_DE, R.string.GP_DESCRIPTION_EXIT_DE, R.string.GP_DENY_PHONE_DE, R.string.GP_DENY_STORAGE_DE,
                    R.string.GP_DENY_LOCATION_DE, R.string.GP_DENY_SMS_DE, R.string.GP_DENY_CONTACTS_DE, R.string.GP_DESCRIPTION_CONTINUE_DE,
                    R.string.GP_EXPLAIN_PHONE_DE, R.string.GP_EXPLAIN_STORAGE_DE, R.string.GP_EXPLAIN_LOCATION_DE, R.string.GP_EXPLAIN_SMS_DE,
                    R.string.GP_EXPLAIN_CONTACTS_DE, R.string.GP_DESCRIPTION_ALLOW_DE, R.string.GP_CANNOT_GO_BACK_DE,
                    R.string.GP_FIRST_EXPLAIN_PHONE_DE, R.string.GP_FIRST_EXPLAIN_STORAGE_DE, R.string.GP_FIRST_EXPLAIN_LOCATION_DE,
                    R.string.GP_FIRST_EXPLAIN_SMS_DE, R.string.GP_FIRST_EXPLAIN_CONTACTS_DE, R.string.GP_REQUEST_TITLE_DE,
                    R.string.GP_CONTINUE_DE, R.string.GP_CAMERA_DE, R.string.GP_DENY_CAMERA_DE, R.string.GP_EXPLAIN_CAMERA_DE, R.string.GP_FIRST_EXPLAIN_CAMERA_DE, R.string.GP_DENY_SMS_AND_PHONE_DE,
                    R.string.GP_EXPLAIN_SMS_AND_PHONE_DE, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_DE, R.string.GP_DENY_PHONE_NEW_DE, R.string.GP_EXPLAIN_PHONE_NEW_DE,
                    R.string.GP_FIRST_EXPLAIN_PHONE_NEW_DE, R.string.GP_DESCRIPTION_CONTINUE_NEW_DE, R.string.GP_DESCRIPTION_ALLOW_NEW_DE, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_DE,
                    R.string.GP_DENIED_SMS_AND_PHONE_DE
            },
            {R.string.GP_SETTING_IT, R.string.GP_CANCEL_IT, R.string.GP_EXIT_IT, R.string.GP_RETRY_IT, R.string.GP_DENIED_IT,
                    R.string.GP_DESCRIPTION_DENY_IT, R.string.GP_PHONE_IT, R.string.GP_STORAGE_IT, R.string.GP_LOCATION_IT, R.string.GP_SMS_IT,
                    R.string.GP_CONTACTS_IT, R.string.GP_DESCRIPTION_EXIT_IT, R.string.GP_DENY_PHONE_IT, R.string.GP_DENY_STORAGE_IT,
                    R.string.GP_DENY_LOCATION_IT, R.string.GP_DENY_SMS_IT, R.string.GP_DENY_CONTACTS_IT, R.string.GP_DESCRIPTION_CONTINUE_IT,
                    R.string.GP_EXPLAIN_PHONE_IT, R.string.GP_EXPLAIN_STORAGE_IT, R.string.GP_EXPLAIN_LOCATION_IT, R.string.GP_EXPLAIN_SMS_IT, R.string.GP_EXPLAIN_CONTACTS_IT,
                    R.string.GP_DESCRIPTION_ALLOW_IT, R.string.GP_CANNOT_GO_BACK_IT, R.string.GP_FIRST_EXPLAIN_PHONE_IT, R.string.GP_FIRST_EXPLAIN_STORAGE_IT,
                    R.string.GP_FIRST_EXPLAIN_LOCATION_IT, R.string.GP_FIRST_EXPLAIN_SMS_IT, R.string.GP_FIRST_EXPLAIN_CONTACTS_IT,
                    R.string.GP_REQUEST_TITLE_IT, R.string.GP_CONTINUE_IT, R.string.GP_CAMERA_IT, R.string.GP_DENY_CAMERA_IT, R.string.GP_EXPLAIN_CAMERA_IT,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_IT, R.string.GP_DENY_SMS_AND_PHONE_IT, R.string.GP_EXPLAIN_SMS_AND_PHONE_IT, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_IT, R.string.GP_DENY_PHONE_NEW_IT, R.string.GP_EXPLAIN_PHONE_NEW_IT, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_IT, R.string.GP_DESCRIPTION_CONTINUE_NEW_IT, R.string.GP_DESCRIPTION_ALLOW_NEW_IT, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_IT, R.string.GP_DENIED_SMS_AND_PHONE_IT
            },
            {R.string.GP_SETTING_ES, R.string.GP_CANCEL_ES, R.string.GP_EXIT_ES, R.string.GP_RETRY_ES, R.string.GP_DENIED_ES,
                    R.string.GP_DESCRIPTION_DENY_ES, R.string.GP_PHONE_ES, R.string.GP_STORAGE_ES, R.string.GP_LOCATION_ES, R.string.GP_SMS_ES,
                    R.string.GP_CONTACTS_ES, R.string.GP_DESCRIPTION_EXIT_ES, R.string.GP_DENY_PHONE_ES, R.string.GP_DENY_STORAGE_ES,
                    R.string.GP_DENY_LOCATION_ES, R.string.GP_DENY_SMS_ES, R.string.GP_DENY_CONTACTS_ES, R.string.GP_DESCRIPTION_CONTINUE_ES,
                    R.string.GP_EXPLAIN_PHONE_ES, R.string.GP_EXPLAIN_STORAGE_ES, R.string.GP_EXPLAIN_LOCATION_ES, R.string.GP_EXPLAIN_SMS_ES,
                    R.string.GP_EXPLAIN_CONTACTS_ES, R.string.GP_DESCRIPTION_ALLOW_ES, R.string.GP_CANNOT_GO_BACK_ES, R.string.GP_FIRST_EXPLAIN_PHONE_ES,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_ES, R.string.GP_FIRST_EXPLAIN_LOCATION_ES, R.string.GP_FIRST_EXPLAIN_SMS_ES, R.string.GP_FIRST_EXPLAIN_CONTACTS_ES,
                    R.string.GP_REQUEST_TITLE_ES, R.string.GP_CONTINUE_ES, R.string.GP_CAMERA_ES, R.string.GP_DENY_CAMERA_ES, R.string.GP_EXPLAIN_CAMERA_ES, R.string.GP_FIRST_EXPLAIN_CAMERA_ES, R.string.GP_DENY_SMS_AND_PHONE_ES, R.string.GP_EXPLAIN_SMS_AND_PHONE_ES, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_ES, R.string.GP_DENY_PHONE_NEW_ES, R.string.GP_EXPLAIN_PHONE_NEW_ES, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_ES, R.string.GP_DESCRIPTION_CONTINUE_NEW_ES, R.string.GP_DESCRIPTION_ALLOW_NEW_ES, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_ES, R.string.GP_DENIED_SMS_AND_PHONE_ES
            },
            {R.string.GP_SETTING_JP, R.string.GP_CANCEL_JP, R.string.GP_EXIT_JP, R.string.GP_RETRY_JP, R.string.GP_DENIED_JP,
                    R.string.GP_DESCRIPTION_DENY_JP, R.string.GP_PHONE_JP, R.string.GP_STORAGE_JP, R.string.GP_LOCATION_JP, R.string.GP_SMS_JP,
                    R.string.GP_CONTACTS_JP, R.string.GP_DESCRIPTION_EXIT_JP, R.string.GP_DENY_PHONE_JP, R.string.GP_DENY_STORAGE_JP,
                    R.string.GP_DENY_LOCATION_JP, R.string.GP_DENY_SMS_JP, R.string.GP_DENY_CONTACTS_JP, R.string.GP_DESCRIPTION_CONTINUE_JP,
                    R.string.GP_EXPLAIN_PHONE_JP, R.string.GP_EXPLAIN_STORAGE_JP, R.string.GP_EXPLAIN_LOCATION_JP, R.string.GP_EXPLAIN_SMS_JP,
                    R.string.GP_EXPLAIN_CONTACTS_JP, R.string.GP_DESCRIPTION_ALLOW_JP, R.string.GP_CANNOT_GO_BACK_JP, R.string.GP_FIRST_EXPLAIN_PHONE_JP,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_JP, R.string.GP_FIRST_EXPLAIN_LOCATION_JP, R.string.GP_FIRST_EXPLAIN_SMS_JP, R.string.GP_FIRST_EXPLAIN_CONTACTS_JP,
                    R.string.GP_REQUEST_TITLE_JP, R.string.GP_CONTINUE_JP, R.string.GP_CAMERA_JP, R.string.GP_DENY_CAMERA_JP, R.string.GP_EXPLAIN_CAMERA_JP,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_JP, R.string.GP_DENY_SMS_AND_PHONE_JP, R.string.GP_EXPLAIN_SMS_AND_PHONE_JP, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_JP, R.string.GP_DENY_PHONE_NEW_JP,
                    R.string.GP_EXPLAIN_PHONE_NEW_JP, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_JP, R.string.GP_DESCRIPTION_CONTINUE_NEW_JP, R.string.GP_DESCRIPTION_ALLOW_NEW_JP, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_JP,
                    R.string.GP_DENIED_SMS_AND_PHONE_JP
            },
            {R.string.GP_SETTING_KR, R.string.GP_CANCEL_KR, R.string.GP_EXIT_KR, R.string.GP_RETRY_KR, R.string.GP_DENIED_KR,
                    R.string.GP_DESCRIPTION_DENY_KR, R.string.GP_PHONE_KR, R.string.GP_STORAGE_KR, R.string.GP_LOCATION_KR, R.string.GP_SMS_KR,
                    R.string.GP_CONTACTS_KR, R.string.GP_DESCRIPTION_EXIT_KR, R.string.GP_DENY_PHONE_KR, R.string.GP_DENY_STORAGE_KR,
                    R.string.GP_DENY_LOCATION_KR, R.string.GP_DENY_SMS_KR, R.string.GP_DENY_CONTACTS_KR, R.string.GP_DESCRIPTION_CONTINUE_KR,
                    R.string.GP_EXPLAIN_PHONE_KR, R.string.GP_EXPLAIN_STORAGE_KR, R.string.GP_EXPLAIN_LOCATION_KR, R.string.GP_EXPLAIN_SMS_KR,
                    R.string.GP_EXPLAIN_CONTACTS_KR, R.string.GP_DESCRIPTION_ALLOW_KR, R.string.GP_CANNOT_GO_BACK_KR, R.string.GP_FIRST_EXPLAIN_PHONE_KR,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_KR, R.string.GP_FIRST_EXPLAIN_LOCATION_KR, R.string.GP_FIRST_EXPLAIN_SMS_KR, R.string.GP_FIRST_EXPLAIN_CONTACTS_KR,
                    R.string.GP_REQUEST_TITLE_KR, R.string.GP_CONTINUE_KR, R.string.GP_CAMERA_KR, R.string.GP_DENY_CAMERA_KR, R.string.GP_EXPLAIN_CAMERA_KR,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_KR, R.string.GP_DENY_SMS_AND_PHONE_KR, R.string.GP_EXPLAIN_SMS_AND_PHONE_KR, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_KR,
                    R.string.GP_DENY_PHONE_NEW_KR, R.string.GP_EXPLAIN_PHONE_NEW_KR, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_KR, R.string.GP_DESCRIPTION_CONTINUE_NEW_KR,
                    R.string.GP_DESCRIPTION_ALLOW_NEW_KR, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_KR, R.string.GP_DENIED_SMS_AND_PHONE_KR
            },
            {R.string.GP_SETTING_BR, R.string.GP_CANCEL_BR, R.string.GP_EXIT_BR, R.string.GP_RETRY_BR, R.string.GP_DENIED_BR,
                    R.string.GP_DESCRIPTION_DENY_BR, R.string.GP_PHONE_BR, R.string.GP_STORAGE_BR, R.string.GP_LOCATION_BR, R.string.GP_SMS_BR,
                    R.string.GP_CONTACTS_BR, R.string.GP_DESCRIPTION_EXIT_BR, R.string.GP_DENY_PHONE_BR, R.string.GP_DENY_STORAGE_BR,
                    R.string.GP_DENY_LOCATION_BR, R.string.GP_DENY_SMS_BR, R.string.GP_DENY_CONTACTS_BR, R.string.GP_DESCRIPTION_CONTINUE_BR,
                    R.string.GP_EXPLAIN_PHONE_BR, R.string.GP_EXPLAIN_STORAGE_BR, R.string.GP_EXPLAIN_LOCATION_BR, R.string.GP_EXPLAIN_SMS_BR,
                    R.string.GP_EXPLAIN_CONTACTS_BR, R.string.GP_DESCRIPTION_ALLOW_BR, R.string.GP_CANNOT_GO_BACK_BR, R.string.GP_FIRST_EXPLAIN_PHONE_BR,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_BR, R.string.GP_FIRST_EXPLAIN_LOCATION_BR, R.string.GP_FIRST_EXPLAIN_SMS_BR, R.string.GP_FIRST_EXPLAIN_CONTACTS_BR,
                    R.string.GP_REQUEST_TITLE_BR, R.string.GP_CONTINUE_BR, R.string.GP_CAMERA_BR, R.string.GP_DENY_CAMERA_BR, R.string.GP_EXPLAIN_CAMERA_BR,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_BR, R.string.GP_DENY_SMS_AND_PHONE_BR, R.string.GP_EXPLAIN_SMS_AND_PHONE_BR, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_BR,
                    R.string.GP_DENY_PHONE_NEW_BR, R.string.GP_EXPLAIN_PHONE_NEW_BR, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_BR, R.string.GP_DESCRIPTION_CONTINUE_NEW_BR,
                    R.string.GP_DESCRIPTION_ALLOW_NEW_BR, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_BR, R.string.GP_DENIED_SMS_AND_PHONE_BR
            },
            {R.string.GP_SETTING_PT, R.string.GP_CANCEL_PT, R.string.GP_EXIT_PT, R.string.GP_RETRY_PT, R.string.GP_DENIED_PT,
                    R.string.GP_DESCRIPTION_DENY_PT, R.string.GP_PHONE_PT, R.string.GP_STORAGE_PT, R.string.GP_LOCATION_PT, R.string.GP_SMS_PT,
                    R.string.GP_CONTACTS_PT, R.string.GP_DESCRIPTION_EXIT_PT, R.string.GP_DENY_PHONE_PT, R.string.GP_DENY_STORAGE_PT,
                    R.string.GP_DENY_LOCATION_PT, R.string.GP_DENY_SMS_PT, R.string.GP_DENY_CONTACTS_PT, R.string.GP_DESCRIPTION_CONTINUE_PT,
                    R.string.GP_EXPLAIN_PHONE_PT, R.string.GP_EXPLAIN_STORAGE_PT, R.string.GP_EXPLAIN_LOCATION_PT, R.string.GP_EXPLAIN_SMS_PT,
                    R.string.GP_EXPLAIN_CONTACTS_PT, R.string.GP_DESCRIPTION_ALLOW_PT, R.string.GP_CANNOT_GO_BACK_PT, R.string.GP_FIRST_EXPLAIN_PHONE_PT,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_PT, R.string.GP_FIRST_EXPLAIN_LOCATION_PT, R.string.GP_FIRST_EXPLAIN_SMS_PT, R.string.GP_FIRST_EXPLAIN_CONTACTS_PT,
                    R.string.GP_REQUEST_TITLE_PT, R.string.GP_CONTINUE_PT, R.string.GP_CAMERA_PT, R.string.GP_DENY_CAMERA_PT, R.string.GP_EXPLAIN_CAMERA_PT,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_PT, R.string.GP_DENY_SMS_AND_PHONE_PT, R.string.GP_EXPLAIN_SMS_AND_PHONE_PT, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_PT,
                    R.string.GP_DENY_PHONE_NEW_PT, R.string.GP_EXPLAIN_PHONE_NEW_PT, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_PT,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_PT, R.string.GP_DESCRIPTION_ALLOW_NEW_PT, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_PT, R.string.GP_DENIED_SMS_AND_PHONE_PT
            },
            {R.string.GP_SETTING_RU, R.string.GP_CANCEL_RU, R.string.GP_EXIT_RU, R.string.GP_RETRY_RU, R.string.GP_DENIED_RU,
                    R.string.GP_DESCRIPTION_DENY_RU, R.string.GP_PHONE_RU, R.string.GP_STORAGE_RU, R.string.GP_LOCATION_RU, R.string.GP_SMS_RU,
                    R.string.GP_CONTACTS_RU, R.string.GP_DESCRIPTION_EXIT_RU, R.string.GP_DENY_PHONE_RU, R.string.GP_DENY_STORAGE_RU,
                    R.string.GP_DENY_LOCATION_RU, R.string.GP_DENY_SMS_RU, R.string.GP_DENY_CONTACTS_RU, R.string.GP_DESCRIPTION_CONTINUE_RU,
                    R.string.GP_EXPLAIN_PHONE_RU, R.string.GP_EXPLAIN_STORAGE_RU, R.string.GP_EXPLAIN_LOCATION_RU, R.string.GP_EXPLAIN_SMS_RU,
                    R.string.GP_EXPLAIN_CONTACTS_RU, R.string.GP_DESCRIPTION_ALLOW_RU, R.string.GP_CANNOT_GO_BACK_RU, R.string.GP_FIRST_EXPLAIN_PHONE_RU,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_RU, R.string.GP_FIRST_EXPLAIN_LOCATION_RU, R.string.GP_FIRST_EXPLAIN_SMS_RU, R.string.GP_FIRST_EXPLAIN_CONTACTS_RU,
                    R.string.GP_REQUEST_TITLE_RU, R.string.GP_CONTINUE_RU, R.string.GP_CAMERA_RU, R.string.GP_DENY_CAMERA_RU, R.string.GP_EXPLAIN_CAMERA_RU,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_RU, R.string.GP_DENY_SMS_AND_PHONE_RU, R.string.GP_EXPLAIN_SMS_AND_PHONE_RU, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_RU,
                    R.string.GP_DENY_PHONE_NEW_RU, R.string.GP_EXPLAIN_PHONE_NEW_RU, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_RU,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_RU, R.string.GP_DESCRIPTION_ALLOW_NEW_RU, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_RU, R.string.GP_DENIED_SMS_AND_PHONE_RU
            },
            {R.string.GP_SETTING_PL, R.string.GP_CANCEL_PL, R.string.GP_EXIT_PL, R.string.GP_RETRY_PL, R.string.GP_DENIED_PL,
                    R.string.GP_DESCRIPTION_DENY_PL, R.string.GP_PHONE_PL, R.string.GP_STORAGE_PL, R.string.GP_LOCATION_PL, R.string.GP_SMS_PL,
                    R.string.GP_CONTACTS_PL, R.string.GP_DESCRIPTION_EXIT_PL, R.string.GP_DENY_PHONE_PL, R.string.GP_DENY_STORAGE_PL,
                    R.string.GP_DENY_LOCATION_PL, R.string.GP_DENY_SMS_PL, R.string.GP_DENY_CONTACTS_PL, R.string.GP_DESCRIPTION_CONTINUE_PL,
                    R.string.GP_EXPLAIN_PHONE_PL, R.string.GP_EXPLAIN_STORAGE_PL, R.string.GP_EXPLAIN_LOCATION_PL, R.string.GP_EXPLAIN_SMS_PL,
                    R.string.GP_EXPLAIN_CONTACTS_PL, R.string.GP_DESCRIPTION_ALLOW_PL, R.string.GP_CANNOT_GO_BACK_PL, R.string.GP_FIRST_EXPLAIN_PHONE_PL,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_PL, R.string.GP_FIRST_EXPLAIN_LOCATION_PL, R.string.GP_FIRST_EXPLAIN_SMS_PL, R.string.GP_FIRST_EXPLAIN_CONTACTS_PL,
                    R.string.GP_REQUEST_TITLE_PL, R.string.GP_CONTINUE_PL, R.string.GP_CAMERA_PL, R.string.GP_DENY_CAMERA_PL, R.string.GP_EXPLAIN_CAMERA_PL,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_PL, R.string.GP_DENY_SMS_AND_PHONE_PL, R.string.GP_EXPLAIN_SMS_AND_PHONE_PL, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_PL,
                    R.string.GP_DENY_PHONE_NEW_PL, R.string.GP_EXPLAIN_PHONE_NEW_PL, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_PL, R.string.GP_DESCRIPTION_CONTINUE_NEW_PL,
                    R.string.GP_DESCRIPTION_ALLOW_NEW_PL, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_PL, R.string.GP_DENIED_SMS_AND_PHONE_PL
            },
            {R.string.GP_SETTING_TR, R.string.GP_CANCEL_TR, R.string.GP_EXIT_TR, R.string.GP_RETRY_TR, R.string.GP_DENIED_TR,
                    R.string.GP_DESCRIPTION_DENY_TR, R.string.GP_PHONE_TR, R.string.GP_STORAGE_TR, R.string.GP_LOCATION_TR, R.string.GP_SMS_TR,
                    R.string.GP_CONTACTS_TR, R.string.GP_DESCRIPTION_EXIT_TR, R.string.GP_DENY_PHONE_TR, R.string.GP_DENY_STORAGE_TR,
                    R.string.GP_DENY_LOCATION_TR, R.string.GP_DENY_SMS_TR, R.string.GP_DENY_CONTACTS_TR, R.string.GP_DESCRIPTION_CONTINUE_TR,
                    R.string.GP_EXPLAIN_PHONE_TR, R.string.GP_EXPLAIN_STORAGE_TR, R.string.GP_EXPLAIN_LOCATION_TR, R.string.GP_EXPLAIN_SMS_TR,
                    R.string.GP_EXPLAIN_CONTACTS_TR, R.string.GP_DESCRIPTION_ALLOW_TR, R.string.GP_CANNOT_GO_BACK_TR, R.string.GP_FIRST_EXPLAIN_PHONE_TR,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_TR, R.string.GP_FIRST_EXPLAIN_LOCATION_TR, R.string.GP_FIRST_EXPLAIN_SMS_TR, R.string.GP_FIRST_EXPLAIN_CONTACTS_TR,
                    R.string.GP_REQUEST_TITLE_TR, R.string.GP_CONTINUE_TR, R.string.GP_CAMERA_TR, R.string.GP_DENY_CAMERA_TR, R.string.GP_EXPLAIN_CAMERA_TR,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_TR, R.string.GP_DENY_SMS_AND_PHONE_TR, R.string.GP_EXPLAIN_SMS_AND_PHONE_TR, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_TR,
                    R.string.GP_DENY_PHONE_NEW_TR, R.string.GP_EXPLAIN_PHONE_NEW_TR, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_TR,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_TR, R.string.GP_DESCRIPTION_ALLOW_NEW_TR, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_TR, R.string.GP_DENIED_SMS_AND_PHONE_TR
            },
            {R.string.GP_SETTING_AR, R.string.GP_CANCEL_AR, R.string.GP_EXIT_AR, R.string.GP_RETRY_AR, R.string.GP_DENIED_AR,
                    R.string.GP_DESCRIPTION_DENY_AR, R.string.GP_PHONE_AR, R.string.GP_STORAGE_AR, R.string.GP_LOCATION_AR, R.string.GP_SMS_AR,
                    R.string.GP_CONTACTS_AR, R.string.GP_DESCRIPTION_EXIT_AR, R.string.GP_DENY_PHONE_AR, R.string.GP_DENY_STORAGE_AR,
                    R.string.GP_DENY_LOCATION_AR, R.string.GP_DENY_SMS_AR, R.string.GP_DENY_CONTACTS_AR, R.string.GP_DESCRIPTION_CONTINUE_AR,
                    R.string.GP_EXPLAIN_PHONE_AR, R.string.GP_EXPLAIN_STORAGE_AR, R.string.GP_EXPLAIN_LOCATION_AR, R.string.GP_EXPLAIN_SMS_AR,
                    R.string.GP_EXPLAIN_CONTACTS_AR, R.string.GP_DESCRIPTION_ALLOW_AR, R.string.GP_CANNOT_GO_BACK_AR, R.string.GP_FIRST_EXPLAIN_PHONE_AR,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_AR, R.string.GP_FIRST_EXPLAIN_LOCATION_AR, R.string.GP_FIRST_EXPLAIN_SMS_AR, R.string.GP_FIRST_EXPLAIN_CONTACTS_AR,
                    R.string.GP_REQUEST_TITLE_AR, R.string.GP_CONTINUE_AR, R.string.GP_CAMERA_AR, R.string.GP_DENY_CAMERA_AR, R.string.GP_EXPLAIN_CAMERA_AR,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_AR, R.string.GP_DENY_SMS_AND_PHONE_AR, R.string.GP_EXPLAIN_SMS_AND_PHONE_AR, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_AR,
                    R.string.GP_DENY_PHONE_NEW_AR, R.string.GP_EXPLAIN_PHONE_NEW_AR, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_AR,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_AR, R.string.GP_DESCRIPTION_ALLOW_NEW_AR, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_AR, R.string.GP_DENIED_SMS_AND_PHONE_AR
            },
            {R.string.GP_SETTING_TH, R.string.GP_CANCEL_TH, R.string.GP_EXIT_TH, R.string.GP_RETRY_TH, R.string.GP_DENIED_TH,
                    R.string.GP_DESCRIPTION_DENY_TH, R.string.GP_PHONE_TH, R.string.GP_STORAGE_TH, R.string.GP_LOCATION_TH, R.string.GP_SMS_TH,
                    R.string.GP_CONTACTS_TH, R.string.GP_DESCRIPTION_EXIT_TH, R.string.GP_DENY_PHONE_TH, R.string.GP_DENY_STORAGE_TH,
                    R.string.GP_DENY_LOCATION_TH, R.string.GP_DENY_SMS_TH, R.string.GP_DENY_CONTACTS_TH, R.string.GP_DESCRIPTION_CONTINUE_TH,
                    R.string.GP_EXPLAIN_PHONE_TH, R.string.GP_EXPLAIN_STORAGE_TH, R.string.GP_EXPLAIN_LOCATION_TH, R.string.GP_EXPLAIN_SMS_TH,
                    R.string.GP_EXPLAIN_CONTACTS_TH, R.string.GP_DESCRIPTION_ALLOW_TH, R.string.GP_CANNOT_GO_BACK_TH, R.string.GP_FIRST_EXPLAIN_PHONE_TH,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_TH, R.string.GP_FIRST_EXPLAIN_LOCATION_TH, R.string.GP_FIRST_EXPLAIN_SMS_TH, R.string.GP_FIRST_EXPLAIN_CONTACTS_TH,
                    R.string.GP_REQUEST_TITLE_TH, R.string.GP_CONTINUE_TH, R.string.GP_CAMERA_TH, R.string.GP_DENY_CAMERA_TH, R.string.GP_EXPLAIN_CAMERA_TH,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_TH, R.string.GP_DENY_SMS_AND_PHONE_TH, R.string.GP_EXPLAIN_SMS_AND_PHONE_TH, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_TH,
                    R.string.GP_DENY_PHONE_NEW_TH, R.string.GP_EXPLAIN_PHONE_NEW_TH, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_TH,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_TH, R.string.GP_DESCRIPTION_ALLOW_NEW_TH, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_TH, R.string.GP_DENIED_SMS_AND_PHONE_TH
            },
            {R.string.GP_SETTING_VI, R.string.GP_CANCEL_VI, R.string.GP_EXIT_VI, R.string.GP_RETRY_VI, R.string.GP_DENIED_VI,
                    R.string.GP_DESCRIPTION_DENY_VI, R.string.GP_PHONE_VI, R.string.GP_STORAGE_VI, R.string.GP_LOCATION_VI, R.string.GP_SMS_VI,
                    R.string.GP_CONTACTS_VI, R.string.GP_DESCRIPTION_EXIT_VI, R.string.GP_DENY_PHONE_VI, R.string.GP_DENY_STORAGE_VI,
                    R.string.GP_DENY_LOCATION_VI, R.string.GP_DENY_SMS_VI, R.string.GP_DENY_CONTACTS_VI, R.string.GP_DESCRIPTION_CONTINUE_VI,
                    R.string.GP_EXPLAIN_PHONE_VI, R.string.GP_EXPLAIN_STORAGE_VI, R.string.GP_EXPLAIN_LOCATION_VI, R.string.GP_EXPLAIN_SMS_VI,
                    R.string.GP_EXPLAIN_CONTACTS_VI, R.string.GP_DESCRIPTION_ALLOW_VI, R.string.GP_CANNOT_GO_BACK_VI, R.string.GP_FIRST_EXPLAIN_PHONE_VI,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_VI, R.string.GP_FIRST_EXPLAIN_LOCATION_VI, R.string.GP_FIRST_EXPLAIN_SMS_VI, R.string.GP_FIRST_EXPLAIN_CONTACTS_VI,
                    R.string.GP_REQUEST_TITLE_VI, R.string.GP_CONTINUE_VI, R.string.GP_CAMERA_VI, R.string.GP_DENY_CAMERA_VI, R.string.GP_EXPLAIN_CAMERA_VI,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_VI, R.string.GP_DENY_SMS_AND_PHONE_VI, R.string.GP_EXPLAIN_SMS_AND_PHONE_VI, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_VI,
                    R.string.GP_DENY_PHONE_NEW_VI, R.string.GP_EXPLAIN_PHONE_NEW_VI, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_VI,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_VI, R.string.GP_DESCRIPTION_ALLOW_NEW_VI, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_VI, R.string.GP_DENIED_SMS_AND_PHONE_VI
            },
            {R.string.GP_SETTING_SC, R.string.GP_CANCEL_SC, R.string.GP_EXIT_SC, R.string.GP_RETRY_SC, R.string.GP_DENIED_SC,
                    R.string.GP_DESCRIPTION_DENY_SC, R.string.GP_PHONE_SC, R.string.GP_STORAGE_SC, R.string.GP_LOCATION_SC, R.string.GP_SMS_SC,
                    R.string.GP_CONTACTS_SC, R.string.GP_DESCRIPTION_EXIT_SC, R.string.GP_DENY_PHONE_SC, R.string.GP_DENY_STORAGE_SC,
                    R.string.GP_DENY_LOCATION_SC, R.string.GP_DENY_SMS_SC, R.string.GP_DENY_CONTACTS_SC, R.string.GP_DESCRIPTION_CONTINUE_SC,
                    R.string.GP_EXPLAIN_PHONE_SC, R.string.GP_EXPLAIN_STORAGE_SC, R.string.GP_EXPLAIN_LOCATION_SC, R.string.GP_EXPLAIN_SMS_SC,
                    R.string.GP_EXPLAIN_CONTACTS_SC, R.string.GP_DESCRIPTION_ALLOW_SC, R.string.GP_CANNOT_GO_BACK_SC, R.string.GP_FIRST_EXPLAIN_PHONE_SC,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_SC, R.string.GP_FIRST_EXPLAIN_LOCATION_SC, R.string.GP_FIRST_EXPLAIN_SMS_SC, R.string.GP_FIRST_EXPLAIN_CONTACTS_SC,
                    R.string.GP_REQUEST_TITLE_SC, R.string.GP_CONTINUE_SC, R.string.GP_CAMERA_SC, R.string.GP_DENY_CAMERA_SC, R.string.GP_EXPLAIN_CAMERA_SC,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_SC, R.string.GP_DENY_SMS_AND_PHONE_SC, R.string.GP_EXPLAIN_SMS_AND_PHONE_SC, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_SC,
                    R.string.GP_DENY_PHONE_NEW_SC, R.string.GP_EXPLAIN_PHONE_NEW_SC, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_SC,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_SC, R.string.GP_DESCRIPTION_ALLOW_NEW_SC, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_SC, R.string.GP_DENIED_SMS_AND_PHONE_SC
            },
            {R.string.GP_SETTING_ES_LATAM, R.string.GP_CANCEL_ES_LATAM, R.string.GP_EXIT_ES_LATAM, R.string.GP_RETRY_ES_LATAM, R.string.GP_DENIED_ES_LATAM,
                    R.string.GP_DESCRIPTION_DENY_ES_LATAM, R.string.GP_PHONE_ES_LATAM, R.string.GP_STORAGE_ES_LATAM, R.string.GP_LOCATION_ES_LATAM, R.string.GP_SMS_ES_LATAM,
                    R.string.GP_CONTACTS_ES_LATAM, R.string.GP_DESCRIPTION_EXIT_ES_LATAM, R.string.GP_DENY_PHONE_ES_LATAM, R.string.GP_DENY_STORAGE_ES_LATAM,
                    R.string.GP_DENY_LOCATION_ES_LATAM, R.string.GP_DENY_SMS_ES_LATAM, R.string.GP_DENY_CONTACTS_ES_LATAM, R.string.GP_DESCRIPTION_CONTINUE_ES_LATAM,
                    R.string.GP_EXPLAIN_PHONE_ES_LATAM, R.string.GP_EXPLAIN_STORAGE_ES_LATAM, R.string.GP_EXPLAIN_LOCATION_ES_LATAM, R.string.GP_EXPLAIN_SMS_ES_LATAM,
                    R.string.GP_EXPLAIN_CONTACTS_ES_LATAM, R.string.GP_DESCRIPTION_ALLOW_ES_LATAM, R.string.GP_CANNOT_GO_BACK_ES_LATAM, R.string.GP_FIRST_EXPLAIN_PHONE_ES_LATAM,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_ES_LATAM, R.string.GP_FIRST_EXPLAIN_LOCATION_ES_LATAM, R.string.GP_FIRST_EXPLAIN_SMS_ES_LATAM, R.string.GP_FIRST_EXPLAIN_CONTACTS_ES_LATAM,
                    R.string.GP_REQUEST_TITLE_ES_LATAM, R.string.GP_CONTINUE_ES_LATAM, R.string.GP_CAMERA_ES_LATAM, R.string.GP_DENY_CAMERA_ES_LATAM, R.string.GP_EXPLAIN_CAMERA_ES_LATAM,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_ES_LATAM, R.string.GP_DENY_SMS_AND_PHONE_ES_LATAM, R.string.GP_EXPLAIN_SMS_AND_PHONE_ES_LATAM, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_ES_LATAM,
                    R.string.GP_DENY_PHONE_NEW_ES_LATAM, R.string.GP_EXPLAIN_PHONE_NEW_ES_LATAM, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_ES_LATAM,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_ES_LATAM, R.string.GP_DESCRIPTION_ALLOW_NEW_ES_LATAM, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_ES_LATAM, R.string.GP_DENIED_SMS_AND_PHONE_ES_LATAM
            },
            {R.string.GP_SETTING_CN, R.string.GP_CANCEL_CN, R.string.GP_EXIT_CN, R.string.GP_RETRY_CN, R.string.GP_DENIED_CN,
                    R.string.GP_DESCRIPTION_DENY_CN, R.string.GP_PHONE_CN, R.string.GP_STORAGE_CN, R.string.GP_LOCATION_CN, R.string.GP_SMS_CN,
                    R.string.GP_CONTACTS_CN, R.string.GP_DESCRIPTION_EXIT_CN, R.string.GP_DENY_PHONE_CN, R.string.GP_DENY_STORAGE_CN,
                    R.string.GP_DENY_LOCATION_CN, R.string.GP_DENY_SMS_CN, R.string.GP_DENY_CONTACTS_CN, R.string.GP_DESCRIPTION_CONTINUE_CN,
                    R.string.GP_EXPLAIN_PHONE_CN, R.string.GP_EXPLAIN_STORAGE_CN, R.string.GP_EXPLAIN_LOCATION_CN, R.string.GP_EXPLAIN_SMS_CN,
                    R.string.GP_EXPLAIN_CONTACTS_CN, R.string.GP_DESCRIPTION_ALLOW_CN, R.string.GP_CANNOT_GO_BACK_CN, R.string.GP_FIRST_EXPLAIN_PHONE_CN,
                    R.string.GP_FIRST_EXPLAIN_STORAGE_CN, R.string.GP_FIRST_EXPLAIN_LOCATION_CN, R.string.GP_FIRST_EXPLAIN_SMS_CN, R.string.GP_FIRST_EXPLAIN_CONTACTS_CN,
                    R.string.GP_REQUEST_TITLE_CN, R.string.GP_CONTINUE_CN, R.string.GP_CAMERA_CN, R.string.GP_DENY_CAMERA_CN, R.string.GP_EXPLAIN_CAMERA_CN,
                    R.string.GP_FIRST_EXPLAIN_CAMERA_CN, R.string.GP_DENY_SMS_AND_PHONE_CN, R.string.GP_EXPLAIN_SMS_AND_PHONE_CN, R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_CN,
                    R.string.GP_DENY_PHONE_NEW_CN, R.string.GP_EXPLAIN_PHONE_NEW_CN, R.string.GP_FIRST_EXPLAIN_PHONE_NEW_CN,
                    R.string.GP_DESCRIPTION_CONTINUE_NEW_CN, R.string.GP_DESCRIPTION_ALLOW_NEW_CN, R.string.GP_REQUEST_TITLE_SMS_AND_PHONE_CN, R.string.GP_DENIED_SMS_AND_PHONE_CN
            }
    };


    /**
     * Either hands control back to MainActivity or starts the permission flow with the string
     * array stored under the "permission" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When UtilsWrapper.showingPopUpPermission is false, the flow is not run. The package's
        // MainActivity is started with the StartFromOutMem extra set to "Yes", and this activity
        // closes without setting a result.
        if (!UtilsWrapper.showingPopUpPermission) {
            Intent intent = new Intent();
            intent.putExtra("StartFromOutMem", "Yes");
            // The class name is the package name plus ".MainActivity", so that activity must exist
            // under exactly that fully qualified name.
            intent.setClassName(getPackageName(), getPackageName() + ".MainActivity");
            // NEW_TASK together with CLEAR_TASK makes Android remove the activities of the
            // existing task before starting MainActivity, so MainActivity becomes the root of a
            // fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            StartActivity.startActivity(this, intent);
            finish();
            onDestroy();
            return;
        }

        // This must be assigned before showRequestPermission runs, because every dialog method
        // posts through myActivity.runOnUiThread and builds its dialog on it.
        myActivity = this;
        Bundle bundleInfo = this.getIntent().getExtras();
        // The extra is read as a String array. A null array makes showRequestPermission return
        // without showing a dialog, setting a result or finishing.
        showRequestPermission(bundleInfo.getStringArray("permission"));
    }

    /**
     * Resolves the display language into languageIndex, computes the still-required list, and then
     * takes one of four paths: the settings redirect, the first explanation for the full list, the
     * first explanation for the required list only, or finishing with -1. For example, if CAMERA
     * is required and still askable, the first explanation is shown for the whole input list.
     */
    public void showRequestPermission(String[] listPermission)
    {
        if (listPermission == null)          //request empty
            return;

        String languageCode = "BR";
        try {
            // A non-empty saved game language takes priority over the device locale. The third
            // argument passed here is the package name.
            String savedLanguage = UtilsWrapper.getPreferenceString("save_game_language", "", getPackageName());

            if (savedLanguage == null || savedLanguage.equals(""))
            {
                // Device language codes are upper-cased, and two are renamed to this table's
                // spellings: KO becomes KR and JA becomes JP.
                String deviceLanguage = UtilsWrapper.getDeviceLanguage().toUpperCase();
                if (deviceLanguage.equals("KO"))
                    deviceLanguage = "KR";
                if (deviceLanguage.equals("JA"))
                    deviceLanguage = "JP";
                // Chinese is split by country: TW selects CN (index 17), and any other country
                // selects SC (index 15).
                if (deviceLanguage.equals("ZH")) {
                    if (UtilsWrapper.getDeviceCountry().toUpperCase().equals("TW")) {
                        languageCode = "CN";
                    } else {
                        languageCode = "SC";
                    }
                }
                else
                {
                    // Spanish is split by country, and every other language passes through
                    // unchanged. For example, es with country ES gives SP (index 4), es with MX
                    // gives ES_LATAM (index 16), and fr gives FR (index 1).
                    languageCode = (deviceLanguage.equals("ES") ? (UtilsWrapper.getDeviceCountry().toUpperCase().equals("ES") ? "SP" : "ES_LATAM") : deviceLanguage);
                    // A resolved code of EC is also sent to the ES_LATAM row.
                    if (languageCode.equals("EC")) languageCode = "ES_LATAM";
                    // Portuguese with country BR selects BR (index 7). pt with any other country
                    // stays PT (index 8).
                    if(languageCode.equals("PT") && UtilsWrapper.getDeviceCountry().toUpperCase().equals("BR")){
                        languageCode = "BR";
                    }
                }
            }
            else
            {
                // A saved code is only upper-cased and then ZH becomes SC and ZT becomes CN, so it
                // must already use this table's spellings. For example, a saved es becomes ES,
                // which matches no entry and falls back to EN.
                languageCode = savedLanguage.toUpperCase();
                if (languageCode.equals("ZH")) {
                    languageCode = "SC";
                }
                if (languageCode.equals("ZT")) {
                    languageCode = "CN";
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while reading the preference or the device locale falls back to
            // English.
            languageCode = "EN";
        }

        // Linear search for the resolved code in LANGUAGES_SUPPORT; the first match wins and ends
        // the loop.
        languageIndex = -1;
        for (int i = 0 ; i < LANGUAGES_SUPPORT.length ; i++) {
            if (languageCode.equals(LANGUAGES_SUPPORT[i])) {
                languageIndex = i;
                break;
            }
        }

        // An unmatched code such as NL leaves -1 here, which is replaced by 0 so that every later
        // TXT_LANGUAGES_SUPPORT lookup stays in bounds.
        if (languageIndex == -1) {
            languageIndex = 0;
        }

        // Type 0 keeps each ungranted permission whose requirement level is 1 or more. The result
        // is stored in the static field because later dialogs and checkListNeedAllowAgain read it
        // again.
        listPermissionRequire = null;
        listPermissionRequire = getListPermissionRealRequire(listPermission, 0); //require again for last deny
        // requestPermissions can no longer ask for a required permission that is permanently
        // denied, so the flow goes straight to the settings redirect dialog. That dialog's buttons
        // finish the activity.
        if (listPermissionRequire != null && !canRequestForcePermissionContinue(listPermissionRequire)) {
            showRedirectDialog(listPermissionRequire);
            return;
        }

        // When no entry of the full input list is permanently denied, every input permission is
        // explained and requested, including optional ones whose level is 0.
        if (canRequestForcePermissionContinue(listPermission)) {
            showFirstExplainDialog(listPermission);
            return;
        }

        // Some entry of the full list is permanently denied, but the still-required permissions
        // can be asked: only they are explained and requested.
        if (listPermissionRequire != null) {
            showFirstExplainDialog(listPermissionRequire);
            return;
        }

        // This point is reached when no still-required permission is missing, but some entry of
        // the full list is permanently denied. For example, location denied forever while
        // STATUS_REQUIRE_HAVE_LOCATION is 0 ends here with -1.
        setResult(-1);
        finish();
    }

    /**
     * Returns false as soon as a permission both has its game_permission_denied flag set (read
     * under that permission's name) and gets no rationale from the system. An empty array gives
     * true. For example, CAMERA refused earlier with "don't ask again" has the flag true and no
     * rationale, so the result is false. A permission never asked also gets no rationale, but its
     * flag is false, so it passes.
     */
    public boolean canRequestForcePermissionContinue(String[] permission){
        boolean canRequest = true;
        for(int i = 0 ; i < permission.length ; i++){
            boolean deniedBefore = UtilsWrapper.getPreferenceBoolean("game_permission_denied", false, permission[i]);
            if(!shouldShowRequestPermissionRationale(permission[i]) && deniedBefore == true){
                //deny forever
                return false;
            }
        }
        return canRequest;
    }

    /**
     * Builds the dialog that sends the user to settings; it never requests permissions itself. The
     * variant depends on whether a permission with requirement level 2 or more is still missing.
     * If so, Settings finishes with 0 and Cancel with -2. Otherwise Settings finishes with 1 and
     * Cancel with -1.
     */
    public void showRedirectDialog(final String []listPermission){
        myActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Type 1 is applied to the static listPermissionRequire, not to the parameter, and
                // keeps only ungranted permissions with requirement level 2 or more. Null means
                // nothing mandatory is missing.
                String []listPermissionRequireInStart = getListPermissionRealRequire(listPermissionRequire, 1);
                String cannotGoBackText = "";
                String str_exit = "";
                String description="";

                // Column 24 is the toast text shown when Back is pressed, since Back cannot leave
                // this dialog.
                cannotGoBackText = myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][24]);

                TextView customTitle = new TextView(myActivity);
                customTitle.setBackgroundColor(Color.GRAY);
                customTitle.setPadding(10, 10, 10, 10);

                customTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                customTitle.setTextColor(Color.WHITE);
                customTitle.setTextSize(20);

                // Mandatory variant: the message is only the exit text from column 11, with no
                // per-permission lines.
                if (listPermissionRequireInStart != null) {
                    customTitle.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][4]));
                    str_exit = myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][11]);
                    description+=str_exit;
                    AlertDialog d = new AlertDialog.Builder(myActivity)
                            .setPositiveButton(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][0]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // In the mandatory variant, Settings sets openSetting and
                                    // finishes with 0.
                                    openSetting = true;
                                    setResult(0);
                                    finish();
                                }
                            })
                            .setNegativeButton(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][1]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel here finishes with -2, the code used whenever a
                                    // mandatory permission is left missing.
                                    setResult(-2);
                                    finish();
                                }
                            })
                            .setIcon(myActivity.getDrawable(R.drawable.icon))
                            .setCustomTitle(customTitle)
                            .setMessage(description)
                            .create();

                    // The dialog ignores Back-cancel and outside touches, so it stays until one of
                    // its buttons is pressed.
                    d.setCancelable(false);
                    d.setCanceledOnTouchOutside(false);

                    final String strCannotGoBack = cannotGoBackText;
                    // The listener returns true for every key event, so each key is consumed. Back
                    // also shows the cannot-go-back toast, so Back never closes the dialog or
                    // reaches the activity.
                    d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if(keyCode == KeyEvent.KEYCODE_BACK) {
                                Toast.makeText(getApplicationContext(), strCannotGoBack, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    });
                    // An AlertDialog installs its own content when first shown, so setContentView
                    // runs after show. The permissions_request_dialog layout then replaces the
                    // builder's title, message and buttons, and its views are filled and wired
                    // below.
                    d.show();
                    d.setContentView(R.layout.permissions_request_dialog);
                    TextView title_dialog = d.findViewById(R.id.title_dialog);
                    title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][4]));

                    // Any READ_PHONE_STATE or SEND_SMS entry switches the heading to column 45,
                    // the combined phone and SMS denied title. Otherwise the column 4 text set
                    // just above stays.
                    for (int i = 0; i < listPermission.length; i++){
                        if (listPermission[i].equals(Manifest.permission.READ_PHONE_STATE) || listPermission[i].equals(Manifest.permission.SEND_SMS)) {
                            title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][45]));
                        }
                    }

                    TextView tv_description = d.findViewById(R.id.tv_dialog_message_content);
                    tv_description.setText(description);

                    ImageView iv = d.findViewById(R.id.game_icon);
                    // The layout's game icon is hidden in this dialog.
                    iv.setVisibility(View.GONE);

                    Button btnNegative = d.findViewById(R.id.btn_dialog_negative);
                    // The layout buttons repeat the builder's actions, because only the layout
                    // buttons are on screen after setContentView. Cancel dismisses the dialog and
                    // finishes with -2.
                    btnNegative.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][1])); btnNegative.setOnClickListener(new View.OnClickListener() { //denied
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            setResult(-2);
                            finish();
                        }
                    });

                    Button btnPositive = d.findViewById(R.id.btn_dialog_positive);
                    // Settings dismisses the dialog, sets openSetting and finishes with 0, the
                    // same as the builder's positive button.
                    btnPositive.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][0])); btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            openSetting = true;
                            setResult(0);
                            finish();
                        }
                    });
                } else {
                    // In parallel mode the deny text comes from UtilsWrapper's phone and SMS flags
                    // rather than from the list. Both missing gives column 36 alone. Otherwise a
                    // missing phone adds column 12 and a missing SMS adds column 15; for example,
                    // phone granted and SMS refused adds only column 15.
                    if (UtilsWrapper.requestSMSAndPhoneParallel) {
                        if (UtilsWrapper.hasPermisionPhone == false && UtilsWrapper.hasPermisionSMS == false) {
                            str_exit += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][36]);
                        } else {
                            if (UtilsWrapper.hasPermisionPhone == false) {
                                str_exit += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][12]);
                            }
                            if (UtilsWrapper.hasPermisionSMS == false) {
                                str_exit += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][15]);
                            }
                        }
                    } else {
                        // Each list entry adds its deny text if it is one of the six known
                        // permissions, then two line breaks, even when nothing matched. For
                        // example, [CAMERA, READ_EXTERNAL_STORAGE] gives column 33 followed by two
                        // breaks, then two more breaks.
                        for (int i = 0; i < listPermission.length; i++) {
                            if (listPermission[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                                str_exit += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][12]);
                            }
                            if (listPermission[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                str_exit += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][13]);
                            }
                            if (listPermission[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                str_exit += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][14]);
                            }
                            if (listPermission[i].equals(Manifest.permission.SEND_SMS)) {
                                str_exit += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][15]);
                            }
                            if (listPermission[i].equals(Manifest.permission.GET_ACCOUNTS)) {
                                str_exit += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][16]);
                            }
                            if (listPermission[i].equals(Manifest.permission.CAMERA)) {
                                str_exit += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][33]);
                            }
                            str_exit += "\n\n";
                        }
                    }
                    // The message is the deny texts, a blank line, then the continue hint from
                    // column 17. For example, [SEND_SMS] outside parallel mode yields column 15,
                    // two breaks, two more breaks, and column 17.
                    customTitle.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][30]));
                    description += str_exit;
                    description += "\n\n";
                    description += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][17]);

                    AlertDialog d = new AlertDialog.Builder(myActivity)
                            .setPositiveButton(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][0]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Settings in this variant finishes with 1 instead of the
                                    // mandatory variant's 0.
                                    openSetting = true;
                                    setResult(1);
                                    finish();
                                }
                            })
                            .setNegativeButton(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][1]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel finishes with -1, the same code
                                    // checkListNeedAllowAgain uses when nothing required is
                                    // missing.
                                    setResult(-1);
                                    finish();
                                }
                            })
                            .setIcon(myActivity.getDrawable(R.drawable.icon))
                            .setCustomTitle(customTitle)
                            .setMessage(description)
                            .create();


                    d.setCancelable(false);
                    d.setCanceledOnTouchOutside(false);
                    final String strCannotGoBack = cannotGoBackText;
                    d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if(keyCode == KeyEvent.KEYCODE_BACK) {
                                Toast.makeText(getApplicationContext(), strCannotGoBack, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    });

                    // As in the mandatory variant, the layout replaces the builder's content after
                    // show, so the listeners set on the layout buttons below decide the result.
                    d.show();
                    d.setContentView(R.layout.permissions_request_dialog);
                    TextView title_dialog = d.findViewById(R.id.title_dialog);
                    title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][30]));
                    // This heading is column 30, or column 44 when phone or SMS is listed. The
                    // block further down sets the text again in the same runnable, and that later
                    // value is the one shown.
                    for (int i = 0; i < listPermission.length; i++){
                        if (listPermission[i].equals(Manifest.permission.READ_PHONE_STATE) || listPermission[i].equals(Manifest.permission.SEND_SMS)) {
                            title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][44]));
                        }
                    }
                    TextView tv_description = d.findViewById(R.id.tv_dialog_message_content);
                    tv_description.setText(description);

                    ImageView iv = d.findViewById(R.id.game_icon);
                    iv.setVisibility(View.GONE);
                    Button btnNegative = d.findViewById(R.id.btn_dialog_negative);
                    btnNegative.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][1]));

                    // Final heading: column 4, or column 45 when READ_PHONE_STATE or SEND_SMS is
                    // in the list. These are the same headings the mandatory variant uses.
                    title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][4]));
                    for (int i = 0; i < listPermission.length; i++){
                        if (listPermission[i].equals(Manifest.permission.READ_PHONE_STATE) || listPermission[i].equals(Manifest.permission.SEND_SMS)) {
                            title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][45]));
                        }
                    }
                    // Cancel on the layout dismisses the dialog and finishes with -1.
                    btnNegative.setOnClickListener(new View.OnClickListener() { //denied
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            setResult(-1);
                            finish();
                        }
                    });

                    Button btnPositive = d.findViewById(R.id.btn_dialog_positive);
                    btnPositive.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][0]));
                    // Settings on the layout dismisses the dialog, sets openSetting and finishes
                    // with 1.
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            openSetting = true;
                            setResult(1);
                            finish();
                        }
                    });
                }

            }
        });
    }

    /**
     * Shows the first explanation for the given permissions with a single Continue button that
     * starts the system request. There is no Cancel, so the flow continues only through the system
     * prompt and then onRequestPermissionsResult.
     */
    public void showFirstExplainDialog(final String []listPermission)
    {
        myActivity.runOnUiThread(new Runnable() {

            public void run() {
                // explain why each requested permission is needed
                String description="";
                // Parallel mode replaces every per-permission text with the combined phone and SMS
                // explanation in column 38, whatever the list holds.
                if (UtilsWrapper.requestSMSAndPhoneParallel) {
                    description+=myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][38]);
                }
                else
                {
                    // Outside parallel mode, each entry adds its first explanation (columns 25 to
                    // 29, or 35 for CAMERA) and two line breaks. An empty list leaves the message
                    // empty.
                    for (int i = 0 ; i < listPermission.length ; i++)
                    {
                        if(listPermission[i].equals(Manifest.permission.READ_PHONE_STATE))
                            description+=myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][25]);
                        if(listPermission[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            description+=myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][26]);
                        if(listPermission[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION))
                            description+=myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][27]);
                        if(listPermission[i].equals(Manifest.permission.SEND_SMS))
                            description+=myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][28]);
                        if(listPermission[i].equals(Manifest.permission.GET_ACCOUNTS))
                            description+=myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][29]);
                        if(listPermission[i].equals(Manifest.permission.CAMERA))
                            description+=myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][35]);
                        description+="\n\n";
                    }
                }


                TextView customTitle = new TextView(myActivity);
                // The builder gets the column 30 title here, but the layout installed after show
                // takes over the heading.
                customTitle.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][30]));

                customTitle.setBackgroundColor(Color.GRAY);
                customTitle.setPadding(10, 10, 10, 10);

                customTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                customTitle.setTextColor(Color.WHITE);
                customTitle.setTextSize(20);

                // Read once and captured by the key listener, so Back shows this text instead of
                // closing anything.
                final String strCannotGoBack = myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][24]);
                AlertDialog d = new AlertDialog.Builder(myActivity)
                        .setPositiveButton(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][31]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Neither handler finishes. The answer comes back through
                                // onRequestPermissionsResult with request code 0.
                                requestPermissions(listPermission, 0);
                            }
                        })
                        .setIcon(myActivity.getDrawable(R.drawable.icon))
                        .setCustomTitle(customTitle)
                        .setMessage(description)
                        .create();

                // Back-cancel and outside touches cannot close it, so the dialog stays until
                // Continue is pressed.
                d.setCancelable(false);
                d.setCanceledOnTouchOutside(false);

                d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if(keyCode == KeyEvent.KEYCODE_BACK) {
                            Toast.makeText(getApplicationContext(), strCannotGoBack, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
                // The layout replaces the builder content right after show; the heading, message
                // and buttons the user actually sees are the layout views set below.
                d.show();


                d.setContentView(R.layout.permissions_request_dialog);
                TextView title_dialog = d.findViewById(R.id.title_dialog);
                title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][30]));
                // The heading is column 30, or column 44 when phone or SMS is requested.
                for (int i = 0; i < listPermission.length; i++){
                    if (listPermission[i].equals(Manifest.permission.READ_PHONE_STATE) || listPermission[i].equals(Manifest.permission.SEND_SMS)) {
                        title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][44]));
                    }
                }

                TextView tv_description = d.findViewById(R.id.tv_dialog_message_content);
                tv_description.setText(description);

                Button btnNegative = d.findViewById(R.id.btn_dialog_negative);
                // The layout's negative button is hidden, which leaves Continue as the only
                // choice.
                btnNegative.setVisibility(View.GONE);

                Button btnPositive = d.findViewById(R.id.btn_dialog_positive);
                // Continue is the layout's positive button, labeled with column 31. It dismisses
                // the dialog and asks for the same list; the answer arrives in
                // onRequestPermissionsResult with request code 0.
                btnPositive.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][31]));
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        requestPermissions(listPermission, 0);
                    }
                });
            }
        });
    }



    /**
     * Retry dialog, shown by checkListNeedAllowAgain when a required permission is still missing
     * but can still be asked. Retry asks for the given list again. Cancel finishes with -2 when a
     * permission with requirement level 2 or more is missing, and with -1 otherwise.
     */
    public void showExplainDialog(final String[] listPermission)
    {
        myActivity.runOnUiThread(new Runnable() {

            public void run() {
                // appendAllowHint stays true only when parallel mode is off and neither
                // READ_PHONE_STATE nor SEND_SMS is in the list.
                boolean appendAllowHint = true;
                String description = "";
                // Parallel mode uses only the combined explanation from column 37 and turns the
                // allow hint off.
                if (UtilsWrapper.requestSMSAndPhoneParallel) {
                    description += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][37]);
                    appendAllowHint = false;
                } else {
                    // Each entry adds its retry explanation (columns 18 to 22, or 34 for CAMERA),
                    // then two line breaks. Entries other than the six known permissions add only
                    // the breaks.
                    for (int i = 0; i < listPermission.length; i++) {
                        if (listPermission[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                            appendAllowHint = false;
                            description += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][18]);
                        }
                        if (listPermission[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            description += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][19]);
                        }
                        if (listPermission[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            description += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][20]);
                        }
                        if (listPermission[i].equals(Manifest.permission.SEND_SMS)) {
                            appendAllowHint = false;
                            description += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][21]);
                        }
                        if (listPermission[i].equals(Manifest.permission.GET_ACCOUNTS)) {
                            description += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][22]);
                        }
                        if (listPermission[i].equals(Manifest.permission.CAMERA)) {
                            description += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][34]);
                        }
                        description += "\n\n";
                    }
                }

                TextView customTitle = new TextView(myActivity);
                customTitle.setBackgroundColor(Color.GRAY);
                customTitle.setPadding(10, 10, 10, 10);

                customTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                customTitle.setTextColor(Color.WHITE);
                customTitle.setTextSize(20);

                // the "allow" hint is only added when neither phone nor SMS is asked for
                if (appendAllowHint)
                {
                    // Column 23 goes after the per-permission texts. For example, [CAMERA] gives
                    // column 34, two breaks, then column 23.
                    description += myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][23]);
                }

                final String strCannotGoBack = myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][24]);

                // Retry (column 3) requests the same list again and leaves the activity open, so
                // the next step comes from onRequestPermissionsResult.
                AlertDialog.Builder dBuilder = new AlertDialog.Builder(myActivity)
                        .setPositiveButton(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][3]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(listPermission, 0);
                            }
                        });

                // Checks for missing mandatory permissions in the static listPermissionRequire,
                // using type 1. For example, with STATUS_REQUIRE_HAVE_CAMERA at 2 and camera still
                // missing, the list is non-null, so Cancel finishes with -2 under the denied
                // title. At level 1 the list is null, so Cancel gives -1 under the request title.
                String []listPermissionRequireInStart = getListPermissionRealRequire(listPermissionRequire, 1);
                if (listPermissionRequireInStart == null) {
                    customTitle.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][30]));
                    dBuilder.setNegativeButton(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][1]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(-1);
                            finish();
                        }
                    });
                } else {
                    customTitle.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][4]));
                    dBuilder.setNegativeButton(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][1]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(-2);
                            finish();
                        }
                    });
                }
                dBuilder.setIcon(myActivity.getDrawable(R.drawable.icon));
                dBuilder.setCustomTitle(customTitle);
                dBuilder.setMessage(description);

                AlertDialog d = dBuilder.create();
                // Back-cancel and outside touches are disabled here too; Back only shows the
                // column 24 toast through the listener below.
                d.setCancelable(false);
                d.setCanceledOnTouchOutside(false);

                d.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int keyCode,
                            KeyEvent keyEvent) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Toast.makeText(getApplicationContext(),
                                    strCannotGoBack, Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    }
                });

                d.show();

                // As in the other dialogs, the layout replaces the builder content after show, so
                // the layout heading and buttons set below are what the user sees and presses.
                d.setContentView(R.layout.permissions_request_dialog);
                TextView title_dialog = d.findViewById(R.id.title_dialog);
                TextView tv_description = d.findViewById(R.id.tv_dialog_message_content);
                tv_description.setText(description);

                ImageView iv = d.findViewById(R.id.game_icon);
                iv.setVisibility(View.GONE);

                Button btnNegative = d.findViewById(R.id.btn_dialog_negative);
                btnNegative.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][1]));
                // Non-mandatory case: the heading is column 30, switched to column 45 when phone
                // or SMS is in the list, and Cancel finishes with -1.
                if (listPermissionRequireInStart == null) {
                    title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][30]));
                    for (int i = 0; i < listPermission.length; i++){
                        if (listPermission[i].equals(Manifest.permission.READ_PHONE_STATE) || listPermission[i].equals(Manifest.permission.SEND_SMS)) {
                            title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][45]));
                        }
                    }
                    btnNegative.setOnClickListener(new View.OnClickListener() { //denied
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            setResult(-1);
                            finish();
                        }
                    });
                } else {
                    // Mandatory case: the heading is column 4 whatever the list holds, and Cancel
                    // finishes with -2.
                    title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][4]));
                    for (int i = 0; i < listPermission.length; i++){
                        if (listPermission[i].equals(Manifest.permission.READ_PHONE_STATE) || listPermission[i].equals(Manifest.permission.SEND_SMS)) {
                            title_dialog.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][4]));
                        }
                    }
                    btnNegative.setOnClickListener(new View.OnClickListener() { //denied
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            setResult(-2);
                            finish();
                        }
                    });
                }

                Button btnPositive = d.findViewById(R.id.btn_dialog_positive);
                // Retry on the layout button dismisses the dialog and requests the list again with
                // code 0, matching the builder's positive action.
                btnPositive.setText(myActivity.getString(TXT_LANGUAGES_SUPPORT[languageIndex][3]));
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        requestPermissions(listPermission, 0);
                    }
                });
            }
        });
    }

    /**
     * Runs after each permission answer. It recomputes the ungranted entries of
     * listPermissionRequire with type 0. Then it explains them again, redirects to settings when
     * one is permanently denied, or finishes with -1 once none is missing. For example, if every
     * requirement level was 0, showRequestPermission left the field null. This call then gets null
     * back and finishes with -1 right after the first answer, whatever the user chose.
     */
    public void checkListNeedAllowAgain() {
        String []listPermissionRestart = getListPermissionRealRequire(listPermissionRequire, 0); //require again for last deny
        if (listPermissionRestart != null) { //still have permission deny, request again
            // The check relies on the denied flags that onRequestPermissionsResult writes before
            // calling here. A required permission refused with "don't ask again" therefore moves
            // to the redirect dialog instead of another retry.
            if (canRequestForcePermissionContinue(listPermissionRestart))
                showExplainDialog(listPermissionRestart);
            else
                showRedirectDialog(listPermissionRestart);
        } else { //all permissions are granted, continue
            setResult(-1);
            finish();
        }
    }

    /**
     * Records each answer in UtilsWrapper's has-permission flags and in the game_permission_denied
     * preference under the permission's name: true when refused, false when granted. Entries other
     * than the six known permissions are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults)
    {
        // Set when this call launches a follow-up request, so checkListNeedAllowAgain waits for
        // that request's own answer.
        boolean followUp = false;
        // Android delivers empty arrays when the request was interrupted. In that case only
        // checkListNeedAllowAgain runs.
        // record each result and remember denials
        for(int i = 0 ; i < permissions.length ; i++)
        {
            if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
            {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    UtilsWrapper.hasPermisionPhone = true;
                else
                    UtilsWrapper.hasPermisionPhone = false;
                // Writing false on a grant matters, because canRequestForcePermissionContinue
                // treats a true flag with no rationale as permanently denied.
                UtilsWrapper.setPreference("game_permission_denied", !(UtilsWrapper.hasPermisionPhone), permissions[i]);
            }
            if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    UtilsWrapper.hasPermisionStorage = true;
                    // SDK_INT above N_MR1 means API 26 or newer.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                    {
                        // on newer versions also request read permission and mark it as granted
                        String[] listReadRequest = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        // This request's answer also comes back through
                        // onRequestPermissionsResult. There READ_EXTERNAL_STORAGE matches no
                        // branch, and only checkListNeedAllowAgain runs then.
                        requestPermissions(listReadRequest, 0);
                        followUp = true;
                        UtilsWrapper.hasPermisionReadStorage = true;
                    }
                }
                else
                {
                    UtilsWrapper.hasPermisionStorage = false;
                }

                UtilsWrapper.setPreference("game_permission_denied", !(UtilsWrapper.hasPermisionStorage), permissions[i]);
            }
            if(permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    UtilsWrapper.hasPermisionLocation = true;
                else
                    UtilsWrapper.hasPermisionLocation = false;
                // Location, accounts and camera store only their own result and launch no
                // follow-up request.
                UtilsWrapper.setPreference("game_permission_denied", !(UtilsWrapper.hasPermisionLocation), permissions[i]);
            }
            if(permissions[i].equals(Manifest.permission.SEND_SMS))
            {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    UtilsWrapper.hasPermisionSMS = true;
                    // On API 26 or newer, SMS follows the storage pattern: a grant asks for
                    // READ_SMS and RECEIVE_SMS, sets followUp, and sets both UtilsWrapper flags to
                    // true before that answer is known. The answer matches no branch here, so it
                    // only triggers checkListNeedAllowAgain.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                    {
                        String[] listReadRequest = new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
                        requestPermissions(listReadRequest, 0);
                        followUp = true;
                        UtilsWrapper.hasPermisionReadSMS = true;
                        UtilsWrapper.hasPermisionReceiveSMS = true;
                    }
                }
                else
                    UtilsWrapper.hasPermisionSMS = false;
                UtilsWrapper.setPreference("game_permission_denied", !(UtilsWrapper.hasPermisionSMS), permissions[i]);
            }
            if(permissions[i].equals(Manifest.permission.GET_ACCOUNTS))
            {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    UtilsWrapper.hasPermisionAccount = true;
                else
                    UtilsWrapper.hasPermisionAccount = false;
                UtilsWrapper.setPreference("game_permission_denied", !(UtilsWrapper.hasPermisionAccount), permissions[i]);
            }
            if(permissions[i].equals(Manifest.permission.CAMERA))
            {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    UtilsWrapper.hasPermisionCamera = true;
                else
                    UtilsWrapper.hasPermisionCamera = false;
                UtilsWrapper.setPreference("game_permission_denied", !(UtilsWrapper.hasPermisionCamera), permissions[i]);
            }
        }

        // Runs once per delivered result; a follow-up storage or SMS request's own answer runs it
        // instead.
        if (!followUp)
            checkListNeedAllowAgain();
    }


    /**
     * Filters the input down to the ungranted permissions, among the six known ones, whose
     * UtilsWrapper.STATUS_REQUIRE_HAVE_* level is greater than type. Input order and duplicates
     * are kept, and null is returned instead of an empty array. For example, storage at level 2
     * and location at level 1, both ungranted, give [WRITE_EXTERNAL_STORAGE,
     * ACCESS_COARSE_LOCATION] for type 0 and [WRITE_EXTERNAL_STORAGE] for type 1.
     */
    public String[] getListPermissionRealRequire(String []listPermission, int type)
    {
        List<String> listReturn = new ArrayList<String>();
        String []listRequest = null;
        try {

            // A null input, as when listPermissionRequire is still null, produces an empty list
            // and therefore null.
            if(listPermission != null)
            {
                for(String permission : listPermission)
                {
                    // Granted permissions are skipped first, so the level checks below only see
                    // missing ones.
                    if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
                        continue;
                    // Each known permission is compared with its own requirement level. Any
                    // permission outside these six never matches and is dropped, including
                    // READ_EXTERNAL_STORAGE and the SMS read permissions requested as follow-ups.
                    if(permission.equals(Manifest.permission.READ_PHONE_STATE) && (UtilsWrapper.STATUS_REQUIRE_HAVE_PHONE > type))
                        listReturn.add(Manifest.permission.READ_PHONE_STATE);
                    if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (UtilsWrapper.STATUS_REQUIRE_HAVE_STORAGE > type))
                        listReturn.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) && (UtilsWrapper.STATUS_REQUIRE_HAVE_LOCATION > type))
                        listReturn.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    if(permission.equals(Manifest.permission.SEND_SMS) && (UtilsWrapper.STATUS_REQUIRE_HAVE_SMS > type))
                        listReturn.add(Manifest.permission.SEND_SMS);
                    if(permission.equals(Manifest.permission.GET_ACCOUNTS) && (UtilsWrapper.STATUS_REQUIRE_HAVE_ACCOUNT > type))
                        listReturn.add(Manifest.permission.GET_ACCOUNTS);
                    if(permission.equals(Manifest.permission.CAMERA) && (UtilsWrapper.STATUS_REQUIRE_HAVE_CAMERA > type))
                        listReturn.add(Manifest.permission.CAMERA);
                }
            }

            // An empty result becomes null, and the callers test for null rather than checking the
            // length.
            if(listReturn.size() > 0)
            {
                listRequest = listReturn.toArray(new String[listReturn.size()]);
            }
        }
        catch (Exception e) {
            // On any exception the stack trace is printed and the method returns null, because
            // listRequest is only assigned at the end of the try block.
            e.printStackTrace();
        }
        return listRequest;
    }
}
