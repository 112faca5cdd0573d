/*
 * The decoding code: runs on its own thread (the looper it is given) and decodes each preview
 * frame with zxing. A frame with no code makes it ask the camera manager for the next one; a
 * decoded frame goes to the scanning activity's Handler as the Result and a bitmap of the frame.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class DecodeHandler extends Handler {
    /** The one message this handler gets: a preview frame from CameraManager.requestPreviewFrame. */
    public static final int DECODE = 1;
    /** Sent to the activity's Handler; obj is an Object[] of the Result and the Bitmap. */
    public static final int DECODE_SUCCEEDED = 2;

    private final IDecoderActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();

    public DecodeHandler(IDecoderActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        PlanarYUVLuminanceSource source = activity.getCameraManager()
                .buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }

        if (result == null) {
            activity.getCameraManager().requestPreviewFrame(this, DECODE);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        Message.obtain(activity.getHandler(), DECODE_SUCCEEDED, new Object[]{result, bitmap}).sendToTarget();
    }
}
