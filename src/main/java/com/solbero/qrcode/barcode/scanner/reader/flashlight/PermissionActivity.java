/*
 * Stands in front of scanning: on each resume it checks the camera permission (at runtime only on
 * Android M and later) and asks for it at most once. Once the permission is present it opens
 * DecoderActivity and finishes; if it is refused, a dialog closes the app screen.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * This Activity checking for camera permission
 * */

public class PermissionActivity extends Activity {

    private boolean cameraPermission = false;
    /**
     * Limits the runtime request to one. The request dialog pauses this activity, so onResume runs
     * again afterwards; if the permission is still missing, the close dialog is shown.
     */
    private int     requestPermissionCount;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);

        requestPermissionCount = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts as true, so on versions below M, where permissions are granted at install, the
        // code goes straight to DecoderActivity.
        cameraPermission = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (requestPermissionCount < 1) {
                    cameraPermission = false;
                    requestPermissionCount++;
                    // cameraPermission was set to false just above, so DecoderActivity is not
                    // opened until the next onResume confirms the grant.
                    this.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 6000);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.msg_no_camera_permossion));
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.btn_close,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                    return;
                }
            }
        }

        if (cameraPermission == true) {
            Intent intent = new Intent(this, DecoderActivity.class);

            startActivity(intent);
            finish();
        }
    }

}
