/*
 * Copies text to and pastes text from the system clipboard through static methods that use the
 * activity saved by onPluginStart. Copying runs on that activity's UI thread; pasting reads on the
 * caller's thread and gives an empty string on any failure.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.GAND.GloftDK23.PackageUtils.PluginSystem.IPluginEventReceiver;

public class ClipboardPlugin implements IPluginEventReceiver {

    /**
     * Must be set by onPluginStart before either static method runs, since both use it with no
     * null check.
     */
    private static Activity s_mainActivity;
    public static String strCode;
    @Override
    public void onPluginStart(Activity activity, ViewGroup viewgroup)
    {
        s_mainActivity = activity;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onPreNativePause() {

    }

    @Override
    public void onPreNativeResume() {

    }

    @Override
    public void onPostNativePause() {

    }

    @Override
    public void onPostNativeResume() {

    }

    public static void CopyToClipboard(String code){
        // The posted runnable reads this static field when it finally runs, not the argument.
        strCode=code;
        // runOnUiThread lets the method return before the clip is set, and exceptions inside the
        // runnable are swallowed there.
        s_mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                try {

                    // Gets a handle to the clipboard service.
                    ClipboardManager clipboard = (ClipboardManager) s_mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                    // Creates a new text clip to put on the clipboard
                    ClipData clip = ClipData.newPlainText("text label", strCode);

                    // Set the clipboard's primary clip.
                    clipboard.setPrimaryClip(clip);

                } catch (Exception e) {
                }

            }
        });


    }

    public static String PasteFromClipboard(){
        String out = "";

        try {
            ClipboardManager clipboard = (ClipboardManager) s_mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);

            // Text of the first item of the primary clip.
            out = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (Exception e) {
            out = "";
        }
        return out;
    }

}
