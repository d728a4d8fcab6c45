package de.torvatec.mcv.gear.remoteservices;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Point of interest handed over by other apps with {@link RemoteServiceUtil#sendPoi}, transferred as JSON
 * (extra {@link RemoteServiceUtil#EXTRA_PAYLOAD}). The address is required; lat/lon are optional (the
 * address is geocoded when they are missing).
 */
public class Poi {

    private String name;
    private String email;
    /**
     * A JSON null replaces this initial list, which is why getPhoneNumbers() checks again.
     */
    private List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
    private String additionalInfo;
    private String website;
    private String organization;
    private String subject;
    private String address;
    /**
     * Boxed so that a missing coordinate is null rather than 0; the address is then geocoded.
     */
    private Double lat;
    private Double lon;

    public String toJson() {
        // Gson leaves out null fields by default, so unset optional values do not appear in the
        // JSON.
        return new Gson().toJson(this);
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * @return the phone numbers, never null
     */
    public List<PhoneNumber> getPhoneNumbers() {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<PhoneNumber>();
        }
        return phoneNumbers;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getWebsite() {
        return website;
    }

    public String getOrganization() {
        return organization;
    }

    public String getSubject() {
        return subject;
    }

    public String getAddress() {
        return address;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    /**
     * A phone number of the POI.
     */
    public static class PhoneNumber {

        private String number;

        public String getNumber() {
            return number;
        }
    }
}
