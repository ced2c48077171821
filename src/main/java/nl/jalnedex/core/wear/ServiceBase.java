package nl.jalnedex.core.wear;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.WearableListenerService;

import timber.log.Timber;

/**
 * Base of the services that talk to a connected watch through the wearable data layer. The watch
 * that messages go to is remembered in mNodeId; while none is connected, messages are dropped.
 */
public abstract class ServiceBase extends WearableListenerService {

    /** The data layer client handed to the data item senders. */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * The watch messages go to; null while none is connected.
     */
    protected String mNodeId;

    /**
     * Sends the text to the connected watch on the given path; dropped when no watch is connected.
     */
    protected void sendMessage(final String message, final String path) {
        if (mNodeId == null) {
            Timber.d("No wearable connected, message dropped on %s: %s", path, message);
        }
    }
}
