/*
 * Checks three rules the app relies on. The bundled configuration held by ConfigManager parses
 * into the enum values the code switches on, a chosen language is stored in BaseAppSettings and
 * applied to new resources, and times are formatted in UTC. The tests read or change global state
 * directly, and the language test puts the old locale back.
 */
package com.dornevik.eventapp.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.config.locale.LocaleManager;
import com.dornevik.eventapp.config.models.AccountMode;
import com.dornevik.eventapp.config.models.AppBibConnectMode;
import com.dornevik.eventapp.config.models.AppConfigModel;
import com.dornevik.eventapp.config.models.AppEditionEnum;
import com.dornevik.eventapp.config.models.AppViewSelectionMode;
import com.dornevik.eventapp.config.models.EventTileSize;
import com.dornevik.eventapp.util.TimeConverter;

import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    @Test
    public void bundledConfigurationReadsIntoTheEnumsTheCodeSwitchesOn() {
        // Read with no fixture applied, so these are the bundled configuration's values.
        AppConfigModel configuration = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration;
        assertEquals(AppEditionEnum.AppEditionSilver, configuration.AppEdition);
        assertEquals(AccountMode.Default, configuration.FeatureAccountMode);
        assertEquals(AppViewSelectionMode.SpectatorParticipantVolunteer, configuration.FeatureAppViewSelectionMode);
        assertEquals(AppBibConnectMode.VerifyBibDobAndEmail, configuration.FeatureBibConnectMode);
        assertEquals(UnitSettings.SpeedUnit.metric, configuration.UnitSystem);
        // Only the first tile's size is checked.
        assertEquals(EventTileSize.Large, ConfigManager.INSTANCE.getEventConfigurationModel().Tiles.get(0).getSize());
    }

    @Test
    public void chosenLanguageIsStoredAndApplied() {
        Locale before = BaseAppSettings.get().getLocale();
        try {
            // setNewLocale both stores the locale and returns a context with it applied.
            Context context = LocaleManager.setNewLocale(EventApp.getApp(), new Locale("nl"));
            assertEquals("nl", BaseAppSettings.get().getLocale().getLanguage());
            assertEquals("nl", LocaleManager.getLocale(context.getResources()).getLanguage());
            // setLocale applies the stored locale again, so a fresh context also reads nl.
            assertEquals("nl", LocaleManager.getLocale(LocaleManager.setLocale(EventApp.getApp()).getResources()).getLanguage());
        } finally {
            // the chosen language outlives the test in static settings
            LocaleManager.setNewLocale(EventApp.getApp(), before);
        }
    }

    @Test
    public void replayTimesTravelInUtc() {
        // The epoch milliseconds print in ISO form with a Z suffix, not in a local offset.
        assertEquals("2019-04-07T09:30:00Z", TimeConverter.TimeInUtcText(new Date(1554629400000L)));
    }
}
