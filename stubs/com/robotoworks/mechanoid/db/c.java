/*
 * Stand-in for Mechanoid's ActiveRecordFactory (obfuscated com.robotoworks.mechanoid.db.c):
 * makes a record of the row a cursor stands on.
 */
package com.robotoworks.mechanoid.db;

import android.database.Cursor;

public abstract class c<T extends b> {

	public abstract T create(Cursor cursor);

	public abstract String[] getProjection();
}
