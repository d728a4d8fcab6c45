/*
 * Builds a filter panel for a charging station list: switches, spinners and tappable text rows
 * whose listeners write each change straight into the shared OpsManager filter state through
 * edit() followed by commit(). onCreateView binds the views and their listeners, hides each
 * category whose number from the j call chain is zero, and starts a background task. onResume
 * fetches the OpsManager instance, copies its stored values into the views through updateViews,
 * and registers a listener so later changes redraw the whole panel; onPause removes that listener.
 * When the timer state is off, every child of the filter layout is disabled and dimmed.
 */
package de.torvatec.android.commons.chargingstation.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.robotoworks.mechanoid.db.j;

import de.torvatec.android.commons.AppResources;
import de.torvatec.android.communicate.common.CommonHelper;
import de.torvatec.android.communicate.manager.OpsManager;
import de.torvatec.android.communicate.ops.OpsHelper;
import de.torvatec.android.communicate.sqlite.AuthCollectRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PlugCollectRecord;

import java.util.Arrays;
import java.util.List;

public class ChargingListFilterFragment extends Fragment {
    /**
     * Key lists read from string-array resources in onCreateView; a spinner position is used
     * directly as an index into the matching list, so each array must have the same order and
     * length as its spinner's items.
     */
    List<String> serviceKeys;
    List<String> accessKeys;
    List<String> locationKeys;
    /**
     * Assigned only in onResume, so updateViews and every listener below that reads it depend on
     * onResume having run first.
     */
    OpsManager filterState;
    /**
     * Parent whose direct children are all enabled or disabled together by setFilterEnabled.
     */
    private LinearLayout filterLayout;
    private Switch switch24;
    private Switch availableSwitch;
    private Switch freeChargingSwitch;
    private Switch renewableSwitch;
    private Switch partnerSwitch;
    private Switch timerSwitch;
    private Spinner locationSpinner;
    private Spinner accessSpinner;
    private Spinner serviceSpinner;
    private TextView connectorText;
    private TextView authText;
    private TextView paymentText;
    private TextView operatorText;
    private TextView connectorHeader;
    private TextView authHeader;
    private TextView paymentHeader;
    private TextView operatorHeader;
    private TextView connectorSeparator;
    private TextView authSeparator;
    private TextView paymentSeparator;
    private TextView operatorSeparator;
    private TextView countText;

    /**
     * Created fresh on each onResume and passed to OpsManager's addListener and removeListener, so
     * the same instance must be used for both calls.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    @Override
    public void onResume() {
        super.onResume();
        filterState = OpsManager.getInstance();

        preferenceListener = new PreferenceListener(this);
        updateViews();

        filterState.addListener(preferenceListener);
    }

    @Override
    public void onPause() {
        filterState.removeListener(preferenceListener);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.cs_filter_list_fragment, container, false);

        filterLayout = (LinearLayout) view.findViewById(AppResources.IdRes.layoutFilterCS);

        // Checked changed
        switch24 = (Switch) view.findViewById(AppResources.IdRes.cs_filter_switch24);
        availableSwitch = (Switch) view.findViewById(AppResources.IdRes.cs_filter_switch_available);
        freeChargingSwitch = (Switch) view.findViewById(AppResources.IdRes.cs_filter_switch_freecharging);
        renewableSwitch = (Switch) view.findViewById(AppResources.IdRes.cs_filter_switch_energyrenewable);
        partnerSwitch = (Switch) view.findViewById(AppResources.IdRes.cs_filter_switch_partner);

        //Selected
        locationSpinner = (Spinner) view.findViewById(AppResources.IdRes.cs_filter_spinnerLocation);
        accessSpinner = (Spinner) view.findViewById(AppResources.IdRes.cs_filter_spinnerAccess);
        serviceSpinner = (Spinner) view.findViewById(AppResources.IdRes.cs_filter_spinnerService);

        connectorText = (TextView) view.findViewById(AppResources.IdRes.cs_filter_text_connector);
        authText = (TextView) view.findViewById(AppResources.IdRes.cs_filter_text_auth);
        paymentText = (TextView) view.findViewById(AppResources.IdRes.cs_filter_text_payment);
        operatorText = (TextView) view.findViewById(AppResources.IdRes.cs_filter_text_operator);

        connectorHeader = (TextView) view.findViewById(AppResources.IdRes.cs_filter_texth_connector);
        authHeader = (TextView) view.findViewById(AppResources.IdRes.cs_filter_texth_auth);
        paymentHeader = (TextView) view.findViewById(AppResources.IdRes.cs_filter_texth_payment);
        operatorHeader = (TextView) view.findViewById(AppResources.IdRes.cs_filter_texth_operator);

        connectorSeparator = (TextView) view.findViewById(AppResources.IdRes.separator_connector);
        authSeparator = (TextView) view.findViewById(AppResources.IdRes.separator_auth);
        paymentSeparator = (TextView) view.findViewById(AppResources.IdRes.separator_payment);
        operatorSeparator = (TextView) view.findViewById(AppResources.IdRes.separator_operator);

        // The arrays are read here and not in onResume, so they already exist when the spinner
        // listeners set below first fire.
        serviceKeys = Arrays.asList(getResources().getStringArray(AppResources.ArrayRes.array_cs_service_key));
        accessKeys = Arrays.asList(getResources().getStringArray(AppResources.ArrayRes.array_cs_access_key));
        locationKeys = Arrays.asList(getResources().getStringArray(AppResources.ArrayRes.array_cs_location_key));

        // Each listener is a static nested class that holds this fragment and writes one setting;
        // the four switches here and the timer and availability switches below each map to a
        // different setter.
        switch24.setOnCheckedChangeListener(new Switch24Listener(ChargingListFilterFragment.this));
        freeChargingSwitch.setOnCheckedChangeListener(new FreeChargingListener(ChargingListFilterFragment.this));
        renewableSwitch.setOnCheckedChangeListener(new RenewableListener(ChargingListFilterFragment.this));
        partnerSwitch.setOnCheckedChangeListener(new PartnerListener(ChargingListFilterFragment.this));

        locationSpinner.setOnItemSelectedListener(new LocationSpinnerListener(ChargingListFilterFragment.this));
        accessSpinner.setOnItemSelectedListener(new AccessSpinnerListener(ChargingListFilterFragment.this));
        serviceSpinner.setOnItemSelectedListener(new ServiceSpinnerListener(ChargingListFilterFragment.this));

        // The value text and the header of each category open the same dialog, because each pair
        // of listeners passes the same FilterKind.
        connectorText.setOnClickListener(new ConnectorClickListener(ChargingListFilterFragment.this));
        authText.setOnClickListener(new AuthClickListener(ChargingListFilterFragment.this));
        paymentText.setOnClickListener(new PaymentClickListener(ChargingListFilterFragment.this));
        operatorText.setOnClickListener(new OperatorClickListener(ChargingListFilterFragment.this));

        connectorHeader.setOnClickListener(new ConnectorHeaderListener(ChargingListFilterFragment.this));
        authHeader.setOnClickListener(new AuthHeaderListener(ChargingListFilterFragment.this));
        paymentHeader.setOnClickListener(new PaymentHeaderListener(ChargingListFilterFragment.this));
        operatorHeader.setOnClickListener(new OperatorHeaderListener(ChargingListFilterFragment.this));

        // Timer
        countText = (TextView) view.findViewById(AppResources.IdRes.cs_filter_count);
        timerSwitch = (Switch) view.findViewById(AppResources.IdRes.cs_filter_swi);
        timerSwitch.setOnCheckedChangeListener(new TimerSwitchListener(ChargingListFilterFragment.this));
        availableSwitch.setOnCheckedChangeListener(new AvailableSwitchListener(ChargingListFilterFragment.this));

        // count
        updateCounts();

        // runs ops
        new OpsTask().execute(0);

        // The view is returned without copying the filter values into it; that happens in
        // updateViews, which onResume calls.
        return view;
    }

    /**
     * The FilterKind name serves both as the "filter_kind" argument read by the dialog and as its
     * fragment tag.
     */
    private void showFilterDialog(String key) {
        FragmentManager fm = getFragmentManager();
        CSFilterDialogFragment pickerDialog = new CSFilterDialogFragment();
        Bundle args = new Bundle();
        args.putString("filter_kind", key);
        pickerDialog.setArguments(args);
        pickerDialog.show(fm, key);
    }

    /**
     * Copies every stored filter value into its view. Each setChecked or setSelection may fire the
     * view's listener, which writes the same value back through commit.
     */
    final void updateViews() {
        switch24.setChecked(filterState.getSwitch24());
        // While availableSwitch is synced, the preference listener is detached, so a commit made
        // by AvailableSwitchListener does not call updateViews again from inside this call.
        filterState.removeListener(preferenceListener);
        availableSwitch.setChecked(filterState.getAvailable());
        filterState.addListener(preferenceListener);
        freeChargingSwitch.setChecked(filterState.getFreeCharging());
        renewableSwitch.setChecked(filterState.getRenewable());
        partnerSwitch.setChecked(filterState.getPartner());

        // indexOf returns -1 when the stored key is not present in the resource array.
        locationSpinner.setSelection(locationKeys.indexOf(filterState.getLocation()));
        accessSpinner.setSelection(accessKeys.indexOf(filterState.getAccess()));
        serviceSpinner.setSelection(serviceKeys.indexOf(filterState.getService()));

        // Connector and authentication keys are shown as labels looked up from their tables, while
        // payment and operator keys are shown as stored.
        connectorText.setText(connectorNames(filterState.getConnectorKeys()));
        authText.setText(authNames(filterState.getAuthKeys()));
        paymentText.setText(filterState.getPaymentKeys());
        operatorText.setText(filterState.getOperatorKeys());

        // The number from this j call chain, filtered by the current account, becomes the figure
        // at the start of countText.
        int chargingstations = j.c().a(CommonHelper.currentAccountFilter())
                .d(OperationLogTable.ChargingStations.CONTENT_URI);
        // The timer switch text is chosen from one of two string resources, depending on
        // isTimerActive.
        String countString = (filterState.isTimerActive() ? getString(AppResources.StringRes.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_STATE_ACTIVE) : getString(AppResources.StringRes.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_STATE_NOT_ACTIVE));
        timerSwitch.setText(countString);
        timerSwitch.setChecked(filterState.isTimerActive());

        // Reuses countString; for example a value of 12 gives "12 " followed by the title string.
        countString = chargingstations + " " + getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATIONS_TITLE_BACK);
        countText.setText(countString);

        // The timer state decides whether the rest of the filter panel can be used.
        setFilterEnabled(filterState.isTimerActive());
    }

    /**
     * The key string is turned into a SQL "in" list by CommonHelper.toSqlList and passed with the
     * PlugCollect URI to the j call chain, whose result is iterated as PlugCollectRecord rows.
     */
    private CharSequence connectorNames(String connectorKeys) {
        Iterable<PlugCollectRecord> records = j
                .c()
                .a("serverId in (" + CommonHelper.toSqlList(connectorKeys) + ")")
                .a(OperationLogTable.PlugCollect.CONTENT_URI);
        // Each label is added with a leading comma, so labels "A" and "B" give ",A,B"; the
        // substring then drops the first character to give "A,B", and with no rows the empty
        // string is kept as it is.
        String ret = "";
        for (PlugCollectRecord record : records) {
            ret += "," + record.getLabel();

        }
        ret = ret.substring(ret.length() == 0 ? 0 : 1);
        return ret;
    }

    /**
     * Same as connectorNames, but for AuthCollect records and their labels.
     */
    private CharSequence authNames(String authKeys) {
        Iterable<AuthCollectRecord> records = j
                .c()
                .a("serverId in (" + CommonHelper.toSqlList(authKeys) + ")")
                .a(OperationLogTable.AuthCollect.CONTENT_URI);

        String ret = "";
        for (AuthCollectRecord record : records) {
            ret += "," + record.getLabel();

        }
        ret = ret.substring(ret.length() == 0 ? 0 : 1);
        return ret;
    }

    /**
     * Only direct children of filterLayout are changed; nested views follow only where their
     * parent's state covers them.
     */
    private void setFilterEnabled(boolean enabled) {
        for (int i = 0; i < filterLayout.getChildCount(); i++) {
            View child = filterLayout.getChildAt(i);
            child.setEnabled(enabled);
            // Disabled rows are drawn at half opacity, so the disabled state is visible as well as
            // enforced.
            child.setAlpha(enabled ? 1.0f : 0.5f);

        }
    }

    /**
     * Decides which category rows exist at all: for each of the four tables, a value of zero from
     * the j call chain hides the value text, the header and the separator together.
     */
    private void updateCounts() {
        int connectors = j.c().d(OperationLogTable.PlugCollect.CONTENT_URI);
        int auth = j.c().d(OperationLogTable.AuthCollect.CONTENT_URI);
        int payment = j.c().d(OperationLogTable.PaymentCollect.CONTENT_URI);
        int operator = j.c().d(OperationLogTable.OperatorCollect.CONTENT_URI);

        connectorText.setVisibility(connectors == 0 ? View.GONE : View.VISIBLE);
        authText.setVisibility(auth == 0 ? View.GONE : View.VISIBLE);
        paymentText.setVisibility(payment == 0 ? View.GONE : View.VISIBLE);
        operatorText.setVisibility(operator == 0 ? View.GONE : View.VISIBLE);

        connectorHeader.setVisibility(connectors == 0 ? View.GONE : View.VISIBLE);
        authHeader.setVisibility(auth == 0 ? View.GONE : View.VISIBLE);
        paymentHeader.setVisibility(payment == 0 ? View.GONE : View.VISIBLE);
        operatorHeader.setVisibility(operator == 0 ? View.GONE : View.VISIBLE);

        connectorSeparator.setVisibility(connectors == 0 ? View.GONE : View.VISIBLE);
        authSeparator.setVisibility(auth == 0 ? View.GONE : View.VISIBLE);
        paymentSeparator.setVisibility(payment == 0 ? View.GONE : View.VISIBLE);
        operatorSeparator.setVisibility(operator == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Moves the OpsHelper call off the UI thread; the Integer passed to execute is handed to
     * runOpsSync and not read there.
     */
    private class OpsTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            return runOpsSync(params);
        }

        /**
         * Calls OpsHelper.hasMissingConnectors and returns null, so onPostExecute (not overridden)
         * has no result to act on.
         */
        protected Integer runOpsSync(Integer... params) {
            OpsHelper.hasMissingConnectors();
            return null;
        }

    }

    // refreshes the screen when a filter setting changes (also from the selection dialogs)
    private static class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final ChargingListFilterFragment fragment;

        PreferenceListener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            fragment.updateViews();
        }
    }

    private static class Switch24Listener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterFragment fragment;

        Switch24Listener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fragment.filterState.edit().setOpen24h(isChecked).commit();
        }
    }

    private static class FreeChargingListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterFragment fragment;

        FreeChargingListener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fragment.filterState.edit().setFreeOfCharge(isChecked).commit();
        }
    }

    private static class RenewableListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterFragment fragment;

        RenewableListener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fragment.filterState.edit().setRenewableEnergy(isChecked).commit();
        }
    }

    private static class PartnerListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterFragment fragment;

        PartnerListener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fragment.filterState.edit().setPartner(isChecked).commit();
        }
    }

    private static class TimerSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterFragment fragment;

        TimerSwitchListener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fragment.filterState.edit().setFilterActive(isChecked).commit();
        }
    }

    private static class AvailableSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final ChargingListFilterFragment fragment;

        AvailableSwitchListener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fragment.filterState.edit().setAvailableOnly(isChecked).commit();
        }
    }

    private static class LocationSpinnerListener implements AdapterView.OnItemSelectedListener {
        private final ChargingListFilterFragment fragment;

        LocationSpinnerListener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != AdapterView.INVALID_POSITION) {
                fragment.filterState.edit().setLocationFilter(fragment.locationKeys.get(position)).commit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private static class AccessSpinnerListener implements AdapterView.OnItemSelectedListener {
        private final ChargingListFilterFragment fragment;

        AccessSpinnerListener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != AdapterView.INVALID_POSITION) {
                fragment.filterState.edit().setAccessFilter(fragment.accessKeys.get(position)).commit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private static class ServiceSpinnerListener implements AdapterView.OnItemSelectedListener {
        private final ChargingListFilterFragment fragment;

        ServiceSpinnerListener(ChargingListFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != AdapterView.INVALID_POSITION) {
                fragment.filterState.edit().setServiceFilter(fragment.serviceKeys.get(position)).commit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Base class for all eight dialog openers; subclasses only fix the FilterKind passed to it.
     */
    private static class DialogClickListener implements View.OnClickListener {
        private final ChargingListFilterFragment fragment;
        private final CSFilterDialogFragment.FilterKind kind;

        DialogClickListener(ChargingListFilterFragment fragment, CSFilterDialogFragment.FilterKind kind) {
            this.fragment = fragment;
            this.kind = kind;
        }

        @Override
        public void onClick(View v) {
            fragment.showFilterDialog(kind.name());
        }
    }

    /**
     * The four Click listeners below serve the value texts and the four Header listeners serve the
     * headers, using the same kinds in pairs.
     */
    private static class ConnectorClickListener extends DialogClickListener {
        ConnectorClickListener(ChargingListFilterFragment fragment) {
            super(fragment, CSFilterDialogFragment.FilterKind.CONNECTOR);
        }
    }

    private static class AuthClickListener extends DialogClickListener {
        AuthClickListener(ChargingListFilterFragment fragment) {
            super(fragment, CSFilterDialogFragment.FilterKind.AUTHMETHOD);
        }
    }

    private static class PaymentClickListener extends DialogClickListener {
        PaymentClickListener(ChargingListFilterFragment fragment) {
            super(fragment, CSFilterDialogFragment.FilterKind.PAYMENT);
        }
    }

    private static class OperatorClickListener extends DialogClickListener {
        OperatorClickListener(ChargingListFilterFragment fragment) {
            super(fragment, CSFilterDialogFragment.FilterKind.OPERATOR);
        }
    }

    /**
     * Same kind as ConnectorClickListener, so tapping the connector header or its text opens the
     * same dialog.
     */
    private static class ConnectorHeaderListener extends DialogClickListener {
        ConnectorHeaderListener(ChargingListFilterFragment fragment) {
            super(fragment, CSFilterDialogFragment.FilterKind.CONNECTOR);
        }
    }

    private static class AuthHeaderListener extends DialogClickListener {
        AuthHeaderListener(ChargingListFilterFragment fragment) {
            super(fragment, CSFilterDialogFragment.FilterKind.AUTHMETHOD);
        }
    }

    private static class PaymentHeaderListener extends DialogClickListener {
        PaymentHeaderListener(ChargingListFilterFragment fragment) {
            super(fragment, CSFilterDialogFragment.FilterKind.PAYMENT);
        }
    }

    private static class OperatorHeaderListener extends DialogClickListener {
        OperatorHeaderListener(ChargingListFilterFragment fragment) {
            super(fragment, CSFilterDialogFragment.FilterKind.OPERATOR);
        }
    }
}
