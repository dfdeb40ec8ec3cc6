// Stand-in for Novoda Merlin's Merlin: reports connect/disconnect from ConnectivityManager's network callbacks.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity comes only from ConnectivityManager's INTERNET network callbacks, plus one check
 * posted at bind. Merlin also pings an endpoint before it reports a connection, but here no ping
 * is made, so a network without real internet access still counts as connected. Reports go to the
 * main looper and fire only on a change, so two onAvailable calls in a row give a single
 * onConnect. Losing any one network reports a disconnect, even while another network is still up.
 */
public class Merlin {
    private final ConnectivityManager connectivityManager;
    private final List<Connectable> connectables;
    private final List<Disconnectable> disconnectables;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectivityManager.NetworkCallback networkCallback;
    private Boolean connected;

    private Merlin(Context context, boolean withConnectables, boolean withDisconnectables) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectables = withConnectables ? new ArrayList<>() : null;
        disconnectables = withDisconnectables ? new ArrayList<>() : null;
    }

    public void bind() {
        if (networkCallback != null) return;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                handler.post(() -> report(true));
            }

            @Override
            public void onLost(Network network) {
                handler.post(() -> report(false));
            }
        };
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
        connected = null;
        handler.post(() -> report(MerlinsBeard.isConnected(connectivityManager)));
    }

    public void unbind() {
        if (networkCallback == null) return;
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void registerConnectable(Connectable connectable) {
        if (connectables == null) throw new IllegalStateException("You must call withConnectableCallbacks()");
        if (!connectables.contains(connectable)) connectables.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        if (disconnectables == null) throw new IllegalStateException("You must call withDisconnectableCallbacks()");
        if (!disconnectables.contains(disconnectable)) disconnectables.add(disconnectable);
    }

    private void report(boolean nowConnected) {
        if (networkCallback == null || Boolean.valueOf(nowConnected).equals(connected)) return;
        connected = nowConnected;
        if (nowConnected && connectables != null) {
            for (Connectable connectable : new ArrayList<>(connectables)) connectable.onConnect();
        } else if (!nowConnected && disconnectables != null) {
            for (Disconnectable disconnectable : new ArrayList<>(disconnectables)) disconnectable.onDisconnect();
        }
    }

    public static class Builder {
        private boolean withConnectables;
        private boolean withDisconnectables;

        public Builder withConnectableCallbacks() {
            withConnectables = true;
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            withDisconnectables = true;
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context, withConnectables, withDisconnectables);
        }
    }
}
