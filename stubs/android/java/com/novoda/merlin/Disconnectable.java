// Stand-in for Novoda Merlin's Disconnectable (com.novoda.merlin).
package com.novoda.merlin;

public interface Disconnectable {
    void onDisconnect();
}
