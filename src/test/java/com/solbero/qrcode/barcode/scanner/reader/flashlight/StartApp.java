/*
 * The app's start under Robolectric, not a test (README: mvn -q test -Dtest=StartApp): launches
 * the manifest's MAIN/LAUNCHER activity as a device would, with the camera permission granted,
 * and prints each screen it reaches.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity launcher = AppDriver.launch();
        System.out.println("screen: " + launcher.getClass().getSimpleName() + (launcher.isFinishing() ? " (finished)" : ""));
        DecoderActivity scanner = (DecoderActivity) AppDriver.next(launcher);
        System.out.println("screen: " + scanner.getClass().getSimpleName() + ", camera preview running: "
                + shadowOf(AppDriver.camera(scanner)).isPreviewing());
    }
}
