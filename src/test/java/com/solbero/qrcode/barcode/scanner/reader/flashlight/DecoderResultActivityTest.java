/*
 * Robolectric tests of the result screen. Each test scans a real QR frame through AppDriver.scan,
 * so the camera callback, decoding, history and QRApplication hand-off all run before the screen
 * opens. The tests then check the shown text, which buttons exist and the intent each button
 * starts. That intent is read from Robolectric's record of started activities rather than by
 * launching another app.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DecoderResultActivityTest {
    private static String text(DecoderResultActivity result) {
        return ((TextView) result.findViewById(R.id.result_text)).getText().toString();
    }

    /**
     * Collects the labels of the buttons in result_buttons in the order they were added; the list
     * is empty for a type with no actions.
     */
    private static List<String> buttons(DecoderResultActivity result) {
        LinearLayout row = result.findViewById(R.id.result_buttons);
        List<String> labels = new ArrayList<String>();
        for (int j = 0; j < row.getChildCount(); j++) {
            labels.add(((Button) row.getChildAt(j)).getText().toString());
        }
        return labels;
    }

    /** Taps the button with that label and returns the intent it started. */
    private static Intent tap(DecoderResultActivity result, int label) {
        LinearLayout row = result.findViewById(R.id.result_buttons);
        for (int j = 0; j < row.getChildCount(); j++) {
            Button button = (Button) row.getChildAt(j);
            if (button.getText().toString().equals(result.getString(label))) {
                // performClick runs the listener at once, so the intent it started is already
                // recorded when the next line reads it.
                button.performClick();
                return shadowOf(result).getNextStartedActivity();
            }
        }
        throw new AssertionError("no button " + result.getString(label));
    }

    @Test
    public void aScannedUrlIsShownAndOpened() {
        // The text is a URI, so a single open URL button is expected.
        DecoderResultActivity result = AppDriver.scan("https://example.com/q");

        assertEquals("https://example.com/q", text(result));
        Intent view = tap(result, R.string.btn_open_url);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/q", view.getDataString());

        // Back must restart the scanner, since scan came through DecoderActivity, which tags the
        // result FROM_DECODER.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(DecoderActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void aContactOffersInsertCallAndMap() {
        // A MECARD text gives ADDRESSBOOK; both the number and the address are non-empty, so all
        // three buttons are expected.
        DecoderResultActivity result = AppDriver.scan("MECARD:N:Doe,John;TEL:5551234;EMAIL:john@example.com;ADR:1 Main St;;");

        assertTrue(text(result).startsWith("John Doe\n"));
        assertTrue(text(result).contains("\njohn@example.com"));
        Intent insert = tap(result, R.string.btn_add_contact);
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("John Doe", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("1 Main St", insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
        // The phone and the email go in as data rows, the phone at index 0 and the email at 1.
        ArrayList<ContentValues> rows = insert.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        assertEquals("5551234", rows.get(0).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals("john@example.com", rows.get(1).getAsString(ContactsContract.CommonDataKinds.Email.ADDRESS));

        Intent call = tap(result, R.string.btn_call);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The space in the address is escaped by Uri.encode, giving %20.
        assertEquals("geo:0,0?q=1%20Main%20St", tap(result, R.string.btn_map).getDataString());
    }

    @Test
    public void eachTypeStartsItsApp() {
        // Each scan starts the app afresh through AppDriver.launch, so one test can check several
        // types in turn.
        Intent email = tap(AppDriver.scan("mailto:ann@example.com"), R.string.btn_send_email);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"ann@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Intent sms = tap(AppDriver.scan("smsto:5551234:hello"), R.string.btn_send_sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        Intent dial = tap(AppDriver.scan("tel:5551234"), R.string.btn_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        Intent geo = tap(AppDriver.scan("geo:48.85,2.35"), R.string.btn_map);
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:48.85,2.35", geo.getDataString());

        // Plain text falls to the default case: its text shows as it is and no button is added.
        DecoderResultActivity text = AppDriver.scan("just some text");
        assertEquals("just some text", text(text));
        assertTrue(buttons(text).isEmpty());
    }

    @Test
    public void aWifiCodeAddsTheNetwork() {
        DecoderResultActivity result = AppDriver.scan("WIFI:T:WPA;S:home;P:secret;;");
        // Only the connect button is added for WIFI.
        assertEquals(1, buttons(result).size());

        tap(result, R.string.btn_connect_wifi);

        final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // the network is added, then added again once Wi-Fi is on
        AppDriver.waitFor(() -> wifi.getConfiguredNetworks().size() == 2);
        // Index 0 is the first add; the SSID and the key are stored in quotes.
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"home\"", network.SSID);
        assertEquals("\"secret\"", network.preSharedKey);
        assertTrue(wifi.isWifiEnabled());

        // a WEP key that is text, not hex digits, goes into the WEP key slot, quoted
        tap(AppDriver.scan("WIFI:T:WEP;S:office;P:plain;;"), R.string.btn_connect_wifi);
        AppDriver.waitFor(() -> wifi.getConfiguredNetworks().size() == 4);
        // The WEP network's two adds follow the first two, so index 2 is its first.
        WifiConfiguration wep = wifi.getConfiguredNetworks().get(2);
        assertEquals("\"office\"", wep.SSID);
        assertEquals("\"plain\"", wep.wepKeys[0]);
    }

    @Test
    public void withNoAppForTheActionQRUtilityShowsTheValue() {
        DecoderResultActivity result = AppDriver.scan("https://example.com/none");
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // the case in which QRUtility is expected to show the value in a dialog instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        tap(result, R.string.btn_open_url);

        // The expected message is the "URL : " label, the value, a line break and the no-app
        // string.
        assertEquals("URL : https://example.com/none\n" + result.getString(R.string.msg_no_open_app),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
