/*
 * Represents a phone number row with an id, a poi id, a number and a type, and keeps a dirty flag
 * for each of the three value columns. Setters raise the flags. c() fills a builder with the
 * flagged columns only. a(boolean) sets all flags together. fromCursor loads by projection
 * position and then clears the flags. getLabel and setLabel work on the type column, so label
 * changes are stored as type.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class PoiPhoneNumberRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

    private static com.robotoworks.mechanoid.db.c<PoiPhoneNumberRecord> factory = new PoiPhoneNumberRecordFactory();

    public static com.robotoworks.mechanoid.db.c<PoiPhoneNumberRecord> getFactory() {
        return factory;
    }

    public static final Parcelable.Creator<PoiPhoneNumberRecord> CREATOR
            = new PoiPhoneNumberRecordCreator();

    /**
     * The positions here match COL_POIID, COL_NUMBER and COL_TYPE. Index 0 "_id" is read directly
     * by a(Cursor).
     */
    public static String[] projection = {"_id",
            "poiId",
            "number",
            "type"};

    private static final int COL_POIID = 1;
    private static final int COL_NUMBER = 2;
    private static final int COL_TYPE = 3;

    private long poiId;

    private String number;

    private String type;

    private boolean poiIdDirty;
    private boolean numberDirty;
    private boolean typeDirty;

    @Override
    protected String[] b() {
        return projection;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
        poiIdDirty = true;
    }

    public void setNumber(String number) {
        this.number = number;
        numberDirty = true;
    }

    public String getNumber() {
        return number;
    }

    public void setType(String type) {
        this.type = type;
        typeDirty = true;
    }

    public String getType() {
        return type;
    }

    public PoiPhoneNumberRecord() {
        super(DatabaseContract.PoiPhoneNumber.CONTENT_URI);
    }

    /**
     * Follows writeToParcel's sequence: the id long, poiId, number, type, then a three-element
     * flag array.
     */
    PoiPhoneNumberRecord(Parcel parcel) {
        super(DatabaseContract.PoiPhoneNumber.CONTENT_URI);
        a(parcel.readLong());
        poiId = parcel.readLong();
        number = parcel.readString();
        type = parcel.readString();
        boolean[] dirtyFlags = new boolean[3];
        parcel.readBooleanArray(dirtyFlags);
        poiIdDirty = dirtyFlags[0];
        numberDirty = dirtyFlags[1];
        typeDirty = dirtyFlags[2];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(a());
        out.writeLong(poiId);
        out.writeString(number);
        out.writeString(type);
        boolean[] dirtyFlags = new boolean[3];
        dirtyFlags[0] = poiIdDirty;
        dirtyFlags[1] = numberDirty;
        dirtyFlags[2] = typeDirty;
        out.writeBooleanArray(dirtyFlags);
    }

    @Override
    protected a c() {
        // Example: setLabel("home") on a loaded record calls setType, so only typeDirty is set and
        // the builder carries just the type.
        DatabaseContract.PoiPhoneNumber.Builder builder = DatabaseContract.PoiPhoneNumber.newBuilder();

        if (poiIdDirty) {
            builder.setPoiId(poiId);
        }
        if (numberDirty) {
            builder.setNumber(number);
        }
        if (typeDirty) {
            builder.setType(type);
        }

        return builder;
    }

    @Override
    public void a(boolean isDirty) {
        poiIdDirty = isDirty;
        numberDirty = isDirty;
        typeDirty = isDirty;
    }

    @Override
    protected void a(Cursor cursor) {
        // Each setter flags its column. fromCursor resets all three flags afterwards.
        a(cursor.getLong(0));
        setPoiId(cursor.getLong(COL_POIID));
        setNumber(cursor.getString(COL_NUMBER));
        setType(cursor.getString(COL_TYPE));
    }

    public static PoiPhoneNumberRecord fromCursor(Cursor cursor) {

        PoiPhoneNumberRecord item = new PoiPhoneNumberRecord();

        item.a(cursor);
        item.a(false);

        return item;
    }

    public String getLabel() {
        return getType();
    }

    /**
     * Writes through setType, so it flags the type column.
     */
    public void setLabel(String label) {
        setType(label);
    }
}
