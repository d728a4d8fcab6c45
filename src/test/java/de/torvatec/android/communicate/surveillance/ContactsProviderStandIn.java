/*
 * Serves an in-memory list of contacts, each with one postal address, through the ContactsContract
 * authority. install() registers it, add() appends a row and notifies observers, and query() turns
 * the rows into a MatrixCursor shaped by the URI and projection. Every read and write of the list
 * holds its lock, and insert, delete and update throw.
 */
package de.torvatec.android.communicate.surveillance;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's contacts provider (ContactsContract; Robolectric has none): contacts with one postal
 * address each, served at Contacts.CONTENT_URI and StructuredPostal.CONTENT_URI; adding one notifies the observers
 * as the real provider does.
 */
public class ContactsProviderStandIn extends ContentProvider {

	/**
	 * One map per contact, keyed by StructuredPostal column names; the contact's _ID is not stored
	 * separately.
	 */
	private final List<Map<String, String>> postals = new ArrayList<Map<String, String>>();

	/**
	 * Registers an instance under ContactsContract.AUTHORITY and returns it, so later add() calls
	 * reach the same list that queries read.
	 */
	public static ContactsProviderStandIn install() {
		return Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
	}

	/**
	 * For example street "Main 1", postcode "12345" and city "Town" give the formatted address
	 * "Main 1, 12345 Town"; the country is not part of it.
	 */
	public void add(String contactId, String name, String street, String postcode, String city, String country) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put(StructuredPostal.CONTACT_ID, contactId);
		row.put(StructuredPostal.DISPLAY_NAME, name);
		row.put(StructuredPostal.STREET, street);
		row.put(StructuredPostal.POSTCODE, postcode);
		row.put(StructuredPostal.CITY, city);
		row.put(StructuredPostal.COUNTRY, country);
		row.put(StructuredPostal.FORMATTED_ADDRESS, street + ", " + postcode + " " + city);
		synchronized (postals) {
			postals.add(row);
		}
		// The notification is sent after the row is in the list, so an observer that queries again
		// on the change sees the new contact.
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A path starting with "/contacts" is answered with contact columns; any other path gets
		// the postal address columns.
		boolean contacts = uri.getPath().startsWith("/contacts");
		// A projection from the caller wins; otherwise the default column set for the chosen kind
		// of URI is used.
		String[] columns = projection != null ? projection : contacts
				? new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }
				: new String[] { StructuredPostal.CONTACT_ID, StructuredPostal.DISPLAY_NAME, StructuredPostal.STREET,
						StructuredPostal.POSTCODE, StructuredPostal.CITY, StructuredPostal.COUNTRY, StructuredPostal.FORMATTED_ADDRESS };
		MatrixCursor cursor = new MatrixCursor(columns);
		synchronized (postals) {
			for (Map<String, String> row : postals) {
				String id = row.get(StructuredPostal.CONTACT_ID);
				// Only postal queries with a selection of the literal form "contact_id=<id>" are
				// narrowed: "contact_id=2" keeps just the row for contact "2". Other selections,
				// and any selectionArgs, are ignored and every row is returned.
				if (!contacts && selection != null && selection.startsWith(StructuredPostal.CONTACT_ID + "=")
						&& !selection.equals(StructuredPostal.CONTACT_ID + "=" + id)) {
					continue;
				}
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					// The _ID column takes the contact id, and columns missing from a row come
					// back as null.
					values[i] = ContactsContract.Contacts._ID.equals(columns[i]) ? id : row.get(columns[i]);
				}
				cursor.addRow(values);
			}
		}
		// The cursor watches the authority URI, which lies above Contacts.CONTENT_URI, so the
		// notifyChange in add() reaches it.
		cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes are not supported; contacts change only through add().
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
