/*
 * Lists the last destinations of the selected vehicle. Loader 0, built by
 * LastDestinationsLoaderFactory, is restarted on attach and on every shared-preference change
 * while a vehicle is selected. Each delivered cursor is swapped into a SimpleCursorAdapter, and
 * ViewBinderDestinations fills its rows. A tap passes the row id to the host activity, which must
 * implement DestinationSelectListener, and the first visible position is saved in onStop and
 * restored in onStart.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;

public class FragmentDestinationList extends McvBaseSupportFragment
        implements
        LoaderManager.LoaderCallbacks {
  private View rootView;
  /**
   * First visible list position, kept from onStop until the next onStart; it starts at the top.
   */
  private int scrollPosition = 0;
  private TextView emptyView;
  private ListView poiListView;

  AppComponentHolder manager;
  DestinationSelectListener listener;
  private SimpleCursorAdapter adapter;
  private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    swapCursor(loader, (Cursor) data);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    this.rootView = inflater.inflate(AppResources.LayoutIds.subhero_mobility_cs_list_fragment, container, false);
    this.rootView.findViewById(AppResources.ViewIds.layout_cs_list_filter).setVisibility(View.GONE);
    this.poiListView = ((ListView)this.rootView.findViewById(AppResources.ViewIds.poi_cs_list_filter));
    this.emptyView = ((TextView)this.rootView.findViewById(AppResources.ViewIds.empty));
    this.emptyView.setText(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_LASTDEST_LABEL_NO_VEHICLE_DESTINATION));
    // _id is mapped twice because the binder builds every view from the whole row and ignores the
    // column, so the column only has to exist.
    String[] from = { "_id", "_id", "city" };
    int[] to = { AppResources.ViewIds.poi_icon, AppResources.ViewIds.poi_address, AppResources.ViewIds.city };
    this.adapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutIds.subhero_mobility_intermodalrouting_destination_listitem, null, from, to, 0);
    // The empty view with the no-destination text shows whenever the adapter has no rows,
    // including before the first cursor arrives, since the adapter starts with a null cursor.
    this.poiListView.setEmptyView(this.emptyView);
    this.poiListView.setAdapter(adapter);
    this.poiListView.setOnItemClickListener(new DestinationItemClickListener(this));

    this.adapter.setViewBinder(new ViewBinderDestinations(getActivity()));

    return this.rootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A host that does not implement the callback fails at attach, with a message naming the
    // required interface.
    try {
      this.listener = (DestinationSelectListener)activity;
    }
    catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement " + DestinationSelectListener.class.getName());
    }
    this.manager = AppComponentHolder.getInstance();
    // While no vehicle is selected no loader starts, so the list stays empty until a preference
    // change finds one.
    if (this.manager.hasSelectedVehicle()) {
      getLoaderManager().restartLoader(0, null, this);
    }
    this.prefsListener = new DestinationsPreferenceListener(this);
    this.manager.registerOnSharedPreferenceChangeListener(this.prefsListener);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    this.poiListView.setSelectionFromTop(this.scrollPosition, 0);
  }

  @Override
  public void onStop()
  {
    super.onStop();
    this.scrollPosition = this.poiListView.getFirstVisiblePosition();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {

    Loader<Cursor> loader = null;
    switch (loaderId) {
      case 0:
        loader = LastDestinationsLoaderFactory.createLoader(getActivity());
        break;
    }
    return loader;
  }

  public void swapCursor(Loader<Cursor> loader, Cursor cursor) {

    // Only loader 0 feeds the adapter. swapCursor returns the old cursor without closing it,
    // leaving its lifetime to the loader.
    switch (loader.getId()) {
      case 0:
        this.adapter.swapCursor(cursor);
        break;
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {

    switch (loader.getId()) {
      case 0:
        // Dropping the cursor here keeps the adapter from reading a cursor that the loader is
        // about to close.
        this.adapter.swapCursor(null);
        break;
    }
  }

  public static abstract interface DestinationSelectListener
  {
    public abstract void onDestinationSelected(long poiId);
  }

  private static class DestinationItemClickListener implements AdapterView.OnItemClickListener {
    private final FragmentDestinationList fragment;

    DestinationItemClickListener(FragmentDestinationList fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // For a cursor adapter the id is the row's _id value, so that is what the host receives.
      fragment.listener.onDestinationSelected(id);
    }
  }

  // reloads the destinations when the app state changes (e.g. another vehicle was selected)
  private static class DestinationsPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final FragmentDestinationList fragment;

    DestinationsPreferenceListener(FragmentDestinationList fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      // isAdded stops a detached fragment from restarting its loader; any changed key triggers the
      // reload, not only a vehicle change.
      if (fragment.isAdded() && fragment.manager.hasSelectedVehicle()) {
        fragment.getLoaderManager().restartLoader(0, null, fragment);
      }
    }
  }
}
