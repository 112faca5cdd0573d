/*
 * Shows the saved scan history as a checkable list and lets the user open, delete or export
 * entries. A background HistoryThread reads the history through HistoryManager and has the UI
 * thread refill the shared itemList and post UPDATE_HISTORY messages to uiHandler, which refreshes
 * the adapter and the title count. Deleting and select-all also run on worker threads that report
 * back through uiHandler; deletion removes each entry from storage there and from itemList on the
 * UI thread, and drives a progress dialog with DELETE_HISTORY and CLOSE_PROGRESSBAR. Export
 * writes a CSV into the external cache and hands it to a share chooser.
 * Tapping a row passes its result to QRApplication and opens DecoderResultActivity.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HistoryView extends Activity {
    /**
     * Message codes handled by uiHandler: UPDATE_HISTORY refreshes the list and title,
     * DELETE_HISTORY removes the deleted item from the list and advances the progress bar, and
     * CLOSE_PROGRESSBAR dismisses the bar and refreshes.
     */
    private static final int UPDATE_HISTORY = 100;
    private static final int DELETE_HISTORY = 101;
    private static final int CLOSE_PROGRESSBAR = 102;

    private HistoryThread historyThread;

    /**
     * The same list object backs ListViewAdapter, so it is changed only on the UI thread, where
     * the ListView reads it; the screen reflects a change after notifyDataSetChanged. The
     * select-all thread changes only the items' check flags.
     */
    private ArrayList<HistoryItem> itemList;
    private ListView listView;
    private ListViewAdapter customListAdapter;

    /**
     * Created anew for each delete run, with its maximum set to the number of checked items.
     */
    private ProgressDialog barProgressDialog;
    /**
     * Its visibility decides what the back key does in onKeyDown.
     */
    private View resultView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.history_list);

        resultView = findViewById(R.id.resultView);

        itemList = new ArrayList<HistoryItem>();
        listView = (ListView) findViewById(R.id.listView);

        // The adapter receives itemList itself, so its data field and this activity share one
        // list.
        customListAdapter = new ListViewAdapter(this, R.layout.history_content, itemList);
        listView.setAdapter(customListAdapter);

        // The count starts at zero and is replaced by itemList.size() whenever UPDATE_HISTORY or
        // CLOSE_PROGRESSBAR is handled.
        getActionBar().setTitle(getResources().getString(R.string.menu_history) + "(0)");

        showHistory();

        // A new loader is made only when there is none or the previous one has ended, and it is
        // started only while in the NEW state; calling start twice on one Thread would throw
        // IllegalThreadStateException.
        if (historyThread == null || !historyThread.isAlive()) {
            historyThread = null;
            historyThread = new HistoryThread();
        }
        if (historyThread.getState() == Thread.State.NEW) {
            historyThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If the loader is still running it is interrupted, and the UI thread then waits half a
        // second before returning.
        if (historyThread.isAlive()) {
            historyThread.interrupt();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen hides the result panel, so the list is what shows.
        showHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);

        for (int j = 0; j < (menu.size()); j++){
            MenuItem item = menu.getItem(j);

            if (item.getItemId() == R.id.menu_export) {
                // shareHistory writes its CSV under getExternalCacheDir(), so export is hidden
                // when that directory is null.
                if ( getExternalCacheDir() == null ) {
                    item.setVisible(false);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int         id = item.getItemId();
        boolean     allFlag;

        if (id == R.id.menu_scan) {
            Intent intent = new Intent(this, DecoderActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.menu_all) {
            // The current state is read from the icon itself. If its ConstantState matches
            // all_check, the items are all checked, so the icon switches to all_uncheck and every
            // item is cleared; otherwise every item is checked.
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.all_check);

            if (item.getIcon().getConstantState().equals(icon.getConstantState())) {
                allFlag = false;
                item.setIcon(R.drawable.all_uncheck);
            } else {
                allFlag = true;
                item.setIcon(R.drawable.all_check);
            }

            setHistoryAllFlag(allFlag);
        } else if (id == R.id.menu_delete) {
            // An empty list leaves nothing to delete, and control falls through to return true.
            if (itemList == null || itemList.size() == 0) {

            } else {
                int itemCount;

                itemCount = 0;
                // Checked items are counted first so the progress bar has a maximum; with none
                // checked, no dialog or thread is started.
                for (int j = 0; j < itemList.size(); j++) {
                    if (itemList.get(j).getCheck() == true) {
                        itemCount ++;
                    }
                }

                if (itemCount <= 0) {
                    return true;
                }

                barProgressDialog = new ProgressDialog(HistoryView.this);

                barProgressDialog.setMessage("Processing ...");
                barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                barProgressDialog.setProgress(0);
                barProgressDialog.setMax(itemCount);
                barProgressDialog.show();

                // The worker walks its own copy, so the list that the ListView reads changes only
                // on the UI thread.
                final ArrayList<HistoryItem> deleteList = new ArrayList<HistoryItem>(itemList);
                Thread clear = new Thread(new Runnable() {
                    public void run() {
                        try {
                            int readIndex;
                            int writeCount;

                            writeCount = 0;
                            // readIndex moves forward only past kept items, because removing at
                            // readIndex shifts the next item into that slot. Example: [A✓, B, C✓]
                            // removes A at 0, giving [B, C✓]; B stays and readIndex becomes 1; C
                            // is removed and writeCount reaches 2.
                            for (readIndex = 0; readIndex < deleteList.size(); ){
                                HistoryItem item = deleteList.get(readIndex);

                                if (item.getCheck() == true) {
                                    // Each checked item is deleted from storage by its ID before
                                    // it is removed from the copy; uiHandler removes it from
                                    // itemList.
                                    HistoryManager historyManager = new HistoryManager(HistoryView.this);
                                    historyManager.deleteHistoryItem(item.getID());
                                    writeCount ++;
                                    deleteList.remove(readIndex);

                                    Message message = new Message();
                                    message.what = DELETE_HISTORY;
                                    message.arg1 = readIndex;
                                    // arg2 holds the running number of deletions, which uiHandler
                                    // uses as the progress value; arg1 is the index just removed.
                                    message.arg2 = writeCount;
                                    message.obj = item;

                                    uiHandler.sendMessage(message);
                                } else {
                                    readIndex++;
                                }
                            }

                            // CLOSE_PROGRESSBAR is sent both after a normal finish and after any
                            // exception, so the dialog is always dismissed and the list and title
                            // are refreshed.
                            Message message = new Message();
                            message.what = CLOSE_PROGRESSBAR;

                            uiHandler.sendMessage(message);
                        } catch (Exception ex) {
                            Message message = new Message();
                            message.what = CLOSE_PROGRESSBAR;

                            uiHandler.sendMessage(message);
                        }
                    }
                });

                clear.start();
            }

        } else if (id == R.id.menu_export) {
            shareHistory();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. With the result panel hidden it returns to
        // DecoderActivity and finishes this screen; with the panel showing it only hides it.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (resultView.getVisibility() != View.VISIBLE) {
                Intent intent = new Intent(this, DecoderActivity.class);
                startActivity(intent);
                finish();
            } else {
                showHistory();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Handler Button Scan button
    View.OnClickListener btnScanButtonOnClickListener = new View.OnClickListener(){
        // Opens DecoderActivity and finishes this activity.
        public void onClick(View v) {
            Intent intent = new Intent(HistoryView.this, DecoderActivity.class);
            startActivity(intent);
            finish();
        }
    };

    protected void showHistory() {
        // The view is looked up again if it is still unset, and the null check lets the method do
        // nothing when the layout has no resultView.
        if (resultView == null) resultView = findViewById(R.id.resultView);

        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }
    }

    protected void showResults() {
        if (resultView == null) resultView = findViewById(R.id.resultView);

        if (resultView != null) {
            resultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets every item's check flag off the UI thread, then asks the UI thread to redraw, through
     * uiHandler or, failing that, runOnUiThread. getView rebinds each checkbox from
     * item.getCheck(), so the redraw shows the new state.
     */
    public void setHistoryAllFlag(final boolean allFlag) {
        Thread process = new Thread(new Runnable() {
            public void run() {
                try {
                    for ( int j = 0; j < itemList.size(); j++ ) {
                        HistoryItem item = itemList.get(j);

                        item.setCheck(allFlag);
                    }

                    if (uiHandler != null) {
                        Message message = new Message();
                        message.what = UPDATE_HISTORY;

                        uiHandler.sendMessage(message);
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                customListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception exception) {
                }
            }
        });

        process.start();
    }

    /**
     * Built as a field during construction on the main thread, so its messages are handled on the
     * UI thread. Each case stops early if the activity is finishing, so no views or dialogs of a
     * closing screen are touched.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case UPDATE_HISTORY:
                    if (isFinishing()) break;
                    customListAdapter.notifyDataSetChanged();
                    getActionBar().setTitle(getResources().getString(R.string.menu_history) + "(" + itemList.size() + ")");
                    break;
                case DELETE_HISTORY:
                    if (isFinishing()) break;
                    itemList.remove(msg.obj);
                    customListAdapter.notifyDataSetChanged();
                    // Progress is set only for a positive count that does not exceed the maximum
                    // taken from the checked count.
                    if (barProgressDialog != null && msg.arg2 != 0 && msg.arg2 <= barProgressDialog.getMax()) {
                        barProgressDialog.setProgress(msg.arg2);
                    }
                    break;
                case CLOSE_PROGRESSBAR:
                    if (isFinishing()) break;
                    if (barProgressDialog != null && barProgressDialog.isShowing()) barProgressDialog.dismiss();
                    customListAdapter.notifyDataSetChanged();
                    getActionBar().setTitle(getResources().getString(R.string.menu_history) + "(" + itemList.size() + ")");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs processHistoryData on its own thread, so reading history through HistoryManager happens
     * off the UI thread.
     */
    class HistoryThread extends Thread {
        public void run() {
            super.run();

            processHistoryData();
        }
    }

    private void processHistoryData()
    {
        HistoryManager manager = new HistoryManager(this);
        final List<HistoryItem> items = manager.buildHistoryItems();

        if (itemList == null) {
            itemList = new ArrayList<HistoryItem>();
        }

        // The list is emptied and refilled in place on the UI thread, where the ListView reads it,
        // because the adapter holds this same object; null entries from the manager are skipped.
        runOnUiThread(new Runnable() {
            public void run() {
                itemList.clear();
                for (int j = 0; j < items.size(); j++) {
                    HistoryItem item = items.get(j);

                    if (item != null) {
                        itemList.add(item);

                        if (uiHandler != null) {
                            // A refresh is sent at every fifth index after the first, and the
                            // final message after the loop shows the remainder. For 12 items,
                            // refreshes go out at j=5 and j=10, and the last one shows all 12. j
                            // also counts skipped null entries.
                            if (j != 0 && j%5 == 0) {
                                Message message = new Message();
                                message.what = UPDATE_HISTORY;

                                uiHandler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        });

        if (uiHandler != null) {
            Message message = new Message();
            message.what = UPDATE_HISTORY;

            uiHandler.sendMessage(message);
        }
    }

    /**
     * Reads the shared list directly: getCount is its current size and an item's ID is its
     * position.
     */
    public class ListViewAdapter extends ArrayAdapter {
        private Context context;
        private int layoutResourceId;
        private ArrayList data = new ArrayList();
        private LayoutInflater inflater = null;

        public ListViewAdapter(Context context, int layoutResourceId, ArrayList data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row keeps its ViewHolder in its tag; history_content is inflated and the
         * holder filled only when there is no row to reuse.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;

            if(row == null) {
                row = inflater.inflate(R.layout.history_content, parent, false);
                holder = new ViewHolder();
                holder.itemCheck = (CheckBox) row.findViewById(R.id.itemCheckBox);
                holder.scanDate = (TextView) row.findViewById(R.id.scanDate);
                holder.displayValue = (TextView) row.findViewById(R.id.displayValue);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // If the list shrank between getCount and this call, for example during a delete, the
            // row is returned unbound instead of reading past the end.
            if (position >= data.size()) return row;
            HistoryItem item = (HistoryItem) data.get(position);

            // The listeners are attached again on every bind, so a recycled row acts on the item
            // now at this position, not on the one it showed before.
            holder.displayValue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    QRApplication application = (QRApplication) getApplication();

                    // The result is stored in QRApplication tagged "HISTORY" for
                    // DecoderResultActivity to show; items with no result do nothing when tapped.
                    if (item.getResult() != null && application != null) {
                        application.setResult(item.getResult(), "HISTORY");
                        Intent intent = new Intent(HistoryView.this, DecoderResultActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });

            holder.itemCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The checkbox state is written back into the item, where delete and
                    // select-all read it.
                    item.setCheck(cb.isChecked());
                }
            });

            holder.itemCheck.setChecked(item.getCheck());
            // Date and display text share the displayValue view, and scanDate is cleared.
            holder.displayValue.setText(item.getDate() + "\n" + item.getDisplay());
            holder.scanDate.setText("");

            return row;
        }
    }

    /**
     * Caches a row's child views so getView does not search for them again; it is kept in the
     * row's tag.
     */
    class ViewHolder {
        CheckBox itemCheck;
        TextView scanDate;
        TextView displayValue;
        ImageView image;
    }

    public void shareHistory() {
        AlertDialog.Builder builder;

        // With no history, a dialog with a close button is shown and no file is written.
        if (itemList.size() == 0) {
            builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.msg_history_no_data));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.btn_close),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (isFinishing()) return;
                    dialog.dismiss();
                }
            });

            if (isFinishing() == false) {
                builder.show();
            }
        } else {
            // The CSV is built and written on a worker thread; only the chooser and the error
            // dialog go back to the UI thread.
            Thread export = new Thread(new Runnable() {
                public void run() {
                    FileOutputStream fOut = null;
                    try {
                        String msg = "";

                        for (int j = 0; j < itemList.size(); j++) {
                            HistoryItem item = itemList.get(j);
                            String display = item.getDisplay();

                            // CSV quoting: every field is wrapped in double quotes and any quote
                            // inside the display text is doubled, so a"b is written as "a""b".
                            // Each row is "date","type","display" followed by a newline.
                            display = display.replace("\"", "\"\"");

                            msg += "\"" + item.getDate() + "\"," + "\"" + item.getType() + "\"," + "\"" + display + "\"\n";
                        }

                        // The file always lands at history.csv in the external cache directory;
                        // any earlier copy is deleted before it is written again.
                        String cachePath = getExternalCacheDir().getAbsolutePath() + "/history.csv";

                        File csvFile = new File(cachePath);

                        if (csvFile != null) {
                            csvFile.delete();
                        }

                        fOut = new FileOutputStream(cachePath);
                        fOut.write(msg.getBytes());
                        fOut.close();

                        // The file is shared as a FileProvider content URI whose authority is the
                        // package name plus ".fileprovider"; a provider with that authority must
                        // be declared for this call to succeed.
                        Uri uri = FileProvider.getUriForFile(HistoryView.this, getPackageName() + ".fileprovider", csvFile);
                        final Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "QR Code History");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        emailIntent.setType("text/csv");

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Intent shareIntent = Intent.createChooser( emailIntent, "Application chooser");
                                startActivity(shareIntent);
                            }
                        });
                    } catch(Exception e) {

                        if (fOut != null) {
                            try { fOut.close(); } catch (Exception exception) {}
                            fOut = null;
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryView.this);
                                builder.setMessage(getString(R.string.msg_history_write_exception));
                                builder.setIcon(android.R.drawable.ic_dialog_alert);
                                builder.setCancelable(false);
                                builder.setPositiveButton(getString(R.string.btn_close),new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (isFinishing()) return;
                                        dialog.dismiss();
                                    }
                                });

                                if (isFinishing() == false) {
                                    builder.show();
                                }
                            }
                        });
                    }
                 }
            });

            export.start();
        }
    }
}
