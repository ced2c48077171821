package com.dornevik.eventapp.config;

import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import nl.sybelix.common.api.CacheManager;

/**
 * Configurations for the tests of the start jobs: the bundled configuration changed as a test needs,
 * handed to ConfigManager the way a configuration from the server reaches it (its ConfigApi listener).
 * restore() gives ConfigManager the bundled one back, since ConfigManager outlives a test.
 */
public final class ConfigFixture {
    private ConfigFixture() {
    }

    public static JsonObject bundledJson() {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("jsoncache/event_configuration_1001")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonObject conf(JsonObject model) {
        return model.getAsJsonObject("Configuration");
    }

    /** A sub-event of a series: the bundled event under another id, name, city, place and date. */
    public static JsonObject subEvent(int id, String name, String city, double lat, double lng, int daysFromNow) {
        JsonObject e = bundledJson();
        JsonObject c = conf(e);
        c.addProperty("Id", id);
        c.addProperty("Name", name);
        c.addProperty("City", city);
        c.addProperty("Latitude", lat);
        c.addProperty("Longitude", lng);
        c.addProperty("EventDateUtc", Instant.now().plus(daysFromNow, ChronoUnit.DAYS).toString());
        return e;
    }

    /** A series (multi-event) configuration with the given sub-events. */
    public static JsonObject series(JsonObject... subEvents) {
        JsonObject m = bundledJson();
        conf(m).addProperty("IsMultiEventApp", true);
        conf(m).addProperty("Name", "Harbour Series");
        JsonArray subs = new JsonArray();
        for (JsonObject s : subEvents) {
            subs.add(s);
        }
        m.add("SubEvents", subs);
        return m;
    }

    public static EventConfigurationModel parse(JsonObject json) {
        try {
            return CacheManager.readFromJson(new ByteArrayInputStream(json.toString().getBytes(StandardCharsets.UTF_8)),
                    EventConfigurationModel.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the configuration to ConfigManager as its ConfigApi listener receives one from the server. */
    public static void receive(JsonObject json) {
        ConfigManager.INSTANCE.onSuccess(parse(json));
    }

    public static void restore() {
        ConfigManager.INSTANCE.resetSelectedChildEvent();
        receive(bundledJson());
    }
}
