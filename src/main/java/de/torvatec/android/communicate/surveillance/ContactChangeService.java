/*
 * Watches the device contacts selected by ContactOperations and, each time the matching rows
 * finish loading, passes a new operation from ContactOperations.createOperation() to s.a. onCreate
 * publishes the static instance and starts a CursorLoader with this service as its listener.
 * onDestroy clears the instance and detaches and stops the loader.
 */
package de.torvatec.android.communicate.surveillance;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.robotoworks.mechanoid.ops.s;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.ops.contact.ContactOperations;

public class ContactChangeService extends Service implements
        Loader.OnLoadCompleteListener<Cursor> {

    /**
     * Set to the running service in onCreate and reset to null in onDestroy.
     */
    private static ContactChangeService instance;
    
    private CursorLoader cursorLoader;
    
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        L.debug("onCreate " + (ContactOperations.getSelectionArgs() != null ? ContactOperations.getSelectionArgs()[0] : "null"));
        instance = this;
        
        // The query uses the selection and arguments ContactOperations holds when the service is
        // created, so later changes to them do not reach this loader.
        cursorLoader = new CursorLoader(this, ContactsContract.Contacts.CONTENT_URI, null, ContactOperations.getSelection(), ContactOperations.getSelectionArgs(), null);
        
        // The listener is registered before startLoading so that the first result reaches
        // onLoadComplete; 0 is the loader id.
        cursorLoader.registerListener(0, this);
        cursorLoader.startLoading();
        
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        L.debug("onDestroy");
        instance = null;
        
        // Guards against onDestroy running when onCreate never assigned the loader.
        if (cursorLoader != null) {
            cursorLoader.unregisterListener(this);
            cursorLoader.cancelLoad();
            cursorLoader.stopLoading();
        }
        
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.debug("StartCommand");

        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // again and restarts the loader.
        return START_STICKY;
    }

    @Override
    public void onLoadComplete(Loader<Cursor> cl, Cursor cursor) {
        // The cursor is only counted for the log; its rows are not read here.
        L.debug(" complete " + cursor.getCount());
        s.a(ContactOperations.createOperation());
    }

    /**
     * Binder holding a reference to this service.
     */
    public static class ServiceBinder extends Binder {
        
        private final ContactChangeService service;

        public ServiceBinder(ContactChangeService service) {
            this.service = service;
        }

    }
}
