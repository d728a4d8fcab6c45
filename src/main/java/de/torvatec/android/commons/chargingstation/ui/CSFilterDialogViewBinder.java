/*
 * Binds the rows of a filter dialog's list: the label column goes into the row's text view and the
 * "_id" column drives the checkbox. A box's checked state comes from the comma-separated key list
 * that OpsManager keeps for the binder's kind, matched as a whole token against the row's server
 * id. After the state is set, a CheckedChangeListener is attached. On each toggle it resolves the
 * row's server id from the stored _id via serverIdOf, rebuilds the key list with toggleListValue
 * and commits it to that same OpsManager instance.
 */
package de.torvatec.android.commons.chargingstation.ui;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.robotoworks.mechanoid.db.j;

import de.torvatec.android.common.util.L;
import de.torvatec.android.commons.AppResources;
import de.torvatec.android.communicate.manager.OpsManager;
import de.torvatec.android.communicate.sqlite.AuthCollectRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.OperatorCollectRecord;
import de.torvatec.android.communicate.sqlite.PaymentCollectRecord;
import de.torvatec.android.communicate.sqlite.PlugCollectRecord;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CSFilterDialogViewBinder implements SimpleCursorAdapter.ViewBinder {
    /**
     * The OpsManager singleton, the same one ChargingListFilterFragment observes, so commits made
     * here refresh that screen through its listener while it is resumed.
     */
    final OpsManager filterState = OpsManager.getInstance();
    final CSFilterDialogFragment.FilterKind filterKind;

    public CSFilterDialogViewBinder(CSFilterDialogFragment.FilterKind filterKind) {
        this.filterKind = filterKind;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // The adapter maps "label" to filter_Name and "_id" to filter_CheckBox, so columnIndex
        // points at the label in the first branch and at the row id in the second.
        if (view.getId() == AppResources.IdRes.filter_Name) {
            String filtername = cursor.getString(columnIndex);
            ((TextView) view).setText(filtername);
        } else if (view.getId() == AppResources.IdRes.filter_CheckBox) {
            long id = cursor.getLong(columnIndex);
            // The row id travels in the box's tag because the listener attached below holds only
            // the binder and learns its row from the box when clicked.
            view.setTag(AppResources.StringRes.FILTER_ID, Long.valueOf(id));

            ((CheckBox) view).setOnCheckedChangeListener(null);

            switch (filterKind) {
                case CONNECTOR:
                    PlugCollectRecord collectRecordPlug = PlugCollectRecord.fromCursor(cursor);
                    // Wrapping both sides in commas matches whole keys only: with keys "12,5" the
                    // test string is ",12,5,", so id "2" (",2,") does not match while "5" (",5,")
                    // does. This relies on keys being stored without spaces around the commas, as
                    // toggleListValue writes them.
                    if (("," + filterState.getConnectorKeys() + ",").contains("," + collectRecordPlug.getServerId() + ",")) {
                        ((CheckBox) view).setChecked(true);
                    } else {
                        ((CheckBox) view).setChecked(false);
                    }
                    L.debug(collectRecordPlug.getServerId() + " " + ((CheckBox) view).isChecked() + " ges:" + filterState.getConnectorKeys());
                    break;
                case AUTHMETHOD:
                    AuthCollectRecord collectRecordAuth = AuthCollectRecord.fromCursor(cursor);
                    if (("," + filterState.getAuthKeys() + ",").contains("," + collectRecordAuth.getServerId() + ",")) {
                        ((CheckBox) view).setChecked(true);
                    } else {
                        ((CheckBox) view).setChecked(false);
                    }
                    L.debug(id + " " + collectRecordAuth.getServerId() + " " + ((CheckBox) view).isChecked() + " ges:" + filterState.getAuthKeys());
                    break;
                case PAYMENT:
                    PaymentCollectRecord collectRecordPayment = PaymentCollectRecord.fromCursor(cursor);
                    if (("," + filterState.getPaymentKeys() + ",").contains("," + collectRecordPayment.getServerId() + ",")) {
                        ((CheckBox) view).setChecked(true);
                    } else {
                        ((CheckBox) view).setChecked(false);
                    }
                    L.debug(collectRecordPayment.getServerId() + " " + ((CheckBox) view).isChecked() + " ges:" + filterState.getPaymentKeys());
                    break;
                case OPERATOR:
                    OperatorCollectRecord collectRecordOperator = OperatorCollectRecord.fromCursor(cursor);
                    if (("," + filterState.getOperatorKeys() + ",").contains("," + collectRecordOperator.getServerId() + ",")) {
                        ((CheckBox) view).setChecked(true);
                    } else {
                        ((CheckBox) view).setChecked(false);
                    }
                    L.debug(collectRecordOperator.getServerId() + " " + ((CheckBox) view).isChecked() + " ges:" + filterState.getOperatorKeys());
                    break;
            }
            ((CheckBox) view).setOnCheckedChangeListener(new CheckedChangeListener(this));
        }
        // Returning true for every view, including ones with neither id, stops the adapter from
        // applying its own binding.
        return true;
    }

    /**
     * Splits the list, removes every entry equal to key after trimming and every blank entry,
     * appends key at the end when active, then joins with commas. Example: "a, b,,c" with key "b"
     * and active false gives "a,c"; "a" with key "b" and active true gives "a,b"; "" gives "b"
     * when active and "" when not. Duplicates of key collapse to one, and re-adding an existing
     * key moves it to the end.
     */
    protected String toggleListValue(String currentFilterKeys, String key, boolean active) {
        List<String> lst = new LinkedList<String>(Arrays.asList(currentFilterKeys.split(",")));
        Iterator<String> it = lst.iterator();
        while (it.hasNext()) {
            String v = it.next().trim();
            if (v.equals(key) || v.equals(""))
                it.remove();
        }
        if (active)
            lst.add(key);
        String ret = "";
        for (String v : lst) {
            ret += "," + v.trim();
        }
        // Drops the comma before the first entry; an empty result stays empty because substring(0)
        // is used then.
        ret = ret.substring(ret.length() == 0 ? 0 : 1);
        return ret;
    }

    // the server id of the checked row (the box's tag holds the row id of the collect view)
    final String serverIdOf(long rowId) {
        j query = j.c().a("_id", " = ", rowId);
        // OPERATOR falls into the default branch, so any kind other than the first three reads the
        // operator collect table.
        switch (filterKind) {
            case CONNECTOR:
                return query.<PlugCollectRecord>b(OperationLogTable.PlugCollect.CONTENT_URI).getServerId();
            case AUTHMETHOD:
                return query.<AuthCollectRecord>b(OperationLogTable.AuthCollect.CONTENT_URI).getServerId();
            case PAYMENT:
                return query.<PaymentCollectRecord>b(OperationLogTable.PaymentCollect.CONTENT_URI).getServerId();
            default:
                return query.<OperatorCollectRecord>b(OperationLogTable.OperatorCollect.CONTENT_URI).getServerId();
        }
    }

    // adds or removes the row's server id in the filter setting of its kind
    private static class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final CSFilterDialogViewBinder binder;

        CheckedChangeListener(CSFilterDialogViewBinder binder) {
            this.binder = binder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag was stored as a Long by setViewValue, so this cast matches it.
            String key = binder.serverIdOf((Long) buttonView.getTag(AppResources.StringRes.FILTER_ID));
            OpsManager state = binder.filterState;
            switch (binder.filterKind) {
                case CONNECTOR:
                    // Each kind writes only its own setting, and the current list is read fresh
                    // from OpsManager on every toggle, so earlier toggles in the same dialog are
                    // kept.
                    state.edit().setConnectorFilter(binder.toggleListValue(state.getConnectorKeys(), key, isChecked)).commit();
                    break;
                case AUTHMETHOD:
                    state.edit().setAuthMethodFilter(binder.toggleListValue(state.getAuthKeys(), key, isChecked)).commit();
                    break;
                case PAYMENT:
                    state.edit().setPaymentFilter(binder.toggleListValue(state.getPaymentKeys(), key, isChecked)).commit();
                    break;
                case OPERATOR:
                    state.edit().setOperatorFilter(binder.toggleListValue(state.getOperatorKeys(), key, isChecked)).commit();
                    break;
            }
        }
    }
}
