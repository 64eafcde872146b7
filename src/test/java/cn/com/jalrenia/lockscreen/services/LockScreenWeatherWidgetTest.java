package cn.com.jalrenia.lockscreen.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import cn.com.jalrenia.lockscreen.App;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.helpers.LockScreenHelper;
import cn.com.jalrenia.lockscreen.helpers.LockScreenSetting;
import cn.com.jalrenia.lockscreen.models.Background;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.models.Widget;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;

/** The lock screen's weather widgets, filled from the stand-in server's page for the stored city. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenWeatherWidgetTest {

    @Test
    public void weatherWidgetsShowTheStoredCitysForecast() throws InterruptedException {
        App app = App.get();
        T.putSP(app, "WEATHER_CITY_NAME", "weather_city_name", "深圳");
        T.putSP(app, "WEATHER_CITY_CODE", "weather_city_code", "101280601");
        // a lock screen as the editor saves it, with two weather widgets at the bottom
        LockScreen lockScreen = new LockScreen();
        lockScreen.setId(20001L);
        lockScreen.setBackground(Background.newBackground(25));
        ArrayList<Widget> widgets = new ArrayList<>();
        widgets.add(new Widget(Constant.WIDGET_ID_WEATHER_TEMP, ""));
        widgets.add(new Widget(Constant.WIDGET_ID_WEATHER_3DAY_WEATHER, ""));
        lockScreen.setBottomWidget(widgets);
        LockScreenHelper.addLockScreen(lockScreen);
        LockScreenSetting.setLastLockScreen(20001L);
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();

        service.loadLockScreen();
        LinearLayout row = service.overlayView.findViewById(R.id.frame_widget);
        View temp = row.getChildAt(0);
        View days = row.getChildAt(1);
        TextView tempText = temp.findViewById(R.id.tv_weather_temp);
        for (int i = 0; i < 100 && tempText.getText().length() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // set after the arc took Float.parseFloat of the high
        assertEquals("28℃", tempText.getText().toString());
        assertEquals(R.drawable.weather_duoyun, shadowOf(((ImageView) temp.findViewById(R.id.iv_weather_weather)).getDrawable()).getCreatedFromResId());

        // the three-day widget: today's 多云转阵雨 shows as 多云, then 阵雨 and 晴
        assertEquals("多云", ((TextView) days.findViewById(R.id.tv_weather_weather_1)).getText().toString());
        assertEquals("晴", ((TextView) days.findViewById(R.id.tv_weather_weather_3)).getText().toString());
        assertEquals("明天", ((TextView) days.findViewById(R.id.tv_weather_date_2)).getText().toString());
        assertEquals(R.drawable.weather_xiaoyu, shadowOf(((ImageView) days.findViewById(R.id.iv_weather_weather_2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.weather_qing, shadowOf(((ImageView) days.findViewById(R.id.iv_weather_weather_3)).getDrawable()).getCreatedFromResId());
    }
}
