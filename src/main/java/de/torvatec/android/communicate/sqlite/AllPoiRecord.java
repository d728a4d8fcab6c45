/*
 * Represents one row of the OperationLogTable.AllPoi content URI as a record that is filled from a
 * Cursor, passed between Android components as a Parcel, and turned into a table builder. Most
 * column fields pair with a flag that their setter raises. c() copies only flagged columns into
 * the builder, and fromCursor clears all flags right after loading, so a freshly read record
 * starts with nothing marked. The projection array fixes the column order that a(Cursor) reads by
 * position. writeToParcel and the Parcel constructor must agree on the same field sequence and the
 * same 18-entry flag array.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class AllPoiRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {
    /**
     * One shared instance for the class, returned as is by getFactory.
     */
    private static com.robotoworks.mechanoid.db.c<AllPoiRecord> factory = new AllPoiFactory();

    /**
     * Android finds a Parcelable's creator through a public static field with exactly this name,
     * so renaming it or changing its modifiers breaks unparcelling of AllPoiRecord.
     */
    public static final Parcelable.Creator<AllPoiRecord> CREATOR = new AllPoiCreator();

    /**
     * Position matters here because a(Cursor) reads by index: 0 is _id, 14 is distance2current, 18
     * is charginstationId and 19 is country. loadById passes this array as its query projection to
     * get that layout. Inserting or moving a name here shifts every later index read in a(Cursor).
     * These are the stored column names, and in places they differ from the field names.
     */
    public static String[] projection = new String[] {
        "_id", "recordId", "origID", "type", "name", "street", "streetNumber", "city", "postalCode", "county", "lat", "lon", "rating", "formattedAddress", "distance2current", "preferredPartner", "favorite", "reachability", "charginstationId", "country"
    };

    /**
     * Each value field in this block is followed by a flag that only its setter, a(boolean) or the
     * Parcel constructor change; a flag decides whether c() puts that column into the builder.
     */
    private long recordId;
    private boolean recordIdSet;
    private String origId;
    private boolean origIdSet;
    private String type;
    private boolean typeSet;
    private String name;
    private boolean nameSet;
    private String street;
    private boolean streetSet;
    private String streetNumber;
    private boolean streetNumberSet;
    private String city;
    private boolean citySet;
    private String postalCode;
    private boolean postalCodeSet;
    private String county;
    private boolean countySet;
    private double lat;
    private boolean latSet;
    private double lon;
    private boolean lonSet;
    private String rating;
    private boolean ratingSet;
    private String formattedAddress;
    private boolean formattedAddressSet;
    private long distanceToCurrent;
    private boolean distanceToCurrentSet;
    private long preferredPartner;
    private boolean preferredPartnerSet;
    private long favorite;
    private boolean favoriteSet;
    private String reachability;
    private boolean reachabilitySet;
    private long chargingStationId;
    private boolean chargingStationIdSet;

    public static com.robotoworks.mechanoid.db.c<AllPoiRecord> getFactory() {
        return factory;
    }

    /**
     * Hands out the shared static array itself rather than a copy, so writing into the returned
     * array would change the projection for loadById and every other record.
     */
    @Override
    protected String[] b() {
        return projection;
    }

    /**
     * As with every flagged setter in this class, storing the value also marks the column, even if
     * the new value equals the old one, so c() will include it.
     */
    public void setRecordId(long recordId) {
        this.recordId = recordId;
        recordIdSet = true;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setOrigId(String origId) {
        this.origId = origId;
        origIdSet = true;
    }

    public String getOrigId() {
        return origId;
    }

    public void setType(String type) {
        this.type = type;
        typeSet = true;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
        nameSet = true;
    }

    public String getName() {
        return name;
    }

    public void setStreet(String street) {
        this.street = street;
        streetSet = true;
    }

    public String getStreet() {
        return street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
        streetNumberSet = true;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setCity(String city) {
        this.city = city;
        citySet = true;
    }

    public String getCity() {
        return city;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        postalCodeSet = true;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setCounty(String county) {
        this.county = county;
        countySet = true;
    }

    public String getCounty() {
        return county;
    }

    /**
     * Any double is accepted; there is no range check on latitude or longitude.
     */
    public void setLat(double lat) {
        this.lat = lat;
        latSet = true;
    }

    public double getLat() {
        return lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
        lonSet = true;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Read from cursor column 12; rating is kept as a String, not a number.
     */
    public void setRating(String rating) {
        this.rating = rating;
        ratingSet = true;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
        formattedAddressSet = true;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    /**
     * Fed from the distance2current column, index 14, by a(Cursor).
     */
    public void setDistanceToCurrent(long distanceToCurrent) {
        this.distanceToCurrent = distanceToCurrent;
        distanceToCurrentSet = true;
    }

    public void setPreferredPartner(long preferredPartner) {
        this.preferredPartner = preferredPartner;
        preferredPartnerSet = true;
    }

    public long getPreferredPartner() {
        return preferredPartner;
    }

    public void setFavorite(long favorite) {
        this.favorite = favorite;
        favoriteSet = true;
    }

    public long getFavorite() {
        return favorite;
    }

    public void setReachability(String reachability) {
        this.reachability = reachability;
        reachabilitySet = true;
    }

    public String getReachability() {
        return reachability;
    }

    /**
     * Fed from the charginstationId column, index 18, by a(Cursor).
     */
    public void setChargingStationId(long chargingStationId) {
        this.chargingStationId = chargingStationId;
        chargingStationIdSet = true;
    }

    public long getChargingStationId() {
        return chargingStationId;
    }

    /**
     * All flags start false, so c() on a new record returns a builder holding no columns until
     * setters run.
     */
    public AllPoiRecord() {
        super(de.torvatec.android.communicate.sqlite.OperationLogTable.AllPoi.CONTENT_URI);
    }

    /**
     * Must read in exactly the order writeToParcel wrote: the first long, then recordId, the
     * strings and doubles in field order, chargingStationId, country, and finally the flag array.
     * A single swapped read shifts every value after it.
     */
    AllPoiRecord(Parcel src) {
        super(de.torvatec.android.communicate.sqlite.OperationLogTable.AllPoi.CONTENT_URI);
        // row _id
        a(src.readLong());
        this.recordId = src.readLong();
        this.origId = src.readString();
        this.type = src.readString();
        this.name = src.readString();
        this.street = src.readString();
        this.streetNumber = src.readString();
        this.city = src.readString();
        this.postalCode = src.readString();
        this.county = src.readString();
        this.lat = src.readDouble();
        this.lon = src.readDouble();
        this.rating = src.readString();
        this.formattedAddress = src.readString();
        this.distanceToCurrent = src.readLong();
        this.preferredPartner = src.readLong();
        this.favorite = src.readLong();
        this.reachability = src.readString();
        this.chargingStationId = src.readLong();
        this.country = src.readString();
        // Has to be 18 long, the same as the array writeToParcel writes, because
        // Parcel.readBooleanArray only fills an array of matching length and throws otherwise.
        boolean[] flags = new boolean[18];
        src.readBooleanArray(flags);
        // Index mapping mirrors flags2 in writeToParcel, from recordIdSet at 0 to
        // chargingStationIdSet at 17.
        this.recordIdSet = flags[0];
        this.origIdSet = flags[1];
        this.typeSet = flags[2];
        this.nameSet = flags[3];
        this.streetSet = flags[4];
        this.streetNumberSet = flags[5];
        this.citySet = flags[6];
        this.postalCodeSet = flags[7];
        this.countySet = flags[8];
        this.latSet = flags[9];
        this.lonSet = flags[10];
        this.ratingSet = flags[11];
        this.formattedAddressSet = flags[12];
        this.distanceToCurrentSet = flags[13];
        this.preferredPartnerSet = flags[14];
        this.favoriteSet = flags[15];
        this.reachabilitySet = flags[16];
        this.chargingStationIdSet = flags[17];
    }

    /**
     * Returns 0 since only primitives and strings are written, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long from a() goes first because the Parcel constructor passes its first read long
        // straight to a(long).
        dest.writeLong(a());
        dest.writeLong(this.recordId);
        dest.writeString(this.origId);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.street);
        dest.writeString(this.streetNumber);
        dest.writeString(this.city);
        dest.writeString(this.postalCode);
        dest.writeString(this.county);
        // Numbers are written even when unset, so an unset lat travels as 0.0 and only its flag at
        // index 9 tells it apart from a real zero.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeString(this.rating);
        dest.writeString(this.formattedAddress);
        dest.writeLong(this.distanceToCurrent);
        dest.writeLong(this.preferredPartner);
        dest.writeLong(this.favorite);
        dest.writeString(this.reachability);
        dest.writeLong(this.chargingStationId);
        dest.writeString(this.country);
        // The 18 flags go last as one array; its length and index order are the contract with the
        // Parcel constructor.
        boolean[] flags2 = new boolean[18];
        flags2[0] = this.recordIdSet;
        flags2[1] = this.origIdSet;
        flags2[2] = this.typeSet;
        flags2[3] = this.nameSet;
        flags2[4] = this.streetSet;
        flags2[5] = this.streetNumberSet;
        flags2[6] = this.citySet;
        flags2[7] = this.postalCodeSet;
        flags2[8] = this.countySet;
        flags2[9] = this.latSet;
        flags2[10] = this.lonSet;
        flags2[11] = this.ratingSet;
        flags2[12] = this.formattedAddressSet;
        flags2[13] = this.distanceToCurrentSet;
        flags2[14] = this.preferredPartnerSet;
        flags2[15] = this.favoriteSet;
        flags2[16] = this.reachabilitySet;
        flags2[17] = this.chargingStationIdSet;
        dest.writeBooleanArray(flags2);

    }

    // Only columns that have been set are put into the builder
    @Override
    protected a c() {
        // Example: a record from fromCursor followed by setName("Depot") and setLat(52.5) gives a
        // builder with only name and lat; the other 16 flagged columns stay out.
        de.torvatec.android.communicate.sqlite.OperationLogTable.AllPoi.Builder builder = de.torvatec.android.communicate.sqlite.OperationLogTable.AllPoi.newBuilder();
        if(this.recordIdSet) {
        builder.setRecordId(this.recordId);
        }
        if(this.origIdSet) {
        builder.setOrigId(this.origId);
        }
        if(this.typeSet) {
        builder.setType(this.type);
        }
        if(this.nameSet) {
        builder.setName(this.name);
        }
        if(this.streetSet) {
        builder.setStreet(this.street);
        }
        if(this.streetNumberSet) {
        builder.setStreetNumber(this.streetNumber);
        }
        if(this.citySet) {
        builder.setCity(this.city);
        }
        if(this.postalCodeSet) {
        builder.setPostalCode(this.postalCode);
        }
        if(this.countySet) {
        builder.setCounty(this.county);
        }
        if(this.latSet) {
        builder.setLat(this.lat);
        }
        if(this.lonSet) {
        builder.setLon(this.lon);
        }
        if(this.ratingSet) {
        builder.setRating(this.rating);
        }
        if(this.formattedAddressSet) {
        builder.setFormattedAddress(this.formattedAddress);
        }
        if(this.distanceToCurrentSet) {
        builder.setDistanceToCurrent(this.distanceToCurrent);
        }
        if(this.preferredPartnerSet) {
        builder.setPreferredPartner(this.preferredPartner);
        }
        if(this.favoriteSet) {
        builder.setFavorite(this.favorite);
        }
        if(this.reachabilitySet) {
        builder.setReachability(this.reachability);
        }
        if(this.chargingStationIdSet) {
        builder.setChargingStationId(this.chargingStationId);
        }
        return builder;
    }

    // Sets or clears the "set" flag of every column at once
    @Override
    public void a(boolean val)
    {
        // fromCursor calls this with false after loading so the loaded values do not count as
        // changes; true would make c() copy all 18 flagged columns.
        this.recordIdSet = val;
        this.origIdSet = val;
        this.typeSet = val;
        this.nameSet = val;
        this.streetSet = val;
        this.streetNumberSet = val;
        this.citySet = val;
        this.postalCodeSet = val;
        this.countySet = val;
        this.latSet = val;
        this.lonSet = val;
        this.ratingSet = val;
        this.formattedAddressSet = val;
        this.distanceToCurrentSet = val;
        this.preferredPartnerSet = val;
        this.favoriteSet = val;
        this.reachabilitySet = val;
        this.chargingStationIdSet = val;

    }

    /**
     * Reads the row the cursor currently points at by fixed index, so the cursor must use the
     * projection order and be positioned on a row. Each setter raises its flag, which fromCursor
     * clears afterwards.
     */
    @Override
    protected void a(Cursor cursor) {
        a(cursor.getLong(0));
        this.setRecordId(cursor.getLong(1));
        this.setOrigId(cursor.getString(2));
        this.setType(cursor.getString(3));
        this.setName(cursor.getString(4));
        this.setStreet(cursor.getString(5));
        this.setStreetNumber(cursor.getString(6));
        this.setCity(cursor.getString(7));
        this.setPostalCode(cursor.getString(8));
        this.setCounty(cursor.getString(9));
        this.setLat(cursor.getDouble(10));
        this.setLon(cursor.getDouble(11));
        this.setRating(cursor.getString(12));
        this.setFormattedAddress(cursor.getString(13));
        this.setDistanceToCurrent(cursor.getLong(14));
        this.setPreferredPartner(cursor.getLong(15));
        this.setFavorite(cursor.getLong(16));
        this.setReachability(cursor.getString(17));
        this.setChargingStationId(cursor.getLong(18));
        this.setCountry(cursor.getString(19));
    }

    /**
     * Does not move the cursor; the caller positions it first. The result has every flag cleared,
     * so c() on it returns an empty builder until a setter is called.
     */
    public static AllPoiRecord fromCursor(Cursor cursor) {
        AllPoiRecord entity = new AllPoiRecord();
        entity.a(cursor);
        entity.a(false);
        return entity;
    }

    /**
     * Appends the id as a path segment, so id 42 queries CONTENT_URI/42. Returns the first row as
     * a record, or null when the query returns no row.
     */
    public static AllPoiRecord loadById(long id) {
        Cursor cursor = null;
        final ContentResolver cr = com.robotoworks.mechanoid.Mechanoid.getContentResolver();
        try {
            cursor = cr.query(de.torvatec.android.communicate.sqlite.OperationLogTable.AllPoi.CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build(), projection, null, null, null);
            if(cursor.moveToFirst()) {
                return(AllPoiRecord.fromCursor(cursor));
            }
            return null;
        }
        finally {
            // Sits in finally so it runs on both return paths and when query or fromCursor throws.
            com.robotoworks.mechanoid.a.a.a(cursor);
        }
    }

    /**
     * Filled from cursor column 19 and carried in the parcel right after chargingStationId; it has
     * no entry in the flag array.
     */
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /** _id of the allPoi row */
    public long getAllId() {
        return a();
    }

    /**
     * Like the other accessors that follow, this only forwards to an existing getter under a
     * second name.
     */
    public double getLatitude() {
        return getLat();
    }

    public double getLongitude() {
        return getLon();
    }

    /** name of the Poi.PoiType */
    public String getPoiType() {
        return getType();
    }

    /** the station id of a charging station */
    public long getPoiId() {
        return getChargingStationId();
    }

    /** _id of the row in its own table (Poi, chargingstation, bikegroup) */
    public long getReferenceId() {
        return getRecordId();
    }

    /**
     * Returns the formattedAddress value as it is.
     */
    public String getAlternativeName() {
        return getFormattedAddress();
    }
}
