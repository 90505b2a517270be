/*
 * Stand-in for the outside wrapper library's SuperStartActivity, which no registry serves: the
 * plain Activity base that PermissionActivity extends.
 */
package com.buongiorno.wrapper;

import android.app.Activity;

public class SuperStartActivity extends Activity
{
}
