/*
 * Runs the scanner against Robolectric's shadow camera, with AppDriver feeding frames through the
 * camera's preview callback. The tests check that a decoded QR code is stored in history and shown
 * on the result screen. A frame without a code must store nothing and lead to a new preview
 * callback. Pausing releases the camera, and resuming opens one that is previewing.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    @Test
    public void aFrameWithACodeIsSavedAndShown() {
        // AppDriver.scan returns the result screen reached after the given text is scanned.
        DecoderResultActivity result = AppDriver.scan("Hello scanner");

        assertEquals("Hello scanner", ((TextView) result.findViewById(R.id.result_text)).getText().toString());
        QRApplication application = (QRApplication) result.getApplication();
        assertEquals(BarcodeFormat.QR_CODE, application.getResult().getBarcodeFormat());
        // The result and where it came from reach the result screen through the application
        // object.
        assertEquals(QRApplication.FROM_DECODER, application.getFrom());
        List<HistoryItem> history = new HistoryManager(result).buildHistoryItems();
        assertEquals(1, history.size());
        assertEquals("Hello scanner", history.get(0).getResult().getText());
    }

    @Test
    public void aFrameWithNoCodeSavesNothingAndAsksForTheNextFrame() {
        DecoderActivity scanner = AppDriver.scanner();
        Camera camera = AppDriver.camera(scanner);
        // The callback registered with the shadow camera is read reflectively. A different
        // reference later shows the scanner registered a new callback for the next frame.
        final Object firstRequest = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");

        shadowOf(camera).invokePreviewCallback(AppDriver.blankFrame());

        // Waited for rather than asserted at once, since the new request may come after
        // invokePreviewCallback returns.
        AppDriver.waitFor(() -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != firstRequest);
        assertNull(shadowOf(scanner).peekNextStartedActivity());
        assertTrue(new HistoryManager(scanner).buildHistoryItems().isEmpty());
    }

    @Test
    public void pausingClosesTheCameraAndResumingOpensItAgain() {
        DecoderActivity scanner = AppDriver.scanner();
        Camera camera = AppDriver.camera(scanner);

        scanner.onPause();
        assertTrue(shadowOf(camera).isReleased());
        // After pausing the scanner holds no camera, so AppDriver.camera gives null.
        assertNull(AppDriver.camera(scanner));

        scanner.onResume();
        assertTrue(shadowOf(AppDriver.camera(scanner)).isPreviewing());
    }
}
