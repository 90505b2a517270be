/*
 * Stand-in for the outside wrapper library's Utils, which no registry serves. exit and kill end
 * the process through android.os.Process.killProcess, never System.exit.
 */
package com.buongiorno.wrapper.util;

import android.content.pm.PackageInfo;

import java.io.File;

public class Utils
{
    public static void exit(int code)
    {
        kill(android.os.Process.myPid());
    }

    public static void kill(int pid)
    {
        android.os.Process.killProcess(pid);
    }

    public static boolean fileDelete(File file)
    {
        return file.delete();
    }

    public static PackageInfo filterPackageInfo(PackageInfo packageInfo)
    {
        return packageInfo;
    }
}
