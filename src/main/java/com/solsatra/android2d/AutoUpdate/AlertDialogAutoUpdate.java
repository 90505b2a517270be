package com.solsatra.android2d.AutoUpdate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The question asked over the downloading dialog.
 */
public class AlertDialogAutoUpdate extends AlertDialog {
  public AlertDialogAutoUpdate(Activity activity) {
    super(activity);
  }
}
