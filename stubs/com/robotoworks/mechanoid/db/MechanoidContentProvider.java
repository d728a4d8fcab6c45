/*
 * Stand-in for Mechanoid's MechanoidContentProvider: dispatches each Uri through the UriMatcher to its
 * actions (db.e) and notifies the Uri and its related Uris after writes.
 */
package com.robotoworks.mechanoid.db;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.robotoworks.mechanoid.Mechanoid;

import java.util.Set;

public abstract class MechanoidContentProvider extends ContentProvider {

	private static final String PARAM_NOTIFY = "mechanoid_notify";

	private h openHelper;
	private UriMatcher uriMatcher;
	private String[] contentTypes;

	protected abstract UriMatcher b();

	protected abstract String[] c();

	protected abstract h a(Context context);

	protected abstract Set<Uri> b(Uri uri);

	protected abstract e a(int matchId);

	static Uri withNotify(Uri uri, boolean notifyChange) {
		return notifyChange ? uri : uri.buildUpon().appendQueryParameter(PARAM_NOTIFY, "false").build();
	}

	/** The provider object serving the Uri in this process. */
	static MechanoidContentProvider of(Uri uri) {
		ContentProviderClient client = Mechanoid.getContentResolver().acquireContentProviderClient(uri);
		if (client == null) {
			throw new IllegalArgumentException("no provider for " + uri);
		}
		try {
			return (MechanoidContentProvider) client.getLocalContentProvider();
		} finally {
			client.close();
		}
	}

	static c<?> factoryFor(Uri uri) {
		MechanoidContentProvider provider = of(uri);
		return provider.actions(uri).getFactory();
	}

	@Override
	public boolean onCreate() {
		openHelper = a(getContext());
		uriMatcher = b();
		contentTypes = c();
		return true;
	}

	public h getOpenHelper() {
		return openHelper;
	}

	private e actions(Uri uri) {
		int match = uriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		return a(match);
	}

	private Uri clean(Uri uri) {
		return uri.getQueryParameter(PARAM_NOTIFY) == null ? uri : uri.buildUpon().clearQuery().build();
	}

	private void notifyWrite(Uri uri) {
		if ("false".equals(uri.getQueryParameter(PARAM_NOTIFY))) {
			return;
		}
		Uri clean = clean(uri);
		getContext().getContentResolver().notifyChange(clean, null);
		Set<Uri> related = b(clean);
		if (related == null && clean.getLastPathSegment() != null && clean.getLastPathSegment().matches("\\d+")) {
			// an item Uri: the Uris related to its table
			String path = clean.getPath();
			related = b(clean.buildUpon().path(path.substring(0, path.lastIndexOf('/'))).build());
		}
		if (related != null) {
			for (Uri other : related) {
				getContext().getContentResolver().notifyChange(other, null);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		int match = uriMatcher.match(uri);
		return match == UriMatcher.NO_MATCH ? null : contentTypes[match];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = actions(uri).query(this, uri, projection, selection, selectionArgs, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), clean(uri));
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = actions(uri).insert(this, uri, values);
		notifyWrite(uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = actions(uri).update(this, uri, values, selection, selectionArgs);
		if (count > 0) {
			notifyWrite(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = actions(uri).delete(this, uri, selection, selectionArgs);
		if (count > 0) {
			notifyWrite(uri);
		}
		return count;
	}
}
