/*
 * Represents one row of the OperationLogTable.AuthCollect content URI, with a serverId and a
 * label, as a record filled from a Cursor, passed as a Parcel, and turned into a table builder.
 * Both setters raise a flag, and c() copies only flagged columns into the builder. fromCursor
 * clears both flags after loading, so a freshly read record contributes nothing to the builder
 * until a setter runs.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class AuthCollectRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {
    private static com.robotoworks.mechanoid.db.c<AuthCollectRecord> factory = new AuthCollectFactory();

    public static final Parcelable.Creator<AuthCollectRecord> CREATOR = new AuthCollectCreator();

    /**
     * a(Cursor) reads by position: 0 is _id, 1 serverId, 2 label. loadById passes this array as
     * the projection to get that order.
     */
    public static String[] projection = new String[] {
        "_id", "serverId", "label"
    };

    private String serverId;
    private boolean serverIdSet;
    private String label;
    private boolean labelSet;

    public static com.robotoworks.mechanoid.db.c<AuthCollectRecord> getFactory() {
        return factory;
    }

    @Override
    protected String[] b() {
        return projection;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
        serverIdSet = true;
    }

    public String getServerId() {
        return serverId;
    }

    public void setLabel(String label) {
        this.label = label;
        labelSet = true;
    }

    public String getLabel() {
        return label;
    }

    public AuthCollectRecord() {
        super(de.torvatec.android.communicate.sqlite.OperationLogTable.AuthCollect.CONTENT_URI);
    }

    /**
     * Reads in writeToParcel's order: the first long, serverId, label, then the two flags.
     */
    AuthCollectRecord(Parcel src) {
        super(de.torvatec.android.communicate.sqlite.OperationLogTable.AuthCollect.CONTENT_URI);
        // row _id
        a(src.readLong());
        this.serverId = src.readString();
        this.label = src.readString();
        // Must be 2 long to match the array writeToParcel writes, or readBooleanArray throws.
        boolean[] flags = new boolean[2];
        src.readBooleanArray(flags);
        this.serverIdSet = flags[0];
        this.labelSet = flags[1];
    }

    /**
     * Returns 0 since only primitives and strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(a());
        dest.writeString(this.serverId);
        dest.writeString(this.label);
        boolean[] flags2 = new boolean[2];
        flags2[0] = this.serverIdSet;
        flags2[1] = this.labelSet;
        dest.writeBooleanArray(flags2);

    }

    // Only columns that have been set are put into the builder
    @Override
    protected a c() {
        // Example: a loaded record followed by setLabel("Card") yields a builder with label only,
        // serverId left out.
        de.torvatec.android.communicate.sqlite.OperationLogTable.AuthCollect.Builder builder = de.torvatec.android.communicate.sqlite.OperationLogTable.AuthCollect.newBuilder();
        if(this.serverIdSet) {
        builder.setServerId(this.serverId);
        }
        if(this.labelSet) {
        builder.setLabel(this.label);
        }
        return builder;
    }

    // Sets or clears the "set" flag of every column at once
    @Override
    public void a(boolean val)
    {
        this.serverIdSet = val;
        this.labelSet = val;

    }

    /**
     * Expects the cursor on a row in projection order; both setters raise flags that fromCursor
     * then clears.
     */
    @Override
    protected void a(Cursor cursor) {
        a(cursor.getLong(0));
        this.setServerId(cursor.getString(1));
        this.setLabel(cursor.getString(2));
    }

    public static AuthCollectRecord fromCursor(Cursor cursor) {
        AuthCollectRecord entity = new AuthCollectRecord();
        entity.a(cursor);
        entity.a(false);
        return entity;
    }

    /**
     * Id 7 queries CONTENT_URI with path segment 7. The first row becomes a record with cleared
     * flags, and an empty result gives null.
     */
    public static AuthCollectRecord loadById(long id) {
        Cursor cursor = null;
        final ContentResolver cr = com.robotoworks.mechanoid.Mechanoid.getContentResolver();
        try {
            cursor = cr.query(de.torvatec.android.communicate.sqlite.OperationLogTable.AuthCollect.CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build(), projection, null, null, null);
            if(cursor.moveToFirst()) {
                return(AuthCollectRecord.fromCursor(cursor));
            }
            return null;
        }
        finally {
            com.robotoworks.mechanoid.a.a.a(cursor);
        }
    }

    /**
     * Returns the label under a second name.
     */
    public String getName() {
        return getLabel();
    }
}
