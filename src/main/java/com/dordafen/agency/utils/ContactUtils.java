/*
 * Reads every phone row from the contacts provider into ContactInfo entries tagged with an index
 * letter from firstLetter.
 */
package com.dordafen.agency.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dordafen.agency.presenter.data.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
    /** Every phone number in the address book (READ_CONTACTS must be granted), ordered by name. */
    public static List<ContactInfo> getAllContacts(Context context) {
        List<ContactInfo> list = new ArrayList<>();
        String[] cols = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                cols, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A null cursor gives an empty list rather than an error.
        if (c == null) return list;
        try {
            // One entry per phone row, so a contact with two numbers appears twice.
            while (c.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.name = c.getString(0) == null ? "" : c.getString(0);
                // Spaces and hyphens are stripped, so "123-456 789" becomes "123456789"; other
                // characters such as + stay.
                info.phone = c.getString(1) == null ? "" : c.getString(1).replace(" ", "").replace("-", "");
                info.firstLetter = firstLetter(info.name);
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Upper-case first letter for A–Z names, "#" for anything else. */
    private static String firstLetter(String name) {
        // Example: "zed" gives "Z", while an empty name, or one starting with a digit or a
        // non-Latin character, gives "#".
        char ch = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
    }
}
