/*
 * Drawn over the camera preview: darkens the screen around a centred square that marks the
 * scanning area, and once a code is decoded shows that frame's bitmap in the square.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once a code decodes; invalidate schedules onDraw, which then fills the square with
     * the bitmap.
     */
    public void drawResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The side is three quarters of the shorter edge, centred: on 1080x1920 it is 810, giving
        // a frame from 135,555 to 945,1365.
        int side = Math.min(width, height) * 3 / 4;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        // The style is reset to FILL on each draw because the paint is shared and the previous
        // draw left it set to a green stroke.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Four bands cover everything outside the frame without overlap: full-width bands above
        // and below, and the strips left and right between its top and bottom.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
    }
}
