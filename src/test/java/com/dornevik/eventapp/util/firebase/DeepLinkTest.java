/*
 * Opens MainActivity2 with a launch intent that carries a serialized DynamicLinkData, on a
 * two-event series whose current event is 2001, and checks whether the link switches events.
 * openLink builds the intent, keeps the activity controller in a field and settles the host. The
 * After hook tears that activity down before restoring the configuration. A link to 2002 under /x/
 * switches events, while one to 3999 under /x/, or to 2002 without that segment, leaves 2001 in
 * place.
 */
package com.dornevik.eventapp.util.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.series.SeriesAppSettingsHelper;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A Dynamic Link that opens the app on a sub-event of the series. Without Play services the
 * library cannot resolve a short link here, so the link arrives the way Firebase hands over a resolved
 * one: as its DynamicLinkData extra on the launch intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * The controller of the activity last built by openLink. It stays null in a test that opens no
     * link, which the After hook checks.
     */
    private ActivityController<MainActivity2> controller;

    @Before
    public void seriesOnItsFirstEvent() {
        TestHost.start();
        ConfigFixture.receive(ConfigFixture.series(
                ConfigFixture.subEvent(2001, "Harbour 10K", "Rotterdam", 51.92, 4.48, 30),
                ConfigFixture.subEvent(2002, "Dune Trail", "Scheveningen", 52.11, 4.28, 60)));
        // Every test starts on event 2001, the value the negative test expects to find unchanged.
        SeriesAppSettingsHelper.INSTANCE.setCurrentMultiEventId(RuntimeEnvironment.getApplication(), 2001);
    }

    @After
    public void restoreConfig() {
        if (controller != null) {
            // The activity is destroyed before the configuration is restored.
            controller.pause().stop().destroy();
        }
        ConfigFixture.restore();
    }

    private MainActivity2 openLink(String link) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class);
        // The link string goes in with a timestamp of now, under the extra key that Firebase uses
        // for resolved link data on an intent.
        SafeParcelableSerializer.serializeToIntentExtra(
                new DynamicLinkData(null, link, 0, System.currentTimeMillis(), null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        // setup drives the activity through create, start, resume and visible. settle then lets
        // work started by the link finish before the test reads any state.
        controller = Robolectric.buildActivity(MainActivity2.class, intent).setup();
        TestHost.settle();
        return controller.get();
    }

    @Test
    public void aLinkToAnotherEventOfTheSeriesSwitchesToItAndReopensTheApp() throws Exception {
        MainActivity2 main = openLink("https://harbour.example/x/2002");

        Context app = RuntimeEnvironment.getApplication();
        assertEquals(2002, SeriesAppSettingsHelper.INSTANCE.getCurrentEventId(app));
        assertEquals("Dune Trail", ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Name);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLinkToAnEventOutsideTheSeriesOrOfAnotherShapeChangesNothing() throws Exception {
        MainActivity2 main = openLink("https://harbour.example/x/3999");
        // Advancing the main looper by a second runs delayed work too, so a late switch would
        // still show up before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestHost.settle();
        assertEquals(2001, SeriesAppSettingsHelper.INSTANCE.getCurrentEventId(main));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The first activity is torn down here because the next openLink replaces controller, and
        // the After hook destroys only the one it holds.
        controller.pause().stop().destroy();

        main = openLink("https://harbour.example/2002");
        assertEquals(2001, SeriesAppSettingsHelper.INSTANCE.getCurrentEventId(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
