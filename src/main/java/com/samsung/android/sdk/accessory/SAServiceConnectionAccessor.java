/*
 * Gives this package access to SAServiceConnection operations that are not public, such as
 * creating a connection over an adapter and its channels, closing it and attaching a disconnect
 * callback. The implementation is held in DEFAULT, which getDefault obtains by initializing the
 * SAServiceConnection class.
 */
package com.samsung.android.sdk.accessory;

import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannel;
import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceConnection;

import java.util.List;

public abstract class SAServiceConnectionAccessor {

    public static SAServiceConnectionAccessor DEFAULT;

    protected abstract void close(SAServiceConnection conn);

    protected abstract boolean registerEventListener(SAServiceConnection conn, SAServiceConnection.DisconnectCallback dc);

    protected abstract SAServiceChannel retrieveChannel(SAServiceConnection conn, SAServiceChannelDescription desc);

    protected abstract SAServiceConnection makeServiceConnection(SAAdapter adapter, List<SAServiceChannel> chn,
            SAServiceConnection.DisconnectCallback disconnectEventListener);

    protected abstract ResultReceiver getConnectionEventListener(SAServiceConnection conn);

    protected abstract boolean setConnectionIdentifier(SAServiceConnection sc, String connectionId);

    /**
     * Returns the cached DEFAULT when set; otherwise it loads SAServiceConnection with
     * initialization so its static code can assign the field. When assertions are disabled, a
     * still-null DEFAULT is returned as is.
     */
    public static SAServiceConnectionAccessor getDefault() {
        if (DEFAULT != null) {
            return DEFAULT;
        };
        try {
            Class.forName(SAServiceConnection.class.getName(), true, SAServiceConnection.class.getClassLoader());
        } catch (ClassNotFoundException ex) {
            assert false : ex;
        }
        assert DEFAULT != null : "The DEFAULT field must be initialized";

        return DEFAULT;
    }

}
