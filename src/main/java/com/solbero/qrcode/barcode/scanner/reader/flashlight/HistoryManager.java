/*
 * Keeps the scan history in the app's SQLite database: one row a decoded Result (text, barcode
 * format, scan time). Each call opens the database and closes it again, so the worker threads of
 * HistoryView can each use their own HistoryManager.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Takes any Context and keeps it only to open a DBHelper on each call.
 */
public class HistoryManager {
    private static final String DB_NAME = "history.db";
    private static final String TABLE = "history";

    private final Context context;

    public HistoryManager(Context context) {
        this.context = context;
    }

    public void addHistoryItem(Result result) {
        ContentValues values = new ContentValues();
        values.put("text", result.getText());
        // The format is stored by enum name, which buildHistoryItems turns back with
        // BarcodeFormat.valueOf; timestamp is the Result's creation time in milliseconds.
        values.put("format", result.getBarcodeFormat().name());
        values.put("timestamp", result.getTimestamp());

        DBHelper helper = new DBHelper(context);
        try {
            helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * Returns the saved scans, newest first.
     */
    public List<HistoryItem> buildHistoryItems() {
        List<HistoryItem> items = new ArrayList<HistoryItem>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        DBHelper helper = new DBHelper(context);
        try {
            // Rows come back newest first, and scans with equal timestamps are ordered by id, the
            // later insert first. The projection fixes the column indices 0 to 3 read below.
            Cursor cursor = helper.getReadableDatabase().query(TABLE,
                    new String[]{"id", "text", "format", "timestamp"},
                    null, null, null, null, "timestamp DESC, id DESC");
            try {
                while (cursor.moveToNext()) {
                    long timestamp = cursor.getLong(3);
                    // The rebuilt Result has only text, format and timestamp; raw bytes and result
                    // points are not stored, so they are null here.
                    Result result = new Result(cursor.getString(1), null, null,
                            BarcodeFormat.valueOf(cursor.getString(2)), timestamp);
                    ParsedResult parsed = ResultParser.parseResult(result);

                    // The type's enum name and the display text are parsed once per row while
                    // loading.
                    items.add(new HistoryItem(cursor.getLong(0), result,
                            dateFormat.format(new Date(timestamp)),
                            parsed.getType().name(), parsed.getDisplayResult()));
                }
            } finally {
                // The cursor is closed before the outer finally closes the database through the
                // helper.
                cursor.close();
            }
        } finally {
            helper.close();
        }
        return items;
    }

    public void deleteHistoryItem(long id) {
        DBHelper helper = new DBHelper(context);
        try {
            // The id is bound as an argument; an id with no row deletes nothing.
            helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        } finally {
            helper.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            // Version 1, so onCreate runs only when the database file is first made.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so the id tiebreak
            // in the sort follows insert order.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " text TEXT NOT NULL, format TEXT NOT NULL, timestamp INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
