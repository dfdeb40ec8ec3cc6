// Stand-in for Novoda Merlin's Connectable (com.novoda.merlin).
package com.novoda.merlin;

public interface Connectable {
    void onConnect();
}
