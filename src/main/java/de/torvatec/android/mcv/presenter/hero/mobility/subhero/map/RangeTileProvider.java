package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import android.content.Context;

import de.torvatec.android.remote.communication.setup.CommunicationSetup;

/**
 * The custom base map of the map screen; the same tiles as {@link MapTileProvider}.
 */
public class RangeTileProvider extends MapTileProvider {

    public RangeTileProvider(Context context) {
        // Takes the setup through the context; the tiles come from its tile url.
        super(CommunicationSetup.getInstance(context));
    }
}
