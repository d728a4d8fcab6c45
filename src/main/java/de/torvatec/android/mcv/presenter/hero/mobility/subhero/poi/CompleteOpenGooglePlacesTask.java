/*
 * Works out a position from one uri on a background thread, then, on the main thread, hands it to
 * the activity's long-press handling so that it makes a placeholder there. A coordinate-shaped q
 * text is tried first, then the geo: path or the ll parameter, and only then, if q holds other
 * text, a geocoder lookup. With no position found, only a debug line is logged.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;

import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.services.GeoCoder;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.McvMapActivity;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens a place handed to the app from outside (a geo: uri or a maps link, after the PIN check): its position is
 * read from the uri (geo:lat,lon / ll= / q=lat,lon) or, for an address query, found with the geocoder; the map
 * then shows the place with its marker selected.
 */
public class CompleteOpenGooglePlacesTask extends AsyncTask<Uri, Void, LatLng> {

    /**
     * Only the whole trimmed text counts: an optional minus, digits, optional decimals, and spaces
     * around the comma. For example "48.1 , 11.5" matches, but "+48,11" or "1e2,3" do not.
     */
    private static final Pattern COORDINATES = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)");

    private final McvMapActivity activity;

    public CompleteOpenGooglePlacesTask(McvMapActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LatLng doInBackground(Uri... params) {
        Uri uri = params.length > 0 ? params[0] : null;
        if (uri == null) {
            return null;
        }
        String query = null;
        String coordinates = null;
        // A geo: uri is opaque, so getQueryParameter would throw on it. The q part is split off by
        // hand instead: "geo:0,0?q=48.1,11.5" gives coordinates "0,0" and query "48.1,11.5".
        if ("geo".equals(uri.getScheme())) {
            String part = uri.getSchemeSpecificPart();
            int q = part.indexOf("?q=");
            if (q >= 0) {
                query = Uri.decode(part.substring(q + 3));
                part = part.substring(0, q);
            }
            coordinates = part;
        } else if (uri.isHierarchical()) {
            coordinates = uri.getQueryParameter("ll");
            query = uri.getQueryParameter("q");
        }
        // q goes first because geo: uris often carry 0,0 in the path and the real place in q. The
        // path parse rejects 0,0 and falls through.
        LatLng position = parse(query);
        if (position == null) {
            position = parse(coordinates);
        }
        // The geocoder is a blocking lookup, and it is why this runs in doInBackground. It is
        // reached only when neither text held usable coordinates.
        if (position == null && query != null && query.length() > 0) {
            position = geocode(query);
        }
        return position;
    }

    @Override
    protected void onPostExecute(LatLng position) {
        // The activity may have been closed while the lookup ran, so the result is dropped then.
        if (position != null && !activity.isFinishing()) {
            activity.onMapLongClick(position);
        } else {
            L.debug("no place found in the opened uri");
        }
    }

    // "lat,lon" (not 0,0, which geo: uris use for "no position")
    private static LatLng parse(String text) {
        if (text != null) {
            Matcher m = COORDINATES.matcher(text.trim());
            if (m.matches()) {
                double lat = Double.parseDouble(m.group(1));
                double lon = Double.parseDouble(m.group(2));
                if (lat != 0 || lon != 0) {
                    return new LatLng(lat, lon);
                }
            }
        }
        return null;
    }

    private LatLng geocode(String query) {
        try {
            Address found = GeoCoder.getFromLocationName(activity, query);
            if (found != null) {
                return new LatLng(found.getLatitude(), found.getLongitude());
            }
        } catch (IOException e) {
            // A failed lookup ends as null, which onPostExecute logs as no place found.
            L.logException(e);
        }
        return null;
    }
}
