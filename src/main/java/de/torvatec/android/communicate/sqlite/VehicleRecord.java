/*
 * Holds one row of the DatabaseContract.VehicleTable table as 32 typed value fields, each paired
 * with a dirty flag, and moves that row between a database Cursor, an Android Parcel and a table
 * builder. Setters store a value and mark its flag, and c() passes only flagged fields to a
 * VehicleTable builder, so only changed columns reach it. fromCursor loads every column by
 * position, then clears all flags so the loaded state counts as unchanged. vin is the only field
 * with a getter, and writeToParcel and the Parcel constructor must keep an identical field and
 * flag order.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class VehicleRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {
	/**
	 * A single factory instance, created when the class loads and returned to every caller of
	 * getFactory; it is typed to this record class.
	 */
	private static com.robotoworks.mechanoid.db.c<VehicleRecord> factory = new VehicleRecordFactory();
	/**
	 * Android finds the unparcelling creator through a public static field named exactly CREATOR,
	 * so the name and the static modifier must stay as they are.
	 */
	public static final Parcelable.Creator<VehicleRecord> CREATOR =
		new VehicleRecordCreator();
	/**
	 * Order matters: a(Cursor) reads by index, so position 0 is "_id", 1 is "vin", 31 is
	 * "changedRESTVehicle" and 32 is "dealerPoiId", for 33 names. Moving a name without updating
	 * a(Cursor) would load values into the wrong fields.
	 */
	public static String[] columnNames = new String[] {
		"_id", "vin", "model", "bodytype", "driveTrain", "color", "colorCode", "brand", "licensePlate", "yearOfConstruction", "statisticsCommunityEnabled"
		, "statisticsAvailable", "dcPossible", "hub", "hasAlarmSystem", "vehicleFinder", "hornBlow", "lightFlash", "doorLock", "doorUnlock"
		, "climateControl", "climateNow", "chargingControl", "chargeNow", "sendPoi", "rangeMap", "lastDestinations", "intermodalRouting", "climateFunction",
		"onlineSearchMode", "selected", "changedRESTVehicle", "dealerPoiId"
	};

	/**
	 * Hands out the one static factory; no new instance is created per call.
	 */
	public static com.robotoworks.mechanoid.db.c<VehicleRecord> getFactory() {
		return factory;
	}

	/**
	 * Gives back the shared static columnNames array itself, so changes made to it by a caller are
	 * seen by every VehicleRecord.
	 */
	@Override 
	protected String[] b() {
		return columnNames;
	}

	/**
	 * Value fields, one for each column after "_id". Until assigned, strings are null, numbers 0
	 * and booleans false.
	 */
	private String vin;
	private String model;
	private String bodyType;
	private String driveTrain;
	private String color;
	private String colorCode;
	private String brand;
	private String licensePlate;
	/**
	 * Stored as a long everywhere: getLong at cursor index 9, and writeLong/readLong in the
	 * Parcel.
	 */
	private long yearOfConstruction;
	private boolean statisticsCommunityEnabled;
	private boolean statisticsAvailable;
	private boolean dcPossible;
	private String hub;
	private boolean hasAlarmSystem;
	private String vehicleFinder;
	private String hornBlow;
	private String lightFlash;
	private String doorLock;
	private String doorUnlock;
	private String climateControl;
	private String climateNow;
	private String chargingControl;
	private String chargeNow;
	private String sendPoi;
	private String rangeMap;
	private String lastDestinations;
	private String intermodalRouting;
	private String climateFunction;
	private String onlineSearchMode;
	private boolean selected;
	private long changedRestVehicle;
	/**
	 * A long read from cursor index 32 and carried as a long in the Parcel, placed last among the
	 * value fields.
	 */
	private long dealerPoiId;

	
	/**
	 * Dirty flags, one per value field. A setter turns its flag true, and c() uses the flags to
	 * pick which fields reach the builder. a(boolean) overwrites all 32 together, and the Parcel
	 * keeps them across a round trip.
	 */
	private boolean vinSet;
	private boolean modelSet;
	private boolean bodyTypeSet;
	private boolean driveTrainSet;
	private boolean colorSet;
	private boolean colorCodeSet;
	private boolean brandSet;
	private boolean licensePlateSet;
	private boolean yearOfConstructionSet;
	private boolean statisticsCommunityEnabledSet;
	private boolean statisticsAvailableSet;
	private boolean dcPossibleSet;
	private boolean hubSet;
	private boolean hasAlarmSystemSet;
	private boolean vehicleFinderSet;
	private boolean hornBlowSet;
	private boolean lightFlashSet;
	private boolean doorLockSet;
	private boolean doorUnlockSet;
	private boolean climateControlSet;
	private boolean climateNowSet;
	private boolean chargingControlSet;
	private boolean chargeNowSet;
	private boolean sendPoiSet;
	private boolean rangeMapSet;
	private boolean lastDestinationsSet;
	private boolean intermodalRoutingSet;
	private boolean climateFunctionSet;
	private boolean onlineSearchModeSet;
	private boolean selectedSet;
	private boolean changedRestVehicleSet;
	private boolean dealerPoiIdSet;

	/**
	 * Setters store the value and then mark its flag. Passing null still marks the flag, so c()
	 * then hands null to the builder for that column instead of leaving it out.
	 */
	public void setVin(String value) {
	    this.vin = value;
	    this.vinSet = true;
	}

	/**
	 * Returns the stored vin without checking vinSet, so it gives null when nothing has been
	 * assigned yet.
	 */
	public String getVin() {
		return vin;
	}
	
	public void setModel(String value) {
	    this.model = value;
	    this.modelSet = true;
	}
	
	public void setBodyType(String value) {
	    this.bodyType = value;
	    this.bodyTypeSet = true;
	}
	
	public void setDriveTrain(String value) {
	    this.driveTrain = value;
	    this.driveTrainSet = true;
	}
	
	public void setColor(String value) {
	    this.color = value;
	    this.colorSet = true;
	}
	
	public void setColorCode(String value) {
	    this.colorCode = value;
	    this.colorCodeSet = true;
	}
	
	public void setBrand(String value) {
	    this.brand = value;
	    this.brandSet = true;
	}
	
	public void setLicensePlate(String value) {
	    this.licensePlate = value;
	    this.licensePlateSet = true;
	}
	
	public void setYearOfConstruction(long value) {
	    this.yearOfConstruction = value;
	    this.yearOfConstructionSet = true;
	}
	
	/**
	 * Boolean setters mark the flag whatever the value, so setting false still sends false through
	 * c().
	 */
	public void setStatisticsCommunityEnabled(boolean value) {
	    this.statisticsCommunityEnabled = value;
	    this.statisticsCommunityEnabledSet = true;
	}
	
	public void setStatisticsAvailable(boolean value) {
	    this.statisticsAvailable = value;
	    this.statisticsAvailableSet = true;
	}
	
	public void setDcPossible(boolean value) {
	    this.dcPossible = value;
	    this.dcPossibleSet = true;
	}
	
	public void setHub(String value) {
	    this.hub = value;
	    this.hubSet = true;
	}
	
	public void setHasAlarmSystem(boolean value) {
	    this.hasAlarmSystem = value;
	    this.hasAlarmSystemSet = true;
	}
	
	public void setVehicleFinder(String value) {
	    this.vehicleFinder = value;
	    this.vehicleFinderSet = true;
	}
	
	public void setHornBlow(String value) {
	    this.hornBlow = value;
	    this.hornBlowSet = true;
	}
	
	public void setLightFlash(String value) {
	    this.lightFlash = value;
	    this.lightFlashSet = true;
	}
	
	public void setDoorLock(String value) {
	    this.doorLock = value;
	    this.doorLockSet = true;
	}
	
	public void setDoorUnlock(String value) {
	    this.doorUnlock = value;
	    this.doorUnlockSet = true;
	}
	
	public void setClimateControl(String value) {
	    this.climateControl = value;
	    this.climateControlSet = true;
	}
	
	public void setClimateNow(String value) {
	    this.climateNow = value;
	    this.climateNowSet = true;
	}
	
	public void setChargingControl(String value) {
	    this.chargingControl = value;
	    this.chargingControlSet = true;
	}
	
	public void setChargeNow(String value) {
	    this.chargeNow = value;
	    this.chargeNowSet = true;
	}
	
	public void setSendPoi(String value) {
	    this.sendPoi = value;
	    this.sendPoiSet = true;
	}
	
	public void setRangeMap(String value) {
	    this.rangeMap = value;
	    this.rangeMapSet = true;
	}
	
	public void setLastDestinations(String value) {
	    this.lastDestinations = value;
	    this.lastDestinationsSet = true;
	}
	
	public void setIntermodalRouting(String value) {
	    this.intermodalRouting = value;
	    this.intermodalRoutingSet = true;
	}
	
	public void setClimateFunction(String value) {
	    this.climateFunction = value;
	    this.climateFunctionSet = true;
	}
	
	public void setOnlineSearchMode(String value) {
	    this.onlineSearchMode = value;
	    this.onlineSearchModeSet = true;
	}
	
	public void setSelected(boolean value) {
	    this.selected = value;
	    this.selectedSet = true;
	}
	
	/**
	 * The value is a long, read at cursor index 31 and written with writeLong in writeToParcel.
	 */
	public void setChangedRestVehicle(long value) {
	    this.changedRestVehicle = value;
	    this.changedRestVehicleSet = true;
	}
	
	public void setDealerPoiId(long value) {
	    this.dealerPoiId = value;
	    this.dealerPoiIdSet = true;
	}
	
	/**
	 * A new record has all flags false, so c() yields an empty builder until a setter runs.
	 */
	public VehicleRecord() {
		super(DatabaseContract.VehicleTable.TABLE);
	}
	
	/* package */ VehicleRecord(Parcel in) {
		super(DatabaseContract.VehicleTable.TABLE);
		// Reads values in the exact sequence writeToParcel used. The first long is the a() value
		// written first and goes back through a(long). Any mismatch in order or type shifts every
		// later field.
		a(in.readLong());
		this.vin = in.readString();
		this.model = in.readString();
		this.bodyType = in.readString();
		this.driveTrain = in.readString();
		this.color = in.readString();
		this.colorCode = in.readString();
		this.brand = in.readString();
		this.licensePlate = in.readString();
		this.yearOfConstruction = in.readLong();
		// Ints are turned back into booleans: the writer sends 1 or 0, and any positive value
		// reads as true.
		this.statisticsCommunityEnabled = in.readInt() > 0 ? true : false;
		this.statisticsAvailable = in.readInt() > 0 ? true : false;
		this.dcPossible = in.readInt() > 0 ? true : false;
		this.hub = in.readString();
		this.hasAlarmSystem = in.readInt() > 0 ? true : false;
		this.vehicleFinder = in.readString();
		this.hornBlow = in.readString();
		this.lightFlash = in.readString();
		this.doorLock = in.readString();
		this.doorUnlock = in.readString();
		this.climateControl = in.readString();
		this.climateNow = in.readString();
		this.chargingControl = in.readString();
		this.chargeNow = in.readString();
		this.sendPoi = in.readString();
		this.rangeMap = in.readString();
		this.lastDestinations = in.readString();
		this.intermodalRouting = in.readString();
		this.climateFunction = in.readString();
		this.onlineSearchMode = in.readString();
		this.selected = in.readInt() > 0 ? true : false;
		this.changedRestVehicle = in.readLong();
		this.dealerPoiId = in.readLong();

		// readBooleanArray requires this length to equal the written length, and writeToParcel
		// emits 32 flags, so both numbers must change together.
		boolean[] flags = new boolean[32];
		in.readBooleanArray(flags);
		// Each index maps to the same flag position used by writeToParcel, from vinSet at 0 to
		// dealerPoiIdSet at 31, so pending changes survive being passed through a Parcel.
		this.vinSet = flags[0];
		this.modelSet = flags[1];
		this.bodyTypeSet = flags[2];
		this.driveTrainSet = flags[3];
		this.colorSet = flags[4];
		this.colorCodeSet = flags[5];
		this.brandSet = flags[6];
		this.licensePlateSet = flags[7];
		this.yearOfConstructionSet = flags[8];
		this.statisticsCommunityEnabledSet = flags[9];
		this.statisticsAvailableSet = flags[10];
		this.dcPossibleSet = flags[11];
		this.hubSet = flags[12];
		this.hasAlarmSystemSet = flags[13];
		this.vehicleFinderSet = flags[14];
		this.hornBlowSet = flags[15];
		this.lightFlashSet = flags[16];
		this.doorLockSet = flags[17];
		this.doorUnlockSet = flags[18];
		this.climateControlSet = flags[19];
		this.climateNowSet = flags[20];
		this.chargingControlSet = flags[21];
		this.chargeNowSet = flags[22];
		this.sendPoiSet = flags[23];
		this.rangeMapSet = flags[24];
		this.lastDestinationsSet = flags[25];
		this.intermodalRoutingSet = flags[26];
		this.climateFunctionSet = flags[27];
		this.onlineSearchModeSet = flags[28];
		this.selectedSet = flags[29];
		this.changedRestVehicleSet = flags[30];
		this.dealerPoiIdSet = flags[31];
	}
	
	/**
	 * Returns 0 because the written data holds only strings, ints and longs and no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Emits the a() value, then the 32 value fields in declaration order, then the flag array. The
	 * Parcel constructor reads back exactly this sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(a());
		dest.writeString(this.vin);
		dest.writeString(this.model);
		dest.writeString(this.bodyType);
		dest.writeString(this.driveTrain);
		dest.writeString(this.color);
		dest.writeString(this.colorCode);
		dest.writeString(this.brand);
		dest.writeString(this.licensePlate);
		dest.writeLong(this.yearOfConstruction);
		// Booleans are encoded as 1 or 0 for the reader's > 0 test.
		dest.writeInt(this.statisticsCommunityEnabled ? 1 : 0);
		dest.writeInt(this.statisticsAvailable ? 1 : 0);
		dest.writeInt(this.dcPossible ? 1 : 0);
		dest.writeString(this.hub);
		dest.writeInt(this.hasAlarmSystem ? 1 : 0);
		dest.writeString(this.vehicleFinder);
		dest.writeString(this.hornBlow);
		dest.writeString(this.lightFlash);
		dest.writeString(this.doorLock);
		dest.writeString(this.doorUnlock);
		dest.writeString(this.climateControl);
		dest.writeString(this.climateNow);
		dest.writeString(this.chargingControl);
		dest.writeString(this.chargeNow);
		dest.writeString(this.sendPoi);
		dest.writeString(this.rangeMap);
		dest.writeString(this.lastDestinations);
		dest.writeString(this.intermodalRouting);
		dest.writeString(this.climateFunction);
		dest.writeString(this.onlineSearchMode);
		dest.writeInt(this.selected ? 1 : 0);
		dest.writeLong(this.changedRestVehicle);
		dest.writeLong(this.dealerPoiId);
		// This array's order defines the indexes the Parcel constructor reads: vinSet is 0,
		// licensePlateSet is 7, changedRestVehicleSet is 30 and dealerPoiIdSet is 31.
		dest.writeBooleanArray(new boolean[] {
			this.vinSet, this.modelSet, this.bodyTypeSet, this.driveTrainSet, this.colorSet, this.colorCodeSet, this.brandSet, this.licensePlateSet, this.yearOfConstructionSet, this.statisticsCommunityEnabledSet,
			this.statisticsAvailableSet, this.dcPossibleSet, this.hubSet, this.hasAlarmSystemSet, this.vehicleFinderSet, this.hornBlowSet, this.lightFlashSet, this.doorLockSet, this.doorUnlockSet, this.climateControlSet,
			this.climateNowSet, this.chargingControlSet, this.chargeNowSet, this.sendPoiSet, this.rangeMapSet, this.lastDestinationsSet, this.intermodalRoutingSet, this.climateFunctionSet, this.onlineSearchModeSet, this.selectedSet,
			this.changedRestVehicleSet, this.dealerPoiIdSet		});
	}
	
	/**
	 * Builds a DatabaseContract.VehicleTable builder with only the flagged fields. After
	 * fromCursor and then setLicensePlate("AB 123") and setDealerPoiId(7), the builder gets just
	 * licensePlate and dealerPoiId, and the other 30 fields are not set.
	 */
	@Override
	protected a c() {
		DatabaseContract.VehicleTable.VehicleBuilder b = DatabaseContract.VehicleTable.builder();

		if(this.vinSet) {
		  b.setVin(this.vin);
		}
		if(this.modelSet) {
		  b.setModel(this.model);
		}
		if(this.bodyTypeSet) {
		  b.setBodyType(this.bodyType);
		}
		if(this.driveTrainSet) {
		  b.setDriveTrain(this.driveTrain);
		}
		if(this.colorSet) {
		  b.setColor(this.color);
		}
		if(this.colorCodeSet) {
		  b.setColorCode(this.colorCode);
		}
		if(this.brandSet) {
		  b.setBrand(this.brand);
		}
		if(this.licensePlateSet) {
		  b.setLicensePlate(this.licensePlate);
		}
		if(this.yearOfConstructionSet) {
		  b.setYearOfConstruction(this.yearOfConstruction);
		}
		if(this.statisticsCommunityEnabledSet) {
		  b.setStatisticsCommunityEnabled(this.statisticsCommunityEnabled);
		}
		if(this.statisticsAvailableSet) {
		  b.setStatisticsAvailable(this.statisticsAvailable);
		}
		if(this.dcPossibleSet) {
		  b.setDcPossible(this.dcPossible);
		}
		if(this.hubSet) {
		  b.setHub(this.hub);
		}
		if(this.hasAlarmSystemSet) {
		  b.setHasAlarmSystem(this.hasAlarmSystem);
		}
		if(this.vehicleFinderSet) {
		  b.setVehicleFinder(this.vehicleFinder);
		}
		if(this.hornBlowSet) {
		  b.setHornBlow(this.hornBlow);
		}
		if(this.lightFlashSet) {
		  b.setLightFlash(this.lightFlash);
		}
		if(this.doorLockSet) {
		  b.setDoorLock(this.doorLock);
		}
		if(this.doorUnlockSet) {
		  b.setDoorUnlock(this.doorUnlock);
		}
		if(this.climateControlSet) {
		  b.setClimateControl(this.climateControl);
		}
		if(this.climateNowSet) {
		  b.setClimateNow(this.climateNow);
		}
		if(this.chargingControlSet) {
		  b.setChargingControl(this.chargingControl);
		}
		if(this.chargeNowSet) {
		  b.setChargeNow(this.chargeNow);
		}
		if(this.sendPoiSet) {
		  b.setSendPoi(this.sendPoi);
		}
		if(this.rangeMapSet) {
		  b.setRangeMap(this.rangeMap);
		}
		if(this.lastDestinationsSet) {
		  b.setLastDestinations(this.lastDestinations);
		}
		if(this.intermodalRoutingSet) {
		  b.setIntermodalRouting(this.intermodalRouting);
		}
		if(this.climateFunctionSet) {
		  b.setClimateFunction(this.climateFunction);
		}
		if(this.onlineSearchModeSet) {
		  b.setOnlineSearchMode(this.onlineSearchMode);
		}
		if(this.selectedSet) {
		  b.setSelected(this.selected);
		}
		if(this.changedRestVehicleSet) {
		  b.setChangedRestVehicle(this.changedRestVehicle);
		}
		if(this.dealerPoiIdSet) {
		  b.setDealerPoiId(this.dealerPoiId);
		}
		return b;
	}

	/**
	 * Assigns setAll to all 32 flags. Calling it with true makes c() carry every field, and
	 * calling it with false makes c() carry none until setters mark fields again.
	 */
	@Override
	public void a(boolean setAll) {
		this.vinSet = setAll;
		this.modelSet = setAll;
		this.bodyTypeSet = setAll;
		this.driveTrainSet = setAll;
		this.colorSet = setAll;
		this.colorCodeSet = setAll;
		this.brandSet = setAll;
		this.licensePlateSet = setAll;
		this.yearOfConstructionSet = setAll;
		this.statisticsCommunityEnabledSet = setAll;
		this.statisticsAvailableSet = setAll;
		this.dcPossibleSet = setAll;
		this.hubSet = setAll;
		this.hasAlarmSystemSet = setAll;
		this.vehicleFinderSet = setAll;
		this.hornBlowSet = setAll;
		this.lightFlashSet = setAll;
		this.doorLockSet = setAll;
		this.doorUnlockSet = setAll;
		this.climateControlSet = setAll;
		this.climateNowSet = setAll;
		this.chargingControlSet = setAll;
		this.chargeNowSet = setAll;
		this.sendPoiSet = setAll;
		this.rangeMapSet = setAll;
		this.lastDestinationsSet = setAll;
		this.intermodalRoutingSet = setAll;
		this.climateFunctionSet = setAll;
		this.onlineSearchModeSet = setAll;
		this.selectedSet = setAll;
		this.changedRestVehicleSet = setAll;
		this.dealerPoiIdSet = setAll;
	}

    /**
     * Reads columns 0 through 32 by position, so the cursor's column order must match columnNames.
     * Every setter call marks its flag, which leaves all 32 flags true when this returns.
     */
    @Override
    protected void a(Cursor cursor) {
        // Column 0 ("_id" in columnNames) is passed to a(long) rather than a setter, so it has no
        // flag.
        a(cursor.getLong(0));
		this.setVin(cursor.getString(1));
		this.setModel(cursor.getString(2));
		this.setBodyType(cursor.getString(3));
		this.setDriveTrain(cursor.getString(4));
		this.setColor(cursor.getString(5));
		this.setColorCode(cursor.getString(6));
		this.setBrand(cursor.getString(7));
		this.setLicensePlate(cursor.getString(8));
		this.setYearOfConstruction(cursor.getLong(9));
		// Stored integers become booleans via > 0: 1 gives true and 0 gives false.
		this.setStatisticsCommunityEnabled(cursor.getInt(10) > 0);
		this.setStatisticsAvailable(cursor.getInt(11) > 0);
		this.setDcPossible(cursor.getInt(12) > 0);
		this.setHub(cursor.getString(13));
		this.setHasAlarmSystem(cursor.getInt(14) > 0);
		this.setVehicleFinder(cursor.getString(15));
		this.setHornBlow(cursor.getString(16));
		this.setLightFlash(cursor.getString(17));
		this.setDoorLock(cursor.getString(18));
		this.setDoorUnlock(cursor.getString(19));
		this.setClimateControl(cursor.getString(20));
		this.setClimateNow(cursor.getString(21));
		this.setChargingControl(cursor.getString(22));
		this.setChargeNow(cursor.getString(23));
		this.setSendPoi(cursor.getString(24));
		this.setRangeMap(cursor.getString(25));
		this.setLastDestinations(cursor.getString(26));
		this.setIntermodalRouting(cursor.getString(27));
		this.setClimateFunction(cursor.getString(28));
		this.setOnlineSearchMode(cursor.getString(29));
		this.setSelected(cursor.getInt(30) > 0);
		this.setChangedRestVehicle(cursor.getLong(31));
		// Index 32 is the last column and is read as a long to match the dealerPoiId field.
		this.setDealerPoiId(cursor.getLong(32));
    }
    
    /**
     * Creates a record from the cursor's current row, then clears all flags. The order is
     * required, because a(cursor) sets every flag through the setters. Clearing afterwards means a
     * later setVin("X") alone yields a builder holding only vin, where the reverse order would
     * send all 32 fields.
     */
    public static VehicleRecord fromCursor(Cursor cursor) {
        VehicleRecord result = new VehicleRecord();
        result.a(cursor);
        result.a(false);
        return result;
    }
}
