/*
 * Checks LocationController with a location set on LocationClient before each test and cleared
 * after it. With a location, building MainActivity makes the home tab ask for it. The controller
 * then matches the city against the saved city list, stores the city code in AppConfig and answers
 * later requests from the last result. Without a location, the controller retries, stops the
 * client and answers with an empty LocationInfo and the 未知 city.
 */
package com.talteren.onepunch.location.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.WithServer;
import com.talteren.onepunch.config2.AppConfig;
import com.talteren.onepunch.location.city.CityRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Location: a fix becomes the city (CityRepository, AppConfig) and reaches the callbacks; no fix is reported. */
public class LocationControllerTest extends WithServer {

    private final List<LocationInfo> answers = new ArrayList<LocationInfo>();
    private final LocationController.LocationCallback callback = new LocationController.LocationCallback() {
        @Override
        public void onLocation(LocationInfo info) {
            answers.add(info);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Seeds the city list, so the location's 广州市 can be matched to code 020.
        CityRepository.getInstance(app).saveCityData("[{\"name\":\"广州\",\"code\":\"020\"}]");
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that a location set in one test cannot answer requests in the next.
        LocationClient.setFix(null);
    }

    @Test
    public void fixOnTheHomeTabBecomesTheCityAndReachesItsCallback() throws Exception {
        LocationClient.setFix(new BDLocation(23.1, 113.3, "广州市", "中国广东省广州市天河区体育西路"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // the home tab asked with its PunchLocationCallback; it is answered and dropped
        final LocationController controller = LocationController.getInstance();
        // Both must hold: the result is stored and the callback list is empty, meaning the home
        // tab's callback was answered and removed.
        TestSupport.waitUntil("the home tab's callback", () -> controller.getLocationInfo() != null && controller.callbacks.isEmpty());
        LocationInfo info = controller.getLocationInfo();
        // The address loses its country and province: 中国广东省广州市天河区体育西路 becomes 广州市天河区体育西路.
        assertEquals("广州|广州市天河区体育西路|23.1", info.getCity() + "|" + info.getAddress() + "|" + info.getLatLng().latitude);
        AppConfig config = AppConfig.getInstance(app);
        // Both the selected city code and the GPS city code take the matched 020.
        assertEquals("020|020", config.getCityCode() + "|" + config.getGpsCityCode());
        assertEquals("广州", controller.getCity().name);

        // within a minute a request is answered at once from the last fix
        controller.requestLocation(callback);
        // assertSame, checked without any wait, shows the answer is the very object from the last
        // result, delivered synchronously.
        assertSame(info, answers.get(0));
    }

    @Test
    public void noFixIsRetriedThenReportedWithoutCity() throws Exception {
        LocationController controller = LocationController.getInstance(app);
        controller.requestLocation(callback);
        TestSupport.waitUntil("the answer", () -> !answers.isEmpty());
        // retryCount ends at 4, and the client has been stopped once the retries were spent.
        assertEquals(4, controller.retryCount);
        assertFalse(controller.locationClient.isStarted());
        assertNull(answers.get(0).getCity());
        assertNull(answers.get(0).getLatLng());
        assertEquals("未知", controller.getCity().name);
        // With no city matched, AppConfig is left with an empty city code.
        assertEquals("", AppConfig.getInstance(app).getCityCode());
    }
}
