package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

/**
 * Receives the route the user picks in the route list (implemented by the overview activity).
 */
public interface IntermodalRoutingListener {

    /** the user chose the route with the given index: show it on the walk-route map */
    void onRouteSelected(int activeRoute);
}
