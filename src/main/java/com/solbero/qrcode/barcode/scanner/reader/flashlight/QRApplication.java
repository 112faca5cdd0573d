/*
 * The app's Application: holds the result that one screen hands to the next, with a tag that
 * tells where it came from ("HISTORY" for the history list, FROM_DECODER for the scanner).
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.app.Application;

import com.google.zxing.Result;

public class QRApplication extends Application {
    public static final String FROM_DECODER = "DECODER";

    private Result result;
    private String from;

    public void setResult(Result result, String from) {
        this.result = result;
        this.from = from;
    }

    public Result getResult() {
        return result;
    }

    public String getFrom() {
        return from;
    }
}
