/*
 * Exercises WeatherService through its listener. Each test writes the city name, city code and
 * refresh stamp into shared preferences with T.putSP, creates a new service and waits for its
 * onFinish call. The tests cover a fetched forecast, the cached list returned while the stamp is
 * left in place, a missing city (toast, no callback) and a city with no forecast (null list).
 * Preferences persist between steps within a test, so the order of the chooseCity calls and loads
 * matters.
 */
package cn.com.jalrenia.lockscreen.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.T;

/** WeatherService against the stand-in server's forecast pages (started by standin.StandInPlugin). */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void chooseCity(String name, String code) {
        // as the editor's city dialog and changeCity store it
        T.putSP(ctx, "WEATHER_CITY_NAME", "weather_city_name", name);
        T.putSP(ctx, "WEATHER_CITY_CODE", "weather_city_code", code);
        // An empty refresh stamp makes the next service fetch instead of returning its cached
        // list; the second test shows the other case by leaving the stamp set.
        T.putSP(ctx, "WEATHER_LIST_REFRESH_TIME", "weather_list_refresh_time", "");
    }

    /** Collects what the listener of one new service gets. */
    private static class Load implements WeatherListener {
        final List<List<Weather>> got = new ArrayList<>();
        /**
         * The latch counts only one call, so days() blocks until the first onFinish arrives; got
         * keeps every call, so a test can check that exactly one call or none arrived.
         */
        final CountDownLatch done = new CountDownLatch(1);

        Load(Context ctx) {
            // The tests check got right after construction, so for a cached list or a missing city
            // they expect the outcome inside this call.
            new WeatherService(ctx).setWeatherListener(this);
        }

        @Override
        public void onFinish(List<Weather> weatherList) {
            got.add(weatherList);
            done.countDown();
        }

        List<Weather> days() throws InterruptedException {
            // await returns false after 10 seconds without a callback, which fails the test
            // instead of hanging it; got.get(0) may be null, as it is for a city with no forecast.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return got.get(0);
        }
    }

    private List<Weather> load() throws InterruptedException {
        return new Load(ctx).days();
    }

    @Test
    public void storedCityGivesTheServedForecastDays() throws Exception {
        chooseCity("深圳", "101280601");
        List<Weather> days = load();
        // Entry 0 is today and carries the stored city name; entry 2 checks the wind fields of the
        // last day.
        assertEquals(3, days.size());
        Weather today = days.get(0);
        assertEquals("28", today.getMaxTemp());
        assertEquals("23", today.getMinTemp());
        assertEquals("多云", today.getWeather());
        assertEquals("东南", today.getWindDirection());
        assertEquals("3级", today.getWindPower());
        assertEquals("深圳", today.getCity());
        assertEquals("今天", today.getWeatherWeek());
        assertEquals("无方向", days.get(2).getWindDirection());
        assertEquals("微风", days.get(2).getWindPower());
    }

    @Test
    public void sameHourGivesTheCacheAndANewCityRefetches() throws Exception {
        chooseCity("深圳", "101280601");
        assertEquals("深圳", load().get(0).getCity());
        // a city stored without clearing the stamp: the cached list comes back at once
        T.putSP(ctx, "WEATHER_CITY_NAME", "weather_city_name", "北京");
        T.putSP(ctx, "WEATHER_CITY_CODE", "weather_city_code", "101010100");
        Load cached = new Load(ctx);
        assertEquals(1, cached.got.size());
        // The cached list still carries the old city name, so the cache is not keyed by city.
        assertEquals("深圳", cached.got.get(0).get(0).getCity());
        // changeCity clears the stamp: the new city is fetched
        chooseCity("北京", "101010100");
        List<Weather> beijing = load();
        assertEquals("北京", beijing.get(0).getCity());
        assertEquals("20", beijing.get(0).getMaxTemp());
        assertEquals("阴", beijing.get(2).getWeather());
    }

    @Test
    public void noCityToastsAndAnUnservedCityGivesNull() throws Exception {
        chooseCity("", "");
        // no fetch starts: the toast is shown at once and the listener is never called
        Load none = new Load(ctx);
        // ShadowToast records the text of the latest toast, here the string resource for the
        // missing-city error.
        assertEquals(ctx.getString(R.string.dialog_city_error), ShadowToast.getTextOfLatestToast());
        assertTrue(none.got.isEmpty());

        chooseCity("无此城", "101999999");
        // A code with no forecast still reaches onFinish, but with a null list.
        assertNull(load());
    }
}
