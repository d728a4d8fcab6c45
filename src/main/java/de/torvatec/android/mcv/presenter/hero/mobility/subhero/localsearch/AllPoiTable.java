package de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch;

/**
 * Keys of the allPoi rows handed between the local-search screens.
 */
public final class AllPoiTable {

    /** intent extra: the id of the Poi row (as a String) */
    public static final String KEY_POI_KEY = "poi_key";

    private AllPoiTable() {
    }
}
