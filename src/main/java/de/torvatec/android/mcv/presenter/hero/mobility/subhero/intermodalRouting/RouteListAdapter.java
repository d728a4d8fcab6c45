package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmeto.api.maps.VelmeToUtil;

import de.torvatec.android.communicate.common.AddressFormatter;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.IntermodalRoute;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;
import java.util.Locale;

/**
 * One row per leg of the route: its number and length; the last row also names the destination. A tap on a row
 * hands the route to the listener. Without a route the list is empty (the start position is not shown).
 */
public class RouteListAdapter extends BaseAdapter {

    private final Context context;
    private final IntermodalRoute route;
    private final int activeRoute;
    private final Poi poi;
    private IntermodalRoutingListener listener;

    public RouteListAdapter(Context context, IntermodalRoute route, int activeRoute, Poi poi,
            VehicleStatus.Position position) {
        this.context = context;
        this.route = route;
        this.activeRoute = activeRoute;
        this.poi = poi;
    }

    public void setListener(IntermodalRoutingListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return route == null ? 0 : route.getIntermodalRouteLegList().size();
    }

    @Override
    public IntermodalRoute.IntermodalRouteLeg getItem(int index) {
        return route.getIntermodalRouteLegList().get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView title = (TextView) row.findViewById(android.R.id.text1);
        TextView detail = (TextView) row.findViewById(android.R.id.text2);

        title.setText(String.format(Locale.getDefault(), "%d. %.1f %s", index + 1, length(getItem(index)) / 1000f,
                context.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER)));
        if (index == getCount() - 1 && poi != null) {
            detail.setText(AddressFormatter.join(AddressFormatter.formatStreet(poi.getStreet(), poi.getStreetNumber()),
                    poi.getCity()));
            detail.setVisibility(View.VISIBLE);
        } else {
            detail.setVisibility(View.GONE);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRouteSelected(activeRoute);
                }
            }
        });
        return row;
    }

    // metres along the leg's polyline
    private static float length(IntermodalRoute.IntermodalRouteLeg leg) {
        float metres = 0;
        List<GeoPosition> line = leg.getPolyline();
        for (int i = 1; i < line.size(); i++) {
            metres += VelmeToUtil.distanceBetween(line.get(i - 1).getLatitude(), line.get(i - 1).getLongitude(),
                    line.get(i).getLatitude(), line.get(i).getLongitude());
        }
        return metres;
    }
}
