/*
 * Holds one row with an id, a server id and a label, which can be loaded from a cursor, passed
 * through a Parcel and turned into a builder for writing. Each setter marks its own column dirty,
 * and c() copies only the dirty columns into the builder. fromCursor fills the fields through the
 * setters and then clears every flag with a(false). findById reads a single row by appending the
 * id to the table's content URI.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class OperatorCollectRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

    private static com.robotoworks.mechanoid.db.c<OperatorCollectRecord> factory = new OperatorCollectRecordFactory();

    public static com.robotoworks.mechanoid.db.c<OperatorCollectRecord> getFactory() {
        return factory;
    }

    public static final Parcelable.Creator<OperatorCollectRecord> CREATOR
            = new OperatorCollectRecordCreator();

    /**
     * The array order fixes the column indexes below: "_id" is read at index 0 in a(Cursor), so
     * reordering it means updating COL_SERVERID and COL_LABEL.
     */
    public static String[] projection = {"_id",
            "serverId",
            "label"};

    private static final int COL_SERVERID = 1;
    private static final int COL_LABEL = 2;

    private String serverId;

    private String label;

    /**
     * A flag is true once its setter has run and stays true until a(boolean) resets it; c()
     * includes only flagged columns.
     */
    private boolean serverIdDirty;
    private boolean labelDirty;

    @Override
    protected String[] b() {
        return projection;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
        serverIdDirty = true;
    }

    public String getServerId() {
        return serverId;
    }

    public void setLabel(String label) {
        this.label = label;
        labelDirty = true;
    }

    public OperatorCollectRecord() {
        super(DatabaseContract.OperatorCollect.CONTENT_URI);
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, serverId, label, then the dirty
     * flags, so a parceled copy keeps its pending changes.
     */
    OperatorCollectRecord(Parcel parcel) {
        super(DatabaseContract.OperatorCollect.CONTENT_URI);
        a(parcel.readLong());
        serverId = parcel.readString();
        label = parcel.readString();
        // The length must match the two flags written, because Parcel.readBooleanArray rejects an
        // array of a different length.
        boolean[] dirtyFlags = new boolean[2];
        parcel.readBooleanArray(dirtyFlags);
        serverIdDirty = dirtyFlags[0];
        labelDirty = dirtyFlags[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(a());
        out.writeString(serverId);
        out.writeString(label);
        boolean[] dirtyFlags = new boolean[2];
        dirtyFlags[0] = serverIdDirty;
        dirtyFlags[1] = labelDirty;
        out.writeBooleanArray(dirtyFlags);
    }

    /**
     * Example: after fromCursor and then setLabel("x"), only labelDirty is true, so the builder
     * gets the label and leaves serverId out.
     */
    @Override
    protected a c() {
        DatabaseContract.OperatorCollect.Builder builder = DatabaseContract.OperatorCollect.newBuilder();

        if (serverIdDirty) {
            builder.setServerId(serverId);
        }
        if (labelDirty) {
            builder.setLabel(label);
        }

        return builder;
    }

    @Override
    public void a(boolean isDirty) {
        serverIdDirty = isDirty;
        labelDirty = isDirty;
    }

    @Override
    protected void a(Cursor cursor) {
        // This goes through the setters, which flags every column; fromCursor clears the flags
        // straight after.
        a(cursor.getLong(0));
        setServerId(cursor.getString(COL_SERVERID));
        setLabel(cursor.getString(COL_LABEL));
    }

    public static OperatorCollectRecord fromCursor(Cursor cursor) {

        OperatorCollectRecord item = new OperatorCollectRecord();

        item.a(cursor);
        item.a(false);

        return item;
    }

    public static OperatorCollectRecord findById(long _id) {

        ContentResolver contentResolver = com.robotoworks.mechanoid.Mechanoid.getContentResolver();

        Cursor cursor = null;
        try {
            // For id 7 this queries the content URI with "/7" appended, with no selection or sort
            // order.
            cursor = contentResolver.query(DatabaseContract.OperatorCollect.CONTENT_URI.buildUpon()
                    .appendPath(String.valueOf(_id)).build(),
                    projection,
                    null, null, null);

            // If no row matches, the method returns null instead of a record.
            if (!cursor.moveToFirst())
                return null;

            return fromCursor(cursor);
        } finally {
            com.robotoworks.mechanoid.a.a.a(cursor);
        }
    }
}
