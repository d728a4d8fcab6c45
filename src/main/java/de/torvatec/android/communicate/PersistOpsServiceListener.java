/*
 * Records each operation's lifecycle as a row in an operation log table, keyed by request id. The
 * start callback inserts a row holding state START, the filtered intent extras and the short
 * action name. The result callback finds that row, sets an end time and the output bundle text,
 * and marks it COMPLETED or ERROR. The abort callback marks the row ABORTED, inserting one first
 * if none exists. Each callback also logs its own elapsed time.
 */
package de.torvatec.android.communicate;

import android.content.Intent;
import android.os.Bundle;

import com.robotoworks.mechanoid.db.j;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.r;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.sqlite.OperationLogRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;

public class PersistOpsServiceListener
 extends r
{
	
	
	public enum OpsState
	{
		/**
		 * Rows store these states by ordinal, so reordering or inserting constants changes the
		 * meaning of rows already stored.
		 */
		START, ABORTED, COMPLETED, DEAD, ERROR
	}
	
	
	@Override
	public void a( int requestId, OperationResult result )
	{
		
		long startTime = System.currentTimeMillis();
		Bundle data = result.b();
		OperationLogRecord existingRecord = findRecord( requestId );
		// With no matching row, nothing is recorded for this result and only the timing is logged.
		if ( existingRecord != null )
		{
			existingRecord.setEndTime( System.currentTimeMillis( ) );
			if ( data != null )
				existingRecord.setDataOut( data.toString( ) );
			if ( result.c( ) )
			{
				L.debug( OpsState.COMPLETED.name( ), requestId + " " + getActionName( result.e( ) ) + " " + data );
				existingRecord.setState( OpsState.COMPLETED.ordinal( ) );
			}
			else
			{
				existingRecord.setState( OpsState.ERROR.ordinal( ) );
				L.error( OpsState.ERROR.name( ), requestId + " " + getActionName( result.e( ) ) + " " + result.a( ).getMessage( )
						+ " data:" + data );
			}
			existingRecord.save( );
		}
		
		L.debug( "time:" + ( System.currentTimeMillis( ) - startTime ) + " msec" );
	}
	
	@Override
	public void b( int requestId, Intent intent, int resultCode, Bundle data )
	{
		long startTime = System.currentTimeMillis( );
		L.debug( OpsState.ABORTED.name(), getActionName( intent ) + " " + requestId );
		OperationLogRecord existingRecord = findRecord( requestId );
		if ( existingRecord != null )
		{
			existingRecord.setState( OpsState.ABORTED.ordinal( ) );
			existingRecord.setEndTime( System.currentTimeMillis( ) );
		}
		else
		{
			// No start row exists, so one is inserted and read back so that its end time can be
			// set and saved below.
			saveState( requestId, intent, OpsState.ABORTED );
			existingRecord = findRecord( requestId );
			existingRecord.setState( OpsState.ABORTED.ordinal( ) );
			existingRecord.setEndTime( System.currentTimeMillis( ) );
		}
		existingRecord.save( );
		L.debug( "time:" + ( System.currentTimeMillis( ) - startTime ) + " msec" );
	}
	
	@Override
	public void a( int requestId, Intent intent, Bundle bundle )
	{
		long startTime = System.currentTimeMillis( );
		L.info( OpsState.START.name( ), requestId + " " + getActionName( intent ) + " " + bundle );
		saveState( requestId, intent, OpsState.START );
		L.debug( "time:" + ( System.currentTimeMillis( ) - startTime ) + " msec" );
	}
	
	private void saveState( int requestId, Intent intent, OpsState state )
	{
		String allExtras = buildExtrasString( intent );
		// Failures are logged and swallowed, so a failed insert never breaks the operation
		// callback.
		try
		{
			
			OperationLogTable.OperationLogs.newBuilder( ).setState( state.ordinal( ) ).setStartTime( System.currentTimeMillis( ) ).setRequestId( requestId )
					.setExtras( allExtras )
					.setAction( getActionName( intent ) ).insert( );
		}
		catch ( Exception e )
		{
			L.error( e.getMessage( ) );
		}
	}
	
	private String buildExtrasString( Intent intent )
	{
		String allExtras = "";
		Bundle bundle = intent.getExtras( );
		if ( bundle != null )
		{
			for ( String key : bundle.keySet( ) )
			{
				// Extras are kept only when the key contains ".extras.", lies outside the
				// library's own extras namespace, and has a non-null value other than "false". For
				// example "x.extras.vin"=7 becomes "vin=7".
				if ( key.contains( ".extras." ) )
				{
					if ( !key.contains( "com.robotoworks.mechanoid.op.extras" ) )
					if ( bundle.get( key ) != null && !bundle.get( key ).equals( "false" ) )
					{
						allExtras += "; " + key.substring( key.lastIndexOf( "." ) + 1 ) + "="
								+ bundle.get( key );
						L.verbose( "[" + key + "=" + bundle.get( key ) + "]" );
					}
				}
			}
			
			// Drops the leading "; ", so "; vin=7; mode=1" becomes "vin=7; mode=1".
			if ( allExtras.length( ) > 0 )
				allExtras = allExtras.substring( 2 );
		}
		return allExtras;
	}
	
	private String getActionName( Intent intent )
	{
		// Keeps the text after the last dot, so "a.b.SYNC" gives "SYNC".
		return intent.getAction( ).substring( intent.getAction( ).lastIndexOf( "." ) + 1 );
	}
	
	private OperationLogRecord findRecord( int requestId )
	{
		return ( OperationLogRecord ) j.c( ).a( "requestID", " = ", requestId )
				.a( OperationLogTable.OperationLogs.CONTENT_URI, "startTime" );
		
	}
}
