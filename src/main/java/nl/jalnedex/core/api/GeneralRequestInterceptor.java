package nl.jalnedex.core.api;

import java.io.IOException;
import java.lang.ref.WeakReference;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.interfaces.EventAppListener;
import nl.sybelix.common.api.CacheInterceptor;

import okhttp3.HttpUrl;
import okhttp3.Request;

import timber.log.Timber;

public class GeneralRequestInterceptor extends CacheInterceptor {

    private WeakReference<BaseApplication> weakReference = null;

    public GeneralRequestInterceptor(BaseApplication baseApplication) {
        super(baseApplication);
        weakReference = new WeakReference<>(baseApplication);
    }

    @Override
    public Request processRequest(Request original) throws IOException {
        // Add any params and headers that need to send with each request
        HttpUrl.Builder urlAdd = original.url().newBuilder();

        BaseApplication baseApplication = weakReference.get();

        if (baseApplication != null && baseApplication.isLoggedIn()) {
            urlAdd.addQueryParameter("userguid", baseApplication.getUserGuid());
        }

        urlAdd.addQueryParameter("uniqueDeviceId", baseApplication.getDeviceGuid());
        urlAdd.addQueryParameter("eventId", "" + ((EventAppListener) baseApplication).getEventId().intValue());

        urlAdd.addQueryParameter("key", "YOUR_API_KEY");
        urlAdd.addQueryParameter("lcid", baseApplication.getLCID());

        // Log only the path so the key and user guid stay out of the logs
        Timber.d(original.url().encodedPath());

        return original.newBuilder()
                .addHeader("Accept", "application/json")                        // Add Accept to headers
                .addHeader("Content-type", "application/json")                  // Add Content-type to headers
                .url(urlAdd.build())                                          // Add parameters to URL
                .build();
    }
}
