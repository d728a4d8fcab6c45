/*
 * Shows the choices of one filter category (connector, authentication method, payment or operator)
 * as a multi-choice list. The category comes from the "filter_kind" argument as an enum constant
 * name. onCreate reads the kind and onCreateView builds the list with a SimpleCursorAdapter that
 * has no cursor yet. onStart then starts loader 0, whose cursor for the matching collect table is
 * swapped into the adapter when loaded and dropped on reset. Check state and its persistence are
 * left to CSFilterDialogViewBinder, and for connectors missing labels are filled in before the
 * list is built.
 */
package de.torvatec.android.commons.chargingstation.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.robotoworks.mechanoid.db.j;

import de.torvatec.android.common.util.L;
import de.torvatec.android.commons.AppResources;
import de.torvatec.android.communicate.ops.OpsHelper;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PlugCollectMissingRecord;
import de.torvatec.android.remote.model.dto.Poi;

/**
 * Implements the raw LoaderCallbacks type, which is why onLoadFinished and onLoaderReset take an
 * untyped Loader and an Object and cast the data to Cursor.
 */
public class CSFilterDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks {
    public enum FilterKind {
        CONNECTOR,
        AUTHMETHOD,
        PAYMENT,
        OPERATOR,
    }

    /**
     * Only a default; onCreate replaces it from the arguments before onCreateView and
     * onCreateLoader read it.
     */
    private FilterKind filterKind = FilterKind.CONNECTOR;
    private SimpleCursorAdapter cursorAdapter;
    private ListView listView;

    /**
     * Paired position by position with each column array below: "label" is bound to filter_Name
     * and "_id" to filter_CheckBox, which is how the binder gets the row id it stores in the box's
     * tag.
     */
    int[] filterViewIds = {AppResources.IdRes.filter_Name, AppResources.IdRes.filter_CheckBox};
    /**
     * All four arrays hold the same two columns, so the table behind every kind must expose both
     * "label" and "_id" for the adapter to bind its rows.
     */
    private final String[] connectorColumns = {"label", "_id"};
    private final String[] authColumns = {"label", "_id"};
    private final String[] paymentColumns = {"label", "_id"};
    private final String[] operatorColumns = {"label", "_id"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold "filter_kind" with the exact name of a constant, as
        // showFilterDialog passes via name(); valueOf throws IllegalArgumentException on any other
        // text and NullPointerException when the entry is absent.
        filterKind = FilterKind.valueOf(this.getArguments().getString("filter_kind"));
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.cs_filter_dialog_fragment, container);

        listView = (ListView) view.findViewById(AppResources.IdRes.filter_list_view);
        // Several rows can be checked at once; the values that count are the ones the binder
        // commits to OpsManager, not the list's own checked positions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        Button btn = (Button) view.findViewById(AppResources.IdRes.applyFilters);
        btn.setOnClickListener(new ApplyFiltersListener(CSFilterDialogFragment.this));

        // Each adapter starts with a null cursor and flags 0, so it neither requeries nor observes
        // content by itself; data and updates arrive only through the loader callbacks.
        switch (this.filterKind) {
            case CONNECTOR:
                // Runs synchronously here, before onStart starts the loader, so the labels it
                // writes are already in place when the connector list is first queried.
                fillMissingLabels();
                cursorAdapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutRes.cs_filter_list_item, null, connectorColumns, filterViewIds, 0);
                break;
            case AUTHMETHOD:
                cursorAdapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutRes.cs_filter_list_item, null, authColumns, filterViewIds, 0);
                break;
            case PAYMENT:
                cursorAdapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutRes.cs_filter_list_item, null, paymentColumns, filterViewIds, 0);
                break;
            case OPERATOR:
                cursorAdapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutRes.cs_filter_list_item, null, operatorColumns, filterViewIds, 0);
                break;
        }
        listView.setAdapter(cursorAdapter);
        // The binder takes over binding for both mapped views, so row text and check state come
        // from CSFilterDialogViewBinder.
        cursorAdapter.setViewBinder(new CSFilterDialogViewBinder(filterKind));

        return view;
    }

    // Fills missing connector labels with their localized names
    private void fillMissingLabels() {
        Iterable<PlugCollectMissingRecord> conns = j.c().a(OperationLogTable.PlugCollectMissing.CONTENT_URI);
        for (PlugCollectMissingRecord mrec : conns) {
            String clabel = getConnectorLabel(getActivity(), mrec.getServerId());
            // An empty label means getConnectorLabel does not know the type; such types are
            // skipped so no empty label is written.
            if (!clabel.equals("")) {
                j qb1 = j.c()
                        .a("label is null")
                        .a("type", " = ", mrec.getServerId());

                // byLabel(clabel) supplies the new label; the number returned is used only in the
                // log line below.
                int r1 = OperationLogTable.Plugs.getTable().byLabel(clabel).update(qb1, false);
                L.info("fill " + r1 + " " + mrec.getServerId() + " with " + clabel);
            }
        }
    }

    // Returns the localized label of a connector type, or an empty string if the type is unknown
    private String getConnectorLabel(Context c, String type) {
        // Stays empty unless the type equals a constant name exactly and case-sensitively, e.g.
        // "CHADEMO" yields the CHADEMO string resource while "chademo" or an unknown id yields "".
        // A null type throws NullPointerException at the first equals.
        String label = "";
        if (type.equals(Poi.ConnectorTypes.HOME_PLUG.name())) {
            label = c.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_HOME);
        } else if (type.equals(Poi.ConnectorTypes.CHADEMO.name())) {
            label = c.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_CHADEMO);
        } else if (type.equals(Poi.ConnectorTypes.TYPE_1.name())) {
            label = c.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_ACTYPE1);
        } else if (type.equals(Poi.ConnectorTypes.TYPE_2.name())) {
            label = c.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_ACTYPE2);
        } else if (type.equals(Poi.ConnectorTypes.TYPE_3.name())) {
            label = c.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_ACTYPE3);
        } else if (type.equals(Poi.ConnectorTypes.CEE.name())) {
            label = c.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_CEE);
        } else if (type.equals(Poi.ConnectorTypes.COMBO_1.name())) {
            label = c.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_COMBO1);
        } else if (type.equals(Poi.ConnectorTypes.COMBO_2.name())) {
            label = c.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_COMBO2);
        } else if (type.equals(Poi.ConnectorTypes.TYPE_CN.name())) {
            label = c.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_ACTYPECN);
        }
        return label;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initLoader with id 0 creates the loader only the first time; later onStart calls reuse
        // it and redeliver its last cursor to onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // All four constants have a branch, so the null start value is not returned for any kind.
        switch (filterKind) {
            case CONNECTOR:
                OpsHelper.hasMissingConnectors();

                // Every kind reads its own collect table URI and passes "label" the same way, so
                // the four lists differ only in their source.
                cursorLoader = j.c()
                        .b(OperationLogTable.PlugCollect.CONTENT_URI, (String[]) null, "label");
                break;
            case AUTHMETHOD:
                cursorLoader = j.c()
                        .b(OperationLogTable.AuthCollect.CONTENT_URI, (String[]) null, "label");
                break;
            case PAYMENT:
                cursorLoader = j.c()
                        .b(OperationLogTable.PaymentCollect.CONTENT_URI, (String[]) null, "label");
                break;
            case OPERATOR:
                cursorLoader = j.c()
                        .b(OperationLogTable.OperatorCollect.CONTENT_URI, (String[]) null, "label");
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw callback signature hands the result over as Object; it is the Cursor from the
        // loader created in onCreateLoader.
        swapCursor(loader, (Cursor) data);
    }

    public void swapCursor(Loader<Cursor> loader, Cursor cursor) {
        // The adapter's swapCursor does not close the old cursor; the loader owns its cursors and
        // closes them itself.
        cursorAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor on reset keeps the adapter from reading a cursor the loader is about
        // to close.
        cursorAdapter.swapCursor(null);
    }

    // closes the dialog; the choices were stored when the boxes were checked
    private static class ApplyFiltersListener implements View.OnClickListener {
        /**
         * Keeps the fragment so a click can dismiss it; as a static class the listener holds no
         * other outer reference.
         */
        private final CSFilterDialogFragment dialog;

        ApplyFiltersListener(CSFilterDialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
