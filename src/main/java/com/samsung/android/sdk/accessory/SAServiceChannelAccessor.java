/*
 * Bridge through which this package reaches SAServiceChannel operations that are not public; the
 * implementation is held in DEFAULT, and getDefault initializes SAServiceChannel to obtain it.
 */
package com.samsung.android.sdk.accessory;

import android.os.ResultReceiver;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannel;

public abstract class SAServiceChannelAccessor {
    public static SAServiceChannelAccessor DEFAULT;
    protected abstract void setConnectionId(SAServiceChannel chn, String id);
    protected abstract ResultReceiver getResultReceiver2BRegistered(SAServiceChannel chn);
    protected abstract SAServiceChannel makeServiceChannel(long channelId, SAAdapter adapter, SAServiceChannel.EventCallback channelListener);
    protected abstract boolean write(SAServiceChannel chn, byte [] data);
    
    public static SAServiceChannelAccessor getDefault() {
        if(DEFAULT != null) {
            return DEFAULT;
        };
        // Class.forName with initialize=true runs SAServiceChannel's static initializers; when
        // assertions are disabled and DEFAULT is still unset, null is returned.
        try {
            Class.forName(SAServiceChannel.class.getName(), true, SAServiceChannel.class.getClassLoader());
        } catch (ClassNotFoundException ex) {
            assert false : ex;
        }
        assert(DEFAULT != null) : "The DEFAULT field must be initialized";

        return DEFAULT;
    }
}
