/*
 * Extends the generated provider with four tables of server ids. It adds two Uri match codes for
 * each table, a MIME type for each code, and a handler for each code.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.UriMatcher;

import com.robotoworks.mechanoid.db.e;
import com.robotoworks.mechanoid.db.g;

/**
 * The app's CDComm content provider (authority {@link CommunicateContract#authority}); adds the server-id tables
 * (favorites, contacts, routes, destinations) to the generated ones.
 */
public class CDCommContentProvider extends AbstractCDCommContentProvider {

	private static final String[] SERVER_ID_TABLES = { "favorites", "contacts", "routes", "destinations" };
	/**
	 * Codes are 58+2i for the table Uri and 58+2i+1 for table/#. For example, routes has i=2 and
	 * gets 62 and 63.
	 */
	private static final int FIRST_SERVER_ID_MATCH = 58;

	@Override
	protected UriMatcher b() {
		UriMatcher um = super.b();
		for (int i = 0; i < SERVER_ID_TABLES.length; i++) {
			um.addURI(OperationLogTable.authority, SERVER_ID_TABLES[i], FIRST_SERVER_ID_MATCH + 2 * i);
			um.addURI(OperationLogTable.authority, SERVER_ID_TABLES[i] + "/#", FIRST_SERVER_ID_MATCH + 2 * i + 1);
		}
		return um;
	}

	@Override
	protected String[] c() {
		String[] types = super.c();
		// There are 66 slots (58 + 2*4), so each array index equals its match code. The generated
		// types fill the low indices.
		String[] all = new String[FIRST_SERVER_ID_MATCH + 2 * SERVER_ID_TABLES.length];
		System.arraycopy(types, 0, all, 0, types.length);
		for (int i = 0; i < SERVER_ID_TABLES.length; i++) {
			all[FIRST_SERVER_ID_MATCH + 2 * i] = "vnd.android.cursor.dir/vnd.cdcomm." + SERVER_ID_TABLES[i];
			all[FIRST_SERVER_ID_MATCH + 2 * i + 1] = "vnd.android.cursor.item/vnd.cdcomm." + SERVER_ID_TABLES[i];
		}
		return all;
	}

	@Override
	protected e a(int match) {
		if (match >= FIRST_SERVER_ID_MATCH) {
			// Code 63 gives index (63-58)/2 = 2, which is routes, and 63 % 2 == 1 marks it as an
			// item Uri. The parity test works because 58 is even. Codes from 66 up fall through to
			// super.
			int index = (match - FIRST_SERVER_ID_MATCH) / 2;
			if (index < SERVER_ID_TABLES.length) {
				return new g(SERVER_ID_TABLES[index], match % 2 == 1, null);
			}
		}
		return super.a(match);
	}
}
