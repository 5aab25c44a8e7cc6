/*
 * Stand-in for the app maker's base activity, which can't be had here: it hands the answer to a
 * runtime permission request on to PermissionUtils.
 */
package com.arthisoftlib;

import android.app.Activity;

import com.aispermission.PermissionUtils;

public class JalbeviaActivity extends Activity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
