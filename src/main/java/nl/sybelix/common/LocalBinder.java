package nl.sybelix.common;

import android.content.Intent;
import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Class used for service communication to client.
 * It contains the service object (so client can call
 * public methodes of the service)
 */
public class LocalBinder<S> extends Binder {
    private String TAG = "LocalBinder";
    /**
     * Weak reference, so the binder does not keep the service alive; getService() returns null
     * once the service is collected.
     */
    private WeakReference<S> mService = null;
    public Intent intent;

    public LocalBinder(S service, Intent intent) {
        mService = new WeakReference<S>(service);
        this.intent = intent;
    }

    public S getService() {
        return mService.get();
    }
}
