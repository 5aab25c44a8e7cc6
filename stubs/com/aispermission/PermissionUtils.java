/*
 * Stand-in for the app maker's runtime-permission library, which can't be had here: it asks for
 * READ_EXTERNAL_STORAGE and reports the answer to the listener.
 */
package com.aispermission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    public interface OnRequestedPermissionListener {
        void onPermissionResult(int responsePermission, boolean isPermissionGranted);
    }

    private static OnRequestedPermissionListener pendingListener;

    public static void requestPermission(Activity activity, int requestCode,
                                         OnRequestedPermissionListener listener) {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(requestCode, true);
        } else {
            pendingListener = listener;
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /** Called by JalbeviaActivity with the user's answer. */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        OnRequestedPermissionListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.onPermissionResult(requestCode, grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
