/*
 * Holds one row of the bikegroup table as typed fields, each paired with a flag that its setter
 * raises. getById, get and fromCursor fill the fields by column position in projection and then
 * clear every flag, so a freshly loaded record has nothing pending. c() builds a value set from
 * flagged fields alone, and the Parcel constructor and writeToParcel carry values and flags across
 * a Parcel in one shared order. Adding, removing or reordering a column means changing projection,
 * a(Cursor), both Parcel methods, the flag array size, c() and a(boolean) together.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for bikegroup.
 */
public class BikegroupRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {
    /**
     * Created once when the class loads; getFactory returns this same instance each time.
     */
    private static com.robotoworks.mechanoid.db.c<BikegroupRecord> factory = new BikegroupRecordFactory();

    public static com.robotoworks.mechanoid.db.c<BikegroupRecord> getFactory() {
        return factory;
    }

    /**
     * @see android.os.Parcelable.Creator
     */
    public static final Parcelable.Creator<BikegroupRecord> CREATOR = new BikegroupRecordCreator();

    /**
     * Position here is the cursor index read in a(Cursor): index 0 is _id, which has no field of
     * its own, index 8 is lat and index 17 is distance. The 17 entries after _id match the 17
     * value fields and flags in order, so any edit to this public array must keep that order.
     */
    public static String[] projection = new String[] {
        "_id",
        "name",
        "used",
        "canBeRented",
        "canBeReturned",
        "favorite",
        "maxSlots",
        "usedSlots",
        "lat",
        "lon",
        "street",
        "city",
        "postalCode",
        "country",
        "created",
        "providerName",
        "number",
        "distance",
    };

    /**
     * Returns the shared projection array itself, not a copy, so changes made through the result
     * change projection for every record.
     */
    @Override
    protected String[] b() {
        return projection;
    }

    /**
     * Every value field below comes with a ...Set flag; its setter stores the value and raises the
     * flag, and c() copies a field only while its flag is true.
     */
    private String name;
    private boolean nameSet;

    public void setName(String name) {
        this.name = name;
        this.nameSet = true;
    }

    public String getName () {
        return this.name;
    }

    private long used;
    private boolean usedSet;

    public void setUsed(long used) {
        this.used = used;
        this.usedSet = true;
    }

    public long getUsed () {
        return this.used;
    }

    private long canBeRented;
    private boolean canBeRentedSet;

    public void setCanBeRented(long canBeRented) {
        this.canBeRented = canBeRented;
        this.canBeRentedSet = true;
    }

    public long getCanBeRented () {
        return this.canBeRented;
    }

    private long canBeReturned;
    private boolean canBeReturnedSet;

    /**
     * Like favorite, usedSlots, street, city, postalCode and country, this field has no getter;
     * its value leaves the record only through c() and writeToParcel.
     */
    public void setCanBeReturned(long canBeReturned) {
        this.canBeReturned = canBeReturned;
        this.canBeReturnedSet = true;
    }

    private long favorite;
    private boolean favoriteSet;

    public void setFavorite(long favorite) {
        this.favorite = favorite;
        this.favoriteSet = true;
    }

    private long maxSlots;
    private boolean maxSlotsSet;

    public void setMaxSlots(long maxSlots) {
        this.maxSlots = maxSlots;
        this.maxSlotsSet = true;
    }

    public long getMaxSlots () {
        return this.maxSlots;
    }

    private long usedSlots;
    private boolean usedSlotsSet;

    public void setUsedSlots(long usedSlots) {
        this.usedSlots = usedSlots;
        this.usedSlotsSet = true;
    }

    private double lat;
    private boolean latSet;

    public void setLat(double lat) {
        this.lat = lat;
        this.latSet = true;
    }

    public double getLat () {
        return this.lat;
    }

    private double lon;
    private boolean lonSet;

    public void setLon(double lon) {
        this.lon = lon;
        this.lonSet = true;
    }

    public double getLon () {
        return this.lon;
    }

    private String street;
    private boolean streetSet;

    public void setStreet(String street) {
        this.street = street;
        this.streetSet = true;
    }

    private String city;
    private boolean citySet;

    public void setCity(String city) {
        this.city = city;
        this.citySet = true;
    }

    private String postalCode;
    private boolean postalCodeSet;

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        this.postalCodeSet = true;
    }

    private String country;
    private boolean countrySet;

    public void setCountry(String country) {
        this.country = country;
        this.countrySet = true;
    }

    private long created;
    private boolean createdSet;

    public void setCreated(long created) {
        this.created = created;
        this.createdSet = true;
    }

    public long getCreated () {
        return this.created;
    }

    private String providerName;
    private boolean providerNameSet;

    public void setProviderName(String providerName) {
        this.providerName = providerName;
        this.providerNameSet = true;
    }

    public String getProviderName () {
        return this.providerName;
    }

    private long number;
    private boolean numberSet;

    public void setNumber(long number) {
        this.number = number;
        this.numberSet = true;
    }

    public long getNumber () {
        return this.number;
    }

    private long distance;
    private boolean distanceSet;

    public void setDistance(long distance) {
        this.distance = distance;
        this.distanceSet = true;
    }

    public long getDistance () {
        return this.distance;
    }

    /**
     * Public no-argument constructor used by fromCursor; fields start at null, 0 or 0.0 and every
     * flag starts false.
     */
    public BikegroupRecord() {
        super(OperationLogTable.Bikegroup.CONTENT_URI);
    }

    /**
     * Package-private. It must read in exactly the order writeToParcel writes: the long from a(),
     * then the 17 values, then the 17 flags; any shift misassigns every later field.
     */
    BikegroupRecord(Parcel in) {
        super(OperationLogTable.Bikegroup.CONTENT_URI);

        long version = in.readLong();

        a(version);
        // Values are assigned directly instead of through the setters, so reading them does not
        // raise flags; the flags are restored from the array below.
        this.name = in.readString();
        this.used = in.readLong();
        this.canBeRented = in.readLong();
        this.canBeReturned = in.readLong();
        this.favorite = in.readLong();
        this.maxSlots = in.readLong();
        this.usedSlots = in.readLong();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.street = in.readString();
        this.city = in.readString();
        this.postalCode = in.readString();
        this.country = in.readString();
        this.created = in.readLong();
        this.providerName = in.readString();
        this.number = in.readLong();
        this.distance = in.readLong();
        // Size 17 must equal the length of the array writeToParcel writes; index k restores the
        // flag of the k-th field in write order, e.g. index 8 is lonSet.
        boolean[] fieldsChanged = new boolean[17];
        in.readBooleanArray(fieldsChanged);
        nameSet = fieldsChanged[0];
        usedSet = fieldsChanged[1];
        canBeRentedSet = fieldsChanged[2];
        canBeReturnedSet = fieldsChanged[3];
        favoriteSet = fieldsChanged[4];
        maxSlotsSet = fieldsChanged[5];
        usedSlotsSet = fieldsChanged[6];
        latSet = fieldsChanged[7];
        lonSet = fieldsChanged[8];
        streetSet = fieldsChanged[9];
        citySet = fieldsChanged[10];
        postalCodeSet = fieldsChanged[11];
        countrySet = fieldsChanged[12];
        createdSet = fieldsChanged[13];
        providerNameSet = fieldsChanged[14];
        numberSet = fieldsChanged[15];
        distanceSet = fieldsChanged[16];

    }

    /**
     * 0 under the Parcelable contract: nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. The Parcel constructor mirrors this write order, so a change here needs
     * the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(a());
        dest.writeString(this.name);
        dest.writeLong(this.used);
        dest.writeLong(this.canBeRented);
        dest.writeLong(this.canBeReturned);
        dest.writeLong(this.favorite);
        dest.writeLong(this.maxSlots);
        dest.writeLong(this.usedSlots);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.postalCode);
        dest.writeString(this.country);
        dest.writeLong(this.created);
        dest.writeString(this.providerName);
        dest.writeLong(this.number);
        dest.writeLong(this.distance);
        boolean[] nestedFieldsChanged = new boolean[] {
            nameSet,
            usedSet,
            canBeRentedSet,
            canBeReturnedSet,
            favoriteSet,
            maxSlotsSet,
            usedSlotsSet,
            latSet,
            lonSet,
            streetSet,
            citySet,
            postalCodeSet,
            countrySet,
            createdSet,
            providerNameSet,
            numberSet,
            distanceSet,
        };
          dest.writeBooleanArray(nestedFieldsChanged);

    }

    /**
     * Builds the values for a write from flagged fields only: a record from fromCursor that then
     * gets setLat(52.5) yields a builder holding lat alone, and a new record with no setter calls
     * yields an empty one.
     */
    @Override
    protected com.robotoworks.mechanoid.db.a c() {
        OperationLogTable.Bikegroup.Builder values = OperationLogTable.Bikegroup.newBuilder();

        if(nameSet) values.setName( this.name );
        if(usedSet) values.setUsed( this.used );
        if(canBeRentedSet) values.setCanBeRented( this.canBeRented );
        if(canBeReturnedSet) values.setCanBeReturned( this.canBeReturned );
        if(favoriteSet) values.setFavorite( this.favorite );
        if(maxSlotsSet) values.setMaxSlots( this.maxSlots );
        if(usedSlotsSet) values.setUsedSlots( this.usedSlots );
        if(latSet) values.setLat( this.lat );
        if(lonSet) values.setLon( this.lon );
        if(streetSet) values.setStreet( this.street );
        if(citySet) values.setCity( this.city );
        if(postalCodeSet) values.setPostalCode( this.postalCode );
        if(countrySet) values.setCountry( this.country );
        if(createdSet) values.setCreated( this.created );
        if(providerNameSet) values.setProviderName( this.providerName );
        if(numberSet) values.setNumber( this.number );
        if(distanceSet) values.setDistance( this.distance );
        return values;
    }

    /**
     * Sets or clears all 17 flags together; after a(false), c() copies nothing until a setter
     * runs.
     */
    @Override
    public void a(boolean value) {
        this.nameSet = value;
        this.usedSet = value;
        this.canBeRentedSet = value;
        this.canBeReturnedSet = value;
        this.favoriteSet = value;
        this.maxSlotsSet = value;
        this.usedSlotsSet = value;
        this.latSet = value;
        this.lonSet = value;
        this.streetSet = value;
        this.citySet = value;
        this.postalCodeSet = value;
        this.countrySet = value;
        this.createdSet = value;
        this.providerNameSet = value;
        this.numberSet = value;
        this.distanceSet = value;
    }

    /**
     * Reads columns by position, so the cursor must come from a query with projection; each value
     * goes through its setter, which leaves every flag raised.
     */
    @Override
    protected void a(Cursor cursor) {
        // Column 0 is _id; its value is passed to a(long) under the local name version.
        long version = cursor.getLong(0);

        a(version);
        setName(cursor.getString(1));
        setUsed(cursor.getLong(2));
        setCanBeRented(cursor.getLong(3));
        setCanBeReturned(cursor.getLong(4));
        setFavorite(cursor.getLong(5));
        setMaxSlots(cursor.getLong(6));
        setUsedSlots(cursor.getLong(7));
        setLat(cursor.getDouble(8));
        setLon(cursor.getDouble(9));
        setStreet(cursor.getString(10));
        setCity(cursor.getString(11));
        setPostalCode(cursor.getString(12));
        setCountry(cursor.getString(13));
        setCreated(cursor.getLong(14));
        setProviderName(cursor.getString(15));
        setNumber(cursor.getLong(16));
        setDistance(cursor.getLong(17));
    }

    /**
     * Reads the cursor's current row without moving it. a(false) must follow a(cursor), because
     * the setters just raised every flag; without it c() would copy all 17 fields.
     */
    public static BikegroupRecord fromCursor(Cursor cursor) {
    		BikegroupRecord r =  new BikegroupRecord();
        r.a(cursor);
        r.a(false);
        return r;
    }

    /**
     * Looks up one row by id appended as a path segment, e.g. id 42 gives CONTENT_URI/42, and
     * returns null when the result has no rows.
     */
    public static BikegroupRecord getById(long id) {
        Cursor record = null;
        android.content.ContentResolver contentResolver = com.robotoworks.mechanoid.Mechanoid.getContentResolver();
        try
        {
            record = contentResolver.query(
            		OperationLogTable.Bikegroup.CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build()
            		, BikegroupRecord.projection
            		, null
            		, null
            		, null
            );

            // moveToFirst is false on an empty result; otherwise only the first row is read.
            if(!record.moveToFirst()) return null;

            return BikegroupRecord.fromCursor(record);
        }
        finally
        {
            // Runs on both return paths and also when query throws, in which case record is still
            // null when passed on.
            com.robotoworks.mechanoid.a.a.a(record);
        }
    }

    public static BikegroupRecord get(long id) {
        return getById(id);
    }

    /**
     * Long.parseLong throws NumberFormatException for text such as "abc"; "42" looks up the same
     * row as get(42).
     */
    public static BikegroupRecord get(String id) {
        return getById(Long.parseLong(id));
    }

    /**
     * Alias of getLat under a second name; getLongitude does the same for getLon.
     */
    public double getLatitude() {
        return getLat();
    }

    public double getLongitude() {
        return getLon();
    }
}
