/*
 * Stand-in for Mechanoid's ActiveRecord (obfuscated com.robotoworks.mechanoid.db.b): base of the app's
 * *Record classes; saves, deletes and reloads one row through the ContentResolver.
 */
package com.robotoworks.mechanoid.db;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.robotoworks.mechanoid.Mechanoid;

public abstract class b {

	private final Uri contentUri;
	private long id;

	protected b(Uri contentUri) {
		this.contentUri = contentUri;
	}

	public long a() {
		return id;
	}

	public long getId() {
		return id;
	}

	public void a(long id) {
		this.id = id;
	}

	/** projection */
	protected abstract String[] b();

	/** builder holding the changed columns */
	protected abstract a c();

	/** marks every column (un)changed */
	public abstract void a(boolean dirty);

	/** reads the row the cursor stands on */
	protected abstract void a(Cursor cursor);

	public long d() {
		return save(true);
	}

	public long save() {
		return d();
	}

	public long save(boolean notifyChange) {
		a builder = c();
		if (id == 0) {
			Uri uri = builder.insert(notifyChange);
			id = ContentUris.parseId(uri);
		} else if (builder.values.size() > 0) {
			builder.update(id, notifyChange);
		}
		a(false);
		return id;
	}

	public void commitChanges() {
		save();
	}

	public boolean delete() {
		return Mechanoid.getContentResolver().delete(ContentUris.withAppendedId(contentUri, id), null, null) > 0;
	}

	public void reload() {
		if (id == 0) {
			return;
		}
		Cursor cursor = Mechanoid.getContentResolver().query(ContentUris.withAppendedId(contentUri, id), b(), null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				a(cursor);
				a(false);
			}
		} finally {
			com.robotoworks.mechanoid.a.a.a(cursor);
		}
	}

	public void refresh() {
		reload();
	}

	public void setDirty(boolean dirty) {
		a(dirty);
	}
}
