/*
 * Compares the weather tile's texts with the weather JSON read straight from the server for the
 * event's coordinates. It then switches the unit through the tile's overflow menu and checks the
 * Fahrenheit texts. The expected Fahrenheit values come from WeatherConverter applied to the same
 * numbers, and the selected unit is read back from UnitSettings.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.converters.WeatherConverter;

/** The weather tile shows the server's weather at the event's place, in °C or °F as the user picks. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTileTest {

    @Test
    public void tileShowsTheEventCitysWeatherAndSwitchesToFahrenheit() throws Exception {
        JsonObject weather = serverWeather();
        // Nu, Vandaag and Neerslag are fields of the server's reply. Only the first Neerslag
        // entry's Kans is expected on the tile.
        double now = weather.getAsJsonObject("Nu").get("Temperatuur").getAsDouble();
        double max = weather.getAsJsonObject("Vandaag").get("TemperatuurMax").getAsDouble();
        double min = weather.getAsJsonObject("Vandaag").get("TemperatuurMin").getAsDouble();
        int rain = weather.getAsJsonArray("Neerslag").get(0).getAsJsonObject().get("Kans").getAsInt();

        MainActivity2 activity = AppDriver.startApp();
        View tile = HomeScreen.tile(activity, "Weather");

        // The title truncates the current temperature, so 12.7 becomes 12°C. The description
        // prints max and min as doubles, so 14 becomes 14.0°C.
        assertEquals((int) now + "°C in Rotterdam", text(tile, R.id.weatherTitle));
        assertEquals("Today max " + max + "°C, min " + min + "°C", text(tile, R.id.weatherDesciption));
        assertEquals("Chance of rain " + rain + "%", text(tile, R.id.weatherRain));

        tile.findViewById(R.id.tile_weather_overflow_icon).performClick();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second entry of the units list, and the assertions that follow expect
        // it to be Fahrenheit.
        units.getListView().performItemClick(null, 1, 1);
        TestHost.settle();

        assertEquals(UnitSettings.TemperatureUnit.fahrenheit, UnitSettings.getTemperatureUnitCelsiusOrFahrenheit());
        // Each value is truncated before conversion: 12.7 becomes 12, and CelciusToFahrenheit is
        // applied to that 12.
        assertEquals(WeatherConverter.CelciusToFahrenheit((int) now) + "°F in Rotterdam", text(tile, R.id.weatherTitle));
        assertEquals("Today max " + WeatherConverter.CelciusToFahrenheit((int) max) + "°F, min "
                + WeatherConverter.CelciusToFahrenheit((int) min) + "°F", text(tile, R.id.weatherDesciption));
        // Picking a unit is also expected to dismiss the dialog.
        assertTrue(!units.isShowing());
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    private static JsonObject serverWeather() throws Exception {
        // Reads the whole weather object over HTTP, and try-with-resources closes the stream
        // afterwards.
        try (InputStreamReader in = new InputStreamReader(new URL(
                "http://localhost:8089/android/Weersinformatie?latitude=51.9225&longitude=4.4792").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
