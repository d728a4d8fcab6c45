/*
 * Represents one row of the OperationLogTable.AuthMethods content URI, holding a charging station
 * id, a serverId and a label. The record is filled from a Cursor, passed as a Parcel, and turned
 * into a table builder. Each setter raises a flag, c() copies only flagged columns into the
 * builder, and fromCursor clears all three flags after loading.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class AuthMethodsRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {
    private static com.robotoworks.mechanoid.db.c<AuthMethodsRecord> factory = new AuthMethodsFactory();

    public static final Parcelable.Creator<AuthMethodsRecord> CREATOR = new AuthMethodsCreator();

    /**
     * a(Cursor) reads by position: 0 is _id, 1 charginstationId, 2 serverId, 3 label.
     */
    public static String[] projection = new String[] {
        "_id", "charginstationId", "serverId", "label"
    };

    private long chargingStationId;
    private boolean chargingStationIdSet;
    private String serverId;
    private boolean serverIdSet;
    private String label;
    private boolean labelSet;

    public static com.robotoworks.mechanoid.db.c<AuthMethodsRecord> getFactory() {
        return factory;
    }

    @Override
    protected String[] b() {
        return projection;
    }

    /**
     * Fed from the charginstationId column, index 1; the stored column name differs from the field
     * name.
     */
    public void setChargingStationId(long chargingStationId) {
        this.chargingStationId = chargingStationId;
        chargingStationIdSet = true;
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

    public AuthMethodsRecord() {
        super(de.torvatec.android.communicate.sqlite.OperationLogTable.AuthMethods.CONTENT_URI);
    }

    /**
     * Reads in writeToParcel's order: the first long, chargingStationId, serverId, label, then the
     * three flags. A swapped read shifts every later value.
     */
    AuthMethodsRecord(Parcel src) {
        super(de.torvatec.android.communicate.sqlite.OperationLogTable.AuthMethods.CONTENT_URI);
        // row _id
        a(src.readLong());
        this.chargingStationId = src.readLong();
        this.serverId = src.readString();
        this.label = src.readString();
        // Length 3 must match the array writeToParcel writes, or readBooleanArray throws.
        boolean[] flags = new boolean[3];
        src.readBooleanArray(flags);
        this.chargingStationIdSet = flags[0];
        this.serverIdSet = flags[1];
        this.labelSet = flags[2];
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
        dest.writeLong(this.chargingStationId);
        dest.writeString(this.serverId);
        dest.writeString(this.label);
        boolean[] flags2 = new boolean[3];
        flags2[0] = this.chargingStationIdSet;
        flags2[1] = this.serverIdSet;
        flags2[2] = this.labelSet;
        dest.writeBooleanArray(flags2);

    }

    // Only columns that have been set are put into the builder
    @Override
    protected a c() {
        // Example: after fromCursor and setServerId("X1"), the builder holds serverId only;
        // chargingStationId and label stay out.
        de.torvatec.android.communicate.sqlite.OperationLogTable.AuthMethods.Builder builder = de.torvatec.android.communicate.sqlite.OperationLogTable.AuthMethods.newBuilder();
        if(this.chargingStationIdSet) {
        builder.setChargingStationId(this.chargingStationId);
        }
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
        this.chargingStationIdSet = val;
        this.serverIdSet = val;
        this.labelSet = val;

    }

    /**
     * Expects the cursor on a row laid out as projection; each setter raises its flag.
     */
    @Override
    protected void a(Cursor cursor) {
        a(cursor.getLong(0));
        this.setChargingStationId(cursor.getLong(1));
        this.setServerId(cursor.getString(2));
        this.setLabel(cursor.getString(3));
    }

    /**
     * The caller positions the cursor first; this method does not move it, and it returns a record
     * whose flags are all false.
     */
    public static AuthMethodsRecord fromCursor(Cursor cursor) {
        AuthMethodsRecord entity = new AuthMethodsRecord();
        entity.a(cursor);
        entity.a(false);
        return entity;
    }

    /**
     * getCode and getName forward to getServerId and getLabel under other names.
     */
    public String getCode() {
        return getServerId();
    }

    public String getName() {
        return getLabel();
    }
}
