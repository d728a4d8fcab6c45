/*
 * Holds one row of the chargingSmall table as 23 typed fields, each paired with a flag that its
 * setter raises. getById and fromCursor fill the fields by column position in projection and then
 * clear every flag, so a loaded record has nothing pending. c() builds values from flagged fields
 * only. The Parcel constructor and writeToParcel carry values and flags in one shared order, with
 * the five boolean fields sent as ints. Changing a column means changing projection, a(Cursor),
 * both Parcel methods, the flag array size, c() and a(boolean) together.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity class for chargingSmall.
 */
public class ChargingSmallRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {
    /**
     * One shared instance, returned as is by getFactory.
     */
    private static com.robotoworks.mechanoid.db.c<ChargingSmallRecord> factory = new ChargingSmallRecordFactory();

    public static com.robotoworks.mechanoid.db.c<ChargingSmallRecord> getFactory() {
        return factory;
    }

    /**
     * @see android.os.Parcelable.Creator
     */
    public static final Parcelable.Creator<ChargingSmallRecord> CREATOR = new ChargingSmallRecordCreator();

    /**
     * Position is the cursor index read in a(Cursor): index 0 is _id with no field, index 1 is
     * Type, read into type, index 2 is charginstationId, read into chargingStationId, and index 23
     * is isChademo, read into the long chademo. The 23 entries after _id match the 23 fields in
     * order, so any edit to this public array must keep that order.
     */
    public static String[] projection = new String[] {
        "_id",
        "Type",
        "charginstationId",
        "name",
        "lat",
        "lon",
        "availability",
        "access",
        "openingHours",
        "location",
        "operator",
        "preferredPartner",
        "freeCharge",
        "paymentMethods",
        "authenticationMethods",
        "greenEnergy",
        "favorite",
        "serviceType",
        "distance2car",
        "distance2current",
        "reachability",
        "updatedDynamic",
        "open24h",
        "isChademo",
    };

    /**
     * Returns the shared array itself, not a copy.
     */
    @Override
    protected String[] b() {
        return projection;
    }

    /**
     * Every value field below comes with a ...Set flag; its setter stores the value and raises the
     * flag, and c() copies a field only while its flag is true.
     */
    private String type;
    private boolean typeSet;

    public void setType(String type) {
        this.type = type;
        this.typeSet = true;
    }

    public String getType () {
        return this.type;
    }

    private long chargingStationId;
    private boolean chargingStationIdSet;

    public void setChargingStationId(long chargingStationId) {
        this.chargingStationId = chargingStationId;
        this.chargingStationIdSet = true;
    }

    public long getChargingStationId () {
        return this.chargingStationId;
    }

    private String name;
    private boolean nameSet;

    public void setName(String name) {
        this.name = name;
        this.nameSet = true;
    }

    public String getName () {
        return this.name;
    }

    /**
     * lat and lon are the only double fields, read with getDouble and readDouble where their
     * neighbours use long, int or String calls.
     */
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

    private String availability;
    private boolean availabilitySet;

    public void setAvailability(String availability) {
        this.availability = availability;
        this.availabilitySet = true;
    }

    public String getAvailability () {
        return this.availability;
    }

    private String access;
    private boolean accessSet;

    public void setAccess(String access) {
        this.access = access;
        this.accessSet = true;
    }

    private String openingHours;
    private boolean openingHoursSet;

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
        this.openingHoursSet = true;
    }

    private String location;
    private boolean locationSet;

    public void setLocation(String location) {
        this.location = location;
        this.locationSet = true;
    }

    private String operator;
    private boolean operatorSet;

    public void setOperator(String operator) {
        this.operator = operator;
        this.operatorSet = true;
    }

    /**
     * preferredPartner, freeCharge, greenEnergy, favorite and open24h are the five boolean fields;
     * they cross the Parcel as int 1 or 0 and come from the cursor as getInt(i) > 0.
     */
    private boolean preferredPartner;
    private boolean preferredPartnerSet;

    public void setPreferredPartner(boolean preferredPartner) {
        this.preferredPartner = preferredPartner;
        this.preferredPartnerSet = true;
    }

    public boolean getPreferredPartner () {
        return this.preferredPartner;
    }

    private boolean freeCharge;
    private boolean freeChargeSet;

    public void setFreeCharge(boolean freeCharge) {
        this.freeCharge = freeCharge;
        this.freeChargeSet = true;
    }

    /**
     * paymentMethods and authenticationMethods are single Strings, read and written whole with
     * getString, readString and writeString.
     */
    private String paymentMethods;
    private boolean paymentMethodsSet;

    public void setPaymentMethods(String paymentMethods) {
        this.paymentMethods = paymentMethods;
        this.paymentMethodsSet = true;
    }

    private String authenticationMethods;
    private boolean authenticationMethodsSet;

    public void setAuthenticationMethods(String authenticationMethods) {
        this.authenticationMethods = authenticationMethods;
        this.authenticationMethodsSet = true;
    }

    private boolean greenEnergy;
    private boolean greenEnergySet;

    public void setGreenEnergy(boolean greenEnergy) {
        this.greenEnergy = greenEnergy;
        this.greenEnergySet = true;
    }

    private boolean favorite;
    private boolean favoriteSet;

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        this.favoriteSet = true;
    }

    public boolean getFavorite () {
        return this.favorite;
    }

    private String serviceType;
    private boolean serviceTypeSet;

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
        this.serviceTypeSet = true;
    }

    /**
     * distance2car and distance2current are separate longs; getDistance reports only
     * distance2current, and distance2car has no getter.
     */
    private long distance2car;
    private boolean distance2carSet;

    public void setDistance2car(long distance2car) {
        this.distance2car = distance2car;
        this.distance2carSet = true;
    }

    private long distance2current;
    private boolean distance2currentSet;

    public void setDistance2current(long distance2current) {
        this.distance2current = distance2current;
        this.distance2currentSet = true;
    }

    public long getDistance2current () {
        return this.distance2current;
    }

    private String reachability;
    private boolean reachabilitySet;

    public void setReachability(String reachability) {
        this.reachability = reachability;
        this.reachabilitySet = true;
    }

    public String getReachability () {
        return this.reachability;
    }

    private long updatedDynamic;
    private boolean updatedDynamicSet;

    public void setUpdatedDynamic(long updatedDynamic) {
        this.updatedDynamic = updatedDynamic;
        this.updatedDynamicSet = true;
    }

    public long getUpdatedDynamic () {
        return this.updatedDynamic;
    }

    private boolean open24h;
    private boolean open24hSet;

    public void setOpen24h(boolean open24h) {
        this.open24h = open24h;
        this.open24hSet = true;
    }

    /**
     * Stored as a long and read from the isChademo column without being turned into a boolean.
     */
    private long chademo;
    private boolean chademoSet;

    public void setChademo(long chademo) {
        this.chademo = chademo;
        this.chademoSet = true;
    }

    public long getChademo () {
        return this.chademo;
    }

    /**
     * Public no-argument constructor used by fromCursor; fields start at null, 0, 0.0 or false and
     * every flag starts false.
     */
    public ChargingSmallRecord() {
        super(OperationLogTable.ChargingSmall.CONTENT_URI);
    }

    /**
     * Package-private. Must read in exactly writeToParcel's order: the long from a(), the 23
     * values, then the 23 flags; reading one value with the wrong call, say readLong where an int
     * was written, shifts every later field.
     */
    ChargingSmallRecord(Parcel in) {
        super(OperationLogTable.ChargingSmall.CONTENT_URI);

        // The first long is the one writeToParcel took from a(); it goes straight to a(long).
        long version = in.readLong();

        a(version);
        // Values are assigned directly rather than through the setters, so reading them raises no
        // flags; the flags come from the array below.
        this.type = in.readString();
        this.chargingStationId = in.readLong();
        this.name = in.readString();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.availability = in.readString();
        this.access = in.readString();
        this.openingHours = in.readString();
        this.location = in.readString();
        this.operator = in.readString();
        // Booleans come back from ints: writeToParcel writes 1 or 0, so 1 > 0 gives true and 0
        // gives false.
        this.preferredPartner = in.readInt() > 0;
        this.freeCharge = in.readInt() > 0;
        this.paymentMethods = in.readString();
        this.authenticationMethods = in.readString();
        this.greenEnergy = in.readInt() > 0;
        this.favorite = in.readInt() > 0;
        this.serviceType = in.readString();
        this.distance2car = in.readLong();
        this.distance2current = in.readLong();
        this.reachability = in.readString();
        this.updatedDynamic = in.readLong();
        this.open24h = in.readInt() > 0;
        this.chademo = in.readLong();
        // Length 23 must equal the array writeToParcel writes; index k restores the k-th field's
        // flag in write order, e.g. index 10 is preferredPartnerSet.
        boolean[] fieldsChanged = new boolean[23];
        in.readBooleanArray(fieldsChanged);
        typeSet = fieldsChanged[0];
        chargingStationIdSet = fieldsChanged[1];
        nameSet = fieldsChanged[2];
        latSet = fieldsChanged[3];
        lonSet = fieldsChanged[4];
        availabilitySet = fieldsChanged[5];
        accessSet = fieldsChanged[6];
        openingHoursSet = fieldsChanged[7];
        locationSet = fieldsChanged[8];
        operatorSet = fieldsChanged[9];
        preferredPartnerSet = fieldsChanged[10];
        freeChargeSet = fieldsChanged[11];
        paymentMethodsSet = fieldsChanged[12];
        authenticationMethodsSet = fieldsChanged[13];
        greenEnergySet = fieldsChanged[14];
        favoriteSet = fieldsChanged[15];
        serviceTypeSet = fieldsChanged[16];
        distance2carSet = fieldsChanged[17];
        distance2currentSet = fieldsChanged[18];
        reachabilitySet = fieldsChanged[19];
        updatedDynamicSet = fieldsChanged[20];
        open24hSet = fieldsChanged[21];
        chademoSet = fieldsChanged[22];

    }

    /**
     * 0 under the Parcelable contract: nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; any change to this order needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(a());
        dest.writeString(this.type);
        dest.writeLong(this.chargingStationId);
        dest.writeString(this.name);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeString(this.availability);
        dest.writeString(this.access);
        dest.writeString(this.openingHours);
        dest.writeString(this.location);
        dest.writeString(this.operator);
        // Each boolean goes out as int 1 or 0 because the constructor reads it back with readInt
        // at this position.
        dest.writeInt(this.preferredPartner ? 1 : 0);
        dest.writeInt(this.freeCharge ? 1 : 0);
        dest.writeString(this.paymentMethods);
        dest.writeString(this.authenticationMethods);
        dest.writeInt(this.greenEnergy ? 1 : 0);
        dest.writeInt(this.favorite ? 1 : 0);
        dest.writeString(this.serviceType);
        dest.writeLong(this.distance2car);
        dest.writeLong(this.distance2current);
        dest.writeString(this.reachability);
        dest.writeLong(this.updatedDynamic);
        dest.writeInt(this.open24h ? 1 : 0);
        dest.writeLong(this.chademo);
        // Flags are packed in field order, 23 entries, the same count the constructor reads back.
        boolean[] nestedFieldsChanged = new boolean[] {
            typeSet,
            chargingStationIdSet,
            nameSet,
            latSet,
            lonSet,
            availabilitySet,
            accessSet,
            openingHoursSet,
            locationSet,
            operatorSet,
            preferredPartnerSet,
            freeChargeSet,
            paymentMethodsSet,
            authenticationMethodsSet,
            greenEnergySet,
            favoriteSet,
            serviceTypeSet,
            distance2carSet,
            distance2currentSet,
            reachabilitySet,
            updatedDynamicSet,
            open24hSet,
            chademoSet,
        };
          dest.writeBooleanArray(nestedFieldsChanged);

    }

    /**
     * Builds values from flagged fields only: a loaded record that then gets setFavorite(true)
     * yields a builder holding favorite alone, while a new record with no setter calls yields an
     * empty one.
     */
    @Override
    protected com.robotoworks.mechanoid.db.a c() {
        OperationLogTable.ChargingSmall.Builder values = OperationLogTable.ChargingSmall.newBuilder();

        if(typeSet) values.setType( this.type );
        if(chargingStationIdSet) values.setChargingStationId( this.chargingStationId );
        if(nameSet) values.setName( this.name );
        if(latSet) values.setLat( this.lat );
        if(lonSet) values.setLon( this.lon );
        if(availabilitySet) values.setAvailability( this.availability );
        if(accessSet) values.setAccess( this.access );
        if(openingHoursSet) values.setOpeningHours( this.openingHours );
        if(locationSet) values.setLocation( this.location );
        if(operatorSet) values.setOperator( this.operator );
        if(preferredPartnerSet) values.setPreferredPartner( this.preferredPartner );
        if(freeChargeSet) values.setFreeCharge( this.freeCharge );
        if(paymentMethodsSet) values.setPaymentMethods( this.paymentMethods );
        if(authenticationMethodsSet) values.setAuthenticationMethods( this.authenticationMethods );
        if(greenEnergySet) values.setGreenEnergy( this.greenEnergy );
        if(favoriteSet) values.setFavorite( this.favorite );
        if(serviceTypeSet) values.setServiceType( this.serviceType );
        if(distance2carSet) values.setDistance2car( this.distance2car );
        if(distance2currentSet) values.setDistance2current( this.distance2current );
        if(reachabilitySet) values.setReachability( this.reachability );
        if(updatedDynamicSet) values.setUpdatedDynamic( this.updatedDynamic );
        if(open24hSet) values.setOpen24h( this.open24h );
        if(chademoSet) values.setChademo( this.chademo );
        return values;
    }

    /**
     * Sets or clears all 23 flags together; after a(false), c() copies nothing until a setter
     * runs.
     */
    @Override
    public void a(boolean value) {
        this.typeSet = value;
        this.chargingStationIdSet = value;
        this.nameSet = value;
        this.latSet = value;
        this.lonSet = value;
        this.availabilitySet = value;
        this.accessSet = value;
        this.openingHoursSet = value;
        this.locationSet = value;
        this.operatorSet = value;
        this.preferredPartnerSet = value;
        this.freeChargeSet = value;
        this.paymentMethodsSet = value;
        this.authenticationMethodsSet = value;
        this.greenEnergySet = value;
        this.favoriteSet = value;
        this.serviceTypeSet = value;
        this.distance2carSet = value;
        this.distance2currentSet = value;
        this.reachabilitySet = value;
        this.updatedDynamicSet = value;
        this.open24hSet = value;
        this.chademoSet = value;
    }

    /**
     * Reads by position, so the cursor must come from a query with projection; the setters it
     * calls leave every flag raised.
     */
    @Override
    protected void a(Cursor cursor) {
        // Column 0 is _id; its value goes to a(long) under the local name version.
        long version = cursor.getLong(0);

        a(version);
        setType(cursor.getString(1));
        setChargingStationId(cursor.getLong(2));
        setName(cursor.getString(3));
        setLat(cursor.getDouble(4));
        setLon(cursor.getDouble(5));
        setAvailability(cursor.getString(6));
        setAccess(cursor.getString(7));
        setOpeningHours(cursor.getString(8));
        setLocation(cursor.getString(9));
        setOperator(cursor.getString(10));
        // Any positive stored value gives true; 0 or a negative value gives false.
        setPreferredPartner(cursor.getInt(11) > 0);
        setFreeCharge(cursor.getInt(12) > 0);
        setPaymentMethods(cursor.getString(13));
        setAuthenticationMethods(cursor.getString(14));
        setGreenEnergy(cursor.getInt(15) > 0);
        setFavorite(cursor.getInt(16) > 0);
        setServiceType(cursor.getString(17));
        setDistance2car(cursor.getLong(18));
        setDistance2current(cursor.getLong(19));
        setReachability(cursor.getString(20));
        setUpdatedDynamic(cursor.getLong(21));
        setOpen24h(cursor.getInt(22) > 0);
        setChademo(cursor.getLong(23));
    }

    /**
     * Reads the cursor's current row without moving it; a(false) must follow a(cursor), because
     * the setters just raised all 23 flags and c() would otherwise copy every field.
     */
    public static ChargingSmallRecord fromCursor(Cursor cursor) {
    		ChargingSmallRecord r =  new ChargingSmallRecord();
        r.a(cursor);
        r.a(false);
        return r;
    }

    /**
     * Looks up one row by id appended as a path segment, e.g. id 7 gives CONTENT_URI/7, and
     * returns null when the result has no rows.
     */
    public static ChargingSmallRecord getById(long id) {
        Cursor record = null;
        // The resolver comes from Mechanoid.getContentResolver, not from a Context passed in.
        android.content.ContentResolver contentResolver = com.robotoworks.mechanoid.Mechanoid.getContentResolver();
        try
        {
            record = contentResolver.query(
            		OperationLogTable.ChargingSmall.CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build()
            		, ChargingSmallRecord.projection
            		, null
            		, null
            		, null
            );

            // moveToFirst is false on an empty result; otherwise only the first row is read.
            if(!record.moveToFirst()) return null;

            return ChargingSmallRecord.fromCursor(record);
        }
        finally
        {
            // Runs on both return paths and also when query throws, in which case record is still
            // null when passed on.
            com.robotoworks.mechanoid.a.a.a(record);
        }
    }

    /** distance to the current position */
    public long getDistance() {
        // Reads distance2current through its getter; distance2car is not consulted.
        return getDistance2current();
    }
}
