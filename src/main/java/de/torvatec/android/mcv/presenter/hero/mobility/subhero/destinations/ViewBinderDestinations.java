/*
 * Fills one row of the destinations list from the cursor's current row. It rebuilds a PoiRecord
 * for every bound view and chooses what to show by the view's id, ignoring the column index.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.communicate.common.AddressFormatter;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;

public class ViewBinderDestinations
  implements SimpleCursorAdapter.ViewBinder
{
  private final Context context;

  public ViewBinderDestinations(Context context)
  {
    this.context = context;
  }

  @Override
  public boolean setViewValue(View view, Cursor cursor, int i) {
    boolean flag = true;
    PoiRecord allPoiRecord = PoiRecord.fromCursor(cursor);

    String street = AddressFormatter.join(allPoiRecord.getStreet(), allPoiRecord.getStreetNumber());
    String city = AddressFormatter.join(allPoiRecord.getPostalCode(), allPoiRecord.getCity());
    String unavailableAddressString = this.context.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_FAVORITES_LABEL_UNKNOWN_ADDRESS);

    // The unknown-address text appears only when both the street line and the city line are empty;
    // with only a city present, the address view is gone.
    boolean bUnavailable = (!hasAddress(street)) && (!hasCity(city)) ? true : false;

    int id = view.getId();
    if (id == AppResources.ViewIds.poi_address) {
      if (hasAddress(street)) {
        ((TextView)view).setText(street);
        view.setVisibility(View.VISIBLE);
      } else if (bUnavailable) {
        ((TextView)view).setText(unavailableAddressString);
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.GONE);
      }
    } else if (id == AppResources.ViewIds.city) {
      if (hasCity(city)) {
        ((TextView)view).setText(city);
        view.setVisibility(View.VISIBLE);
      } else {
        // Invisible rather than gone, so the empty city still takes up its space in the row
        // layout.
        view.setVisibility(View.INVISIBLE);
      }
    } else if (id == AppResources.ViewIds.poi_icon) {
      ((ImageView)view).setImageResource(CcmIconHelper.getIconResId(this.context, allPoiRecord));
    } else {
      // Returning false for any other view lets the adapter apply its default binding.
      flag = false;
    }

    return flag;
  }

  private boolean hasAddress(String address) {
    return (address != null) && (address.length() > 0);
  }

  private boolean hasCity(String city)
  {
    return (city != null) && (city.length() > 0);
  }
}
