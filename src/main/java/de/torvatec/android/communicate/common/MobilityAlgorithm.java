package de.torvatec.android.communicate.common;

import android.location.Location;

import com.velmeto.api.maps.VelmeToUtil;
import com.velmeto.api.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.Poi.Reachability;
import de.torvatec.android.remote.model.dto.RangeSpiderData.RangeSpider;
import de.torvatec.android.remote.model.dto.RangeSpiderData.RangeSpider.RangeMap;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods and attributes to apply the range spider data to point of interests and charging station points
 * 
 */
public class MobilityAlgorithm
{
	
	/**
	* Instance for static access to the global reachability matrix
	*/
	private static final MobilityAlgorithm instance = new MobilityAlgorithm( );
	
	/**
	* Size of one reachability level in km
	*/
	private static float bucketSize = 22f;
	
	/**
	* We have 8 different slices based on the center of the remaining range. 7 levels per slice for the reachability.
	*/
	static private Poi.Reachability[][] reachabilityMatrix = new Poi.Reachability[ 8 ][ 7 ];
	
	/**
	* reachabilityAvailable flag to signal that range spider or radius is available which allows us to calculate the
	* reachability
	*/
	protected static boolean reachabilityAvailable = false;
	/**
	* lastRadius holds the last applied radius
	*/
	private static int lastRadius = -1;
	/**
	* lastSpiderHash to our last applied range spider. To ensure we have a change in that we can save performance and
	* have no double calculations.
	*/
	private static int lastSpiderHash;
	
	private static List<LatLng> spiderPolyline;
	private static int lastPolylineSpiderHash = 0;
	
	private MobilityAlgorithm()
	{
		
	}
	
	/**
	 * Returns the shared array itself. Rows are the 8 bearing sectors and columns the 7 distance
	 * levels, and every caller sees later refills.
	 */
	public static Poi.Reachability[][] getReachabilityMatrix()
	{
		return reachabilityMatrix;
	}
	
	/**
	* Enum to decide on the reachability calculation algorithm
	* 
	* RANGESPIDER_APPROX - reachability calculation based on the remaining range and the range spiderweb Fast algorithm.
	* Requires a range spider
	* 
	* RANGESPIDER_EXACT - reachability calculation based on the the range polygon. Very slow but accurate. Requires a
	* range spider
	* 
	* RADIUS - reachability calculation based on the estimated radius. Fast Algorithm
	*
	*/
	public static enum ReachabilityCalculation
	{
		RANGESPIDER_APPROX, // 0
		RANGESPIDER_EXACT, // 1
		RADIUS; // 2
		
		private static ReachabilityCalculation[] allValues = values( );
		
		/**
		 * Depends on declaration order. An n outside 0..2 throws ArrayIndexOutOfBoundsException.
		 */
		public static ReachabilityCalculation fromOrdinal( int n ) { return allValues[ n ]; }
	}
	
	/**
	* applies the reachability status to the charging station record in the database<br/>
	* does nothing if the vehicle location is not available
	* 
	* @param chargingstation
	*            to be evaluated and overwritten
	* 
	*/
	public static void applyToChargingStation( ChargingstationRecord chargingstation, double latitude,
			double longitude,
			int oldRemainingRange, int newRemainingRange,
			ReachabilityCalculation reachabilityCalculation, boolean isPhev,
			RangeSpider range )
	{
		if ( latitude != 0 )
		{
			ReachabilityResult result = calculateReachability( latitude, longitude, oldRemainingRange, newRemainingRange,
					chargingstation.getLatitude( ), chargingstation.getLongitude( ),
					reachabilityCalculation, isPhev, range );
			
			chargingstation.setReachability( result.getReachability( ) );
			chargingstation.setDistance( result.getDistance( ) );
			chargingstation.setSlice( result.getSlice( ) );
			chargingstation.setLevel( result.getLevel( ) );
		}
	}
	
	/**
	* applies the reachability status to point of interest record in the database<br/>
	* does nothing if the vehicle location is not available
	* 
	* @param poi
	*            to be evaluated and overwritten
	* 
	*/
	public static void applyToPoi( PoiRecord poi, double latitude, double longitude,
			int oldRemainingRange, int newRemainingRange,
			ReachabilityCalculation reachabilityCalculation,
			boolean isPhev, RangeSpider range )
	{
		if ( latitude != 0 )
		{
			ReachabilityResult result = calculateReachability( latitude, longitude, oldRemainingRange, newRemainingRange,
					poi.getLatitude( ), poi.getLongitude( ),
					reachabilityCalculation, isPhev, range );
			
			poi.setReachability( result.getReachability( ) );
			poi.setDistance( result.getDistance( ) );
			poi.setSlice( result.getSlice( ) );
			poi.setLevel( result.getLevel( ) );
		}
	}
	
	/**
	 * Latitude 0 counts as no vehicle position, and the result then comes back with nothing set. A
	 * PHEV uses newRemainingRange in place of oldRemainingRange.
	 */
	public static ReachabilityResult calculateReachability( double vehicleLatitude, double vehicleLongitude,
			int oldRemainingRange, int newRemainingRange,
			double destinationLatitude, double destinationLongitude,
			ReachabilityCalculation reachabilityCalculation,
			boolean isPhev, RangeSpider range )
	{
		ReachabilityResult result = new ReachabilityResult( );
		if ( vehicleLatitude != 0 )
		{
			// a phev uses the new remaining range
			if ( isPhev )
			{
				oldRemainingRange = newRemainingRange;
			}
			
			// The range spider methods run even with a range of zero or less. RADIUS without a
			// positive range gives NOT_REACHABLE without slice or level.
			if ( ( oldRemainingRange > 0 || ( reachabilityCalculation == ReachabilityCalculation.RANGESPIDER_APPROX
					|| reachabilityCalculation == ReachabilityCalculation.RANGESPIDER_EXACT ) ) )
			{
				
				// Keeps a 10 % margin and converts km to metres, e.g. 100 km becomes 90000.
				oldRemainingRange = Math.round( oldRemainingRange * 0.9f * 1000 ); // in meter
				
				GeoPosition targetPosition = new GeoPosition( destinationLatitude, destinationLongitude );
				
				int slice = bearingSector( vehicleLatitude, vehicleLongitude, targetPosition, 45 );
				
				double distance = distanceTo( vehicleLatitude, vehicleLongitude, targetPosition );
				result.setDistance( Math.round( distance ) );
				
				// level is calculated based on approx. distance and distance in meter
				// because of rounding and doubles we need a level rounding up treshold beyond the direct level to force
				// a result in the default case
				int level = ( int ) ( 0.1f + ( distance / 1000 ) / bucketSize ) + 1;
				
				switch ( reachabilityCalculation )
				{
					case RANGESPIDER_APPROX:
					{
						
						// method - spider web - calculates the reachability based on the new range spider. Fast but low
						// precision
						if ( range != null )
						{
							// Called once per destination, but the matrix is only refilled when
							// the spider hash changed.
							updateFromRangeSpider( range, newRemainingRange );
							if ( level - 1 >= 0 && getReachabilityMatrix( )[ slice ].length > level - 1 && (
									getReachabilityMatrix( )[ slice ][ level - 1 ] == Reachability.REACHABLE ) )
							{
								
								result.setReachability( Reachability.REACHABLE.name( ) );
							}
							else if ( vehicleLatitude == 0 )
							{
								
								result.setReachability( Reachability.UNKNOWN.name( ) );
							}
							else
							{
								
								result.setReachability( Reachability.NOT_REACHABLE.name( ) );
								
							}
						}
						else
						{
							result.setReachability( Reachability.UNKNOWN.name( ) );
						}
						break;
					}
					case RANGESPIDER_EXACT:
					{
						
						// method - polygon - calculates the reachability based on the new range spider. Very precisew
						if ( range != null && vehicleLatitude != 0 )
						{
							List<LatLng> spiderPolyline = buildPolyline( range );
							
							if ( PolyUtil.containsLocation( new LatLng( destinationLatitude, destinationLongitude ),
									spiderPolyline, true ) )
							{
								result.setReachability( Reachability.REACHABLE.name( ) );
							}
							else if ( PolyUtil.isLocationOnEdge( new LatLng( destinationLatitude,
									destinationLongitude ), spiderPolyline, true, oldRemainingRange * 0.05 ) )
							{
								// The tolerance is 5 % of the scaled range in metres, e.g. 90000
								// gives 4500 m around the polygon edge.
								result.setReachability( Reachability.CHECK_REACHABLE.name( ) );
							}
							else
							{
								result.setReachability( Reachability.NOT_REACHABLE.name( ) );
							}
						}
						else
						{
							result.setReachability( Reachability.UNKNOWN.name( ) );
							
						}
						break;
					}
					case RADIUS:
					{
						
						// Compares metres with the scaled range, so the 10 % margin applies here
						// too.
						if ( distance <= oldRemainingRange )
						{
							result.setReachability( Reachability.REACHABLE.name( ) );
						}
						else
						{
							result.setReachability( Reachability.NOT_REACHABLE.name( ) );
							
						}
					}
					default:
						break;
				}
				
				// Slice and level are stored for every method, also when reachability is UNKNOWN.
				result.setSlice( slice );
				result.setLevel( level );
			}
			else
			{
				result.setReachability( Reachability.NOT_REACHABLE.name( ) );
			}
		}
		return result;
		
	}
	
	/**
	 * Cached per spider hash. The same list object is cleared and refilled, so a list returned
	 * earlier changes when a different spider arrives.
	 */
	private static List<LatLng> buildPolyline( RangeSpider range )
	{
		if ( spiderPolyline == null )
			spiderPolyline = new ArrayList<LatLng>( );
		// Only the second range map (index 1) feeds the polygon. With fewer than two maps the list
		// stays empty.
		if ( lastPolylineSpiderHash != range.hashCode( ) )
		{
			lastPolylineSpiderHash = range.hashCode( );
			spiderPolyline.clear( );
			// rangemap 1 has the polylines
			if ( range.getRangemaps( ).size( ) > 1 )
				for ( GeoPosition point : range.getRangemaps( ).get( 1 ).getPolylines( ) )
				{
					// spider web is based on GeoPosition
					
					spiderPolyline.add( new LatLng( point.getLatitude( ), point.getLongitude( ) ) );
				}
		}
		return spiderPolyline;
	}
	
	public static float distanceTo( double vehicleLatitude, double vehicleLongitude, GeoPosition targetPosition )
	{
		float distance = VelmeToUtil.distanceBetween( vehicleLatitude, vehicleLongitude,
				targetPosition.getLatitude( ), targetPosition.getLongitude( ) );
		return distance;
	}
	
	/**
	* get assigned slice by bearing between two locations
	* 
	*/
	
	public static int bearingSector( double latitudeFrom, double longitudeFrom, GeoPosition targetPosition, int sliceSize )
	{
		float bearing = 0;
		
		Location loc1 = new Location( "" );
		loc1.setLatitude( latitudeFrom );
		loc1.setLongitude( longitudeFrom );
		
		Location loc2 = new Location( "" );
		loc2.setLatitude( targetPosition.getLatitude( ) );
		loc2.setLongitude( targetPosition.getLongitude( ) );
		
		bearing = loc1.bearingTo( loc2 );
		// bearingTo yields -180..180, and this shifts it to 0..360.
		if ( bearing < 0 )
		{
			bearing = bearing + 360;
			
		}
		
		// sliceSize / 2 is integer division, 22 for 45. Bearing 30 gives (30+22)/45 = 1, and
		// bearing 350 gives 8, which wraps to 0. The wrap at 8 assumes 45-degree sectors.
		int sector = ( int ) ( ( bearing + sliceSize / 2 ) / sliceSize );
		if ( sector >= 8 )
			sector = 0; // sector 0 is from 337.5 to 22.5 degree direction i.e. north
		return sector;
	}
	
	/**
	* Fills our main reachability table matrix from the given range spider
	* 
	* @param spider
	* @param remainingRange
	*/
	
	public static void updateFromRangeSpider( RangeSpider spider, int remainingRange )
	{
		
		// The matrix is recomputed only when this spider's hash differs from the last one applied.
		if ( lastSpiderHash != spider.hashCode( ) )
		{
			setBucketSize( remainingRange );
			
			// Per sector, sums the km distances from the spider center to each COMFORT polygon
			// point and counts them. The average divided by bucketSize gives the last reachable
			// level.
			float[] sum = new float[ 8 ];
			int[] count = new int[ 8 ];
			
			
			RangeMap rangeMapGgf = null;
			if ( spider != null && spider.getRangemaps( ) != null )
			{
				for ( RangeMap rangeMap : spider.getRangemaps( ) )
				{
					if ( rangeMap.getType( ) == RangeMap.DrivingMode.COMFORT )
					{
						rangeMapGgf = rangeMap;
						break;
					}
					
				}
			}
			// GGf ?
			if ( rangeMapGgf != null && rangeMapGgf.getPolylines( ) != null )
			{
				int sliceSize = 45;
				
				if ( spider.getCenter( ) != null )
				{
					for ( int pointNr = 0; pointNr < rangeMapGgf.getPolylines( ).size( ); pointNr++ )
					{
						
						int slice = bearingSector( spider.getCenter( ).getLatitude( ), spider.getCenter( ).getLongitude( ),
								rangeMapGgf.getPolylines( ).get( pointNr ), sliceSize );
						
						sum[ slice ] = sum[ slice ] + ( distanceTo( spider.getCenter( ).getLatitude( ),
								spider.getCenter( ).getLongitude( ),
								rangeMapGgf
										.getPolylines( ).get( pointNr ) ) ) / 1000;
						
						// fill the count for each slice as a kind of counter for the avarage calculation
						count[ slice ] += 1;
					}
					for ( int i = 0; i < count.length; i++ )
					{
						// avoid the slices with count = 0
						if ( count[ i ] != 0 )
						{
							// For example, an average of 80 km at bucketSize 22 gives (int)(0.1 +
							// 3.64) = 3, so levels 0..3 become REACHABLE.
							fillSlice( 7, i, ( int ) ( 0.1f + ( ( sum[ i ] / count[ i ] ) / bucketSize ) ) );
							
						}
						else
						{
							// A sector without polygon points still gets column 0 marked REACHABLE
							// by fillSlice.
							fillSlice( 7, i, 0 );
						}
					}
					
				}
				
				
			}
			else
			{
				// Without polylines, a positive COMFORT radius is applied to all sectors instead.
				if ( rangeMapGgf != null && rangeMapGgf.getRadius( ) > 0 )
					MobilityAlgorithm.updateRadius( ( int ) rangeMapGgf.getRadius( ), remainingRange );
			}
			
			if ( lastSpiderHash != spider.hashCode( ) )
				lastSpiderHash = spider.hashCode( );
		}
	}
	
	public static void updateRadius( int radius, int remainingRange )
	{
		
		// An unchanged radius is ignored even when remainingRange has changed.
		if ( radius != lastRadius )
		{
			setBucketSize( remainingRange );
			lastRadius = radius;
			
			// For example, radius 100 at bucketSize 22 gives floor(4.55 + 0.15) = 4. The 0.15
			// lifts values just under a level boundary.
			int level = ( int ) Math.floor( lastRadius / bucketSize + 0.15f );
			for ( int i = 0; i < 8; i++ )
			{
				fillSlice( 7, i, level );
			}
		}
		
	}
	
	/**
	* Repeated filling of 1 line inside our reachability table matrix to update to a full map of the surrounding
	* 
	* @param levelNr
	* @param slice
	* @param levelValue
	*/
	private static void fillSlice( int levelNr, int slice, int levelValue )
	{
		for ( int i = 0; i < levelNr; i++ )
		{
			// Columns 0..levelValue become REACHABLE and the rest NOT_REACHABLE. Level 0 still
			// leaves column 0 REACHABLE, and 6 or more marks the whole row.
			if ( i <= levelValue )
			{
				MobilityAlgorithm.getReachabilityMatrix( )[ slice ][ i ] = Reachability.REACHABLE;
			}
			else
			{
				MobilityAlgorithm.getReachabilityMatrix( )[ slice ][ i ] = Reachability.NOT_REACHABLE;
			}
			
			
			L.debug( levelNr + " slice:" + slice + " levelNr:" + levelValue + "/" + i + " " + MobilityAlgorithm
					.getReachabilityMatrix( )[ slice ][ i ] );
		}
		
	}
	
	private static void setBucketSize( int remainingRangeForThisLevel )
	{
		// Seven levels span the remaining range, e.g. 154 gives 22. The division is integer, so
		// 160 also gives 22. A value of 0 or less keeps the previous size.
		if ( remainingRangeForThisLevel != -1 && remainingRangeForThisLevel > 0 )
			MobilityAlgorithm.bucketSize = remainingRangeForThisLevel / 7;
		
		
	}
	
	public static boolean isRangeMapSupported( Vehicle vehicle )
	{
		return vehicle != null &&
				vehicle.getRangeMap( ) != Vehicle.Activation.NOT_SUPPORTED;
	}
	
	public static boolean isRangePolygon( Vehicle vehicle )
	{
		return vehicle != null &&
				vehicle.getRangeMap( ) == Vehicle.Activation.RANGE_POLYGON;
	}
	
	/**
	 * RANGESPIDER_EXACT is chosen only for vehicles reporting RANGE_POLYGON. Everything else, null
	 * included, gets RADIUS, and RANGESPIDER_APPROX is never returned here.
	 */
	public static ReachabilityCalculation calculationFor( Vehicle vehicle )
	{
		ReachabilityCalculation reachabilityCalculation;
		
		if ( vehicle != null )
		{
			boolean isRangeSpiderSupported = isRangeMapSupported( vehicle );
			boolean isRangeSpider = isRangePolygon( vehicle );
			
			
			if ( isRangeSpiderSupported && isRangeSpider )
			{
				reachabilityCalculation = ReachabilityCalculation.RANGESPIDER_EXACT;
			}
			else
			{
				reachabilityCalculation = ReachabilityCalculation.RADIUS;
			}
		}
		else
			reachabilityCalculation = ReachabilityCalculation.RADIUS;
		return reachabilityCalculation;
	}
	
	
	public static ReachabilityCalculation getReachabilityCalculation( Vehicle vehicle )
	{
		return calculationFor( vehicle );
	}
	
	public static ReachabilityCalculation forVehicle( Vehicle vehicle )
	{
		return calculationFor( vehicle );
	}
	
	public static boolean isPolygonSupported( Vehicle vehicle )
	{
		return isRangePolygon( vehicle );
	}
	
}
