package com.dornevik.eventapp.selfies;

import android.content.pm.ApplicationInfo;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventApiClient;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Collects what the event API client's HTTP logging writes: the requests sent to the stand-in server and its answers. */
public final class HttpTrace extends Handler {
    private static final HttpTrace INSTANCE = new HttpTrace();
    private final StringBuffer text = new StringBuffer();

    /** Starts (or restarts) collecting. The client logs only in a debuggable build, so the app becomes one. */
    public static HttpTrace start() {
        EventApp app = EventApp.getApp();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        EventApiClient.init(app);
        Logger logger = Logger.getLogger("okhttp3.OkHttpClient");
        logger.removeHandler(INSTANCE);
        logger.addHandler(INSTANCE);
        INSTANCE.text.setLength(0);
        return INSTANCE;
    }

    public String text() {
        return text.toString();
    }

    @Override
    public void publish(LogRecord record) {
        text.append(record.getMessage()).append('\n');
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
