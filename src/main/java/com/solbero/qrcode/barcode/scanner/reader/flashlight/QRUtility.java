/*
 * Turns barcode results parsed by the ZXing client library into device actions and display text,
 * and fills promo views that link to other apps' store pages. The address-book helpers read the
 * parallel value and type arrays of a contact result. They use them to pick one number or address,
 * to build labelled display text, or to prefill the contacts editor. The send, dial and open
 * helpers launch an intent; when that launch throws, they show a non-cancelable alert on the
 * activity and return false. Wi-Fi results are configured on a background thread, while promo
 * slots 0 to 9 are drawn at random, skipping the running app's own slot when its package is known,
 * and dispatched to builders that inflate a layout into a caller's container. The activity given
 * to the constructor is the only shared state and is used by every method.
 */
package com.solbero.qrcode.barcode.scanner.reader.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import java.util.ArrayList;

public class QRUtility {
    /**
     * Starts every intent, owns each alert dialog, inflates the promo layouts and supplies strings
     * and the package name; connectWIFI also reads it from its worker thread, so it must stay set
     * for as long as this helper is used.
     */
    Activity activity;

    /**
     * Keeps a direct reference to the activity, so dialogs and views built later belong to it;
     * only the promo click handlers check whether it is finishing.
     */
    public QRUtility(Activity activity) {
        this.activity = activity;
    }

    /**
     * Picks one phone number in priority order: CELL, then HOME, then WORK, then any other; within
     * a type the first one counts. Returns it formatted, or "" for a null result, a
     * non-address-book result, or no numbers.
     */
    String getAddressBookCellNumberByOrder(ParsedResult result) {
        // strNumber does double duty: it is the fallback for a number whose type is missing or not
        // CELL, HOME or WORK, and it is the empty-string result returned for unusable input.
        String strNumber = "";
        String homeNumber = "";
        String workNumber = "";
        if ((result == null) || !(result instanceof AddressBookParsedResult)) {
            return strNumber;
        }
        AddressBookParsedResult parseResult = (AddressBookParsedResult) result;
        // Numbers and types are parallel arrays, where types[i] describes numbers[i]; the type
        // array may be null or shorter, which is why every type test re-checks the array, its
        // length and the entry before comparing.
        String numbers[] = parseResult.getPhoneNumbers();
        String numberTypes[] = parseResult.getPhoneTypes();
        if (numbers == null) {
            return strNumber;
        }

        // Example: numbers {"111", "222", "333"} with types {"WORK", "HOME", null} fill
        // workNumber, homeNumber and the fallback in turn; with no CELL entry the loop runs to the
        // end and the HOME value "222" is returned after formatNumber.
        for (int i = 0; i < numbers.length; i++) {
            // Null entries are skipped; the first CELL number is returned at once.
            if (numbers[i] == null) {
                continue;
            } else if (numberTypes != null && numberTypes.length > i
                    && numberTypes[i] != null && numberTypes[i].equalsIgnoreCase("CELL")) {
                return PhoneNumberUtils.formatNumber(numbers[i]);
            } else if (numberTypes != null && numberTypes.length > i
                    && numberTypes[i] != null && numberTypes[i].equalsIgnoreCase("HOME")) {
                // Only the first HOME number is kept; later HOME entries are ignored, and the same
                // first-wins rule holds for WORK and for the fallback below.
                if (homeNumber.equals("")) homeNumber = PhoneNumberUtils.formatNumber(numbers[i]);
            } else if (numberTypes != null && numberTypes.length > i
                    && numberTypes[i] != null && numberTypes[i].equalsIgnoreCase("WORK")) {
                if (workNumber.equals("")) workNumber = PhoneNumberUtils.formatNumber(numbers[i]);
            } else {
                if (strNumber.equals("")) strNumber = PhoneNumberUtils.formatNumber(numbers[i]);
            }
        }
        // Reached only when no CELL number exists; the fixed order is HOME, then WORK, then
        // fallback, with "" standing for a type that had no number.
        if (!homeNumber.equals(""))
            return homeNumber;
        if (!workNumber.equals(""))
            return workNumber;
        return strNumber;
    }

    /**
     * Returns one address flattened to a single line: the last HOME address, else the last WORK
     * one, else the last one with any other or missing type. A null or non-address-book result, a
     * null address array, or no non-empty address gives "".
     */
    String getAddressBookAddressByOrder(ParsedResult result) {
        String homeAddress = "";
        String workAddress = "";
        String defaultAddress = "";

        if ((result == null) || !(result instanceof AddressBookParsedResult)) {
            return homeAddress;
        }
        AddressBookParsedResult parseResult = (AddressBookParsedResult) result;
        String addresses[] = parseResult.getAddresses();
        // addressTypes parallels addresses and may be null or shorter than it, so each type test
        // below guards the index before reading it.
        String addressTypes[] = parseResult.getAddressTypes();
        if (addresses == null)
            return "";

        for (int i = 0; i < addresses.length; i++) {
            if (addresses[i] == null) {
                continue;
            }
            // Copies the address character by character and turns each newline into a space, so "1
            // Main St\nSpringfield" becomes "1 Main St Springfield"; other characters, carriage
            // returns included, pass through unchanged.
            String str = "";
            for (int j = 0; j < addresses[i].length(); j++) {
                if (addresses[i].charAt(j) == '\n') {
                    str += " ";
                } else {
                    str += addresses[i].charAt(j);
                }
            }
            // Each match overwrites the earlier value, so the last address of a type wins, unlike
            // the first-wins rule for phone numbers; an entry that flattens to "" still overwrites
            // a previous one.
            if (addressTypes != null && addressTypes.length > i && addressTypes[i] != null && addressTypes[i].equalsIgnoreCase("HOME")) {
                homeAddress = str;
            } else if (addressTypes != null && addressTypes.length > i && addressTypes[i] != null && addressTypes[i].equalsIgnoreCase("WORK")) {
                workAddress = str;
            } else {
                defaultAddress = str;
            }
        }
        // An empty value counts as absent and falls through to the next type in the HOME, WORK,
        // other order.
        if (homeAddress != null && !homeAddress.equals(""))
            return homeAddress;
        if (workAddress != null && !workAddress.equals(""))
            return workAddress;
        if (defaultAddress != null && !defaultAddress.equals(""))
            return defaultAddress;
        return "";
    }

    /**
     * Builds multi-line text for a contact result in this order: names, title, organisation, all
     * addresses, all phone numbers, emails, URLs and note, with most fields labelled. Returns ""
     * for a null or non-address-book result. ParsedResult.maybeAppend puts each non-empty value on
     * a new line and skips null or empty ones, which is what separates the fields.
     */
    CharSequence getAddressBookDisplayValue(ParsedResult result) {
        if ((result == null) || !(result instanceof AddressBookParsedResult)) {
            return "";
        }
        AddressBookParsedResult parseResult = (AddressBookParsedResult) result;
        // 300 is only the starting capacity; the builder grows as needed for larger contacts.
        StringBuilder displayValue = new StringBuilder(300);

        // Each name goes on its own line with no label.
        ParsedResult.maybeAppend(parseResult.getNames(), displayValue);
        // The label makes the appended string non-empty, so even an empty title produces a visible
        // "Title : " line; the note below behaves the same way.
        if (parseResult.getTitle() != null) {
            ParsedResult.maybeAppend("Title : " + parseResult.getTitle(), displayValue);
        }

        if (parseResult.getOrg() != null) {
            // Newlines inside the organisation become " : ", so "Sales\nEast" is shown as "Org :
            // Sales : East".
            String str = "";
            for (int j = 0; j < parseResult.getOrg().length(); j++) {
                if (parseResult.getOrg().charAt(j) == '\n') {
                    str += " : ";
                } else {
                    str += parseResult.getOrg().charAt(j);
                }
            }

            ParsedResult.maybeAppend("Org : " + str, displayValue);
        }

        String addresses[] = parseResult.getAddresses();
        String addressTypes[] = parseResult.getAddressTypes();
        if (addresses != null) {

            // Unlike getAddressBookAddressByOrder, every non-null address is listed in input
            // order, each flattened and labelled by its type; the entries are joined into one
            // block that is appended once.
            String strAddress = "";
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i] == null) {
                    continue;
                }
                String str = "";
                for (int j = 0; j < addresses[i].length(); j++) {
                    if (addresses[i].charAt(j) == '\n') {
                        str += " ";
                    } else {
                        str += addresses[i].charAt(j);
                    }
                }
                // The first entry gets no leading newline and each later one does, so the block
                // never starts with a blank line.
                if (addressTypes != null && addressTypes.length > i && addressTypes[i] != null && addressTypes[i].equalsIgnoreCase("HOME")) {
                    if (strAddress.equals("")) {
                        strAddress += ("Home Addr : " + str);
                    } else {
                        strAddress += ("\nHome Addr : " + str);
                    }
                } else if (addressTypes != null && addressTypes.length > i && addressTypes[i] != null && addressTypes[i].equalsIgnoreCase("WORK")) {
                    if (strAddress.equals("")) {
                        strAddress += ("Work Addr : " + str);
                    } else {
                        strAddress += ("\nWork Addr : " + str);
                    }
                } else {
                    if (strAddress.equals("")) {
                        strAddress += ("Addr  : " + str);
                    } else {
                        strAddress += ("\nAddr : " + str);
                    }
                }
            }
            // If every address is null, strAddress stays "" and maybeAppend adds nothing.
            ParsedResult.maybeAppend(strAddress, displayValue);
        }

        String numbers[] = parseResult.getPhoneNumbers();
        String numberTypes[] = parseResult.getPhoneTypes();
        // All numbers are listed in input order, each labelled as home, work, cell, fax or plain
        // and passed through formatNumber; type names are matched ignoring case.
        if (numbers != null) {
            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i] == null) {
                    continue;
                } else if (numberTypes != null && numberTypes.length > i && numberTypes[i] != null && numberTypes[i].equalsIgnoreCase("HOME")) {
                    ParsedResult.maybeAppend("Home Number : " + PhoneNumberUtils.formatNumber(numbers[i]), displayValue);
                } else if (numberTypes != null && numberTypes.length > i && numberTypes[i] != null
                        && numberTypes[i].equalsIgnoreCase("WORK")) {
                    ParsedResult.maybeAppend("Work Number : " + PhoneNumberUtils.formatNumber(numbers[i]), displayValue);
                } else if (numberTypes != null && numberTypes.length > i && numberTypes[i] != null
                        && numberTypes[i].equalsIgnoreCase("CELL")) {
                    ParsedResult.maybeAppend("Cell Number : " + PhoneNumberUtils.formatNumber(numbers[i]), displayValue);
                } else if (numberTypes != null && numberTypes.length > i && numberTypes[i] != null
                        && numberTypes[i].equalsIgnoreCase("FAX")) {
                    ParsedResult.maybeAppend("Fax Number : " + PhoneNumberUtils.formatNumber(numbers[i]), displayValue);
                } else {
                    if (numbers[i] != null) {
                        ParsedResult.maybeAppend("Number : " + PhoneNumberUtils.formatNumber(numbers[i]), displayValue);
                    }
                }
            }
        }
        String emails[] = parseResult.getEmails();
        if (emails != null) {
            // The "Email  :" header is appended whenever the array is non-null, even if every
            // entry in it is null; each address then follows on its own line.
            ParsedResult.maybeAppend("Email  :" , displayValue);
            for (int i = 0; i < emails.length; i++) {
                if (emails[i] != null) {
                    ParsedResult.maybeAppend(emails[i], displayValue);
                }
            }
        }
        // URLs are listed one per line with no label.
        String urls[] = parseResult.getURLs();
        if (urls != null) {
            for (int i = 0; i < urls.length; i++) {
                if (urls[i] != null) {
                    ParsedResult.maybeAppend(urls[i], displayValue);
                }
            }
        }
        if (parseResult.getNote() != null) {
            ParsedResult.maybeAppend("Notes : " + parseResult.getNote(), displayValue);
        }

        // A String is returned behind the CharSequence type.
        return displayValue.toString();
    }

    /**
     * Opens the contacts editor prefilled from a contact result and returns true once it is
     * launched, or false for a null or non-address-book result. Name, organisation, title, note
     * and one postal address travel as Insert extras, while websites, phone numbers and emails
     * travel as ContentValues rows in the DATA extra. The launch is not inside a try, so an
     * exception from startActivity reaches the caller instead of an alert dialog.
     */
    boolean insertAddressBook(ParsedResult result) {
        if ((result == null) || !(result instanceof AddressBookParsedResult)) {
            return false;
        }
        AddressBookParsedResult parseResult = (AddressBookParsedResult) result;
        if (parseResult == null) {
            return false;
        }
        String name = "";
        String names[] = parseResult.getNames();
        // Names are joined with single spaces, so {"Ann", "Lee"} becomes "Ann Lee"; a null name
        // array leaves the name as "".
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (name.equals("")) {
                    name = names[i];
                } else {
                    name += (" " + names[i]);
                }
            }
        }
        // The insert action with the raw-contact content type asks a contacts app to show its
        // new-contact editor; the contact is stored only if the user saves it there.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        if (parseResult.getOrg() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, parseResult.getOrg());
        }
        if (parseResult.getTitle() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, parseResult.getTitle());
        }
        // A present note gets a trailing newline; with no note the NOTES extra is still set, to
        // "".
        String note = (parseResult.getNote() != null ? parseResult.getNote() + "\n" : "");
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);

        // Each ContentValues is one data row: MIMETYPE picks the data kind, the other keys fill
        // that kind's columns, and DATA2 is the shared type column.
        ArrayList<ContentValues> collection = new ArrayList<ContentValues>();
        collection.clear();

        if (parseResult.getURLs() != null) {
            String urls[] = parseResult.getURLs();
            if (urls != null) {
                for (int i = 0; i < urls.length; i++) {
                    if (urls[i] != null) {
                        ContentValues values = new ContentValues();
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Website.URL, urls[i]);
                        // Website rows get the label "OTHER" and, in DATA2, the TYPE_OTHER
                        // constant from the Phone class.
                        values.put(ContactsContract.CommonDataKinds.Website.LABEL, "OTHER");
                        values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                        collection.add(values);
                    }
                }
            }
        }

        String numbers[] = parseResult.getPhoneNumbers();
        String numberTypes[] = parseResult.getPhoneTypes();
        if (numbers != null) {
            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i] == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // The raw number is stored here, not the formatNumber output used by the display
                // methods.
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, numbers[i]);
                // Phone types are matched with equalsIgnoreCase, as in the display and address
                // code, so a lowercase "home" is stored as TYPE_HOME.
                if (numberTypes != null && numberTypes.length > i && numberTypes[i] != null && numberTypes[i].equalsIgnoreCase("HOME")) {
                    values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                } else if (numberTypes != null && numberTypes.length > i && numberTypes[i] != null && numberTypes[i].equalsIgnoreCase("WORK")) {
                    values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                } else if (numberTypes != null && numberTypes.length > i && numberTypes[i] != null && numberTypes[i].equalsIgnoreCase("CELL")) {
                    values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                } else if (numberTypes != null && numberTypes.length > i && numberTypes[i] != null && numberTypes[i].equalsIgnoreCase("FAX")) {
                    // FAX maps to the home fax type; any other or missing type becomes TYPE_OTHER.
                    values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
                } else {
                    values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                }
                collection.add(values);
            }
        }

        String addresses[] = parseResult.getAddresses();
        String addressTypes[] = parseResult.getAddressTypes();

        // Only one address reaches the editor, as the single POSTAL extra: the last HOME one, else
        // the last WORK one, else the first of any other type. It keeps its newlines, unlike the
        // flattened display text. Example: addresses {"A", "B"} with types {"WORK", null} give
        // POSTAL "A" with TYPE_WORK.
        if (addresses != null) {
            String homeAddress = "";
            String workAddress = "";
            String defaultAddress = "";

            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i] == null) {
                    continue;
                }
                if (addressTypes != null && addressTypes.length > i && addressTypes[i] != null && addressTypes[i].equalsIgnoreCase("HOME")) {
                    homeAddress = addresses[i];
                } else if (addressTypes != null && addressTypes.length > i && addressTypes[i] != null && addressTypes[i].equalsIgnoreCase("WORK")) {
                    workAddress = addresses[i];
                } else {
                    // For other or untyped addresses the first one wins, while HOME and WORK above
                    // keep the last.
                    if (defaultAddress.equals("")) {
                        defaultAddress = addresses[i];
                    }
                }
            }
            if (!homeAddress.equals("")) {
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, homeAddress);
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
            } else if (!workAddress.equals("")) {
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, workAddress);
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
            } else if (!defaultAddress.equals("")) {
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, defaultAddress);
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
            }
        }

        String emails[] = parseResult.getEmails();
        String emailTypes[] = parseResult.getEmailTypes();
        if (emails != null) {
            for (int i = 0; i < emails.length; i++) {
                if (emails[i] == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, emails[i]);
                // Email types are compared with equals, so only exact "HOME" and "WORK" match; any
                // other spelling is stored as TYPE_OTHER.
                if (emailTypes != null && emailTypes.length > i && emailTypes[i] != null && emailTypes[i].equals("HOME")) {
                    values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                } else if (emailTypes != null && emailTypes.length > i && emailTypes[i] != null && emailTypes[i].equals("WORK")) {
                    values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                } else {
                    values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                }
                collection.add(values);
            }
        }

        // The DATA extra is attached only when at least one website, phone or email row was built.
        if (collection.size() > 0) {
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, collection);
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Unwraps an email result into address, subject and body for the three-argument sendEMail; a
     * null or other result type returns false without launching anything.
     */
    boolean sendEMail(ParsedResult result) {
        if ((result == null) || !(result instanceof EmailAddressParsedResult)) {
            return false;
        }
        EmailAddressParsedResult parseResult = (EmailAddressParsedResult) result;
        if (parseResult == null) {
            return false;
        }
        return sendEMail(parseResult.getEmailAddress(), parseResult.getSubject(), parseResult.getBody());
    }

    /**
     * Starts a send intent for one recipient and returns true, or shows an alert quoting the
     * address and returns false when the launch throws.
     */
    boolean sendEMail(String address, String title, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND,
                Uri.parse("mailto:"));
        // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in one.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // setType clears the data URI passed to the constructor, so the intent is resolved by its
        // action and this type, and the mailto URI does not take part.
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        try {
            // This flag marks the launched activity to be cleared from this task when the task is
            // reset.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            activity.startActivity(emailIntent);
            return true;
        } catch (Exception e) {
        }

        {
            // Reached only when startActivity threw, for example because no app handles the
            // intent; any exception type lands here. The dialog ignores Back and outside taps, so
            // Close is the only way out, and show does not block, so false is returned at once.
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    activity);
            dialog.setMessage("EMail : " + address + "\n" + activity.getString(R.string.msg_no_open_app));
            // set dialog icon
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            // set dialog non cancelable
            dialog.setCancelable(false);
            // set ok button and its click listener
            dialog.setPositiveButton("Close",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });
            // show dialog
            dialog.show();

        }
        return false;
    }

    /**
     * Uses only the first number of an SMS result, passed through formatNumber, together with the
     * result's body; further numbers are dropped. The numbers array is read directly, so it must
     * be non-null; an empty array gives an empty number.
     */
    boolean sendSMS(ParsedResult result) {
        if ((result == null) || !(result instanceof SMSParsedResult)) {
            return false;
        }
        SMSParsedResult parseResult = (SMSParsedResult) result;
        if (parseResult == null) {
            return false;
        }
        String number = "";
        if (parseResult.getNumbers().length >= 1) {
            number = PhoneNumberUtils.formatNumber(parseResult.getNumbers()[0]);
        }
        return sendSMS(number, parseResult.getBody());
    }

    /**
     * The number is appended to the smsto: scheme as is, so an empty number gives the bare
     * "smsto:" URI; the sms_body extra carries the prefilled text for SMS apps that read it.
     */
    boolean sendSMS(String number, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body", body);

        try {
            // Same task-reset flag as in sendEMail.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            activity.startActivity(sendIntent);
            return true;
        } catch (Exception e) {
        }

        {
            // Same failure path as sendEMail: a non-cancelable alert quoting the number, followed
            // by false.
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    activity);
            dialog.setMessage("Number : " + number + "\n" + activity.getString(R.string.msg_no_open_app));
            // set dialog icon
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            // set dialog non cancelable
            dialog.setCancelable(false);
            // set ok button and its click listener
            dialog.setPositiveButton("Close",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });
            // show dialog
            dialog.show();

        }
        return false;
    }

    /**
     * Formats the number and opens the dialer prefilled with it; ACTION_DIAL leaves placing the
     * call to the user and needs no call permission. The formatted text is also what the failure
     * alert shows.
     */
    boolean dialCall(String number) {
        number = PhoneNumberUtils.formatNumber(number);
        Uri uri = Uri.parse("tel:" + number);
        Intent i = new Intent(Intent.ACTION_DIAL, uri);
        try {
            activity.startActivity(i);
            return true;
        } catch (Exception e) {
        }

        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    activity);
            // The alert quotes the formatted number, not the one passed in.
            dialog.setMessage("Number : " + number + "\n" + activity.getString(R.string.msg_no_open_app));
            // set dialog icon
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            // set dialog non cancelable
            dialog.setCancelable(false);
            // set ok button and its click listener
            dialog.setPositiveButton("Close",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });
            // show dialog
            dialog.show();

        }
        return false;
    }

    /**
     * Opens any URI with ACTION_VIEW and lets the platform pick an app by its scheme; nothing here
     * checks the scheme, so any URI the device can open is handed on.
     */
    boolean openURL(String Url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
        try {
            activity.startActivity(i);
            return true;
        } catch (Exception e) {
        }
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    activity);
            // The failure alert quotes the string exactly as given.
            dialog.setMessage("URL : " + Url + "\n" + activity.getString(R.string.msg_no_open_app));
            // set dialog icon
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            // set dialog non cancelable
            dialog.setCancelable(false);
            // set ok button and its click listener
            dialog.setPositiveButton("Close",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });
            // show dialog
            dialog.show();

        }
        return false;
    }

    /**
     * Works like openURL and differs only in the "Address :" label of the failure alert; the
     * string is parsed as is, so it must already be a URI such as a geo: one.
     */
    boolean openGEO(String address) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        try {
            activity.startActivity(i);
            return true;
        } catch (Exception e) {
        }
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    activity);
            dialog.setMessage("Address : " + address + "\n" + activity.getString(R.string.msg_no_open_app));
            // set dialog icon
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            // set dialog non cancelable
            dialog.setCancelable(false);
            // set ok button and its click listener
            dialog.setPositiveButton("Close",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });
            // show dialog
            dialog.show();

        }
        return false;
    }


    /**
     * Writes a Wi-Fi configuration for a WPA, WPA2 or WEP result and connects to it on a new
     * thread. It returns true as soon as that thread starts, so the caller does not learn whether
     * joining worked. Only a null or non-Wi-Fi result returns false.
     */
    boolean connectWIFI(ParsedResult rawResult, String key) {
        if ((rawResult == null) || !(rawResult instanceof WifiParsedResult)) {
            return false;
        }
        // Declared final so the anonymous Runnable can capture it.
        final WifiParsedResult parsedResult = (WifiParsedResult) rawResult;
        if (parsedResult == null) {
            return false;
        }

        // The work runs off the calling thread because it sleeps for 200 + 2500 = 2700 ms in total
        // and calls WifiManager several times.
        Thread thread = new Thread(new Runnable() {
            public void run() {

                String ssid = parsedResult.getSsid();
                String password = parsedResult.getPassword();
                String networkEncryption = parsedResult.getNetworkEncryption();
                WifiConfiguration wfc;
                // The application context is used to get the Wi-Fi service, so the manager is not
                // tied to the activity's own context.
                Context ctx = activity.getApplicationContext();
                WifiManager wifiManager = (WifiManager) ctx
                        .getSystemService(Context.WIFI_SERVICE);
                // Encryption names are matched exactly and case-sensitively; any other value, or
                // null, skips configuration but still reaches the Wi-Fi enable step below.
                if ((networkEncryption != null)
                        && ((networkEncryption.equals("WPA")
                        || networkEncryption.equals("WPA2")))) {
                    wfc = new WifiConfiguration();
                    // WifiConfiguration expects a text SSID wrapped in double quotes; an unquoted
                    // value is read as hex.
                    wfc.SSID = "\"" + ssid + "\"";
                    // Allowing both RSN and WPA, with both CCMP and TKIP ciphers, lets one profile
                    // match a WPA or a WPA2 access point.
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wfc.allowedKeyManagement
                            .set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    wfc.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.CCMP);
                    wfc.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.TKIP);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP40);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP104);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.TKIP);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.CCMP);
                    // A quoted preSharedKey is read as an ASCII passphrase.
                    wfc.preSharedKey = "\"" + password + "\"";
                    // addNetwork returns the new network's id, saveConfiguration persists the
                    // list, and enableNetwork with true connects to that id while disabling the
                    // other saved networks.
                    int netId = wifiManager.addNetwork(wfc);
                    wifiManager.saveConfiguration();
                    wifiManager.enableNetwork(netId, true);
                } else if ((networkEncryption != null)
                        && networkEncryption.equals("WEP")) {
                    wfc = new WifiConfiguration();
                    wfc.SSID = "\"" + ssid + "\"";
                    // KeyMgmt.NONE together with filled WEP keys is how WifiConfiguration
                    // describes a WEP network; both open and shared-key authentication are allowed
                    // below.
                    wfc.allowedKeyManagement
                            .set(WifiConfiguration.KeyMgmt.NONE);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wfc.allowedAuthAlgorithms
                            .set(WifiConfiguration.AuthAlgorithm.OPEN);
                    wfc.allowedAuthAlgorithms
                            .set(WifiConfiguration.AuthAlgorithm.SHARED);
                    wfc.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.CCMP);
                    wfc.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.TKIP);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP40);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP104);
                    // A key that passes isHexKey is stored unquoted, so it is read as raw hex;
                    // any other key is stored in the same WEP key slot with quotes, as text.
                    if (QRUtility.isHexKey(password)) {
                        wfc.wepKeys[0] = password;
                    } else {
                        wfc.wepKeys[0] = "\"" + password + "\"";
                    }
                    // Transmits with key slot 0, the only slot filled.
                    wfc.wepTxKeyIndex = 0;
                    wfc.preSharedKey = "\"" + password + "\"";
                    int netId = wifiManager.addNetwork(wfc);
                    wifiManager.saveConfiguration();
                    wifiManager.enableNetwork(netId, true);
                }
                // Waits 200 ms, switches Wi-Fi on, then waits 2500 ms; an interruption in the
                // first sleep is printed and skips the enable call, but the second pass below
                // still runs.
                try {
                    Thread.sleep(200);
                    wifiManager.setWifiEnabled(true);
                    Thread.sleep(2500);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                // Second pass: repeats the first pass's steps exactly and adds the same network
                // again after Wi-Fi has been switched on; for an unhandled encryption value
                // neither pass configures anything.
                if ((networkEncryption != null)
                        && ((networkEncryption.equals("WPA")
                        || networkEncryption.equals("WPA2")))) {
                    wfc = new WifiConfiguration();
                    wfc.SSID = "\"" + ssid + "\"";
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wfc.allowedKeyManagement
                            .set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    wfc.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.CCMP);
                    wfc.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.TKIP);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP40);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP104);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.TKIP);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.CCMP);
                    wfc.preSharedKey = "\"" + password + "\"";
                    int netId = wifiManager.addNetwork(wfc);
                    wifiManager.saveConfiguration();
                    wifiManager.enableNetwork(netId, true);
                } else if ((networkEncryption != null)
                        && networkEncryption.equals("WEP")) {
                    wfc = new WifiConfiguration();
                    wfc.SSID = "\"" + ssid + "\"";
                    wfc.allowedKeyManagement
                            .set(WifiConfiguration.KeyMgmt.NONE);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wfc.allowedAuthAlgorithms
                            .set(WifiConfiguration.AuthAlgorithm.OPEN);
                    wfc.allowedAuthAlgorithms
                            .set(WifiConfiguration.AuthAlgorithm.SHARED);
                    wfc.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.CCMP);
                    wfc.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.TKIP);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP40);
                    wfc.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP104);
                    if (QRUtility.isHexKey(password)) {
                        wfc.wepKeys[0] = password;
                    } else {
                        wfc.wepKeys[0] = "\"" + password + "\"";
                    }
                    wfc.wepTxKeyIndex = 0;
                    wfc.preSharedKey = "\"" + password + "\"";
                    int netId = wifiManager.addNetwork(wfc);
                    wifiManager.saveConfiguration();
                    wifiManager.enableNetwork(netId, true);
                }
            }
        });
        // start returns at once, so true only means the worker began.
        thread.start();
        return true;
    }

    /**
     * Accepts only strings of exactly 10, 26 or 58 hex digits in either case; at 4 bits per digit,
     * 10 and 26 digits give 40 and 104 bits, matching the WEP40 and WEP104 ciphers set in
     * connectWIFI. Example: "0123456789" passes, an 8-character string fails on length, and a
     * 10-character string holding 'g' fails in the loop; null gives false.
     */
    private static boolean isHexKey(String s) {
        if (s == null) {
            return false;
        }
        final int len = s.length();
        if ((len != 10) && (len != 26) && (len != 58)) {
            return false;
        }
        for (int i = 0; i < len; ++i) {
            final char c = s.charAt(i);
            if (((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'f'))
                    || ((c >= 'A') && (c <= 'F'))) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Opens the store details page for a package through the market: scheme and falls back to the
     * store's web page over http when no app handles that scheme. The fallback launch has no
     * catch, so if nothing handles it either, the exception reaches the click listener that called
     * this.
     */
    private void showGooglePlayAppAction(String packageName) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    /**
     * Returns a random promo slot in 0..9 whose promo is never the one mapped to this package name.
     * Slots 8 and 9 both land on the same promo in the dispatchers below, so that one is picked
     * about twice as often as the others.
     */
    public int getShowCustomerNumber() {
        // Maps each known package to the slot whose builders open that same package, so excluding
        // the slot below hides the running app's own promo from the random pickers.
        int showAdType = 0;
        if (activity.getPackageName().equals("com.solbero.qrcode.barcode")) {
            showAdType = 0;
        } else if (activity.getPackageName().equals("com.solbero.qrcode.barcode.scanner.reader.flashlight")) {
            showAdType = 1;
        } else if (activity.getPackageName().equals("tw.mobileapp.qrcode.banner")) {
            showAdType = 2;
        } else if (activity.getPackageName().equals("tw.mobileapp.qrcode.barcode.ultra")) {
            showAdType = 3;
        } else if (activity.getPackageName().equals("com.fancyapp.qrcode.barcode.scanner.reader")) {
            showAdType = 4;
        } else if (activity.getPackageName().equals("com.fancyapp.magnifier.microscope.telescope")) {
            showAdType = 5;
        } else if (activity.getPackageName().equals("com.gogoideal.qrcode.reader.barcode.scanner.flashlight")) {
            showAdType = 6;
        } else if (activity.getPackageName().equals("com.gogoideal.sudoku")) {
            showAdType = 7;
        } else if (activity.getPackageName().equals("com.fancyapp.word.search")) {
            showAdType = 8;
        } else {
            // 999 lies outside 0..8, so an unknown package excludes no slot.
            showAdType = 999;
        }

        // random
        int number = (int) (Math.random() * 10);
        // Loops until the random value's promo differs from the current app's own slot, so a promo
        // never points at the app being run; slot 9 counts as 8, whose promo it shows. At most two
        // of ten values are excluded, so the loop ends quickly; an unknown package gets 999, which
        // never matches, so all of 0..9 stay possible.
        while (Math.min(number, 8) == showAdType) {
            // Example: in the app mapped to slot 3, a draw of 3 is redrawn, but a draw of 9 is
            // kept because min(9, 8) is 8; in the app mapped to slot 8, draws of 8 and 9 are both
            // redrawn.
            number = (int) (Math.random() * 10);
        }
        return number;
    }

    /**
     * Draws a slot and builds the matching banner in the given layout; the drawn values 0..9 all
     * match a branch, with 8 and 9 both reaching WS4 through the >= 8 test.
     */
    public void showCustomerBanner(LinearLayout adView, boolean clearAdview) {
        int number = getShowCustomerNumber();
        if (number == 0) {
            showCustomerBannerQR2(adView, clearAdview);
        } else if (number == 1) {
            showCustomerBannerQR2L(adView, clearAdview);
        } else if (number == 2) {
            showCustomerBannerQR3(adView, clearAdview);
        } else if (number == 3) {
            showCustomerBannerQR3U(adView, clearAdview);
        } else if (number == 4) {
            showCustomerBannerQR4(adView, clearAdview);
        } else if (number == 5) {
            showCustomerBannerZM4(adView, clearAdview);
        } else if (number == 6) {
            showCustomerBannerQR5(adView, clearAdview);
        } else if (number == 7) {
            showCustomerBannerSD5(adView, clearAdview);
        } else if (number >= 8) {
            showCustomerBannerWS4(adView, clearAdview);
        }
    }

    /**
     * Native counterpart of showCustomerBanner, with the slot drawn here.
     */
    public void showCustomerNative(FrameLayout frameAdview, boolean clearAdview) {
        showCustomerNative(frameAdview, clearAdview, getShowCustomerNumber());
    }

    /**
     * Lets the caller pick the slot directly: 8 and above go to WS4, and a negative number matches
     * no branch, so nothing is added. A passed number is not checked against the running app,
     * unlike one drawn by getShowCustomerNumber.
     */
    public void showCustomerNative(FrameLayout frameAdview, boolean clearAdview, int number) {
        if (number == 0) {
            showCustomerNativeQR2(frameAdview, clearAdview);
        } else if (number == 1) {
            showCustomerNativeQR2L(frameAdview, clearAdview);
        } else if (number == 2) {
            showCustomerNativeQR3(frameAdview, clearAdview);
        } else if (number == 3) {
            showCustomerNativeQR3U(frameAdview, clearAdview);
        } else if (number == 4) {
            showCustomerNativeQR4(frameAdview, clearAdview);
        } else if (number == 5) {
            showCustomerNativeZM4(frameAdview, clearAdview);
        } else if (number == 6) {
            showCustomerNativeQR5(frameAdview, clearAdview);
        } else if (number == 7) {
            showCustomerNativeSD5(frameAdview, clearAdview);
        } else if (number >= 8) {
            showCustomerNativeWS4(frameAdview, clearAdview);
        }
    }

    /**
     * Uniform draw of 0, 1 or 2; unlike getShowCustomerNumber, it does not exclude the running
     * app's slot.
     */
    public int getShowGameNumber() {
        return (int) (Math.random() * 3);
    }

    public void showGameNative(FrameLayout frameAdview, boolean clearAdview) {
        showGameNative(frameAdview, clearAdview, getShowGameNumber());
    }

    /**
     * 0 and 1 pick ZM4 and SD5; every other value, negatives and numbers above 2 included, falls
     * to WS4.
     */
    public void showGameNative(FrameLayout frameAdview, boolean clearAdview, int number) {
        if (number == 0) {
            showCustomerNativeZM4(frameAdview, clearAdview);
        } else if (number == 1) {
            showCustomerNativeSD5(frameAdview, clearAdview);
        } else {
            showCustomerNativeWS4(frameAdview, clearAdview);
        }
    }

    /**
     * Builds one banner promo: it inflates the banner layout, fills whichever headline, icon and
     * install button exist, and gives each the same click action that opens one store page.
     * Inflating with attachToRoot false uses adView only for layout parameters, so the view is
     * added explicitly at the end. A null container returns at once.
     */
    public void showCustomerBannerQR5(LinearLayout adView, boolean clearAdview) {
        if (adView == null) return;
        // Any exception during inflation or setup is caught and dropped, leaving the container in
        // whatever state it had reached.
        try {

            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, adView, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            // Each view is optional: a layout missing one of these ids just skips that part.
            if (headline != null) {
                // The headline comes from a string resource, so its text follows the app's
                // resources for the device locale.
                headline.setText(activity.getString(R.string.text_qr5));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Clicks that arrive while the activity is finishing are ignored, so no
                        // store activity is started from a closing screen.
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.qrcode.reader.barcode.scanner.flashlight");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr5_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.qrcode.reader.barcode.scanner.flashlight");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.qrcode.reader.barcode.scanner.flashlight");
                    }
                });
            }

            // addView throws if the child already has a parent, so any parent is removed first.
            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            // With clearAdview true the new banner replaces the container's children; with false
            // it is appended after them, so repeated calls stack banners in the LinearLayout.
            if (clearAdview && adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            adView.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Native form of the QR5 promo, reached from slot 6: it inflates the native layout into a
     * FrameLayout and wires the headline, icon and install button to the same store page as the
     * banner.
     */
    public void showCustomerNativeQR5(FrameLayout frameAdview, boolean clearAdview) {
        if (frameAdview == null) return;
        try {
            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_native_content, frameAdview, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            ImageView image = (ImageView) adLayout.findViewById(R.id.app_image);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr5));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.qrcode.reader.barcode.scanner.flashlight");
                    }
                });
            }
            if (icon != null) {
                // ContextCompat.getDrawable loads the icon with the activity's theme across API
                // levels.
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr5_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.qrcode.reader.barcode.scanner.flashlight");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.qrcode.reader.barcode.scanner.flashlight");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && frameAdview.getChildCount() > 0) {
                frameAdview.removeAllViews();
            }
            // In a FrameLayout, uncleared earlier children stay underneath and the new promo is
            // drawn on top of them.
            frameAdview.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Same banner steps as showCustomerBannerQR5, with this promo's headline, icon and package;
     * reached from slot 7.
     */
    public void showCustomerBannerSD5(LinearLayout adView, boolean clearAdview) {
        if (adView == null) return;
        try {

            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, adView, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_sd5));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        // getShowCustomerNumber maps this package to slot 7, so the random pickers
                        // skip this promo inside that app; the two must be kept in step.
                        showGooglePlayAppAction("com.gogoideal.sudoku");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sd5_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.sudoku");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.sudoku");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            adView.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Native SD5 promo, reached from slot 7 and from showGameNative with 1. Besides the headline,
     * icon and button, it also fills the large image view and makes it open the same store page.
     */
    public void showCustomerNativeSD5(FrameLayout frameAdview, boolean clearAdview) {
        if (frameAdview == null) return;
        try {
            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_native_content, frameAdview, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            ImageView image = (ImageView) adLayout.findViewById(R.id.app_image);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_sd5));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.sudoku");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sd5_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.sudoku");
                    }
                });
            }
            // The image has its own listener, so every filled part of the promo leads to the same
            // store page.
            if (image != null) {
                image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sd5_image));
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.sudoku");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.gogoideal.sudoku");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            // Same clear-then-add order as the other builders; clearing first makes this promo the
            // container's only child.
            if (clearAdview && frameAdview.getChildCount() > 0) {
                frameAdview.removeAllViews();
            }
            frameAdview.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Banner for the QR4 promo, reached from slot 4; the steps match showCustomerBannerQR5.
     */
    public void showCustomerBannerQR4(LinearLayout adView, boolean clearAdview) {
        if (adView == null) return;
        try {

            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, adView, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr4));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        // This package is the one mapped to slot 4 in getShowCustomerNumber, and
                        // changing one without the other would let this promo be drawn inside its
                        // own app.
                        showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr4_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            adView.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Native QR4 promo for slot 4, built like showCustomerNativeQR5 with this promo's text, icon
     * and package.
     */
    public void showCustomerNativeQR4(FrameLayout frameAdview, boolean clearAdview) {
        if (frameAdview == null) return;
        try {
            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_native_content, frameAdview, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            ImageView image = (ImageView) adLayout.findViewById(R.id.app_image);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr4));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr4_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.qrcode.barcode.scanner.reader");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && frameAdview.getChildCount() > 0) {
                // Removing the old children before addView keeps only the new promo visible in the
                // frame.
                frameAdview.removeAllViews();
            }
            frameAdview.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Banner for the ZM4 promo, reached from slot 5.
     */
    public void showCustomerBannerZM4(LinearLayout adView, boolean clearAdview) {
        if (adView == null) return;
        try {

            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, adView, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_zm4));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.zm4_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            // With clearAdview false the LinearLayout keeps its earlier banners and adds this one
            // after them.
            if (clearAdview && adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            adView.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Native ZM4 promo, reached from slot 5 and from showGameNative with 0.
     */
    public void showCustomerNativeZM4(FrameLayout frameAdview, boolean clearAdview) {
        if (frameAdview == null) return;
        try {
            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_native_content, frameAdview, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            ImageView image = (ImageView) adLayout.findViewById(R.id.app_image);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_zm4));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.zm4_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        // Every click handler passes the same package, so the headline, icon and
                        // button all open one store page.
                        showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.magnifier.microscope.telescope");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && frameAdview.getChildCount() > 0) {
                frameAdview.removeAllViews();
            }
            frameAdview.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Banner for the WS4 promo; showCustomerBanner reaches it for both 8 and 9.
     */
    public void showCustomerBannerWS4(LinearLayout adView, boolean clearAdview) {
        if (adView == null) return;
        try {

            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, adView, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_ws4));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        // Slot 8 in getShowCustomerNumber is mapped to this package, which also
                        // covers a draw of 9.
                        showGooglePlayAppAction("com.fancyapp.word.search");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ws4_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.word.search");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.word.search");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            adView.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Native WS4 promo, reached from slots 8 and 9 and from showGameNative for any value other
     * than 0 or 1. Like the SD5 native builder, it also fills the large image view and makes it
     * clickable.
     */
    public void showCustomerNativeWS4(FrameLayout frameAdview, boolean clearAdview) {
        if (frameAdview == null) return;
        try {
            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_native_content, frameAdview, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            ImageView image = (ImageView) adLayout.findViewById(R.id.app_image);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_ws4));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.word.search");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ws4_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.word.search");
                    }
                });
            }
            // The image is optional like the other views; a layout without app_image just skips
            // it.
            if (image != null) {
                image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ws4_image));
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.word.search");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.fancyapp.word.search");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && frameAdview.getChildCount() > 0) {
                frameAdview.removeAllViews();
            }
            frameAdview.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Banner for the QR3 promo, reached from slot 2.
     */
    public void showCustomerBannerQR3(LinearLayout adView, boolean clearAdview) {
        if (adView == null) return;
        try {

            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, adView, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr3));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        // Slot 2 in getShowCustomerNumber is mapped to this package, so the random
                        // pickers skip this promo inside that app.
                        showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr3_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            adView.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Native QR3 promo for slot 2, built like the other native builders.
     */
    public void showCustomerNativeQR3(FrameLayout frameAdview, boolean clearAdview) {
        if (frameAdview == null) return;
        try {
            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_native_content, frameAdview, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            ImageView image = (ImageView) adLayout.findViewById(R.id.app_image);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr3));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr3_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.banner");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && frameAdview.getChildCount() > 0) {
                frameAdview.removeAllViews();
            }
            // The inflated view is added only after any clearing, so it is never removed by the
            // same call.
            frameAdview.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Banner for the QR3U promo, reached from slot 3.
     */
    public void showCustomerBannerQR3U(LinearLayout adView, boolean clearAdview) {
        if (adView == null) return;
        try {

            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, adView, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr3u));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        // Slot 3 in getShowCustomerNumber is mapped to this package.
                        showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr3u_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            adView.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Native QR3U promo for slot 3.
     */
    public void showCustomerNativeQR3U(FrameLayout frameAdview, boolean clearAdview) {
        if (frameAdview == null) return;
        try {
            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_native_content, frameAdview, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            ImageView image = (ImageView) adLayout.findViewById(R.id.app_image);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr3u));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr3u_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Clicks during finishing are dropped, as in the other builders, so no
                        // store screen opens over a closing activity.
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("tw.mobileapp.qrcode.barcode.ultra");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && frameAdview.getChildCount() > 0) {
                frameAdview.removeAllViews();
            }
            frameAdview.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Banner for the QR2 promo, reached from slot 0.
     */
    public void showCustomerBannerQR2(LinearLayout adView, boolean clearAdview) {
        if (adView == null) return;
        try {

            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, adView, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr2));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        // Slot 0 in getShowCustomerNumber is mapped to this package, so the random
                        // pickers skip this promo inside that app.
                        showGooglePlayAppAction("com.solbero.qrcode.barcode");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr2_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            adView.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Native QR2 promo for slot 0.
     */
    public void showCustomerNativeQR2(FrameLayout frameAdview, boolean clearAdview) {
        if (frameAdview == null) return;
        try {
            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_native_content, frameAdview, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            ImageView image = (ImageView) adLayout.findViewById(R.id.app_image);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr2));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr2_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            // Clearing only happens when the container has children, so an empty frame just
            // receives the new view.
            if (clearAdview && frameAdview.getChildCount() > 0) {
                frameAdview.removeAllViews();
            }
            frameAdview.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Banner for the QR2L promo, reached from slot 1.
     */
    public void showCustomerBannerQR2L(LinearLayout adView, boolean clearAdview) {
        if (adView == null) return;
        try {

            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_banner_content, adView, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr2l));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        // Slot 1 in getShowCustomerNumber is mapped to this package, which is also
                        // this file's own package name.
                        showGooglePlayAppAction("com.solbero.qrcode.barcode.scanner.reader.flashlight");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr2l_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode.scanner.reader.flashlight");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode.scanner.reader.flashlight");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            adView.addView(adLayout);

        } catch (Exception e) {

        }
    }

    /**
     * Native QR2L promo for slot 1, the last of the native builders; it follows the same inflate,
     * wire, detach, clear and add steps.
     */
    public void showCustomerNativeQR2L(FrameLayout frameAdview, boolean clearAdview) {
        if (frameAdview == null) return;
        try {
            View adLayout = activity.getLayoutInflater().inflate(R.layout.custom_native_content, frameAdview, false);
            TextView headline = (TextView) adLayout.findViewById(R.id.app_headline);
            ImageView icon = (ImageView) adLayout.findViewById(R.id.app_icon);
            ImageView image = (ImageView) adLayout.findViewById(R.id.app_image);
            Button call = (Button) adLayout.findViewById(R.id.app_install);

            if (headline != null) {
                headline.setText(activity.getString(R.string.text_qr2l));
                headline.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode.scanner.reader.flashlight");
                    }
                });
            }
            if (icon != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qr2l_icon));
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode.scanner.reader.flashlight");
                    }
                });
            }
            if (call != null) {
                call.setText(activity.getString(R.string.btn_install));
                call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (activity.isFinishing()) return;
                        showGooglePlayAppAction("com.solbero.qrcode.barcode.scanner.reader.flashlight");
                    }
                });
            }

            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            }
            if (clearAdview && frameAdview.getChildCount() > 0) {
                frameAdview.removeAllViews();
            }
            // Any exception before this point, such as a missing layout resource, is swallowed by
            // the catch, and the frame keeps its earlier content.
            frameAdview.addView(adLayout);

        } catch (Exception e) {

        }
    }

}
