package com.renvanor.infoplay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Registered at runtime for ConnectivityManager.CONNECTIVITY_ACTION by the screens that follow the
 * network. Each broadcast reads the active network and tells every listener whether it is
 * connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final Set<NetworkStateReceiverListener> listeners = new HashSet<>();

    public interface NetworkStateReceiverListener {
        void onNetworkAvailable();

        void onNetworkLost();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // A copy, so a listener may remove itself while being told.
        for (NetworkStateReceiverListener listener : new HashSet<>(listeners)) {
            if (connected)
                listener.onNetworkAvailable();
            else
                listener.onNetworkLost();
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }
}
