// Stand-in for Play services Wearable (the client needs the Play services APK; no watch is connected): entry point to the data layer.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class Wearable {
    /** Data items of this device by path; no watch is connected to receive them. */
    private static final Map<String, DataMap> localItems = new HashMap<>();

    public static final DataApi DataApi = (client, request) -> {
        synchronized (localItems) {
            localItems.put(request.getPath(), request.getDataMap());
        }
        DataApi.DataItemResult result = () -> Status.RESULT_SUCCESS;
        return PendingResults.immediatePendingResult(result);
    };

    private Wearable() {
    }
}
