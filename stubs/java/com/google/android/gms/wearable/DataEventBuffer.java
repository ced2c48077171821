// Stand-in for Play services Wearable (the client needs the Play services APK; no watch is connected): the data items that changed (none arrive without a watch).
package com.google.android.gms.wearable;

public class DataEventBuffer {
}
