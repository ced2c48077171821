/*
 * A home-screen tile that fetches the weather for the event's configured latitude and longitude,
 * then shows a title temperature, today's max and min, a chance of rain and an icon. onLoad starts
 * the fetch, and its callback stores the result in weatherModel and calls displayWeather.
 * displayWeather reads the unit setting again on every call and converts Celsius readings to
 * Fahrenheit when that setting is not Celsius. The overflow button's dialog saves the chosen unit
 * to UnitSettings and redraws the tile, which uses the cached model or fetches again if none has
 * arrived.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventTileSummary

import nl.jalnedex.core.api.service.GeneralServiceApi
import nl.jalnedex.core.settings.UnitSettings
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.weather.Weather
import nl.sybelix.common.api.models.weather.WeatherInformationModel
import nl.sybelix.common.converters.WeatherConverter

import timber.log.Timber

class WeatherTile : BaseTile, LoadTile {
    /**
     * Last unit read from UnitSettings. It is refreshed both when the tile is drawn and when the
     * dialog opens, so it is never the source of truth.
     */
    private var temperatureUnit: UnitSettings.TemperatureUnit? = null

    /**
     * Stays null until the first successful callback. displayWeather treats null as a request to
     * fetch.
     */
    private var weatherModel: WeatherInformationModel? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // Must run before setOverflowButon, because finding the overflow icon needs the inflated
        // layout.
        inflateView(R.layout.tile_weather)
        setOverflowButon()
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        fetchWeatherData()
    }

    /**
     * Get the weather data from the webservice
     */
    private fun fetchWeatherData() {

        // The location comes from ConfigManager's event configuration, and the result arrives
        // asynchronously through the callback.
        GeneralServiceApi.GetWeersinformatie(ConfigManager.eventConfigurationModel.Configuration.Latitude, ConfigManager.eventConfigurationModel.Configuration.Longitude, object : ApiCallback<WeatherInformationModel>() {
            override fun onSuccess(data: WeatherInformationModel?) {
                // With no data, the tile is left as it is, so the loading layout stays visible.
                if (context == null || data == null) {
                    return
                }
                //Fill the data
                weatherModel = data
                displayWeather()
            }

            // A failure is only logged, and no retry is made here.
            override fun onFailure(error: Throwable) {
                Timber.e(error)
            }
        })
    }

    /**
     * Display Weather on screen
     */
    private fun displayWeather() {

        // Not loaded yet: the fetch displays the weather once it arrives
        if (weatherModel == null) {
            fetchWeatherData()
            return
        }

        //Find views
        val weatherLayout = findViewById<LinearLayout>(R.id.weatherLoadingLayout)
        // Hides the loading indicator once a model is available.
        weatherLayout.visibility = View.GONE

        temperatureUnit = UnitSettings.getTemperatureUnitCelsiusOrFahrenheit()
        // Any value other than celsius, including null, takes the Fahrenheit path.
        val isCelc = temperatureUnit === UnitSettings.TemperatureUnit.celsius
        // The suffix is the degree sign followed by the localized short unit name.
        val unit = if (isCelc) Character.toString('\u00b0') + context.getString(R.string.celsius_short) else Character.toString('\u00b0') + context.getString(R.string.fahrenheit_short)

        //Fill the data
        val summery = findViewById<AppCompatTextView>(R.id.weatherTitle)
        // The current temperature is truncated before any conversion. For example, 21.7 becomes
        // 21, and only then is it converted to Fahrenheit. The result reads as "<temp><unit> in
        // <City>".
        val summaryText = String.format("%s in %s", (if (isCelc) weatherModel!!.Nu.Temperatuur.toInt().toString() else WeatherConverter.CelciusToFahrenheit(weatherModel!!.Nu.Temperatuur.toInt()).toString()) + unit, ConfigManager.eventConfigurationModel.Configuration.City)
        summery.text = summaryText

        val descriptionTekst = findViewById<TextView>(R.id.weatherDesciption)
        // In the Celsius case, the raw max and min values go to %s unchanged, so decimals may
        // show. The Fahrenheit case truncates to an Int before converting. The unit is
        // concatenated into the format pattern itself.
        val descriptionTempText = String.format(
                "Today max %s" + unit + ", min %s" + unit, if (isCelc) weatherModel!!.Vandaag.TemperatuurMax else WeatherConverter.CelciusToFahrenheit(weatherModel!!.Vandaag.TemperatuurMax.toInt()), if (isCelc) weatherModel!!.Vandaag.TemperatuurMin else WeatherConverter.CelciusToFahrenheit(weatherModel!!.Vandaag.TemperatuurMin.toInt()))
        descriptionTekst.text = descriptionTempText

        val rain = findViewById<TextView>(R.id.weatherRain)
        // %% prints a literal percent sign. Only index 0 is read, so Neerslag must hold at least
        // one entry.
        val rainTekst = String.format("Chance of rain %s%%", weatherModel!!.Neerslag[0].Kans)
        rain.text = rainTekst

        val weatherImage = findViewById<ImageView>(R.id.weatherIcon)
        // getWeatherIcon turns the day's weather type into a drawable resource id for Glide to
        // load.
        Glide.with(this).load(getWeatherIcon(weatherModel!!.Vandaag.WeerType)).into(weatherImage)
    }

    /**
     * Setup OverflowButton so that a user can set
     * the temperature
     */
    private fun setOverflowButon() {
        (findViewById<View>(R.id.tile_weather_overflow_icon) as ImageView).setOnClickListener {
            // The current setting is read so that the dialog can preselect it.
            temperatureUnit = UnitSettings.getTemperatureUnitCelsiusOrFahrenheit()

            //Create a alertDialog to show the options
            val m_Array = arrayOf<CharSequence>(resources.getString(R.string.celsius), resources.getString(R.string.fahrenheit))
            val builder = AlertDialog.Builder(context)
            builder.setTitle(resources.getString(R.string.event_home_tile_weather_select_temperature_unit))
            // The checked index follows the array order: 0 for celsius, and 1 for any other value.
            builder.setSingleChoiceItems(
                    m_Array, if (temperatureUnit != UnitSettings.TemperatureUnit.celsius) 1 else 0
            ) { dialog, which ->
                when (which) {
                    0 ->  //Celsius
                    {
                        UnitSettings.setTemperatureUnit(UnitSettings.TemperatureUnit.celsius)
                    }
                    1 ->  //Fahrenheit
                    {
                        UnitSettings.setTemperatureUnit(UnitSettings.TemperatureUnit.fahrenheit)
                    }
                }
                //redraw tile
                displayWeather()
                //close dialog
                dialog.dismiss()
            }

            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * Gives the correct image for the weather
     */
    private fun getWeatherIcon(type: Weather): Int {
        // This when is used as an expression over the enum with no else branch, so every Weather
        // constant must have a branch for it to compile.
        return when (type) {
            Weather.SUNNY -> R.drawable.ic_clear
            Weather.SLIGHTLY_OVERCAST -> R.drawable.ic_partlysunny_copy
            Weather.CLOUDED -> R.drawable.ic_cloudy
            Weather.RAINY -> R.drawable.ic_chancerain
            Weather.THUNDER -> R.drawable.ic_chancetstorms
            Weather.SNOW -> R.drawable.ic_chanceflurries
            Weather.HAIL -> R.drawable.ic_chancesleet
            Weather.FOG -> R.drawable.ic_fog
            Weather.WINDY -> R.drawable.ic_windy
        }
    }

    /**
     * Gives the string for the weather
     */
    private fun getStringValue(i: Int): String? {
        // Compares the numeric value against each constant's value and returns the localized
        // label, or null when no constant matches.
        return when {
            i == Weather.SUNNY.value -> resources.getString(R.string.event_home_tile_weather_sunny)
            i == Weather.SLIGHTLY_OVERCAST.value -> resources.getString(R.string.event_home_tile_weather_slightly_overcast)
            i == Weather.CLOUDED.value -> resources.getString(R.string.event_home_tile_weather_clouded)
            i == Weather.RAINY.value -> resources.getString(R.string.event_home_tile_weather_rainy)
            i == Weather.THUNDER.value -> resources.getString(R.string.event_home_tile_weather_thunder)
            i == Weather.SNOW.value -> resources.getString(R.string.event_home_tile_weather_snow)
            i == Weather.HAIL.value -> resources.getString(R.string.event_home_tile_weather_hail)
            i == Weather.FOG.value -> resources.getString(R.string.event_home_tile_weather_fog)
            i == Weather.WINDY.value -> resources.getString(R.string.event_home_tile_weather_windy)
            else -> null
        }
    }

}
