/*
 * Edits the charging-station filter settings held by the OpsManager singleton and mirrors them
 * back into its switches, spinners and text rows. Each switch listener commits its flag through
 * settingsManager.edit() and calls updateViews. Each spinner listener commits the key at the
 * chosen position, and the text and header rows of a filter kind open a DialogCSFilter for that
 * kind. updateViews reads every setting back, so the screen shows the stored state, and a
 * preference listener registered between onResume and onPause calls it on each change it reports.
 * onCreate wires the views, sets section visibility through updateVisibility, then starts a
 * LoadFilterTask.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import de.torvatec.android.communicate.common.SelectionHelper;
import de.torvatec.android.communicate.manager.OpsManager;
import de.torvatec.android.communicate.sqlite.AuthCollectRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PlugCollectRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.filter.DialogCSFilter;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.filter.LoadFilterTask;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds view references found in onCreate; the nested listener classes are static and reach the
 * activity through a stored reference, reading settingsManager and the key lists directly.
 */
public class ChargingListFilterActivity extends McvBaseActivity {

    /**
     * Set in onCreate from OpsManager.getInstance(); every read and write of filter settings in
     * this class goes through it, including those made by the nested listeners.
     */
    OpsManager settingsManager;
    private Switch open24hSwitch;
    private Switch statusSwitch;
    private Switch freeChargingSwitch;
    private Switch renewableEnergySwitch;
    private Switch partnerSwitch;
    private Switch availableSwitch;
    private Spinner locationSpinner;
    private Spinner accessSpinner;
    private Spinner serviceSpinner;
    /**
     * Key lists loaded from string arrays in onCreate. A spinner position is mapped to a stored
     * key by get, and a stored key back to a position by indexOf, so each array must list its keys
     * in the same order as that spinner's entries.
     */
    List<String> serviceKeys;
    List<String> accessKeys;
    List<String> locationKeys;
    /**
     * Text rows show the current selection of each multi-choice filter; clicking one opens the
     * DialogCSFilter of that kind.
     */
    private TextView connectorText;
    private TextView authText;
    private TextView paymentText;
    private TextView operatorText;

    /**
     * Header rows open the same dialog as their text row, and updateVisibility shows or hides them
     * together with the text row and separator.
     */
    private TextView connectorHeader;
    private TextView authHeader;
    private TextView paymentHeader;
    private TextView operatorHeader;

    private TextView connectorSeparator;
    private TextView authSeparator;
    private TextView paymentSeparator;
    private TextView operatorSeparator;

    /**
     * Shows the int computed in updateViews for the station selection, followed by a title string.
     */
    private TextView countText;
    /**
     * Container whose direct children setChildrenEnabled enables or dims as one group.
     */
    private LinearLayout filterLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(AppResources.LayoutIds.subhero_mobility_cs_filter_activity);

        settingsManager = OpsManager.getInstance();

        this.filterLayout = (LinearLayout) this.findViewById(AppResources.ViewIds.layoutFilterCS);

        this.open24hSwitch = (Switch) this.findViewById(AppResources.ViewIds.cs_filter_switch24);
        this.availableSwitch = (Switch) this.findViewById(AppResources.ViewIds.cs_filter_switch_available);
        this.freeChargingSwitch = (Switch) this.findViewById(AppResources.ViewIds.cs_filter_switch_freecharging);
        this.renewableEnergySwitch = (Switch) this.findViewById(AppResources.ViewIds.cs_filter_switch_energyrenewable);
        this.partnerSwitch = (Switch) this.findViewById(AppResources.ViewIds.cs_filter_switch_partner);

        this.locationSpinner = (Spinner) this.findViewById(AppResources.ViewIds.cs_filter_spinnerLocation);
        this.accessSpinner = (Spinner) this.findViewById(AppResources.ViewIds.cs_filter_spinnerAccess);
        this.serviceSpinner = (Spinner) this.findViewById(AppResources.ViewIds.cs_filter_spinnerService);

        this.connectorText = (TextView) this.findViewById(AppResources.ViewIds.cs_filter_text_connector);
        this.authText = (TextView) this.findViewById(AppResources.ViewIds.cs_filter_text_auth);
        this.paymentText = (TextView) this.findViewById(AppResources.ViewIds.cs_filter_text_payment);
        this.operatorText = (TextView) this.findViewById(AppResources.ViewIds.cs_filter_text_operator);

        this.connectorHeader = (TextView) this.findViewById(AppResources.ViewIds.cs_filter_texth_connector);
        this.authHeader = (TextView) this.findViewById(AppResources.ViewIds.cs_filter_texth_auth);
        this.paymentHeader = (TextView) this.findViewById(AppResources.ViewIds.cs_filter_texth_payment);
        this.operatorHeader = (TextView) this.findViewById(AppResources.ViewIds.cs_filter_texth_operator);

        this.connectorSeparator = (TextView) this.findViewById(AppResources.ViewIds.seperator_connector);
        this.authSeparator = (TextView) this.findViewById(AppResources.ViewIds.seperator_auth);
        this.paymentSeparator = (TextView) this.findViewById(AppResources.ViewIds.seperator_payment);
        this.operatorSeparator = (TextView) this.findViewById(AppResources.ViewIds.seperator_operator);

        // Arrays.asList gives a fixed-size list backed by the array, which is enough because these
        // lists are only read through get and indexOf.
        this.serviceKeys = Arrays.asList(getResources().getStringArray(AppResources.ArrayIds.array_cs_service_key));
        this.accessKeys = Arrays.asList(getResources().getStringArray(AppResources.ArrayIds.array_cs_access_key));
        this.locationKeys = Arrays.asList(getResources().getStringArray(AppResources.ArrayIds.array_cs_location_key));

        // Listeners are attached before any value is set. updateViews, which sets the checked
        // states, first runs from onResume, and from then on a setChecked call that changes a
        // switch fires its listener.
        this.open24hSwitch.setOnCheckedChangeListener(new Open24hListener(this));

        this.freeChargingSwitch.setOnCheckedChangeListener(new FreeChargingListener(this));
        this.renewableEnergySwitch.setOnCheckedChangeListener(new RenewableEnergyListener(this));
        this.partnerSwitch.setOnCheckedChangeListener(new PartnerSwitchListener(this));
        this.locationSpinner.setOnItemSelectedListener(new LocationSelectListener(this));
        this.accessSpinner.setOnItemSelectedListener(new AccessSelectListener(this));
        this.serviceSpinner.setOnItemSelectedListener(new ServiceSelectListener(this));

        this.connectorText.setOnClickListener(new ConnectorClickListener(this));
        this.authText.setOnClickListener(new AuthClickListener(this));
        this.paymentText.setOnClickListener(new PaymentClickListener(this));
        this.operatorText.setOnClickListener(new OperatorClickListener(this));

        this.connectorHeader.setOnClickListener(new ConnectorHeaderClickListener(this));
        this.authHeader.setOnClickListener(new AuthHeaderClickListener(this));
        this.paymentHeader.setOnClickListener(new PaymentHeaderClickListener(this));
        this.operatorHeader.setOnClickListener(new OperatorHeaderClickListener(this));

        this.countText = (TextView) this.findViewById(AppResources.ViewIds.cs_filter_count);
        this.statusSwitch = (Switch) this.findViewById(AppResources.ViewIds.cs_filter_swi);
        // The status switch turns the whole filter on or off through setFilterActive; updateViews
        // reads isFilterEnabled back for its label, its checked state and the enabled state of
        // filterLayout's children.
        this.statusSwitch.setOnCheckedChangeListener(new StatusSwitchListener(this));
        this.availableSwitch.setOnCheckedChangeListener(new AvailableSwitchListener(this));

        // Visibility is computed only here. updateViews does not call it, so the sections stay as
        // decided when the activity was created.
        this.updateVisibility();

        // Started last, after all views and listeners are in place; execute(0) passes a single
        // Integer argument to the task.
        new LoadFilterTask().execute(0);
    }


    // Hides the filter sections whose lookup tables are empty
    private void updateVisibility() {
        final int con = com.robotoworks.mechanoid.db.j.c().d(OperationLogTable.PlugCollect.CONTENT_URI);
        final int auth = com.robotoworks.mechanoid.db.j.c().d(OperationLogTable.AuthCollect.CONTENT_URI);
        final int pay = com.robotoworks.mechanoid.db.j.c().d(OperationLogTable.PaymentCollect.CONTENT_URI);
        final int ope = com.robotoworks.mechanoid.db.j.c().d(OperationLogTable.OperatorCollect.CONTENT_URI);

        // For each of the four tables, the value returned for its content URI decides its section.
        // A value of 0 sets the text, header and separator to GONE, so they take no layout space;
        // any other value shows all three.
        this.connectorText.setVisibility(con == 0 ? View.GONE : View.VISIBLE);
        this.authText.setVisibility(auth == 0 ? View.GONE : View.VISIBLE);
        this.paymentText.setVisibility(pay == 0 ? View.GONE : View.VISIBLE);
        this.operatorText.setVisibility(ope == 0 ? View.GONE : View.VISIBLE);

        this.connectorHeader.setVisibility(con == 0 ? View.GONE : View.VISIBLE);
        this.authHeader.setVisibility(auth == 0 ? View.GONE : View.VISIBLE);
        this.paymentHeader.setVisibility(pay == 0 ? View.GONE : View.VISIBLE);
        this.operatorHeader.setVisibility(ope == 0 ? View.GONE : View.VISIBLE);

        this.connectorSeparator.setVisibility(con == 0 ? View.GONE : View.VISIBLE);
        this.authSeparator.setVisibility(auth == 0 ? View.GONE : View.VISIBLE);
        this.paymentSeparator.setVisibility(pay == 0 ? View.GONE : View.VISIBLE);
        this.operatorSeparator.setVisibility(ope == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new listener is made on each resume and kept in preferenceListener, so onPause
        // unregisters the same object that was registered here.
        preferenceListener = new PreferenceChangeListener(this);
        this.settingsManager.registerPreferenceListener(preferenceListener);

        // Refresh after registering, so the screen matches settings that changed while the
        // activity was paused.
        this.updateViews();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause; after this, preference changes no longer call
        // updateViews until the next onResume.
        this.settingsManager.unregisterPreferenceListener(preferenceListener);
        super.onPause();
    }

    /**
     * Pushes every stored setting into the views, then recomputes the station value, the status
     * label and the enabled state of the filter rows. setChecked fires a switch's listener when
     * the state differs, which commits the value just read and calls updateViews again; that
     * nested call finds the views already matching. It passes preferenceListener, so it relies on
     * onResume having set it.
     */
    public void updateViews() {
        this.open24hSwitch.setChecked(this.settingsManager.isOpen24h());
        // The listener is detached while the available switch is set
        this.settingsManager.unregisterPreferenceListener(preferenceListener);
        // If this setChecked changes the switch, AvailableSwitchListener commits the flag and
        // calls updateViews itself; the preference listener is not registered during that commit,
        // so it cannot add a second updateViews call.
        this.availableSwitch.setChecked(this.settingsManager.isAvailableOnly());
        this.settingsManager.registerPreferenceListener(preferenceListener);
        this.freeChargingSwitch.setChecked(this.settingsManager.isFreeCharging());
        this.renewableEnergySwitch.setChecked(this.settingsManager.isRenewableEnergy());
        this.partnerSwitch.setChecked(this.settingsManager.isPartner());

        // indexOf returns -1 when the stored key is not in the key list, so a stored value must be
        // one of the array's keys for its position to be found.
        this.locationSpinner.setSelection(locationKeys.indexOf(settingsManager.getLocation()));
        this.accessSpinner.setSelection(accessKeys.indexOf(settingsManager.getAccess()));
        this.serviceSpinner.setSelection(serviceKeys.indexOf(settingsManager.getService()));

        // Plug and auth ids are turned into comma-joined names through a database query, while
        // payment and operator are shown as the stored strings.
        this.connectorText.setText(this.joinPlugNames(this.settingsManager.getPlugIds()));
        this.authText.setText(this.joinAuthNames(this.settingsManager.getAuthIds()));

        this.paymentText.setText(settingsManager.getPayment());

        this.operatorText.setText(settingsManager.getOperator());

        // The station selection from SelectionHelper is applied before the ChargingStations URI is
        // passed; the resulting int is written into countText below.
        final int stations = com.robotoworks.mechanoid.db.j.c().a(SelectionHelper.getStationSelection())
                .d(OperationLogTable.ChargingStations.CONTENT_URI);

        // isFilterEnabled picks the active or inactive label here and is read again for the
        // checked state and for setChildrenEnabled.
        final String state = this.getString(
                settingsManager.isFilterEnabled() ? AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_STATE_ACTIVE
                        : AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_STATE_NOT_ACTIVE);

        this.statusSwitch.setText(state);
        // The label is set before the checked state; if setChecked changes the switch,
        // StatusSwitchListener commits the flag and runs updateViews again.
        this.statusSwitch.setChecked(settingsManager.isFilterEnabled());

        this.countText.setText(stations + " " + this.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATIONS_TITLE_BACK));

        // When the filter is off, each direct child of filterLayout is disabled and drawn at half
        // opacity; the loop only sets each child's own enabled flag and alpha.
        this.setChildrenEnabled(settingsManager.isFilterEnabled());
    }

    private void setChildrenEnabled(boolean enabled) {
        for (int i = 0; i < this.filterLayout.getChildCount(); i++) {
            final View child = this.filterLayout.getChildAt(i);
            child.setEnabled(enabled);
            // Alpha follows the flag, 1.0 when enabled and 0.5 when disabled, so running the loop
            // again with the same flag leaves the children unchanged.
            child.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    /**
     * Queries PlugCollect rows whose serverId is in the list SelectionHelper builds from
     * serverIds, and joins their names with commas. Names come in the query's row order, not the
     * order of ids in the input, and an id with no row adds nothing.
     */
    private CharSequence joinPlugNames(String serverIds) {
        Iterator plugs = com.robotoworks.mechanoid.db.j.c()
                .a("serverId in (" + SelectionHelper.toInList(serverIds) + ")")
                .a(OperationLogTable.PlugCollect.CONTENT_URI).iterator();

        String result = "";

        while (plugs.hasNext()) {
            result += "," + ((PlugCollectRecord) plugs.next()).getName();
        }

        // Each name is prefixed with a comma, so names A and B build ",A,B" and substring(1) gives
        // "A,B". With no rows the string stays empty, and substring(0) returns it unchanged.
        return result.substring(result.length() == 0 ? 0 : 1);
    }

    /**
     * Same query and joining as joinPlugNames, run against AuthCollect rows read as
     * AuthCollectRecord; an empty result gives an empty string.
     */
    private CharSequence joinAuthNames(String serverIds) {
        Iterator auths = com.robotoworks.mechanoid.db.j.c()
                .a("serverId in (" + SelectionHelper.toInList(serverIds) + ")")
                .a(OperationLogTable.AuthCollect.CONTENT_URI).iterator();

        String result = "";

        while (auths.hasNext()) {
            result += "," + ((AuthCollectRecord) auths.next()).getName();
        }

        return result.substring(result.length() == 0 ? 0 : 1);
    }

    /**
     * Assigned in onResume, so it stays null until the first onResume; updateViews and onPause
     * pass it to the register and unregister calls.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    // shows the selection dialog of one filter kind
    final void showFilterDialog(DialogCSFilter.FilterKind kind) {
        DialogCSFilter dialog = new DialogCSFilter();
        Bundle args = new Bundle();
        // The kind is passed by its enum name under "filter_kind" and also used as the fragment
        // tag, so each kind is shown under its own tag.
        args.putString("filter_kind", kind.name());
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), kind.name());
    }

    /**
     * Writes the 24-hour flag and refreshes every view; the other switch listeners follow the same
     * pattern, each with its own setter.
     */
    private static class Open24hListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterActivity activity;

        Open24hListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The edit is committed before updateViews, so the refresh reads the settings after
            // the write.
            activity.settingsManager.edit().setOpen24h(isChecked).commit();
            activity.updateViews();
        }
    }

    private static class FreeChargingListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterActivity activity;

        FreeChargingListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // setFreeOfCharge stores the flag that updateViews reads back through isFreeCharging
            // and shows on this switch.
            activity.settingsManager.edit().setFreeOfCharge(isChecked).commit();
            activity.updateViews();
        }
    }

    private static class RenewableEnergyListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterActivity activity;

        RenewableEnergyListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.settingsManager.edit().setRenewableEnergy(isChecked).commit();
            activity.updateViews();
        }
    }

    private static class PartnerSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterActivity activity;

        PartnerSwitchListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.settingsManager.edit().setPartner(isChecked).commit();
            activity.updateViews();
        }
    }

    // the switch that turns the whole filter on or off
    private static class StatusSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterActivity activity;

        StatusSwitchListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // setFilterActive writes the flag that updateViews reads through isFilterEnabled,
            // which then relabels the switch and enables or dims the filter rows.
            activity.settingsManager.edit().setFilterActive(isChecked).commit();
            activity.updateViews();
        }
    }

    private static class AvailableSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterActivity activity;

        AvailableSwitchListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Because updateViews sets this switch with the preference listener detached, the
            // updateViews call here is the refresh that follows a change made there.
            activity.settingsManager.edit().setAvailableOnly(isChecked).commit();
            activity.updateViews();
        }
    }

    /**
     * Spinner listeners only commit the key and do not call updateViews themselves; a refresh
     * comes from the preference listener when it reports the change.
     */
    private static class LocationSelectListener implements AdapterView.OnItemSelectedListener {
        private final ChargingListFilterActivity activity;

        LocationSelectListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // INVALID_POSITION is skipped; any other position indexes locationKeys, so the spinner
            // must not have more entries than the key array.
            if (position != AdapterView.INVALID_POSITION) {
                activity.settingsManager.edit().setLocationFilter(activity.locationKeys.get(position)).commit();
            }
        }

        /**
         * Nothing is written when the selection clears, so the stored key keeps its previous
         * value.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Same as LocationSelectListener, using accessKeys and setAccessFilter.
     */
    private static class AccessSelectListener implements AdapterView.OnItemSelectedListener {
        private final ChargingListFilterActivity activity;

        AccessSelectListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != AdapterView.INVALID_POSITION) {
                activity.settingsManager.edit().setAccessFilter(activity.accessKeys.get(position)).commit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Same as LocationSelectListener, using serviceKeys and setServiceFilter.
     */
    private static class ServiceSelectListener implements AdapterView.OnItemSelectedListener {
        private final ChargingListFilterActivity activity;

        ServiceSelectListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != AdapterView.INVALID_POSITION) {
                activity.settingsManager.edit().setServiceFilter(activity.serviceKeys.get(position)).commit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Base for the text and header click listeners. It stores one filter kind and opens that
     * kind's dialog on click, so a text row and its header open the same dialog.
     */
    private static class FilterDialogClickListener implements View.OnClickListener {
        private final ChargingListFilterActivity activity;
        private final DialogCSFilter.FilterKind kind;

        FilterDialogClickListener(ChargingListFilterActivity activity, DialogCSFilter.FilterKind kind) {
            this.activity = activity;
            this.kind = kind;
        }

        @Override
        public void onClick(View v) {
            activity.showFilterDialog(kind);
        }
    }

    /**
     * The text and header subclasses differ only in the view they are attached to; each passes a
     * fixed FilterKind to the base class.
     */
    private static class ConnectorClickListener extends FilterDialogClickListener {
        ConnectorClickListener(ChargingListFilterActivity activity) {
            super(activity, DialogCSFilter.FilterKind.CONNECTOR);
        }
    }

    private static class AuthClickListener extends FilterDialogClickListener {
        AuthClickListener(ChargingListFilterActivity activity) {
            super(activity, DialogCSFilter.FilterKind.AUTHMETHOD);
        }
    }

    private static class PaymentClickListener extends FilterDialogClickListener {
        PaymentClickListener(ChargingListFilterActivity activity) {
            super(activity, DialogCSFilter.FilterKind.PAYMENT);
        }
    }

    private static class OperatorClickListener extends FilterDialogClickListener {
        OperatorClickListener(ChargingListFilterActivity activity) {
            super(activity, DialogCSFilter.FilterKind.OPERATOR);
        }
    }

    /**
     * Header variants pass the same kinds as the text-row variants above, so clicking either view
     * of a section opens the same dialog.
     */
    private static class ConnectorHeaderClickListener extends FilterDialogClickListener {
        ConnectorHeaderClickListener(ChargingListFilterActivity activity) {
            super(activity, DialogCSFilter.FilterKind.CONNECTOR);
        }
    }

    private static class AuthHeaderClickListener extends FilterDialogClickListener {
        AuthHeaderClickListener(ChargingListFilterActivity activity) {
            super(activity, DialogCSFilter.FilterKind.AUTHMETHOD);
        }
    }

    private static class PaymentHeaderClickListener extends FilterDialogClickListener {
        PaymentHeaderClickListener(ChargingListFilterActivity activity) {
            super(activity, DialogCSFilter.FilterKind.PAYMENT);
        }
    }

    private static class OperatorHeaderClickListener extends FilterDialogClickListener {
        OperatorHeaderClickListener(ChargingListFilterActivity activity) {
            super(activity, DialogCSFilter.FilterKind.OPERATOR);
        }
    }

    // refreshes the screen when a filter setting changes (also from the selection dialogs)
    private static class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final ChargingListFilterActivity activity;

        PreferenceChangeListener(ChargingListFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The key argument is not checked, so any reported change triggers a full refresh of
            // every view.
            activity.updateViews();
        }
    }
}
