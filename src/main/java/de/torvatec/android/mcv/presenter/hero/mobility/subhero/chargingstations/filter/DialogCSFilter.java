/*
 * Dialog listing the values of one filter kind (connectors, authentication methods, payment or
 * operators) so the user can tick several at once. The kind arrives in the "filter_kind" argument,
 * picks the adapter and the content URI that loader 0 queries, and is handed to
 * ViewBinderDialogCSFilter, which reads and writes the matching OpsManager filter string. That
 * binder commits each checkbox change immediately, so closing the dialog needs no save step. For
 * connectors, locally known labels are written into rows without one before the list is built.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.filter;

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
import de.torvatec.android.communicate.ops.OpsHelper;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PlugCollectMissingRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.CbsFormatter;

public class DialogCSFilter extends DialogFragment implements LoaderManager.LoaderCallbacks{

    private SimpleCursorAdapter adapter;
    /**
     * Default only until onCreate replaces it with the argument's value.
     */
    private FilterKind filterKind = FilterKind.CONNECTOR;
    private ListView listView;
    /**
     * The name view gets "label" and the checkbox gets "_id"; the binder reads the serverId column
     * for the checkbox itself.
     */
    int[] toViewIds = {AppResources.ViewIds.filter_Name, AppResources.ViewIds.filter_CheckBox };
    private final String[] connectorColumns = {  "label", "_id" };
    private final String[] authColumns = {  "label", "_id" };
    private final String[] paymentColumns = {  "label", "_id" };
    private final String[] operatorColumns = {  "label", "_id" };;
    public static enum FilterKind {
        CONNECTOR,
        AUTHMETHOD,
        PAYMENT,
        OPERATOR
    };
    
    public DialogCSFilter() {
        // Empty constructor required for DialogFragment
    }
    
    
    
    /* (non-Javadoc)
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader, (Cursor)data);
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the name of a FilterKind constant; a missing bundle or any other
        // string makes onCreate throw.
        filterKind = FilterKind.valueOf(getArguments().getString("filter_kind"));
        setStyle(STYLE_NO_TITLE, 0);
       
    }

    
    
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.LayoutIds.subhero_mobility_chargingstations_filter, container);
        listView = (ListView) v.findViewById(AppResources.ViewIds.filter_list_view);
        // Lets several rows be checked at the same time.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Button applyButton = (Button) v.findViewById(AppResources.ViewIds.applyFilters);
        applyButton.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // Nothing is saved on apply, because each toggle was already committed by
                // ViewBinderDialogCSFilter.
                dismiss();
                
            }
        });
       
        switch (filterKind) {
        case CONNECTOR:
            // Runs before the loader starts in onStart, so the labels written here are part of the
            // first query.
            fillMissingLabels();
            adapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutIds.subhero_mobility_cs_filter_item, null, connectorColumns, toViewIds, 0);
            break;
        case AUTHMETHOD:
            adapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutIds.subhero_mobility_cs_filter_item, null, authColumns, toViewIds, 0);
            break;
        case PAYMENT:
            adapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutIds.subhero_mobility_cs_filter_item, null, paymentColumns, toViewIds, 0);
            break;
        case OPERATOR:
            adapter = new SimpleCursorAdapter(getActivity(), AppResources.LayoutIds.subhero_mobility_cs_filter_item, null, operatorColumns, toViewIds, 0);
            break;
        default:
            break;
        }
        listView.setAdapter(adapter);
        // Uses the same kind as the adapter, so the checkboxes show and edit the filter string for
        // this list.
        adapter.setViewBinder(new ViewBinderDialogCSFilter(this.filterKind));

        return v;
    }

   
    /**
     * check for missing (locale known) labels
     */
    private void fillMissingLabels() {
        // For each missing-plug record, looks up a label for its server id; an empty result means
        // no label is known and the record is skipped.
        for (PlugCollectMissingRecord record : j.c().<PlugCollectMissingRecord>a(
                OperationLogTable.PlugCollectMissing.CONTENT_URI)) {
            String label = CbsFormatter.getPlugLabel(getActivity(), record.getServerId());
            if (!label.equals("")) {
                // q is built from "label is null" and type = server id and is passed to
                // PlugCollectEditor's update together with the new label.
                j q = j.c().a("label is null")
                        .a("type", " = ", record.getServerId());
                L.debug( "fill "+ OperationLogTable.PlugCollectEditor.newBuilder().setLabel(label).update(q, false) +" "
                        + record.getServerId()+ " with "   + label);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // initLoader reuses an existing loader 0 and its data on a later start instead of querying
        // again.
        getLoaderManager().initLoader(0,null, this);

    }



    /* (non-Javadoc)
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader queryPlugreason;
        // The loader is chosen by filterKind, not by id; each kind queries its own collect table
        // with "label" as the last argument, and the default branch gives null.
        switch (filterKind) {
        case CONNECTOR:
            OpsHelper.getMissingConnectorIDs();
            queryPlugreason = j.c()
                            .b(OperationLogTable.PlugCollect.CONTENT_URI, (String[]) null, "label");
            break;
        case AUTHMETHOD:
            queryPlugreason = j.c()
            .b(OperationLogTable.AuthCollect.CONTENT_URI, (String[]) null, "label");
            break;
        case PAYMENT:
            queryPlugreason = j.c()
            .b(OperationLogTable.PaymentCollect.CONTENT_URI, (String[]) null, "label");
            break;
        case OPERATOR:
            queryPlugreason = j.c()
            .b(OperationLogTable.OperatorCollect.CONTENT_URI, (String[]) null, "label");
            break;
        default:
            queryPlugreason = null;
        }
        return queryPlugreason;
    }
    public void swapCursor(Loader<Cursor> loader, Cursor data) {
        // There is only one loader, so the id is not checked.
        adapter.swapCursor(data);

    }
    /* (non-Javadoc)
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
     */
    @Override
    public void onLoaderReset(Loader loader) {
        // Clears the cursor the loader is about to close.
        adapter.swapCursor(null);

    }
}
