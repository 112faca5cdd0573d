/*
 * The scanning screen. While it is resumed and its preview surface exists, the camera shows its
 * preview and a DecodeHandler on its own thread decodes the frames. A decoded code is saved to the
 * history, handed to QRApplication and shown by DecoderResultActivity. Its options menu opens the
 * history; a promo banner fills the bottom of the screen.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.solbero.qrcode.barcode.scanner.reader.flashlight.camera.CameraManager;

import java.io.IOException;

/**
 * Hosts the camera preview and receives decodes: DecodeHandler reaches the camera manager and the
 * main-thread handler through IDecoderActivity, and the surface callbacks tell it when the camera
 * can open.
 */
public class DecoderActivity extends Activity implements IDecoderActivity, SurfaceHolder.Callback {
    private static final String TAG = "DecoderActivity";

    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    /**
     * Lets onResume restart the camera when the surface outlived a pause, since surfaceCreated
     * does not fire again in that case.
     */
    private boolean hasSurface;
    private HandlerThread decodeThread;

    /**
     * Bound to the main looper, so handleDecode runs on the UI thread although DecodeHandler sends
     * from the decode thread; obj is the Object[]{Result, Bitmap} that DecodeHandler builds, in
     * that order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == DecodeHandler.DECODE_SUCCEEDED) {
                Object[] decoded = (Object[]) msg.obj;
                handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decoder);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        cameraManager = new CameraManager();
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);

        new QRUtility(this).showCustomerBanner((LinearLayout) findViewById(R.id.adView), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The decode thread is quit before the camera closes; stopPreview also clears any pending
        // one-shot frame request before closeDriver releases the camera.
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated may call this in one resume; the guard stops a second
        // open and a second decode thread.
        if (decodeThread != null) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // On failure decodeThread stays null, so the next resume or surface creation tries
            // again.
            Log.w(TAG, "The camera could not be opened", e);
            return;
        }
        cameraManager.startPreview();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // One frame is requested here; DecodeHandler asks for each next frame itself until one
        // decodes.
        cameraManager.requestPreviewFrame(new DecodeHandler(this, decodeThread.getLooper()), DecodeHandler.DECODE);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public void handleDecode(Result rawResult, Bitmap scaleBitmap) {
        viewfinderView.drawResultBitmap(scaleBitmap);
        // The result is saved and handed to QRApplication before the result screen starts, since
        // DecoderResultActivity reads it from QRApplication in its onCreate.
        new HistoryManager(this).addHistoryItem(rawResult);
        ((QRApplication) getApplication()).setResult(rawResult, QRApplication.FROM_DECODER);

        startActivity(new Intent(this, DecoderResultActivity.class));
        // Finishing leads to onPause, which quits the decode thread and releases the camera.
        finish();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinder() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.decoder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_history) {
            startActivity(new Intent(this, HistoryView.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
