/*
 * Represents one stored local search query (search id, query text, latitude, longitude and an
 * updated value), with a set flag per field so that c() builds only the fields assigned since the
 * flags were last cleared. Rows arrive through fromCursor, which fills every field by position and
 * then clears the flags, and they travel over Parcel in a fixed order. findById looks a row up by
 * appending the id to the table URI, while get filters on the localSearchId column against a
 * different URI.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class LocalSearchQueryRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

	private static com.robotoworks.mechanoid.db.c<LocalSearchQueryRecord> factory = new LocalSearchQueryRecordFactory();

	public static final Parcelable.Creator<LocalSearchQueryRecord> CREATOR = new LocalSearchQueryRecordCreator();

	public static com.robotoworks.mechanoid.db.c<LocalSearchQueryRecord> getFactory() {
		return LocalSearchQueryRecord.factory;
	}

	/**
	 * a(Cursor) reads these by index: 0 id, 1 localSearchId, 2 query, 3 lat, 4 lon, 5 updated.
	 */
	public static String[] columns = new String[] { "_id", "localSearchId",
			"query", "lat", "lon", "updated" };

	@Override
	protected String[] b() {
		return LocalSearchQueryRecord.columns;
	}

	private long localSearchId;

	private boolean localSearchIdSet;

	public void setLocalSearchId(final long value) {
		localSearchId = value;
		localSearchIdSet = true;
	}

	public long getLocalSearchId() {
		return localSearchId;
	}

	private String query;

	private boolean querySet;

	public void setQuery(final String value) {
		query = value;
		querySet = true;
	}

	public String getQuery() {
		return query;
	}

	/**
	 * Kept as a double on every path (cursor getDouble, Parcel readDouble and writeDouble), so no
	 * value is narrowed.
	 */
	private double lat;

	private boolean latSet;

	public void setLat(final double value) {
		lat = value;
		latSet = true;
	}

	private double lon;

	private boolean lonSet;

	public void setLon(final double value) {
		lon = value;
		lonSet = true;
	}

	private long updated;

	private boolean updatedSet;

	public void setUpdated(final long value) {
		updated = value;
		updatedSet = true;
	}

	public LocalSearchQueryRecord() {
		super(OperationLogTable.LocalSearchQueryTable.CONTENT_URI);
	}

	LocalSearchQueryRecord(final Parcel in) {
		super(OperationLogTable.LocalSearchQueryTable.CONTENT_URI);
		// Reads fields back in the order writeToParcel writes them: long, long, string, double,
		// double, long, then the flags.
		a(in.readLong());

		localSearchId = in.readLong();

		query = in.readString();

		lat = in.readDouble();

		lon = in.readDouble();

		updated = in.readLong();

		// Five flags in the order localSearchId, query, lat, lon, updated, matching writeToParcel.
		final boolean[] flags = new boolean[5];
		in.readBooleanArray(flags);

		localSearchIdSet = flags[0];
		querySet = flags[1];
		latSet = flags[2];
		lonSet = flags[3];
		updatedSet = flags[4];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(a());

		dest.writeLong(localSearchId);

		dest.writeString(query);

		dest.writeDouble(lat);

		dest.writeDouble(lon);

		dest.writeLong(updated);

		dest.writeBooleanArray(new boolean[] { localSearchIdSet, querySet,
				latSet, lonSet, updatedSet });
	}

	/**
	 * Only fields whose flags are raised reach the builder.
	 */
	@Override
	protected a c() {
		final OperationLogTable.LocalSearchQueryTable.Builder result = OperationLogTable.LocalSearchQueryTable
				.builder();
		if (localSearchIdSet) {
			result.setLocalSearchId(localSearchId);
		}

		if (querySet) {
			result.setQuery(query);
		}

		if (latSet) {
			result.setLat(lat);
		}

		if (lonSet) {
			result.setLon(lon);
		}

		if (updatedSet) {
			result.setUpdated(updated);
		}

		return result;
	}

	/**
	 * Applies one value to every flag; fromCursor passes false after loading.
	 */
	@Override
	public void a(final boolean value) {
		localSearchIdSet = value;
		querySet = value;
		latSet = value;
		lonSet = value;
		updatedSet = value;
	}

	@Override
	protected void a(final Cursor cursor) {
		int colIndex = 0;
		a(cursor.getLong(colIndex++));

		setLocalSearchId(cursor.getLong(colIndex++));
		setQuery(cursor.getString(colIndex++));
		setLat(cursor.getDouble(colIndex++));
		setLon(cursor.getDouble(colIndex++));
		setUpdated(cursor.getLong(colIndex++));

	}

	public static LocalSearchQueryRecord fromCursor(final Cursor cursor) {
		final LocalSearchQueryRecord result = new LocalSearchQueryRecord();
		result.a(cursor);
		result.a(false);
		return result;
	}

	/**
	 * Returns null when no row matches; for id 42 the table URI gets an extra path segment "42".
	 */
	public static LocalSearchQueryRecord findById(final long id) {
		Cursor cursor = null;
		final ContentResolver contentResolver = com.robotoworks.mechanoid.Mechanoid.getContentResolver();
		try {
			// The projection uses columns in their declared order, which the positional reads in
			// fromCursor depend on.
			cursor = contentResolver.query(
					OperationLogTable.LocalSearchQueryTable.CONTENT_URI
							.buildUpon().appendPath(String.valueOf(id))
							.build(), LocalSearchQueryRecord.columns, null,
					null, null);
			// moveToFirst is false for an empty result, which produces the null return.
			if (!cursor.moveToFirst()) {
				return null;
			}
			return LocalSearchQueryRecord.fromCursor(cursor);
		} finally {
			// Runs on both returns and on any exception, handing the cursor to a.a.a.
			com.robotoworks.mechanoid.a.a.a(cursor);
		}

	}

	/**
	 * Unlike findById, this matches on the localSearchId column rather than _id, passing column
	 * name, operator and id, and targets LocalSearchQueries.CONTENT_URI instead of the table URI.
	 */
	public static LocalSearchQueryRecord get(long id) {
		return com.robotoworks.mechanoid.db.j.c().a("localSearchId", " = ", id).b(OperationLogTable.LocalSearchQueries.CONTENT_URI);
	}
}
