/*
 * Converts points of interest between the remote Poi model and the local PoiRecord and
 * AllPoiRecord rows, and finds or creates the local row for a dealer. Dealer rows carry
 * TypePoi.DEALER in localSearchId and are matched by that value plus name and city. A new or
 * stored dealer row whose latitude is zero goes to geocodePoiRecord, which builds an address
 * string and hands the record to a GeoCoder through a PoiGeoCoderListener. Phone numbers live in
 * separate PoiPhoneNumberRecord rows keyed by the poi id.
 */
package de.torvatec.android.communicate.common;

import android.content.Context;

import com.velmeto.api.services.GeoCoder;
import com.robotoworks.mechanoid.db.j;

import de.torvatec.android.communicate.data.DealerData;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.CommunicateContract;
import de.torvatec.android.communicate.sqlite.PoiPhoneNumberRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.ArrayList;
import java.util.List;

public class PoiHelper {

    /**
     * Negative markers for where a local poi came from; getValue returns the stored int, and
     * DEALER (-3) is the one this class writes into localSearchId and queries by.
     */
    public enum TypePoi {
        UNLINKED_FROM_SEARCH(-1), LAST_DESTINATION(-2), DEALER(-3), PRE_SEARCH(-4), CONTACT(-5);

        private final int id;

        TypePoi(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }

    };

    /**
     * Builds a Poi of type UNDEFINED from a stored row and marks it usable as a destination; house
     * number and country are not copied. Phone numbers come from the PoiPhoneNumbers rows whose
     * poiId equals the row's id.
     */
    public static Poi toPoi(PoiRecord poiRecord) {
        Poi poi = new Poi(Poi.PoiType.UNDEFINED);
        poi.setName(poiRecord.getName());
        poi.setStreet(poiRecord.getStreet());
        poi.setCity(poiRecord.getCity());
        poi.setPostalCode(poiRecord.getPostalCode());
        poi.setWeb(poiRecord.getWeb());
        poi.setLatitude(poiRecord.getLatitude());
        poi.setLongitude(poiRecord.getLongitude());
        poi.setUseAsDestination(true);

        List<PoiPhoneNumberRecord> poiRecords = j.c()
                .a("poiId", " = ", poiRecord.getId())
                .a(CommunicateContract.PoiPhoneNumbers.CONTENT_URI);
        // The first phone row, in the order returned, also becomes the single main phone; with no
        // rows the phone stays unset and the list set below is empty.
        if (poiRecords.size() > 0) {
            poi.setPhone(poiRecords.get(0).getNumber());
        }
        List<Poi.PhoneNumber> phoneNumbers = new ArrayList<Poi.PhoneNumber>();
        for (PoiPhoneNumberRecord poiPhoneNumberRecord : poiRecords) {
            phoneNumbers.add(new Poi.PhoneNumber(poiPhoneNumberRecord.getNumber(), poiPhoneNumberRecord
                    .getLabel()));
        }
        poi.setPhoneNumbers(phoneNumbers);

        return poi;
    }

    /**
     * Lighter conversion from the combined row: it keeps the stored poi type but copies no web
     * address or phone numbers. Enum valueOf throws if the stored type string is null or names no
     * PoiType constant.
     */
    public static Poi toPoiFromAll(AllPoiRecord allPoiRecord) {
        Poi poi = new Poi(Poi.PoiType.valueOf(allPoiRecord.getPoiType()));
        poi.setName(allPoiRecord.getName());
        poi.setStreet(allPoiRecord.getStreet());
        poi.setCity(allPoiRecord.getCity());
        poi.setPostalCode(allPoiRecord.getPostalCode());
        poi.setLatitude(allPoiRecord.getLatitude());
        poi.setLongitude(allPoiRecord.getLongitude());
        poi.setUseAsDestination(true);

        return poi;
    }

    /**
     * Reverse of toPoi for the main fields: the row always gets type UNDEFINED whatever the Poi's
     * own type, and phone numbers are not written here.
     */
    public static PoiRecord toPoiRecord(Poi poi) {
        PoiRecord poiRecord = new PoiRecord();
        poiRecord.setName(poi.getName());
        poiRecord.setPoiType(Poi.PoiType.UNDEFINED.name());
        poiRecord.setStreet(poi.getStreet());
        poiRecord.setCity(poi.getCity());
        poiRecord.setPostalCode(poi.getPostalCode());
        poiRecord.setWeb(poi.getWeb());
        poiRecord.setLatitude(poi.getLatitude());
        poiRecord.setLongitude(poi.getLongitude());
        poiRecord.setUseAsDestination(true);
        // Reachability is optional; it is stored as its enum constant name and left unset when
        // absent.
        if (poi.getReachability() != null) {
            poiRecord.setReachability(poi.getReachability().name());
        }
        return poiRecord;
    }

    /**
     * Returns the local id of the dealer's poi row, creating the row first when none has
     * localSearchId -3 with the same name and city. geocodeRecord feeds the save calls and the
     * geocoder's update flag.
     */
    public static long findOrCreateDealerPoi(Context context, DealerData data,
            boolean geocodeRecord) {
        long localId;
        PoiRecord poiRecord = (PoiRecord) j.c()
                .a("localSearchId", " = ", TypePoi.DEALER.getValue())
                .a("name", " = ", data.getName()).a("city", " = ", data.getCity())
                .b(CommunicateContract.Pois.CONTENT_URI);
        if (poiRecord == null) {
            poiRecord = new PoiRecord();
            poiRecord.setName(data.getName());
            poiRecord.setStreet(data.getStreet());
            poiRecord.setHouseNumber(data.getHouseNumber());
            poiRecord.setPostalCode(data.getPostalCode());
            poiRecord.setCity(data.getCity());
            poiRecord.setCountry(data.getCountry());
            poiRecord.setLatitude(data.getLatitude());
            poiRecord.setLongitude(data.getLongitude());
            poiRecord.setPoiType(Poi.PoiType.PLACEHOLDER.name());
            poiRecord.setLocalSearchId(TypePoi.DEALER.getValue());
            // without coordinates the record is completed by the geocoder first
            poiRecord.save(geocodeRecord && poiRecord.getLatitude() != 0);
            if (0 == poiRecord.getLatitude()) {
                PoiHelper.geocodePoiRecord(context, poiRecord, geocodeRecord);
            }

            // Only a non-empty phone gets a row, with an empty label, linked through the id the
            // poi row holds after its save.
            if (data.getPhone() != null && !data.getPhone().equals("")) {
                PoiPhoneNumberRecord poiPhoneNumberRecord = new PoiPhoneNumberRecord();
                poiPhoneNumberRecord.setPoiId(poiRecord.getId());
                poiPhoneNumberRecord.setNumber(data.getPhone());
                poiPhoneNumberRecord.setLabel("");
                poiPhoneNumberRecord.save(geocodeRecord);
            }
            localId = poiRecord.getId();
        } else {
            // An existing row is returned as it is, but it is sent to the geocoder again while its
            // latitude is still zero.
            if (0 == poiRecord.getLatitude()) {
                PoiHelper.geocodePoiRecord(context, poiRecord, geocodeRecord);
            }
            localId = poiRecord.getId();
        }
        return localId;
    }

    /**
     * Same find-or-create flow for a vehicle's dealer info, but a new row gets no coordinates or
     * house number from it, so geocoding depends on the latitude the fresh record reports.
     */
    public static long findOrCreateDealerPoi(Context context, VehicleList.Vehicle.DealerInfo data,
            boolean geocodeRecord) {
        long localId;
        PoiRecord poiRecord = (PoiRecord) j.c()
                .a("localSearchId", " = ", TypePoi.DEALER.getValue())
                .a("name", " = ", data.getName())
                .a("city", " = ", data.getCity()).b(CommunicateContract.Pois.CONTENT_URI);
        if (poiRecord == null) {
            poiRecord = new PoiRecord();
            poiRecord.setName(data.getName());
            poiRecord.setStreet(data.getStreet());
            poiRecord.setPostalCode(data.getPostalCode());
            poiRecord.setCity(data.getCity());
            poiRecord.setCountry(data.getCountry());
            poiRecord.setPoiType(Poi.PoiType.PLACEHOLDER.name());
            poiRecord.setLocalSearchId(TypePoi.DEALER.getValue());
            // without coordinates the record is completed by the geocoder first
            poiRecord.save(geocodeRecord && poiRecord.getLatitude() != 0);
            if (0 == poiRecord.getLatitude()) {
                PoiHelper.geocodePoiRecord(context, poiRecord, geocodeRecord);
            }

            if (data.getPhone() != null && !data.getPhone().equals("")) {
                PoiPhoneNumberRecord poiPhoneNumberRecord = new PoiPhoneNumberRecord();
                poiPhoneNumberRecord.setPoiId(poiRecord.getId());
                poiPhoneNumberRecord.setNumber(data.getPhone());
                poiPhoneNumberRecord.setLabel("");
                poiPhoneNumberRecord.save(geocodeRecord);
            }
            localId = poiRecord.getId();
        } else {
            if (0 == poiRecord.getLatitude()) {
                PoiHelper.geocodePoiRecord(context, poiRecord, geocodeRecord);
            }
            localId = poiRecord.getId();
        }
        return localId;
    }

    /**
     * Registers a PoiGeoCoderListener holding the record and doUpdate, then requests one result
     * for an address built from street, house number, city and country.
     */
    public static void geocodePoiRecord(Context context, PoiRecord poiRecord, boolean doUpdate) {
        GeoCoder geoCoder = new GeoCoder(context);
        geoCoder.setOnGeoCoderListener(new PoiGeoCoderListener(context, poiRecord, doUpdate));
        String address = poiRecord.getStreet() + " " + poiRecord.getHouseNumber() + " " + poiRecord.getCity() + " "
                + poiRecord.getCountry();
        // drop missing parts and the double blanks they leave behind
        address = address.replaceAll("null", "");
        address = address.replaceAll("  ", " ");
        geoCoder.getFromLocationNameAsyn(address, 1);
        geoCoder.getFromLocationNameAsyn(address, 1);
    }

}
