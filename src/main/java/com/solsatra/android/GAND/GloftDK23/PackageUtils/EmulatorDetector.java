/*
 * Decides whether the game runs on an emulator by running a chain of checks in detect, reached
 * through the static IsGameRunOnEmulator, which builds one shared instance. Checks run in tiers:
 * CPU info and Build properties first, then file contents, directory listings and the Wi-Fi SSID,
 * then SensorPlugin.IsEmulator. Each later tier runs only if nothing has matched yet. A positive
 * result stays in the instance, and the static MESSAGES string names the check that set it for
 * some paths.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.solsatra.android.GAND.GloftDK23.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class EmulatorDetector {
    /**
     * Tokens sent with /proc/cpuinfo to the native reader; a single match is enough.
     */
    private final String [] EMU_PROC = {"intel","amd"};
    /**
     * Lowercase fragments searched for in the lowercased Build.HARDWARE.
     */
    private final String [] ANDROID_PROC = {"qcom","exynos","samsungex","universal","hi","kirin","mt"};
    /**
     * Directories whose entry names are matched against EMU_KEY; "/" is the filesystem root.
     */
    private final String [] EMU_PATH = {"/","/system/user/idc/","/system/usr/idc/", "/system/lib/hw/"};
    /**
     * Lowercase keys matched both in entry names under EMU_PATH and in lines of the EMU_FILE
     * files.
     */
    private final String [] EMU_KEY = {"android_x86", "bluestacks", ".nox", ".memu","vbox86","vm_x86"};
    private final String [] EMU_FILE = {"/selinux_version","/default.prop"};
    private static EmulatorDetector mEmulatorDetector;
    private static boolean isDebug;
    private final Context mContext;
    /**
     * Once true it is never reset, so every later detect call returns true without re-running
     * checks; while false, each call runs all tiers again.
     */
    private boolean result =false;
    private static int loglevel;

    /**
     * Only the proc, build-property, fingerprint and filesystem checks set it, so it keeps its
     * previous value when only the SSID or sensor check matched.
     */
    public static String MESSAGES="";

    public static native boolean NativeReadFileContent(String filename, String line);

    private EmulatorDetector(Context context){
        mContext=context;
    }
    /**
     * The instance is created once, with the first non-null activity from SUtils, and reused after
     * that; a null activity throws IllegalArgumentException on every call, even after the instance
     * exists.
     */
    public static boolean IsGameRunOnEmulator(){
        final Context context = SUtils.getActivity();
        if(context == null)
        {
            throw new IllegalArgumentException("Context must not be null.");
        }
        else
        {
            if(mEmulatorDetector == null)
                mEmulatorDetector = new EmulatorDetector(context);

            return mEmulatorDetector.detect();

        }
    }

    public static void setDebug(boolean isDebug,int loglevel) {
        EmulatorDetector.isDebug = isDebug;
        EmulatorDetector.loglevel=loglevel;
    }

    public boolean isDebug() {
        return isDebug;
    }

    private boolean detect(){
        // Both basic checks run even when the first matches, so if both hit, MESSAGES ends with
        // the build-property text.
        if(!result){
            if(checkProc()){
                result=true;
                log("BASIC_LOG Check Proc "+result,0);
                MESSAGES = "You are using emulator processor";
            }
            if (checkBuildProp()) {
                result=true;
                log("BASIC_LOG Check Build Prop "+result,0);
                MESSAGES = "You are using emulator Build Prop";
            }
        }
        if(!result){
            if (checkAdvanced()) {
                result=true;
                log("BASIC_LOG Check Advanced "+result,0);
            }
        }
        if(!result){
            if(SensorPlugin.IsEmulator()){
                result=true;
                log("BASIC_LOG Check Accelerometer "+result,0);
            }
        }
        log("BASIC_LOG isEmulator:"+result+((result) ? " Message:"+MESSAGES : ""),0);
        return result;
    }

    private boolean checkProc(){
        boolean isExistProcCpuInfo=false,isAndroidDevice=false;
        for(String proc:EMU_PROC){
            boolean isCpuInfo=NativeReadFileContent("/proc/cpuinfo", proc);
            if(isCpuInfo) {
                isExistProcCpuInfo=true;
                break;
            }
        }
        log("ADVANCED_LOG isContainsEmuProc:"+isExistProcCpuInfo,1);

        for(String hardware:ANDROID_PROC){
            if(Build.HARDWARE.toLowerCase().contains(hardware)){
                isAndroidDevice=true;
                break;
            }
        }
        log("ADVANCED_LOG isContainAndroidProc:"+isAndroidDevice,1);
        // Flags the device only when both hold: /proc/cpuinfo matches an emulator token and
        // Build.HARDWARE contains an Android chip fragment; for example HARDWARE "qcom" with no
        // cpuinfo match returns false.
        return (isExistProcCpuInfo&&isAndroidDevice);
    }

    private boolean checkBuildProp(){
        log("ADVANCED_LOG BuildProp :"+logBuildProp(),1);
        // Substring tests on lowercased values; for example a MODEL of "Android SDK built for x86"
        // becomes "android sdk built for x86", which contains "sdk", so the method returns true.
        return Build.FINGERPRINT.toLowerCase().contains("generic")
                || Build.FINGERPRINT.toLowerCase().contains("unknown")
                || Build.MODEL.toLowerCase().contains("sdk")
                || Build.MODEL.toLowerCase().contains("emulator")
                || Build.BRAND.toLowerCase().contains("generic")
                || Build.DEVICE.toLowerCase().contains("generic");
    }

    private boolean checkAdvanced(){
        if(checkBuildFingerprint()){
            log("ADVANCED_LOG You device is using Emulator buildprint",1);
            return true;
        }
        if(checkFileSystem()){
            log("ADVANCED_LOG You device is using Emulator Filesystem",1);
            return true;
        }
        if(checkWifiSSID("bluestacks")){
            log("ADVANCED_LOG You device is using Emulator wifiSSID",1);
            return true;
        }
        // detect calls this only while result is false, so this fallback returns false.
        return result;
    }

    /**
     * Tries every key against every file, 6 × 2 pairs, rereading the file for each pair and
     * stopping at the first match.
     */
    private boolean checkBuildFingerprint(){
        for(String data : EMU_KEY){
            for(String file : EMU_FILE){
                if(checkFilesContent(file,data)){
                    MESSAGES = "Fingerprint is emulator";
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkFileSystem(){
        for(String data : EMU_KEY){
            for(String checkpath : EMU_PATH){
                if(checkFiles(checkpath,data)){
                    MESSAGES = "Have some file which being used in emulator";
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkFiles(String targetPath,String key){
        try{
            boolean isFound = false;
            String listFiles ="";
            File path = new File(targetPath);
            // listFiles returns null when the path is not a readable directory, which leaves
            // isFound false.
            File[] data=path.listFiles();
            if(data != null){
                for(int i =0;i<data.length;i++){
                    String fileData=data[i].getName();
                    listFiles+= fileData+" ";
                    // The keys are already lowercase, so only the entry name needs lowering.
                    if(fileData.toLowerCase().contains(key)){
                        isFound = true;
                        break;
                    }
                }
            }
            log("ALL_LOG "+key+" isFound:"+isFound+" Data -->"+targetPath+" listFile:"+listFiles,2);
            return isFound;
        }catch (Exception e){
            return false;
        }

    }

    private boolean checkWifiSSID(String key){
        try {

            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            String ssid = wm.getConnectionInfo().getSSID();
            log("ALL_LOG ssid --> "+ssid,2);
            // Any exception on the way here, such as a missing service or missing connection info,
            // ends in false.
            if(ssid.toLowerCase().contains(key))
                return true;

        }catch (Exception ignored){}

        return false;
    }

    private boolean checkFilesContent(String targetPath,String key){
        try{
            String listFiles ="";
            boolean isFound = false;
            FileReader fileReader = new FileReader(targetPath);
            BufferedReader reader = new BufferedReader(fileReader);
            String line = "";
            // Reads until the first line containing the key or the end of the file; a missing or
            // unreadable file makes the method return false.
            while((line = reader.readLine()) != null){
                listFiles+=line+"; ";
                if(line.toLowerCase().contains(key)) {
                    isFound = true;
                    break;
                }
            }
            log("ALL_LOG "+key+" isFound:"+isFound+" Data -->"+targetPath+" Content:"+listFiles,2);
            reader.close();
            fileReader.close();
            return isFound;
        }catch (Exception e){
            return false;
        }
    }

    private String logBuildProp(){
        String data = " HARDWARE="+Build.HARDWARE;
        data = data +" FINGERPRINT="+Build.FINGERPRINT;
        data = data +" MODEL="+Build.MODEL;
        data = data +" BRAND="+Build.BRAND;
        data = data +" DEVICE="+Build.DEVICE;
        return data;
    }

    private void log(String message,int level) {
        if (isDebug() && loglevel>=level) {
        }
    }
}
