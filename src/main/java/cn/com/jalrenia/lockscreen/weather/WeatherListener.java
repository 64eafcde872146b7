/*
 * Receives a loaded weather list, or null when fetching fails.
 */
package cn.com.jalrenia.lockscreen.weather;

import java.util.List;

public interface WeatherListener {
	public void onFinish(List<Weather> weatherList);
}
