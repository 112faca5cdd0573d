/*
 * Tests QRUtility's two jobs. The first is the promo view placed in the scanner and result
 * screens, whose install button opens another app's store listing. The second is a set of helpers
 * that pick a phone number and address from a scanned contact and format the whole contact for
 * display. Promo checks use real activities reached through AppDriver, while contact checks build
 * AddressBookParsedResult objects directly.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.result.AddressBookParsedResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QRUtilityTest {
    /**
     * Every promo link must start with this store-app prefix and must not name this app's own
     * package.
     */
    private static final String MARKET = "market://details?id=";

    /**
     * Which promo is shown is not known in advance, so a headline is only checked to come from
     * this set.
     */
    private static List<String> headlines(Activity activity) {
        return Arrays.asList(activity.getString(R.string.text_qr2), activity.getString(R.string.text_qr3),
                activity.getString(R.string.text_qr3u), activity.getString(R.string.text_qr4),
                activity.getString(R.string.text_qr5), activity.getString(R.string.text_sd5),
                activity.getString(R.string.text_ws4), activity.getString(R.string.text_zm4));
    }

    /** Checks the promo in container and returns the store address that its install button opens. */
    private static String tapPromo(Activity activity, ViewGroup container) {
        // The container must hold exactly one promo view.
        assertEquals(1, container.getChildCount());
        View promo = container.getChildAt(0);
        assertTrue(headlines(activity).contains(((TextView) promo.findViewById(R.id.app_headline)).getText().toString()));
        assertNotNull(((ImageView) promo.findViewById(R.id.app_icon)).getDrawable());
        TextView install = promo.findViewById(R.id.app_install);
        assertEquals(activity.getString(R.string.btn_install), install.getText().toString());
        install.performClick();
        // Returns the data of the intent the install click started, so callers can tell a market:
        // link from a web link.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void scannerAndResultScreenShowAPromoThatOpensTheStore() {
        DecoderActivity scanner = AppDriver.scanner();
        String banner = tapPromo(scanner, scanner.findViewById(R.id.adView));
        assertTrue(banner.startsWith(MARKET));
        assertNotEquals(MARKET + scanner.getPackageName(), banner);

        DecoderResultActivity result = AppDriver.scan("promo");
        FrameLayout nativeAd = result.findViewById(R.id.native_ad);
        // The result screen's promo layout also has an app_image view.
        assertNotNull(nativeAd.getChildAt(0).findViewById(R.id.app_image));
        String store = tapPromo(result, nativeAd);
        assertTrue(store.startsWith(MARKET));
        assertNotEquals(MARKET + result.getPackageName(), store);
    }

    @Test
    public void withNoStoreAppThePromoOpensTheWebPage() {
        DecoderActivity scanner = AppDriver.scanner();
        // With activity checking on, an intent no registered activity handles fails to start. Only
        // a browser for http is added, so the market: link cannot open and the promo falls back to
        // the Play Store web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        PackageManager packageManager = scanner.getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(packageManager).addIntentFilterForActivity(browser, web);

        String page = tapPromo(scanner, scanner.findViewById(R.id.adView));

        assertTrue(page.startsWith("http://play.google.com/store/apps/details?id="));
    }

    @Test
    public void gamePromosShowTheirGame() {
        Activity activity = AppDriver.scanner();
        QRUtility utility = new QRUtility(activity);
        // Game numbers 0, 1 and 2 map to the zm4, sd5 and ws4 headlines in that order.
        int[] games = {R.string.text_zm4, R.string.text_sd5, R.string.text_ws4};
        for (int number = 0; number < games.length; number++) {
            FrameLayout frame = new FrameLayout(activity);
            utility.showGameNative(frame, true, number);
            assertEquals(activity.getString(games[number]),
                    ((TextView) frame.getChildAt(0).findViewById(R.id.app_headline)).getText().toString());
        }
    }

    @Test
    public void thePromoNeverPointsAtThisApp() {
        QRUtility utility = new QRUtility(AppDriver.scanner());
        // The number is drawn many times because it varies between calls. Each draw must lie in 0
        // to 9 and never be 1.
        for (int j = 0; j < 500; j++) {
            int number = utility.getShowCustomerNumber();
            assertTrue(number >= 0 && number <= 9);
            assertNotEquals(1, number);
        }
    }

    /**
     * Builds a contact named Ann Lee with only numbers, number types, addresses and address types
     * set, and every other field null.
     */
    private static AddressBookParsedResult contact(String[] numbers, String[] numberTypes, String[] addresses, String[] addressTypes) {
        return new AddressBookParsedResult(new String[]{"Ann Lee"}, null, null, numbers, numberTypes,
                null, null, null, null, addresses, addressTypes, null, null, null, null, null);
    }

    @Test
    public void contactNumberAndAddressAreChosenInOrder() {
        QRUtility utility = new QRUtility(AppDriver.scanner());

        // With no numbers or addresses, both pickers return an empty string.
        assertEquals("", utility.getAddressBookCellNumberByOrder(contact(null, null, null, null)));
        assertEquals("", utility.getAddressBookAddressByOrder(contact(null, null, null, null)));

        // Types are CELL, WORK, CELL, and the first CELL number is null. The expected pick is the
        // second CELL, 5550002, over WORK. The digits-only comparison ignores any formatting added
        // to the number.
        String number = utility.getAddressBookCellNumberByOrder(
                contact(new String[]{null, "5550001", "5550002"}, new String[]{"CELL", "WORK", "CELL"}, null, null));
        assertEquals("5550002", number.replaceAll("[^0-9]", ""));

        String[] addresses = {"Other St", "Work St\nTown", "Home St"};
        // WORK is matched regardless of case, and a newline inside the address becomes a space.
        // Given null, WORK, HOME, the HOME address is chosen. With no types at all, the single
        // address is used.
        assertEquals("Work St Town", utility.getAddressBookAddressByOrder(
                contact(null, null, addresses, new String[]{null, "work", "OTHER"})));
        assertEquals("Home St", utility.getAddressBookAddressByOrder(
                contact(null, null, addresses, new String[]{null, "WORK", "HOME"})));
        assertEquals("Other St", utility.getAddressBookAddressByOrder(contact(null, null, new String[]{"Other St"}, null)));
    }

    @Test
    public void contactDisplayValueLabelsEachPart() {
        QRUtility utility = new QRUtility(AppDriver.scanner());
        AddressBookParsedResult result = new AddressBookParsedResult(new String[]{"Ann Lee"}, null, null,
                new String[]{"5550001"}, new String[]{"FAX"}, new String[]{"ann@example.com"}, null, null,
                "call first", new String[]{"Home St", "Other St"}, new String[]{"HOME", null}, "Acme\nLabs",
                null, "Chief", null, null);

        // Expected lines are: the name, the title, then the organization with its inner newline
        // shown as " : ". Each address follows with a label, Home Addr for HOME and plain Addr
        // when untyped. Then come the FAX number as Fax Number, an Email heading on its own line
        // with the address below, and finally the notes.
        String[] lines = utility.getAddressBookDisplayValue(result).toString().split("\n");

        assertEquals("Ann Lee", lines[0]);
        assertEquals("Title : Chief", lines[1]);
        assertEquals("Org : Acme : Labs", lines[2]);
        assertEquals("Home Addr : Home St", lines[3]);
        assertEquals("Addr : Other St", lines[4]);
        // Only the label is checked, since the number may be formatted.
        assertTrue(lines[5].startsWith("Fax Number : "));
        assertEquals("Email  :", lines[6]);
        assertEquals("ann@example.com", lines[7]);
        assertEquals("Notes : call first", lines[8]);
    }
}
