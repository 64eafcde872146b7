package cn.com.jalrenia.lockscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    // The config fetch the splash, home and account screens make reaches the local server (started
    // for every test by standin.StandInPlugin), and the config keeps ads on for this build
    // (versionCode 1) and offers no newer version.
    @Test
    public void configFetchReachesTheLocalServer() {
        JSONObject config = FindYouHttpPost.get(Constant.APP_SERVER_URL_HUAWEI);
        assertEquals("true", config.optString("ad"));
        assertNotEquals(1, T.intValue(config.optString("noadvalue"), 0));
        assertEquals(1, T.intValue(config.optString("value"), 0));
        assertFalse(T.isBlank(config.optString("pid")));
    }
}
