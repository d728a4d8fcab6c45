/*
 * Maps one row of the position content table (vin, lat, lon, heading, status) onto a record that
 * flags each column when it is set, so c() builds values only for the changed columns. fromCursor
 * loads a row through a(Cursor) and then clears every flag. writeToParcel and the Parcel
 * constructor carry the values and the five flags in one shared order.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.robotoworks.mechanoid.db.a;

public class PositionRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

    private static com.robotoworks.mechanoid.db.c<PositionRecord> factory = new PositionRecordFactory();

    public static com.robotoworks.mechanoid.db.c<PositionRecord> getFactory() {
        return factory;
    }

    public static final Parcelable.Creator<PositionRecord> CREATOR = new PositionRecordCreator();

    /**
     * Positional: a(Cursor) reads index 0 as the row id and indexes 1 to 5 as vin, lat, lon,
     * heading and status. Reordering this array breaks those reads.
     */
    public static String[] projection = new String[] {
            BaseColumns._ID,
            "vin",
            "lat",
            "lon",
            "heading",
            "status"
    };

    // columns queried for this record
    @Override
    protected String[] b() {
        return projection;
    }

    private String vin;
    private double lat;
    private double lon;
    private long heading;
    private String status;
    private boolean vinSet;
    private boolean latSet;
    private boolean lonSet;
    private boolean headingSet;
    private boolean statusSet;

    /**
     * Each setter marks its column changed even if the value is the same. Within this class,
     * values leave the record only through c() and writeToParcel.
     */
    public void setVin(String vin) {
        this.vin = vin;
        this.vinSet = true;
    }

    public void setLat(double lat) {
        this.lat = lat;
        this.latSet = true;
    }

    public void setLon(double lon) {
        this.lon = lon;
        this.lonSet = true;
    }

    public void setHeading(long heading) {
        this.heading = heading;
        this.headingSet = true;
    }

    public void setStatus(String status) {
        this.status = status;
        this.statusSet = true;
    }

    public PositionRecord()
    {
        super(CommunicateContract.PositionContract.CONTENT_URI);
    }

    /**
     * Reads in the order writeToParcel writes: the id, the five values, then the flag array.
     */
    PositionRecord(Parcel source) {
        super(CommunicateContract.PositionContract.CONTENT_URI);
        // record id
        a(source.readLong());
        this.vin = source.readString();
        this.lat = source.readDouble();
        this.lon = source.readDouble();
        this.heading = source.readLong();
        this.status = source.readString();

        // The length must be 5 to match the array writeToParcel writes, because readBooleanArray
        // throws on a length mismatch.
        boolean[] changedFields = new boolean[5];

        source.readBooleanArray(changedFields);

        this.vinSet = changedFields[0];
        this.latSet = changedFields[1];
        this.lonSet = changedFields[2];
        this.headingSet = changedFields[3];
        this.statusSet = changedFields[4];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(a());
        dest.writeString(this.vin);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeLong(this.heading);
        dest.writeString(this.status);

        boolean[] changedFields = new boolean[] {
                this.vinSet,
                this.latSet,
                this.lonSet,
                this.headingSet,
                this.statusSet
        };

        dest.writeBooleanArray(changedFields);
    }

    // builds the values of all changed fields
    @Override
    protected a c() {
        // Example: after fromCursor followed by setHeading(90), only heading is set in this
        // builder.
        CommunicateContract.PositionContract.Builder builder = CommunicateContract.PositionContract.newBuilder();

        if (vinSet == true) {
            builder.setVin(vin);
        }

        if (latSet == true) {
            builder.setLat(lat);
        }

        if (lonSet == true) {
            builder.setLon(lon);
        }

        if (headingSet == true) {
            builder.setHeading(heading);
        }

        if (statusSet == true) {
            builder.setStatus(status);
        }

        return builder;
    }

    // sets every changed flag at once
    @Override
    public void a(boolean changed) {
        // Passing false after loading marks the record clean. Passing true forces all five columns
        // into the next builder.
        this.vinSet = changed;
        this.latSet = changed;
        this.lonSet = changed;
        this.headingSet = changed;
        this.statusSet = changed;
    }

    // reads all fields from the cursor row
    @Override
    protected void a(Cursor cursor) {
        // The setters raise every flag here, which is why fromCursor clears them afterwards.
        a(cursor.getLong(0));
        setVin(cursor.getString(1));
        setLat(cursor.getDouble(2));
        setLon(cursor.getDouble(3));
        setHeading(cursor.getLong(4));
        setStatus(cursor.getString(5));
    }

    public static PositionRecord fromCursor(Cursor cursor)
    {
        PositionRecord positionrecord = new PositionRecord();

        positionrecord.a(cursor);

        // This must run after a(cursor), or the load would leave all five flags raised.
        positionrecord.a(false);

        return positionrecord;
    }

}
