/*
 * Checks how the launcher activity handles the camera permission. When the permission is granted
 * it starts DecoderActivity and finishes. When it is not, the permission is requested once; on
 * resuming, a dialog explains it is missing and its positive button finishes the activity.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Test
    public void grantedPermissionOpensTheScanner() {
        // The launcher is expected to find the permission already granted, so it goes straight to
        // the scanner.
        PermissionActivity launcher = (PermissionActivity) AppDriver.launch();

        assertEquals(DecoderActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void missingPermissionIsAskedOnceThenTheCloseDialogFinishes() {
        // Built directly rather than through AppDriver, so the permission is not granted, and
        // setup carries the activity through to resumed.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity asks for CAMERA with request code 6000.
        assertEquals(6000, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Consumes the intent recorded for the permission request, so the later null check sees
        // only what happens after resuming.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        // A pause and resume, as when returning from the prompt without a grant, must not ask
        // again or open the scanner.
        controller.pause().resume();

        // neither a second request nor the scanner
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_no_camera_permossion),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button click posted, so the activity can
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
