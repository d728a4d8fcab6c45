/*
 * Binds one row of the filter dialog: the label text, and a checkbox whose state shows whether the
 * row's serverId appears in the OpsManager filter string for the current kind. Each filter is
 * stored as a comma-separated id list; containsListItem tests membership, and setListItem adds or
 * removes one id when the user toggles a box, after which the whole string is committed straight
 * away. The row's serverId travels from binding to the checkbox callback through a view tag.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.filter;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.manager.OpsManager;
import de.torvatec.android.communicate.sqlite.AuthCollectRecord;
import de.torvatec.android.communicate.sqlite.OperatorCollectRecord;
import de.torvatec.android.communicate.sqlite.PaymentCollectRecord;
import de.torvatec.android.communicate.sqlite.PlugCollectRecord;
import de.torvatec.android.mcv.AppResources;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ViewBinderDialogCSFilter implements SimpleCursorAdapter.ViewBinder {

    /**
     * Fetched once when the binder is built and used both for reading and for committing filters.
     */
    final OpsManager opsManager = OpsManager.getInstance();
    final DialogCSFilter.FilterKind filterKind;

    public ViewBinderDialogCSFilter(DialogCSFilter.FilterKind filterKind) {
      this.filterKind = filterKind;


    }
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

        if (view.getId() == AppResources.ViewIds.filter_Name) {
            // The label column as delivered by the adapter.
            String text = cursor.getString(columnIndex);
            ((TextView) view).setText(text);
        } else if (view.getId() == AppResources.ViewIds.filter_CheckBox) {
           long id = cursor.getLong(columnIndex);
           // Set on every bind so a recycled checkbox carries the id of the row it now shows; the
           // callback reads this tag instead of the cursor, whose position changes.
           view.setTag(AppResources.StringIds.FILTER_ID, cursor.getString(cursor.getColumnIndex("serverId")));
           ((CheckBox) view).setOnCheckedChangeListener(null);
           switch (filterKind) {
            case CONNECTOR:
                PlugCollectRecord ref  = PlugCollectRecord.fromCursor(cursor);
               // Ticks the box when the connector filter lists this server id; the other kinds
               // below follow the same pattern with their own record and filter.
               if (containsListItem(opsManager.getConnectorFilter(), String.valueOf(ref.getServerId())) ) {
                    ((CheckBox) view).setChecked(true);
               }  else  { 
                   ((CheckBox) view).setChecked(false);
               }
               L.verbose(ref.getServerId()+" "+((CheckBox)view).isChecked()+" ges:"+opsManager.getConnectorFilter());
                break;
            case AUTHMETHOD:
                AuthCollectRecord rec  = AuthCollectRecord.fromCursor(cursor);
                if (containsListItem(opsManager.getAuthMethodFilter(), String.valueOf(rec.getServerId())) ) {
                    ((CheckBox) view).setChecked(true);
                }  else  { 
                    ((CheckBox) view).setChecked(false);
                }
                L.verbose(id+" "+rec.getServerId()+" "+((CheckBox)view).isChecked()+" ges:"+opsManager.getAuthMethodFilter());
                break;
            case PAYMENT:
                PaymentCollectRecord rec2  = PaymentCollectRecord.fromCursor(cursor);
                if (containsListItem(opsManager.getPaymentFilter(), String.valueOf(rec2.getServerId())) ) {
                    ((CheckBox) view).setChecked(true);
                }  else  { 
                    ((CheckBox) view).setChecked(false);
                }
                L.verbose(rec2.getServerId()+" "+((CheckBox)view).isChecked()+" ges:"+opsManager.getPaymentFilter());
                break;
            case OPERATOR:
                OperatorCollectRecord rec3  = OperatorCollectRecord.fromCursor(cursor);
                if (containsListItem(opsManager.getOperatorFilter(), String.valueOf(rec3.getServerId())) ) {
                    ((CheckBox) view).setChecked(true);
                }  else  { 
                    ((CheckBox) view).setChecked(false);
                }
                L.verbose(rec3.getServerId()+" "+((CheckBox)view).isChecked()+" ges:"+opsManager.getOperatorFilter());
                break;
            default:
                break;
            }
           ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   String id = (String) buttonView.getTag(AppResources.StringIds.FILTER_ID);
                   switch (filterKind) {
                   case CONNECTOR:
                       // Reads the current string again at toggle time, changes only this id and
                       // commits the whole string, so ids ticked in other rows stay.
                       opsManager.edit().setConnectorFilter(setListItem(OpsManager.getInstance().getConnectorFilter(), String.valueOf(id), isChecked))
                           .commit();
                       L.debug(String.valueOf(id)+" chk:"+isChecked+" filter:"+OpsManager.getInstance().getConnectorFilter());
                       break;
                   case AUTHMETHOD:

                       opsManager.edit().setAuthMethodFilter(setListItem(OpsManager.getInstance().getAuthMethodFilter(), String.valueOf(id), isChecked))
                       .commit();
                      L.debug(id+ " chk:"+isChecked+" filter:"+OpsManager.getInstance().getAuthMethodFilter());
                       break;
                   case PAYMENT:
                       opsManager.edit().setPaymentFilter(setListItem(OpsManager.getInstance().getPaymentFilter(), String.valueOf(id), isChecked))
                       .commit();
                       L.debug(String.valueOf(id)+" chk:"+isChecked+" filter:"+OpsManager.getInstance().getPaymentFilter());
                       break;
                   case OPERATOR:
                       opsManager.edit().setOperatorFilter(setListItem(OpsManager.getInstance().getOperatorFilter(), String.valueOf(id), isChecked))
                       .commit();
                       L.debug(String.valueOf(id)+" chk:"+isChecked+" filter:"+OpsManager.getInstance().getOperatorFilter());
                       break;
                    default:
                        break;
                    }
                    
                }
           });
        }

        // True for every view, so SimpleCursorAdapter never falls back to its default binding
        // here.
        return true;
    }
    private boolean containsListItem(String filterString, String itemId) {
        // String.valueOf turns a null filter into "null" instead of throwing. Entries are trimmed
        // before comparison, so " 3, 7" with item "7" gives true; an empty filter yields one empty
        // entry that matches no id.
        for (String string : String.valueOf(filterString).split(",")) {
            if (string.trim().equals(itemId)) return true;
        }
        return false;
    }
    /**
     * updates list of numbers with itemId or clears itemId from list
     * @param filterString 1,2,3
     * @param itemId id to add or remove
     * @param add true if value has to be set
     * @return the updated comma separated list
     */
    protected String setListItem(String filterString, String itemId, boolean add) {
       final String cleaned;
       // filterString must not be null, since split is called on it directly. The list is copied
       // because the list from Arrays.asList cannot remove elements.
       List<String> filters = new LinkedList<String>(Arrays.asList(filterString.split(",")));
       for (Iterator<String> iterator = filters.iterator(); iterator.hasNext();) {
           String string = iterator.next();
           string = string.trim();
           // Drops every copy of itemId and each blank entry, so adding an id that is already
           // present moves it to the end without a duplicate.
           if (string.equals(itemId) || string.equals("")) {
             iterator.remove();
           }
        }
       if (add) filters.add(itemId);  
       String newString = "";
       for (Iterator<String> iterator = filters.iterator(); iterator.hasNext();) {
           String string = iterator.next();
           string = string.trim();
           // Each kept entry is trimmed and prefixed with a comma.
           newString +="," + string;
           
       }
       // Drops the leading comma, and an empty result stays empty. Example: "1, 2,,3" with itemId
       // "2" and add false keeps 1 and 3, builds ",1,3" and returns "1,3"; "" with "5" and add
       // true returns "5".
       cleaned = newString.substring(newString.length() == 0?0:1);
       return cleaned;
     }
}
