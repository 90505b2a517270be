package com.solsatra.android2d.AutoUpdate;

public class ApkInstallerConfigs {
  /**
   * The folder the update is downloaded into; CheckVersionUpdateStatus sets it, or else
   * ApkInstaller sets the external files folder's download/.
   */
  public static String CONS_STORE_DOWNLOAD_PATH = "";
  public static volatile boolean isCancelDownload = false;
}
