package com.solsatra.android2d.AutoUpdate;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExternalStorage {

  /**
   * The "sdCard" entry is the external storage folder while it is mounted.
   */
  public static Map<String, File> getAllStorageLocations() {
    Map<String, File> locations = new HashMap<String, File>();
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      locations.put("sdCard", Environment.getExternalStorageDirectory());
    }
    return locations;
  }
}
