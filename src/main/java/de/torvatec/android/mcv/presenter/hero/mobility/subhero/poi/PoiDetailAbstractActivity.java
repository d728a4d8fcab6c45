/*
 * Shows the details of one place, either an in-memory Poi taken from the launch intent or a stored
 * AllPoiRecord, and lets the user rename it, change its type, mark it as a favourite, delete it or
 * send it to the selected vehicle. Every handler first checks poi and falls back to poiRecord, so
 * whichever is set decides the branch. Saving a Poi as a favourite or renaming it clears poi and
 * loads the matching record, which moves the screen into record mode. When a place lacks
 * coordinates or an address, an AddressLookupTask runs and onAddressEncoded fills in the missing
 * fields. After that it fetches the range spider and service status; vehicle status and the
 * manager callbacks then feed showGeoPosition, which updates reachability. Subclasses supply
 * prepareSendData, inflateActionMenu and reloadData.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.CameraUpdateFactory;
import com.velmeto.api.maps.SupportMapFragment;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.TileOverlayOptions;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.common.AddressFormatter;
import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.MenuRes;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.MobilityManager;
import de.torvatec.android.mcv.presenter.hero.mobility.geocoding.AddressLookupListener;
import de.torvatec.android.mcv.presenter.hero.mobility.geocoding.AddressLookupTask;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.McvMapActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.MapTileProvider;
import de.torvatec.android.mcv.presenter.login.fragment.LoadingSupportDialog;
import de.torvatec.android.mcv.presenter.login.fragment.PinCheckFragment;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.CbsFormatter;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderListener;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderService;
import de.torvatec.android.remote.communication.sendtocar.SendToCarListener;
import de.torvatec.android.remote.communication.sendtocar.SendToCarService;
import de.torvatec.android.remote.communication.servicestatus.VehicleServiceListener;
import de.torvatec.android.remote.communication.servicestatus.VehicleServiceStatusService;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusService;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.Poi.PoiType;
import de.torvatec.android.remote.model.dto.Poi.Reachability;
import de.torvatec.android.remote.model.dto.RangeSpiderData.RangeSpider;
import de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle.Activation;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the detail screen. The instance acts as the listener for clicks, address
 * lookup, range spider, send-to-car, vehicle status and service status events, and
 * registerListeners and unregisterListeners attach it to the services.
 */
public abstract class PoiDetailAbstractActivity extends McvBaseActivity implements View.OnClickListener,
        AddressLookupListener, RangeSpiderListener, SendToCarListener, VehicleStatusListener,
        VehicleServiceListener {
    /**
     * The eight type icons, collected by findPoiIcons so dimPoiIcons can reset all of them in one
     * loop before one is highlighted.
     */
    private ArrayList<ImageView> poiIcons;
    private ImageView friendIcon;
    private ImageView homeIcon;
    private ImageView workIcon;
    private ImageView restaurantIcon;
    private ImageView schoolIcon;
    private ImageView cultureIcon;

    private ImageView shoppingIcon;

    private ImageView undefinedIcon;

    /**
     * Set by startProgressAnimation and cleared by stopProgressAnimation; while it is true,
     * onCreateOptionsMenu leaves out the subclass action menu.
     */
    private boolean progressAnimating;
    /**
     * Electric range from the last vehicle status received, or 0 when that status was null;
     * protected so subclasses can read it.
     */
    protected int remainingRange;
    private VehicleServiceStatusService vehicleServiceStatusService;
    private VehicleStatusService vehicleStatusService;
    /**
     * Fetched once in onCreate from the map fragment and cleared in onDestroy; it can be null, so
     * every camera move first checks getMap() != null.
     */
    private VelmeTo map;
    private SupportMapFragment mapFragment;
    private MobilityManager mobilityManager;
    /**
     * Taken from CommunicationManager in onCreate and replaced in onSetSelectedVehicle;
     * reachability checks and getCurrentVehicle read it.
     */
    private Vehicle selectedVehicle;
    private TextView poiNameView;
    private TextView addressLine1;
    private TextView addressLine2;
    private TextView addressLine3;
    private TextView addressLine4;
    private TextView addressCountry;
    private TextView reachabilityView;
    private TextView availabilityView;
    /**
     * Created anew on each send-to-car click and dismissed by onSendToCarSuccessful or
     * onSendToCarFailed.
     */
    private LoadingSupportDialog loadingDialog;
    /**
     * Large icon that shows the current type; showPoiIcon, showRecordIcon and onPoiIconSelected
     * replace its image.
     */
    protected ImageView selectedPoiIcon;
    private Button sendToCarButton;
    private Button addFavoriteButton;
    private EditText nameEditText;
    /**
     * standardView and scrollView are swapped by ViewAnimations.switchView when editing starts or
     * ends; the argument order decides which one is shown.
     */
    private View standardView;
    private View scrollView;
    /**
     * Gates the options menu: no menu is inflated until this is true. It is set when the Poi is a
     * favourite, the record's favourite count is above zero, or the add-favourite button is
     * pressed, and only onCreate sets it back to false.
     */
    private boolean favorite;
    /**
     * True while the name edit view is shown; the menu then offers save, and the back key leaves
     * edit mode instead of leaving the screen.
     */
    private boolean editing;
    /**
     * In-memory place from the intent. When it is non-null, every handler uses it in preference to
     * poiRecord.
     */
    protected Poi poi;
    /**
     * Stored record, used only while poi is null; it is set after a Poi has been saved as a
     * record.
     */
    protected AllPoiRecord poiRecord;
    /**
     * Set by onFailure and read by the null-address branch of onAddressEncoded to choose between
     * the data-failure text and the address-unknown text; each new lookup clears it first.
     */
    private boolean addressLookupFailed = false;
    /**
     * Send-to-car permission of the selected vehicle. It stays null until onSetSelectedVehicle
     * runs, and until then setSendToCarButtonVisible always hides the button.
     */
    private Activation sendPoiActivation;
    /**
     * Coordinates passed in the launch intent, handed back unchanged by returnResult.
     */
    private LatLng intentLocation;
    /**
     * Limits each send attempt to one error dialog; it is cleared just before every sendPoi call.
     */
    private boolean sendErrorShown = false;

    /**
     * Looks the address views up again on each call and fills them with four lines from
     * PoiAddressFormatter, so it does not depend on field setup order.
     */
    private void showPoiAddress(Poi poi) {
        addressLine1 = (TextView) findViewById(ViewIds.poia_addr_line1);
        addressLine2 = (TextView) findViewById(ViewIds.poia_addr_line2);
        addressLine3 = (TextView) findViewById(ViewIds.poia_addr_line3);
        addressLine4 = (TextView) findViewById(ViewIds.poia_addr_line4);
        addressCountry = (TextView) findViewById(ViewIds.poia_addr_country);
        addressLine1.setText(PoiAddressFormatter.getAddressLine1(poi));
        addressLine2.setText(PoiAddressFormatter.getAddressLine2(poi));
        addressLine3.setText(PoiAddressFormatter.getAddressLine3(poi));
        addressLine4.setText(PoiAddressFormatter.getAddressLine4(poi));
        addressLine2.setVisibility(addressLine2.getText().equals("") ? View.GONE : View.VISIBLE);
        addressLine3.setVisibility(addressLine3.getText().equals("") ? View.GONE : View.VISIBLE);
        addressLine4.setVisibility(addressLine4.getText().equals("") ? View.GONE : View.VISIBLE);
        // The country row is hidden on every call, which also hides any status text
        // onAddressEncoded may have put there.
        addressCountry.setVisibility(View.GONE);
    }

    /**
     * Record version of showPoiAddress. The text comes from the backing row, which is loaded by
     * getRecordId from the charging-station table or from the poi table depending on the stored
     * type.
     */
    private void showRecordAddress(AllPoiRecord poi) {
        addressLine1 = (TextView) findViewById(ViewIds.poia_addr_line1);
        addressLine2 = (TextView) findViewById(ViewIds.poia_addr_line2);
        addressLine3 = (TextView) findViewById(ViewIds.poia_addr_line3);
        addressLine4 = (TextView) findViewById(ViewIds.poia_addr_line4);
        addressCountry = (TextView) findViewById(ViewIds.poia_addr_country);

        // The type is stored as the enum's name string, so it is compared against
        // PoiType.CHARGING_STATION.name() rather than the enum value.
        if (PoiType.CHARGING_STATION.name().equals(poi.getType())) {
            ChargingstationRecord chargPoi = ChargingstationRecord.findById(poi.getRecordId());
            addressLine1.setText(PoiAddressFormatter.getAddressLine1(chargPoi));
            addressLine2.setText(PoiAddressFormatter.getAddressLine2(chargPoi));
            addressLine3.setText(PoiAddressFormatter.getAddressLine3(chargPoi));
            addressLine4.setText(PoiAddressFormatter.getAddressLine4(chargPoi));
        } else if (!PoiType.CHARGING_STATION.name().equals(poi.getType()))
        {
            PoiRecord p = PoiRecord.findById(poi.getRecordId());
            addressLine1.setText(PoiAddressFormatter.getAddressLine1(p));
            addressLine2.setText(PoiAddressFormatter.getAddressLine2(p));
            addressLine3.setText(PoiAddressFormatter.getAddressLine3(p));
            addressLine4.setText(PoiAddressFormatter.getAddressLine4(p));
        }

        addressLine2.setVisibility(addressLine2.getText().equals("") ? View.GONE : View.VISIBLE);
        addressLine3.setVisibility(addressLine3.getText().equals("") ? View.GONE : View.VISIBLE);
        addressLine4.setVisibility(addressLine4.getText().equals("") ? View.GONE : View.VISIBLE);
        addressCountry.setVisibility(View.GONE);
    }

    /**
     * Hides the reachability line when the vehicle has no electric range or the place has no
     * usable latitude (-1 or 0). Otherwise CbsFormatter writes the text, based on the reachability
     * that MobilityManager has set on the Poi.
     */
    private void showPoiReachability(Poi poi) {
        if (VehicleChecks.hasNoElectricRange(selectedVehicle) || hasInvalidPoiCoordinates(poi)) {
            reachabilityView.setVisibility(View.GONE);
            return;
        }
        String addressText = ((TextView) findViewById(ViewIds.poia_addr_country)).getText()
                .toString();

        if (!addressText.equals(getText(StringIds.SID_CE_BMWIREMOTE_ADDRESS_UNKNOWN))) {
            if (addressText
                    .equals(getText(StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_DATA_FAILURE))) {
            }
        }
        // By this point the caller has usually run updateReachability, so the text reflects the
        // latest reference position.
        CbsFormatter.setReachabilityText(reachabilityView, getCurrentVehicle(), poi);
        reachabilityView.setVisibility(View.VISIBLE);
    }

    /**
     * Record version of showPoiReachability, with the same two conditions for hiding the line,
     * applied to the record's stored latitude.
     */
    private void showRecordReachability(AllPoiRecord poi) {
        if (VehicleChecks.hasNoElectricRange(selectedVehicle) || hasInvalidRecordCoordinates(poi)) {
            reachabilityView.setVisibility(View.GONE);
            return;
        }
        String addressText = ((TextView) findViewById(ViewIds.poia_addr_country)).getText()
                .toString();

        if (!addressText.equals(getText(StringIds.SID_CE_BMWIREMOTE_ADDRESS_UNKNOWN))) {
            if (addressText
                    .equals(getText(StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_DATA_FAILURE))) {
            }
        }
        // The text comes from whatever reachability the record currently holds; showGeoPosition
        // only sets it to UNKNOWN when no position arrives.
        CbsFormatter.setReachabilityText(reachabilityView, getCurrentVehicle(), poi);
        reachabilityView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the button was not found in the layout; otherwise it toggles between
     * VISIBLE and GONE.
     */
    private void setFavoriteButtonVisible(boolean visible) {
        if (addFavoriteButton != null) {
            if (visible) {
                addFavoriteButton.setVisibility(View.VISIBLE);
            } else {
                addFavoriteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The button shows only when both conditions hold. With activation ACTIVATED and visible true
     * it is VISIBLE; with any other activation, including null before a vehicle arrives, it is
     * GONE whatever visible says.
     */
    private void setSendToCarButtonVisible(boolean visible) {
        if (sendToCarButton != null) {
            if (sendPoiActivation != Activation.ACTIVATED) {
                sendToCarButton.setVisibility(View.GONE);
                L.verbose("debug", "sendPoi != activated... set send 2 car btn gone");
            } else {
                if (visible) {
                    sendToCarButton.setVisibility(View.VISIBLE);
                    L.verbose("debug", "set send 2 car btn visible");
                } else {
                    sendToCarButton.setVisibility(View.GONE);
                    L.verbose("debug", "set send 2 car btn gone");
                }
            }
        }
    }

    /**
     * A null status passes a null position, which showGeoPosition treats as an unknown
     * reachability.
     */
    private void showStatusPosition(VehicleStatus vehicleStatus) {
        L.verbose("Poi Detail Activity: ", "Get vehicle status position");
        showGeoPosition(vehicleStatus != null ? vehicleStatus.getPosition() : null);
    }

    /**
     * Uses the centre of the spider as the reference position; rangeSpider must not be null.
     */
    private void showRangeSpiderCenter(RangeSpider rangeSpider) {
        L.verbose("Poi Detail Activity: ", "Get range spider center");
        showGeoPosition(rangeSpider.getCenter());
    }

    /**
     * Accessors for subclasses, which have no direct access to the private fields.
     */
    protected Vehicle getCurrentVehicle() {
        return selectedVehicle;
    }

    protected MobilityManager getMobilityManager() {
        return mobilityManager;
    }

    protected VelmeTo getMap() {
        return map;
    }

    /**
     * A place counts as missing its location when either the latitude is unusable or there is no
     * street and city. Either case makes showPoi start an address lookup.
     */
    private boolean isPoiLocationMissing(Poi poi) {
        return hasInvalidPoiCoordinates(poi) || hasNoPoiAddress(poi);
    }

    private boolean isRecordLocationMissing(AllPoiRecord poi) {
        return hasInvalidRecordCoordinates(poi) || hasNoRecordAddress(poi);
    }

    /**
     * Only latitude is checked, and both -1 and 0 count as no location. For example, latitude 0.0
     * with longitude 13.4 is invalid. A null poi gives false.
     */
    private boolean hasInvalidPoiCoordinates(Poi poi) {
        return poi != null && (poi.getLatitude() == -1 || poi.getLatitude() == 0);
    }

    private boolean hasInvalidRecordCoordinates(AllPoiRecord poi) {
        return poi != null && (poi.getLat() == -1 || poi.getLat() == 0);
    }

    /**
     * True only when both street and city are null or empty. Street "Main St" with a null city
     * gives false, so no lookup starts for it.
     */
    private boolean hasNoPoiAddress(Poi poi) {
        return poi != null
                && ((poi.getStreet() == null || poi.getStreet().isEmpty()) && (poi.getCity() == null || poi
                        .getCity().isEmpty()));
    }

    /**
     * For a record, the name, street number and formatted address must all be null or empty before
     * the address counts as missing.
     */
    private boolean hasNoRecordAddress(AllPoiRecord poi) {
        return poi != null
                && ((poi.getName() == null || poi.getName().isEmpty())
                        && (poi.getStreetNumber() == null || poi.getStreetNumber().isEmpty()) && (poi
                        .getFormattedAddress() == null || poi.getFormattedAddress().equals("")));
    }

    /**
     * Applies a reference position. With no position, reachability becomes UNKNOWN and nothing is
     * redrawn. For a Poi, MobilityManager recomputes reachability against the position and vehicle
     * before it is shown; for a record, its stored reachability is shown. Poi is checked first, so
     * a Poi always wins over a record.
     */
    private void showGeoPosition(GeoPosition position) {
        if (poi != null) {
            if (position == null) {
                L.verbose("Poi Detail Activity ", "No geo position / center found");
                poi.setReachability(Reachability.UNKNOWN);
            } else {
                L.verbose("Poi Detail Activity ", "Geo position: " + position.toString());
                getMobilityManager().updateReachability(poi, position, getCurrentVehicle());
                showPoiReachability(poi);
            }
        } else {
            if (position == null) {
                L.verbose("mPoiAll Detail Activity ", "No geo position / center found");
                poiRecord.setReachability(Reachability.UNKNOWN.name());
            } else {

                showRecordReachability(poiRecord);
            }
        }
    }

    /**
     * Fills the address, centres the map on the place at zoom 15 when the latitude is not 0.0, and
     * shows reachability when the coordinates are valid.
     */
    private void showPoiOnMap(Poi poi) {
        showPoiAddress(poi);
        if (poi.getLatitude() != 0.0) {
            LatLng destination = new LatLng(poi.getLatitude(), poi.getLongitude());
            if (getMap() != null) {
                getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 15));
            }
        }
        if (!hasInvalidPoiCoordinates(poi)) {
            showPoiReachability(poi);
        }
    }

    /**
     * Record version of showPoiOnMap, using getLat and getLon of the record.
     */
    private void showRecordOnMap(AllPoiRecord poi) {
        showRecordAddress(poi);
        if (poi.getLat() != 0.0) {
            LatLng destination = new LatLng(poi.getLat(), poi.getLon());
            if (getMap() != null) {
                getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 15));
            }
        }
        if (!hasInvalidRecordCoordinates(poi)) {
            showRecordReachability(poi);
        }
    }

    /**
     * Sets the large icon from CcmIconHelper and raises the matching small icon to full opacity;
     * the others stay at the 0.3 alpha set by dimPoiIcons. A null type highlights the undefined
     * icon.
     */
    private void showPoiIcon(Poi poi) {
        if (poi != null) {
            selectedPoiIcon.setImageResource(CcmIconHelper.getPoiIconResource(this, poi));

            if (poi.getType() != null)
                switch (poi.getType()) {
                    case FRIEND:
                        friendIcon.setAlpha(1f);
                        break;
                    case WORK:
                        workIcon.setAlpha(1f);
                        break;
                    case HOME:
                        homeIcon.setAlpha(1f);
                        break;
                    case CULTURE:
                        cultureIcon.setAlpha(1f);
                        break;
                    case RESTAURANT:
                        restaurantIcon.setAlpha(1f);
                        break;
                    case SCHOOL:
                        schoolIcon.setAlpha(1f);
                        break;
                    case SHOPPING:
                        shoppingIcon.setAlpha(1f);
                        break;
                    // Any type without its own icon, such as a charging station or bike, falls
                    // through to the undefined icon.
                    case UNDEFINED:
                    default:
                        undefinedIcon.setAlpha(1f);
                        break;
                }
            else {
                undefinedIcon.setAlpha(1f);
            }
        }
    }

    /**
     * Record version of showPoiIcon. A small icon is highlighted by matching the type string
     * against enum names, but only when getOrigId is non-null; otherwise the undefined icon is
     * lit. An unmatched string such as "CHARGING_STATION" also lights the undefined icon.
     */
    private void showRecordIcon(AllPoiRecord poi) {
        if (poi != null) {
            selectedPoiIcon.setImageResource(CcmIconHelper.getPoiIconResource(this, poi));

            if (poi.getOrigId() != null) {

                if (PoiType.FRIEND.name().equals(poi.getType()))
                    friendIcon.setAlpha(1f);
                else if (PoiType.WORK.name().equals(poi.getType()))
                    workIcon.setAlpha(1f);
                else if (PoiType.HOME.name().equals(poi.getType()))
                    homeIcon.setAlpha(1f);
                else if (PoiType.CULTURE.name().equals(poi.getType()))
                    cultureIcon.setAlpha(1f);
                else if (PoiType.RESTAURANT.name().equals(poi.getType()))
                    restaurantIcon.setAlpha(1f);
                else if (PoiType.SCHOOL.name().equals(poi.getType()))
                    schoolIcon.setAlpha(1f);
                else if (PoiType.SHOPPING.name().equals(poi.getType()))
                    shoppingIcon.setAlpha(1f);
                else
                    undefinedIcon.setAlpha(1f);

            } else {
                undefinedIcon.setAlpha(1f);
            }
        }
    }

    /**
     * Fills the title and edit field only when isLoaded is true; a null name falls back to the
     * street. It then draws the map, address and icon, copies the favourite flag, and starts an
     * asynchronous address lookup when the location is incomplete. The loading indicator shown
     * here is hidden in onAddressEncoded. It writes nameEditText, so it must run after onCreate
     * has found the views.
     */
    protected void showPoi(boolean isLoaded, Poi poi) {
        poiNameView = (TextView) findViewById(ViewIds.poia_poiname);
        if (isLoaded) {
            if (poi.getName() != null) {
                poiNameView.setText(poi.getName());
                nameEditText.setText(poi.getName());
            } else {
                poiNameView.setText(poi.getStreet());
                nameEditText.setText(poi.getStreet());
            }
        }
        showPoiOnMap(poi);
        showPoiIcon(poi);
        if (poi.isFavorite())
        {
            favorite = true;
        }
        // The lookup query comes from buildPoiAddressQuery; its result arrives in onAddressEncoded
        // and its failure in onFailure.
        if (isPoiLocationMissing(poi)) {
            ActivityHelper.showLoading(this);
            // Cleared before launching, so a failure from an earlier lookup cannot change the
            // message for this one.
            addressLookupFailed = false;
            AddressLookupTask task = new AddressLookupTask(this, this);

            String address = buildPoiAddressQuery(poi);

            // THREAD_POOL_EXECUTOR lets the lookup run alongside other AsyncTasks instead of
            // waiting behind them on the serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address);
            L.info("poidetail", "Executing Async Server Call for: " + address);
        }
    }

    /**
     * Record version of showPoi. The name falls back to the type string instead of the street, and
     * a favourite count above zero also hides the add-favourite button, which onCreate made
     * visible.
     */
    protected void showRecord(boolean isLoaded, AllPoiRecord poi) {
        poiNameView = (TextView) findViewById(ViewIds.poia_poiname);
        if (isLoaded) {
            if (poi.getName() == null) {
                poiNameView.setText(poi.getType());
                nameEditText.setText(poi.getType());
            } else {
                poiNameView.setText(poi.getName());
                nameEditText.setText(poi.getName());
            }
        }
        showRecordOnMap(poi);
        showRecordIcon(poi);
        if (isRecordLocationMissing(poi)) {
            ActivityHelper.showLoading(this);
            addressLookupFailed = false;
            AddressLookupTask task = new AddressLookupTask(this, this);

            String address = buildRecordAddressQuery(poi);

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address);
            L.info("poidetail", "Executing Async Server Call for: " + address);
        }
        if (poi.getFavorite() > 0) {
            favorite = true;
            addFavoriteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Joins country, city and street with commas and skips null or empty parts. Country "DE", city
     * null and street "Main St 1" give "DE,Main St 1". Because the comma is added before city and
     * street whatever came first, an empty country with city "Berlin" gives ",Berlin". A null poi
     * gives "".
     */
    private String buildPoiAddressQuery(Poi poi) {
        if (poi == null) {
            return "";
        }

        StringBuffer queryBuffer = new StringBuffer();
        String country = poi.getCountry();
        String city = poi.getCity();
        String street = poi.getStreet();

        if (country != null && country.length() > 0) {
            queryBuffer.append(country);
        }
        if (city != null && city.length() > 0) {
            queryBuffer.append(",");
            queryBuffer.append(city);
        }

        if (street != null && street.length() > 0) {
            queryBuffer.append(",");
            queryBuffer.append(street);
        }

        return queryBuffer.toString();
    }

    /**
     * Builds the query the same way from the record's county, street number and name, in that
     * order.
     */
    private String buildRecordAddressQuery(AllPoiRecord poi) {
        if (poi == null) {
            return "";
        }

        StringBuffer queryBuffer = new StringBuffer();
        String country = poi.getCounty();
        String city = poi.getStreetNumber();
        String street = poi.getName();

        if (country != null && country.length() > 0) {
            queryBuffer.append(country);
        }
        if (city != null && city.length() > 0) {
            queryBuffer.append(",");
            queryBuffer.append(city);
        }

        if (street != null && street.length() > 0) {
            queryBuffer.append(",");
            queryBuffer.append(street);
        }

        return queryBuffer.toString();
    }

    /**
     * A name needs at least two characters: "A" gets an error, "AB" is accepted. On success the
     * Poi is converted and saved as a PoiRecord so it gets an id, and the screen then switches to
     * record mode using the record whose origID equals that id.
     */
    private void saveEditedPoiName(Poi poi) {
        String newName = nameEditText.getText().toString();
        if (newName.length() > 1) {
            ViewAnimations.switchView(scrollView, standardView);
            editing = false;
            poiNameView.setText(newName);
            PoiRecord poiRecord = PoiHelper.toPoiRecord(poi);
            poiRecord.save();
            long poiId = poiRecord.getId();
            // setting poi to null causes poiall to be shown
            this.poi = null;
            // From here on poi is null, so every later click, menu action and callback takes the
            // poiRecord branch.
            this.poiRecord = (AllPoiRecord) com.robotoworks.mechanoid.db.j.c()
                    .a("origID", " = ", poiId)
                    .b(OperationLogTable.Columns.ALL);
            // Redraws the menu so the save item is replaced by the normal action menu now that
            // editing is false.
            invalidateOptionsMenu();
        } else
            nameEditText.setError("Name is too short");
    }

    /**
     * Record version of saveEditedPoiName, with the same two-character minimum. The new name is
     * written to the backing row through saveRecordField.
     */
    private void saveEditedRecordName(AllPoiRecord poi) {
        String newName = nameEditText.getText().toString();
        if (newName.length() > 1) {
            ViewAnimations.switchView(scrollView, standardView);
            editing = false;
            poiNameView.setText(newName);
            saveRecordField(poi, SaveType.NAME, newName);
            invalidateOptionsMenu();
        } else
            nameEditText.setError("Name is too short");
    }

    /**
     * Picks which column saveRecordField writes. The value always travels as a string and is
     * parsed for the boolean and coordinate columns.
     */
    private enum SaveType {
        NAME, FAVORITE, STREET, LAT, LON, CITY, COUNTRY, POSTALCODE;
    }

    /**
     * Loads the backing row by getRecordId on each call, sets one column and saves it. Charging
     * stations use setLatitude and setLongitude, other places use setLat and setLon, and BIKE
     * records are not written. FAVORITE uses Boolean.parseBoolean, so only "true", in any case,
     * gives true. LAT and LON use Double.parseDouble, which throws on text that is not a number.
     */
    public void saveRecordField(AllPoiRecord poi, SaveType type, String value) {

        if (PoiType.CHARGING_STATION.name().equals(poi.getType())) {
            ChargingstationRecord p = ChargingstationRecord.findById(poi.getRecordId());
            switch (type) {
                case NAME:
                    p.setName(value);
                    break;
                case FAVORITE:
                    p.setFavorite(Boolean.parseBoolean(value));
                    break;
                case STREET:
                    p.setStreet(value);
                    break;
                case LAT:
                    p.setLatitude(Double.parseDouble(value));
                    break;
                case LON:
                    p.setLongitude(Double.parseDouble(value));
                    break;
                case CITY:
                    p.setCity(value);
                    break;
                case COUNTRY:
                    p.setCountry(value);
                    break;
                case POSTALCODE:
                    p.setPostalCode(value);
                    break;
            }
            p.save();
        } else if (!PoiType.BIKE.name().equals(poi.getType())) {
            PoiRecord p = PoiRecord.findById(poi.getRecordId());
            switch (type) {
                case NAME:
                    p.setName(value);
                    break;
                case FAVORITE:
                    p.setFavorite(Boolean.parseBoolean(value));
                    break;
                case STREET:
                    p.setStreet(value);
                    break;
                case LAT:
                    p.setLat(Double.parseDouble(value));
                    break;
                case LON:
                    p.setLon(Double.parseDouble(value));
                    break;
                case CITY:
                    p.setCity(value);
                    break;
                case COUNTRY:
                    p.setCountry(value);
                    break;
                case POSTALCODE:
                    p.setPostalCode(value);
                    break;
            }
            p.save();
        }

    }

    /**
     * Sets the flag before invalidating, so the rebuilt menu leaves out the action menu while
     * loading is shown.
     */
    @Override
    public void startProgressAnimation() {
        progressAnimating = true;
        invalidateOptionsMenu();
        ActivityHelper.showLoading(this);
    }

    /**
     * Clears the flag, rebuilds the menu with the action menu again and hides the loading
     * indicator.
     */
    @Override
    public void stopProgressAnimation() {
        progressAnimating = false;
        invalidateOptionsMenu();
        ActivityHelper.hideLoading(this);
    }

    private RangeSpiderService rangeSpiderService;

    private SendToCarService sendToCarService;

    /**
     * Each service is attached only if it exists. The range spider and service status services are
     * first created in onAddressEncoded, so on the first onStart only vehicle status and
     * send-to-car are attached here.
     */
    private void registerListeners() {
        if (rangeSpiderService != null) {
            rangeSpiderService.addListener(this);
        }

        if (vehicleServiceStatusService != null) {
            vehicleServiceStatusService.addListener(this);
        }
        if (vehicleStatusService != null) {
            vehicleStatusService.addListener(this);
        }
        if (sendToCarService != null) {
            sendToCarService.addListener(this);
        }
    }

    /**
     * Mirrors registerListeners, with the same null checks, so onStop only detaches services that
     * exist.
     */
    private void unregisterListeners() {
        if (rangeSpiderService != null) {
            rangeSpiderService.removeListener(this);
        }

        if (vehicleServiceStatusService != null) {
            vehicleServiceStatusService.removeListener(this);
        }
        if (vehicleStatusService != null) {
            vehicleStatusService.removeListener(this);
        }
        if (sendToCarService != null) {
            sendToCarService.removeListener(this);
        }
    }

    /**
     * Finds the eight type icons and also collects them into poiIcons for bulk dimming.
     */
    private void findPoiIcons() {
        friendIcon = (ImageView) findViewById(ViewIds.poia_poi_icon_friend);
        homeIcon = (ImageView) findViewById(ViewIds.poia_poi_icon_home);
        workIcon = (ImageView) findViewById(ViewIds.poia_poi_icon_work);
        schoolIcon = (ImageView) findViewById(ViewIds.poia_poi_icon_school);
        restaurantIcon = (ImageView) findViewById(ViewIds.poia_poi_icon_restaurant);
        cultureIcon = (ImageView) findViewById(ViewIds.poia_poi_icon_culture);
        shoppingIcon = (ImageView) findViewById(ViewIds.poia_poi_icon_shopping);
        undefinedIcon = (ImageView) findViewById(ViewIds.poia_poi_icon_undefined);

        poiIcons = new ArrayList<ImageView>();
        poiIcons.add(friendIcon);
        poiIcons.add(homeIcon);
        poiIcons.add(workIcon);
        poiIcons.add(schoolIcon);
        poiIcons.add(cultureIcon);
        poiIcons.add(restaurantIcon);
        poiIcons.add(shoppingIcon);
        poiIcons.add(undefinedIcon);
    }

    /**
     * Sets every type icon to 0.3 alpha so that the one later set to 1.0 stands out as the current
     * type.
     */
    private void dimPoiIcons() {
        for (ImageView imageView : poiIcons) {
            imageView.setAlpha(0.3f);
        }
    }

    /**
     * Called from onClick before sending when the place has no name, so the subclass can fill in
     * what the send needs.
     */
    protected abstract void prepareSendData();

    /**
     * Order matters: the layout and views are set up before the intent's Poi is shown, because
     * showPoi writes nameEditText and the icon fields. The vehicle comes from CommunicationManager
     * and may still change later through onSetSelectedVehicle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favorite = false;
        setContentView(LayoutIds.subhero_mobility_poi_detailscreen);
        ActivityHelper.initialize(this);
        TextView adressTitle = ((TextView) findViewById(ViewIds.poia_address_section_title));
        // The section titles are shown in upper case by converting their layout text with the
        // default locale.
        adressTitle.setText(adressTitle.getText().toString().toUpperCase());
        TextView detailTitle = ((TextView) findViewById(ViewIds.poia_details_section_title));
        detailTitle.setText(detailTitle.getText().toString().toUpperCase());
        TextView bloodDonation = ((TextView) findViewById(ViewIds.poia_preferred_partner_section_title));
        bloodDonation.setText(bloodDonation.getText().toString().toUpperCase());

        selectedVehicle = CommunicationManager.getInstance(this).getSelectedVehicle();
        mobilityManager = MobilityManager.getInstance();

        // The map is taken from the fragment only when not already held; getMap can still return
        // null, so the setup below is guarded.
        if (this.map == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    ViewIds.poia_map_detail);
            map = mapFragment.getMap();
        }

        // Scroll and zoom are turned off, so the map stays a fixed view centred by moveCamera.
        if (getMap() != null) {
            getMap().getUiSettings().setScrollGesturesEnabled(false);
            getMap().getUiSettings().setZoomGesturesEnabled(false);
            getMap().getUiSettings().setZoomControlsEnabled(false);
            Vehicle vehicle = CommunicationManager.getInstance(this).getSelectedVehicle();
            if (null != vehicle && vehicle.getOnlineSearchMode() != null) {
                // In online search mode the vehicle's map uses map type 0 with tiles from
                // MapTileProvider laid over it.
                if (AppSettings.isOnlineSearchMode(vehicle)) {
                    getMap().setMapType(0);
                    TileOverlayOptions tileOptions = new TileOverlayOptions();
                    tileOptions.tileProvider(new MapTileProvider());
                    getMap().addTileOverlay(tileOptions);
                }
            }

        }
        this.reachabilityView = (TextView) findViewById(ViewIds.poia_poi_reachability);
        this.availabilityView = (TextView) findViewById(ViewIds.poia_availability);
        this.selectedPoiIcon = (ImageView) findViewById(ViewIds.poia_selectedPoiIcon);
        this.sendToCarButton = (Button) findViewById(ViewIds.poia_send2car);
        this.standardView = findViewById(ViewIds.poia_standardPoiView);
        this.scrollView = findViewById(ViewIds.poia_scrollPoiView);
        this.nameEditText = (EditText) findViewById(ViewIds.poia_poinamefield);
        this.addFavoriteButton = (Button) findViewById(ViewIds.poia_addfavorite);
        // Made visible by default; showRecord hides it for favourites and setFavoriteButtonVisible
        // toggles it after an address lookup.
        this.addFavoriteButton.setVisibility(View.VISIBLE);
        findPoiIcons();
        dimPoiIcons();

        Intent intent = getIntent();
        // Expects extras to be present. A Poi is shown only when the nested "poi_bundle" holds one
        // under "poi"; otherwise nothing is shown here.
        if (intent.getExtras().getBundle("poi_bundle") != null) {
            poi = (Poi) intent.getExtras().getBundle("poi_bundle").getSerializable("poi");

            // The coordinates are copied only when a "latitude" extra exists, so returnResult adds
            // them to the result only in that case.
            if (intent.getExtras().containsKey("latitude")) {
                intentLocation = new LatLng("");
                intentLocation.latitude = intent.getExtras().getDouble("latitude");
                intentLocation.longitude = intent.getExtras().getDouble("longitude");
            }

            // A missing name falls back to the street, then the city. Street null with city
            // "Berlin" gives the name "Berlin".
            if (poi != null && poi.getName() == null) {
                if (poi.getStreet() != null) {
                    poi.setName(poi.getStreet());
                } else {
                    poi.setName(poi.getCity());
                }
            }
            showPoi(true, poi);
        }
        ActivityHelper.initialize(this);

    }

    /**
     * Gets the vehicle status and send-to-car services on each start and fetches vehicle status,
     * whose result goes to onReceivedVehicleStatus. Both are created before registerListeners, so
     * they are attached there.
     */
    @Override
    protected void onStart() {
        super.onStart();
        vehicleStatusService = CommunicationManager.getVehicleStatusService(this, this);
        vehicleStatusService.fetch();
        sendToCarService = CommunicationManager.getSendToCarService(this, this);
        registerListeners();
        AppSettings.logEvent("onStart");
    }

    /**
     * Listeners are detached before the superclass stops, so no callback reaches this screen while
     * it is stopped.
     */
    @Override
    protected void onStop() {
        unregisterListeners();
        super.onStop();
    }

    /**
     * The result is set before the superclass handles back, so the caller receives it when this
     * screen closes.
     */
    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    /**
     * Always reports RESULT_OK and adds latitude and longitude only when the launch intent carried
     * them. When the screen is embedded, the result is set on the parent activity instead.
     */
    public void returnResult() {
        Intent data = new Intent();
        if (intentLocation != null) {
            data.putExtra("latitude", intentLocation.latitude);
            data.putExtra("longitude", intentLocation.longitude);
        }
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, data);
        } else {
            getParent().setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * Drops the map and fragment references once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        map = null;
        mapFragment = null;
    }

    /**
     * A row is deleted only in record mode; a Poi not yet saved has none. Charging stations are
     * deleted from their table, BIKE records are left alone, and all other types are deleted from
     * the poi table. The screen then optionally reopens the map and finishes.
     */
    public void onDelete(View v) {

        if (poi == null && poiRecord != null) {
            if (PoiType.CHARGING_STATION.name().equals(poiRecord.getType())) {
                ChargingstationRecord.findById(poiRecord.getRecordId()).delete();
            } else if (!PoiType.BIKE.name().equals(poiRecord.getType())) {
                PoiRecord.findById(poiRecord.getRecordId()).delete();
            }
        }
        // Screens opened from the map return there explicitly; the home and back paths do the
        // same.
        if (getIntent().getBooleanExtra("from_map", false)) {
            Intent mobIntent = new Intent(this, McvMapActivity.class);
            startActivity(mobIntent);
        }
        finish();
        PinCheckFragment.setPinVerified(true);
    }

    /**
     * Updates the icons first, then stores the chosen type. In Poi mode only the in-memory object
     * changes. In record mode the PoiRecord row is saved; charging-station records change only on
     * screen. A click on any icon not listed sets UNDEFINED.
     */
    public void onPoiIconSelected(View v) {
        ImageView clicked = (ImageView) v;
        dimPoiIcons();
        clicked.setAlpha(1f);
        selectedPoiIcon.setImageDrawable(clicked.getDrawable());
        if (poi != null) {
            if (v.getId() == ViewIds.poia_poi_icon_friend) {
                poi.setType(PoiType.FRIEND);
            } else if (v.getId() == ViewIds.poia_poi_icon_work) {
                poi.setType(PoiType.WORK);
            } else if (v.getId() == ViewIds.poia_poi_icon_home) {
                poi.setType(PoiType.HOME);
            } else if (v.getId() == ViewIds.poia_poi_icon_restaurant) {
                poi.setType(PoiType.RESTAURANT);
            } else if (v.getId() == ViewIds.poia_poi_icon_school) {
                poi.setType(PoiType.SCHOOL);
            } else if (v.getId() == ViewIds.poia_poi_icon_shopping) {
                poi.setType(PoiType.SHOPPING);
            } else if (v.getId() == ViewIds.poia_poi_icon_culture) {
                poi.setType(PoiType.CULTURE);
            } else {
                poi.setType(PoiType.UNDEFINED);
            }
        } else if (poiRecord != null && !PoiType.CHARGING_STATION.name().equals(poiRecord.getType())) {
            PoiRecord p = PoiRecord.findById(poiRecord.getRecordId());
            if (v.getId() == ViewIds.poia_poi_icon_friend) {
                p.setType(PoiType.FRIEND.name());
            } else if (v.getId() == ViewIds.poia_poi_icon_work) {
                p.setType(PoiType.WORK.name());
            } else if (v.getId() == ViewIds.poia_poi_icon_home) {
                p.setType(PoiType.HOME.name());
            } else if (v.getId() == ViewIds.poia_poi_icon_restaurant) {
                p.setType(PoiType.RESTAURANT.name());
            } else if (v.getId() == ViewIds.poia_poi_icon_school) {
                p.setType(PoiType.SCHOOL.name());
            } else if (v.getId() == ViewIds.poia_poi_icon_shopping) {
                p.setType(PoiType.SHOPPING.name());
            } else if (v.getId() == ViewIds.poia_poi_icon_culture) {
                p.setType(PoiType.CULTURE.name());
            } else {
                p.setType(PoiType.UNDEFINED.name());
            }
            p.save();
        }
    }

    /**
     * Lets the subclass add its own items; it is called only for favourites that are not being
     * edited and are not loading.
     */
    protected abstract void inflateActionMenu(Menu menu, MenuInflater inflater);

    /**
     * Builds the menu from three flags. A non-favourite gets no items. A favourite in edit mode
     * gets the save menu. A favourite that is not being edited gets the subclass menu unless
     * progressAnimating is set. It always returns true, so the menu is displayed even when empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (favorite) {
            if (editing) {
                inflater.inflate(MenuRes.save_poi, menu);

            } else {
                if (!progressAnimating) {
                    inflateActionMenu(menu, inflater);
                }
            }
        }
        return true;
    }

    /**
     * Edit switches to the edit view and redraws the menu. Reload is left to the subclass. Save
     * renames whichever of poi or poiRecord is set. Home optionally opens the map, sets the result
     * and finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ViewIds.editpoi) {
            editing = true;

            ViewAnimations.switchView(standardView, scrollView);
            invalidateOptionsMenu();

            return true;
        } else if (item.getItemId() == ViewIds.reloadPoi) {
            reloadData();
            return true;
        } else if (item.getItemId() == ViewIds.savepoi) {
            if (poi != null) {
                saveEditedPoiName(poi);
            } else if (poiRecord != null) {
                saveEditedRecordName(poiRecord);
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            PinCheckFragment.setPinVerified(true);

            if (getIntent().getBooleanExtra("from_map", false)) {
                Intent mobIntent = new Intent(this, McvMapActivity.class);
                startActivity(mobIntent);
            }
            returnResult();
            finish();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back in edit mode only leaves edit mode and consumes the key. Otherwise a screen opened from
     * the map reopens the map and finishes; in every other case the superclass handles the key and
     * onBackPressed sets the result.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editing) {
                ViewAnimations.switchView(scrollView, standardView);
                editing = false;

                invalidateOptionsMenu();
                return true;
            } else {
                PinCheckFragment.setPinVerified(true);
                if (getIntent().getBooleanExtra("from_map", false)) {
                    Intent mobIntent = new Intent(this, McvMapActivity.class);
                    startActivity(mobIntent);

                    finish();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles the same three buttons in both modes. Send shows a blocking dialog and passes the
     * place to sendToCarService; the outcome arrives in onSendToCarSuccessful, onSendToCarFailed
     * or onError. Add-favourite saves the place and slides the button away. Save-changes renames
     * the place.
     */
    @Override
    public void onClick(View v) {
        if (poi != null) {
            if (v.getId() == ViewIds.poia_send2car) {
                // With no name and a type set, the subclass prepares the data. With no type, a
                // non-empty street becomes the name so the send carries a label.
                if (poi.getName() == null || poi.getName().isEmpty()) {
                    if (poi.getType() != null) {
                        prepareSendData();
                    } else {
                        if (poi.getStreet() != null && !poi.getStreet().isEmpty()) {
                            poi.setName(poi.getStreet());
                        }
                    }
                }
                // BadTokenException is thrown when the window can no longer show a dialog, for
                // example while the activity is finishing; the send still goes ahead.
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    loadingDialog = new LoadingSupportDialog();
                    loadingDialog.setMessage(getResources().getString(
                            StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_STEP_3));
                    loadingDialog
                            .setDialogTitle(getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_TRANSFERING_DATA));
                    loadingDialog.setCancelable(false);
                    loadingDialog.show(fm, "fragment_waiting)");
                } catch (WindowManager.BadTokenException e) {
                    L.exception(e);
                }

                // Cleared before each send, so a new failure can show its own error dialog.
                sendErrorShown = false;
                sendToCarService.sendPoi(poi);
                L.info("poi", "alpha to send2car");

            } else if (v.getId() == ViewIds.poia_addfavorite) {
                // Same conversion as saveEditedPoiName: the Poi is saved as a PoiRecord and the
                // screen continues in record mode with the matching record.
                favorite = true;
                PoiRecord poiRecord = PoiHelper.toPoiRecord(poi);
                poiRecord.save();
                long poiId = poiRecord.getId();
                // setting poi to null causes poiall to be shown
                this.poi = null;
                this.poiRecord = (AllPoiRecord) com.robotoworks.mechanoid.db.j.c()
                        .a("origID", " = ", poiId)
                        .b(OperationLogTable.Columns.ALL);
                // Moves the button down by 300 times the display density, for example 600 pixels
                // at density 2.0, so it slides out of view.
                ViewAnimations.animateView(this, addFavoriteButton, addFavoriteButton.getY(),
                        addFavoriteButton.getY() + (300 * getResources().getDisplayMetrics().density),
                        1000, false);
                invalidateOptionsMenu();
            } else if (v.getId() == ViewIds.poia_saveEditChanges) {
                saveEditedPoiName(poi);
            }
        } else if (poiRecord != null) {
            // In record mode, an empty type with an origId set calls prepareSendData. Without an
            // origId, a non-empty name is copied into the type.
            if (v.getId() == ViewIds.poia_send2car) {
                if (poiRecord.getType() == null || poiRecord.getType().isEmpty()) {
                    if (poiRecord.getOrigId() != null) {
                        prepareSendData();
                    } else {
                        if (poiRecord.getName() != null && !poiRecord.getName().isEmpty()) {
                            poiRecord.setType(poiRecord.getName());
                        }
                    }
                }
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    loadingDialog = new LoadingSupportDialog();
                    loadingDialog.setMessage(getResources().getString(
                            StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_STEP_3));
                    loadingDialog
                            .setDialogTitle(getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_TRANSFERING_DATA));
                    loadingDialog.setCancelable(false);
                    loadingDialog.show(fm, "fragment_waiting)");
                } catch (WindowManager.BadTokenException e) {
                    L.exception(e);
                }

                sendErrorShown = false;
                // The record is converted back to a Poi, because sendPoi takes a Poi.
                sendToCarService.sendPoi(PoiHelper.toPoiFromAll(poiRecord));
                L.info("poi", "alpha to send2car");

            } else if (v.getId() == ViewIds.poia_addfavorite) {
                L.info("poi", "add favorite");
                favorite = true;
                // The favourite flag is saved as the string "true", which saveRecordField parses
                // back with Boolean.parseBoolean.
                saveRecordField(poiRecord, SaveType.FAVORITE, Boolean.toString(true));
                ViewAnimations.animateView(this, addFavoriteButton, addFavoriteButton.getY(),
                        addFavoriteButton.getY() + (300 * getResources().getDisplayMetrics().density),
                        1000, false);
                invalidateOptionsMenu();
            } else if (v.getId() == ViewIds.poia_saveEditChanges) {
                saveEditedRecordName(poiRecord);
            }
        }
    }

    protected abstract void reloadData();

    /**
     * Any communication error from these services is handled like a failed send; the error dialog
     * appears only if the sending dialog is still visible.
     */
    @Override
    public void onError(CommunicationError error) {
        onSendToCarFailed();
    }

    /**
     * Cached data is used directly when the manager already holds a range spider. Otherwise the
     * manager updates it, with -1 passed as the last argument, and the position comes back later
     * through RangeSpiderCallback.
     */
    @Override
    public void onReceivedRangeSpider(RangeSpider rangeSpider, boolean fromCache, boolean imagesCached) {
        if (fromCache && getMobilityManager().hasRangeSpider()) {
            showRangeSpiderCenter(rangeSpider);
        } else {
            getMobilityManager().updateRangeSpider(new RangeSpiderCallback(this, rangeSpider),
                    rangeSpider, -1);
        }
    }

    /**
     * Only records the failure. The flag changes the message shown when onAddressEncoded later
     * reports a null address.
     */
    @Override
    public void onFailure(Exception error) {
        L.error("error", error.toString());
        addressLookupFailed = true;
    }

    /**
     * Hides the loading indicator, then merges the lookup result. For a Poi, coordinates are
     * replaced only when invalid, while city, country, postal code and street are always
     * overwritten. For a record, each field is written through saveRecordField. In both modes the
     * range spider and service status services are then created and fetched, so reachability can
     * follow.
     */
    @Override
    public void onAddressEncoded(Address address) {
        ActivityHelper.hideLoading(this);
        if (poi != null) {
            if (address != null) {
                if (hasInvalidPoiCoordinates(poi)) {
                    poi.setLocation(address.getLatitude(), address.getLongitude());
                }
                poi.setCity(address.getLocality());
                poi.setCountry(address.getCountryName());
                poi.setPostalCode(address.getPostalCode());
                String prettyStreet = AddressFormatter.formatStreet(address.getThoroughfare(),
                        address.getSubThoroughfare());
                poi.setStreet(prettyStreet);
                L.info("poidetail", "Address Encoded from GEO coder, street name is " + prettyStreet);
                showPoiAddress(poi);

                // A returned latitude of exactly 0 counts as no location, and both the favourite
                // and send buttons are hidden.
                if (address.getLatitude() == 0) {
                    setFavoriteButtonVisible(false);
                    setSendToCarButtonVisible(false);
                } else {
                    setFavoriteButtonVisible(true);
                    setSendToCarButtonVisible(true);
                }

                L.info("debug", String.format("LOCATION LAT / LONG: %1$s / %2$s",
                        Double.toString(address.getLatitude()),
                        Double.toString(address.getLongitude())));

                // The camera moves only when the Poi has a location object, using the coordinates
                // that may just have been replaced.
                if (poi.getLocation() != null) {
                    LatLng destination = new LatLng(poi.getLatitude(), poi.getLongitude());

                    if (getMap() != null) {
                        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 15));
                    }
                }

            } else {
                L.debug("poidetail", "Encoded Address is null");
                TextView textView = (TextView) findViewById(ViewIds.poia_addr_line1);
                textView.setText(poi.getStreet());
                // The failure text appears only when the lookup failed and the Poi still has a
                // street or city; a failed lookup with neither shows the address-unknown text. The
                // flag is cleared once used.
                if (addressLookupFailed && !hasNoPoiAddress(poi)) {
                    addressLookupFailed = false;
                    TextView countryName = (TextView) findViewById(ViewIds.poia_addr_country);
                    countryName
                            .setText(StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_DATA_FAILURE);
                } else {
                    ((TextView) findViewById(ViewIds.poia_addr_country))
                            .setText(StringIds.SID_CE_BMWIREMOTE_ADDRESS_UNKNOWN);
                }

                setFavoriteButtonVisible(false);
                setSendToCarButtonVisible(false);
            }

            // The services are fetched here, once the lookup has finished; the flags false and
            // true are passed to fetch as they are.
            rangeSpiderService = CommunicationManager.getRangeSpiderService(this, this);
            rangeSpiderService.fetch(false);
            vehicleServiceStatusService = CommunicationManager.getVehicleServiceStatusService(
                    this, this);
            vehicleServiceStatusService.fetch(true);
        } else if (poiRecord != null) {
            if (address != null) {
                String prettyStreet = AddressFormatter.formatStreet(address.getThoroughfare(),
                        address.getSubThoroughfare());
                // Coordinates are turned into strings because saveRecordField takes strings;
                // 48.137 becomes "48.137" and is parsed back there.
                saveRecordField(poiRecord, SaveType.LAT, address.getLatitude() + "");
                saveRecordField(poiRecord, SaveType.LON, address.getLongitude() + "");
                saveRecordField(poiRecord, SaveType.CITY, address.getLocality());
                saveRecordField(poiRecord, SaveType.COUNTRY, address.getCountryName());
                saveRecordField(poiRecord, SaveType.POSTALCODE, address.getPostalCode());
                saveRecordField(poiRecord, SaveType.STREET, prettyStreet);

                L.info("poidetail", "Address Encoded from GEO coder, street name is " + prettyStreet);
                showRecordAddress(poiRecord);

                if (address.getLatitude() == 0) {
                    setFavoriteButtonVisible(false);
                    setSendToCarButtonVisible(false);
                } else {
                    setFavoriteButtonVisible(true);
                    setSendToCarButtonVisible(true);
                }

                L.info("debug", String.format("LOCATION LAT / LONG: %1$s / %2$s",
                        Double.toString(address.getLatitude()),
                        Double.toString(address.getLongitude())));

                // The camera moves only when both coordinates held by poiRecord are non-zero.
                if (poiRecord.getLat() != 0 && poiRecord.getLon() != 0) {
                    LatLng destination = new LatLng(poiRecord.getLat(), poiRecord.getLon());

                    if (getMap() != null) {
                        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 15));
                    }
                }

            } else {
                L.debug("poidetail", "Encoded Address is null");
                if (addressLookupFailed && !hasNoRecordAddress(poiRecord)) {
                    addressLookupFailed = false;
                    TextView countryName = (TextView) findViewById(ViewIds.poia_addr_country);
                    countryName
                            .setText(StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_DATA_FAILURE);
                } else {
                    ((TextView) findViewById(ViewIds.poia_addr_country))
                            .setText(StringIds.SID_CE_BMWIREMOTE_ADDRESS_UNKNOWN);
                }

                setFavoriteButtonVisible(false);
                setSendToCarButtonVisible(false);
            }

            rangeSpiderService = CommunicationManager.getRangeSpiderService(this, this);
            rangeSpiderService.fetch(false);
            vehicleServiceStatusService = CommunicationManager.getVehicleServiceStatusService(
                    this, this);
            vehicleServiceStatusService.fetch(true);
        }
    }

    /**
     * Service status results need no action on this screen; these four bodies are empty to satisfy
     * the listener interfaces.
     */
    @Override
    public void onServerSucess(ServiceType type) {
    }

    @Override
    public void onServerError(ServiceType type) {

    }

    @Override
    public void onVehicleServiceSucess(ServiceType type) {
    }

    @Override
    public void onVehicleServiceError(ServiceType type) {
    }

    /**
     * Marks the send as done on the button and closes the dialog; BadTokenException from a window
     * that is already gone is caught.
     */
    @Override
    public void onSendToCarSuccessful() {
        ViewAnimations.animateSuccess(sendToCarButton);
        this.sendToCarButton.setText(StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_DATA_SUCCESS);
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (WindowManager.BadTokenException e) {
            L.exception(e);
        }
    }

    /**
     * Does anything only while the sending dialog is visible. The dialog is closed and, once per
     * send, an error alert is shown. Its confirm button has an empty handler, so pressing it only
     * closes the alert.
     */
    @Override
    public void onSendToCarFailed() {
        try {
            if (loadingDialog != null && loadingDialog.isVisible()) {
                loadingDialog.dismiss();
                if (!sendErrorShown) {
                    sendErrorShown = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Add the buttons
                    builder.setMessage(
                            StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_ERROR_CONNECTION_SERVER)
                            .setPositiveButton(
                                    StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCONSERVER_BTN_CONFIRM,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                                    )
                            .setTitle(AppResources.StringIds.SID_CE_BMWIREMOTE_POPUP_ERROR);
                    // Create the AlertDialog
                    AlertDialog dialog = builder.create();

                    dialog.show();
                }
            }
        } catch (WindowManager.BadTokenException e) {
            L.exception(e);
        }

    }

    /**
     * Stores the electric range, 0 for a null status. Cached data with a range spider already held
     * is applied at once through showStatusPosition; otherwise the manager updates, and
     * VehicleStatusCallback delivers the position.
     */
    @Override
    public void onReceivedVehicleStatus(VehicleStatus status, boolean isCached) {
        remainingRange = 0;
        if (status != null) {
            remainingRange = status.getRemainingRangeElectric();
        }
        if (isCached && getMobilityManager().hasRangeSpider()) {
            showStatusPosition(status);
        } else {

            getMobilityManager().updateVehicleStatus(new VehicleStatusCallback(this, status),
                    status, null, -1);

        }
    }

    /**
     * Vehicle status errors follow the same path as other communication errors.
     */
    @Override
    public void onVehicleStatusError(CommunicationError exception) {
        onError(exception);
    }

    /**
     * Vehicle lists need no action on this screen.
     */
    @Override
    public void onReceivedVehicles(List<Vehicle> vehicles, boolean fromCache) {
    }

    /**
     * Stores the vehicle, even when it is null. For a non-null vehicle it recomputes reachability
     * from that vehicle's status position and applies its send-to-car activation, which controls
     * the send button from then on.
     */
    @Override
    public void onSetSelectedVehicle(Vehicle selectedVehicle, boolean fromCache) {

        this.selectedVehicle = selectedVehicle;
        if (null != selectedVehicle) {
            if (poi != null) {
                // Expects the vehicle to carry a status with a position.
                getMobilityManager().updateReachability(poi, getCurrentVehicle()
                        .getVehicleStatus()
                        .getPosition(), getCurrentVehicle());
                showPoiReachability(poi);

            }
            if (poiRecord != null) {
                showRecordReachability(poiRecord);
            }
            // Until this runs, sendPoiActivation is null and the send button stays hidden.
            sendPoiActivation = selectedVehicle.getSendPoi();
            if (!(sendPoiActivation == Activation.ACTIVATED)) {
                setSendToCarButtonVisible(false);
            } else {
                setSendToCarButtonVisible(true);
            }
        }
    }

    /**
     * Missing or unsupported vehicles need no action on this screen.
     */
    @Override
    public void onSelectedVehicleNotAvailable(boolean abortQuery, VehicleList vehicleList) {
    }

    @Override
    public void onNoBmwiVehicleAvailable() {
    }

    /** Takes the reference position from the range spider (its centre, or the position the manager reports) once a
     * place is shown. */
    private static class RangeSpiderCallback implements MobilityManager.RangeSpiderCallback {
        /**
         * Keeps the activity and the spider received, so the centre can stand in when the manager
         * reports no position.
         */
        private final PoiDetailAbstractActivity activity;
        private final RangeSpider rangeSpider;

        RangeSpiderCallback(PoiDetailAbstractActivity activity, RangeSpider rangeSpider) {
            this.activity = activity;
            this.rangeSpider = rangeSpider;
        }

        @Override
        public void onGeoPositionReceived(GeoPosition position) {
            // Skipped when neither a Poi nor a record is shown, because showGeoPosition needs one
            // of them.
            if (activity.poi != null || activity.poiRecord != null) {
                // The reported position is used when present; otherwise the spider's centre is
                // used.
                activity.showGeoPosition(position != null ? position : rangeSpider.getCenter());
            }
        }
    }

    /** Takes the reference position from the vehicle status (the position the manager reports, or the car's) once a
     * place is shown. */
    private static class VehicleStatusCallback implements MobilityManager.RangeSpiderCallback {
        /**
         * Keeps the activity and the status received, so the car's own position can stand in when
         * the manager reports none.
         */
        private final PoiDetailAbstractActivity activity;
        private final VehicleStatus status;

        VehicleStatusCallback(PoiDetailAbstractActivity activity, VehicleStatus status) {
            this.activity = activity;
            this.status = status;
        }

        @Override
        public void onGeoPositionReceived(GeoPosition position) {
            if (activity.poi != null || activity.poiRecord != null) {
                // A non-null reported position is used as given. If it is null and a status
                // exists, the status position is used. If the status is also null, null is passed
                // and showGeoPosition sets reachability to UNKNOWN.
                activity.showGeoPosition(position != null || status == null ? position : status.getPosition());
            }
        }
    }
}
