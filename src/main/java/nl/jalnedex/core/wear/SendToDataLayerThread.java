/*
 * Sends one DataMap as a wearable data item at a given path on its own thread. run builds a
 * PutDataMapRequest for the path, copies all entries of the map into it, and blocks up to two
 * seconds for the put to finish. A failure or timeout is only logged, with no retry.
 */
package nl.jalnedex.core.wear;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Sends a DataMap over the wearable data layer.
 *
 */
public class SendToDataLayerThread
        extends Thread {

    private final DataMap mDataMap;
    private final GoogleApiClient mGoogleClient;
    private String mPath;

// --------------------------- CONSTRUCTORS ---------------------------

    public SendToDataLayerThread(String path, DataMap dataMap,
            GoogleApiClient googleClient) {


        mPath = path;
        mDataMap = dataMap;
        mGoogleClient = googleClient;
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    public void run() {

        // Construct a DataRequest and send over the data layer


        PutDataMapRequest putDMR = PutDataMapRequest.create(mPath);
        putDMR.getDataMap().putAll(mDataMap);
        PutDataRequest request = putDMR.asPutDataRequest();
        // await blocks the calling thread, so start the thread with start() rather than calling
        // run() on the main thread.
        DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleClient, request).await(2L, TimeUnit.SECONDS);
        if (!result.getStatus().isSuccess()) {
            // log an error
            Timber.i("ERROR: failed to send DataMap");
        }
    }
}
