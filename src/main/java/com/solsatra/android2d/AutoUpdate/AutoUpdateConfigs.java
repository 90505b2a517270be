/*
 * Holds static switches read by AutoUpdate and DownloadingDialog: title font size, launch-counter
 * gating and Wi-Fi-only mode.
 */
package com.solsatra.android2d.AutoUpdate;

public class AutoUpdateConfigs {
  public static float Font_Title_Download_Dialog_Size = 0;
  public static boolean m_AUTOUPDATE_NEW_VERSION_COUNTER = false;
  public static boolean m_AUTOUPDATE_WIFI_ONLY = false;
}
