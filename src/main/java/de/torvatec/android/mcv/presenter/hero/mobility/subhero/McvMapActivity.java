/*
 * Runs the map screen, which shows the selected vehicle, its electric range, charging stations,
 * rentable bike groups, favourite places and last destinations, and offers a local place search
 * whose results open detail fragments in a sliding panel. Camera changes drive most reloads: the
 * charging search restarts when the camera leaves the last search radius, the range request goes
 * out when the camera moves far enough or the remaining range changes, and bike groups are
 * requested on each change. Loaders read the local database, and handleLoadResult routes each
 * cursor to its marker helper or search adapter. Layer switches are stored in AppComponentHolder,
 * and a preference listener calls reloadAll on any change. onCreate builds the cluster managers
 * and marker helpers only when a map exists, and onStart must run before onResume because it
 * creates lastChargingLocation, which restartChargingStationSearch writes to.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.velmeto.api.common.ConnectionCallbacks;
import com.velmeto.api.common.OnConnectionFailedListener;
import com.velmeto.api.location.LocationClient;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.CameraUpdate;
import com.velmeto.api.maps.CameraUpdateFactory;
import com.velmeto.api.maps.Projection;
import com.velmeto.api.maps.SupportMapFragment;
import com.velmeto.api.maps.model.BitmapDescriptorFactory;
import com.velmeto.api.maps.model.CameraPosition;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.Marker;
import com.velmeto.api.maps.model.MarkerOptions;
import com.velmeto.api.maps.model.TileOverlayOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.robotoworks.mechanoid.ops.r;
import com.robotoworks.mechanoid.ops.s;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.OpsListAdapter;
import de.torvatec.android.communicate.SurveillanceOpsServiceListener;
import de.torvatec.android.communicate.common.ChargingStationFilter;
import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.manager.OpsManager;
import de.torvatec.android.communicate.ops.BikeGroupRequestOp;
import de.torvatec.android.communicate.ops.CDCommLocalSearchService;
import de.torvatec.android.communicate.ops.LocalSearchRequestOp;
import de.torvatec.android.communicate.ops.ServiceIntents;
import de.torvatec.android.communicate.ops.RangeMapRequestOp;
import de.torvatec.android.communicate.ops.RangeSpiderRequestOp;
import de.torvatec.android.communicate.ops.contact.ContactOperations;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.BikegroupRecord;
import de.torvatec.android.communicate.sqlite.ChargingSmallRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.CoordinateUtil;
import de.torvatec.android.communicate.sqlite.LocalSearchQueryRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.communicate.util.BodyTypeMapper;
import de.torvatec.android.communicate.util.CallABikeUtils;
import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.R;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.BikeClusterItem;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.BikeMarkers;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.BikeRenderer;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.ChargingClusterItem;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.ChargingRenderer;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.DestinationMarkers;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.MapCameraHelper;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.PoiMarkers;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.RangeSpiderHelper;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.RangeSpiderMarkers;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.map.RangeTileProvider;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.bike.FragmentBikeDetail;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.bike.FragmentBikeList;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.FragmentChargingDetail;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.FragmentChargingStationList;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations.FragmentDestinationDetail;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations.FragmentDestinationList;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations.LastDestinationsLoaderFactory;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch.FragmentLocalSearchDetail;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch.LocalSearchViewBinder;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.CompleteOpenGooglePlacesTask;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.FragmentMapFavoriteList;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.PoiDetailDestinationActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.PoiListActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.view.MapButtonsOverlay;
import de.torvatec.android.mcv.presenter.hero.mobility.view.PoiDetailHeaderView;
import de.torvatec.android.mcv.presenter.login.fragment.PinCheckFragment;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.RangeSpiderData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the HashMap fields keyed by boxed Long and Integer-like ids, such as
 * markersByPoiId below.
 */
@SuppressLint("UseSparseArrays")
public class McvMapActivity extends McvBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ConnectionCallbacks,
        OnConnectionFailedListener, VelmeTo.OnCameraChangeListener, VelmeTo.OnMapLongClickListener, VelmeTo.OnMarkerClickListener,
        SurveillanceOpsServiceListener.StateListener, McvMapLayerDialog.MapLayerListener, FragmentBikeList.BikeSelectionListener,
        FragmentChargingStationList.ChargingStationListener, FragmentDestinationList.DestinationSelectListener, FragmentMapFavoriteList.PoiSelectionListener,
        MapButtonsOverlay.MapButtonsListener, PoiDetailHeaderView.HeaderLayoutListener {

    /**
     * Request code for the PIN check; its OK result in onActivityResult hands the result URI to
     * CompleteOpenGooglePlacesTask and clears resumeWithoutPin.
     */
    private static final int PIN_CHECK_FOR_POI_ID = 1;
    /**
     * Loader ids, each with a case in onCreateLoader and handleLoadResult. The names follow the
     * query, not the marker helper: LOADER_BIKE_GROUPS fills destinationMarkers, and
     * LOADER_RANGE_SPIDER reads last destinations and fills rangeSpiderMarkers.
     */
    private static final int LOADER_CHARGING_STATIONS = 0;
    private static final int LOADER_SEARCH_POI = 2;
    private static final int LOADER_SEARCH_CACHE = 3;
    private static final int LOADER_SEARCH_BOOKMARK = 4;
    private static final int LOADER_FAVORITE_POI = 5;
    private static final int LOADER_RANGE_SPIDER = 8;
    private static final int LOADER_BIKE_GROUPS = 7;
    private static final int LOADER_POI_EXTRA = 9; //loads the poi passed as show_poi_id
    /**
     * Radius the camera may travel from lastChargingLocation before the charging search restarts.
     * onCameraChange compares it, times 1000, with Location.distanceTo metres, and each non-empty
     * charging result recomputes it. Being static, it outlives a recreated activity in the same
     * process.
     */
    private static long searchRadiusKm = 1000; // default search radius
    /**
     * All three adapters bind the same item layout and toViewIds; searchList switches between them
     * as each search loader delivers.
     */
    SimpleCursorAdapter searchAdapter;
    SimpleCursorAdapter cacheAdapter;
    SimpleCursorAdapter bookmarkAdapter;
    /**
     * Reference point for the charging restart distance. onStart creates it, so
     * restartChargingStationSearch and onCameraChange depend on onStart having run.
     */
    private Location lastChargingLocation;

    /**
     * Despite their names, these are request codes for startActivityForResult, matched in
     * onActivityResult; the menu bookmark entry passes the literal 2, which lands in the bookmark
     * branch.
     */
    protected static final int RESULT_LAST_MAP_POSITION = 0;
    protected static final int RESULT_LAST_BOOKMARK_POSITION = 2;
    /**
     * Start target taken from the caller's extras; it stays null when the latitude extra is
     * missing or exactly 0.
     */
    LatLng initialLatLng = null;
    /**
     * Set by PositionUpdateTask; while true, the next non-empty charging result clears the old
     * charging markers before loading new ones.
     */
    private boolean searchPending = false; // show search results after initial search
    /**
     * Starts at -1 so the first vehicle status nearly always counts as a range change in
     * updateRangeMapIfMoved and triggers a range request.
     */
    private int lastRangeElectric = -1;
    /**
     * Columns map position by position onto toViewIds: name feeds both the image and the name
     * view, rating the rating bar, and formattedAddress both lower lines; LocalSearchViewBinder
     * decides how each is drawn.
     */
    private final String[] searchColumns = new String[]{"name", "name", "rating", "formattedAddress", "formattedAddress"};
    /**
     * For cached places the type column goes to the image slot, so the binder can choose an icon
     * by place type.
     */
    private final String[] cacheColumns = new String[]{"type", "name", "rating", "name", "formattedAddress"};
    /**
     * A bookmark row has only its query text, so that column is bound to all five slots and the
     * LOCAL_BOOKMARK binder decides what shows.
     */
    private final String[] bookmarkColumns = new String[]{"query", "query", "query", "query", "query"};
    // for the adapter
    private final int[] toViewIds = {R.id.list_item_poi_image, R.id.list_item_poi_name, R.id.list_item_poi_ratingBar, R.id.list_item_poi_line2, R.id.list_item_poi_address};
    /**
     * -1 makes the first onCameraChange see a zoom change (Math.round(-1) is -1), which forces a
     * bike re-cluster.
     */
    private float lastZoom = -1;
    /**
     * Id of the current local search; it stays 0 until a search runs, and LOADER_SEARCH_POI only
     * builds a loader for ids above 0.
     */
    long searchId = 0;
    /**
     * Trimmed text of the last submitted query; the view binders get it when search results load.
     */
    String searchQuery = "";
    int selectedIndex = -1;

    OpsListAdapter opsListAdapter;
    ListView searchList;
    LinearLayout searchResultLayout;
    PoiDetailHeaderView poiHeader;

    ImageView chargingStatusIcon;
    ImageView bikeStatusIcon;
    AppComponentHolder appComponents;

    private SearchView searchView;
    private TextView searchText;
    private ImageView searchGoIcon;
    private LinearLayout submitArea;
    ImageView recentSearchButton;
    private MenuItem searchMenuItem;
    private SharedPreferences.OnSharedPreferenceChangeListener settingsListener;

    private DestinationMarkers destinationMarkers;

    private RangeSpiderMarkers rangeSpiderMarkers;
    private BikeMarkers bikeMarkers;
    PoiMarkers poiMarkers;

    private FragmentBikeList bikeList;
    /**
     * When set, onResume and onPause call the base class variants without PIN timeout or
     * background monitor; onStart and a successful PIN check clear it.
     */
    private boolean resumeWithoutPin;
    /**
     * Pixel heights computed by readHeaderHeights, which must run before onCreate passes them to
     * poiHeader.
     */
    private int minHeaderHeight;
    private int maxHeaderHeight;

    //OPS Manager
    private OpsManager opsManager;
    private SharedPreferences.OnSharedPreferenceChangeListener opsListener;
    private SurveillanceOpsServiceListener surveillanceListener;
    private RangeSpiderHelper rangeSpiderHelper;
    VehicleStatus vehicleStatus;
    VehicleList.Vehicle selectedVehicle;
    private ImageButton vehiclePositionButton;
    private ImageButton rangeSpiderButton;
    /**
     * Set in applyVehicle; while false, refreshButtons disables the vehicle and range spider
     * buttons, and drawVehicleMarker draws nothing.
     */
    private boolean vehicleFinderActivated;
    /**
     * True only when the last vehicle status has a position whose status is OK.
     */
    private boolean carPositionValid;
    /**
     * True after the camera was sent to a position chosen in another screen; it blocks automatic
     * centering until a position button or search focus clears it.
     */
    private boolean userMovedCamera;
    private ImageButton myPositionButton;

    /**
     * Null when the map fragment gives no map and after onDestroy; most methods check it before
     * use.
     */
    VelmeTo map;
    private SupportMapFragment mapFragment;

    /**
     * The car marker; drawVehicleMarker removes and re-adds it on every redraw so it can be
     * rotated.
     */
    private Marker vehicleMarker;
    /**
     * Favourite place markers mapped to their records; used for marker click dispatch and cleared
     * together with the markers.
     */
    private HashMap<Marker, AllPoiRecord> markerRecords;
    private HashMap<Long, Marker> markersByPoiId; //poi_orig (db id) of each poi marker

    private LocationClient locationClient;

    /**
     * Both flags come from the vehicle in applyVehicle; range spider requests in
     * onReceivedVehicleStatus need both to be true.
     */
    private boolean rangeMapAvailable;
    private boolean rangePolygonAvailable;
    /**
     * bikeMarkers wraps the charging cluster manager and destinationMarkers wraps the bike one, so
     * each helper works with the manager it is given, not the one its name suggests.
     */
    private ClusterManager<BikeClusterItem> bikeClusterManager;
    private ClusterManager<ChargingClusterItem> chargingClusterManager;
    private ChargingRenderer chargingRenderer;

    private BikeRenderer bikeRenderer;
    MapButtonsOverlay mapButtons;
    SlidingUpPanelLayout slidingPanel;

    /**
     * Passed to s.a in onCreateOptionsMenu and to s.b in onDestroy; it reacts only to finished
     * local search operations.
     */
    private final r operationListener = new SearchOperationListener(this);
    /**
     * RADIUS until a vehicle is applied; setReachabilityCalculation keeps chargingRenderer in step
     * with it.
     */
    MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation = MobilityAlgorithm.ReachabilityCalculation.RADIUS;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Every loader result goes through handleLoadResult, which switches on the loader id.
        handleLoadResult(loader, cursor);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // A latitude of exactly 0 counts as no extra, so the longitude is read only when a nonzero
        // latitude came in.
        if (getIntent().getDoubleExtra("CURRENT_MAP_LATITUDE", 0) != 0) {
            initialLatLng = new LatLng(getIntent().getDoubleExtra("CURRENT_MAP_LATITUDE", 0), getIntent().getDoubleExtra("CURRENT_MAP_LONGITUDE", 0));
        }
        setContentView(R.layout.subhero_mobility_rangespider);

        // Must run before setMinMaxHeights below, which reads the two height fields.
        readHeaderHeights();

        ActivityHelper.init(this);

        findViewById(R.id.layoutOps).setVisibility(L.isDebug() ? View.VISIBLE : View.GONE);

        //views for operation overview
        ListView list = (ListView) findViewById(R.id.listOps);
        searchList = (ListView) findViewById(R.id.listSearch);
        chargingStatusIcon = (ImageView) findViewById(R.id.imageCSstatus);
        bikeStatusIcon = (ImageView) findViewById(R.id.imageBikeStatus);
        searchResultLayout =
                (LinearLayout) findViewById(R.id.layoutSearchResult);
        poiHeader = (PoiDetailHeaderView) findViewById(R.id.map_poi_detail);
        poiHeader.setOnHeaderLayoutUpdatedListener(this);
        // The header grows between these two pixel heights; onHeaderLayoutUpdated copies its
        // current height into the panel.
        poiHeader.setMinMaxHeights(minHeaderHeight, maxHeaderHeight);

        //ops list
        opsListAdapter = new OpsListAdapter(this, android.R.layout.simple_list_item_2, android.R.id.text1);
        list.setAdapter(opsListAdapter);

        searchAdapter = new SimpleCursorAdapter(this, R.layout.list_item_poi, null, searchColumns, toViewIds, 0);
        cacheAdapter = new SimpleCursorAdapter(this, R.layout.list_item_poi, null, cacheColumns, toViewIds, 0);
        bookmarkAdapter = new SimpleCursorAdapter(this, R.layout.list_item_poi, null, bookmarkColumns, toViewIds, 0);
        bookmarkAdapter.setViewBinder(new LocalSearchViewBinder(this, LocalSearchViewBinder.Type.LOCAL_BOOKMARK, ""));
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedview, int pos, long id) {
                selectedIndex = pos;
                clickedview.setSelected(true);
                // Any bookmark row opens the saved-places list; its result comes back as a
                // bookmark id in onActivityResult and repeats that stored search.
                if (searchList.getAdapter() == bookmarkAdapter) {
                    Intent intent = new Intent(McvMapActivity.this, PoiListActivity.class);
                    intent.putExtra("from_map", true);
                    startActivityForResult(intent, RESULT_LAST_BOOKMARK_POSITION);
                } else if (id > 0) {
                    PoiRecord poi = PoiRecord.fromCursor((Cursor) searchList.getAdapter().getItem(pos));
                    showLocalSearchPoi(poi, true);
                    // Only the target moves; zoom, tilt and bearing are kept from the current
                    // camera.
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            new LatLng(poi.getLatitude(), poi.getLongitude()),
                            MapCameraHelper.getZoom(map),
                            map.getCameraPosition().tilt,
                            map.getCameraPosition().bearing)
                    ));
                }
            }
        });

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMap can return null; the rest of onCreate and most methods branch on map so the
        // screen still opens without a map.
        map = mapFragment.getMap();
        // Connected in onStart and disconnected in onStop; its connection callbacks refresh the
        // buttons and may center on the user.
        locationClient = new LocationClient(this /* context */, this /* ConnectionCallbacks */, this /* OnConnectionFailedListener */);

        appComponents = AppComponentHolder.getInstance();

        // Read once here so onMapLoaded can use the stored zoom for an initial target.
        final float zoom = appComponents.getZoom();
        mapButtons = (MapButtonsOverlay) findViewById(R.id.map_buttons_ovelay);
        mapButtons.setListener(this);
        mapButtons.setVisibility(map == null ? View.GONE : View.VISIBLE);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingPanel.setPanelSlideListener(panelListener);
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(true);
            map.setOnMapLongClickListener(this);
            map.setMyLocationEnabled(true);
            map.setOnCameraChangeListener(this);
            map.setOnMarkerClickListener(this);

            // 4 = hybrid, 1 = normal
            map.setMapType(appComponents.isHybridMap() ? 4 : 1);
            mapButtons.setMapTypeHybrid(appComponents.isHybridMap());

            //set UI settings
            map.getUiSettings().setCompassEnabled(true);
            // The built-in location button is off; the overlay's onUserPositionClicked centers the
            // camera instead.
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setTiltGesturesEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(true);

            map.setOnMapLoadedListener(new VelmeTo.OnMapLoadedListener() {

                @Override
                public void onMapLoaded() {
                    // Feeds a camera position through onCameraChange once the map is ready, so
                    // markers, clustering and searches run for the first view. With a target from
                    // the extras it uses that target and the stored zoom, but it does not move the
                    // camera itself.
                    if (initialLatLng != null) {
                        onCameraChange(new CameraPosition(initialLatLng, zoom, 0, 0));
                    } else {
                        onCameraChange(map.getCameraPosition());
                    }
                }
            });
        } else {
            // Without a map the map bar is made INVISIBLE, so it keeps its layout space.
            findViewById(R.id.mapbar).setVisibility(View.INVISIBLE);
        }

        vehiclePositionButton = (ImageButton) findViewById(R.id.vehiclePosition);
        rangeSpiderButton = (ImageButton) findViewById(R.id.rangeSpider);
        myPositionButton = (ImageButton) findViewById(R.id.myPosition);
        // Both buttons start disabled; refreshButtons enables them once vehicle data allows.
        ViewAnimations.disable(new ImageButton[]{vehiclePositionButton, rangeSpiderButton});

        markerRecords = new HashMap<>();
        markersByPoiId = new HashMap<>();

        selectedVehicle = CommunicationManager.getInstance(this).getSelectedVehicle();
        // Sets the vehicle flags and reachability mode before the charging renderer below is built
        // with reachabilityCalculation.
        applyVehicle(selectedVehicle);

        // If the bike service is unavailable, a stored bike setting is switched off so reloadAll
        // and the bike loader skip bikes.
        if (!CallABikeUtils.isAvailable(this)) {
            if (appComponents.isBikeEnabled()) {
                appComponents.edit().setBikeEnabled(false).apply();
            }
        }

        settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(
                    SharedPreferences sharedPreferences, String key) {
                // Any changed key reloads every layer and refreshes the buttons;
                // setSettingsListening attaches it between onStart/onResume and onStop.
                reloadAll();
                refreshButtons();
            }
        };

        if (map != null) {

            // fill Cluster manager for Bikes and ChargingStations
            TypedValue value = new TypedValue();
            // The marker anchor fractions are stored as float dimension resources and read through
            // TypedValue; both renderers share them.
            getResources().getValue(R.dimen.anchorU, value, true);
            float anchorU = value.getFloat();
            getResources().getValue(R.dimen.anchorV, value, true);
            float anchorV = value.getFloat();
            chargingClusterManager = new ClusterManager<ChargingClusterItem>(this, map);
            chargingRenderer = new ChargingRenderer(this, map, chargingClusterManager, anchorU, anchorV, reachabilityCalculation, VehicleChecks.getRangeType(selectedVehicle));
            chargingClusterManager.setRenderer(chargingRenderer);
            // The grid algorithm is wrapped by the clustering library's pre-caching decorator,
            // which caches cluster results per zoom level.
            chargingClusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<ChargingClusterItem>(new GridBasedAlgorithm<ChargingClusterItem>()));
            map.setOnInfoWindowClickListener(chargingClusterManager);
            bikeClusterManager = new ClusterManager<BikeClusterItem>(this, map);
            bikeRenderer = new BikeRenderer(this, map, bikeClusterManager, anchorU, anchorV);
            bikeClusterManager.setRenderer(bikeRenderer);
            bikeClusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<BikeClusterItem>(new GridBasedAlgorithm<BikeClusterItem>()));
            map.setOnInfoWindowClickListener(bikeClusterManager);
            // The charging helper receives charging station rows in handleLoadResult, and the bike
            // cluster helper receives bike groups.
            bikeMarkers = new BikeMarkers(chargingClusterManager, McvMapActivity.this, chargingRenderer);
            destinationMarkers = new DestinationMarkers(bikeClusterManager, McvMapActivity.this);
            rangeSpiderMarkers = new RangeSpiderMarkers(map, McvMapActivity.this);
            poiMarkers = new PoiMarkers(map, McvMapActivity.this);
            rangeSpiderHelper = new RangeSpiderHelper(map, McvMapActivity.this);

            // A show_poi_id extra loads that place; handleLoadResult then selects its marker
            // through MarkerFocusCallback. This happens only when a map exists.
            if (getIntent().getLongExtra("show_poi_id", 0) != 0) {
                Bundle data = new Bundle();
                data.putLong("show_poi_id", getIntent().getLongExtra("show_poi_id", 0));
                getSupportLoaderManager().initLoader(LOADER_POI_EXTRA, data, this);
            }
        }
        //register for ops
        opsManager = OpsManager.getInstance();
        // The progress indicator follows the ops list: hidden when the adapter is empty, shown
        // otherwise, checked on every ops preference change.
        opsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (opsListAdapter.getCount() == 0) {
                    ActivityHelper.hideProgress(McvMapActivity.this);
                } else {
                    ActivityHelper.showProgress(McvMapActivity.this);
                }
            }
        };
        opsManager.registerListener(opsListener);
        disableHardwareMenuKey();
    }

    /**
     * read the listPreferredItemHeight attribute for the collapsed header height
     * and listPreferredItemHeightLarge plus 12% for the expanded header height
     */
    private void readHeaderHeights() {
        TypedValue tv = new TypedValue();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
        // Example: listPreferredItemHeight of 64dp at density 2 gives 128 px for the collapsed
        // header.
        minHeaderHeight = (int) tv.getDimension(metrics);
        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeightLarge, tv, true);
        // Example: 80dp at density 2 is 160 px, times 1.12 is 179.2, truncated to 179 px.
        maxHeaderHeight = (int) (tv.getDimension(metrics) * 1.12f);
    }

    protected boolean hasShowPoiId() {
        // An id of 0 or a missing extra means no place was passed.
        return getIntent().getLongExtra("show_poi_id", 0) != 0;
    }

    /**
     * Restarts the charging station loader at the camera target, or at the saved position when
     * there is no map, and makes that point the new reference for the distance check in
     * onCameraChange.
     */
    final void restartChargingStationSearch() {
        if (appComponents.isChargingStationsEnabled()) {
            Bundle data = new Bundle();
            if (map == null) {
                LatLng cameraPosition = savedPosition();
                data.putDouble("latitude", cameraPosition.latitude);
                data.putDouble("longitude", cameraPosition.longitude);
            } else {
                data.putDouble("latitude", map.getCameraPosition().target.latitude);
                data.putDouble("longitude", map.getCameraPosition().target.longitude);
            }

            try {
                // lastChargingLocation is created in onStart; if anything here throws, the search
                // is skipped and the reference point may be only partly updated.
                lastChargingLocation.setLatitude(data.getDouble("latitude"));
                lastChargingLocation.setLongitude(data.getDouble("longitude"));
                L.debug("restart chargingstation " + lastChargingLocation.getLatitude() + "/" + lastChargingLocation.getLongitude());
                // MODE_RELOAD restarts the loader, and pending=true makes the next non-empty
                // result clear the old charging markers first.
                new PositionUpdateTask(this, PositionUpdateTask.MODE_RELOAD, data, true).execute(data);
            } catch (Exception e) {
                L.error(e.getMessage());
            }
        }
    }

    /**
     * disable the hardware menu key so the overflow menu is shown
     */
    private void disableHardwareMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reads the private ViewConfiguration field by reflection; setting it to false makes
            // the device report no permanent menu key, so the action bar shows its overflow menu.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            L.error("Setting no hardware options key failed");
        }
    }

    final LatLng savedPosition() {
        // Stored coordinates go through CoordinateUtil.normalize, the same form saveMapPosition is
        // given by onPause and onCenterMyLocation.
        double lat = CoordinateUtil.normalize(AppComponentHolder.getInstance().getLatitude());
        double lon = CoordinateUtil.normalize(AppComponentHolder.getInstance().getLongitude());
        return new LatLng(lat, lon);
    }

    /**
     * Decides whether a new range-spider request is due and sends it. It reads the map camera
     * first, so map must be non-null. It returns true when the request went out, and callers use
     * that to refresh the range map.
     */
    private boolean updateRangeMapIfMoved() {
        double lat = CoordinateUtil.toMapCoordinate(map.getCameraPosition().target.latitude);
        double lon = CoordinateUtil.toMapCoordinate(map.getCameraPosition().target.longitude);
        LatLng saved = savedPosition();
        Location mapLoc = new Location("map");
        mapLoc.setLatitude(lat);
        mapLoc.setLongitude(lon);
        Location saveLoc = new Location("save");
        saveLoc.setLatitude(saved.latitude);
        saveLoc.setLongitude(saved.longitude);
        // distanceTo yields metres, rounded here to a whole number.
        int round = Math.round(saveLoc.distanceTo(mapLoc));
        boolean retval = false;
        // Without a vehicle status, or with a camera latitude of 0, nothing is compared,
        // lastRangeElectric is left alone and the result is false.
        if (vehicleStatus != null && lat != 0) //only reload rangemap if vehicleStatus is loaded
        {
            // Example: with lastRangeElectric 120 and a status range of 120, a move of 800 m gives
            // false and a move of 2000 m gives true; a first call (still -1) gives true for any
            // real range.
            retval = lastRangeElectric != vehicleStatus.getRemainingRangeElectric() || round > 1500;
            // Remembered before the request so the next call compares against this status.
            lastRangeElectric = vehicleStatus.getRemainingRangeElectric();
        }
        if (retval && map != null && vehicleStatus != null) {
            // The new centre becomes the saved position, so the next distance check measures from
            // here.
            saveMapPosition(lat, lon);
            setReachabilityCalculation(MobilityAlgorithm.getReachabilityCalculation(selectedVehicle));
            double vpLat = 0, vpLng = 0;
            // With no vehicle position, the request carries 0/0 for it.
            if (vehicleStatus.getPosition() != null) {
                vpLat = vehicleStatus.getPosition().getLatitude();
                vpLng = vehicleStatus.getPosition().getLongitude();
            }
            // Builds the range-spider request intent from the map centre, the vehicle position,
            // the remaining and maximum range, the reachability ordinal and the range type, and
            // passes it to s.a.
            s.a(RangeSpiderRequestOp.newIntent(
                    CoordinateUtil.toRequestCoordinate(lat),
                    CoordinateUtil.toRequestCoordinate(lon),
                    lastRangeElectric + 3,
                    vpLat,
                    vpLng,
                    2000,
                    false, false, null, null, false, null, null, null, null, null,
                    lastRangeElectric, vehicleStatus.getMaxRangeElectric(), reachabilityCalculation.ordinal(),
                    VehicleChecks.getRangeType(selectedVehicle)));
        }
        return retval;
    }

    /**
     * Keeps chargingRenderer in step; the renderer is null when there is no map.
     */
    private void setReachabilityCalculation(MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation) {
        this.reachabilityCalculation = reachabilityCalculation;
        if (chargingRenderer != null) {
            chargingRenderer.setReachabilityCalculation(this.reachabilityCalculation);
        }
    }

    /**
     * Builds a bike group request from the camera target, converted by toBikeSearchCoordinate, and
     * passes it to s.a; called on camera changes and when the bike layer is switched on.
     */
    public void requestBikeGroups() {
        final double lat = CoordinateUtil.toBikeSearchCoordinate(map.getCameraPosition().target.latitude) + 0.000001;
        final double lon = 0.000001 + CoordinateUtil.toBikeSearchCoordinate(map.getCameraPosition().target.longitude);
        if (map != null) {
            s.a(BikeGroupRequestOp.newIntent(lat, lon, 3, 30));
        }
    }

    /**
     * Listener callbacks this screen takes no action on; the vehicle comes through
     * onSetSelectedVehicle and the status through onReceivedVehicleStatus.
     */
    @Override
    public void onReceivedVehicles(List<VehicleList.Vehicle> vehicles, boolean b) {

    }

    @Override
    public void onNoBmwiVehicleAvailable() {

    }

    @Override
    public void onSelectedVehicleNotAvailable(boolean b, VehicleList vehicleList) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears resumeWithoutPin before onResume reads it, so only a flag set after this point
        // skips the PIN timeout.
        resumeWithoutPin = false;
        locationClient.connect();
        // Created fresh on each start, at the camera target when a map exists, and otherwise at
        // 0/0 until restartChargingStationSearch sets it.
        lastChargingLocation = new Location("lastCS");
        if (map != null) {
            lastChargingLocation.setLatitude(map.getCameraPosition().target.latitude);
            lastChargingLocation.setLongitude(map.getCameraPosition().target.longitude);
            // With a map: reload layers, request the vehicle status and list, and follow setting
            // changes.
            reloadAll();
            getVehicleStatusCommunication().requestStatus();
            getVehicleCommunication().requestVehicles();
            setSettingsListening(true);
        }

        // Without a map, only range spider data is followed.
        if (map == null) {
            getRangeSpiderCommunication().addListener(this);
        }
    }

    public void setSettingsListening(boolean enabled) {
        if (enabled) {
            appComponents.registerListener(settingsListener);
        } else {
            appComponents.unregisterListener(settingsListener);
        }
    }

    @Override
    protected void onResume() {
        if (!resumeWithoutPin) {
            super.onResume();
        } else {
            super.onResumeWithoutPINTimeout();
        }
        // Re-attaches settingsListener; onStop detaches it again.
        setSettingsListening(true);

        if (map != null) {
            map.setMyLocationEnabled(true);
        }
        refreshButtons();
        getVehicleStatusCommunication().addListener(this);
        getVehicleCommunication().addListener(this);
        surveillanceListener = SurveillanceOpsServiceListener.getInstance(this);
        // surveillanceListener is passed to s.a here and to s.b in onStop, pairing resume with
        // stop.
        s.a(surveillanceListener);
        opsListAdapter.startListening();

        // Reset on each resume so the next valid vehicle status may center the camera on the car
        // once, without animation.
        centeredOnCar = false;
        s.a(ContactOperations.newIntent());
        // Runs on every resume when the charging layer is on; it needs lastChargingLocation from
        // onStart.
        restartChargingStationSearch();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes what onStart and onResume attached: settings, location client, status and vehicle
        // listeners, s.b, and the ops adapter.
        setSettingsListening(false);
        locationClient.disconnect();
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
        getVehicleStatusCommunication().removeListener(this);
        getVehicleCommunication().removeListener(this);
        s.b(surveillanceListener);
        opsListAdapter.stopListening();
    }

    @Override
    protected void onPause() {
        if (!resumeWithoutPin) {
            super.onPause();
        } else {
            super.onPauseWithoutBGMonitor();
        }
        if (map != null) {
            // Zoom is stored rounded, for example 13.6 becomes 14, and onCreate reads it back as
            // the start zoom.
            AppComponentHolder.getInstance().edit().setZoom(Math.round(map.getCameraPosition().zoom)).apply();
            saveMapPosition(CoordinateUtil.normalize(map.getCameraPosition().target.latitude),
                    CoordinateUtil.normalize(map.getCameraPosition().target.longitude));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        opsManager.unregisterListener(opsListener);
        s.b(operationListener);
        // After destroy, map is null, so callbacks that check map do nothing.
        map = null;
        mapFragment = null;
    }

    @Override
    public void onSetSelectedVehicle(VehicleList.Vehicle selectedVehicle, boolean tracking) {

        this.selectedVehicle = selectedVehicle;
        applyVehicle(selectedVehicle);
        // Replays the last status so the marker, range request and buttons use the new vehicle's
        // flags; force=true keeps it from requesting range spider data again.
        if (vehicleStatus != null) {
            onReceivedVehicleStatus(vehicleStatus, true);
        }
        refreshButtons();
        if (map != null && selectedVehicle.getOnlineSearchMode() != null) {
            // Custom-tile vehicles switch the map type to 0 and draw RangeTileProvider tiles at
            // z-index -90, and the map type button is disabled for them.
            if (AppSettings.usesCustomTiles(selectedVehicle)) {
                map.setMapType(0);
                TileOverlayOptions overlayOptions = new TileOverlayOptions();
                overlayOptions.tileProvider(new RangeTileProvider(this));
                overlayOptions.zIndex(-90);
                map.addTileOverlay(overlayOptions);
            }
            mapButtons.setMapTypeChangeEnable(!AppSettings.usesCustomTiles(selectedVehicle));
        }
        if (searchMenuItem != null) {
            // The search action is hidden for custom-tile vehicles, matching onCreateOptionsMenu.
            searchMenuItem.setVisible(AppSettings.usesCustomTiles(this.selectedVehicle) ? false : true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_LAST_MAP_POSITION) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras().containsKey("latitude") && map != null) {
                    float zoom = AppComponentHolder.getInstance().getZoom();
                    // Marks the camera as user-placed so automatic centering on the user or car
                    // does not override the chosen position.
                    userMovedCamera = true;
                    LatLng targetLocation = new LatLng("");
                    targetLocation.latitude = data.getExtras().getDouble("latitude");
                    targetLocation.longitude = data.getExtras().getDouble("longitude");
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            targetLocation,
                            zoom,
                            map.getCameraPosition().tilt,
                            map.getCameraPosition().bearing)
                    ));
                }
            }
        } else if (requestCode == RESULT_LAST_BOOKMARK_POSITION) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras().containsKey("bookmark_id") && map != null) {
                    // Repeats the stored search with that id through showLocalSearch.
                    showLocalSearch(data.getExtras().getLong("bookmark_id"));
                }
            }

        } else if (requestCode == PIN_CHECK_FOR_POI_ID) {
            if (resultCode == Activity.RESULT_OK) {
                // The result URI goes to CompleteOpenGooglePlacesTask on the thread pool, and the
                // PIN is marked verified.
                new CompleteOpenGooglePlacesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{data.getData()});
                resumeWithoutPin = false;
                PinCheckFragment.setPinVerified(true);
            }
        }

    }

    /**
     * Sets the enabled state of the side buttons and the overlay buttons from the vehicle flags,
     * range data and location fix, then the range button visibility.
     */
    private void refreshButtons() {
        if (!vehicleFinderActivated) {
            ViewAnimations.disable(new ImageButton[]{vehiclePositionButton, rangeSpiderButton});
            mapButtons.setVehiclePositionEnabled(false);
            mapButtons.setRangeSpiderEnabled(false);
        } else if (carPositionValid) {
            ViewAnimations.enable(new ImageButton[]{vehiclePositionButton});
            mapButtons.setVehiclePositionEnabled(true);
            // The range button needs the range spider setting plus either existing spider data or
            // remaining range above 0. vehicleStatus is read here only after carPositionValid,
            // which is set only when a status arrived.
            if (rangeSpiderHelper != null && getRangeSpider2()
                    && (rangeSpiderHelper.getRangeSpider() != null || vehicleStatus.getRemainingRangeElectric() > 0)) {
                ViewAnimations.enable(new ImageButton[]{rangeSpiderButton});
                mapButtons.setRangeSpiderEnabled(true);
            } else {
                ViewAnimations.disable(new ImageButton[]{rangeSpiderButton});
                mapButtons.setRangeSpiderEnabled(false);
            }
        }
        // My-position needs a connected location client with a last fix.
        if (locationClient.isConnected() && locationClient.getLastLocation() != null) {
            ViewAnimations.enable(new ImageButton[]{myPositionButton});
            mapButtons.setMyPositionEnabled(true);
        } else {
            ViewAnimations.disable(new ImageButton[]{myPositionButton});
            mapButtons.setMyPositionEnabled(false);
        }
        // Visibility follows range map support, while enabled state follows the checks above.
        setRangeSpiderVisible(rangeMapAvailable);
    }

    private void applyVehicle(VehicleList.Vehicle vehicle) {
        // A null vehicle leaves every flag and the reachability mode unchanged.
        if (vehicle != null) {
            // Map
            vehicleFinderActivated = vehicle != null && vehicle.getVehicleFinder() == VehicleList.Vehicle.Activation.ACTIVATED;
            rangeMapAvailable = MobilityAlgorithm.isRangeMapSupported(vehicle);
            rangePolygonAvailable = MobilityAlgorithm.isPolygonSupported(vehicle);
            L.debug("RangeMap activated:" + rangeMapAvailable + " polygon:" + rangePolygonAvailable);
            setReachabilityCalculation(MobilityAlgorithm.getReachabilityCalculation(vehicle));
        }
    }

    private void setRangeSpiderVisible(boolean visible) {
        View btnOverlay = findViewById(R.id.rangeSpideBtnBorder);
        View btnGrayOverlay = findViewById(R.id.rangeSpideBtnGrayBorder);
        if (visible) {
            // The button and its two border overlays are shown or hidden together, along with the
            // overlay's copy.
            rangeSpiderButton.setVisibility(View.VISIBLE);
            btnOverlay.setVisibility(View.VISIBLE);
            btnGrayOverlay.setVisibility(View.VISIBLE);
            mapButtons.setRangeSpiderVisibility(View.VISIBLE);
        } else {
            rangeSpiderButton.setVisibility(View.GONE);
            btnOverlay.setVisibility(View.GONE);
            btnGrayOverlay.setVisibility(View.GONE);
            mapButtons.setRangeSpiderVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);

        // Search is wired only with a map; otherwise searchView, searchText, searchGoIcon and
        // recentSearchButton stay null.
        if (map != null) {
            searchMenuItem = menu.findItem(R.id.action_search);
            searchMenuItem.setVisible(!AppSettings.usesCustomTiles(selectedVehicle));
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView =
                    (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setIconified(true);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setVisibility(AppSettings.usesCustomTiles(selectedVehicle) ? View.GONE : View.VISIBLE);
            // The SearchView's internal submit area, text field and buttons are looked up by their
            // framework ids, so the code can restyle and extend them.
            int submitAreaId = searchView.getContext().getResources().getIdentifier("android:id/submit_area", null, null);
            submitArea = (LinearLayout) searchView.findViewById(submitAreaId);
            int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            searchText = (TextView) searchView.findViewById(searchTextId);

            // Passes operationListener to s.a; onDestroy passes it to s.b.
            s.a(operationListener);

            int voiceIconId = searchView.getContext().getResources().getIdentifier("android:id/search_voice_btn", null, null);

            ImageView searchVoice = (ImageView) searchView.findViewById(voiceIconId);
            searchVoice.setVisibility(View.VISIBLE);

            int searchIconId = searchView.getContext().getResources().getIdentifier("android:id/search_go_btn", null, null);
            searchGoIcon = (ImageView) searchView.findViewById(searchIconId);
            searchGoIcon.setImageResource(R.drawable.ic_hero_mobility_map_search);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submission to the SearchView and the searchable info
                    // set above; ACTION_SEARCH intents that reach onNewIntent then run search().
                    searchQuery = query;
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String arg0) {
                    // Returning true marks text changes as handled, so typing alone starts no
                    // query.
                    return true;
                }
            });
            // An extra button is inserted first in the submit area and starts hidden; search focus
            // triggers it through performClick to list recent searches.
            recentSearchButton = new ImageView(this);
            recentSearchButton.setClickable(true);
            recentSearchButton.setFocusable(true);
            recentSearchButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            recentSearchButton.setPadding(2, 2, 2, 2);
            recentSearchButton.setImageResource(R.drawable.ic_hero_mobility_map_recentsearchlist);
            recentSearchButton.setBackgroundResource(R.drawable.item_background_holo_dark);
            submitArea.addView(recentSearchButton, 0);
            recentSearchButton.setVisibility(View.GONE);
            recentSearchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // restartLoader makes the bookmark list query again each time, so new searches
                    // appear.
                    getSupportLoaderManager().restartLoader(LOADER_SEARCH_BOOKMARK, null, McvMapActivity.this);
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    // Destroying both loaders fires onLoaderReset, which swaps null cursors into
                    // their adapters.
                    getSupportLoaderManager().destroyLoader(LOADER_SEARCH_CACHE);
                    getSupportLoaderManager().destroyLoader(LOADER_SEARCH_POI);
                    return false;
                }
            });

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Focusing the search frees the camera, centers on the user, shows the result
                    // area without a spinner and lists recent searches.
                    if (hasFocus) {
                        userMovedCamera = false;
                        onCenterMyLocation(false);
                        setSearchResultVisible(View.VISIBLE, true);
                        setSearchLoading(false);
                        recentSearchButton.performClick();
                    } else {
                        // Losing focus hides the results and, through updatePanelState(GONE),
                        // collapses or hides the panel.
                        setSearchResultVisible(View.GONE, true);
                        updatePanelState(View.GONE);
                    }
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    protected void setSearchResultVisible(int visible, boolean animateCamera) {
        searchResultLayout.setVisibility(visible);

        //move camera to show recent search
        if (visible == View.VISIBLE && map != null && locationClient.getLastLocation() != null) {
            // Zooms to the results only with a known location fix; the move is animated only if
            // the results are now shown and the caller asked for animation.
            poiMarkers.zoomToResults(map.getMyLocation(), isSearchResultShown() && animateCamera);
        }
    }

    protected boolean isSearchResultShown() {
        return (searchResultLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * While loading, the go icon fades in and stops taking clicks, and the recent-search button
     * shows a turning spinner; ending the load reverses each step.
     */
    protected void setSearchLoading(boolean loading) {
        if (loading) {
            // set search progress
            searchGoIcon.setClickable(false);
            ViewAnimations.fadeIn(new View[]{searchGoIcon});
            recentSearchButton.setClickable(false);
            recentSearchButton.setFocusable(false);
            recentSearchButton.setImageResource(R.drawable.ic_loading_spinner);
            recentSearchButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.actionbar_progress_animation_turn_left));
        } else {
            // remove search progress from button
            searchGoIcon.setClickable(true);
            recentSearchButton.clearAnimation();
            ViewAnimations.fadeOut(new View[]{searchGoIcon});
            recentSearchButton.setClickable(true);
            recentSearchButton.setFocusable(true);
            recentSearchButton.setImageResource(R.drawable.ic_hero_mobility_map_recentsearchlist);
        }

    }

    /**
     * Reuses the id of a stored query with the same text, so repeated searches share their
     * results; new text gets one above the highest stored localSearchId, for example 7 gives 8.
     */
    protected long findOrCreateQueryId(final String query) {
        LocalSearchQueryRecord record = (LocalSearchQueryRecord) com.robotoworks.mechanoid.db.j.c()
                .a("query", " = ", query).b(OperationLogTable.LocalSearchQueries.CONTENT_URI);
        return record == null
                ? com.robotoworks.mechanoid.db.j.c().b(OperationLogTable.LocalSearchQueries.CONTENT_URI, "max(localSearchId)") + 1
                : record.getLocalSearchId();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Without a map every item is disabled and its icon dimmed to alpha 127 of 255.
        if (map == null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(false);
                menu.getItem(i).getIcon().setAlpha(127);
            }
        } else {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.menu_call_a_bike) {
                    // The bike list entry shows only when the bike service is available.
                    menu.getItem(i).setVisible(CallABikeUtils.isAvailable(this));
                } else if (menu.getItem(i).getItemId() == R.id.menu_bookmark_list) {
                    // Custom-tile vehicles relabel the saved-places entry as last destinations.
                    if (AppSettings.usesCustomTiles(getDataManager().getSelectedVehicle())) {
                        menu.getItem(i).setTitle(R.string.SID_CE_BMWIREMOTE_MOBILITY_LOCATIONS_BTN_LAST_DESTINATIONS);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_search) {
            searchView.setIconified(false);
        } else if (itemId == R.id.menu_layers) {
            onOpenLayerMenu(null);
        } else if (itemId == R.id.menu_call_a_bike) {
            showBikeList();
        } else if (itemId == R.id.menu_charging_station) {
            showChargingStationList();
        } else if (itemId == R.id.menu_favorite_list) {
            showFavoriteList();
        } else if (itemId == R.id.menu_destinations) {
            showDestinations();
        } else if (itemId == R.id.menu_bookmark_list) {
            Intent intent = new Intent(this, PoiListActivity.class);
            intent.putExtra("from_map", true);
            if (map != null) {
                intent.putExtra("CURRENT_MAP_LATITUDE", map.getCameraPosition().target.latitude);
                intent.putExtra("CURRENT_MAP_LONGITUDE", map.getCameraPosition().target.longitude);
            }
            // 2 equals RESULT_LAST_BOOKMARK_POSITION, so the result comes back as a bookmark id.
            startActivityForResult(intent, 2);
        } else if (itemId == android.R.id.home) {
            // The status and vehicle listeners are dropped before finishing.
            getVehicleStatusCommunication().removeListener(this);
            getVehicleCommunication().removeListener(this);
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void showDestinations() {
        // Each list view follows the same steps: set the header mode, anchor the panel, and swap
        // the fragment in through showFragment.
        poiHeader.showDestinationList();
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        FragmentDestinationList destinationList = new FragmentDestinationList();
        showFragment(destinationList);
    }

    /**
     * Replaces the panel content and adds the change to the back stack, so Back returns to the
     * previous panel content.
     */
    public void showFragment(McvBaseSupportFragment destinationList) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, destinationList);
        ft.addToBackStack((String) null);
        ft.commit();
    }

    private void showBikeList() {
        poiHeader.showBikeList();
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        bikeList = new FragmentBikeList();
        showFragment(bikeList);
    }


    private void showChargingStationList() {
        poiHeader.showChargingStationList();
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        FragmentChargingStationList chargingStationList = new FragmentChargingStationList();
        showFragment(chargingStationList);
    }

    private void showFavoriteList() {
        poiHeader.showFavoriteList();
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        FragmentMapFavoriteList favoriteList = new FragmentMapFavoriteList();
        showFragment(favoriteList);
    }

    @Override
    public void onBackPressed() {
        // Back finishes only when slidingPanel.g() is HIDDEN and the search is absent or
        // iconified; otherwise it clears search markers, hides the panel, closes the search and
        // restores the camera.
        if (slidingPanel.g() == SlidingUpPanelLayout.PanelState.HIDDEN &&
                (searchView == null || searchView.isIconified())) {
            getVehicleStatusCommunication().removeListener(this);
            getVehicleCommunication().removeListener(this);
            finish();
        } else {
            mapButtons.setVisibility(map == null ? View.GONE : View.VISIBLE);
            poiMarkers.clear();

            updatePanelState(View.GONE);
            searchView.setIconified(true);
            MapCameraHelper.restoreCamera(map);
        }
    }

    /**
     * Moves the panel for a given search result visibility; while slidingPanel.g() is DRAGGING
     * nothing changes. Traced: GONE while EXPANDED or ANCHORED collapses it; VISIBLE while HIDDEN
     * collapses it; VISIBLE while EXPANDED or ANCHORED anchors it; VISIBLE while COLLAPSED stays;
     * GONE otherwise hides it.
     */
    private void updatePanelState(int searchResultsVisible) {
        // the panel is left alone while it is dragged
        if (slidingPanel.g() != SlidingUpPanelLayout.PanelState.DRAGGING) {
            // is the detail panel expanded
            boolean detailPanelExpanded = slidingPanel.g() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.g() == SlidingUpPanelLayout.PanelState.ANCHORED;
            // if search results are not shown and the bottom drawer is expanded, collapse the bottom drawer
            if (searchResultsVisible != View.VISIBLE && detailPanelExpanded) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // if search results are shown and the drawer is hidden, collapse it
            } else if (searchResultsVisible == View.VISIBLE &&
                    slidingPanel.g() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // if search results are shown and the drawer is not collapsed, anchor it
            } else if (searchResultsVisible == View.VISIBLE &&
                    slidingPanel.g() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            } else if (searchResultsVisible == View.GONE) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
        }
    }

    // show markers for the given pois
    public void showPoiMarkers(List<AllPoiRecord> allPOI) {
        // Each call replaces the whole favourite marker set; a null list or missing map leaves the
        // old markers but still refreshes the buttons.
        if (allPOI != null && map != null) {
            clearPoiMarkers();
            markersByPoiId.clear();
            for (AllPoiRecord poi : allPOI) {
                Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(poi.getLatitude(), poi.getLongitude())).icon(
                        BitmapDescriptorFactory.fromResource(CcmIconHelper.getIconResource(this, poi))));
                markerRecords.put(marker, poi);
                // Keyed by the record id so showPoi and onPoiSelected can find a marker from a
                // record.
                markersByPoiId.put(poi.getId(), marker);
                L.info("hash add " + poi.getName());
            }
        }
        refreshButtons();
    }

    // select the marker of one poi
    public void showPoi(AllPoiRecord poi) {
        if (poi != null && map != null) {
            Marker marker = markersByPoiId.get(poi.getId()); //from search
            if (marker == null) {
                ChargingClusterItem item = bikeMarkers.findItem(poi.getOrigId());
                marker = chargingRenderer.getMarker(item);
            }
            if (marker == null) {
                marker = poiMarkers.addMarker(poi, MapCameraHelper.getZoom(map), this);
            }
            if (marker != null) {
                // The keyboard is hidden so the selected marker and panel are not covered.
                hideSoftKeyboard();
                onMarkerClick(marker);
            }
        }

        refreshButtons();
    }

    private void clearPoiMarkers() {
        for (Map.Entry<Marker, AllPoiRecord> markerRecord : markerRecords.entrySet()) {
            markerRecord.getKey().remove();
        }
        markerRecords.clear();
        markersByPoiId.clear();
    }

    private void showAllInfoWindows() {
        // Opens the info window of each favourite marker; called after every non-empty charging
        // result.
        for (Map.Entry<Marker, AllPoiRecord> markerRecord : markerRecords.entrySet()) {
            markerRecord.getKey().showInfoWindow();
        }
    }

    /**
     * Sends a range map request for the range spider position, or else the vehicle position. The
     * range values always come from vehicleStatus.
     */
    private void requestRangeMap(boolean force) {
        GeoPosition position = null;
        if (rangeSpiderHelper.getPosition() != null) {
            position = rangeSpiderHelper.getPosition();
        } else if (vehicleStatus != null) {
            position = vehicleStatus.getPosition();
        }

        boolean detailPanelExpanded = slidingPanel.g() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.g() == SlidingUpPanelLayout.PanelState.ANCHORED;
        // The request is skipped while the detail panel is visible and expanded or anchored.
        if (position != null &&
                (slidingPanel.getVisibility() != View.VISIBLE ||
                        !detailPanelExpanded
                )) {
            s.a(RangeMapRequestOp.newIntent(position.getLatitude(),
                    position.getLongitude(), vehicleStatus.getRemainingRangeElectric(),
                    vehicleStatus.getMaxRangeElectric(), force, reachabilityCalculation.ordinal(),
                    VehicleChecks.getRangeType(selectedVehicle)));
        }

    }

    @Override
    public void onReceivedVehicleStatus(VehicleStatus vStatus, boolean force) {
        L.info("vehicles Status received remainingRangeElectric:" + vStatus.getRemainingRangeElectric());
        if (vStatus != null && map != null) {
            vehicleStatus = vStatus;
            drawVehicleMarker(vehicleStatus);
            // The range check runs only with the charging layer on; otherwise rangeMapChanged
            // stays false.
            boolean rangeMapChanged = appComponents.isChargingStationsEnabled() ? updateRangeMapIfMoved() : false;
            carPositionValid = vehicleStatus.getPosition() != null && vehicleStatus.getPosition().getPositionStatus() == VehicleStatus.Position.PositionStatus.OK;
            rangeSpiderHelper.setRemainingRange(vehicleStatus.getRemainingRangeElectric());
            refreshButtons();

            // A valid car position centers the camera on the car without animation, once per
            // resume.
            if (carPositionValid) {
                onCenterCarLocation(false);
            } else if (locationClient.isConnected()) {
            }
            // After a new range-spider request, the range map is forced and the reachability data
            // is rebuilt from the car position.
            if (rangeMapChanged) {
                requestRangeMap(true);
                if (vehicleStatus.getPosition() != null) {
                    CoordinateUtil.updateReachability(vehicleStatus.getPosition().getLatitude(),
                            vehicleStatus.getPosition().getLongitude(),
                            vehicleStatus.getRemainingRangeElectric(),
                            vehicleStatus.getMaxRangeElectric(),
                            reachabilityCalculation,
                            VehicleChecks.getRangeType(selectedVehicle),
                            getDataManager().getSelectedVehicle().getRangeSpider());
                }

            }
        }
        // Fresh statuses (force false) also ask for range spider data when the vehicle supports
        // both range map and polygon.
        if (!force && rangeMapAvailable && rangePolygonAvailable) {
            getRangeSpiderCommunication().request(true);
        }
    }

    @Override
    public void onReceivedRangeSpider(RangeSpiderData.RangeSpider rangeSpider, boolean isMobile, boolean cached) {

        // Buttons refresh only when the helper reports that the spider data changed.
        if (rangeSpiderHelper != null && rangeSpiderHelper.update(rangeSpider, isMobile)) {
            refreshButtons();
        }
    }

    private void drawVehicleMarker(VehicleStatus vStatus) {

        // Draws nothing unless the finder is active, a map exists and the status has a position
        // with status OK.
        if (vehicleFinderActivated && map != null && vStatus != null && vStatus.getPosition() != null &&
                vStatus.getPosition().getPositionStatus() == VehicleStatus.Position.PositionStatus.OK) {
            Bitmap car = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subhero_map_icc);
            Bitmap carIcon = Bitmap.createBitmap(car.getWidth(), car.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas carCanvas = new Canvas(carIcon);
            int heading = 0;
            if (vehicleStatus.getPosition() != null) {
                // The icon turns by the heading minus the camera bearing so it points the true way
                // on a rotated map. Example: heading 350 and bearing 20 give 330; heading 10 and
                // bearing 350 give -340, which draws the same as 20.
                heading = (int) Math.round(vehicleStatus.getPosition().getHeading() - map.getCameraPosition().bearing);
                if (heading > 360) heading -= 360;
                L.debug("rotation " + heading + " " + vehicleStatus.getPosition().getHeading() + " bearing:" + map.getCameraPosition().bearing);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            carCanvas.rotate(heading, car.getWidth() / 2, car.getHeight() / 2);
            carCanvas.drawBitmap(car, 0, 0, paint);
            // The decoded source is recycled once drawn into the rotated copy.
            car.recycle();
            if (vehicleMarker != null) {
                vehicleMarker.remove();
            }
            String carName = getString(R.string.SID_CE_BMWIREMOTE_MOBILITY_POSITION_VEHICLE);
            // The marker is anchored at its centre, the same point the canvas turned around.
            vehicleMarker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(vStatus.getPosition().getLatitude(),
                            vStatus.getPosition().getLongitude()))
                    .title(carName)
                    .icon(BitmapDescriptorFactory.fromBitmap(carIcon))
                    .anchor(0.5f, 0.5f));
            L.debug("Vehicle on screen");
        }
    }

    /**
     * Coordinates are compared after CoordinateUtil.roundForCompare, so small differences still
     * count as centred.
     */
    private boolean isCarAtCameraCenter() {
        return (map != null && vehicleStatus != null && vehicleStatus.getPosition() != null &&
                CoordinateUtil.roundForCompare(vehicleStatus.getPosition().getLatitude()) ==
                        CoordinateUtil.roundForCompare(map.getCameraPosition().target.latitude) &&
                CoordinateUtil.roundForCompare(vehicleStatus.getPosition().getLongitude()) ==
                        CoordinateUtil.roundForCompare(map.getCameraPosition().target.longitude));
    }

    public void onCenterMyLocation(boolean animated) {
        if (map != null && map.getCameraPosition() != null) {
            // With a connected client and a free camera, it centers on the last fix; otherwise it
            // falls back to the car position.
            if (locationClient.isConnected() && !userMovedCamera) {
                Location loc = locationClient.getLastLocation();
                // A car already at the centre keeps the camera unless the call is animated, that
                // is, from the button.
                if (loc != null && (!isCarAtCameraCenter() || animated)) {
                    saveMapPosition(CoordinateUtil.normalize(loc.getLatitude()),
                            CoordinateUtil.normalize(loc.getLongitude()));
                    LatLng location = new LatLng(loc.getLatitude(), loc.getLongitude());
                    L.debug("onCenterMyLocation my:" + location);
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                    location,
                                    MapCameraHelper.getZoom(map),
                                    map.getCameraPosition().tilt,
                                    map.getCameraPosition().bearing)
                    ));
                }
            } else if (vehicleStatus != null && vehicleStatus.getPosition() != null && !userMovedCamera) {
                LatLng location = new LatLng(vehicleStatus.getPosition().getLatitude(),
                        vehicleStatus.getPosition().getLongitude());
                L.debug("onCenterMyLocation car:" + location);
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                location,
                                MapCameraHelper.getZoom(map),
                                map.getCameraPosition().tilt,
                                map.getCameraPosition().bearing)
                ));
            }
        }
    }

    private void saveMapPosition(double lat, double lng) {
        // A latitude of 0 is taken as no position and is not saved; values are stored as floats.
        if (lat != 0) {
            AppComponentHolder.getInstance().edit().setLatitude((float) lat)
                    .setLongitude((float) lng).apply();
        }
    }

    /**
     * Set after a non-animated centering on the car and reset in onResume, so automatic centering
     * happens once per resume.
     */
    private boolean centeredOnCar = false;

    /**
     * Centers on the car. The condition reads as (free camera and car not centred and not yet
     * auto-centred) or animated, so a button press always centers.
     */
    public void onCenterCarLocation(boolean animated) {
        if (vehicleStatus != null && vehicleStatus.getPosition() != null
                && (!userMovedCamera && !isCarAtCameraCenter() && !centeredOnCar || animated)) {
            VehicleStatus.Position position = vehicleStatus.getPosition();
            LatLng location = new LatLng(position.getLatitude(), position.getLongitude());
            L.debug("onCenterCarLocation " + location);
            saveMapPosition(position.getLatitude(), position.getLongitude());
            CameraUpdate cam = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    location,
                    MapCameraHelper.getZoom(map),
                    map.getCameraPosition().tilt,
                    map.getCameraPosition().bearing));
            if (animated) {
                map.animateCamera(cam);
            } else {
                map.moveCamera(cam);
            }
            // Only the automatic, non-animated path sets centeredOnCar; button presses can repeat.
            if (!animated) {
                centeredOnCar = true;
            }
        }
    }

    public void onOpenLayerMenu(View v) {
        FragmentManager fm = getFragmentManager();
        McvMapLayerDialog mapLayerDialog = new McvMapLayerDialog();
        Bundle data = new Bundle();
        // Tells the layer dialog whether the range map is supported for this vehicle.
        data.putBoolean("range_map_status", rangeMapAvailable);
        mapLayerDialog.setArguments(data);
        mapLayerDialog.show(fm, "fragment_edit_name");
    }

    @Override
    public void setRangeSpider(boolean status) {
        // settingsListener is detached during the edit; reloadAll and the menu refresh follow
        // directly instead.
        setSettingsListening(false);
        appComponents.edit().setRangeSpiderEnabled(status).apply();
        setSettingsListening(true);
        reloadAll();
        invalidateOptionsMenu();
    }

    @Override
    public void setChargingStations(boolean status) {
        // load range map before state changes
        if (status) {
            // When the charging layer is switched on, the range check runs first, before the
            // setting changes.
            updateRangeMapIfMoved();
        }
        setSettingsListening(false);
        appComponents.edit().setChargingStationsEnabled(status).apply();
        setSettingsListening(true);
        reloadAll();
        invalidateOptionsMenu();
    }

    @Override
    public void setMyPlaces(boolean status) {
        setSettingsListening(false);
        appComponents.edit().setMyPlacesEnabled(status).apply();
        setSettingsListening(true);
        reloadAll();
        invalidateOptionsMenu();
    }

    @Override
    public void setBike(boolean status) {
        if (status) {
            // When the bike layer is switched on, bike groups are requested before the setting is
            // stored.
            requestBikeGroups();
        }
        setSettingsListening(false);
        appComponents.edit().setBikeEnabled(status).apply();
        setSettingsListening(true);
        reloadAll();
        invalidateOptionsMenu();
    }

    @Override
    public void setDestination(boolean status) {
        setSettingsListening(false);
        appComponents.edit().setDestinationsEnabled(status).apply();
        setSettingsListening(true);
        reloadAll();
        invalidateOptionsMenu();
    }

    @Override
    public boolean getRangeSpider2() {
        // Each getter reads the stored layer setting, for the layer dialog.
        return appComponents.isRangeSpiderEnabled();
    }

    @Override
    public boolean getChargingStations() {
        return appComponents.isChargingStationsEnabled();
    }

    @Override
    public boolean getMyPlaces() {
        return appComponents.isMyPlacesEnabled();
    }

    @Override
    public boolean getBike() {
        return appComponents.isBikeEnabled();
    }

    @Override
    public boolean getDestination() {
        return appComponents.isDestinationsEnabled();
    }

    /**
     * Applies every layer setting: an enabled layer starts or reuses its loader, and a disabled
     * one clears its markers and destroys its loader. It reads selectedVehicle without a check, so
     * a vehicle must be set when a map exists.
     */
    private void reloadAll() {
        if (map != null) {
            rangeSpiderHelper.setBodyType(BodyTypeMapper.fromBodyType(selectedVehicle.getBodyType()));
            drawVehicleMarker(vehicleStatus);
            Bundle cameraTarget = new Bundle();
            cameraTarget.putDouble("latitude", map.getCameraPosition().target.latitude);
            cameraTarget.putDouble("longitude", map.getCameraPosition().target.longitude);
            // search_id travels in the same bundle, though only the search loaders read it.
            cameraTarget.putLong("search_id", searchId);
            if (appComponents.isChargingStationsEnabled()) {
                // The charging loader starts through PositionUpdateTask, so the camera position is
                // posted before the query.
                new PositionUpdateTask(this, PositionUpdateTask.MODE_LOAD, cameraTarget, false).execute(cameraTarget);
            } else {
                bikeMarkers.clear();
                getSupportLoaderManager().destroyLoader(LOADER_CHARGING_STATIONS);
            }
            if (appComponents.isMyPlacesEnabled()) {
                // initLoader reuses a running loader, so repeated reloads do not query again
                // unless the loader was destroyed.
                getSupportLoaderManager().initLoader(LOADER_FAVORITE_POI, cameraTarget, this);

            } else {
                clearPoiMarkers();
                getSupportLoaderManager().destroyLoader(LOADER_FAVORITE_POI);
            }
            if (appComponents.isBikeEnabled()) {
                getSupportLoaderManager().initLoader(LOADER_BIKE_GROUPS, cameraTarget, this);
            } else {
                destinationMarkers.clear();
                getSupportLoaderManager().destroyLoader(LOADER_BIKE_GROUPS);
            }
            if (appComponents.isDestinationsEnabled()) {
                getSupportLoaderManager().initLoader(LOADER_RANGE_SPIDER, cameraTarget, this);
            } else {
                rangeSpiderMarkers.clear();
                getSupportLoaderManager().destroyLoader(LOADER_RANGE_SPIDER);
            }
            updateIcons();
        }
    }

    final void updateIcons() {
        // The charging filter icon shows only with the layer on; its image shows whether a
        // charging station filter is active.
        chargingStatusIcon.setVisibility(appComponents.isChargingStationsEnabled() ? View.VISIBLE : View.GONE);
        chargingStatusIcon.setImageResource(ChargingStationFilter.isActive() ? R.drawable.ic_subhero_mobility_filter_cs_active : R.drawable.ic_subhero_mobility_filter_cs_inactive);
        bikeStatusIcon.setVisibility(appComponents.isBikeEnabled() ? View.VISIBLE : View.GONE);
    }

    // posts the camera position, then starts or restarts the charging station loader
    private class PositionUpdateTask extends AsyncTask<Bundle, String, String> {
        /**
         * Copied into searchPending when the loader starts; true means old charging markers are
         * cleared on the next result.
         */
        private final boolean pending;

        /**
         * Mode codes compared with equals in startLoader; anything other than MODE_RELOAD
         * initializes.
         */
        public static final String MODE_LOAD = "I";
        public static final String MODE_RELOAD = "R";

        private final String mode;

        private final Context context;
        private final Bundle args;

        public PositionUpdateTask(Context ctx, String mode, Bundle args, boolean pending) {
            super();
            this.pending = pending;
            this.mode = mode;
            context = ctx;
            this.args = args;
        }

        protected String postPosition(Bundle... params) {
            // The position is posted only when the bundle has a longitude and a nonzero latitude;
            // the result is always null.
            if (params[0] != null && params[0].containsKey("longitude") && params[0].getDouble("latitude") != 0) {
                CoordinateUtil.updateCurrentPosition(new GeoPosition(params[0].getDouble("latitude"),
                                params[0].getDouble("longitude")),
                        false, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the background post, so the loader starts only once
            // the position is stored.
            startLoader(result);
        }

        protected void startLoader(String result) {
            searchPending = pending;
            if (mode.equals(MODE_RELOAD)) {
                // Restart drops the old cursor and queries again; init keeps an existing loader's
                // data.
                getSupportLoaderManager().restartLoader(LOADER_CHARGING_STATIONS, args, McvMapActivity.this);
            } else { // is init
                getSupportLoaderManager().initLoader(LOADER_CHARGING_STATIONS, args, McvMapActivity.this);
            }
        }

        @Override
        protected String doInBackground(Bundle... params) {
            return postPosition(params);
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle extras) {
        // A disabled layer or missing search key yields null, so that loader produces nothing.
        Loader<Cursor> retval = null;
        switch (id) {
            case LOADER_CHARGING_STATIONS:
                if (appComponents.isChargingStationsEnabled()) {
                    // The WHERE part comes from ChargingStationFilter's current filter.
                    com.robotoworks.mechanoid.db.j query = com.robotoworks.mechanoid.db.j.c().a(ChargingStationFilter.getQueryFilter());
                    L.debug("CSQuery " + query);
                    // The sort string carries LIMIT 500, so at most the 500 rows first in
                    // distance2current order are returned.
                    retval = query.b(OperationLogTable.ChargingSmalls.CONTENT_URI, (String[]) null, "distance2current LIMIT 500");
                }
                break;
            case LOADER_SEARCH_POI:
                // Needs a search id above 0; searchId 0 means no search yet.
                if (extras.containsKey("search_id") && extras.getLong("search_id") > 0) {
                    long searchId = extras.getLong("search_id");
                    retval = com.robotoworks.mechanoid.db.j.c().a("localSearchId", " = ", searchId)
                            .b(OperationLogTable.Pois.CONTENT_URI, (String[]) null, "distance2current");
                }
                break;
            case LOADER_SEARCH_CACHE:
                // Matches the text as a substring in name, formattedAddress and street, with %
                // wildcards on both sides, sorted by distance2current.
                if (extras.containsKey("search_text") && extras.getString("search_text").length() > 0) {
                    retval = com.robotoworks.mechanoid.db.j.c().a("name", " LIKE ",
                            "%" + extras.getString("search_text") + "%")
                            .d()
                            .a("formattedAddress", " LIKE ",
                                    "%" + extras.getString("search_text") + "%")
                            .d()
                            .a("street", " LIKE ",
                                    "%" + extras.getString("search_text") + "%")
                            .b(OperationLogTable.AllPois.CONTENT_URI, (String[]) null, "distance2current");
                }
                break;
            case LOADER_SEARCH_BOOKMARK:
                // All stored queries, newest updated first.
                retval = com.robotoworks.mechanoid.db.j.c()
                        .b(OperationLogTable.LocalSearchQueries.CONTENT_URI, (String[]) null, "updated desc");
                break;
            case LOADER_FAVORITE_POI:
                retval = com.robotoworks.mechanoid.db.j.c().a("favorite", " = ", true)
                        .b(OperationLogTable.AllPois.CONTENT_URI, (String[]) null, "distance2current");
                break;
            case LOADER_BIKE_GROUPS:
                if (appComponents.isBikeEnabled()) {
                    // Only groups with at least one rentable bike, created within the last 5 * 60
                    // * 1000 = 300000 ms.
                    retval = com.robotoworks.mechanoid.db.j.c()
                            .a("canBeRented", " >= ", 1)
                            .a("created", " > ", System.currentTimeMillis() - 5 * 60 * 1000L)
                            .c(OperationLogTable.Bikegroups.CONTENT_URI, (String[]) null);
                }
                break;
            case LOADER_RANGE_SPIDER:
                if (appComponents.isDestinationsEnabled()) {
                    retval = LastDestinationsLoaderFactory.createLoader(this);
                }
                break;
            case LOADER_POI_EXTRA:
                // A missing id becomes 0, which matches no _id row.
                long poiId = extras.getLong("show_poi_id", 0);
                retval = com.robotoworks.mechanoid.db.j.c().a("_id", " = ", poiId)
                        .b(OperationLogTable.Pois.CONTENT_URI, (String[]) null, "distance2current");
                break;
            default:
                break;
        }
        return retval;
    }

    public void handleLoadResult(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_CHARGING_STATIONS:
                // An empty result leaves the charging markers and searchRadiusKm unchanged.
                if (cursor.getCount() > 0) {
                    if (searchPending) {
                        searchPending = false;
                        bikeMarkers.clear();
                    }
                    bikeMarkers.load(cursor);
                    showAllInfoWindows();

                    if (cursor.moveToLast()) {
                        ChargingSmallRecord record = ChargingSmallRecord.fromCursor(cursor);
                        // The last row is the largest distance2current under the loader's sort.
                        // Example: a distance of 30000 gives 30000 / 3 / 1000 = 10, so the camera
                        // must move over 10000 m before the next restart.
                        searchRadiusKm = Math.round(record.getDistance() / 3L / 1000L);
                    }
                }
                break;
            case LOADER_SEARCH_CACHE:
                L.info("LOADER_SEARCH_CACHE " + cursor.getCount());
                cacheAdapter.setViewBinder(new LocalSearchViewBinder(McvMapActivity.this, LocalSearchViewBinder.Type.LOCAL_CACHE, searchQuery));
                // The adapter is detached before the cache adapter is set.
                searchList.setAdapter(null);
                searchList.setAdapter(cacheAdapter);
                cacheAdapter.swapCursor(cursor);
                break;
            case LOADER_SEARCH_BOOKMARK:
                L.info("LOADER_SEARCH_BOOKMARK " + cursor.getCount());
                bookmarkAdapter.setViewBinder(new LocalSearchViewBinder(McvMapActivity.this, LocalSearchViewBinder.Type.LOCAL_BOOKMARK, searchQuery));
                searchList.setAdapter(bookmarkAdapter);
                bookmarkAdapter.swapCursor(cursor);
                break;
            case LOADER_SEARCH_POI:
                searchAdapter.setViewBinder(new LocalSearchViewBinder(McvMapActivity.this, LocalSearchViewBinder.Type.LOCAL_SEARCH, searchQuery));
                searchList.setAdapter(searchAdapter);
                // Places are drawn as markers around the current location; the camera is animated
                // only when the result list is shown.
                poiMarkers.showResults(cursor, map.getMyLocation(), isSearchResultShown(),
                        AppSettings.getSearchMode(selectedVehicle));

                searchAdapter.swapCursor(cursor);
                // The keyboard is hidden only when there is something to see.
                if (cursor.getCount() > 0) {
                    hideSoftKeyboard();
                }
                break;

            case LOADER_FAVORITE_POI:
                L.info("LOADER_FAVORITE_POI " + cursor.getCount());
                List<AllPoiRecord> allPOI = new ArrayList<AllPoiRecord>();
                // Starts before the first row so the while loop reads every row, whatever position
                // the cursor had.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    allPOI.add(AllPoiRecord.fromCursor(cursor));
                }
                showPoiMarkers(allPOI);
                break;
            case LOADER_RANGE_SPIDER:
                rangeSpiderMarkers.load(cursor);
                break;
            case LOADER_BIKE_GROUPS:
                destinationMarkers.load(cursor);
                break;
            case LOADER_POI_EXTRA:
                L.info("LOADER_POI_EXTRA " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    PoiRecord poi = PoiRecord.fromCursor(cursor);
                    Marker marker = poiMarkers.addPoiMarker(poi);
                    // The Handler uses this thread's looper, so the selection runs after this load
                    // callback returns.
                    Handler zoomMarker = new Handler(new MarkerFocusCallback());
                    Message msg = new Message();
                    msg.what = 1111;
                    msg.obj = marker;
                    zoomMarker.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }


    private void hideSoftKeyboard() {
        // Without a search view there is no window token, and nothing happens.
        if (searchView != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            L.debug("hideSoftKeyboard");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_SEARCH_POI:
                L.info("LOADER_SEARCH_POI reset");
                // A reset loader's cursor is dropped from its adapter so the list no longer reads
                // it.
                searchAdapter.swapCursor(null);
                break;
            case LOADER_RANGE_SPIDER:
                rangeSpiderMarkers.clear();
            case LOADER_SEARCH_CACHE:
                L.info("LOADER_SEARCH_CACHE reset");
                cacheAdapter.swapCursor(null);
                break;
            case LOADER_SEARCH_BOOKMARK:
                L.info("LOADER_SEARCH_BOOKMARK reset");
                bookmarkAdapter.swapCursor(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        // A failed or lost connection leaves no fix, so refreshButtons disables my-position.
        refreshButtons();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Centers on the user only without a valid car position, and when the camera is free or no
        // start target came in.
        if (!carPositionValid && (!userMovedCamera || initialLatLng == null)) {
            onCenterMyLocation(false);
        }
        refreshButtons();
    }

    @Override
    public void onDisconnected() {
        refreshButtons();
    }

    public void showBikeClusterItem(BikeClusterItem cluster) {
        // Looks up the bike group by the cluster item's number.
        showBikeGroup((BikegroupRecord) com.robotoworks.mechanoid.db.j.c().a("number", " = ", cluster.getNumber())
                .b(OperationLogTable.Bikegroups.CONTENT_URI));
    }

    private void showBikeGroup(BikegroupRecord bike) {
        // A missing group opens nothing.
        if (bike != null) {
            poiHeader.showBikeGroup(bike);
            Bundle data = new Bundle();
            data.putLong("poi_orig", bike.getId());
            FragmentBikeDetail bikeDetail = new FragmentBikeDetail();
            bikeDetail.setArguments(data);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, bikeDetail);
            ft.addToBackStack((String) null);
            ft.commit();
        }
    }

    public void showChargingClusterItem(ChargingClusterItem cluster) {
        showChargingStation((ChargingstationRecord) com.robotoworks.mechanoid.db.j.c().a("charginstationId", " = ", cluster.getStationId())
                .b(OperationLogTable.Chargingstations.CONTENT_URI));
    }

    public void showChargingStation(ChargingstationRecord station) {
        // The header shows reachability for the current vehicle status and mode.
        poiHeader.showChargingStation(station, vehicleStatus, reachabilityCalculation);
        Bundle data = new Bundle();
        data.putLong("poi_orig", station.getId());
        data.putString("poi_type", Poi.PoiType.CHARGING_STATION.name());
        FragmentChargingDetail chargingStationDetail = new FragmentChargingDetail();
        chargingStationDetail.setArguments(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, chargingStationDetail);
        ft.addToBackStack((String) null);
        ft.commit();
    }

    private void showLocalSearchPoi(final PoiRecord localPoi, boolean selectMarker) {
        // selectMarker goes to the header loader; commitAllowingStateLoss below does not throw if
        // the activity state was already saved.
        poiHeader.loadLocalSearch(localPoi.getId(), selectMarker, getSupportLoaderManager());

        Bundle data = new Bundle();
        data.putLong("poi_orig", localPoi.getId());
        data.putString("poi_type", localPoi.getType());
        FragmentLocalSearchDetail localSearchDetails = new FragmentLocalSearchDetail();
        localSearchDetails.setArguments(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, localSearchDetails);
        ft.addToBackStack((String) null);
        ft.commitAllowingStateLoss();
    }

    private void showDestinationPoi(PoiRecord poi) {
        // The panel is brought into view before the destination loads.
        updatePanelState(View.VISIBLE);
        poiHeader.loadDestination(poi.getId(), getSupportLoaderManager());

        Bundle data = new Bundle();
        data.putLong("poi_orig", poi.getId());
        data.putString("poi_type", poi.getType());
        FragmentDestinationDetail destinationDetails = new FragmentDestinationDetail();
        destinationDetails.setArguments(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, destinationDetails);
        ft.addToBackStack((String) null);
        ft.commit();
        poiHeader.loadDestination(poi.getId(), getSupportLoaderManager());
    }

    // ************************* MAP BUTTONS CALLBACKS  ************************* //

    @Override
    public void onUserPositionClicked() {
        // Both position buttons free the camera, then call the centering method animated, which
        // bypasses the "already centred" checks.
        userMovedCamera = false;
        onCenterMyLocation(true);
    }

    @Override
    public void onVehiclePositionClicked() {
        userMovedCamera = false;
        onCenterCarLocation(true);
    }

    @Override
    public void onRangeSpiderClicked() {
        rangeSpiderHelper.onCenterRangeSpider(null);
    }

    @Override
    public void onMapTypeClicked() {
        if (map != null) {
            // 4 = hybrid, 2 = satellite
            boolean hybrid = map.getMapType() == 4 || map.getMapType() == 2;
            appComponents.edit().setHybridMap(!hybrid).apply();
            if (hybrid) {
                map.setMapType(1);
                mapButtons.setMapTypeHybrid(false);
            } else {
                map.setMapType(4);
                mapButtons.setMapTypeHybrid(true);
            }
        }

    }

    /**
     * Shows or hides mapButtons as the panel opens and closes.
     */
    private final SlidingUpPanelLayout.PanelSlideListener panelListener = new PanelStateListener(this);

    // ************************* MARKER CLICK  ************************* //

    @Override
    public boolean onMarkerClick(Marker marker) {
        long start = System.currentTimeMillis();
        // Each marker source is asked for the marker; the first non-null in the order below
        // decides the action.
        ChargingClusterItem singleChargingMarker = chargingRenderer.getClusterItem(marker);
        BikeClusterItem singleBikeMarker = bikeRenderer.getClusterItem(marker);
        Cluster<ChargingClusterItem> chargingMarker = chargingRenderer.getCluster(marker);
        Cluster<BikeClusterItem> bikeMarker = bikeRenderer.getCluster(marker);
        PoiRecord locationMarker = poiMarkers.getLocalPoi(marker);
        PoiRecord destinationMarker = rangeSpiderMarkers.getPoi(marker);
        AllPoiRecord extraPoiMarker = poiMarkers.getExtraPoi(marker);

        AllPoiRecord singleMarker = markerRecords.get(marker);
        // Any click hides the search result list without moving the camera.
        setSearchResultVisible(View.GONE, false);
        MapCameraHelper.setSelectedMarker(marker);

        // markers without a location are not zoomed to
        if (marker.getPosition().latitude + marker.getPosition().longitude != 0) {
            MapCameraHelper.moveToMarker(map, marker);
        }
        marker.showInfoWindow();
        L.debug("time:" + (System.currentTimeMillis() - start) + " msec");
        // Extra place markers open the detail that fits their type; other types open nothing.
        if (extraPoiMarker != null) {
            if (extraPoiMarker.getType().equals(Poi.PoiType.BIKE.name())) {
                showBikeGroup(BikegroupRecord.get(extraPoiMarker.getOrigId()));
            } else if (extraPoiMarker.getType().equals(Poi.PoiType.CHARGING_STATION.name())) {
                showChargingStation(ChargingstationRecord.get(extraPoiMarker.getOrigId()));
            } else if (extraPoiMarker.getType().equals(Poi.PoiType.UNDEFINED.name())
                    || extraPoiMarker.getType().equals(Poi.PoiType.FRIEND.name())) {
                showLocalSearchPoi(PoiRecord.get(extraPoiMarker.getOrigId()), false);
            } else if (extraPoiMarker.getType().equals(Poi.PoiType.PLACEHOLDER.name())) {
                showLocalSearchPoi(PoiRecord.get(extraPoiMarker.getOrigId()), false);
                // Placeholders with a real latitude are zoomed in to level 15.
                if (marker.getPosition().latitude != 0) {
                    MapCameraHelper.zoomToMarker(map, marker, 15f);
                }
            }
        }
        else if (singleChargingMarker != null) {
            showChargingClusterItem(singleChargingMarker);
        } else if (singleBikeMarker != null) {
            showBikeClusterItem(singleBikeMarker);
        } else if (locationMarker != null) {
            poiMarkers.select(marker);
            showLocalSearchPoi(locationMarker, true);
        } else if (destinationMarker != null) {
            showDestinationPoi(destinationMarker);
        } else if (singleMarker != null) {
            // Single favourite markers of bike type open nothing; charging stations open their
            // detail, and anything else opens local search detail.
            if (!singleMarker.getType().equals(Poi.PoiType.BIKE.name())) {
                if (singleMarker.getType().equals(Poi.PoiType.CHARGING_STATION.name())) {
                    showChargingStation(ChargingstationRecord.get(singleMarker.getOrigId()));
                } else {
                    showLocalSearchPoi(PoiRecord.get(singleMarker.getOrigId()), false);
                }
            }
        } else {
            // cluster result?
            if (chargingMarker != null || bikeMarker != null) {
                MapCameraHelper.zoomIn(map);
            } else {
                setSearchResultVisible(View.GONE, true);
                updatePanelState(View.GONE);
            }
        }
        // Returns true so the click counts as handled here.
        return true;
    }

    @Override
    public void onChargingStationPicked(ChargingstationRecord onClickRecord) {
        float zoom = MapCameraHelper.getZoom(map);

        // target marker has cluster bubble --> zoom on step more
        ChargingClusterItem marker = bikeMarkers.findItem(onClickRecord.getId());
        // A station with no own marker sits inside a cluster bubble, so the zoom goes one level
        // deeper, for example 13 to 14.
        if (marker != null && chargingRenderer.getMarker(marker) == null) {
            zoom++;
        }
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(onClickRecord.getLatitude(), onClickRecord.getLongitude()),
                zoom,
                map.getCameraPosition().tilt,
                map.getCameraPosition().bearing)
        ));
    }

    @Override
    public void onBikeGroupSelected(BikegroupRecord onClickRecord) {
        float zoom = MapCameraHelper.getZoom(map);
        // target marker has cluster bubble --> zoom on step more
        BikeClusterItem marker = destinationMarkers.findItem(onClickRecord.getId());
        // Same rule for bike groups: a group inside a cluster gets one more zoom level.
        if (marker != null && bikeRenderer.getMarker(marker) == null) {
            zoom++;
        }
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(onClickRecord.getLatitude(), onClickRecord.getLongitude()),
                zoom,
                map.getCameraPosition().tilt,
                map.getCameraPosition().bearing)
        ));
    }

    @Override
    public void onPoiSelected(AllPoiRecord onClickRecord) {
        Marker marker = markersByPoiId.get(onClickRecord.getId());
        // The info window opens only if the place has a favourite marker.
        if (marker != null) {
            marker.showInfoWindow();
        }
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(onClickRecord.getLatitude(), onClickRecord.getLongitude()),
                MapCameraHelper.getZoom(map),
                map.getCameraPosition().tilt,
                map.getCameraPosition().bearing)
        ));
    }

    @Override
    public void onDestinationSelected(long poiId) {
        PoiRecord onClickRecord = PoiRecord.get(poiId);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(onClickRecord.getLatitude(), onClickRecord.getLongitude()),
                MapCameraHelper.getZoom(map),
                map.getCameraPosition().tilt,
                map.getCameraPosition().bearing)
        ));
        // After moving the camera, the destination detail opens as its own activity, marked as
        // coming from the map.
        startActivity(new Intent(this, PoiDetailDestinationActivity.class).putExtra("poi_orig", poiId)
                .putExtra("poi_type", onClickRecord.getType()).putExtra("from_map", true));
    }

    /**
     * Repeats the local search stored under the given id
     */
    public void showLocalSearch(long localSearchId) {
        LocalSearchQueryRecord query = LocalSearchQueryRecord.get(localSearchId);
        searchText.setText(query.getQuery());
        // Clicking the go icon submits the text just set, which runs the search through the
        // SearchView.
        searchGoIcon.performClick();
        searchView.setIconified(false);
    }

    @Override
    public void onMapLongClick(LatLng point) {
        // Without a vehicle position, 0/0 is passed; without a status, the max range is 0.
        double vehicleLng = 0;
        double vehicleLat;
        if (vehicleStatus != null && vehicleStatus.getPosition() != null) {
            vehicleLat = vehicleStatus.getPosition().getLatitude();
            vehicleLng = vehicleStatus.getPosition().getLongitude();
        } else {
            vehicleLat = 0;
        }
        int maxRange = vehicleStatus != null ? vehicleStatus.getMaxRangeElectric() : 0;
        // The new position marker is handled as a click, so its detail opens at once.
        onMarkerClick(poiMarkers.addPositionMarker(point, vehicleLat, vehicleLng, lastRangeElectric, maxRange,
                reachabilityCalculation, VehicleChecks.getRangeType(selectedVehicle)));
    }

    /**
     * Returns half the diagonal between the screen's top-left and bottom-right corners projected
     * onto the map, or -1 without a map.
     */
    final float visibleRadiusMeters() {
        float retval;
        if (map == null) {
            retval = -1;
        } else {
            float[] results = new float[3];
            Projection proj = map.getProjection();
            LatLng leftTop = proj.fromScreenLocation(new Point(0, 0));
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            LatLng rightBottom = proj.fromScreenLocation(size);
            Location.distanceBetween(leftTop.latitude, leftTop.longitude, rightBottom.latitude, rightBottom.longitude, results);
            // distanceBetween writes metres to results[0]; a diagonal of 4000 m gives a radius of
            // 2000 m.
            retval = results[0] / 2;
        }
        return retval;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The car marker is redrawn on each change because its rotation depends on the camera
        // bearing.
        drawVehicleMarker(vehicleStatus);
        chargingClusterManager.onCameraChange(cameraPosition);
        chargingRenderer.updateVisibleArea(cameraPosition);
        // Same zoom means a pan, so only visible charging items are rendered; a change in rounded
        // zoom forces a bike re-cluster. Example: 12.4 to 12.6 rounds 12 to 13 and re-clusters,
        // while 12.6 to 12.8 does neither.
        if (cameraPosition.zoom == lastZoom) {
            chargingRenderer.renderVisibleItems(cameraPosition);
        } else if (Math.round(cameraPosition.zoom) != Math.round(lastZoom)) {
            bikeClusterManager.cluster(); // force run cluster manager
        }
        lastZoom = cameraPosition.zoom;
        Location current = new Location("cam");
        current.setLatitude(cameraPosition.target.latitude);
        current.setLongitude(cameraPosition.target.longitude);
        if (appComponents.isChargingStationsEnabled()) {
            // Example: with searchRadiusKm 10, moving 12000 m from lastChargingLocation restarts
            // the search, while 8000 m does not.
            boolean restart = current.distanceTo(lastChargingLocation) > (searchRadiusKm * 1000);
            String debug = restart + " position:" + current + " " + Math.round(current.distanceTo(lastChargingLocation)) + " > " + (searchRadiusKm * 1000);
            L.debug("onCenter Dist2LastLoc " + debug);
            if (restart) {
                restartChargingStationSearch();
            }
            // With the charging layer on, every camera change also checks whether a range request
            // is due.
            updateRangeMapIfMoved();
        }
        if (appComponents.isBikeEnabled()) {
            requestBikeGroups();
        }

        // An attached bike list is told about the new camera so it can update.
        if (bikeList != null && bikeList.isAdded()) {
            bikeList.updateFromCamera(cameraPosition);
        }
        MapCameraHelper.onCameraChanged();
    }

    // ************************* Ops Callback ************************* //

    @Override
    public void onStateChanged(int id, SurveillanceOpsServiceListener.OpsState state, int count) {
        // A count of 0 hides the progress indicator; any other count shows it.
        if (count == 0) {
            ActivityHelper.hideProgress(this);
        } else {
            ActivityHelper.showProgress(this);
        }
    }

    @Override
    public void onHeaderLayoutUpdated(boolean isCS) {
        // Only charging station headers set the collapsed panel height from the header's height.
        if (isCS) {
            slidingPanel.setPanelHeight(poiHeader.getCurrentHeight());
        }
        updatePanelState(View.VISIBLE);
    }

    @Override
    public void onHeaderClick(View v) {
        // Tapping the header toggles between collapsed and anchored; an expanded panel collapses.
        if (slidingPanel.g() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        } else if (slidingPanel.g() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (slidingPanel.g() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Selects the marker sent with message 1111 and anchors the panel
     */
    private class MarkerFocusCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message codes are consumed without action.
            if (msg.what == 1111) {
                McvMapActivity.this.onMarkerClick((Marker) msg.obj);
                MapCameraHelper.setSelectedMarker((Marker) msg.obj);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            }
            return true;
        }
    }

    // ************************* Search ************************* //

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as hasShowPoiId, see the new intent.
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            search(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    /**
     * Runs a search submitted in the search view: the known places that match are listed at once, and the
     * server's local search looks for places around the camera position under the query's search id.
     */
    private void search(String query) {
        // Without a map, or with a null or blank query, nothing happens.
        if (map != null && query != null && query.trim().length() > 0) {
            searchQuery = query.trim();
            // The id must be set before the request below, because SearchOperationListener reads
            // activity.searchId when the result arrives.
            searchId = findOrCreateQueryId(searchQuery);
            setSearchResultVisible(View.VISIBLE, false);
            setSearchLoading(true);
            Bundle args = new Bundle();
            args.putString("search_text", searchQuery);
            // Cached matches are listed at once while the server search runs.
            getSupportLoaderManager().restartLoader(LOADER_SEARCH_CACHE, args, this);
            s.a(LocalSearchRequestOp.newIntent(searchId, searchQuery, map.getCameraPosition().target.latitude,
                    map.getCameraPosition().target.longitude, 50));
        }
    }

    /**
     * Ends the search progress when the local search is done, then lists the places found (or, when the server
     * found none, the known places matching the text).
     */
    private static class SearchOperationListener extends r {
        private final McvMapActivity activity;

        SearchOperationListener(McvMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void a(int requestId, com.robotoworks.mechanoid.ops.OperationResult result) {
            // Results of other operations, or those arriving while the activity is finishing, are
            // ignored so they cannot end the spinner.
            if (result == null || result.e() == null || !ServiceIntents.action(CDCommLocalSearchService.class,
                    LocalSearchRequestOp.NAME).equals(result.e().getAction()) || activity.isFinishing()) {
                return;
            }
            activity.setSearchLoading(false);
            Bundle args = new Bundle();
            args.putLong("search_id", activity.searchId);
            args.putString("search_text", activity.searchQuery);
            // Server results replace the list when there are any; otherwise the cache query runs
            // again with the current text.
            if (result.c() && result.b().getInt("count") > 0) {
                activity.getSupportLoaderManager().restartLoader(LOADER_SEARCH_POI, args, activity);
            } else {
                activity.getSupportLoaderManager().restartLoader(LOADER_SEARCH_CACHE, args, activity);
            }
        }
    }

    /**
     * The map buttons give way to the detail panel while it is open and come back when it is collapsed or
     * hidden.
     */
    private static class PanelStateListener implements SlidingUpPanelLayout.PanelSlideListener {
        private final McvMapActivity activity;

        PanelStateListener(McvMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelCollapsed(View panel) {
            showMapButtons(true);
        }

        @Override
        public void onPanelExpanded(View panel) {
            showMapButtons(false);
        }

        @Override
        public void onPanelAnchored(View panel) {
            showMapButtons(false);
        }

        @Override
        public void onPanelHidden(View panel) {
            showMapButtons(true);
        }

        private void showMapButtons(boolean show) {
            // The buttons stay hidden without a map, whatever the panel state.
            activity.mapButtons.setVisibility(show && activity.map != null ? View.VISIBLE : View.GONE);
        }
    }
}
