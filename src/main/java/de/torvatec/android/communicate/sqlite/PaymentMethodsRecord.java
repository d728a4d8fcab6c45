/*
 * Represents a row with an id, a charging station id, a server id and a label, and tracks a dirty
 * flag for each of the three value columns. Setters raise the flags. c() turns the flagged values
 * into a builder. a(boolean) sets all three flags together. fromCursor loads by column position
 * and then clears the flags. Values also travel through a Parcel, in a fixed field order that
 * includes the flags.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class PaymentMethodsRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

    private static com.robotoworks.mechanoid.db.c<PaymentMethodsRecord> factory = new PaymentMethodsRecordFactory();

    public static com.robotoworks.mechanoid.db.c<PaymentMethodsRecord> getFactory() {
        return factory;
    }

    public static final Parcelable.Creator<PaymentMethodsRecord> CREATOR
            = new PaymentMethodsRecordCreator();

    /**
     * The "charginstationId" spelling here is the column name actually queried. Positions 1 to 3
     * match the COL_ constants below.
     */
    public static String[] projection = {"_id",
            "charginstationId",
            "serverId",
            "label"};

    private static final int COL_CHARGINSTATIONID = 1;
    private static final int COL_SERVERID = 2;
    private static final int COL_LABEL = 3;

    /**
     * A primitive long defaults to 0 until set or loaded. The cursor read uses getLong on the same
     * column.
     */
    private long chargingStationId;

    private String serverId;

    private String label;

    private boolean chargingStationIdDirty;
    private boolean serverIdDirty;
    private boolean labelDirty;

    @Override
    protected String[] b() {
        return projection;
    }

    public void setChargingStationId(long chargingStationId) {
        this.chargingStationId = chargingStationId;
        chargingStationIdDirty = true;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
        serverIdDirty = true;
    }

    public void setLabel(String label) {
        this.label = label;
        labelDirty = true;
    }

    public String getLabel() {
        return label;
    }

    public PaymentMethodsRecord() {
        super(DatabaseContract.PaymentMethods.CONTENT_URI);
    }

    /**
     * Reads the id long, then chargingStationId, serverId and label, then three flags, matching
     * writeToParcel step for step.
     */
    PaymentMethodsRecord(Parcel parcel) {
        super(DatabaseContract.PaymentMethods.CONTENT_URI);
        a(parcel.readLong());
        chargingStationId = parcel.readLong();
        serverId = parcel.readString();
        label = parcel.readString();
        // Index 0 is the station id, 1 the server id and 2 the label, the same order writeToParcel
        // fills.
        boolean[] dirtyFlags = new boolean[3];
        parcel.readBooleanArray(dirtyFlags);
        chargingStationIdDirty = dirtyFlags[0];
        serverIdDirty = dirtyFlags[1];
        labelDirty = dirtyFlags[2];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(a());
        out.writeLong(chargingStationId);
        out.writeString(serverId);
        out.writeString(label);
        boolean[] dirtyFlags = new boolean[3];
        dirtyFlags[0] = chargingStationIdDirty;
        dirtyFlags[1] = serverIdDirty;
        dirtyFlags[2] = labelDirty;
        out.writeBooleanArray(dirtyFlags);
    }

    @Override
    protected a c() {
        // Example: a loaded record given setChargingStationId(5) sends only the station id. Label
        // and server id are left out until their setters run.
        DatabaseContract.PaymentMethods.Builder builder = DatabaseContract.PaymentMethods.newBuilder();

        if (chargingStationIdDirty) {
            builder.setChargingStationId(chargingStationId);
        }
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
        chargingStationIdDirty = isDirty;
        serverIdDirty = isDirty;
        labelDirty = isDirty;
    }

    @Override
    protected void a(Cursor cursor) {
        // Index 0 is "_id". The remaining reads use the COL_ constants, so they depend on the
        // projection order.
        a(cursor.getLong(0));
        setChargingStationId(cursor.getLong(COL_CHARGINSTATIONID));
        setServerId(cursor.getString(COL_SERVERID));
        setLabel(cursor.getString(COL_LABEL));
    }

    public static PaymentMethodsRecord fromCursor(Cursor cursor) {

        PaymentMethodsRecord item = new PaymentMethodsRecord();

        item.a(cursor);
        item.a(false);

        return item;
    }

    /**
     * Returns the serverId field, so the payment type is whatever server id the row holds.
     */
    public String getPaymentType() {
        return serverId;
    }
}
