package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import android.content.Context;

import de.torvatec.android.remote.model.dto.IntermodalRoute;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleStatus;

/**
 * The route-list page of the intermodal routing screen, as the overview activity drives it.
 */
public interface RouteMapController {

    /** shows the given route (the active one of the routes found) to the destination */
    void showRoutes(Context context, IntermodalRoute route, int activeRoute, Poi poi, VehicleStatus.Position position);

    /** shows an empty list while routes are requested */
    void showEmptyRoutes();

    /** tells that no route was found and offers the external route */
    void showNoRouteMessage(RouteViewActions viewAction);
}
