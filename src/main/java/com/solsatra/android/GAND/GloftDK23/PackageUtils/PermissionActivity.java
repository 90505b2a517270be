/*
 * Requests one runtime permission, named by the "permissionType" extra. It finishes with result 1
 * when the permission is granted and with 2 in every other case: no extras, an empty or denied
 * answer, the back key, or a request that goes away without an answer. PermissionPlugin starts it
 * for result under code 700 and waits until a nonzero code reaches its onActivityResult.
 */
package com.solsatra.android.GAND.GloftDK23.PackageUtils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.buongiorno.wrapper.SuperStartActivity;

public class PermissionActivity extends SuperStartActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * processStatus is 1 once the request is sent, 2 after the first resume while it is pending,
     * and 3 once an answer arrives.
     */
    private int processStatus = 1;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            String permissionType = extras.getString("permissionType");
            ActivityCompat.requestPermissions(this, new String[]{permissionType}, 701);
            processStatus = 1;
        }
        else
        {
            setResult(2);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Set to 3 before anything else, so the onResume that follows the answer does not also
        // finish with result 2.
        processStatus = 3;
        // An empty grantResults array, as when the request is interrupted, counts as denied.
        if (grantResults.length < 1)
        {
            setResult(2);
            finish();
            return;
        }
        switch (requestCode)
        {
        case 701:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                setResult(1);
            }
            else
            {
                setResult(2);
            }
            finish();
            break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(2);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume()
    {
        super.onResume();

        // A second resume while the request is still pending means it was dismissed
        if (this.processStatus == 1)
        {
            this.processStatus = 2;
        }
        else if (this.processStatus == 2)
        {
            setResult(2);
            finish();
        }
    }

}
