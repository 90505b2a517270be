/*
 * Shows download progress in a title-less dialog whose show, cancel and dismiss keep
 * AutoUpdate.m_isOpening in step, and turns the Back key into a yes/no confirmation over
 * ApkInstaller's shared static flags. onCreate binds the layout's views and applies the
 * new-version icon, splash and title, after which callers size and fill the progress bar. Back
 * toggles ApkInstaller.isPausing and opens an AlertDialogAutoUpdate. Yes sets the cancel flags,
 * dismisses this dialog and exits the process when the stored status is 2, 3 or 5; No flips
 * pausing back. The branding and Back-key flags are static, so they are shared by every instance.
 */
package com.solsatra.android2d.AutoUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.buongiorno.wrapper.util.Utils;
import com.solsatra.android.GAND.GloftDK23.R;

/**
 * Custom the dialog in downloading process.
 * 
 */
public class DownloadingDialog extends Dialog {
  private ImageView m_imgviewIcon = null;
  private ImageView m_imgviewSplash = null;
  private ProgressBar m_probarDownloadBar = null;
  private TextView m_tvGameName = null;
  private TextView m_tvDownloadText = null;
  private int m_iProgressBarCurrentValue = 0;
  private Activity m_activity;

  /**
   * Because this is static, constructing another dialog changes the branding choice for all
   * existing instances.
   */
  private static boolean isNewVersion = false;
  /**
   * Time of the Back press that opened the confirmation; Back presses in the confirmation within
   * time_delay, 1000 ms, of it are ignored.
   */
  public static long time_pressKeyBack = 0l;
  public static long time_delay = 1000l;
  /**
   * Set by every Back press on this dialog; the first later Back in the confirmation only clears
   * it, and a further Back closes the confirmation.
   */
  public static boolean s_exitDialog = false;
  /**
   * Stops a second confirmation from opening while one is showing.
   */
  public static boolean s_exitDialogOpen = false;
  
  /**
   * Set in onCreate and used by the Yes handler to dismiss this dialog; it is a per-instance
   * field, not a static one.
   */
  DownloadingDialog s_instance = null;

  /**
   * Constructor
   * 
   * @param activity
   *          Enterance game activity
   * @param isNewVersion
   *          New version
   */
  public DownloadingDialog(Activity activity, boolean isNewVersion) {
    super(activity);
    this.m_activity = activity;
    DownloadingDialog.isNewVersion = isNewVersion;
  }

  @Override
  public void show() {
    super.show();
    // The flag is set only after the dialog has actually been shown.
    AutoUpdate.m_isOpening = true;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    s_instance = this;

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(false);

    setContentView(R.layout.layout_downloading_dialog);

    m_imgviewIcon = findViewById(R.id.imgview_dowloading_icon);
    // The icon set here is replaced by icon_g when updateUI runs at the end of onCreate.
    if(isNewVersion){
      m_imgviewIcon.setImageResource(R.drawable.icon);
    }
    m_imgviewSplash = findViewById(R.id.imgview_dowloading_dialog_splash);
    if(isNewVersion){
      m_imgviewSplash.setImageResource(R.drawable.backgound_update_rf21);
    }

    m_tvGameName = findViewById(R.id.tv_downloading_title);
    // Selecting the view is what lets a title with marquee ellipsizing scroll.
    m_tvGameName.setSelected(true);

    m_probarDownloadBar = findViewById(R.id.probar_downloading_dialog_progressbar);

    m_tvDownloadText = findViewById(R.id.tv_downloading_dialog_progresstext);

    updateUI();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Losing focus pauses the installer and regaining focus resumes it; the auto-update language
    // is reapplied on each focus change.
    ApkInstaller.isPausing = !hasFocus;
    super.onWindowFocusChanged(hasFocus);
    ApkInstaller.setLanguageAutoUpdate();
  }

  @Override
  public void cancel() {
    super.cancel();
    AutoUpdate.m_isOpening = false;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    AutoUpdate.m_isOpening = false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Home pauses the download and is not consumed; keys other than Home and Back are consumed
    // here.
    if (keyCode == KeyEvent.KEYCODE_HOME) {
      ApkInstaller.isPausing = true;
      return false;
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The pause flag is toggled first and then forced to true when a new confirmation opens.
      ApkInstaller.isPausing = !ApkInstaller.isPausing;
      s_exitDialog = true;
      if(s_exitDialogOpen == false){
        time_pressKeyBack = System.currentTimeMillis();
        
        ApkInstaller.isPausing = true;
        s_exitDialogOpen = true;
        AlertDialogAutoUpdate alertDialogAutoUpdate = new AlertDialogAutoUpdate(m_activity);
        int stringId = 0;
        // The confirmation text is the exit message for statuses 2, 5 or 3 and the cancel message
        // otherwise.
        if (AutoUpdate.GetStatus() == 2
            || AutoUpdate.GetStatus() == 5
            || AutoUpdate.GetStatus() == 3) {
          stringId = R.string.string_autoupdate_confirmation_exit;
        } else {
          stringId = R.string.string_autoupdate_confirmation_cancel;
        }
        alertDialogAutoUpdate.setTitle(m_activity.getResources().getString(stringId));
        alertDialogAutoUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCodeT, KeyEvent event) {
              if(keyCodeT == KeyEvent.KEYCODE_BACK){
                long timeCurrent = System.currentTimeMillis();
                // Ignores the same Back press that opened the dialog, or any within one second of
                // it, so a single press cannot open and close it at once.
                if(timeCurrent - time_pressKeyBack < time_delay)
                {
                  return false;
                }
                if(!s_exitDialog){
                  ApkInstaller.isPausing = !ApkInstaller.isPausing;
                  s_exitDialogOpen = false;
                  dialog.cancel();
                }else{
                  s_exitDialog = false;
                }
              }
              return false;
            }
        });
        // The dialog cannot be cancelled, so Back reaches it only through the key listener above.
        alertDialogAutoUpdate.setCancelable(false);
        alertDialogAutoUpdate.setOnCancelListener(new DialogInterface.OnCancelListener() {
          
          @Override
          public void onCancel(DialogInterface dialog) {
            s_exitDialogOpen = false;
          }
        });
        alertDialogAutoUpdate.setButton3(m_activity.getResources().getString(R.string.string_autoupdate_COMMAND_YES),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Yes sets both cancel flags and clears pausing before dismissing the downloading
                // dialog.
                ApkInstaller.shouldCancelDownload = true;
                ApkInstallerConfigs.isCancelDownload = true;
                ApkInstaller.isPausing = false;
                
                s_instance.dismiss();
                s_instance = null;
                
                s_exitDialogOpen = false;
                // The process exits only for statuses 2, 5 or 3; for any other status, only the
                // downloading dialog closes.
                if ((AutoUpdate.GetStatus() == 2)
                    || AutoUpdate.GetStatus() == 5
                    || (AutoUpdate.GetStatus() == 3)) {
                  dialog.cancel();
                  Utils.exit(0);
                }
              }
            });
        alertDialogAutoUpdate.setButton2(m_activity.getResources().getString(R.string.string_autoupdate_COMMAND_NO),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {                
                // No flips pausing back from the true set when the confirmation opened.
                ApkInstaller.isPausing = !ApkInstaller.isPausing;
                s_exitDialogOpen = false;
                dialog.cancel();
              }
            });
        alertDialogAutoUpdate.show();
        
        return false;
      }
      return false;
    } else
      return true;
  }

  /**
   * Init progress bar
   * 
   * @param maxValue
   *          Max value
   */
  public void initProgressBar(int maxValue) {
    // The bar is null until onCreate binds the views, so earlier calls are ignored.
    if (m_probarDownloadBar != null) {
      m_probarDownloadBar.setMax(maxValue);
    }
  }

  /**
   * Set progress bar value
   * 
   * @param value
   *          Progress bar current value
   * @param total
   *          Total value of download file
   */
  public void setProgressBarValue(int value, int total) {
    m_iProgressBarCurrentValue = value;
    if (m_probarDownloadBar != null) {
      m_probarDownloadBar.setProgress(value);
    }
    if (m_tvDownloadText != null) {
      // The label shows the total size rather than the progress, using integer division: a total
      // of 2,560,000 bytes gives "2500 kB".
      String sLabel = (total / 1024) + " kB"; //$NON-NLS-1$
      m_tvDownloadText.setText(sLabel);

    }
  }
  
  public void updateUI(){
    // Changes are made only for a new version; the font size is applied only when it is configured
    // as nonzero, and the title is shown in bold.
    if(isNewVersion){
      String gameName = m_activity.getResources().getString(com.buongiorno.sharedatalib.R.string.app_name);
      
      float txt_size = AutoUpdateConfigs.Font_Title_Download_Dialog_Size;
      if (txt_size != 0) {
        m_tvGameName.setTextSize(TypedValue.COMPLEX_UNIT_SP, txt_size);
      }
      m_tvGameName.setText(Html.fromHtml("<b>"+gameName+"</b>"));
      m_imgviewIcon.setImageResource(R.drawable.icon_g);
      m_imgviewSplash.setImageResource(R.drawable.backgound_update_rf21);
    }
    
  }
}
