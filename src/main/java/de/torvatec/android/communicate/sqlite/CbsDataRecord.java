/*
 * Holds one row of the cbsData table as six typed fields, each paired with a flag that its setter
 * raises. fromCursor fills the fields by column position and then clears every flag. c() turns
 * only flagged fields into a value builder, and the Parcel constructor and writeToParcel move
 * values and flags in one matching order. No getters exist, so values leave the record only
 * through c() and the Parcel.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for cbsData.
 */
public class CbsDataRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {
    /**
     * One shared instance, returned as is by getFactory.
     */
    private static com.robotoworks.mechanoid.db.c<CbsDataRecord> factory = new CbsDataRecordFactory();

    public static com.robotoworks.mechanoid.db.c<CbsDataRecord> getFactory() {
        return factory;
    }

    /**
     * @see android.os.Parcelable.Creator
     */
    public static final Parcelable.Creator<CbsDataRecord> CREATOR = new CbsDataRecordCreator();

    /**
     * Position is the cursor index read in a(Cursor): index 0 is _id, which has no field, and
     * index 4 is cbsRemainingMileage, the only long column; the rest are strings.
     */
    public static String[] projection = new String[] {
        "_id",
        "vin",
        "cbsType",
        "cbsState",
        "cbsRemainingMileage",
        "cbsDueDate",
        "cbsDescription",
    };

    @Override
    protected String[] b() {
        return projection;
    }

    private String vin;
    private boolean vinSet;

    public void setVin(String vin) {
        this.vin = vin;
        this.vinSet = true;
    }

    private String cbsType;
    private boolean cbsTypeSet;

    public void setCbsType(String cbsType) {
        this.cbsType = cbsType;
        this.cbsTypeSet = true;
    }

    private String cbsState;
    private boolean cbsStateSet;

    public void setCbsState(String cbsState) {
        this.cbsState = cbsState;
        this.cbsStateSet = true;
    }

    private long cbsRemainingMileage;
    private boolean cbsRemainingMileageSet;

    public void setCbsRemainingMileage(long cbsRemainingMileage) {
        this.cbsRemainingMileage = cbsRemainingMileage;
        this.cbsRemainingMileageSet = true;
    }

    /**
     * The due date is kept as text, read with getString and readString, not as a number.
     */
    private String cbsDueDate;
    private boolean cbsDueDateSet;

    public void setCbsDueDate(String cbsDueDate) {
        this.cbsDueDate = cbsDueDate;
        this.cbsDueDateSet = true;
    }

    private String cbsDescription;
    private boolean cbsDescriptionSet;

    public void setCbsDescription(String cbsDescription) {
        this.cbsDescription = cbsDescription;
        this.cbsDescriptionSet = true;
    }

    public CbsDataRecord() {
        super(OperationLogTable.CbsData.CONTENT_URI);
    }

    /**
     * Must read in exactly writeToParcel's order: the long from a(), the six values in field
     * order, then the six flags. Values bypass the setters, so flags come only from the array.
     */
    CbsDataRecord(Parcel in) {
        super(OperationLogTable.CbsData.CONTENT_URI);

        long version = in.readLong();

        a(version);
        this.vin = in.readString();
        this.cbsType = in.readString();
        this.cbsState = in.readString();
        this.cbsRemainingMileage = in.readLong();
        this.cbsDueDate = in.readString();
        this.cbsDescription = in.readString();
        // Length 6 must match the array writeToParcel writes; index 3 restores
        // cbsRemainingMileageSet.
        boolean[] fieldsChanged = new boolean[6];
        in.readBooleanArray(fieldsChanged);
        vinSet = fieldsChanged[0];
        cbsTypeSet = fieldsChanged[1];
        cbsStateSet = fieldsChanged[2];
        cbsRemainingMileageSet = fieldsChanged[3];
        cbsDueDateSet = fieldsChanged[4];
        cbsDescriptionSet = fieldsChanged[5];

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(a());
        dest.writeString(this.vin);
        dest.writeString(this.cbsType);
        dest.writeString(this.cbsState);
        dest.writeLong(this.cbsRemainingMileage);
        dest.writeString(this.cbsDueDate);
        dest.writeString(this.cbsDescription);
        boolean[] nestedFieldsChanged = new boolean[] {
            vinSet,
            cbsTypeSet,
            cbsStateSet,
            cbsRemainingMileageSet,
            cbsDueDateSet,
            cbsDescriptionSet,
        };
          dest.writeBooleanArray(nestedFieldsChanged);

    }

    /**
     * Copies only flagged fields: a loaded record that then gets setCbsState(...) yields a builder
     * with cbsState alone.
     */
    @Override
    protected com.robotoworks.mechanoid.db.a c() {
        OperationLogTable.CbsData.Builder values = OperationLogTable.CbsData.newBuilder();

        if(vinSet) values.setVin( this.vin );
        if(cbsTypeSet) values.setCbsType( this.cbsType );
        if(cbsStateSet) values.setCbsState( this.cbsState );
        if(cbsRemainingMileageSet) values.setCbsRemainingMileage( this.cbsRemainingMileage );
        if(cbsDueDateSet) values.setCbsDueDate( this.cbsDueDate );
        if(cbsDescriptionSet) values.setCbsDescription( this.cbsDescription );
        return values;
    }

    /**
     * Sets or clears all six flags together.
     */
    @Override
    public void a(boolean value) {
        this.vinSet = value;
        this.cbsTypeSet = value;
        this.cbsStateSet = value;
        this.cbsRemainingMileageSet = value;
        this.cbsDueDateSet = value;
        this.cbsDescriptionSet = value;
    }

    /**
     * Needs a cursor queried with projection; its setter calls leave every flag raised.
     */
    @Override
    protected void a(Cursor cursor) {
        long version = cursor.getLong(0);

        a(version);
        setVin(cursor.getString(1));
        setCbsType(cursor.getString(2));
        setCbsState(cursor.getString(3));
        setCbsRemainingMileage(cursor.getLong(4));
        setCbsDueDate(cursor.getString(5));
        setCbsDescription(cursor.getString(6));
    }

    /**
     * a(false) after a(cursor) clears the flags the setters just raised, so the returned record
     * has no pending fields.
     */
    public static CbsDataRecord fromCursor(Cursor cursor) {
    		CbsDataRecord r =  new CbsDataRecord();
        r.a(cursor);
        r.a(false);
        return r;
    }

}
