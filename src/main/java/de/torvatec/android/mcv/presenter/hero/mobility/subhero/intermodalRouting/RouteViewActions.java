package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

/**
 * What the "external route" button of the no-route message does.
 */
public interface RouteViewActions {

    /** starts the navigation of another app to the destination */
    void startExternalRoute();
}
