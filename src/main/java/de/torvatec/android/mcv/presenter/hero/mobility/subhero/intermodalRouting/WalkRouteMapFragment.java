/*
 * Supplies the end marker and polyline for a walking-leg map by filling the hooks of
 * AbstractIntermodalRouteBaseMapFragment. It uses the route given through setRoute and the
 * inherited poi, position and isShowRoute state. When isShowRoute() is true, the end marker stands
 * for the vehicle: it gets a vehicle title, no snippet and a centered vehicle icon. Otherwise it
 * shows the poi's street as title and city as snippet, with no custom icon, and both texts are
 * empty when poi is null.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import android.graphics.Bitmap;

import com.velmeto.api.maps.model.BitmapDescriptor;
import com.velmeto.api.maps.model.BitmapDescriptorFactory;

import de.torvatec.android.communicate.common.AddressFormatter;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.IntermodalRoute;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;

public class WalkRouteMapFragment extends AbstractIntermodalRouteBaseMapFragment {
    
    private IntermodalRoute route;
    
    /**
     * Must be called before registerAllListeners, which reads the route without a null check.
     */
    public void setRoute(IntermodalRoute route) {
        this.route = route;
    }
    
    @Override
    protected String unregisterAllListeners() {
        return "";
    }
    
    @Override
    protected String getEndTitle() {
        String title;
        if (poi == null) {
            title = "";
        }
        else {
            if (isShowRoute()) {
                //show vehicle position
                title = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_POSITION_VEHICLE);
            }
            else {
                //show Address
                title = AddressFormatter.formatStreet(poi.getStreet(), poi.getStreetNumber());
            }
        }
        return title;
    }
    
    @Override
    protected List<GeoPosition> registerAllListeners() {
        // Only the first leg's polyline is drawn, and a route with no legs throws
        // IndexOutOfBoundsException here.
        return route.getIntermodalRouteLegList().get(0).getPolyline();
    }
    
    @Override
    protected String getEndSnippet() {
        String snippet;
        if (poi == null) {
            snippet = "";
        }
        else {
            if (isShowRoute()) {
                snippet = "";
            }
            else {
                //show city
                snippet = poi.getCity();
            }
        }
        return snippet;
    }
    
    @Override
    protected BitmapDescriptor getEndIcon() {
        BitmapDescriptor endIcon;
        // A null position yields no icon even while the route is shown.
        if (isShowRoute() && position != null) {
            //create new fake VehicleStatus
            VehicleStatus status = new VehicleStatus();
            // The status handed to CcmIconHelper has only its position set.
            status.setPosition(position);
            Bitmap bitmap = CcmIconHelper.createVehicleIcon(getActivity(), status);
            endIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        else {
            endIcon = null;
        }
        return endIcon;
    }
    
    @Override
    protected boolean isEndIconCentered() {
        return isShowRoute();
    }
}
