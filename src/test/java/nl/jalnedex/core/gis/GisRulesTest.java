package nl.jalnedex.core.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import nl.jalnedex.core.gis.correction.KalmanLatLongFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GisRulesTest {

    @Test
    public void decodesEncodedPolylinesAndMeasuresThem() {
        List<LatLng> path = PolylineUtil.decodePoly("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, path.size());
        assertEquals(38.5, path.get(0).latitude, 1e-6);
        assertEquals(-120.2, path.get(0).longitude, 1e-6);
        assertEquals(43.252, path.get(2).latitude, 1e-6);
        assertEquals(-126.453, path.get(2).longitude, 1e-6);
        // one degree of latitude is about 111 km
        assertEquals(111_000, PolylineUtil.distance(52.0, 4.0, 53.0, 4.0), 1_000);
    }

    @Test
    public void kalmanFilterTrustsPreciseFixesMore() {
        KalmanLatLongFilter filter = new KalmanLatLongFilter(3f);
        filter.Process(fix(52.0, 5f, 0));
        Location afterPrecise = filter.Process(fix(52.001, 5f, 1000));
        KalmanLatLongFilter other = new KalmanLatLongFilter(3f);
        other.Process(fix(52.0, 5f, 0));
        Location afterVague = other.Process(fix(52.001, 100f, 1000));
        assertTrue(afterPrecise.getLatitude() > afterVague.getLatitude());
        assertTrue(afterVague.getLatitude() > 52.0);
        assertTrue(afterPrecise.getAccuracy() < 5f);
    }

    private static Location fix(double latitude, float accuracy, long time) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(4.0);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }
}
