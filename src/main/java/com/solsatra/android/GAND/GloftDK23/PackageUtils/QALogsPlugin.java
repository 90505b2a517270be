/*
 * At plugin start, reads the PRINT_QA_LOGS setting from qaTestingConfigs.txt in SUtils' SD folder.
 * Only when that value is exactly "1" does it load a Play services class by name through
 * reflection and walk its public methods, matching names that contain getId or
 * isLimitAdTrackingEnabled. Every other plugin callback does nothing, and onActivityResult returns
 * false for any code.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.GAND.GloftDK23.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftDK23.PackageUtils.PluginSystem.IPluginEventReceiver;

import java.lang.reflect.Method;

//----------------------------------------------------------------------------------------------------------------------------------------------------------
// QALogsPlugin
//----------------------------------------------------------------------------------------------------------------------------------------------------------
// Enabled through the settings overriding file qaTestingConfigs.txt in the SD folder, with "PRINT_QA_LOGS 1" in it.
// When enabled, it inspects the advertising id methods.
//----------------------------------------------------------------------------------------------------------------------------------------------------------

public class QALogsPlugin implements IPluginEventReceiver
{

    //////////////////// PLUGIN LISTENERS //////////////////////
    //--------------------------------------------------------------------------------------------------------
    public void onPluginStart(Activity activity, ViewGroup adLayout)
    {
        String fileSettingsPath = SUtils.getSDFolder() + "/qaTestingConfigs.txt";
        String auxSetting_qaLogs = SUtils.getOverriddenSetting(fileSettingsPath, "PRINT_QA_LOGS");
        // The null test guards the equals call when the key is missing; any value other than the
        // exact string "1" leaves the scan off.
        if( auxSetting_qaLogs != null && auxSetting_qaLogs.equals("1") )
        {
            // The $ is the JVM binary name for the nested class Info inside AdvertisingIdClient,
            // the form Class.forName expects.
            printAdvertisingMethods("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
        }
    }

    //--------------------------------------------------------------------------------------------------------
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    //--------------------------------------------------------------------------------------------------------
    public void onPreNativePause() {}

    //--------------------------------------------------------------------------------------------------------
    public void onPostNativePause() {}

    //--------------------------------------------------------------------------------------------------------
    public void onPreNativeResume() {}

    //--------------------------------------------------------------------------------------------------------
    public void onPostNativeResume() {}

    //////////////////////////////////////////////////////
    void printAdvertisingMethods(String classPath)
    {
        try
        {
            // Class.forName throws when the class is not on the classpath; the catch below
            // swallows that, so the method then returns without doing anything.
            Class info = Class.forName(classPath);
            // getMethods returns public methods only, inherited ones included.
            Method[] methods = info.getMethods();
            for(int i = 0; i < methods.length; i += 1)
            {
                if( methods[i].getName().contains("getId") || methods[i].getName().contains("isLimitAdTrackingEnabled") )
                {
                }
            }
        }
        catch(Exception ex)
        {
        }
    }

}
