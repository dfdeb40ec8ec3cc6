// Stand-in for Novoda Merlin's MerlinsBeard (com.novoda.merlin): the current connectivity from ConnectivityManager.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Offers only isConnected; Merlin's MerlinsBeard also has checks for the network type and for
 * internet access.
 */
public class MerlinsBeard {
    private final ConnectivityManager connectivityManager;

    private MerlinsBeard(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public boolean isConnected() {
        return isConnected(connectivityManager);
    }

    static boolean isConnected(ConnectivityManager connectivityManager) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static class Builder {
        public MerlinsBeard build(Context context) {
            return new MerlinsBeard((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        }
    }
}
