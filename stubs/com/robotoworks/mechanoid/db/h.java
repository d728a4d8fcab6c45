/*
 * Stand-in for Mechanoid's MechanoidSQLiteOpenHelper (obfuscated com.robotoworks.mechanoid.db.h).
 */
package com.robotoworks.mechanoid.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class h extends SQLiteOpenHelper {

	public h(Context context, String name, int version) {
		super(context, name, null, version);
	}
}
