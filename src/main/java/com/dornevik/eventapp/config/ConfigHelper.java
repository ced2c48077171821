/*
 * Derives the cache file name for the event configuration by hashing the configuration endpoint
 * URL for the event id taken from app resources.
 */
package com.dornevik.eventapp.config;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;

import nl.sybelix.common.api.CacheManager;

class ConfigHelper {

    static String getCacheFileName() {
        int id = EventApp.getApp().getContext().getResources().getInteger(R.integer.config_event_id);

        // The whole URL, including the id, is hashed, so each event id gets its own cache file
        // name.
        return CacheManager.generateMD5("https://api.eventapp.example/event/configuration/" + String.valueOf(id));
    }
}
