/*
 * Models the vehicles of an account: a VehicleList wraps a list of Vehicle objects, and each
 * Vehicle carries master data, a DealerInfo, one Activation value per remote service and three
 * client-side attachments, the latest VehicleStatus, range spider and charging profile. The copy
 * constructor copies the range spider deeply and shares every other reference, so changes to a
 * copy's status or charging profile show in the original too. All these types are Serializable, so
 * any object stored in these fields must be Serializable for a Vehicle to serialize.
 */
package de.torvatec.android.remote.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Server answer holding the vehicles of an account.
 */
public class VehicleList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getVehicles on a default-built object never returns null.
	 */
	private List<Vehicle> vehicles = new ArrayList<Vehicle>();

	public VehicleList() {
	}

	public VehicleList(List<Vehicle> vehicles) {
		// Keeps the caller's list itself, not a copy: later changes to that list show here, and
		// passing null makes getVehicles return null.
		this.vehicles = vehicles;
	}

	/**
	 * Returns the internal list, so adding or removing through it changes this object.
	 */
	public List<Vehicle> getVehicles() {
		return vehicles;
	}

	/**
	 * A vehicle of the account: its master data, its dealer and which services it offers. The app also hangs
	 * the latest status, range spider and charging profile on the selected vehicle.
	 */
	public static class Vehicle implements Serializable {

		private static final long serialVersionUID = 1L;

		private String vin;
		private String model;
		private String bodyType;
		private Brand brand;
		private Drivetrain driveTrain;
		private Hub hub;
		private String color;
		private String colorCode;
		private String brakedownNumber;
		private boolean statisticsCommunityEnabled;
		private String onlineSearchMode;
		private DealerInfo dealer;

		/**
		 * Each service flag is null until set, so callers handle null as well as the Activation
		 * constants.
		 */
		private Activation climateNow;
		private Activation hornBlow;
		private Activation lightFlash;
		private Activation doorLock;
		private Activation doorUnlock;
		private Activation sendPoi;
		private Activation vehicleFinder;
		private Activation rangeMap;
		private Activation chargingControl;
		private Activation supportLastDestinations;

		/**
		 * These three stay null until the client sets them, so getRangeSpider of a default-built
		 * Vehicle returns null.
		 */
		private VehicleStatus vehicleStatus;
		private RangeSpiderData.RangeSpider rangeSpider;
		private ChargingProfileData.ChargingProfile chargingProfile;

		public Vehicle() {
		}

		/**
		 * Copy: the range spider is copied deeply (an empty one when the vehicle has none), the status and
		 * the charging profile are shared.
		 */
		public Vehicle(Vehicle other) {
			vin = other.vin;
			model = other.model;
			bodyType = other.bodyType;
			brand = other.brand;
			driveTrain = other.driveTrain;
			hub = other.hub;
			color = other.color;
			colorCode = other.colorCode;
			brakedownNumber = other.brakedownNumber;
			statisticsCommunityEnabled = other.statisticsCommunityEnabled;
			onlineSearchMode = other.onlineSearchMode;
			// The dealer object is shared with the original, not copied.
			dealer = other.dealer;
			climateNow = other.climateNow;
			hornBlow = other.hornBlow;
			lightFlash = other.lightFlash;
			doorLock = other.doorLock;
			doorUnlock = other.doorUnlock;
			sendPoi = other.sendPoi;
			vehicleFinder = other.vehicleFinder;
			rangeMap = other.rangeMap;
			chargingControl = other.chargingControl;
			supportLastDestinations = other.supportLastDestinations;
			// Shared reference: a setter called on this status, such as setDoorLockState, also
			// changes what the original vehicle's status shows.
			vehicleStatus = other.vehicleStatus;
			// Copied through the RangeSpider copy constructor, which rebuilds the center and every
			// range map point, so editing the copy's polylines leaves the original untouched; a
			// null spider becomes an empty one with null center and no maps, so right after
			// copying this field is never null.
			rangeSpider = other.rangeSpider != null ? new RangeSpiderData.RangeSpider(other.rangeSpider)
					: new RangeSpiderData.RangeSpider();
			// Shared like the status; no copy is made.
			chargingProfile = other.chargingProfile;
		}

		public String getVin() {
			return vin;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getBodyType() {
			return bodyType;
		}

		public void setBodyType(String bodyType) {
			this.bodyType = bodyType;
		}

		public Brand getBrand() {
			return brand;
		}

		public void setBrand(Brand brand) {
			this.brand = brand;
		}

		public Drivetrain getDriveTrain() {
			return driveTrain;
		}

		public Hub getHub() {
			return hub;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public void setColorCode(String colorCode) {
			this.colorCode = colorCode;
		}

		public String getBrakedownNumber() {
			return brakedownNumber;
		}

		public boolean isStatisticsCommunityEnabled() {
			return statisticsCommunityEnabled;
		}

		/** The online search provider of the vehicle's market, null when it has none. */
		public String getOnlineSearchMode() {
			return onlineSearchMode;
		}

		public DealerInfo getDealer() {
			return dealer;
		}

		public Activation getClimateNow() {
			return climateNow;
		}

		public void setClimateNow(Activation climateNow) {
			this.climateNow = climateNow;
		}

		public Activation getHornBlow() {
			return hornBlow;
		}

		public void setHornBlow(Activation hornBlow) {
			this.hornBlow = hornBlow;
		}

		public Activation getLightFlash() {
			return lightFlash;
		}

		public Activation getDoorLock() {
			return doorLock;
		}

		public Activation getDoorUnlock() {
			return doorUnlock;
		}

		public Activation getSendPoi() {
			return sendPoi;
		}

		public void setSendPoi(Activation sendPoi) {
			this.sendPoi = sendPoi;
		}

		public Activation getVehicleFinder() {
			return vehicleFinder;
		}

		public Activation getRangeMap() {
			return rangeMap;
		}

		public Activation getChargingControl() {
			return chargingControl;
		}

		public Activation getSupportLastDestinations() {
			return supportLastDestinations;
		}

		public VehicleStatus getVehicleStatus() {
			return vehicleStatus;
		}

		public void setVehicleStatus(VehicleStatus vehicleStatus) {
			this.vehicleStatus = vehicleStatus;
		}

		public RangeSpiderData.RangeSpider getRangeSpider() {
			return rangeSpider;
		}

		/**
		 * Stores the reference as given, null included, replacing any copy made by the copy
		 * constructor.
		 */
		public void setRangeSpider(RangeSpiderData.RangeSpider rangeSpider) {
			this.rangeSpider = rangeSpider;
		}

		public ChargingProfileData.ChargingProfile getChargingProfile() {
			return chargingProfile;
		}

		public void setChargingProfile(ChargingProfileData.ChargingProfile chargingProfile) {
			this.chargingProfile = chargingProfile;
		}

		/**
		 * Whether and how a vehicle offers a service.
		 */
		public enum Activation {
			/**
			 * One enum serves every service field, so a field can hold constants of different
			 * meanings, for example SUPPORTED on one service and WEEKLY_PLANNER on another;
			 * callers compare against the specific constants.
			 */
			ACTIVATED, NOT_ACTIVATED, SUPPORTED, NOT_SUPPORTED, RANGE_POLYGON, WEEKLY_PLANNER
		}

		/** Brand of the vehicle. */
		public enum Brand {
			BMW_I
		}

		/** Drive train of the vehicle. */
		public enum Drivetrain {
			CONV, PHEV, BEV, BEV_REX
		}

		/** The backend region the vehicle belongs to. */
		public enum Hub {
			HUB_ECE, HUB_US, HUB_CN
		}

		/**
		 * The vehicle's dealer.
		 */
		public static class DealerInfo implements Serializable {

			/**
			 * Only getters are present, so these fields are filled through serialization or
			 * reflection, never by code in this class.
			 */
			private static final long serialVersionUID = 1L;

			private String name;
			private String street;
			private String postalCode;
			private String city;
			private String country;
			private String phone;

			public String getName() {
				return name;
			}

			public String getStreet() {
				return street;
			}

			public String getPostalCode() {
				return postalCode;
			}

			public String getCity() {
				return city;
			}

			public String getCountry() {
				return country;
			}

			public String getPhone() {
				return phone;
			}
		}
	}
}
