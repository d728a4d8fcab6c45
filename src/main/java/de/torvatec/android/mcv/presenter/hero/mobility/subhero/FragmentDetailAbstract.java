/*
 * Base fragment for a POI detail screen. It inflates the detail layout, shows the record's address
 * and favorite state, and wires three buttons that toggle the favorite flag, start routing, or
 * transfer the POI to the selected vehicle. Subclasses set the protected poiRecord, call
 * populateFields, and implement registerAllListeners and unregisterAllListeners. onCreateView must
 * run before populateFields, because fillAddress and highlightUndefinedIcon read rootView and the
 * icon views. onStart obtains the send-to-car service and registers this fragment as its listener,
 * and onStop unregisters it; the listener callbacks close the loading dialog and progress bar that
 * a send opens.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources.DrawableIds;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.NavigationHelper;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.PoiAddressFormatter;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.CSAddtionalInfoActivity;
import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting.SubHeroIntermodalRoutingOverviewActivity;
import de.torvatec.android.mcv.presenter.login.fragment.LoadingSupportDialog;
import de.torvatec.android.mcv.presenter.settings.SettingsActivity;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.service.SendToCarListener;
import de.torvatec.android.remote.communication.service.SendToCarService;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.ServiceStatusData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.ArrayList;

/**
 * Handles saving, sending to car, and navigate to POI actions
 */
public abstract class FragmentDetailAbstract extends McvBaseSupportFragment implements SendToCarListener {

    // types of save actions
    private enum SaveType {
        /**
         * Selects which single column saveRecord writes; for FAVORITE the boolean travels as its
         * string form.
         */
        NAME, FAVORITE, STREET
    }

    // sections of the detail view
    public enum Section {
        SECTION_ADDRESS, SECTION_DETAIL
    }

    /**
     * Record shown by the screen, set by subclasses; saveRecord reloads this same object in place,
     * so holders of the reference see saved values without fetching it again.
     */
    protected AllPoiRecord poiRecord;
    private EditText poiNameField;
    protected ImageButton favoriteButton;
    private ImageButton sendToCarButton;
    private ImageButton routeButton;
    protected ImageButton editButton;
    private TextView addressLine1;
    private TextView addressLine2;
    private TextView addressLine3;
    private TextView addressLine4;
    private TextView addressCountry;
    private SendToCarService communicationService;
    protected View rootView;
    /**
     * Starts as the vehicle read from the vehicle data in onCreateView and is replaced whenever
     * onSetSelectedVehicle reports a vehicle.
     */
    private VehicleList.Vehicle selectedVehicle;
    /**
     * A new dialog is created for each send and is only closed by onSendToCarSuccessful or
     * onSendToCarFailed.
     */
    private LoadingSupportDialog loadingDialog;
    private ProgressBar sendToCarProgressBar;
    /**
     * Stays null until onSetSelectedVehicle reports a vehicle; while it is null,
     * setSendToCarEnabled only enables or disables the button instead of hiding it.
     */
    private VehicleList.Vehicle.Activation sendPoiActivation;

    /**
     * Reset at the start of each send, so one send attempt shows at most one error dialog even if
     * several failure callbacks arrive.
     */
    private boolean errorDialogShown = false;
    // views used for editing the name field
    private View standardPoiView;
    private View scrollPoiView;
    /**
     * Holds the eight category icons so dimIcons can fade them all in one loop.
     */
    private ArrayList<ImageView> poiIcons;
    private ImageView friendIcon;
    private ImageView homeIcon;
    private ImageView workIcon;
    private ImageView schoolIcon;
    private ImageView cultureIcon;
    private ImageView shoppingIcon;
    private ImageView undefinedIcon;
    private ImageView restaurantIcon;

    @Override
    public void onStart() {
        super.onStart();
        // The service is fetched on every start with this fragment passed in; when it is null,
        // registerCallbacks below skips the registration.
        communicationService = CommunicationManager.getSendToCarService(getActivity(), this);
        
        registerCallbacks();
        AppSettings.logLifecycle("onStart");
    }

    /**
     * load the layout, add listeners, set fonts and other attributes
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(LayoutIds.subhero_mobility_poi_detail_fragment, container, false);

        TextView poiAddressSectionTitle = (TextView) rootView.findViewById(ViewIds.poif_address_section_title);
        // The section titles are uppercased at runtime from the layout text, using the default
        // locale of toUpperCase().
        poiAddressSectionTitle.setText(poiAddressSectionTitle.getText().toString().toUpperCase());

        TextView poiDetailsSectionTitle = (TextView) rootView.findViewById(ViewIds.poif_details_section_title);
        poiDetailsSectionTitle.setText(poiDetailsSectionTitle.getText().toString().toUpperCase());

        TextView poiPreferredPartnerTitle = (TextView) rootView.findViewById(ViewIds.poif_preferred_partner_section_title);
        poiPreferredPartnerTitle.setText(poiPreferredPartnerTitle.getText().toString().toUpperCase());

        selectedVehicle = CommunicationManager.getVehicleData(getActivity()).getSelectedVehicle();

        sendToCarProgressBar = (ProgressBar) rootView.findViewById(ViewIds.poif_detail_send_to_car_btn_progress_bar);

        editButton = (ImageButton) rootView.findViewById(ViewIds.poif_detail_edit_btn);
        favoriteButton = (ImageButton) rootView.findViewById(ViewIds.poif_detail_favorite_btn);
        routeButton = (ImageButton) rootView.findViewById(ViewIds.poif_detail_route_btn);
        sendToCarButton = (ImageButton) rootView.findViewById(ViewIds.poif_detail_send_to_car_btn);

        // handle button taps
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                toggleFavorite();
            }
        });

        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                routeToPoi();
            }
        });

        sendToCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            	
                sendPoiToCar();
            }
        });
        
        standardPoiView = rootView.findViewById(ViewIds.poif_standardPoiView);
        scrollPoiView = rootView.findViewById(ViewIds.poif_scrollPoiView);
        poiNameField = (EditText) rootView.findViewById(ViewIds.poif_poinamefield);

        // The web view is hidden only when the layout contains the charging-station action box;
        // findViewById returns null when that box is absent.
        LinearLayout actionLayout = (LinearLayout) rootView.findViewById(ViewIds.poif_ly_chargingstation_actionbox);
        if (actionLayout != null) {
            hideWebView((WebView) rootView.findViewById(ViewIds.webView));
        }

        // initIcons has to come first because dimIcons iterates the poiIcons list it builds;
        // afterwards every icon is drawn at 0.3 alpha.
        initIcons();
        dimIcons();

        return rootView;
    }

    @Override
    public void onStop() {
        // Listener removal happens before super.onStop(), pairing with the registration done after
        // super.onStart().
        unregisterCallbacks();
        super.onStop();
    }

    private void fillAddress(final AllPoiRecord poiRecord) {
        // The address views are looked up again on every call, so this works whenever rootView
        // exists.
        addressLine1 = (TextView) rootView.findViewById(ViewIds.poif_addr_line1);
        addressLine2 = (TextView) rootView.findViewById(ViewIds.poif_addr_line2);
        addressLine3 = (TextView) rootView.findViewById(ViewIds.poif_addr_line3);
        addressLine4 = (TextView) rootView.findViewById(ViewIds.poif_addr_line4);
        addressCountry = (TextView) rootView.findViewById(ViewIds.poif_addr_country);

        // A non-empty formatted address takes precedence: every ", " is replaced by a newline, the
        // text is parsed by Html.fromHtml, and the whole result goes into the first line while the
        // other three lines are hidden.
        if (poiRecord.getFormattedAddress() != null && !poiRecord.getFormattedAddress().equals("") ) {
            Spanned formatted = Html.fromHtml(poiRecord.getFormattedAddress().replace(", ", "\n"));
            addressLine1.setText(formatted);
            addressLine2.setVisibility(View.GONE);
            addressLine3.setVisibility(View.GONE);
            addressLine4.setVisibility(View.GONE);
        } else {
            // Without a formatted address, PoiAddressFormatter builds each of the four lines from
            // the record's separate fields.
            addressLine1.setText(PoiAddressFormatter.formatLine1(poiRecord));
            addressLine2.setText(PoiAddressFormatter.formatLine2(poiRecord));
            addressLine3.setText(PoiAddressFormatter.formatLine3(poiRecord));
            addressLine4.setText(PoiAddressFormatter.formatLine4(poiRecord));

            // Each of the lower three lines is hidden when its text equals the empty string, so
            // missing parts leave no blank rows.
            addressLine2.setVisibility(addressLine2.getText().equals("") ? View.GONE : View.VISIBLE);
            addressLine3.setVisibility(addressLine3.getText().equals("") ? View.GONE : View.VISIBLE);
            addressLine4.setVisibility(addressLine4.getText().equals("") ? View.GONE : View.VISIBLE);
        }

        // The country line is hidden in both branches.
        addressCountry.setVisibility(View.GONE);
    }

    private void setSendToCarEnabled(final boolean enable) {
        // Once the activation is known and is not ACTIVATED, the button is hidden; otherwise the
        // enable flag decides between the enabled and disabled look.
        if (sendPoiActivation != null && sendPoiActivation != VehicleList.Vehicle.Activation.ACTIVATED) {
            sendToCarButton.setVisibility(View.GONE);
        } else {
            if (enable) {
                ViewAnimations.enableButtons(new ImageButton[]{sendToCarButton});
            } else {
                ViewAnimations.disableButtons(new ImageButton[]{sendToCarButton});
            }
        }
    }

    protected VehicleList.Vehicle getSelectedVehicle2() {
        return selectedVehicle;
    }

    /**
     * @return true if current POI is considered new POI
     */
    protected boolean isNewPoi(final AllPoiRecord poiRecord) {
        // A null record is never new. A latitude of -1 or 0 counts as an unset location, and a
        // record with no name, street number or formatted address also counts as new.
        return poiRecord != null && (poiRecord.getLat() == -1 || poiRecord.getLat() == 0 || isRecordEmpty(poiRecord));
    }

    private boolean isRecordEmpty(final AllPoiRecord poiRecord) {
        // True only when all three fields are null or empty; for example, a record with only a
        // name set is not empty.
        return poiRecord != null && (poiRecord.getName() == null || poiRecord.getName().isEmpty())
                && (poiRecord.getStreetNumber() == null || poiRecord.getStreetNumber().isEmpty())
                && (poiRecord.getFormattedAddress() == null || poiRecord.getFormattedAddress().equals(""));
    }

    // highlights the undefined icon
    private void highlightUndefinedIcon() {
        // Only the undefined icon is raised to full alpha; the others stay at the 0.3 set by
        // dimIcons.
        undefinedIcon.setAlpha(1f);
    }

    private void updateFavoriteButton(final AllPoiRecord poiRecord) {
        // A favorite value above zero means favorite: the button then shows the image for turning
        // it off, and the edit button appears unless the record is a charging station.
        // Non-favorites always hide the edit button.
        if (poiRecord.getFavorite() > 0) {
            favoriteButton.setImageResource(DrawableIds.ic_hero_mobility_map_favorite_to_off);
            final boolean isChargingStation = Poi.PoiType.CHARGING_STATION.name().equals(poiRecord.getType());
            editButton.setVisibility(isChargingStation == true ? View.GONE : View.VISIBLE);

        } else {
            favoriteButton.setImageResource(DrawableIds.ic_hero_mobility_map_favorite_to_on);
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * fills the data in the fields
     */
    protected void populateFields(final boolean loadingFirstTime, final AllPoiRecord poiRecord) {

        // The name field is filled only on the first load, so later refreshes do not overwrite
        // text the user has typed.
        if (loadingFirstTime) {
            poiNameField.setText(poiRecord.getName());
        }

        fillAddress(poiRecord);
        highlightUndefinedIcon();

        // change the favourite button based on wether is already marked favourite
        updateFavoriteButton(poiRecord);
    }

    /**
     * saves the entered name if it is longer than one character
     */
    private void saveName(final AllPoiRecord poiRecord) {

        final String newName = poiNameField.getText().toString();
        // At least two characters are needed; for example, "A" sets an error on the field and "AB"
        // is saved.
        if (newName.length() > 1) {
            saveRecord(poiRecord, SaveType.NAME, newName);
        } else {
            poiNameField.setError("Name is too short");
        }
    }

    /**
     * Saves a record with the indicated parameter. Reloads the entry afterwards so if you are using a variable pointing
     * to the class you don't have to refresh it.
     * 
     * @param poiRecord
     *            the record to save/update
     * @param saveType
     *            information about which part of the record to save/update
     * @param newData
     *            the new data
     * 
     */
    public void saveRecord(final AllPoiRecord poiRecord, final SaveType saveType, final String newData) {

        // The type string is compared with the enum constant names. Charging stations are written
        // to ChargingstationRecord, BIKE records are left unchanged, and every other type goes to
        // PoiRecord, each looked up by the record id.
        if (Poi.PoiType.CHARGING_STATION.name().equals(poiRecord.getType())) {

            final ChargingstationRecord chargingstationRecord = ChargingstationRecord.findById(poiRecord.getRecordId());

            // branch depending on saveType
            switch (saveType) {
            case NAME:
                chargingstationRecord.setName(newData);
                break;
            case FAVORITE:
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // value, including null, stores false.
                chargingstationRecord.setFavorite(Boolean.parseBoolean(newData));
                break;
            case STREET:
                chargingstationRecord.setStreet(newData);
                break;
            default:
                break;
            }

            chargingstationRecord.save(true);

        } else if (Poi.PoiType.BIKE.name().equals(poiRecord.getType())) {

        } else {
            final PoiRecord poirecord = PoiRecord.findById(poiRecord.getRecordId());
            // branch depending on saveType
            switch (saveType) {
            case NAME:
                poirecord.setName(newData);
                break;
            case FAVORITE:
                poirecord.setFavorite(Boolean.parseBoolean(newData));
                break;
            case STREET:
                poirecord.setStreet(newData);
                break;
            default:
                break;
            }

            poirecord.save(true);
        }

        // The reload runs for every type, refreshing the caller's object with the stored values.
        poiRecord.reload();
    }

    /**
     * registers callbacks for incoming messages
     */
    private void registerCallbacks() {
        // Guards against onStart having received no service.
        if (communicationService != null) {
            communicationService.registerListener(this);
        }
    }

    /**
     * deregisters callbacks for incoming messages
     */
    private void unregisterCallbacks() {
        if (communicationService != null) {
            communicationService.unregisterListener(this);
        }
    }

    private void initIcons() {
        friendIcon = (ImageView) rootView.findViewById(ViewIds.poif_poi_icon_friend);
        homeIcon = (ImageView) rootView.findViewById(ViewIds.poif_poi_icon_home);
        workIcon = (ImageView) rootView.findViewById(ViewIds.poif_poi_icon_work);
        schoolIcon = (ImageView) rootView.findViewById(ViewIds.poif_poi_icon_school);
        restaurantIcon = (ImageView) rootView.findViewById(ViewIds.poif_poi_icon_restaurant);
        cultureIcon = (ImageView) rootView.findViewById(ViewIds.poif_poi_icon_culture);
        shoppingIcon = (ImageView) rootView.findViewById(ViewIds.poif_poi_icon_shopping);
        undefinedIcon = (ImageView) rootView.findViewById(ViewIds.poif_poi_icon_undefined);

        // Only dimIcons reads this list, so the order of the icons has no effect.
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

    private void dimIcons() {
        for (ImageView poiIcon : poiIcons) {
            poiIcon.setAlpha(0.3f);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;

        // Menu handling: edit swaps the standard and scroll views, reload calls the subclass hook,
        // save validates and stores the name, and any other item goes to the superclass.
        if (item.getItemId() == ViewIds.editpoi) {
            ViewAnimations.switchViews(standardPoiView, scrollPoiView);
            handled = true;
        }

        else if (item.getItemId() == ViewIds.reloadPoi) {
            unregisterAllListeners();
            handled = true;
        }

        else if (item.getItemId() == ViewIds.savepoi) {
            saveName(poiRecord);
            handled = true;
        }

        else {
            handled = super.onOptionsItemSelected(item);
        }


        return handled;
    }
    
    /**
     * Subclass hooks; sendPoiToCar calls registerAllListeners for untyped records that have an
     * original id, and the reload menu item calls unregisterAllListeners.
     */
    protected abstract void registerAllListeners();
    protected abstract void unregisterAllListeners();
    /**
     * Send to car action
     */
    final void sendPoiToCar() {
        // A null record makes the tap do nothing. A record without a type either triggers
        // registerAllListeners when it has an original id, or otherwise takes its non-empty name
        // as its type, before the send.
        if (poiRecord != null) {
            if (poiRecord.getType() == null || poiRecord.getType().isEmpty()) {
                if (poiRecord.getOrigId() != null) {
                    registerAllListeners();
                } else {
                    if (poiRecord.getName() != null && !poiRecord.getName().isEmpty()) {
                        poiRecord.setType(poiRecord.getName());
                    }
                }
            }
            // The dialog is not cancelable, so it stays up until a success or failure callback
            // dismisses it.
            loadingDialog = new LoadingSupportDialog();
            loadingDialog.setMessage(getString(StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_STEP_3));
            loadingDialog.setDialogTitle(getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_TRANSFERING_DATA));
            loadingDialog.setCancelable(false);
            loadingDialog.show(getFragmentManager(), "fragment_waiting");
            // Cleared before the request so that the failure path of this attempt can show its
            // error dialog.
            errorDialogShown = false;
            // The record is converted by PoiHelper.toPoiFromAll, and the progress bar is shown
            // right after the request is issued.
            communicationService.sendPoi(PoiHelper.toPoiFromAll(poiRecord));
            setProgressVisible(true);
        }
    }

    private void setProgressVisible(final boolean progressVisible) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the surrounding views
        // do not shift.
        sendToCarProgressBar.setVisibility(progressVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Toggle favorite action
     */
    final void toggleFavorite() {
        if (poiRecord != null) {
            // The new flag is the inverse of the current state: a favorite value of 0 stores
            // "true", and 1 stores "false". updateFavoriteButton then reads the record as reloaded
            // by saveRecord.
            saveRecord(poiRecord, SaveType.FAVORITE, Boolean.toString((poiRecord.getFavorite() <= 0)));
            updateFavoriteButton(poiRecord);
        }
    }

    /**
     * Route to POI action
     */
    final void routeToPoi() {
        // Reads the intermodal flag from the private "mcvAppPrefs" preferences; when the key is
        // absent it defaults to false, which starts plain navigation.
        final SharedPreferences preferences = getActivity().getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE);
        final boolean useIntermodalRouting = preferences.getBoolean(SettingsActivity.KEY_INTERMODAL_ROUTING, false);

        if (useIntermodalRouting) {
            openIntermodalRouting(poiRecord);
        } else {
            // The record's latitude and longitude are wrapped in a position and read back for
            // NavigationHelper.
            final VehicleStatus.Position position = new VehicleStatus.Position(poiRecord.getLat(), poiRecord.getLon());
            NavigationHelper.startNavigation(getActivity(), position.getLatitude(), position.getLongitude());
        }
    }

    /**
     * Open intermodal routing app
     */
    private void openIntermodalRouting(final AllPoiRecord poiRecord) {
        final Intent intent = new Intent(getActivity(), SubHeroIntermodalRoutingOverviewActivity.class);

        // The routing screen receives route type 2 and the record's all-id, the latter added
        // through a separate extras bundle.
        intent.putExtra("intermoadl_route_type", 2);

        final Bundle extras = new Bundle();
        extras.putLong("intermoadl_route_position_allid", poiRecord.getAllId());
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * @see de.torvatec.android.remote.communication.service.SendToCarListener#onError(de.torvatec.android.remote.communication.common.CommunicationError)
     */
    @Override
    public void onError(final CommunicationError arg0) {
        // Communication errors reuse the send-failure path, so they share its dialog handling.
        onSendToCarFailed();
    }

    /**
     * @see de.torvatec.android.remote.communication.service.SendToCarListener#onServerSucess(de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType)
     */
    @Override
    public void onServerSucess(final ServiceStatusData.ServiceType arg0) {

    }

    /**
     * @see de.torvatec.android.remote.communication.service.SendToCarListener#onServerError(de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType)
     */
    @Override
    public void onServerError(final ServiceStatusData.ServiceType arg0) {

    }

    /**
     * @see de.torvatec.android.remote.communication.service.SendToCarListener#onVehicleServiceSucess(de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType)
     */
    @Override
    public void onVehicleServiceSucess(final ServiceStatusData.ServiceType arg0) {

    }

    @Override
    public void onSendToCarSuccessful() {
        // The success toast is shown whether or not a loading dialog exists; a BadTokenException
        // while dismissing is logged instead of propagated, and the progress bar is hidden
        // afterwards.
        Toast.makeText(getActivity(), StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_DATA_SUCCESS, Toast.LENGTH_SHORT).show();
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (final WindowManager.BadTokenException e) {
            L.logException(e);
        }
        setProgressVisible(false);
    }

    @Override
    public void onSendToCarFailed() {
        try {
            if (loadingDialog != null) {
                // The error dialog appears only while the loading dialog is visible, and at most
                // once per send because of errorDialogShown; the progress bar is hidden in every
                // case.
                if (loadingDialog.isVisible()) {
                    loadingDialog.dismiss();
                    if (!errorDialogShown) {
                        errorDialogShown = true;
                        final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                        b.setMessage(StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_ERROR_CONNECTION_SERVER)
                                .setPositiveButton(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCONSERVER_BTN_CONFIRM,
                                        new DialogInterface.OnClickListener() {

                                            /**
                                             * {@inheritDoc}
                                             */
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {

                                            }
                                        }).setTitle(StringIds.SID_CE_BMWIREMOTE_POPUP_ERROR);
                        b.create().show();
                    }
                }
            }
        } catch (final WindowManager.BadTokenException e) {
            L.logException(e);
        }
        setProgressVisible(false);
    }

    /**
     * @see de.torvatec.android.remote.communication.service.SendToCarListener#onSetSelectedVehicle(de.torvatec.android.remote.model.dto.VehicleList.Vehicle,
     *      boolean)
     */
    @Override
    public void onSetSelectedVehicle(final VehicleList.Vehicle vehicle, final boolean vehicleChanged) {
        // A null vehicle is stored but leaves the button state as it was.
        selectedVehicle = vehicle;
        if (selectedVehicle != null) {
            sendPoiActivation = selectedVehicle.getSendPoi();
            // Any state other than ACTIVATED calls setSendToCarEnabled(false), which hides the
            // button because sendPoiActivation is now set and not ACTIVATED.
            if (sendPoiActivation != VehicleList.Vehicle.Activation.ACTIVATED) {
                setSendToCarEnabled(false);
            } else {
                setSendToCarEnabled(true);
            }
        }
    }

    /**
     * @see de.torvatec.android.remote.communication.service.SendToCarListener#onSelectedVehicleNotAvailable(boolean, de.torvatec.android.remote.model.dto.VehicleList)
     */
    @Override
    public void onSelectedVehicleNotAvailable(final boolean arg0, final VehicleList arg1) {

    }

    /**
     * @see de.torvatec.android.remote.communication.service.SendToCarListener#onNoBmwiVehicleAvailable()
     */
    @Override
    public void onNoBmwiVehicleAvailable() {

    }

    /**
     * Hide the web view by default unless a subclass explicitly wants to load it.
     */
    protected void hideWebView(WebView webView) {
        // Protected, so a subclass that needs the web view can override this to keep it visible.
        webView.setVisibility(View.GONE);
    }

    /** Starts the given intent action (dial, mail, browse) with the given uri. */
    protected static class IntentClickListener implements View.OnClickListener {
        /**
         * Click listener that starts the stored intent action with the stored string parsed by
         * Uri.parse, launched through the owning fragment.
         */
        private final FragmentDetailAbstract fragment;
        private final String action;
        private final String uri;

        public IntentClickListener(FragmentDetailAbstract fragment, String action, String uri) {
            this.fragment = fragment;
            this.action = action;
            this.uri = uri;
        }

        @Override
        public void onClick(View v) {
            // A new Intent is built on every click from the values captured in the constructor.
            fragment.startActivity(new Intent(action, Uri.parse(uri)));
        }
    }

    /** Opens the additional-information page with the given text. */
    protected static class ActionClickListener implements View.OnClickListener {
        /**
         * Click listener that opens CSAddtionalInfoActivity, launched from the owning fragment's
         * activity.
         */
        private final FragmentDetailAbstract fragment;
        private final String text;

        public ActionClickListener(FragmentDetailAbstract fragment, String text) {
            this.fragment = fragment;
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(fragment.getActivity(), CSAddtionalInfoActivity.class);
            // The text is passed to the activity under the "addInfo" key.
            intent.putExtra("addInfo", text);
            fragment.startActivity(intent);
        }
    }
}
