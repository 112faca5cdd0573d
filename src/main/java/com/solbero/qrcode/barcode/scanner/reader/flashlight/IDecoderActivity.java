/*
 * Lets decoding code hand a decoded Result and its bitmap back to a scanning activity and reach
 * that activity's camera manager, viewfinder and message handler.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.graphics.Bitmap;
import android.os.Handler;

import com.solbero.qrcode.barcode.scanner.reader.flashlight.camera.CameraManager;
import com.google.zxing.Result;

public interface IDecoderActivity {
    void handleDecode(Result rawResult, Bitmap scaleBitmap);
    CameraManager getCameraManager();
    ViewfinderView getViewfinder();
    Handler getHandler();
}
