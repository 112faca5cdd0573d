/*
 * Test helper: drives the app under Robolectric as a device would. It starts the launcher activity
 * with the camera permission granted, opens each started screen, creates the scanner's preview
 * surface, feeds camera preview frames and runs the main looper while background threads work.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

final class AppDriver {
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    private AppDriver() {
    }

    /** The manifest's MAIN/LAUNCHER activity, started with the camera permission granted. */
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            SurfaceView preview = activity.findViewById(R.id.preview_view);
            if (preview != null) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            }
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the given one started last. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    static DecoderActivity scanner() {
        return (DecoderActivity) next(launch());
    }

    static Camera camera(DecoderActivity scanner) {
        return ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
    }

    /** Scans a QR code of text from the app's start and opens the result screen. */
    static DecoderResultActivity scan(String text) {
        final DecoderActivity scanner = scanner();
        shadowOf(camera(scanner)).invokePreviewCallback(qrFrame(text));
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        return (DecoderResultActivity) next(scanner);
    }

    /** An NV21 preview frame: the QR code in the Y plane, a neutral UV plane. */
    static byte[] qrFrame(String text) {
        byte[] frame = blankFrame();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (matrix.get(x, y)) {
                        frame[(y + 90) * WIDTH + x + 170] = 0;
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return frame;
    }

    static byte[] blankFrame() {
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 255);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        return frame;
    }

    /** Runs the main looper until condition holds, while the app's threads work. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
