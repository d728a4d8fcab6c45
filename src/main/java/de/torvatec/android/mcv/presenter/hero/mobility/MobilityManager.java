package de.torvatec.android.mcv.presenter.hero.mobility;

import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.common.ReachabilityResult;
import de.torvatec.android.mcv.presenter.hero.mobility.view.AbstractRangeSpiderView;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.RangeSpiderData.RangeSpider;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;
import de.torvatec.android.remote.model.dto.VehicleStatus;

/**
 * Keeps the selected vehicle's range spider and status for the mobility screens: draws the range (from the
 * spider, or as a radius from the remaining range) into the range spider view as 8 slices of up to 7 levels
 * (MobilityAlgorithm's reachability matrix, one level per seventh of the maximum range), computes the
 * reachability of places, and tells the callback the reference position (spider centre or vehicle).
 */
public final class MobilityManager {

    /**
     * showSlices reads rows 0 to 7 of MobilityAlgorithm's reachability matrix, so the matrix must
     * have at least this many rows.
     */
    private static final int SLICES = 8;

    /** Hears the position the range and reachability refer to. */
    public interface RangeSpiderCallback {
        void onGeoPositionReceived(GeoPosition position);
    }

    private static final MobilityManager instance = new MobilityManager();

    /**
     * These three fields are guarded by the instance lock; calls into MobilityAlgorithm, the view
     * and the callback happen outside it.
     */
    private RangeSpider rangeSpider;
    private VehicleStatus vehicleStatus;
    private boolean rangeSpiderLoaded;

    private MobilityManager() {
    }

    public static MobilityManager getInstance() {
        return instance;
    }

    /** Forgets everything (logout, other vehicle). */
    public synchronized void clear() {
        rangeSpider = null;
        vehicleStatus = null;
        rangeSpiderLoaded = false;
    }

    /** The same as {@link #clear()}. */
    public void reset() {
        clear();
    }

    public synchronized boolean hasRangeSpider() {
        return rangeSpider != null;
    }

    /** True while the range spider view shows a range spider. */
    public synchronized boolean isRangeSpiderLoaded() {
        return rangeSpiderLoaded;
    }

    /** The view is to be drawn again with the next range or spider. */
    public synchronized void resetRange() {
        rangeSpiderLoaded = false;
    }

    /**
     * Unlike clear(), keeps the vehicle status.
     */
    public synchronized void clearRangeSpider() {
        rangeSpider = null;
        rangeSpiderLoaded = false;
    }

    /**
     * Takes a new range spider and reports its centre.
     *
     * @param maxRange the maximum range (km) the levels are scaled to, -1 to keep the scale
     */
    public void updateRangeSpider(RangeSpiderCallback callback, RangeSpider spider, int maxRange) {
        // Stored even when null; a null spider skips the algorithm update and reports a null
        // position. The callback must not be null.
        synchronized (this) {
            rangeSpider = spider;
        }
        if (spider != null) {
            MobilityAlgorithm.updateFromRangeSpider(spider, maxRange);
        }
        callback.onGeoPositionReceived(spider == null ? null : spider.getCenter());
    }

    /**
     * Takes a new vehicle status; draws its range into the view if one is given, and reports the reference
     * position: the vehicle's position when it is known, otherwise the spider's centre.
     */
    public void updateVehicleStatus(RangeSpiderCallback callback, VehicleStatus status, AbstractRangeSpiderView view, int maxRange) {
        synchronized (this) {
            vehicleStatus = status;
        }
        // Without a view or a status nothing is drawn and only the reference position is reported;
        // a null status yields the spider's centre, or null without one.
        if (view != null && status != null) {
            showRange(callback, status, view, maxRange);
        } else {
            callback.onGeoPositionReceived(referencePosition(status));
        }
    }

    /** Draws the range spider into the view: each slice as far as the spider reaches in its direction. */
    public void showRangeSpider(RangeSpiderCallback callback, RangeSpider spider, AbstractRangeSpiderView view, int maxRange) {
        synchronized (this) {
            rangeSpider = spider;
            // The loaded flag is set before drawing; a null spider clears it and returns without
            // calling the callback.
            rangeSpiderLoaded = spider != null;
        }
        if (spider == null) {
            return;
        }
        MobilityAlgorithm.updateFromRangeSpider(spider, maxRange);
        showSlices(view);
        GeoPosition center = spider.getCenter();
        if (center != null) {
            // Places are rated with the remaining range of the last stored status (0 without one),
            // against the spider approximation.
            view.setPois(center.getLatitude(), center.getLongitude(), remainingRange(), maxRange, view.getContext(),
                    MobilityAlgorithm.ReachabilityCalculation.RANGESPIDER_APPROX, true, spider);
        }
        callback.onGeoPositionReceived(center);
    }

    /** Draws the remaining range as a circle (the same level in every slice), with the places' reachability. */
    public void showRange(RangeSpiderCallback callback, VehicleStatus status, AbstractRangeSpiderView view, int maxRange) {
        // status must not be null; drawRadius stores it as the current status before drawing.
        drawRadius(status, view, maxRange);
        GeoPosition position = status.getPosition();
        if (position != null) {
            view.setPois(position.getLatitude(), position.getLongitude(), status.getRemainingRangeElectric(), maxRange,
                    view.getContext(), MobilityAlgorithm.ReachabilityCalculation.RADIUS, true, null);
        }
        callback.onGeoPositionReceived(referencePosition(status));
    }

    /** Draws only the outline of the remaining range (no reachability of places). */
    public void showRangeOutline(RangeSpiderCallback callback, VehicleStatus status, AbstractRangeSpiderView view, int maxRange) {
        drawRadius(status, view, maxRange);
        callback.onGeoPositionReceived(referencePosition(status));
    }

    /** Sets the reachability of the place, seen from the position with the vehicle's range and spider. */
    public void updateReachability(Poi poi, GeoPosition position, Vehicle vehicle) {
        if (poi == null || position == null || vehicle == null) {
            return;
        }
        // The vehicle's own status wins over the stored one, but the stored spider wins over the
        // vehicle's. Without any status, remaining and maximum range are 0.
        VehicleStatus status = vehicle.getVehicleStatus() != null ? vehicle.getVehicleStatus() : vehicleStatus;
        int remaining = status != null ? status.getRemainingRangeElectric() : 0;
        int max = status != null ? status.getMaxRangeElectric() : 0;
        RangeSpider spider;
        synchronized (this) {
            spider = rangeSpider != null ? rangeSpider : vehicle.getRangeSpider();
        }
        ReachabilityResult result = MobilityAlgorithm.calculateReachability(position.getLatitude(), position.getLongitude(),
                remaining, max, poi.getLatitude(), poi.getLongitude(), MobilityAlgorithm.calculationFor(vehicle),
                VehicleChecks.getRangeType(vehicle), spider);
        // The result must be null or exactly the name of a Poi.Reachability constant; any other
        // string makes valueOf throw.
        poi.setReachability(result.getReachability() == null ? Poi.Reachability.UNKNOWN
                : Poi.Reachability.valueOf(result.getReachability()));
    }

    private void drawRadius(VehicleStatus status, AbstractRangeSpiderView view, int maxRange) {
        synchronized (this) {
            vehicleStatus = status;
        }
        MobilityAlgorithm.updateRadius(status.getRemainingRangeElectric(), maxRange);
        showSlices(view);
    }

    /** Each slice up to its highest reachable level of the reachability matrix. */
    private static void showSlices(AbstractRangeSpiderView view) {
        Poi.Reachability[][] matrix = MobilityAlgorithm.getReachabilityMatrix();
        for (int slice = 0; slice < SLICES; slice++) {
            int level = 0;
            // Counts the unbroken run of REACHABLE levels from level 0, e.g. REACHABLE, REACHABLE,
            // REACHABLE then any other value gives 3; a first level that is not reachable gives 0.
            while (level < matrix[slice].length && matrix[slice][level] == Poi.Reachability.REACHABLE) {
                level++;
            }
            view.setSection(slice, level);
        }
    }

    private synchronized int remainingRange() {
        return vehicleStatus != null ? vehicleStatus.getRemainingRangeElectric() : 0;
    }

    private synchronized GeoPosition referencePosition(VehicleStatus status) {
        // The vehicle's position counts only when its position status is OK; otherwise the stored
        // spider's centre is used, else null.
        if (status != null && status.getPosition() != null
                && status.getPosition().getPositionStatus() == VehicleStatus.Position.PositionStatus.OK) {
            return status.getPosition();
        }
        return rangeSpider != null ? rangeSpider.getCenter() : null;
    }
}
