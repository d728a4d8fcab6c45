/*
 * Shows the range spider as eight slice images over a background and places favourite POI and
 * charging station markers around its centre. setSection draws one slice image for a level on a
 * background thread through SliceImageTask. setPois runs the reachability calculations, queries
 * favourite records, rebuilds one marker view per record and calls onGlobalLayout to position
 * them. The view is also registered as a layout listener, so positioning repeats after layout
 * passes; it is skipped until the background has a size and setPois has loaded data. POIs take the
 * first marker indexes and charging stations the ones after them.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.view;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.sqlite.ChargingSmallRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.CommunicateContract.ChargingstationColumns;
import de.torvatec.android.communicate.sqlite.CommunicateContract.PoiColumns;
import de.torvatec.android.communicate.sqlite.CoordinateUtil;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.RangeSpiderData;

import com.robotoworks.mechanoid.db.SQuery;

import java.util.ArrayList;
import java.util.List;

public class AbstractRangeSpiderView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Kept for the icon lookup in bindPoiView.
     */
    final Context context;
    private final ImageView sliceImage1;
    private final ImageView sliceImage2;
    private final ImageView sliceImage3;
    private final ImageView sliceImage4;
    private final ImageView sliceImage5;
    private final ImageView sliceImage6;
    private final ImageView sliceImage7;
    private final ImageView sliceImage8;
    private final ImageView backgroundImage;

    private final ViewGroup container;

    /**
     * Both lists stay null until setPois runs, and onGlobalLayout positions nothing before then.
     */
    private List<PoiRecord> pois;
    private List<ChargingstationRecord> chargingStations;

    /**
     * Marker views added to this layout: POIs first, then charging stations. createMarkerViews
     * rebuilds the list.
     */
    private final List<ImageView> markerViews = new ArrayList<ImageView>();

    public AbstractRangeSpiderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Inflated without a parent and added as the first child, so marker views added later are
        // drawn above it.
        container = (ViewGroup) LayoutInflater.from(context).inflate(AppResources.LayoutIds.hero_mobility_abstract_rangespider, null);
        addView(container);

        sliceImage1 = (ImageView) container.findViewById(AppResources.ViewIds.range_spider_1);
        sliceImage2 = (ImageView) container.findViewById(AppResources.ViewIds.range_spider_2);
        sliceImage3 = (ImageView) container.findViewById(AppResources.ViewIds.range_spider_3);
        sliceImage4 = (ImageView) container.findViewById(AppResources.ViewIds.range_spider_4);
        sliceImage5 = (ImageView) container.findViewById(AppResources.ViewIds.range_spider_5);
        sliceImage6 = (ImageView) container.findViewById(AppResources.ViewIds.range_spider_6);
        sliceImage7 = (ImageView) container.findViewById(AppResources.ViewIds.range_spider_7);
        sliceImage8 = (ImageView) container.findViewById(AppResources.ViewIds.range_spider_8);
        backgroundImage = (ImageView) container.findViewById(AppResources.ViewIds.background);

        // Markers are positioned again after layout passes, once the background has been measured.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        // ViewGroups skip onDraw by default, and drawing is turned on only in the layout editor.
        if (isInEditMode()) {
            setWillNotDraw(false);
        }

        ((Activity) getContext()).getLoaderManager().initLoader(88, null,
                new CursorLoaderCallbacks(true));

    }

    /**
     * Renders the given slice (0 to 7, matching range_spider_1 to range_spider_8) at the given
     * level. Any other slice value keeps sliceImage1 and only logs. The image is drawn off the UI
     * thread and set when the task finishes, so the slice appears after this method returns.
     */
    public void setSection(int slice, int level) {
        // slice 0-7 images positions in the xml file
        // need to start counting from 1 here
        L.info("slice:" + slice + " level:" + level);
        ImageView sliceView = sliceImage1;
        switch (slice) {
            case 0:
                sliceView = sliceImage1;
                break;
            case 1:
                sliceView = sliceImage2;
                break;
            case 2:
                sliceView = sliceImage3;
                break;
            case 3:
                sliceView = sliceImage4;
                break;
            case 4:
                sliceView = sliceImage5;
                break;
            case 5:
                sliceView = sliceImage6;
                break;
            case 6:
                sliceView = sliceImage7;
                break;
            case 7:
                sliceView = sliceImage8;
                break;
            default:
                L.debug("slice:" + slice + " level:" + level);
                break;
        }

        // Shifted to 1-based for SliceImageTask. Slice 2 becomes 3, which draws a sector starting
        // at (3 - 1) * 45 - 90 = 0 degrees. An input of -1 becomes 0 and is mapped to 8 below,
        // while sliceView stays sliceImage1.
        slice += 1;
        if (slice == 9) {
            L.debug("WARN slice:" + slice);
        }
        int sliceMod = slice == 0 ? 8 : slice;
        // The task reads the background size now, while still on the UI thread.
        SliceImageTask sliceImageTask = new SliceImageTask(this, level, sliceView);
        sliceImageTask.execute(sliceMod);

    }

    /**
     * The order matters: the reachability calculations run first, then the database queries, then
     * the marker views are rebuilt for the new counts before onGlobalLayout looks them up by
     * index.
     */
    public void setPois(final double lat, final double lon, int level1, int level2, Context ctx, MobilityAlgorithm.ReachabilityCalculation calcMethod, boolean global, RangeSpiderData.RangeSpider rangeSpider) {
        CoordinateUtil.calculateReachability(lat, lon, level1, level2, calcMethod, global, rangeSpider);
        CoordinateUtil.calculateReachability(lat, lon, level1, level2, ctx, calcMethod, global, rangeSpider);

        pois = loadPois();
        chargingStations = loadChargingStations();
        createMarkerViews(pois.size() + chargingStations.size());
        L.info("setPois");
        // Called directly so markers are placed without waiting for a layout pass. It returns
        // early if the background has no size yet, and the registered listener runs it again after
        // a later layout.
        onGlobalLayout();

    }

    @Override
    public void onGlobalLayout() {
        // There is nothing to place until the background is measured and setPois has loaded both
        // lists.
        if (backgroundImage.getHeight() == 0 || backgroundImage.getWidth() == 0 || pois == null || chargingStations == null) {
            return;
        }

        // The offsets below are in dp and multiplied by this value, so 81 dp becomes 162 px at
        // density 2.
        float displayDensity = getContext().getResources().getDisplayMetrics().density;

        // @formatter:off
        // marker offsets from the center, one row per slice, one point per level 1 to 7
        PointF[][] pointsArray =
                new PointF[][]{
                        new PointF[]{
                                new PointF(0 * displayDensity, 11 * displayDensity),
                                new PointF(0 * displayDensity, 15 * displayDensity),
                                new PointF(0 * displayDensity, 19 * displayDensity),
                                new PointF(0 * displayDensity, 22 * displayDensity),
                                new PointF(0 * displayDensity, 24 * displayDensity),
                                new PointF(0 * displayDensity, 28 * displayDensity),
                                new PointF(0 * displayDensity, 28 * displayDensity)
                        },
                        new PointF[]{
                                new PointF(34 * displayDensity, 7 * displayDensity),
                                new PointF(40 * displayDensity, 12 * displayDensity),
                                new PointF(48 * displayDensity, 14 * displayDensity),
                                new PointF(52 * displayDensity, 16 * displayDensity),
                                new PointF(60 * displayDensity, 19 * displayDensity),
                                new PointF(65 * displayDensity, 22 * displayDensity),
                                new PointF(70 * displayDensity, 23 * displayDensity)
                        },
                        new PointF[]{
                                new PointF(50 * displayDensity, 0 * displayDensity),
                                new PointF(68 * displayDensity, 0 * displayDensity),
                                new PointF(81 * displayDensity, 0 * displayDensity),
                                new PointF(93 * displayDensity, 0 * displayDensity),
                                new PointF(108 * displayDensity, 0 * displayDensity),
                                new PointF(121 * displayDensity, 0 * displayDensity),
                                new PointF(131 * displayDensity, 0 * displayDensity)
                        },
                        new PointF[]{
                                new PointF(40 * displayDensity, 15 * displayDensity),
                                new PointF(45 * displayDensity, 18 * displayDensity),
                                new PointF(55 * displayDensity, 22 * displayDensity),
                                new PointF(67 * displayDensity, 25 * displayDensity),
                                new PointF(84 * displayDensity, 31 * displayDensity),
                                new PointF(100 * displayDensity, 35 * displayDensity),
                                new PointF(114 * displayDensity, 38 * displayDensity)
                        },
                        new PointF[]{
                                new PointF(0 * displayDensity, 19 * displayDensity),
                                new PointF(0 * displayDensity, 23 * displayDensity),
                                new PointF(0 * displayDensity, 30 * displayDensity),
                                new PointF(0 * displayDensity, 36 * displayDensity),
                                new PointF(0 * displayDensity, 41 * displayDensity),
                                new PointF(0 * displayDensity, 48 * displayDensity),
                                new PointF(0 * displayDensity, 56 * displayDensity)

                        },
                        new PointF[]{
                                new PointF(40 * displayDensity, 15 * displayDensity),
                                new PointF(45 * displayDensity, 18 * displayDensity),
                                new PointF(55 * displayDensity, 22 * displayDensity),
                                new PointF(67 * displayDensity, 25 * displayDensity),
                                new PointF(84 * displayDensity, 31 * displayDensity),
                                new PointF(100 * displayDensity, 35 * displayDensity),
                                new PointF(114 * displayDensity, 38 * displayDensity)
                        },
                        new PointF[]{
                                new PointF(50 * displayDensity, 0 * displayDensity),
                                new PointF(68 * displayDensity, 0 * displayDensity),
                                new PointF(81 * displayDensity, 0 * displayDensity),
                                new PointF(93 * displayDensity, 0 * displayDensity),
                                new PointF(108 * displayDensity, 0 * displayDensity),
                                new PointF(121 * displayDensity, 0 * displayDensity),
                                new PointF(131 * displayDensity, 0 * displayDensity)
                        },
                        new PointF[]{
                                new PointF(34 * displayDensity, 7 * displayDensity),
                                new PointF(40 * displayDensity, 12 * displayDensity),
                                new PointF(48 * displayDensity, 14 * displayDensity),
                                new PointF(52 * displayDensity, 16 * displayDensity),
                                new PointF(60 * displayDensity, 19 * displayDensity),
                                new PointF(65 * displayDensity, 22 * displayDensity),
                                new PointF(70 * displayDensity, 23 * displayDensity)
                        }
                };
        // @formatter:on

        float xCenter = backgroundImage.getX() + (backgroundImage.getWidth() / 2);
        // Together with xCenter, this gives the centre of the background in this layout's
        // coordinates, and every offset is measured from it.
        float yCenter = backgroundImage.getY() + (backgroundImage.getHeight() / 2);
        int i = 0;
        for (PoiRecord poi : pois) {
            // Levels outside 1 to 7 would index past the seven points of a slice row, so those
            // records are not positioned here.
            if (poi.getLevel() > 0 && poi.getLevel() <= 7) {
                // Binding sets the icon and makes the marker visible, and the view's current width
                // and height are then used to anchor it.
                ImageView imageView = bindPoiView(i, poi);
                if (imageView != null) {
                    final float x;
                    final float y;
                    int slice = (int) poi.getSlice();
                    int level = (int) poi.getLevel();
                    // The slice decides the signs of the offsets. Slices 0 to 4 add the x offset
                    // and 5 to 7 subtract it. Slices 0 to 2 and 7 subtract the y offset, moving
                    // upwards, while 3 to 6 add it. Each marker is then moved left by half its
                    // width and up by its full height. Example at density 2, slice 2, level 3: the
                    // offset is (162, 0), so with xCenter 200 and a 40 px wide marker, x = 200 +
                    // 162 - 20 = 342.
                    switch (slice) {
                        case 7: {
                            x = xCenter - pointsArray[slice][level - 1].x - imageView.getWidth() / 2;
                            y = yCenter - pointsArray[slice][level - 1].y - imageView.getHeight();
                            break;
                        }
                        case 0:
                        case 1:
                        case 2: {
                            x = xCenter + pointsArray[slice][level - 1].x - imageView.getWidth() / 2;
                            y = yCenter - pointsArray[slice][level - 1].y - imageView.getHeight();
                            break;
                        }
                        case 3:
                        case 4: {
                            x = xCenter + pointsArray[slice][level - 1].x - imageView.getWidth() / 2;
                            y = yCenter + pointsArray[slice][level - 1].y - imageView.getHeight();
                            break;
                        }
                        case 5:
                        case 6: {
                            x = xCenter - pointsArray[slice][level - 1].x - imageView.getWidth() / 2;
                            y = yCenter + pointsArray[slice][level - 1].y - imageView.getHeight();
                            break;
                        }
                        // An unknown slice leaves the position at 0, 0, and the later pass hides
                        // markers at that position.
                        default: {
                            x = 0;
                            y = 0;
                        }
                    }

                    // The position is stored on the record so the second pass can apply it to the
                    // view.
                    poi.setPosX(x);
                    poi.setPosY(y);
                    poi.setDirty(false);
                }
            }
            i++;
        }

        int j = 0;
        for (ChargingstationRecord cs : chargingStations) {
            // The charging station query has no upper bound on level, so this check keeps the
            // level within the seven points of a slice row.
            if (cs.getLevel() > 0 && cs.getLevel() <= 7) {
                // charging station markers follow the POI markers in markerViews
                ImageView imageView = bindChargingStationView(pois.size() + j, cs);
                if (imageView != null) {
                    final float x;
                    final float y;
                    int slice = (int) cs.getSlice();
                    int level = (int) cs.getLevel();
                    // The placement rules are the same as for POIs, computed here from the
                    // station's slice and level.
                    switch (slice) {
                        case 7: {
                            x = xCenter - pointsArray[slice][level - 1].x - imageView.getWidth() / 2;
                            y = yCenter - pointsArray[slice][level - 1].y - imageView.getHeight();
                            break;
                        }
                        case 0:
                        case 1:
                        case 2: {
                            x = xCenter + pointsArray[slice][level - 1].x - imageView.getWidth() / 2;
                            y = yCenter - pointsArray[slice][level - 1].y - imageView.getHeight();
                            break;
                        }
                        case 3:
                        case 4: {
                            x = xCenter + pointsArray[slice][level - 1].x - imageView.getWidth() / 2;
                            y = yCenter + pointsArray[slice][level - 1].y - imageView.getHeight();
                            break;
                        }
                        case 5:
                        case 6: {
                            x = xCenter - pointsArray[slice][level - 1].x - imageView.getWidth() / 2;
                            y = yCenter + pointsArray[slice][level - 1].y - imageView.getHeight();
                            break;
                        }
                        default: {
                            x = 0;
                            y = 0;
                        }
                    }

                    cs.setPosX(x);
                    cs.setPosY(y);
                    cs.setDirty(false);
                }
            }
            j++;
        }

        L.info("mPoisFav:" + pois.size() + " mPoisCS:" + chargingStations);

        // The second pass applies the stored positions. Binding again makes each marker visible,
        // and a zero x or y then hides it with GONE.
        for (int i1 = 0; i1 < pois.size(); i1++) {
            PoiRecord poi = pois.get(i1);
            ImageView imageView = bindPoiView(i1, poi);
            if (imageView != null) {
                if (poi.getPosX() == 0 || poi.getPosY() == 0) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setX((float) poi.getPosX());
                    imageView.setY((float) poi.getPosY());
                }
            }
        }

        if (chargingStations != null) {
            for (int i2 = 0; i2 < chargingStations.size(); i2++) {
                ChargingstationRecord poi = chargingStations.get(i2);
                ImageView imageView = bindChargingStationView(pois.size() + i2, poi);
                if (imageView != null) {
                    if (poi.getPosX() == 0 || poi.getPosY() == 0) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setX((float) poi.getPosX());
                        imageView.setY((float) poi.getPosY());
                    }
                }
            }
        }
    }

    /**
     * Returns favourite, reachable POIs with level 1 to 7 and nonzero coordinates, which matches
     * the levels that pointsArray covers.
     */
    private List<PoiRecord> loadPois() {
        return SQuery.newQuery()
                .expr("reachability", " = ", Poi.Reachability.REACHABLE.name()).expr("level", " > ", 0)
                .expr("level", " < ", 8).expr("lat", " != ", 0).expr("lon", " != ", 0)
                .expr("favorite", " = ", true).select(PoiColumns.PROJECTION);

    }

    /**
     * Uses the same filter as loadPois but sets no upper limit on level, so onGlobalLayout skips
     * stations above level 7.
     */
    private List<ChargingstationRecord> loadChargingStations() {
        return SQuery.newQuery().expr("reachability", " = ", Poi.Reachability.REACHABLE.name())
                .expr("level", " > ", 0).expr("lat", " != ", 0)
                .expr("lon", " != ", 0).expr("favorite", " = ", true)
                .select(ChargingstationColumns.PROJECTION);

    }

    /**
     * Removes the previous markers from this layout before creating nCount new wrap-content ones,
     * so repeated setPois calls do not pile up markers. New markers are added after the container
     * and so are drawn over it.
     */
    private void createMarkerViews(int nCount) {
        for (ImageView imageView : markerViews) {
            removeView(imageView);
        }
        markerViews.clear();
        for (int i = 0; i < nCount; i++) {
            ImageView v = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(layoutParams);
            addView(v);
            markerViews.add(v);
        }
    }

    /**
     * Returns null when no marker exists at the index, and callers then leave the record
     * unpositioned.
     */
    private ImageView bindPoiView(int index, PoiRecord poi) {
        if (markerViews.size() > index) {
            final ImageView poiView = markerViews.get(index);
            final ImageView imageView = poiView;
            final int resId = CcmIconHelper.getPoiIconResId(context, poi);
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
            return imageView;
        } else {
            return null;
        }
    }

    private ImageView bindChargingStationView(int index,
                                              ChargingstationRecord chargingstationRecord) {
        if (markerViews.size() > index) {
            final ImageView poiView = markerViews.get(index);
            final ImageView imageView = poiView;

            // The icon comes from a separate small record looked up by the station's id.
            ChargingSmallRecord chargingSmallRecord = ChargingSmallRecord
                    .getById(chargingstationRecord.getId());
            int resId = CcmIconHelper.getChargingStationIconResId(chargingSmallRecord);

            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
            return imageView;
        } else {
            return null;
        }
    }

    /**
     * Callbacks for loader 88, which the constructor starts on the Activity's LoaderManager.
     */
    private class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private final boolean enabled;

        public CursorLoaderCallbacks(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader = null;
            switch (id) {
                case 88:
                    // Only id 88 gets a loader of favourite records; any other id returns null.
                    cursorLoader = SQuery.newQuery().expr("favorite", " = ", 1)
                            .createLoader(PoiColumns.PROJECTION, null);
                    break;
                default:
            }
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            handleCursor(loader, cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> arg0) {
        }

        public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
            if (cursor.getCount() > 0) {
            }
        }
    }

    /**
     * Draws only what the superclass draws, because the slices and markers are child views.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Draws the image of one slice of the range spider in the background: the slice's 45 degree sector
     * (slice 1 from north to north-east, then clockwise) filled out to its level of 7; level 0 leaves it empty.
     */
    private static class SliceImageTask extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * Levels above this value are drawn at full radius.
         */
        private static final int LEVELS = 7;
        /**
         * Fallback bitmap size used when the background has not been measured yet, for example 320
         * px at density 2.
         */
        private static final int DEFAULT_SIZE_DP = 160;

        private final int level;
        private final ImageView sliceView;
        private final int size;

        SliceImageTask(AbstractRangeSpiderView spiderView, int level, ImageView sliceView) {
            this.level = level;
            this.sliceView = sliceView;
            // Read in the constructor because it runs on the UI thread, where view sizes are read,
            // while doInBackground runs on a worker thread.
            int viewSize = Math.max(spiderView.backgroundImage.getWidth(), spiderView.backgroundImage.getHeight());
            size = viewSize > 0 ? viewSize
                    : Math.round(DEFAULT_SIZE_DP * spiderView.getResources().getDisplayMetrics().density);
        }

        @Override
        protected Bitmap doInBackground(Integer... slices) {
            // A level of 0 or below yields null, and onPostExecute then clears the slice image.
            if (level <= 0) {
                return null;
            }
            Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.argb(0x80, 0x00, 0x66, 0xb1));
            // The radius grows linearly with level: size 400 at level 3 gives 200 * 3 / 7, about
            // 85.7 px.
            float radius = size / 2f * Math.min(level, LEVELS) / LEVELS;
            RectF oval = new RectF(size / 2f - radius, size / 2f - radius, size / 2f + radius, size / 2f + radius);
            // Only the first argument is used. drawArc measures from 3 o'clock going clockwise, so
            // slice 1 starts at -90 (12 o'clock) and each later slice adds 45 degrees.
            new Canvas(image).drawArc(oval, (slices[0] - 1) * 45 - 90, 45, true, paint);
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // Runs on the UI thread, so the view can be updated here.
            sliceView.setImageBitmap(image);
        }
    }
}
