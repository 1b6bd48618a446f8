/*
 * onResume either calls startLocate at once or requests only the missing permissions. The user's
 * answer arrives in onRequestPermissionsResult, which calls startLocate only when every result is
 * granted. A single refusal shows a dialog that leads to the app settings and clears isNeedCheck,
 * so later resumes stop asking. Subclasses override startLocate and can replace needPermissions
 * before onResume runs.
 */
package com.syvolin.snssdk.community.location;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the location (and storage, phone) permissions; once they are granted startLocate
 * runs. With isNeedCheck set, they are checked whenever the screen resumes.
 */
public class CheckPermissionsActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST_CODE = 0;

    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    protected boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        // After a refusal this stays false, so coming back from the settings page neither rechecks
        // the permissions nor starts locating by itself.
        if (isNeedCheck) {
            if (checkPermissions(needPermissions)) {
                startLocate();
            }
        }
    }

    /**
     * @return true when all are granted already; otherwise the missing ones are requested
     */
    protected boolean checkPermissions(String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // Only the denied permissions are requested: if location is already granted, only storage
        // and phone are asked for.
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored here.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        for (int result : grantResults) {
            // One denial is enough to stop, since startLocate needs every requested permission.
            if (result != PackageManager.PERMISSION_GRANTED) {
                showMissingPermissionDialog();
                isNeedCheck = false;
                return;
            }
        }
        startLocate();
    }

    /**
     * Runs once the permissions are granted.
     */
    protected void startLocate() {
    }

    protected void showMissingPermissionDialog() {
        // The dialog cannot be dismissed by back or by an outside touch, so the user must choose:
        // cancel only closes it, and the settings button opens the app's settings page.
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.permissionRequired)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.setting, (dialog, which) -> startAppSettings())
                .setCancelable(false)
                .show();
    }

    /**
     * Opens this app's page in the system settings.
     */
    protected void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
