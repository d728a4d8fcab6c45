/*
 * Parses the accessory services configuration XML resource, whose path the manifest gives under
 * the AccessoryServicesLocation meta-data key, into a map from service implementation class name
 * to SAServiceDescription. One lazily created instance reads that location in its constructor. The
 * lookup methods call loadServicesFromXml when nothing is cached yet, and later calls reuse the
 * filled map. Parsing walks pull-parser events and gathers profile attributes, transport bits and
 * channel descriptions in local variables. At each serviceProfile end tag these become one
 * description, built through SAServiceDescriptionAccessor. A missing required attribute or a
 * parser failure surfaces as a RuntimeException.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SAConfigUtil {
    /**
     * Integer codes, one for each kind of configuration problem; validateNonEmpty is passed the
     * code that matches the attribute it checks.
     */
    public static final int SA_ERROR_INVALID_APPLICATION_NAME = 1;
    public static final int SA_ERROR_INVALID_PROFILE_NAME = 2;
    public static final int SA_ERROR_INVALID_PROFILE_ID = 3;
    public static final int SA_ERROR_INVALID_PROFILE_ROLE = 4;
    public static final int SA_ERROR_INVALID_SERVICE_IMPL = 5;
    public static final int SA_ERROR_INVALID_PROFILE_VERSION = 6;
    public static final int SA_ERROR_INVALID_TRANSPORT_TYPE = 7;
    public static final int SA_ERROR_INVALID_CHANNEL_ID = 8;
    public static final int SA_ERROR_INVALID_CHANNEL_QOS_RATE = 9;
    public static final int SA_ERROR_INVALID_CHANNEL_QOS_PRIORITY = 10;
    public static final int SA_ERROR_INVALID_CHANNEL_QOS_TYPE = 11;
    public static final int SA_ERROR_NO_TRANSPORT = 12;
    public static final int SA_ERROR_NO_CHANNEL = 13;
    public static final int SA_ERROR_NO_SERVICE_PROFILE = 14;
    public static final int SA_ERROR_NO_CONFIG_META_DATA = 15;
    public static final int SA_ERROR_NO_CONFIG_FILE = 16;
    public static final int SA_ERROR_XML_PARSING = 3072;

    /**
     * The single shared instance, created by getDefultInstance.
     */
    private static SAConfigUtil instance = null;

    /**
     * Resource path taken from the manifest meta-data; it stays null when there is no meta-data or
     * the package lookup fails, and getListOfServiceEndPoints then returns an empty list.
     */
    private String servicesLocation;
    /**
     * Maps each serviceImpl class name to its description; it stays null until loadServicesFromXml
     * finishes a profile, and the lookup methods treat null as not loaded yet.
     */
    HashMap<String, SAServiceDescription> services;

    private final Context context;
    /**
     * Set from the name attribute of the application tag during parsing, and shared by every
     * profile completed after it.
     */
    private String localApplicationName = null;

    /**
     * Reads only the configuration location; the XML itself is parsed on the first lookup, and a
     * failed package lookup is only logged.
     */
    private SAConfigUtil(Context context) {
        this.context = context;
        Bundle metadata = null;
        try {
            ApplicationInfo ai = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            metadata = ai.metaData;
            if (null != metadata) {
                servicesLocation = metadata.getString("AccessoryServicesLocation");
            } else {
                Log.w("SAConfigUtil", "No meta data present in the manifest");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SAConfigUtil", e.getMessage(), e);
        }

    }

    /**
     * Takes the last path component without its extension, because getIdentifier needs a bare
     * resource name; for example res/xml/services.xml with '/' and '.' gives services.
     */
    static class ResourceNameExtractor {
        private String path;
        private char pathSeparator;
        private char extensionSeparator;

        public ResourceNameExtractor(String path, char pathSeparator, char extensionSeparator) {
            this.path = path;
            this.pathSeparator = pathSeparator;
            this.extensionSeparator = extensionSeparator;
        }

        public String getResourceName() {

            // The path must contain the extension separator; without it lastDot is -1 and
            // substring throws.
            int lastDot = path.lastIndexOf(extensionSeparator);
            int lastSlash = path.lastIndexOf(pathSeparator);
            String resourceName = path.substring(lastSlash + 1, lastDot);
            return resourceName;
        }
    }

    /**
     * Fills services and localApplicationName in one pass over the parser's events, and returns
     * true or throws. Profile fields live in locals that are reset at each serviceProfile end tag,
     * so a file may declare several profiles. Each profile collects the transport and
     * serviceChannel tags that come before its end tag.
     */
    private boolean loadServicesFromXml() {
        XmlResourceParser parser = null;

        String profileVersion = null;
        String profileId = null;

        // 0 = provider, 1 = consumer
        int accessoryRole = 0;
        // Placeholder values; each serviceChannel tag assigns all three before it builds its
        // channel.
        int qosDataRate = -1;
        int qosPriority = -1;
        int qosType = -1;
        // Transport bit mask: WIFI = 1, BT = 2, BLE = 4, USB = 8, ALL = 0xff
        int supportedPolicy = 0;
        // Channels of the profile being read; the list is cleared after each profile is stored.
        List<SAServiceChannelDescription> channelDescription = new ArrayList<SAServiceChannelDescription>();
        String implementationClassName = null;

        try {
            ResourceNameExtractor resourceNameExtractor = new ResourceNameExtractor(servicesLocation, '/',
                    '.');
            // getIdentifier returns 0 when no xml resource has that name, and getXml then throws
            // Resources.NotFoundException, which is rethrown here with a clearer message.
            int resourceId = context.getResources().getIdentifier(resourceNameExtractor.getResourceName(), "xml",
                    context.getPackageName());
            parser = context.getResources().getXml(resourceId);

        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Accessory services configuration file not found at /res/xml.");
        }

        int eventType = XmlPullParser.START_DOCUMENT;
        if (parser != null) {
            try {
                eventType = parser.getEventType();
            } catch (XmlPullParserException e) {
                throw new RuntimeException("Wrong Schema of xml file. Please check");
            }
        }
        // Each pass handles the current event first and only then advances with next(), so the
        // event reported by getEventType is also processed.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                Log.v("SAConfigUtil", "Start document");
            } else if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                Log.v("SAConfigUtil", "Start TAG " + tagName);
                if (tagName.equals("application")) {
                    localApplicationName = parser.getAttributeValue(null, "name");
                    // Profiles completed before this tag carry whatever value localApplicationName
                    // already held, which is null unless it was set earlier.
                    validateNonEmpty("application", localApplicationName, SA_ERROR_INVALID_APPLICATION_NAME);
                    Log.v("SAConfigUtil", "Application Name: ALE_NAME: " + localApplicationName);
                } else if (tagName.equals("serviceProfile")) {
                    implementationClassName = parser.getAttributeValue(null, "serviceImpl");
                    validateNonEmpty("serviceImpl", implementationClassName, SA_ERROR_INVALID_SERVICE_IMPL);

                    validateNonEmpty("name", parser.getAttributeValue(null, "name"), SA_ERROR_INVALID_PROFILE_NAME);
                    String strRole = parser.getAttributeValue(null, "role");

                    // The role is matched case-sensitively: only consumer gives 1 and provider
                    // gives 0, and any other text aborts parsing.
                    if (strRole.equals("consumer")) {
                        accessoryRole = 1;
                    } else if (strRole.equals("provider")) {
                        accessoryRole = 0;
                    } else {
                        throw new RuntimeException("Xml attribute is invalid. " + strRole);
                    }
                    profileId = parser.getAttributeValue(null, "id");
                    validateNonEmpty("id", profileId, SA_ERROR_INVALID_PROFILE_ID);
                    Log.v("SAConfigUtil", "profileId:" + parser.getAttributeValue(null, "id"));
                    profileVersion = parser.getAttributeValue(null, "version");
                    validateNonEmpty("version", profileVersion, SA_ERROR_INVALID_PROFILE_VERSION);
                    Log.v("SAConfigUtil", "profileVersion:" + parser.getAttributeValue(null, "version"));
                } else if (tagName.equals("transport")) {
                    String transportName = parser.getAttributeValue(null, "type");
                    validateNonEmpty("Transport", transportName, SA_ERROR_INVALID_TRANSPORT_TYPE);
                    // Transport tags OR bits into one mask, so TRANSPORT_BT followed by
                    // TRANSPORT_BLE gives 2 | 4 = 6. TRANSPORT_ALL sets 0xff, and an unrecognised
                    // type leaves the mask unchanged.
                    if (transportName.equalsIgnoreCase("TRANSPORT_BLE"))
                        supportedPolicy |= 4;
                    else if (transportName.equalsIgnoreCase("TRANSPORT_BT"))
                        supportedPolicy |= 2;
                    else if (transportName.equalsIgnoreCase("TRANSPORT_USB"))
                        supportedPolicy |= 8;
                    else if (transportName.equalsIgnoreCase("TRANSPORT_WIFI"))
                        supportedPolicy |= 1;
                    else if (transportName.equalsIgnoreCase("TRANSPORT_ALL"))
                        supportedPolicy |= 0xff;

                    Log.i("SAConfigUtil", "type:" + parser.getAttributeValue(null, "type"));
                    Log.i("SAConfigUtil", "type value:" + supportedPolicy);

                } else if (tagName.equals("serviceChannel")) {
                    String channelId = parser.getAttributeValue(null, "id");
                    validateNonEmpty("serviceChannel/id", channelId, SA_ERROR_INVALID_CHANNEL_ID);


                    String strQoSDataRate = parser.getAttributeValue(null, "qosDataRate");
                    validateNonEmpty("serviceChannel/qoSDataRate", strQoSDataRate, SA_ERROR_INVALID_CHANNEL_QOS_RATE);
                    Log.i("SAConfigUtil", "QoSDataRate:" + parser.getAttributeValue(null, "qoSDataRate"));
                    String strQoSPriority = parser.getAttributeValue(null, "qosPriority");
                    validateNonEmpty("serviceChannel/qoSPriority", strQoSPriority, SA_ERROR_INVALID_CHANNEL_QOS_PRIORITY);
                    Log.i("SAConfigUtil", "QoSPriority:" + parser.getAttributeValue(null, "qoSPriority"));
                    String strQoSType = parser.getAttributeValue(null, "qosType");
                    validateNonEmpty("serviceChannel/qoSType", strQoSType, SA_ERROR_INVALID_CHANNEL_QOS_TYPE);
                    Log.i("SAConfigUtil", "QoSType:" + parser.getAttributeValue(null, "qoSType"));
                    // Case is ignored; High gives 1, while Low and any unrecognised text give 0.
                    qosDataRate = (strQoSDataRate.equalsIgnoreCase("Low"))
                            ? 0
                            : (strQoSDataRate.equalsIgnoreCase("High")
                                    ? 1
                                    : 0);

                    // Low gives 0, Medium 1 and High 2; anything else falls back to 0.
                    qosPriority = (strQoSPriority.equalsIgnoreCase("Low"))
                            ? 0
                            : (strQoSPriority.equalsIgnoreCase("Medium")
                                    ? 1
                                    : (strQoSPriority.equalsIgnoreCase("High")
                                            ? 2
                                            : 0));

                    // RestrictedDatagramInOrder gives 2, RestrictedDatagramUnOrder 3,
                    // UnrestrictedDatagramInOrder 0 and UnrestrictedDatagramUnOrder 1, with
                    // unknown text falling back to 0. Because case is ignored,
                    // restricteddatagramunorder also gives 3.
                    qosType = (strQoSType.equalsIgnoreCase("RestrictedDatagramInOrder")
                            ? 2
                            : (strQoSType.equalsIgnoreCase("RestrictedDatagramUnOrder")
                                    ? 3
                                    : (strQoSType.equalsIgnoreCase("UnrestrictedDatagramInOrder")
                                            ? 0
                                            : (strQoSType.equalsIgnoreCase("UnrestrictedDatagramUnOrder")
                                                    ? 1
                                                    : 0))));

                    // Integer.parseInt throws NumberFormatException for a non-numeric id, and that
                    // exception is not wrapped, since only the next() call below sits inside a
                    // try.
                    channelDescription.add(new SAServiceChannelDescription(Integer.parseInt(channelId), qosPriority,
                            qosDataRate, qosType));

                }

            } else if (eventType == XmlPullParser.END_TAG) {
                String endTagName = parser.getName();
                Log.i("SAConfigUtil", "End TAG " + endTagName);

                // A profile is stored only at its end tag, so its transport and channel tags count
                // only if they appear before it.
                if (endTagName.equals("serviceProfile")) {
                    // A fresh copy is handed over because channelDescription is cleared below for
                    // the next profile.
                    List<SAServiceChannelDescription> chnDesc = new ArrayList<SAServiceChannelDescription>();
                    chnDesc.addAll(channelDescription);
                    SAServiceDescription.SARole role = (accessoryRole == 0)
                            ? SAServiceDescription.SARole.PROVIDER
                            : SAServiceDescription.SARole.CONSUMER;


                    Log.d("SAConfigUtil", "application name is known " + localApplicationName
                            + " Please pass it to framework");

                    SAServiceDescription desc = SAServiceDescriptionAccessor.getDefault().makeServiceDescription(
                            localApplicationName, profileVersion, chnDesc, role, supportedPolicy, profileId);
                    if (null == services) {
                        services = new HashMap<String, SAServiceDescription>();
                    }

                    // Keyed by serviceImpl, so when two profiles name the same class only the
                    // later one is kept.
                    services.put(implementationClassName, desc);
                    Log.i("SAConfigUtil", "$$$" + desc.toString());

                    // Resets per-profile state. implementationClassName is overwritten by the next
                    // serviceProfile tag, and localApplicationName carries over to later profiles.
                    profileId = null;
                    profileVersion = null;
                    accessoryRole = 0;
                    supportedPolicy = 0;
                    channelDescription.clear();


                }
            } else if (eventType == XmlPullParser.TEXT) {
                Log.i("SAConfigUtil", "Text " + parser.getText());
            }
            // IOException and other failures from next() become the same RuntimeException as XML
            // errors.
            try {
                if (null != parser) {
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                throw new RuntimeException("Unable to parse the accessory services configuration file");
            } catch (Exception e) {
                throw new RuntimeException("Unable to parse the accessory services configuration file");
            }
        }
        Log.i("SAConfigUtil", "End document");
        // A file with no completed serviceProfile counts as a parse failure.
        if (services == null) {
            throw new RuntimeException("Unable to parse the accessory services configuration file");
        }
        return true;

    }

    /**
     * Creates the instance on first call and keeps the first Context it receives; later arguments
     * are ignored.
     */
    public static SAConfigUtil getDefultInstance(Context context) {
        if (instance == null) {
            instance = new SAConfigUtil(context);
        }
        return instance;

    }

    /**
     * Loads on first use, then looks up by implementation class name; an unknown name is logged
     * and gives null.
     */
    SAServiceDescription getServiceDescription(String fqn) {
        if (services == null) {
            loadServicesFromXml();
        }
        SAServiceDescription sd = null;
        if (services.get(fqn) != null) {
            sd = services.get(fqn);
        } else {
            Log.e("SAConfigUtil", "fetchServicesDescription: Class not found in registered list" + fqn);
        }
        return sd;

    }

    private void validateNonEmpty(String attrName, String attrValue, int error) {
        if (TextUtils.isEmpty(attrValue)) {
            throw new RuntimeException("Unable to parse the accessory services configuration file :" + attrName);
        }

    }

    /**
     * With no configured location it returns the immutable empty list without parsing. Otherwise
     * it returns a new list of every serviceImpl key, in the map's unspecified iteration order.
     */
    public List<String> getListOfServiceEndPoints() {
        List<String> endPoints;
        if (null == servicesLocation) {
            Log.w("SAConfigUtil", "Application has no metadata.Returning empty list");
            endPoints = Collections.emptyList();
        } else {
            if (services == null) {
                loadServicesFromXml();
            }
            endPoints = new ArrayList<String>(services.keySet());
            Iterator<String> it = endPoints.iterator();
            for (; it.hasNext();) {
                Log.i("SAConfigUtil", "KEYS found are" + it.next());
            }
        }
        return endPoints;
    }

    /**
     * Parses again on each call while the name is still null, for example when the file has no
     * application tag; each reload puts every profile into services again, replacing the earlier
     * descriptions.
     */
    public String getLocalApplicationName() {
        if (null == localApplicationName) {
            loadServicesFromXml();
        }

        return localApplicationName;
    }

    /**
     * Returns the implementation class registered for the given profile id and role, or null if none matches.
     */
    public String getImplClassName(String profileId, SAServiceDescription.SARole role) {
        // Loads only when services is null, independent of whether the application name is set.
        if (services == null) {
            loadServicesFromXml();
        }
        String reqdImplClassName = null;

        Set<Map.Entry<String, SAServiceDescription>> implClassList = services.entrySet();

        // A linear scan returns the first entry whose profile id and role both match; when several
        // match, HashMap iteration order decides which one. equals is called on the stored id, so
        // a null profileId argument simply fails to match.
        for (Map.Entry<String, SAServiceDescription> e : implClassList) {
            reqdImplClassName = e.getKey();
            SAServiceDescription sd = e.getValue();
            if (SAServiceDescriptionAccessor.getDefault().getServiceProfileId(sd).equals(profileId)
                    && SAServiceDescriptionAccessor.getDefault().getRole(sd) == role) {
                return reqdImplClassName;
            }
        }

        return null;
    }
}
