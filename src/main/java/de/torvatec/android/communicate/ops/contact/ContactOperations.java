/*
 * execute reads every structured postal address of the phone's contacts. For each row it finds or
 * creates the Poi with that contact id, copies the name and address in, and geocodes the Poi when
 * it is new or its street or city changed. It then deletes the CONTACT pois whose contact id did
 * not appear in the cursor and returns the counts of changed and removed pois.
 */
package de.torvatec.android.communicate.ops.contact;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.robotoworks.mechanoid.db.j;
import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.ops.CDCommService;
import de.torvatec.android.communicate.ops.ServiceIntents;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.remote.model.dto.Poi;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Copies the postal addresses of the phone's contacts into the POIs (type FRIEND, localSearchId CONTACT, column
 * contactID), geocodes new ones and drops the POIs of contacts that are gone.
 */
public class ContactOperations implements Operation {

	public static final String NAME = "SYNC_CONTACTS";

	public static Intent newIntent() {
		return ServiceIntents.create(CDCommService.class, NAME);
	}

	public static Intent createOperation() {
		return newIntent();
	}

	/** contacts the sync looks at: the visible ones */
	public static String getSelection() {
		return ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ?";
	}

	public static String[] getSelectionArgs() {
		return new String[] { "1" };
	}

	@Override
	public OperationResult execute(e context) {
		ContentResolver resolver = context.d().getContentResolver();
		Set<String> seen = new HashSet<String>();
		Cursor cursor = null;
		// A failing query is swallowed and leaves the cursor null. The loop then does nothing, and
		// the removal pass below is skipped.
		try {
			cursor = resolver.query(StructuredPostal.CONTENT_URI, new String[] { StructuredPostal.CONTACT_ID,
					StructuredPostal.DISPLAY_NAME, StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.POSTCODE,
					StructuredPostal.COUNTRY }, null, null, null);
		} catch (Exception ex) {
			// no contacts provider
		}
		int added = 0;
		try {
			while (cursor != null && cursor.moveToNext()) {
				String contactId = cursor.getString(0);
				// A contact with several addresses yields several rows but maps to one Poi, so
				// each later row overwrites the earlier address and may count and geocode again.
				seen.add(contactId);
				PoiRecord poi = j.c().a("contactID", " = ", contactId).b(OperationLogTable.Pois.CONTENT_URI);
				boolean isNew = poi == null;
				if (isNew) {
					poi = new PoiRecord();
					poi.setContactId(contactId);
					poi.setPoiType(Poi.PoiType.FRIEND.name());
					poi.setLocalSearchId(PoiHelper.TypePoi.CONTACT.getValue());
				}
				// The comparison is made before the setters below overwrite the old values. A
				// change of postal code or country alone does not count as a move.
				boolean moved = isNew || !same(poi.getStreet(), cursor.getString(2)) || !same(poi.getCity(), cursor.getString(3));
				poi.setName(cursor.getString(1));
				poi.setStreet(cursor.getString(2));
				poi.setCity(cursor.getString(3));
				poi.setPostalCode(cursor.getString(4));
				poi.setCountry(cursor.getString(5));
				if (moved) {
					// The coordinates are cleared so that a moved contact is not stored with its
					// old position.
					poi.setLatitude(0);
					poi.setLongitude(0);
				}
				poi.save(true);
				if (moved) {
					// This counts new and moved addresses and is returned as "changed".
					added++;
					PoiHelper.geocodePoiRecord(context.d(), poi, true);
				}
			}
		} finally {
			com.robotoworks.mechanoid.a.a.a(cursor);
		}
		List<PoiRecord> contacts = j.c().a("localSearchId", " = ", PoiHelper.TypePoi.CONTACT.getValue())
				.a(OperationLogTable.Pois.CONTENT_URI);
		int removed = 0;
		for (PoiRecord poi : contacts) {
			// The null check stops removal after a failed query: seen would then be empty and
			// every contact poi would be deleted. The cursor is already closed here, but it is
			// only tested for null.
			if (cursor != null && !seen.contains(poi.getContactId())) {
				poi.delete();
				removed++;
			}
		}
		Bundle data = new Bundle();
		data.putInt("changed", added);
		data.putInt("removed", removed);
		return OperationResult.b(data);
	}

	private static boolean same(String a, String b) {
		// Two nulls count as equal, so a contact that has no street on either side is not treated
		// as moved.
		return a == null ? b == null : a.equals(b);
	}
}
