/*
 * Shows the charging stations that match the current filter in a list and hands a tapped row to
 * the hosting activity through ChargingStationListener. onAttach runs before onCreateView and sets
 * up the shared state: it checks the host, fetches OpsManager, registers one listener on
 * AppComponentHolder and one on OpsManager, and restarts loader 0 when data is ready. The loader's
 * cursor goes through onLoadFinished and swapCursor into a SimpleCursorAdapter, and
 * ViewBinderChargingstation fills each row. The switch, header and label either flip the filter
 * flag in OpsManager or open filter screens, and prefsListener answers each preference change by
 * refreshing the header and then requerying or resetting.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.robotoworks.mechanoid.db.j;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.common.ChargingStationFilter;
import de.torvatec.android.communicate.manager.OpsManager;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.filter.DialogCSFilter;

public class FragmentChargingStationList extends McvBaseSupportFragment implements
		LoaderManager.LoaderCallbacks {
	/**
	 * Host activity cast in onAttach; it receives each row tapped in the list.
	 */
	ChargingStationListener listener;
	private SimpleCursorAdapter adapter;
	private ListView chargingStationList;
	private TextView filterActiveText;
	private Switch filterActiveSwitch;
	/**
	 * Registered on AppComponentHolder; it only refreshes the filter header and never requeries
	 * the list.
	 */
	private OnSharedPreferenceChangeListener stateListener;
	AppComponentHolder appState;
	OpsManager preferences;
	/**
	 * Registered on OpsManager; updateFilterState detaches it while it sets the switch.
	 */
	private OnSharedPreferenceChangeListener prefsListener;

	private View rootView;

	/**
	 * First visible row, saved in onStop and restored in onStart, so the list keeps its place
	 * while this fragment instance lives.
	 */
	private int scrollPosition = 0;
	/**
	 * Pairs by position with toViewIds. The second and fourth entries are both "_id" because
	 * ViewBinderChargingstation ignores the column and reads the whole row, so here the column
	 * only makes the adapter call the binder for poi_address and poi_icon.
	 */
	private final String[] fromColumns = { "name",
			"_id", "reachability",
			"_id" };
	int[] toViewIds = { AppResources.ViewIds.poi_name,
			AppResources.ViewIds.poi_address, AppResources.ViewIds.poi_reachability,
			AppResources.ViewIds.poi_icon };

	/**
	 * Every Activity, which is instantiating a FragmentChargingStationList needs to implement this
	 * Listener.
	 */
	public interface ChargingStationListener {
		/**
		 * Called if a CS was selected from the list
		 * @param cs the selected charging station
		 */
		void onChargingStationPicked(ChargingstationRecord cs);
	}
	
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support
     * .v4.content.Loader, java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {

        // The loader delivers a Cursor, so the raw Object is cast before being routed by loader
        // id.
        swapCursor(loader, (Cursor) data);
    }


	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				AppResources.LayoutIds.subhero_mobility_cs_list_fragment, container, false);
		LinearLayout header = ((LinearLayout) rootView
				.findViewById(AppResources.ViewIds.layout_cs_list_filter));
        filterActiveText = ((TextView) rootView
                .findViewById(AppResources.ViewIds.poi_cs_list_filter_active));

        filterActiveSwitch =  (Switch) rootView
                .findViewById(AppResources.ViewIds.cs_filter_switch_active);

        // Relies on onAttach having already set preferences and prefsListener; it runs before the
        // switch listener below is attached, so this first setChecked cannot reach that listener.
        updateFilterState();
        filterActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                L.debug("prefs:isCheck"+buttonView.isChecked()+" isfilter? "+preferences.isFilterActive());
               // Writes only when the stored flag differs from the new state. Example: stored true
               // and the user turns the switch off, so isChecked is false, true == !false holds
               // and false is committed; when updateFilterState sets the switch to the stored
               // value, the test fails and nothing is written.
               if (preferences.isFilterActive() == !isChecked) {
                  preferences.edit().setFilterActive(isChecked).commit();
               }
            }
        });
		
		header.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                DialogCSFilter dialog = new DialogCSFilter();
                Bundle args = new Bundle();
                // DialogCSFilter.onCreate parses this value with FilterKind.valueOf, so it must be
                // an enum constant name; the header always opens the connector list.
                args.putString("filter_kind", DialogCSFilter.FilterKind.CONNECTOR.name());
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "filter");
                
            }
        });
		 // Long press flips the stored filter flag through OpsManager; returning true consumes the
		 // long press, so the click dialog does not also open.
		 header.setOnLongClickListener(new View.OnLongClickListener() {
            
            public boolean onLongClick(View v) {
              // toggle active
                OpsManager.getInstance().edit().setFilterActive(!preferences.isFilterActive()).commit();
                
                return true;
            }
        });
		
		
        filterActiveText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChargingListFilterActivity.class));
            }
        });

		chargingStationList = (ListView) rootView.findViewById(AppResources.ViewIds.poi_cs_list_filter);
		TextView emptyText = (TextView) rootView.findViewById(AppResources.ViewIds.empty);
		// Shown through setEmptyView whenever the adapter has no rows, including before any load
		// has finished.
		emptyText.setText(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATIONS_NOTE_CHANGE_FILTER));
		// Starts with a null cursor; rows appear once swapCursor receives loader 0's result.
		this.adapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutIds.subhero_mobility_poi_listentry,
				null, fromColumns, toViewIds, 0);
		chargingStationList.setEmptyView(emptyText);
		chargingStationList.setAdapter(adapter);	
		chargingStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's cursor moved to that row, so the record
				// is built from the tapped row.
				listener.onChargingStationPicked( ChargingstationRecord.fromCursor(
								(Cursor) parent.getItemAtPosition(position)));

			}
		});
		adapter.setViewBinder(new ViewBinderChargingstation(getActivity()));
		return rootView;
	}

    /** shows the filter state and syncs the switch without triggering the preference listener */
    final void updateFilterState() {
        // Looks the text view up again if it is not yet set but the layout exists; before
        // onCreateView has inflated rootView nothing is updated.
        if (filterActiveText == null && rootView != null) {
            filterActiveText = ((TextView) rootView
                    .findViewById(AppResources.ViewIds.poi_cs_list_filter_active));
        }
        if (filterActiveText != null) {
            L.debug("active:"+ChargingStationFilter.isActive());
            L.debug("prefs:FilterActive "+preferences.isFilterActive()+"->"+!preferences.isFilterActive());
            // Only prefsListener is paused here; the switch's own change listener still runs on
            // setChecked, but its comparison finds the stored value unchanged and commits nothing.
            preferences.unregisterListener(prefsListener);
        filterActiveSwitch.setChecked(preferences.isFilterActive());
        preferences.registerListener(prefsListener);
        // The text follows ChargingStationFilter.isActive(), while the switch follows
        // preferences.isFilterActive().
        filterActiveText
                .setText(ChargingStationFilter.isActive() ? 
                        AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_STATE_ACTIVE
                        : AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_STATE_NOT_ACTIVE);
    }
	   
	   
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Make sure that the containing activity implements the interface
		// so we can pass the clicks to it.
		try {
			// A host lacking the interface fails here with a message naming it, instead of on the
			// first row tap.
			listener = (ChargingStationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement "
					+ ChargingStationListener.class.getName());
		}
		appState = AppComponentHolder.getInstance();
		// Without ready data no loader starts here, and the list keeps its null cursor and shows
		// the empty text until prefsListener restarts loader 0. restartLoader drops any earlier
		// loader 0, so the query uses the current selection.
		if (appState.isDataReady()) {
			getLoaderManager().restartLoader(0, null, this);
		}
		stateListener = new OnSharedPreferenceChangeListener() {

			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				L.debug("pref changed"+key);
				updateFilterState();

			}
		};
		appState.registerListener(stateListener);
		// Must be set before updateFilterState, onCheckedChanged or prefsListener run, since all
		// three dereference it.
		preferences = OpsManager.getInstance();
        prefsListener = new OnSharedPreferenceChangeListener() {
            
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // A null or empty key refreshes the header and then resets every filter to its
                // defaults; any other key refreshes the header and restarts loader 0, so the list
                // is queried again with the selection built from the new settings.
                if (key == null || key.equals("")) {
                    L.debug("pref changed"+key+"#"+preferences.isFilterActive());
                    updateFilterState();
                    resetFilter();
                } else {
                    updateFilterState();
                    getLoaderManager().restartLoader(0, null, FragmentChargingStationList.this);
                }
            }
        };
        preferences.registerListener(prefsListener);
	}


	/**
	 * Resets all charging station filter settings.
	 */
	protected  void resetFilter() {
        // Clears every list filter to an empty string, the form ViewBinderDialogCSFilter reads as
        // an empty list, turns the flag off and sets show-all on.
        OpsManager.getInstance().edit().setFilterActive(false).setShowAll(true)
                .setFreeOfCharge(false).setOpen24h(false).setFastCharging(false).setConnectorFilter("").setSearchText("").setAuthMethodFilter("").setPaymentFilter("").setOperatorFilter("")
                .setAccessFilter("").setCountryFilter("").commit();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		// Undoes both registrations from onAttach, so no callback calls getLoaderManager or
		// touches views once the fragment is detached.
		appState.unregisterListener(stateListener);
		preferences.unregisterListener(prefsListener);
		super.onDetach();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Restores the row saved in onStop with a zero offset from the top, so any partial scroll
		// within that row is lost.
		chargingStationList.setSelectionFromTop(scrollPosition, 0);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		scrollPosition = chargingStationList.getFirstVisiblePosition();
	}

   /*
    * (non-Javadoc)
    * 
    * @see
    * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
    */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cl = null;
		// Only id 0 gets a loader; any other id yields null.
		switch (id) {

		case 0:
			// The selection is taken from ChargingStationFilter.getSelection() on each call, so
			// restarting the loader is what picks up changed filter settings.
			j iClause = j.c()
					.a(ChargingStationFilter.getSelection()); 
					
			cl = j.c()
					.a(iClause).b(OperationLogTable.Chargingstations.CONTENT_URI, (String[]) null, "distance2car,distance2current");
			break;
		default:
			break;
		}
		return cl;
	}

	/**
	 * Only loader 0 feeds the adapter. The previous cursor is not closed here because the loader
	 * owns it.
	 */
	public void swapCursor(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {

		case 0:
			adapter.swapCursor(data);
			break;

		default:
			break;
		}
	}

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content
     * .Loader)
     */
    @Override
    public void onLoaderReset(Loader loader) {
        switch (loader.getId()) {
            case 0:
                // Drops the adapter's reference to a cursor the loader is about to close; the list
                // then shows its empty view.
                adapter.swapCursor(null);
                break;
            default:
                break;
        }
    }

}
