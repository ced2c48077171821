package nl.jalnedex.core.wear;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.charset.Charset;

import timber.log.Timber;

/**
 * Keeps a wearable API connection for as long as the service lives, remembers the connected watch
 * and registers this service for its data and messages, so the service also works when it is
 * started directly rather than bound by the wearable framework.
 */
public abstract class ServiceBase extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks {

    protected GoogleApiClient mGoogleApiClient;
    /**
     * The watch messages go to; null while none is connected.
     */
    protected String mNodeId;

    @Override
    public void onCreate() {
        super.onCreate();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                Wearable.MessageApi.removeListener(mGoogleApiClient, this);
                Wearable.DataApi.removeListener(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        mNodeId = null;
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
        Wearable.DataApi.addListener(mGoogleApiClient, this);

        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(result -> {
            mNodeId = null;
            for (Node node : result.getNodes()) {
                // a watch that is directly connected wins over one reached through the cloud
                if (mNodeId == null || node.isNearby()) {
                    mNodeId = node.getId();
                }
            }
            Timber.d("Wearable node: %s", mNodeId);
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Timber.d("Wearable connection suspended: %d", cause);
    }

    @Override
    public void onPeerConnected(Node peer) {
        mNodeId = peer.getId();
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        if (peer.getId().equals(mNodeId)) {
            mNodeId = null;
        }
    }

    /**
     * Sends the text to the connected watch on the given path; dropped when no watch is connected.
     */
    protected void sendMessage(final String message, final String path) {
        if (mNodeId == null || mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            Timber.d("No wearable connected, message dropped: %s", message);
            return;
        }

        Wearable.MessageApi.sendMessage(mGoogleApiClient, mNodeId, path, message.getBytes(Charset.forName("UTF-8")))
                .setResultCallback((MessageApi.SendMessageResult result) -> {
                    if (!result.getStatus().isSuccess()) {
                        Timber.w("Sending message to wearable failed: %s", result.getStatus());
                    }
                });
    }
}
