/*
 * Rewrites the URL of each outgoing request to append query parameters taken from the config
 * provider. It adds user and device ids when logged in, a fixed key every time, an event id when
 * non-zero, and a locale id. The provider is held weakly, so once it has been collected only the
 * key is added.
 */
package com.sybelix.trainingplans.api;

import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TrainingPlanRequestInterceptor implements Interceptor {

    /**
     * A weak reference, so the interceptor held by the shared OkHttp client does not keep the
     * provider alive on its own.
     */
    private WeakReference<TrainingPlanConfigProvider> weakReference = null;

    public TrainingPlanRequestInterceptor(TrainingPlanConfigProvider context) {
        weakReference = new WeakReference(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        TrainingPlanConfigProvider intentConfigProvider = weakReference.get();
        final HttpUrl.Builder originalHttpUrl = request.url().newBuilder();
        if (intentConfigProvider != null) {
            if (intentConfigProvider.isLoggedIn()) {
                originalHttpUrl
                        .addQueryParameter("userguid", intentConfigProvider.getUserGuid())
                        .addQueryParameter("uniqueDeviceId", intentConfigProvider.getDeviceGuid());
            }
        }
        // Added on every request, including when the provider is gone.
        originalHttpUrl.addQueryParameter("key", "YOUR_API_KEY");
        if (intentConfigProvider != null) {
            // A zero event id means no eventId parameter; for example, 12 yields eventId=12.
            if (intentConfigProvider.getEventId() != 0) {
                originalHttpUrl.addQueryParameter("eventId", "" + intentConfigProvider.getEventId());
            }
            originalHttpUrl.addQueryParameter("lcid", intentConfigProvider.getLCID());
        }
        // addQueryParameter appends rather than replaces, so a name already present in the service
        // URL ends up in the query twice.
        Request.Builder requestBuilder = request.newBuilder().url(originalHttpUrl.build());
        return chain.proceed(requestBuilder.build());
    }
}
