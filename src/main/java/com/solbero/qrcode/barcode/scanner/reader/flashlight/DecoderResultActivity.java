/*
 * Shows the result that QRApplication holds, parsed by zxing, and offers one action button for
 * its type, each acting through QRUtility. A promo fills the bottom. The back key returns to the
 * screen the result came from: HistoryView for "HISTORY", else the scanner.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

/**
 * Builds its whole view in onCreate from what QRApplication holds, so the scanner or the history
 * must call QRApplication.setResult before starting it; the action buttons are added at run time
 * rather than taken from the layout.
 */
public class DecoderResultActivity extends Activity {
    private QRUtility qrUtility;
    private ParsedResult parsed;
    /**
     * The tag from QRApplication; onKeyDown compares it with "HISTORY", and any other value, null
     * included, sends the back key to the scanner.
     */
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);

        QRApplication application = (QRApplication) getApplication();
        from = application.getFrom();
        // ResultParser picks the type from the raw text, so "tel:5551234" parses as TEL and a
        // "MECARD:" text as ADDRESSBOOK.
        parsed = ResultParser.parseResult(application.getResult());
        qrUtility = new QRUtility(this);

        TextView text = (TextView) findViewById(R.id.result_text);
        // Contacts get a display text built by QRUtility; every other type shows zxing's display
        // result as it is.
        if (parsed.getType() == ParsedResultType.ADDRESSBOOK) {
            text.setText(qrUtility.getAddressBookDisplayValue(parsed));
        } else {
            text.setText(parsed.getDisplayResult());
        }
        addActionButtons();

        qrUtility.showCustomerNative((FrameLayout) findViewById(R.id.native_ad), true);
    }

    private void addActionButtons() {
        // Each case casts parsed to the subclass that ResultParser returns for that type; types
        // with no case, such as plain text, get no buttons.
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                addButton(R.string.btn_add_contact, new View.OnClickListener() {
                    public void onClick(View v) {
                        qrUtility.insertAddressBook(parsed);
                    }
                });
                // QRUtility must return "" rather than null when there is no number or address,
                // since equals is called on the value; a non-empty value adds the call or map
                // button.
                final String number = qrUtility.getAddressBookCellNumberByOrder(parsed);
                if (!number.equals("")) {
                    addButton(R.string.btn_call, new View.OnClickListener() {
                        public void onClick(View v) {
                            qrUtility.dialCall(number);
                        }
                    });
                }
                final String address = qrUtility.getAddressBookAddressByOrder(parsed);
                if (!address.equals("")) {
                    addButton(R.string.btn_map, new View.OnClickListener() {
                        public void onClick(View v) {
                            // The address goes in as a map search; Uri.encode escapes it, so "1
                            // Main St" gives "geo:0,0?q=1%20Main%20St".
                            qrUtility.openGEO("geo:0,0?q=" + Uri.encode(address));
                        }
                    });
                }
                break;
            case EMAIL_ADDRESS:
                addButton(R.string.btn_send_email, new View.OnClickListener() {
                    public void onClick(View v) {
                        qrUtility.sendEMail(parsed);
                    }
                });
                break;
            case SMS:
                addButton(R.string.btn_send_sms, new View.OnClickListener() {
                    public void onClick(View v) {
                        qrUtility.sendSMS(parsed);
                    }
                });
                break;
            case TEL:
                addButton(R.string.btn_call, new View.OnClickListener() {
                    public void onClick(View v) {
                        qrUtility.dialCall(((TelParsedResult) parsed).getNumber());
                    }
                });
                break;
            case URI:
                addButton(R.string.btn_open_url, new View.OnClickListener() {
                    public void onClick(View v) {
                        qrUtility.openURL(((URIParsedResult) parsed).getURI());
                    }
                });
                break;
            case GEO:
                addButton(R.string.btn_map, new View.OnClickListener() {
                    public void onClick(View v) {
                        qrUtility.openGEO(((GeoParsedResult) parsed).getGeoURI());
                    }
                });
                break;
            case WIFI:
                addButton(R.string.btn_connect_wifi, new View.OnClickListener() {
                    public void onClick(View v) {
                        qrUtility.connectWIFI(parsed, ((WifiParsedResult) parsed).getPassword());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Buttons are appended to result_buttons in call order, so a contact shows add contact, then
     * call, then map.
     */
    private void addButton(int label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.result_buttons)).addView(button);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back restarts the screen the result came from and finishes this one; returning true
            // keeps the default back handling from also running.
            Class<?> back = "HISTORY".equals(from) ? HistoryView.class : DecoderActivity.class;
            startActivity(new Intent(this, back));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
