/*
 * Maps one row of the POI content table onto a mutable record that keeps a changed flag for each
 * column, so only columns touched since loading are written back. Each setter stores its value and
 * raises its flag. c() turns the raised flags into a PoiColumns builder, and a(boolean) raises or
 * clears all the flags at once. Rows come in through fromCursor, which fills the fields through
 * a(Cursor) and then clears every flag, or through findById, which queries a single row by id.
 * writeToParcel and the Parcel constructor carry the values and flags in one fixed order, so the
 * two must always change together.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.robotoworks.mechanoid.db.a;

public class PoiRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

    /**
     * Held in a static field, so getFactory returns this same PoiRecordFactory instance on every
     * call instead of creating a new one.
     */
    private static com.robotoworks.mechanoid.db.c<PoiRecord> factory = new PoiRecordFactory();

    public static com.robotoworks.mechanoid.db.c<PoiRecord> getFactory() {
        return factory;
    }

    /**
     * Android's Parcelable contract needs a public static field with exactly this name, or records
     * cannot be read back out of a Parcel.
     */
    public static final Parcelable.Creator<PoiRecord> CREATOR = new PoiRecordCreator();

    /**
     * Column order is positional. a(Cursor) reads index 0 as the row id, index 1 as localSearchId,
     * and so on up to index 25 as contactID. Inserting or reordering a name here shifts every read
     * after it. findById passes this array to its query, so its cursors match these indexes.
     */
    public static String[] projection = new String[] {
            BaseColumns._ID,
            "localSearchId",
            "name",
            "street",
            "city",
            "postalCode",
            "country",
            "website",
            "lat",
            "lon",
            "rating",
            "formattedAddress",
            "type",
            "region",
            "streetNumber",
            "posX",
            "posY",
            "favorite",
            "slice",
            "level",
            "distance2car",
            "distance2current",
            "reachability",
            "updated",
            "vin",
            "contactID"
    };

    // columns queried for this record
    @Override
    protected String[] b() {
        // Returns the shared static array itself rather than a copy, so a caller that writes into
        // it changes the columns for every PoiRecord.
        return projection;
    }

    /**
     * Column values. Each one has a matching ...Set flag below that records whether it was
     * assigned since the flags were last cleared.
     */
    private long localSearchId;
    private String name;
    private String street;
    private String city;
    private String postalCode;
    private String country;
    private String website;
    private double lat;
    private double lon;
    private double rating;
    private String formattedAddress;
    private String type;
    private String region;
    private String streetNumber;
    private double posX;
    private double posY;
    private boolean favorite;
    private long slice;
    private long level;
    private long distance2car;
    private long distance2current;
    private String reachability;
    private long updated;
    private String vin;
    private String contactId;
    /**
     * There are 25 changed flags, one per column except _ID. Their order here matches the boolean
     * array in writeToParcel, the indexes in the Parcel constructor, and the checks in c().
     */
    private boolean localSearchIdSet;
    private boolean nameSet;
    private boolean streetSet;
    private boolean citySet;
    private boolean postalCodeSet;
    private boolean countrySet;
    private boolean websiteSet;
    private boolean latSet;
    private boolean lonSet;
    private boolean ratingSet;
    private boolean formattedAddressSet;
    private boolean typeSet;
    private boolean regionSet;
    private boolean streetNumberSet;
    private boolean posXSet;
    private boolean posYSet;
    private boolean favoriteSet;
    private boolean sliceSet;
    private boolean levelSet;
    private boolean distance2carSet;
    private boolean distance2currentSet;
    private boolean reachabilitySet;
    private boolean updatedSet;
    private boolean vinSet;
    private boolean contactIdSet;

    /**
     * Every setter follows this pattern. It stores the value and marks the column changed, even
     * when the new value equals the old one, so the column appears in the next c() builder.
     */
    public void setLocalSearchId(long localSearchId) {
        this.localSearchId = localSearchId;
        this.localSearchIdSet = true;
    }

    public long getLocalSearchId() {
        return localSearchId;
    }

    public void setName(String name) {
        this.name = name;
        this.nameSet = true;
    }

    public String getName() {
        return name;
    }

    public void setStreet(String street) {
        this.street = street;
        this.streetSet = true;
    }

    public String getStreet() {
        return street;
    }

    public void setCity(String city) {
        this.city = city;
        this.citySet = true;
    }

    public String getCity() {
        return city;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        this.postalCodeSet = true;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
        this.countrySet = true;
    }

    public String getCountry() {
        return country;
    }

    public void setWebsite(String website) {
        this.website = website;
        this.websiteSet = true;
    }

    public String getWebsite() {
        return website;
    }

    public void setLat(double lat) {
        this.lat = lat;
        this.latSet = true;
    }

    public double getLat() {
        return lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
        this.lonSet = true;
    }

    public double getLon() {
        return lon;
    }

    public void setRating(double rating) {
        this.rating = rating;
        this.ratingSet = true;
    }

    public double getRating() {
        return rating;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
        this.formattedAddressSet = true;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setType(String type) {
        this.type = type;
        this.typeSet = true;
    }

    public String getType() {
        return type;
    }

    public void setRegion(String region) {
        this.region = region;
        this.regionSet = true;
    }

    public String getRegion() {
        return region;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
        this.streetNumberSet = true;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setPosX(double posX) {
        this.posX = posX;
        this.posXSet = true;
    }

    public double getPosX() {
        return posX;
    }

    public void setPosY(double posY) {
        this.posY = posY;
        this.posYSet = true;
    }

    public double getPosY() {
        return posY;
    }

    /**
     * Held as a boolean here, but carried as int 1/0 in the parcel and read from the cursor as int
     * > 0.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        this.favoriteSet = true;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setSlice(long slice) {
        this.slice = slice;
        this.sliceSet = true;
    }

    public long getSlice() {
        return slice;
    }

    public void setLevel(long level) {
        this.level = level;
        this.levelSet = true;
    }

    public long getLevel() {
        return level;
    }

    public void setDistance2car(long distance2car) {
        this.distance2car = distance2car;
        this.distance2carSet = true;
    }

    public void setDistance2current(long distance2current) {
        this.distance2current = distance2current;
        this.distance2currentSet = true;
    }

    public void setReachability(String reachability) {
        this.reachability = reachability;
        this.reachabilitySet = true;
    }

    public String getReachability() {
        return reachability;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
        this.updatedSet = true;
    }

    public void setVin(String vin) {
        this.vin = vin;
        this.vinSet = true;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
        this.contactIdSet = true;
    }

    /**
     * fromCursor uses this constructor to start a record before loading a row into it. It is also
     * the way to build a new POI by hand through the setters.
     */
    public PoiRecord()
    {
        super(CommunicateContract.PoiColumns.CONTENT_URI);
    }

    /**
     * Reads in exactly the order writeToParcel writes: the id, then the 25 values, then the flag
     * array. Any difference in order or type misreads every field after it.
     */
    PoiRecord(Parcel source) {
        super(CommunicateContract.PoiColumns.CONTENT_URI);
        // record id
        a(source.readLong());
        this.localSearchId = source.readLong();
        this.name = source.readString();
        this.street = source.readString();
        this.city = source.readString();
        this.postalCode = source.readString();
        this.country = source.readString();
        this.website = source.readString();
        this.lat = source.readDouble();
        this.lon = source.readDouble();
        this.rating = source.readDouble();
        this.formattedAddress = source.readString();
        this.type = source.readString();
        this.region = source.readString();
        this.streetNumber = source.readString();
        this.posX = source.readDouble();
        this.posY = source.readDouble();
        // Any positive int becomes true, which matches the 1 or 0 that writeToParcel writes.
        this.favorite = source.readInt() > 0;
        this.slice = source.readLong();
        this.level = source.readLong();
        this.distance2car = source.readLong();
        this.distance2current = source.readLong();
        this.reachability = source.readString();
        this.updated = source.readLong();
        this.vin = source.readString();
        this.contactId = source.readString();

        // The length must equal the 25 flags written by writeToParcel, because
        // Parcel.readBooleanArray throws when the stored length differs.
        boolean[] changedFields = new boolean[25];

        source.readBooleanArray(changedFields);

        // Restoring the flags keeps a partly edited record's pending changes across the parcel, so
        // c() on the copy builds the same columns as on the original.
        this.localSearchIdSet = changedFields[0];
        this.nameSet = changedFields[1];
        this.streetSet = changedFields[2];
        this.citySet = changedFields[3];
        this.postalCodeSet = changedFields[4];
        this.countrySet = changedFields[5];
        this.websiteSet = changedFields[6];
        this.latSet = changedFields[7];
        this.lonSet = changedFields[8];
        this.ratingSet = changedFields[9];
        this.formattedAddressSet = changedFields[10];
        this.typeSet = changedFields[11];
        this.regionSet = changedFields[12];
        this.streetNumberSet = changedFields[13];
        this.posXSet = changedFields[14];
        this.posYSet = changedFields[15];
        this.favoriteSet = changedFields[16];
        this.sliceSet = changedFields[17];
        this.levelSet = changedFields[18];
        this.distance2carSet = changedFields[19];
        this.distance2currentSet = changedFields[20];
        this.reachabilitySet = changedFields[21];
        this.updatedSet = changedFields[22];
        this.vinSet = changedFields[23];
        this.contactIdSet = changedFields[24];
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format and must stay in step with PoiRecord(Parcel).
        // useAsDestination and nameDestination are not written, so a parceled copy comes back
        // without them.
        dest.writeLong(a());
        dest.writeLong(this.localSearchId);
        dest.writeString(this.name);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.postalCode);
        dest.writeString(this.country);
        dest.writeString(this.website);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeDouble(this.rating);
        dest.writeString(this.formattedAddress);
        dest.writeString(this.type);
        dest.writeString(this.region);
        dest.writeString(this.streetNumber);
        dest.writeDouble(this.posX);
        dest.writeDouble(this.posY);
        dest.writeInt(this.favorite ? 1 : 0);
        dest.writeLong(this.slice);
        dest.writeLong(this.level);
        dest.writeLong(this.distance2car);
        dest.writeLong(this.distance2current);
        dest.writeString(this.reachability);
        dest.writeLong(this.updated);
        dest.writeString(this.vin);
        dest.writeString(this.contactId);

        // The flags go in the same order that the constructor reads back as indexes 0 to 24.
        boolean[] changedFields = new boolean[] {
                this.localSearchIdSet,
                this.nameSet,
                this.streetSet,
                this.citySet,
                this.postalCodeSet,
                this.countrySet,
                this.websiteSet,
                this.latSet,
                this.lonSet,
                this.ratingSet,
                this.formattedAddressSet,
                this.typeSet,
                this.regionSet,
                this.streetNumberSet,
                this.posXSet,
                this.posYSet,
                this.favoriteSet,
                this.sliceSet,
                this.levelSet,
                this.distance2carSet,
                this.distance2currentSet,
                this.reachabilitySet,
                this.updatedSet,
                this.vinSet,
                this.contactIdSet
        };

        dest.writeBooleanArray(changedFields);
    }

    // builds the values of all changed fields
    @Override
    protected a c() {
        // Only columns whose flag is set go into the builder. For example, a record loaded by
        // fromCursor and then given setName("x") yields a builder holding only name. With no flags
        // set, the builder is empty.
        CommunicateContract.PoiColumns.Builder builder = CommunicateContract.PoiColumns.newBuilder();

        if (localSearchIdSet == true) {
            builder.setLocalSearchId(localSearchId);
        }

        if (nameSet == true) {
            builder.setName(name);
        }

        if (streetSet == true) {
            builder.setStreet(street);
        }

        if (citySet == true) {
            builder.setCity(city);
        }

        if (postalCodeSet == true) {
            builder.setPostalCode(postalCode);
        }

        if (countrySet == true) {
            builder.setCountry(country);
        }

        if (websiteSet == true) {
            builder.setWebsite(website);
        }

        if (latSet == true) {
            builder.setLat(lat);
        }

        if (lonSet == true) {
            builder.setLon(lon);
        }

        if (ratingSet == true) {
            builder.setRating(rating);
        }

        if (formattedAddressSet == true) {
            builder.setFormattedAddress(formattedAddress);
        }

        if (typeSet == true) {
            builder.setType(type);
        }

        if (regionSet == true) {
            builder.setRegion(region);
        }

        if (streetNumberSet == true) {
            builder.setStreetNumber(streetNumber);
        }

        if (posXSet == true) {
            builder.setPosX(posX);
        }

        if (posYSet == true) {
            builder.setPosY(posY);
        }

        if (favoriteSet == true) {
            builder.setFavorite(favorite);
        }

        if (sliceSet == true) {
            builder.setSlice(slice);
        }

        if (levelSet == true) {
            builder.setLevel(level);
        }

        if (distance2carSet == true) {
            builder.setDistance2car(distance2car);
        }

        if (distance2currentSet == true) {
            builder.setDistance2current(distance2current);
        }

        if (reachabilitySet == true) {
            builder.setReachability(reachability);
        }

        if (updatedSet == true) {
            builder.setUpdated(updated);
        }

        if (vinSet == true) {
            builder.setVin(vin);
        }

        if (contactIdSet == true) {
            builder.setContactId(contactId);
        }

        // Nothing here clears the flags, so calling c() twice in a row gives the same columns.
        return builder;
    }

    // sets every changed flag at once
    @Override
    public void a(boolean changed) {
        // Passing false marks the record unchanged, as fromCursor does after loading. Passing true
        // forces every column into the next c() builder, including columns never assigned, which
        // then carry Java defaults such as null, 0 or false.
        this.localSearchIdSet = changed;
        this.nameSet = changed;
        this.streetSet = changed;
        this.citySet = changed;
        this.postalCodeSet = changed;
        this.countrySet = changed;
        this.websiteSet = changed;
        this.latSet = changed;
        this.lonSet = changed;
        this.ratingSet = changed;
        this.formattedAddressSet = changed;
        this.typeSet = changed;
        this.regionSet = changed;
        this.streetNumberSet = changed;
        this.posXSet = changed;
        this.posYSet = changed;
        this.favoriteSet = changed;
        this.sliceSet = changed;
        this.levelSet = changed;
        this.distance2carSet = changed;
        this.distance2currentSet = changed;
        this.reachabilitySet = changed;
        this.updatedSet = changed;
        this.vinSet = changed;
        this.contactIdSet = changed;
    }

    // reads all fields from the cursor row
    @Override
    protected void a(Cursor cursor) {
        // Indexes follow projection. Each value goes through its setter, which raises its flag, so
        // after this call all 25 flags are set until something clears them.
        a(cursor.getLong(0));
        setLocalSearchId(cursor.getLong(1));
        setName(cursor.getString(2));
        setStreet(cursor.getString(3));
        setCity(cursor.getString(4));
        setPostalCode(cursor.getString(5));
        setCountry(cursor.getString(6));
        setWebsite(cursor.getString(7));
        setLat(cursor.getDouble(8));
        setLon(cursor.getDouble(9));
        setRating(cursor.getDouble(10));
        setFormattedAddress(cursor.getString(11));
        setType(cursor.getString(12));
        setRegion(cursor.getString(13));
        setStreetNumber(cursor.getString(14));
        setPosX(cursor.getDouble(15));
        setPosY(cursor.getDouble(16));
        // The favorite column is stored as an integer, and any value above 0 reads as true.
        setFavorite(cursor.getInt(17) > 0);
        setSlice(cursor.getLong(18));
        setLevel(cursor.getLong(19));
        setDistance2car(cursor.getLong(20));
        setDistance2current(cursor.getLong(21));
        setReachability(cursor.getString(22));
        setUpdated(cursor.getLong(23));
        setVin(cursor.getString(24));
        setContactId(cursor.getString(25));
    }

    public static PoiRecord fromCursor(Cursor cursor)
    {
        PoiRecord poirecord = new PoiRecord();

        // Reads whatever row the cursor is on now. The cursor must already be positioned, as
        // findById does with moveToFirst.
        poirecord.a(cursor);

        // This must come after the load, because the setters used during loading raise all 25
        // flags. Clearing them leaves a record whose c() builder stays empty until a setter is
        // called.
        poirecord.a(false);

        return poirecord;
    }

    public static PoiRecord findById(long id)
    {
        Cursor cursor = null;

        PoiRecord poirecord = null;

        ContentResolver resolver = com.robotoworks.mechanoid.Mechanoid.getContentResolver();

        try {
            // Queries a single-row URI made by appending the id to the POI content URI, with the
            // full projection and no selection, arguments or sort order. For example, id 42 gives
            // CONTENT_URI/42.
            cursor = resolver.query(
                    CommunicateContract.PoiColumns.CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build(),
                    PoiRecord.projection,
                    null,
                    null,
                    null);

            // Only the first row is used. When no row matches, poirecord stays null and null is
            // returned.
            if(cursor.moveToFirst())
            {

                poirecord = PoiRecord.fromCursor(cursor);
            }

            return poirecord;

        } finally {
            // Runs in finally, so the cursor is passed here whether the query and read succeed or
            // throw, and even when the cursor is still null.
            com.robotoworks.mechanoid.a.a.a(cursor);
        }
    }

    /**
     * Neither field is in the projection, the builder or the parcel, so both live only in memory
     * and are lost on reload or parceling.
     */
    private boolean useAsDestination;
    private String nameDestination;

    public static PoiRecord get(long id) {
        return findById(id);
    }

    /**
     * Long.parseLong throws NumberFormatException for text that is not a decimal long, such as
     * "12a". The text "12" looks up id 12.
     */
    public static PoiRecord get(String id) {
        return findById(Long.parseLong(id));
    }

    public double getLatitude() {
        return getLat();
    }

    public double getLongitude() {
        return getLon();
    }

    /**
     * setLatitude and setLongitude go through setLat and setLon, so they raise latSet and lonSet
     * just like direct calls.
     */
    public void setLatitude(double latitude) {
        setLat(latitude);
    }

    public void setLongitude(double longitude) {
        setLon(longitude);
    }

    public String getWeb() {
        return getWebsite();
    }

    public void setWeb(String web) {
        setWebsite(web);
    }

    /**
     * Writes the type column through setType, so type is marked changed.
     */
    public void setPoiType(String poiType) {
        setType(poiType);
    }

    public String getHouseNumber() {
        return getStreetNumber();
    }

    public void setHouseNumber(String houseNumber) {
        setStreetNumber(houseNumber);
    }

    public void setUseAsDestination(boolean useAsDestination) {
        this.useAsDestination = useAsDestination;
    }

    /**
     * Writes distance2car, not distance2current, and marks that column changed.
     */
    public void setDistance(long distance) {
        setDistance2car(distance);
    }

    public String getAddress() {
        return getFormattedAddress();
    }

    public String getDescription() {
        // Returns the same formattedAddress value as getAddress.
        return getFormattedAddress();
    }

    /** the name shown when the POI is used as a destination */
    public String getNameDestination() {
        // Example: with nameDestination null and name "Cafe", this returns "Cafe". After
        // setNameDestination("Home"), it returns "Home".
        return nameDestination != null ? nameDestination : getName();
    }

    public void setNameDestination(String nameDestination) {
        this.nameDestination = nameDestination;
    }

    /**
     * Returns the value loaded from column 25, which the projection names contactID.
     */
    public String getContactId() {
        return contactId;
    }
}
