/*
 * Checks HistoryManager against the Robolectric application context. Three scans go in with
 * out-of-order timestamps and are read back through buildHistoryItems. One is then deleted by its
 * ID, and the list is read again to confirm the rest and their order.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {
    @Test
    public void scansAreListedByScanTimeAndDeletedOneByOne() {
        HistoryManager manager = new HistoryManager(RuntimeEnvironment.getApplication());
        // Timestamps are added as 3000, 1000, 2000, and the expected read order is 3000, 2000,
        // 1000, so the list is sorted newest first rather than by insertion.
        manager.addHistoryItem(new Result("WIFI:T:WPA;S:home;P:secret;;", null, null, BarcodeFormat.QR_CODE, 3000L));
        manager.addHistoryItem(new Result("012345678905", null, null, BarcodeFormat.UPC_A, 1000L));
        // The apostrophe and double quotes check that quote characters survive storage and come
        // back unchanged as the display text.
        manager.addHistoryItem(new Result("it's \"quoted\"", null, null, BarcodeFormat.QR_CODE, 2000L));

        List<HistoryItem> items = manager.buildHistoryItems();
        assertEquals("WIFI", items.get(0).getType());
        assertEquals("TEXT", items.get(1).getType());
        assertEquals("it's \"quoted\"", items.get(1).getDisplay());
        assertEquals(BarcodeFormat.UPC_A, items.get(2).getResult().getBarcodeFormat());
        assertEquals(1000L, items.get(2).getResult().getTimestamp());

        // Deleting the middle item by ID must leave the other two in their newest-first order.
        manager.deleteHistoryItem(items.get(1).getID());

        items = manager.buildHistoryItems();
        assertEquals(2, items.size());
        assertEquals("WIFI", items.get(0).getType());
        assertEquals("012345678905", items.get(1).getResult().getText());
    }
}
