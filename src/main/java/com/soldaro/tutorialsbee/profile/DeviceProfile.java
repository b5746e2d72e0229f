/*
 * Queries the contacts provider for the device owner's profile data rows and sorts each row by its
 * MIME type into e-mail addresses or structured names. Rows of any other kind are skipped. Any
 * exception, including a null cursor, is swallowed, so the lists keep whatever was added before
 * it.
 */
package com.soldaro.tutorialsbee.profile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-mail addresses and names of the device owner's profile; empty when they can't be read.
 */
public class DeviceProfile {

    public List<String> emails = new ArrayList<String>();
    public List<String> names = new ArrayList<String>();

    public DeviceProfile(Context context) {
        try {
            // The projection puts MIMETYPE in column 0 and DATA1 in column 1, and the getString
            // indices below depend on that order. For an e-mail row DATA1 is the address; for a
            // name row it is the display name.
            Cursor c = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY),
                    new String[]{ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.Contacts.Data.DATA1},
                    null, null, null);
            while (c.moveToNext()) {
                if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(c.getString(0))) {
                    emails.add(c.getString(1));
                } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(0))) {
                    names.add(c.getString(1));
                }
            }
            c.close();
        } catch (Exception e) {
        }
    }
}
