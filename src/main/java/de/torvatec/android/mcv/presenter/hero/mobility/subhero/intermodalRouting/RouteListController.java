package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import de.torvatec.android.remote.model.dto.IntermodalRoute;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleStatus;

/**
 * The walk-route map page of the intermodal routing screen, as the overview activity drives it.
 */
public interface RouteListController {

    /** draws the walk part of the route; showRoute: the route ends at the vehicle (its icon marks the end) */
    void showRoute(IntermodalRoute route, Poi poi, VehicleStatus.Position position, boolean showRoute);

    /** hides the map while routes are requested */
    void hideRoute();

    /** tells that no route was found and offers the external route */
    void showNoRouteMessage(RouteViewActions viewAction);
}
