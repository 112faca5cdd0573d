/*
 * One saved scan as HistoryView lists it: its row id, the zxing Result, the scan time as text,
 * the parsed result's type and display text, and the row's check flag.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import com.google.zxing.Result;

public class HistoryItem {
    private final long id;
    private final Result result;
    private final String date;
    private final String type;
    private final String display;
    private boolean check;

    public HistoryItem(long id, Result result, String date, String type, String display) {
        this.id = id;
        this.result = result;
        this.date = date;
        this.type = type;
        this.display = display;
    }

    public long getID() {
        return id;
    }

    public Result getResult() {
        return result;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getDisplay() {
        return display;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
