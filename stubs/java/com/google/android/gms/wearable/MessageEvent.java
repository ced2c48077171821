// Stand-in for Play services Wearable (the client needs the Play services APK; no watch is connected): a message from a connected node.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
