package de.torvatec.android.communicate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.r;

import de.torvatec.android.common.util.L;
import de.torvatec.android.remote.communication.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared listener that maps operation events to START, COMPLETED, ERROR or ABORTED and
 * posts each change to the main thread.
 */
public class SurveillanceOpsServiceListener
 extends r
{
	private final Handler handler;
	
	protected Handler getHandler()
	{
		return handler;
	}
	
	private static SurveillanceOpsServiceListener instance;
	
	public enum OpsState
	{
		START, ABORTED, COMPLETED, DEAD, ERROR
	}
	
	/**
	 * Static, so the last state and requestId are shared by every instance.
	 */
	private static OpsState state = OpsState.DEAD;
	private static int lastRequestId = -1;
	
	private void setState( int requestId, OpsState state )
	{
		
		// A repeat of the same state for the same request is dropped. The same state for another
		// request is still posted.
		if ( SurveillanceOpsServiceListener.state == state && lastRequestId == requestId )
		{
			L.debug( state.name( ) + " skip " + requestId );
		}
		else
		{
			this.state = state;
			lastRequestId = requestId;
			long startTime = System.currentTimeMillis( );
			postState( requestId, state );
			L.debug( state.name( ) + " time:" + ( System.currentTimeMillis( ) - startTime ) + " msec" );
		}
		
	}
	
	@Override
	public void a( int requestId, OperationResult operationResult )
	{
		
		
		if ( operationResult.c( ) )
		{
			setState( requestId, OpsState.COMPLETED );
		}
		else
		{
			setState( requestId, OpsState.ERROR );
		}
		
	}
	
	/**
	* @return the instance. If Instance has not been created yet, a new instance is created.
	*         If the given listener is not null, it is added.
	*/
	public static SurveillanceOpsServiceListener getInstance( StateListener listener )
	{
		// The first call must happen on the main thread, otherwise the constructor throws a
		// RuntimeException.
		if ( instance == null )
			instance = new SurveillanceOpsServiceListener( );
		
		/**
		* if listener is not null add listener
		*/
		if ( listener != null )
			instance.addListener( listener );
		
		return instance;
	}
	
	@Override
	public void b( int requestId, Intent intent, int resultCode, Bundle data )
	{
		setState( requestId, OpsState.ABORTED );
	}
	
	@Override
	public void a( int requestId, Intent intent, Bundle bundle )
	{
		setState( requestId, OpsState.START );
		
	}
	
	public interface StateListener
	{
		void onStateChanged( int requestId, OpsState state, int processingTime );
	}
	
	// listeners stored in listener list as strong references
	final List<StateListener> listeners = new ArrayList<StateListener>( );
	
	// add listener to listener list, dont add listener twice
	public void addListener( StateListener listener )
	{
		
		// Guarded by the list itself, so concurrent adds cannot insert the same listener twice.
		synchronized ( listeners )
		{
			if ( !containsItem( listeners, listener ) )
			{
				listeners.add( listener );
			}
		}
		
	}
	
	/**
	 * A Handler built without a Looper binds to the current thread, which the check requires to be
	 * the main thread, so posted runnables run there.
	 */
	protected SurveillanceOpsServiceListener()
	{
		// check if class was created by main thread, if not fail
		if ( !ThreadUtil.isMainThread( ) )
			throw new RuntimeException( this.getClass( )
					.getSimpleName( ) + ": Class was not instanciated by the main thread" );
		
		// initialize handler to post to GUI thread
		handler = new Handler( );
	}
	
	protected boolean containsItem( List items, Object item )
	{
		boolean itemFound = false;
		
		// parameter not null? and parameter list not null?
		if ( ( items == null ) || item == null )
			return itemFound;
		
		// item found check
		itemFound = items.contains( item );
		
		return itemFound;
	}
	
	private void postState( final int requestId, final OpsState state )
	{
		StateChangeRunnable runnable = new StateChangeRunnable( this, requestId, state );
		// Delivery happens later on the main thread, so the time logged in setState covers only
		// the post.
		getHandler( ).post( runnable );
	}
	

	
}
