/*
 * Represents one row of the OperationLogTable.Bike content URI as a record filled from a Cursor,
 * passed as a Parcel, and turned into a table builder. Each of its 18 column fields pairs with a
 * flag its setter raises. c() copies only flagged columns into the builder, and fromCursor clears
 * all flags after loading. The three boolean columns are read and written as ints: a(Cursor) and
 * the Parcel constructor treat any value above 0 as true, and writeToParcel writes 1 or 0.
 * projection fixes the cursor column order, and the parcel code must agree on field order and the
 * 18-entry flag array.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class BikeRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {
    /**
     * One shared instance, returned as is by getFactory.
     */
    private static com.robotoworks.mechanoid.db.c<BikeRecord> factory = new BikeFactory();

    /**
     * Android finds the creator through this public static field name when unparcelling a
     * BikeRecord.
     */
    public static final Parcelable.Creator<BikeRecord> CREATOR = new BikeCreator();

    /**
     * a(Cursor) reads by index, so 0 is _id, 6 distance, 8 canBeRented, 13 created and 18
     * favorite. loadById passes this array as its projection to get that layout, and moving a name
     * shifts every later index.
     */
    public static String[] projection = new String[] {
        "_id", "name", "lat", "lon", "lat5", "lon5", "distance", "number", "canBeRented", "canBeReturned", "maxSlots", "usedSlots", "providerName", "created", "street", "city", "postalCode", "country", "favorite"
    };

    /**
     * Each value field is followed by a flag changed only by its setter, a(boolean) or the Parcel
     * constructor; a flag decides whether c() sends that column to the builder.
     */
    private String name;
    private boolean nameSet;
    private double lat;
    private boolean latSet;
    private double lon;
    private boolean lonSet;
    private double lat5;
    private boolean lat5Set;
    private double lon5;
    private boolean lon5Set;
    private double distance;
    private boolean distanceSet;
    private long number;
    private boolean numberSet;
    /**
     * Boolean columns carry their own flag as well, so a false value whose flag is set is still
     * sent to the builder, unlike an unflagged one.
     */
    private boolean canBeRented;
    private boolean canBeRentedSet;
    private boolean canBeReturned;
    private boolean canBeReturnedSet;
    private long maxSlots;
    private boolean maxSlotsSet;
    private long usedSlots;
    private boolean usedSlotsSet;
    private String providerName;
    private boolean providerNameSet;
    private long created;
    private boolean createdSet;
    private String street;
    private boolean streetSet;
    private String city;
    private boolean citySet;
    private String postalCode;
    private boolean postalCodeSet;
    private String country;
    private boolean countrySet;
    private boolean favorite;
    private boolean favoriteSet;

    public static com.robotoworks.mechanoid.db.c<BikeRecord> getFactory() {
        return factory;
    }

    @Override
    protected String[] b() {
        return projection;
    }

    public void setName(String name) {
        this.name = name;
        nameSet = true;
    }

    public String getName() {
        return name;
    }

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

    public void setLat5(double lat5) {
        this.lat5 = lat5;
        lat5Set = true;
    }

    public double getLat5() {
        return lat5;
    }

    public void setLon5(double lon5) {
        this.lon5 = lon5;
        lon5Set = true;
    }

    public double getLon5() {
        return lon5;
    }

    /**
     * Fed from cursor column 6 as a double.
     */
    public void setDistance(double distance) {
        this.distance = distance;
        distanceSet = true;
    }

    public void setNumber(long number) {
        this.number = number;
        numberSet = true;
    }

    public long getNumber() {
        return number;
    }

    /**
     * Marks the column even when passed false, so c() then sends an explicit false.
     */
    public void setCanBeRented(boolean canBeRented) {
        this.canBeRented = canBeRented;
        canBeRentedSet = true;
    }

    public void setCanBeReturned(boolean canBeReturned) {
        this.canBeReturned = canBeReturned;
        canBeReturnedSet = true;
    }

    public void setMaxSlots(long maxSlots) {
        this.maxSlots = maxSlots;
        maxSlotsSet = true;
    }

    public long getMaxSlots() {
        return maxSlots;
    }

    public void setUsedSlots(long usedSlots) {
        this.usedSlots = usedSlots;
        usedSlotsSet = true;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
        providerNameSet = true;
    }

    /**
     * Fed from column 13 as a long; the value is stored as given.
     */
    public void setCreated(long created) {
        this.created = created;
        createdSet = true;
    }

    public void setStreet(String street) {
        this.street = street;
        streetSet = true;
    }

    public void setCity(String city) {
        this.city = city;
        citySet = true;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        postalCodeSet = true;
    }

    public void setCountry(String country) {
        this.country = country;
        countrySet = true;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        favoriteSet = true;
    }

    public BikeRecord() {
        super(de.torvatec.android.communicate.sqlite.OperationLogTable.Bike.CONTENT_URI);
    }

    /**
     * Must read in writeToParcel's order: the first long, name, the five doubles, number, the two
     * boolean ints, the slot counts, providerName, created, the four address strings, favorite,
     * then the flags.
     */
    BikeRecord(Parcel src) {
        super(de.torvatec.android.communicate.sqlite.OperationLogTable.Bike.CONTENT_URI);
        // row _id
        a(src.readLong());
        this.name = src.readString();
        this.lat = src.readDouble();
        this.lon = src.readDouble();
        this.lat5 = src.readDouble();
        this.lon5 = src.readDouble();
        this.distance = src.readDouble();
        this.number = src.readLong();
        // Booleans travel as ints, and any value above 0 reads as true. The 1 written by
        // writeToParcel gives true and 0 gives false.
        this.canBeRented = src.readInt() > 0;
        this.canBeReturned = src.readInt() > 0;
        this.maxSlots = src.readLong();
        this.usedSlots = src.readLong();
        this.providerName = src.readString();
        this.created = src.readLong();
        this.street = src.readString();
        this.city = src.readString();
        this.postalCode = src.readString();
        this.country = src.readString();
        this.favorite = src.readInt() > 0;
        // Must be 18 long to match flags2 in writeToParcel, or readBooleanArray throws; index 0 is
        // nameSet and 17 is favoriteSet.
        boolean[] flags = new boolean[18];
        src.readBooleanArray(flags);
        this.nameSet = flags[0];
        this.latSet = flags[1];
        this.lonSet = flags[2];
        this.lat5Set = flags[3];
        this.lon5Set = flags[4];
        this.distanceSet = flags[5];
        this.numberSet = flags[6];
        this.canBeRentedSet = flags[7];
        this.canBeReturnedSet = flags[8];
        this.maxSlotsSet = flags[9];
        this.usedSlotsSet = flags[10];
        this.providerNameSet = flags[11];
        this.createdSet = flags[12];
        this.streetSet = flags[13];
        this.citySet = flags[14];
        this.postalCodeSet = flags[15];
        this.countrySet = flags[16];
        this.favoriteSet = flags[17];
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
        // The long from a() goes first because the Parcel constructor passes its first read long
        // straight to a(long).
        dest.writeLong(a());
        dest.writeString(this.name);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeDouble(this.lat5);
        dest.writeDouble(this.lon5);
        dest.writeDouble(this.distance);
        dest.writeLong(this.number);
        // Written as 1 or 0 to match the > 0 test when reading back.
        dest.writeInt(this.canBeRented ? 1 : 0);
        dest.writeInt(this.canBeReturned ? 1 : 0);
        dest.writeLong(this.maxSlots);
        dest.writeLong(this.usedSlots);
        dest.writeString(this.providerName);
        dest.writeLong(this.created);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.postalCode);
        dest.writeString(this.country);
        dest.writeInt(this.favorite ? 1 : 0);
        // Flags go last in one array whose length and order the Parcel constructor relies on.
        boolean[] flags2 = new boolean[18];
        flags2[0] = this.nameSet;
        flags2[1] = this.latSet;
        flags2[2] = this.lonSet;
        flags2[3] = this.lat5Set;
        flags2[4] = this.lon5Set;
        flags2[5] = this.distanceSet;
        flags2[6] = this.numberSet;
        flags2[7] = this.canBeRentedSet;
        flags2[8] = this.canBeReturnedSet;
        flags2[9] = this.maxSlotsSet;
        flags2[10] = this.usedSlotsSet;
        flags2[11] = this.providerNameSet;
        flags2[12] = this.createdSet;
        flags2[13] = this.streetSet;
        flags2[14] = this.citySet;
        flags2[15] = this.postalCodeSet;
        flags2[16] = this.countrySet;
        flags2[17] = this.favoriteSet;
        dest.writeBooleanArray(flags2);

    }

    // Only columns that have been set are put into the builder
    @Override
    protected a c() {
        // Example: a loaded record followed by setFavorite(true) and setUsedSlots(3) yields a
        // builder with only favorite and usedSlots; the other 16 columns stay out.
        de.torvatec.android.communicate.sqlite.OperationLogTable.Bike.Builder builder = de.torvatec.android.communicate.sqlite.OperationLogTable.Bike.newBuilder();
        if(this.nameSet) {
        builder.setName(this.name);
        }
        if(this.latSet) {
        builder.setLat(this.lat);
        }
        if(this.lonSet) {
        builder.setLon(this.lon);
        }
        if(this.lat5Set) {
        builder.setLat5(this.lat5);
        }
        if(this.lon5Set) {
        builder.setLon5(this.lon5);
        }
        if(this.distanceSet) {
        builder.setDistance(this.distance);
        }
        if(this.numberSet) {
        builder.setNumber(this.number);
        }
        if(this.canBeRentedSet) {
        builder.setCanBeRented(this.canBeRented);
        }
        if(this.canBeReturnedSet) {
        builder.setCanBeReturned(this.canBeReturned);
        }
        if(this.maxSlotsSet) {
        builder.setMaxSlots(this.maxSlots);
        }
        if(this.usedSlotsSet) {
        builder.setUsedSlots(this.usedSlots);
        }
        if(this.providerNameSet) {
        builder.setProviderName(this.providerName);
        }
        if(this.createdSet) {
        builder.setCreated(this.created);
        }
        if(this.streetSet) {
        builder.setStreet(this.street);
        }
        if(this.citySet) {
        builder.setCity(this.city);
        }
        if(this.postalCodeSet) {
        builder.setPostalCode(this.postalCode);
        }
        if(this.countrySet) {
        builder.setCountry(this.country);
        }
        if(this.favoriteSet) {
        builder.setFavorite(this.favorite);
        }
        return builder;
    }

    // Sets or clears the "set" flag of every column at once
    @Override
    public void a(boolean val)
    {
        // All 18 flags are listed; a column added without a line here keeps its flag after
        // fromCursor, and c() would keep sending it.
        this.nameSet = val;
        this.latSet = val;
        this.lonSet = val;
        this.lat5Set = val;
        this.lon5Set = val;
        this.distanceSet = val;
        this.numberSet = val;
        this.canBeRentedSet = val;
        this.canBeReturnedSet = val;
        this.maxSlotsSet = val;
        this.usedSlotsSet = val;
        this.providerNameSet = val;
        this.createdSet = val;
        this.streetSet = val;
        this.citySet = val;
        this.postalCodeSet = val;
        this.countrySet = val;
        this.favoriteSet = val;

    }

    /**
     * Reads the current row by index, so the cursor must follow the projection order and sit on a
     * row. For column 8, a stored 1 or 2 sets canBeRented true while 0 or -1 sets it false,
     * because the test is > 0.
     */
    @Override
    protected void a(Cursor cursor) {
        a(cursor.getLong(0));
        this.setName(cursor.getString(1));
        this.setLat(cursor.getDouble(2));
        this.setLon(cursor.getDouble(3));
        this.setLat5(cursor.getDouble(4));
        this.setLon5(cursor.getDouble(5));
        this.setDistance(cursor.getDouble(6));
        this.setNumber(cursor.getLong(7));
        this.setCanBeRented(cursor.getInt(8) > 0);
        this.setCanBeReturned(cursor.getInt(9) > 0);
        this.setMaxSlots(cursor.getLong(10));
        this.setUsedSlots(cursor.getLong(11));
        this.setProviderName(cursor.getString(12));
        this.setCreated(cursor.getLong(13));
        this.setStreet(cursor.getString(14));
        this.setCity(cursor.getString(15));
        this.setPostalCode(cursor.getString(16));
        this.setCountry(cursor.getString(17));
        this.setFavorite(cursor.getInt(18) > 0);
    }

    /**
     * Does not move the cursor; the result has every flag cleared, so c() returns an empty builder
     * until a setter runs.
     */
    public static BikeRecord fromCursor(Cursor cursor) {
        BikeRecord entity = new BikeRecord();
        entity.a(cursor);
        entity.a(false);
        return entity;
    }

    /**
     * Id 42 queries CONTENT_URI with path segment 42. The first row becomes a record, and an empty
     * result gives null.
     */
    public static BikeRecord loadById(long id) {
        Cursor cursor = null;
        final ContentResolver cr = com.robotoworks.mechanoid.Mechanoid.getContentResolver();
        try {
            cursor = cr.query(de.torvatec.android.communicate.sqlite.OperationLogTable.Bike.CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build(), projection, null, null, null);
            if(cursor.moveToFirst()) {
                return(BikeRecord.fromCursor(cursor));
            }
            return null;
        }
        finally {
            // Placed in finally so it runs on both return paths and when query or fromCursor
            // throws.
            com.robotoworks.mechanoid.a.a.a(cursor);
        }
    }


}
