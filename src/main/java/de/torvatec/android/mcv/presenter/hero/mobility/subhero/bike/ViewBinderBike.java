/*
 * Binds each bike group list row for SimpleCursorAdapter. For each of the six view ids it handles,
 * it rebuilds a BikegroupRecord from the cursor's current row and ignores columnIndex, then sets
 * the name, distance, availability or icon through CbsFormatter and CcmIconHelper, or hides the
 * address and reachability views. Returning true tells the adapter the view is handled, while
 * false for any other id leaves it to the adapter's default binding.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.bike;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.communicate.sqlite.BikegroupRecord;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.util.CbsFormatter;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;

public class ViewBinderBike implements SimpleCursorAdapter.ViewBinder
{

    private final Context context;
    
    public ViewBinderBike(final Context context)
    {
        this.context = context;
    }
    
    @Override
    public boolean setViewValue(final View view, final Cursor cursor, final int columnIndex)
    {
        int viewId = view.getId();

        if (viewId == ViewIds.bike_name){
            BikegroupRecord bikeGroup = BikegroupRecord.fromCursor(cursor);
            TextView st = (TextView)view;
            st.setText(bikeGroup.getName());

            // Visibility is set in both branches because list rows are recycled. A row hidden for
            // an empty or "-" name would otherwise stay hidden when it is reused for a group with
            // a real name.
            if (bikeGroup.getName().equals("") || bikeGroup.getName().equals("-")){
                view.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
            }
            return true;

        }else if(viewId == ViewIds.bike_address){
            // The address and reachability views are hidden in every row, whatever column they
            // were mapped to.
            view.setVisibility(View.GONE);
            return true;

        }else if(viewId == ViewIds.bike_reachability){
            view.setVisibility(View.GONE);
            return true;

        }else if(viewId == ViewIds.bike_available){
            BikegroupRecord bikegroup = BikegroupRecord.fromCursor(cursor);
            CbsFormatter.formatAvailability((TextView)view, bikegroup);
            return true;

        }else if(viewId == ViewIds.bike_distance){
            BikegroupRecord bikegroup = BikegroupRecord.fromCursor(cursor);
            CbsFormatter.formatDistance((TextView)view , bikegroup);
            return true;

        }else if (viewId==ViewIds.bike_icon){
            BikegroupRecord bikegroup = BikegroupRecord.fromCursor(cursor);
            // findViewById also matches the view itself, so this returns the bound view when its
            // id is bike_icon.
            ImageView imageView = (ImageView) view.findViewById(ViewIds.bike_icon);
            // The icon resource is chosen from the whole group record, using the context passed to
            // the constructor.
            imageView.setImageResource(CcmIconHelper.getIconResource(context, bikegroup));
            return true;
        }
        // Ids outside the six handled ones fall back to SimpleCursorAdapter's own binding.
        return false;
    }

}
