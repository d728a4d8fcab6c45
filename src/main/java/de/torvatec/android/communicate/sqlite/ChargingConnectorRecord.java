/*
 * Holds one row of the chargingConnector table as five typed fields, each paired with a flag that
 * its setter raises. fromCursor fills the fields by column position and clears every flag
 * afterwards. c() builds values from flagged fields only, and the Parcel constructor and
 * writeToParcel share one read and write order. getConnectorType is a second name for getType.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for chargingConnector.
 */
public class ChargingConnectorRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {
    private static com.robotoworks.mechanoid.db.c<ChargingConnectorRecord> factory = new ChargingConnectorRecordFactory();

    public static com.robotoworks.mechanoid.db.c<ChargingConnectorRecord> getFactory() {
        return factory;
    }

    /**
     * @see android.os.Parcelable.Creator
     */
    public static final Parcelable.Creator<ChargingConnectorRecord> CREATOR = new ChargingConnectorRecordCreator();

    /**
     * Names here are column names: entry 1, charginstationId, is read by index 1 into
     * chargingStationId in a(Cursor), so position, not spelling, links column to field.
     */
    public static String[] projection = new String[] {
        "_id",
        "charginstationId",
        "type",
        "totalCount",
        "availableCount",
        "label",
    };

    @Override
    protected String[] b() {
        return projection;
    }

    /**
     * No getter; this id leaves the record only through c() and writeToParcel.
     */
    private long chargingStationId;
    private boolean chargingStationIdSet;

    public void setChargingStationId(long chargingStationId) {
        this.chargingStationId = chargingStationId;
        this.chargingStationIdSet = true;
    }

    private String type;
    private boolean typeSet;

    public void setType(String type) {
        this.type = type;
        this.typeSet = true;
    }

    public String getType () {
        return this.type;
    }

    private long totalCount;
    private boolean totalCountSet;

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
        this.totalCountSet = true;
    }

    private long availableCount;
    private boolean availableCountSet;

    public void setAvailableCount(long availableCount) {
        this.availableCount = availableCount;
        this.availableCountSet = true;
    }

    private String label;
    private boolean labelSet;

    public void setLabel(String label) {
        this.label = label;
        this.labelSet = true;
    }

    public String getLabel () {
        return this.label;
    }

    public ChargingConnectorRecord() {
        super(OperationLogTable.ChargingConnector.CONTENT_URI);
    }

    /**
     * Reads in writeToParcel's order: the long from a(), the five values, then the five flags.
     * Values skip the setters, so the flags come only from the array.
     */
    ChargingConnectorRecord(Parcel in) {
        super(OperationLogTable.ChargingConnector.CONTENT_URI);

        long version = in.readLong();

        a(version);
        this.chargingStationId = in.readLong();
        this.type = in.readString();
        this.totalCount = in.readLong();
        this.availableCount = in.readLong();
        this.label = in.readString();
        // Length 5 must equal the array writeToParcel writes; index 1 restores typeSet.
        boolean[] fieldsChanged = new boolean[5];
        in.readBooleanArray(fieldsChanged);
        chargingStationIdSet = fieldsChanged[0];
        typeSet = fieldsChanged[1];
        totalCountSet = fieldsChanged[2];
        availableCountSet = fieldsChanged[3];
        labelSet = fieldsChanged[4];

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; changing this order needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(a());
        dest.writeLong(this.chargingStationId);
        dest.writeString(this.type);
        dest.writeLong(this.totalCount);
        dest.writeLong(this.availableCount);
        dest.writeString(this.label);
        boolean[] nestedFieldsChanged = new boolean[] {
            chargingStationIdSet,
            typeSet,
            totalCountSet,
            availableCountSet,
            labelSet,
        };
          dest.writeBooleanArray(nestedFieldsChanged);

    }

    /**
     * Only flagged fields reach the builder, e.g. setAvailableCount(3) on a loaded record yields
     * availableCount alone.
     */
    @Override
    protected com.robotoworks.mechanoid.db.a c() {
        OperationLogTable.ChargingConnector.Builder values = OperationLogTable.ChargingConnector.newBuilder();

        if(chargingStationIdSet) values.setChargingStationId( this.chargingStationId );
        if(typeSet) values.setType( this.type );
        if(totalCountSet) values.setTotalCount( this.totalCount );
        if(availableCountSet) values.setAvailableCount( this.availableCount );
        if(labelSet) values.setLabel( this.label );
        return values;
    }

    /**
     * Sets or clears all five flags together.
     */
    @Override
    public void a(boolean value) {
        this.chargingStationIdSet = value;
        this.typeSet = value;
        this.totalCountSet = value;
        this.availableCountSet = value;
        this.labelSet = value;
    }

    /**
     * Needs a cursor queried with projection; the setters it calls leave every flag raised.
     */
    @Override
    protected void a(Cursor cursor) {
        long version = cursor.getLong(0);

        a(version);
        setChargingStationId(cursor.getLong(1));
        setType(cursor.getString(2));
        setTotalCount(cursor.getLong(3));
        setAvailableCount(cursor.getLong(4));
        setLabel(cursor.getString(5));
    }

    /**
     * Reads the current row; a(false) must come after a(cursor), or c() would copy all five
     * fields.
     */
    public static ChargingConnectorRecord fromCursor(Cursor cursor) {
    		ChargingConnectorRecord r =  new ChargingConnectorRecord();
        r.a(cursor);
        r.a(false);
        return r;
    }

    /**
     * Returns exactly what getType returns.
     */
    public String getConnectorType() {
        return getType();
    }
}
