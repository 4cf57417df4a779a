package com.m.seek.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.m.seek.android.model.discover.findperson.ContactsPerson;
import com.m.seek.android.model.discover.findperson.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the device's contacts page by page, in the order of their names.
 * Pages count from 1; spaces and dashes are removed from the numbers.
 */
public class ContactsUtils {

    private final Context context;

    public ContactsUtils(Context context) {
        this.context = context;
    }

    /** Page page of pageSize numbers, with the number of pages; null when the contacts cannot be read. */
    public Page getContactsByPage(int pageSize, int page) {
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        List<ContactsPerson> persons = new ArrayList<>();
        int total;
        try {
            total = cursor.getCount();
            int start = (Math.max(page, 1) - 1) * pageSize;
            if (start < total && cursor.moveToPosition(start)) {
                do {
                    ContactsPerson person = new ContactsPerson();
                    person.setName(cursor.getString(0));
                    String number = cursor.getString(1);
                    person.setPhoneNumber(number == null ? null : number.replaceAll("[\\s-]", ""));
                    persons.add(person);
                } while (persons.size() < pageSize && cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        Page result = new Page();
        result.data = persons;
        result.page = Math.max(page, 1);
        result.pages = pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize;
        return result;
    }
}
