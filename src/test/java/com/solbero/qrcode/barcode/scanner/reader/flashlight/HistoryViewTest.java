/*
 * Drives the history screen under Robolectric. Scans are stored either through the scanner via
 * AppDriver or straight through HistoryManager, and HistoryView is then reached from the scanner's
 * History menu item. The tests check its rows, checkboxes, select-all, delete, export, scan and
 * back actions. Loading, deleting and exporting post their results to uiHandler, so tests either
 * wait for the action bar title to read History(n) or poll for a pending message before letting
 * the main looper run.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HistoryViewTest {
    /**
     * Writes scans to storage without the scanner, with timestamps 1000000, 2000000 and so on by
     * position. The last text given is therefore the newest and is listed first.
     */
    private static void save(String... texts) {
        HistoryManager manager = new HistoryManager(RuntimeEnvironment.getApplication());
        for (int j = 0; j < texts.length; j++) {
            manager.addHistoryItem(new Result(texts[j], null, null, BarcodeFormat.QR_CODE, 1000000L * (j + 1)));
        }
    }

    /** From the app's start: scanner, then its History menu item. */
    private static HistoryView openHistory(int count) {
        DecoderActivity scanner = AppDriver.scanner();
        // Choosing History must finish the scanner and start the history screen, which
        // AppDriver.next then brings up.
        scanner.onOptionsItemSelected(shadowOf(scanner).getOptionsMenu().findItem(R.id.menu_history));
        assertTrue(scanner.isFinishing());
        final HistoryView history = (HistoryView) AppDriver.next(scanner);
        // The count in the title comes from the loader, so waiting for History(count) makes sure
        // the rows are in the adapter before callers read them.
        AppDriver.waitFor(() -> title(history).equals("History(" + count + ")"));
        return history;
    }

    /** Waits, without running the main looper, until a worker has sent uiHandler that message. */
    private static void untilSent(HistoryView history, int what) throws InterruptedException {
        // Polls every 5 ms for up to 10 seconds. The main looper is not run here, so the message
        // stays queued and its effect on the UI has not happened yet.
        long end = System.currentTimeMillis() + 10000;
        while (!history.uiHandler.hasMessages(what)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private static String title(HistoryView history) {
        return history.getActionBar().getTitle().toString();
    }

    private static View row(HistoryView history, int position) {
        ListView list = history.findViewById(R.id.listView);
        // Passes no recycled view, so each call builds a fresh row from the adapter's current
        // data, including check state.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(HistoryView history, int position) {
        return ((TextView) row(history, position).findViewById(R.id.displayValue)).getText().toString();
    }

    private static boolean rowChecked(HistoryView history, int position) {
        return ((CheckBox) row(history, position).findViewById(R.id.itemCheckBox)).isChecked();
    }

    private static void select(HistoryView history, int id) {
        history.onOptionsItemSelected(shadowOf(history).getOptionsMenu().findItem(id));
    }

    @Test
    public void listsTheScansNewestFirst() throws Exception {
        AppDriver.scan("first scan");
        AppDriver.scan("second scan");

        HistoryView history = openHistory(2);

        assertEquals(2, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
        // The expected row text is a yyyy-MM-dd HH:mm:ss shaped timestamp, a newline, then the
        // scanned text. The second scan is newer, so it is row 0.
        assertTrue(rowText(history, 0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\nsecond scan"));
        assertTrue(rowText(history, 1).endsWith("\nfirst scan"));

        // the loader hands the rows to the UI thread: till it runs, the shown list stays as it was
        DecoderActivity scanner = AppDriver.scanner();
        scanner.onOptionsItemSelected(shadowOf(scanner).getOptionsMenu().findItem(R.id.menu_history));
        // Built by hand and only created, not taken through AppDriver, so the loader's result can
        // be caught while its message is still queued.
        final HistoryView loading = Robolectric.buildActivity(HistoryView.class,
                shadowOf(scanner).getNextStartedActivity()).create().get();
        untilSent(loading, 100); // UPDATE_HISTORY
        // While the message is pending the adapter still reports 0 rows, showing the rows are
        // swapped in only on the UI thread.
        assertEquals(0, ((ListView) loading.findViewById(R.id.listView)).getAdapter().getCount());
        AppDriver.waitFor(() -> title(loading).equals("History(2)"));
    }

    @Test
    public void tappingARowShowsItsResultAndBackReturnsToTheList() {
        save("https://example.com/page");
        HistoryView history = openHistory(1);

        // Clicking the text view, not the checkbox, is what opens the scan's result.
        row(history, 0).findViewById(R.id.displayValue).performClick();

        // The tapped scan is handed on through the application object, marked as coming from
        // HISTORY, and the history screen finishes.
        QRApplication application = (QRApplication) history.getApplication();
        assertEquals("HISTORY", application.getFrom());
        assertEquals("https://example.com/page", application.getResult().getText());
        assertTrue(history.isFinishing());
        DecoderResultActivity result = (DecoderResultActivity) AppDriver.next(history);
        assertEquals("https://example.com/page", ((TextView) result.findViewById(R.id.result_text)).getText().toString());

        // Back from a result opened from history leads to HistoryView again, not the scanner.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HistoryView.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void checkboxAndSelectAllSetTheCheckFlags() {
        save("a", "b");
        final HistoryView history = openHistory(2);

        ((CheckBox) row(history, 0).findViewById(R.id.itemCheckBox)).performClick();
        assertTrue(rowChecked(history, 0));
        assertFalse(rowChecked(history, 1));

        // The select-all item's icon toggles between all_check and all_uncheck. Drawables are
        // compared by constant state because getDrawable returns new instances.
        MenuItem all = shadowOf(history).getOptionsMenu().findItem(R.id.menu_all);
        // With one row already checked, the first press checks both rows and the second clears
        // both.
        select(history, R.id.menu_all);
        // Polled rather than asserted at once, since the flags may change after the menu call
        // returns.
        AppDriver.waitFor(() -> rowChecked(history, 0) && rowChecked(history, 1));
        assertEquals(ContextCompat.getDrawable(history, R.drawable.all_check).getConstantState(),
                all.getIcon().getConstantState());

        select(history, R.id.menu_all);
        AppDriver.waitFor(() -> !rowChecked(history, 0) && !rowChecked(history, 1));
        assertEquals(ContextCompat.getDrawable(history, R.drawable.all_uncheck).getConstantState(),
                all.getIcon().getConstantState());
    }

    @Test
    public void deleteRemovesTheCheckedScansOnly() throws Exception {
        save("a", "b", "c");
        final HistoryView history = openHistory(3);

        select(history, R.id.menu_delete);
        // With nothing checked, delete shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) row(history, 0).findViewById(R.id.itemCheckBox)).performClick();
        ((CheckBox) row(history, 2).findViewById(R.id.itemCheckBox)).performClick();
        // Rows 0 and 2 hold "c" and "a", since the list is newest first. Deleting them starts a
        // worker behind a ProgressDialog.
        select(history, R.id.menu_delete);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);

        // the list is laid out while the worker deletes: its count changes only with a notification
        ListView list = history.findViewById(R.id.listView);
        untilSent(history, 101); // DELETE_HISTORY
        // A layout pass with a smaller height makes the ListView re-read the adapter while the
        // worker's message is still queued.
        list.layout(0, 0, list.getWidth(), list.getHeight() - 1);

        // Afterwards the dialog is closed and only "b" is shown. A fresh HistoryManager confirms
        // the rows were removed from storage, not just from the adapter.
        AppDriver.waitFor(() -> title(history).equals("History(1)"));
        assertFalse(progress.isShowing());
        assertTrue(rowText(history, 0).endsWith("\nb"));
        assertEquals(1, new HistoryManager(history).buildHistoryItems().size());
        assertEquals("b", new HistoryManager(history).buildHistoryItems().get(0).getDisplay());
    }

    @Test
    public void exportSharesACsvThroughTheFileProvider() throws Exception {
        // One text with embedded double quotes and one URL cover CSV quoting and the type column.
        save("say \"hi\"", "https://example.com/x");
        final HistoryView history = openHistory(2);

        select(history, R.id.menu_export);

        // Export finishes off the UI thread, so this waits until some activity start has been
        // recorded.
        AppDriver.waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file is shared as a content URI whose authority is the package name plus
        // .fileprovider, not as a file path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(history.getPackageName() + ".fileprovider", stream.getAuthority());
        String csv = new String(Files.readAllBytes(new File(history.getExternalCacheDir(), "history.csv").toPath()),
                StandardCharsets.UTF_8);
        // Rows are newest first, each with three quoted fields: a 19-character timestamp, the
        // type, and the text. As in CSV, an inner double quote is doubled, so say "hi" becomes
        // "say ""hi""".
        String[] lines = csv.split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].matches("\"[-0-9: ]{19}\",\"URI\",\"https://example.com/x\""));
        assertTrue(lines[1].matches("\"[-0-9: ]{19}\",\"TEXT\",\"say \"\"hi\"\"\""));
    }

    @Test
    public void exportWithNoHistoryShowsTheNoDataDialog() {
        HistoryView history = openHistory(0);

        select(history, R.id.menu_export);

        assertEquals(history.getString(R.string.msg_history_no_data),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no scans, nothing is written to history.csv in the external cache directory.
        assertFalse(new File(history.getExternalCacheDir(), "history.csv").exists());
    }

    @Test
    public void scanMenuAndBackKeyReturnToTheScanner() {
        HistoryView history = openHistory(0);
        select(history, R.id.menu_scan);
        assertEquals(DecoderActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertTrue(history.isFinishing());

        history = openHistory(0);
        // The back key behaves like the scan menu item: it starts DecoderActivity and finishes the
        // history screen.
        history.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(DecoderActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertTrue(history.isFinishing());
    }
}
