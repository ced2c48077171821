/*
 * Rewrites every outgoing request from the shared client. It appends user, device, event, key and
 * locale query parameters taken from the current EventApp, then adds JSON Accept and Content-type
 * headers. If EventApp.getApp() returns null, only the key parameter is added.
 */
package com.dornevik.eventapp.api;

import android.content.Context;

import com.dornevik.eventapp.EventApp;

import java.io.IOException;

import nl.sybelix.common.api.CacheInterceptor;

import okhttp3.HttpUrl;
import okhttp3.Request;

import timber.log.Timber;

public class MmtRequestInterceptor extends CacheInterceptor {

    public MmtRequestInterceptor(Context context) {
        super(context);
    }

    @Override
    public Request processRequest(Request original) throws IOException {
        HttpUrl.Builder newHttpUrl = original.url().newBuilder();

        final EventApp eventApp = EventApp.getApp();

        // userguid is added only when an app instance exists and reports a logged-in user.
        if(eventApp != null && eventApp.isLoggedIn()){
            newHttpUrl.addQueryParameter("userguid", eventApp.getUserGuid());
        }

        if(eventApp != null)
        newHttpUrl.addQueryParameter("uniqueDeviceId", eventApp.getDeviceGuid());

        // An event id of 0 counts as unset. With 0 nothing is added; with 42, "eventId=42" is
        // appended.
        final int eventId = eventApp != null ? eventApp.getEventId() : 0;
        if(eventId != 0)
        newHttpUrl.addQueryParameter("eventId", eventId + "");

        // addQueryParameter appends rather than replaces, so if the URL already has a parameter
        // with one of these names, it will appear twice.
        newHttpUrl.addQueryParameter("key", "YOUR_API_KEY");
        if(eventApp != null)
        newHttpUrl.addQueryParameter("lcid", eventApp.getLCID());

        HttpUrl url = newHttpUrl.build();

        // Logs the rewritten URL at debug level through Timber. Nothing is printed unless a Timber
        // tree has been planted.
        Timber.d("intercept " + url);

        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json")
                .url(url);

        // addHeader also appends, so an Accept or Content-type header already on the original
        // request ends up with two values.
        return requestBuilder.build();
    }
}
