/*
 * Holds one row of the station table as 41 typed fields, each paired with a flag that its setter
 * raises. c() reads those flags and copies only flagged fields into a StationTable.Builder. A row
 * enters through fromCursor, which fills every field by column position and then clears every
 * flag, or through findById, which queries one id through the content resolver and passes the row
 * to fromCursor. Values and flags are written to an Android Parcel and read back in one fixed
 * order. The closing methods expose several fields under second names.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;
import com.robotoworks.mechanoid.db.b;
import com.robotoworks.mechanoid.db.c;

import de.torvatec.android.communicate.sqlite.CommunicateContract.StationTable;

public class ChargingstationRecord extends b implements Parcelable {

	/**
	 * One factory instance is stored statically and returned by getFactory.
	 */
	private static c<ChargingstationRecord> factory = new ChargingstationRecordFactory();

	public static c<ChargingstationRecord> getFactory() {
		return factory;
	}

	/**
	 * Android uses this creator to rebuild records from a Parcel; createFromParcel delegates to
	 * the package-private Parcel constructor. newArray only allocates, so its slots start as null.
	 */
	public static final Parcelable.Creator<ChargingstationRecord> CREATOR = new Parcelable.Creator<ChargingstationRecord>() {
		public ChargingstationRecord createFromParcel(Parcel in) {
			return new ChargingstationRecord(in);
		}

		public ChargingstationRecord[] newArray(int size) {
			return new ChargingstationRecord[size];
		}
	};

	/**
	 * There are 42 names: "_id" first, then one per field in declaration order. a(Cursor) depends
	 * on this order, reading field k (counting from 1) at index k. The name at index 1,
	 * "charginstationId", is the one that feeds chargingstationId. findById passes this array as
	 * the query projection.
	 */
	public static String[] columns = {
        "_id",
        "charginstationId",
        "name",
        "street",
        "streetNumber",
        "city",
        "postalCode",
        "county",
        "country",
        "phone",
        "email",
        "website",
        "lat",
        "lon",
        "availability",
        "operator",
        "provider",
        "openingHours",
        "totalConnectors",
        "availableConnectors",
        "access",
        "additionalInfo",
        "preferredPartner",
        "preferredPartnerUrl",
        "location",
        "freeCharge",
        "open24h",
        "paymentMethods",
        "authenticationMethods",
        "greenEnergy",
        "serviceType",
        "posX",
        "posY",
        "pendingRequest",
        "favorite",
        "slice",
        "level",
        "distance2car",
        "distance2current",
        "reachability",
        "updatedStatic",
        "updatedDynamic",
		};

	@Override
	protected String[] b() {
		return columns;
	}

	/* declare fields */
	private long chargingstationId;
	/**
	 * Every field below has a matching xxxSet flag. A setter raises it, a(boolean) overwrites all
	 * of them, and c() reads them to decide which values go into the builder.
	 */
	private boolean chargingstationIdSet;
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
	private String country;
	private boolean countrySet;
	private String phone;
	private boolean phoneSet;
	private String email;
	private boolean emailSet;
	private String website;
	private boolean websiteSet;
	/**
	 * The coordinates are doubles in the Parcel and in the cursor, unlike the long distances
	 * further down.
	 */
	private double latitude;
	private boolean latitudeSet;
	private double longitude;
	private boolean longitudeSet;
	private String availability;
	private boolean availabilitySet;
	private String operator;
	private boolean operatorSet;
	private String provider;
	private boolean providerSet;
	private String openingHours;
	private boolean openingHoursSet;
	private long totalConnectors;
	private boolean totalConnectorsSet;
	private long availableConnectors;
	private boolean availableConnectorsSet;
	private String access;
	private boolean accessSet;
	private String additionalInfo;
	private boolean additionalInfoSet;
	/**
	 * Boolean fields such as this one are carried in the Parcel as int 1 or 0 and loaded from the
	 * cursor as int greater than 0.
	 */
	private boolean preferredPartner;
	private boolean preferredPartnerSet;
	private String preferredPartnerUrl;
	private boolean preferredPartnerUrlSet;
	private String location;
	private boolean locationSet;
	private boolean freeCharge;
	private boolean freeChargeSet;
	private boolean open24h;
	private boolean open24hSet;
	private String paymentMethods;
	private boolean paymentMethodsSet;
	private String authenticationMethods;
	private boolean authenticationMethodsSet;
	private boolean greenEnergy;
	private boolean greenEnergySet;
	private String serviceType;
	private boolean serviceTypeSet;
	private double posX;
	private boolean posXSet;
	private double posY;
	private boolean posYSet;
	private boolean pendingRequest;
	private boolean pendingRequestSet;
	private boolean favorite;
	private boolean favoriteSet;
	private long slice;
	private boolean sliceSet;
	private long level;
	private boolean levelSet;
	/**
	 * distance2car can also be assigned through setDistance, which goes through setDistance2car
	 * and so raises the same flag.
	 */
	private long distance2car;
	private boolean distance2carSet;
	private long distance2current;
	private boolean distance2currentSet;
	private String reachability;
	private boolean reachabilitySet;
	/**
	 * Both update values are longs. updatedDynamic is also readable through getLastUpdatedDynamic.
	 */
	private long updatedStatic;
	private boolean updatedStaticSet;
	private long updatedDynamic;
	private boolean updatedDynamicSet;
	

	/* declare field setters */
	public void setChargingstationId(long newChargingstationId) {
		this.chargingstationId = newChargingstationId;
		this.chargingstationIdSet = true;
	}
	

	public void setName(String newName) {
		this.name = newName;
		this.nameSet = true;
	}
	/**
	 * Getters return the field whether or not its flag is set. On a new record, a never-set String
	 * field reads null, a number reads 0 and a boolean reads false.
	 */
	public String getName() {
		return this.name;
	}

	public void setStreet(String newStreet) {
		this.street = newStreet;
		this.streetSet = true;
	}
	public String getStreet() {
		return this.street;
	}

	public void setStreetNumber(String newStreetNumber) {
		this.streetNumber = newStreetNumber;
		this.streetNumberSet = true;
	}
	public String getStreetNumber() {
		return this.streetNumber;
	}

	public void setCity(String newCity) {
		this.city = newCity;
		this.citySet = true;
	}
	public String getCity() {
		return this.city;
	}

	public void setPostalCode(String newPostalCode) {
		this.postalCode = newPostalCode;
		this.postalCodeSet = true;
	}
	public String getPostalCode() {
		return this.postalCode;
	}

	public void setCounty(String newCounty) {
		this.county = newCounty;
		this.countySet = true;
	}
	public String getCounty() {
		return this.county;
	}

	public void setCountry(String newCountry) {
		this.country = newCountry;
		this.countrySet = true;
	}
	public String getCountry() {
		return this.country;
	}

	public void setPhone(String newPhone) {
		this.phone = newPhone;
		this.phoneSet = true;
	}
	public String getPhone() {
		return this.phone;
	}

	public void setEmail(String newEmail) {
		this.email = newEmail;
		this.emailSet = true;
	}
	public String getEmail() {
		return this.email;
	}

	public void setWebsite(String newWebsite) {
		this.website = newWebsite;
		this.websiteSet = true;
	}
	public String getWebsite() {
		return this.website;
	}

	public void setLatitude(double newLatitude) {
		this.latitude = newLatitude;
		this.latitudeSet = true;
	}
	public double getLatitude() {
		return this.latitude;
	}

	public void setLongitude(double newLongitude) {
		this.longitude = newLongitude;
		this.longitudeSet = true;
	}
	public double getLongitude() {
		return this.longitude;
	}

	public void setAvailability(String newAvailability) {
		this.availability = newAvailability;
		this.availabilitySet = true;
	}
	public String getAvailability() {
		return this.availability;
	}

	public void setOperator(String newOperator) {
		this.operator = newOperator;
		this.operatorSet = true;
	}
	public String getOperator() {
		return this.operator;
	}

	public void setProvider(String newProvider) {
		this.provider = newProvider;
		this.providerSet = true;
	}
	public String getProvider() {
		return this.provider;
	}

	public void setOpeningHours(String newOpeningHours) {
		this.openingHours = newOpeningHours;
		this.openingHoursSet = true;
	}
	public String getOpeningHours() {
		return this.openingHours;
	}

	public void setTotalConnectors(long newTotalConnectors) {
		this.totalConnectors = newTotalConnectors;
		this.totalConnectorsSet = true;
	}
	public long getTotalConnectors() {
		return this.totalConnectors;
	}

	public void setAvailableConnectors(long newAvailableConnectors) {
		this.availableConnectors = newAvailableConnectors;
		this.availableConnectorsSet = true;
	}
	public long getAvailableConnectors() {
		return this.availableConnectors;
	}

	public void setAccess(String newAccess) {
		this.access = newAccess;
		this.accessSet = true;
	}
	public String getAccess() {
		return this.access;
	}

	public void setAdditionalInfo(String newAdditionalInfo) {
		this.additionalInfo = newAdditionalInfo;
		this.additionalInfoSet = true;
	}
	public String getAdditionalInfo() {
		return this.additionalInfo;
	}

	public void setPreferredPartner(boolean newPreferredPartner) {
		this.preferredPartner = newPreferredPartner;
		this.preferredPartnerSet = true;
	}
	public boolean getPreferredPartner() {
		return this.preferredPartner;
	}

	public void setPreferredPartnerUrl(String newPreferredPartnerUrl) {
		this.preferredPartnerUrl = newPreferredPartnerUrl;
		this.preferredPartnerUrlSet = true;
	}
	public String getPreferredPartnerUrl() {
		return this.preferredPartnerUrl;
	}

	public void setLocation(String newLocation) {
		this.location = newLocation;
		this.locationSet = true;
	}
	public String getLocation() {
		return this.location;
	}

	public void setFreeCharge(boolean newFreeCharge) {
		this.freeCharge = newFreeCharge;
		this.freeChargeSet = true;
	}
	public boolean getFreeCharge() {
		return this.freeCharge;
	}

	public void setOpen24h(boolean newOpen24h) {
		this.open24h = newOpen24h;
		this.open24hSet = true;
	}
	public boolean getOpen24h() {
		return this.open24h;
	}

	public void setPaymentMethods(String newPaymentMethods) {
		this.paymentMethods = newPaymentMethods;
		this.paymentMethodsSet = true;
	}
	

	public void setAuthenticationMethods(String newAuthenticationMethods) {
		this.authenticationMethods = newAuthenticationMethods;
		this.authenticationMethodsSet = true;
	}
	

	public void setGreenEnergy(boolean newGreenEnergy) {
		this.greenEnergy = newGreenEnergy;
		this.greenEnergySet = true;
	}
	public boolean getGreenEnergy() {
		return this.greenEnergy;
	}

	public void setServiceType(String newServiceType) {
		this.serviceType = newServiceType;
		this.serviceTypeSet = true;
	}
	public String getServiceType() {
		return this.serviceType;
	}

	public void setPosX(double newPosX) {
		this.posX = newPosX;
		this.posXSet = true;
	}
	public double getPosX() {
		return this.posX;
	}

	public void setPosY(double newPosY) {
		this.posY = newPosY;
		this.posYSet = true;
	}
	public double getPosY() {
		return this.posY;
	}

	public void setPendingRequest(boolean newPendingRequest) {
		this.pendingRequest = newPendingRequest;
		this.pendingRequestSet = true;
	}
	

	public void setFavorite(boolean newFavorite) {
		this.favorite = newFavorite;
		this.favoriteSet = true;
	}
	

	public void setSlice(long newSlice) {
		this.slice = newSlice;
		this.sliceSet = true;
	}
	public long getSlice() {
		return this.slice;
	}

	public void setLevel(long newLevel) {
		this.level = newLevel;
		this.levelSet = true;
	}
	public long getLevel() {
		return this.level;
	}

	/**
	 * setDistance forwards here, so both names update the same field and flag.
	 */
	public void setDistance2car(long newDistance2car) {
		this.distance2car = newDistance2car;
		this.distance2carSet = true;
	}
	public long getDistance2car() {
		return this.distance2car;
	}

	public void setDistance2current(long newDistance2current) {
		this.distance2current = newDistance2current;
		this.distance2currentSet = true;
	}
	

	public void setReachability(String newReachability) {
		this.reachability = newReachability;
		this.reachabilitySet = true;
	}
	public String getReachability() {
		return this.reachability;
	}

	public void setUpdatedStatic(long newUpdatedStatic) {
		this.updatedStatic = newUpdatedStatic;
		this.updatedStaticSet = true;
	}
	

	public void setUpdatedDynamic(long newUpdatedDynamic) {
		this.updatedDynamic = newUpdatedDynamic;
		this.updatedDynamicSet = true;
	}
	public long getUpdatedDynamic() {
		return this.updatedDynamic;
	}

	/* constructors */
	public ChargingstationRecord() {
		super(StationTable.CONTENT_URI);
	}

	ChargingstationRecord(Parcel in) {
		super(StationTable.CONTENT_URI);

		// This restores the long written first by writeToParcel from a(). The field reads that
		// follow must mirror the write order exactly, or every later value would land in the wrong
		// field.
		this.a(in.readLong());
		/* read fields parcel */
		this.chargingstationId = in.readLong();
		this.name = in.readString();
		this.street = in.readString();
		this.streetNumber = in.readString();
		this.city = in.readString();
		this.postalCode = in.readString();
		this.county = in.readString();
		this.country = in.readString();
		this.phone = in.readString();
		this.email = in.readString();
		this.website = in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.availability = in.readString();
		this.operator = in.readString();
		this.provider = in.readString();
		this.openingHours = in.readString();
		this.totalConnectors = in.readLong();
		this.availableConnectors = in.readLong();
		this.access = in.readString();
		this.additionalInfo = in.readString();
		// Positive ints come back as true. writeToParcel only writes 1 or 0, so true and false
		// round-trip unchanged.
		this.preferredPartner = in.readInt() > 0;
		this.preferredPartnerUrl = in.readString();
		this.location = in.readString();
		this.freeCharge = in.readInt() > 0;
		this.open24h = in.readInt() > 0;
		this.paymentMethods = in.readString();
		this.authenticationMethods = in.readString();
		this.greenEnergy = in.readInt() > 0;
		this.serviceType = in.readString();
		this.posX = in.readDouble();
		this.posY = in.readDouble();
		this.pendingRequest = in.readInt() > 0;
		this.favorite = in.readInt() > 0;
		this.slice = in.readLong();
		this.level = in.readLong();
		this.distance2car = in.readLong();
		this.distance2current = in.readLong();
		this.reachability = in.readString();
		this.updatedStatic = in.readLong();
		this.updatedDynamic = in.readLong();
		
		/* read set values booleans */

		boolean[] booleans;
		
		// The length 41 is the field count and must match the array written in writeToParcel,
		// since Parcel.readBooleanArray throws on a length mismatch.
		booleans = new boolean[41];
		in.readBooleanArray(booleans);
		
		// Flag indexes follow field order starting at 0. latitude is the 12th field, so its flag
		// sits at booleans[11], while its cursor column is index 12 because "_id" has no flag.
		this.chargingstationIdSet = booleans[0];
		this.nameSet = booleans[1];
		this.streetSet = booleans[2];
		this.streetNumberSet = booleans[3];
		this.citySet = booleans[4];
		this.postalCodeSet = booleans[5];
		this.countySet = booleans[6];
		this.countrySet = booleans[7];
		this.phoneSet = booleans[8];
		this.emailSet = booleans[9];
		this.websiteSet = booleans[10];
		this.latitudeSet = booleans[11];
		this.longitudeSet = booleans[12];
		this.availabilitySet = booleans[13];
		this.operatorSet = booleans[14];
		this.providerSet = booleans[15];
		this.openingHoursSet = booleans[16];
		this.totalConnectorsSet = booleans[17];
		this.availableConnectorsSet = booleans[18];
		this.accessSet = booleans[19];
		this.additionalInfoSet = booleans[20];
		this.preferredPartnerSet = booleans[21];
		this.preferredPartnerUrlSet = booleans[22];
		this.locationSet = booleans[23];
		this.freeChargeSet = booleans[24];
		this.open24hSet = booleans[25];
		this.paymentMethodsSet = booleans[26];
		this.authenticationMethodsSet = booleans[27];
		this.greenEnergySet = booleans[28];
		this.serviceTypeSet = booleans[29];
		this.posXSet = booleans[30];
		this.posYSet = booleans[31];
		this.pendingRequestSet = booleans[32];
		this.favoriteSet = booleans[33];
		this.sliceSet = booleans[34];
		this.levelSet = booleans[35];
		this.distance2carSet = booleans[36];
		this.distance2currentSet = booleans[37];
		this.reachabilitySet = booleans[38];
		this.updatedStaticSet = booleans[39];
		this.updatedDynamicSet = booleans[40];

	}

	/* parcable */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		/* write fields to parcel */
		out.writeLong(this.a());
		out.writeLong(this.chargingstationId);
		out.writeString(this.name);
		out.writeString(this.street);
		out.writeString(this.streetNumber);
		out.writeString(this.city);
		out.writeString(this.postalCode);
		out.writeString(this.county);
		out.writeString(this.country);
		out.writeString(this.phone);
		out.writeString(this.email);
		out.writeString(this.website);
		out.writeDouble(this.latitude);
		out.writeDouble(this.longitude);
		out.writeString(this.availability);
		out.writeString(this.operator);
		out.writeString(this.provider);
		out.writeString(this.openingHours);
		out.writeLong(this.totalConnectors);
		out.writeLong(this.availableConnectors);
		out.writeString(this.access);
		out.writeString(this.additionalInfo);
		// Booleans are written as 1 for true and 0 for false. The Parcel constructor reads them
		// back with a greater-than-zero test.
		out.writeInt(this.preferredPartner ? 1 : 0);
		out.writeString(this.preferredPartnerUrl);
		out.writeString(this.location);
		out.writeInt(this.freeCharge ? 1 : 0);
		out.writeInt(this.open24h ? 1 : 0);
		out.writeString(this.paymentMethods);
		out.writeString(this.authenticationMethods);
		out.writeInt(this.greenEnergy ? 1 : 0);
		out.writeString(this.serviceType);
		out.writeDouble(this.posX);
		out.writeDouble(this.posY);
		out.writeInt(this.pendingRequest ? 1 : 0);
		out.writeInt(this.favorite ? 1 : 0);
		out.writeLong(this.slice);
		out.writeLong(this.level);
		out.writeLong(this.distance2car);
		out.writeLong(this.distance2current);
		out.writeString(this.reachability);
		out.writeLong(this.updatedStatic);
		out.writeLong(this.updatedDynamic);
		
		/* write set values booleans to parcel */
		out.writeBooleanArray(new boolean[] {
			this.chargingstationIdSet,
			this.nameSet,
			this.streetSet,
			this.streetNumberSet,
			this.citySet,
			this.postalCodeSet,
			this.countySet,
			this.countrySet,
			this.phoneSet,
			this.emailSet,
			this.websiteSet,
			this.latitudeSet,
			this.longitudeSet,
			this.availabilitySet,
			this.operatorSet,
			this.providerSet,
			this.openingHoursSet,
			this.totalConnectorsSet,
			this.availableConnectorsSet,
			this.accessSet,
			this.additionalInfoSet,
			this.preferredPartnerSet,
			this.preferredPartnerUrlSet,
			this.locationSet,
			this.freeChargeSet,
			this.open24hSet,
			this.paymentMethodsSet,
			this.authenticationMethodsSet,
			this.greenEnergySet,
			this.serviceTypeSet,
			this.posXSet,
			this.posYSet,
			this.pendingRequestSet,
			this.favoriteSet,
			this.sliceSet,
			this.levelSet,
			this.distance2carSet,
			this.distance2currentSet,
			this.reachabilitySet,
			this.updatedStaticSet,
			this.updatedDynamicSet
		});

	}

	@Override
	protected a c() {

		// A fresh builder is filled field by field. The checks below run in column order, though
		// each is independent of the others.
		StationTable.Builder builder = StationTable.newBuilder();
		
		// Only flagged fields are copied. After fromCursor followed by setFavorite(true), favorite
		// is the only value the builder receives.
		if (this.chargingstationIdSet) {
			builder.setChargingstationId(this.chargingstationId);
		}
		if (this.nameSet) {
			builder.setName(this.name);
		}
		if (this.streetSet) {
			builder.setStreet(this.street);
		}
		if (this.streetNumberSet) {
			builder.setStreetNumber(this.streetNumber);
		}
		if (this.citySet) {
			builder.setCity(this.city);
		}
		if (this.postalCodeSet) {
			builder.setPostalCode(this.postalCode);
		}
		if (this.countySet) {
			builder.setCounty(this.county);
		}
		if (this.countrySet) {
			builder.setCountry(this.country);
		}
		if (this.phoneSet) {
			builder.setPhone(this.phone);
		}
		if (this.emailSet) {
			builder.setEmail(this.email);
		}
		if (this.websiteSet) {
			builder.setWebsite(this.website);
		}
		if (this.latitudeSet) {
			builder.setLatitude(this.latitude);
		}
		if (this.longitudeSet) {
			builder.setLongitude(this.longitude);
		}
		if (this.availabilitySet) {
			builder.setAvailability(this.availability);
		}
		if (this.operatorSet) {
			builder.setOperator(this.operator);
		}
		if (this.providerSet) {
			builder.setProvider(this.provider);
		}
		if (this.openingHoursSet) {
			builder.setOpeningHours(this.openingHours);
		}
		if (this.totalConnectorsSet) {
			builder.setTotalConnectors(this.totalConnectors);
		}
		if (this.availableConnectorsSet) {
			builder.setAvailableConnectors(this.availableConnectors);
		}
		if (this.accessSet) {
			builder.setAccess(this.access);
		}
		if (this.additionalInfoSet) {
			builder.setAdditionalInfo(this.additionalInfo);
		}
		if (this.preferredPartnerSet) {
			builder.setPreferredPartner(this.preferredPartner);
		}
		if (this.preferredPartnerUrlSet) {
			builder.setPreferredPartnerUrl(this.preferredPartnerUrl);
		}
		if (this.locationSet) {
			builder.setLocation(this.location);
		}
		if (this.freeChargeSet) {
			builder.setFreeCharge(this.freeCharge);
		}
		if (this.open24hSet) {
			builder.setOpen24h(this.open24h);
		}
		if (this.paymentMethodsSet) {
			builder.setPaymentMethods(this.paymentMethods);
		}
		if (this.authenticationMethodsSet) {
			builder.setAuthenticationMethods(this.authenticationMethods);
		}
		if (this.greenEnergySet) {
			builder.setGreenEnergy(this.greenEnergy);
		}
		if (this.serviceTypeSet) {
			builder.setServiceType(this.serviceType);
		}
		if (this.posXSet) {
			builder.setPosX(this.posX);
		}
		if (this.posYSet) {
			builder.setPosY(this.posY);
		}
		if (this.pendingRequestSet) {
			builder.setPendingRequest(this.pendingRequest);
		}
		if (this.favoriteSet) {
			builder.setFavorite(this.favorite);
		}
		if (this.sliceSet) {
			builder.setSlice(this.slice);
		}
		if (this.levelSet) {
			builder.setLevel(this.level);
		}
		if (this.distance2carSet) {
			builder.setDistance2car(this.distance2car);
		}
		if (this.distance2currentSet) {
			builder.setDistance2current(this.distance2current);
		}
		if (this.reachabilitySet) {
			builder.setReachability(this.reachability);
		}
		if (this.updatedStaticSet) {
			builder.setUpdatedStatic(this.updatedStatic);
		}
		if (this.updatedDynamicSet) {
			builder.setUpdatedDynamic(this.updatedDynamic);
		}
		
		return builder;
	}
	
	@Override
	public void a(boolean mark) {
		// All 41 flags take the same value. fromCursor passes false to mark a loaded row
		// unchanged, while true marks every field for c().
		this.chargingstationIdSet = mark;
		this.nameSet = mark;
		this.streetSet = mark;
		this.streetNumberSet = mark;
		this.citySet = mark;
		this.postalCodeSet = mark;
		this.countySet = mark;
		this.countrySet = mark;
		this.phoneSet = mark;
		this.emailSet = mark;
		this.websiteSet = mark;
		this.latitudeSet = mark;
		this.longitudeSet = mark;
		this.availabilitySet = mark;
		this.operatorSet = mark;
		this.providerSet = mark;
		this.openingHoursSet = mark;
		this.totalConnectorsSet = mark;
		this.availableConnectorsSet = mark;
		this.accessSet = mark;
		this.additionalInfoSet = mark;
		this.preferredPartnerSet = mark;
		this.preferredPartnerUrlSet = mark;
		this.locationSet = mark;
		this.freeChargeSet = mark;
		this.open24hSet = mark;
		this.paymentMethodsSet = mark;
		this.authenticationMethodsSet = mark;
		this.greenEnergySet = mark;
		this.serviceTypeSet = mark;
		this.posXSet = mark;
		this.posYSet = mark;
		this.pendingRequestSet = mark;
		this.favoriteSet = mark;
		this.sliceSet = mark;
		this.levelSet = mark;
		this.distance2carSet = mark;
		this.distance2currentSet = mark;
		this.reachabilitySet = mark;
		this.updatedStaticSet = mark;
		this.updatedDynamicSet = mark;

	}

	@Override
	protected void a(Cursor c) {
		// The cursor must have been queried with the columns projection: "_id" at index 0 and
		// field k at index k. If the cursor's column order differs, the setters here silently
		// receive the wrong values.
		this.a(c.getLong(0));
		setChargingstationId(c.getLong(1));
		setName(c.getString(2));
		setStreet(c.getString(3));
		setStreetNumber(c.getString(4));
		setCity(c.getString(5));
		setPostalCode(c.getString(6));
		setCounty(c.getString(7));
		setCountry(c.getString(8));
		setPhone(c.getString(9));
		setEmail(c.getString(10));
		setWebsite(c.getString(11));
		setLatitude(c.getDouble(12));
		setLongitude(c.getDouble(13));
		setAvailability(c.getString(14));
		setOperator(c.getString(15));
		setProvider(c.getString(16));
		setOpeningHours(c.getString(17));
		setTotalConnectors(c.getLong(18));
		setAvailableConnectors(c.getLong(19));
		setAccess(c.getString(20));
		setAdditionalInfo(c.getString(21));
		// A stored 1 becomes true, while 0 or a negative value becomes false.
		setPreferredPartner(c.getInt(22) > 0);
		setPreferredPartnerUrl(c.getString(23));
		setLocation(c.getString(24));
		setFreeCharge(c.getInt(25) > 0);
		setOpen24h(c.getInt(26) > 0);
		setPaymentMethods(c.getString(27));
		setAuthenticationMethods(c.getString(28));
		setGreenEnergy(c.getInt(29) > 0);
		setServiceType(c.getString(30));
		setPosX(c.getDouble(31));
		setPosY(c.getDouble(32));
		setPendingRequest(c.getInt(33) > 0);
		setFavorite(c.getInt(34) > 0);
		setSlice(c.getLong(35));
		setLevel(c.getLong(36));
		setDistance2car(c.getLong(37));
		setDistance2current(c.getLong(38));
		setReachability(c.getString(39));
		setUpdatedStatic(c.getLong(40));
		// Index 41 is the last of the 42 columns, so a cursor with fewer columns fails here.
		setUpdatedDynamic(c.getLong(41));
	}
	
	public static ChargingstationRecord fromCursor(Cursor c) {
		ChargingstationRecord r = new ChargingstationRecord();
		// Loading goes through the setters, which raise every flag.
		r.a(c);
		// Clearing the flags right after loading makes the loaded values count as unchanged for
		// c().
		r.a(false);
		return r;
	}
	
	/**
	 * Looks up one station row by its id and returns it loaded and unflagged. It returns null when
	 * the query finds no row.
	 */
	public static ChargingstationRecord findById (long stationId) {
		Cursor c = null;
		
		ContentResolver contentResolver = com.robotoworks.mechanoid.Mechanoid.getContentResolver();
		
		// The id is appended as a path segment, so stationId 42 yields CONTENT_URI followed by
		// "/42".
		Uri uri = StationTable.CONTENT_URI.buildUpon()
				.appendPath(String.valueOf(stationId))
				.build();
		
		try {
			// The query uses the columns projection so that column positions match what a(Cursor)
			// expects.
			c = contentResolver.query(uri, columns, null, null, null);
			// moveToFirst is false for an empty result, so control falls through to the null
			// return. Only the first row is read even if more match.
			if (c.moveToFirst()) {
				return fromCursor(c);
			}
		} finally {
			// The finally block runs on the early return too. c is still null here if query threw
			// before assigning it.
			com.robotoworks.mechanoid.a.a.a(c);
		}
		
		return null;
	}

	/**
	 * This delegates to findById, so it also returns null when no row matches.
	 */
	public static ChargingstationRecord get(long id) {
		return findById(id);
	}

	/**
	 * Long.parseLong accepts only a decimal long. "17" looks up station 17, while "abc", "" or
	 * null throws NumberFormatException before any query.
	 */
	public static ChargingstationRecord get(String id) {
		return findById(Long.parseLong(id));
	}

	/** name of the Poi.PoiType */
	public String getPoiType() {
		// Returns the same fixed string for every record, independent of any field.
		return "CHARGING_STATION";
	}

	/**
	 * This method and the ones below are second names that read or write existing fields through
	 * their getters and setters.
	 */
	public long getLastUpdatedDynamic() {
		return getUpdatedDynamic();
	}

	public long getDistanceToCar() {
		return getDistance2car();
	}

	/**
	 * Because this goes through setDistance2car, it raises distance2carSet, so a following c()
	 * writes the new distance.
	 */
	public void setDistance(long distance) {
		setDistance2car(distance);
	}

	public String getOpeningTimes() {
		return getOpeningHours();
	}

	public String getUrl() {
		return getWebsite();
	}

	public String getDataProvider() {
		return getProvider();
	}

	public long getConnectorCount() {
		return getTotalConnectors();
	}

	public long getFreeConnectorCount() {
		return getAvailableConnectors();
	}

	/**
	 * This returns the open24h value only; it does not check whether open24hSet was raised.
	 */
	public boolean isOpen247() {
		return getOpen24h();
	}

	public boolean isFreeCharging() {
		return getFreeCharge();
	}

	/**
	 * This reads the greenEnergy field.
	 */
	public boolean isElectricity() {
		return getGreenEnergy();
	}

	public String getLocationType() {
		return getLocation();
	}

	public boolean isPreferredPartner() {
		return getPreferredPartner();
	}
}
