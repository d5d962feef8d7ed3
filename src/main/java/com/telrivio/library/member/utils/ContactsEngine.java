/*
 * Queries the phone-number table once and, for each row, opens that contact's photo. A contact
 * with several numbers gives several entries with the same name, and the photo is decoded again
 * for each one.
 */
package com.telrivio.library.member.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telrivio.library.member.bean.ContactsInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts from the contacts provider.
 */
public class ContactsEngine {

	/**
	 * One entry per phone number (spaces dropped), with the contact's name and photo. Null when
	 * the provider can't be read (no permission), an empty list when there are no numbers.
	 */
	public static List<ContactsInfo> getAllContacts(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor;
		try {
			// The projection order sets the indexes read below: 0 is the contact id, 1 the name, 2
			// the number.
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
		} catch (SecurityException e) {
			return null;
		}
		if (cursor == null) {
			return null;
		}
		List<ContactsInfo> list = new ArrayList<ContactsInfo>();
		try {
			while (cursor.moveToNext()) {
				String num = cursor.getString(2);
				if (num == null) {
					// Rows with no number are skipped, so they add no entry.
					continue;
				}
				// Only plain spaces are removed: "123 456 7890" becomes "1234567890", while dashes
				// and brackets stay.
				list.add(new ContactsInfo(cursor.getString(1), num.replace(" ", ""),
						getPhoto(resolver, cursor.getLong(0))));
			}
		} finally {
			// Runs even if reading a row or a photo throws, so the cursor is closed either way.
			cursor.close();
		}
		return list;
	}

	private static Bitmap getPhoto(ContentResolver resolver, long contactId) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
		// Null when the contact has no photo or when its bytes don't decode.
		Bitmap photo = in == null ? null : BitmapFactory.decodeStream(in);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// A failure to close is only logged; the decoded photo is still returned.
				e.printStackTrace();
			}
		}
		return photo;
	}
}
