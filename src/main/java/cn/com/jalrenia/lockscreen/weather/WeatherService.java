/*
 * Loads a multi-day forecast for the saved city, either from a cached JSON list or by scraping a
 * remote forecast page. Setting a listener starts getWeatherToday, which compares the stored
 * refresh stamp with T.format of now at hour precision. A match reuses the cache; otherwise a
 * worker thread fetches and parses the page, then stores the list and a new stamp. The cache path
 * calls onFinish on the caller's thread, and the network path calls it on the worker thread.
 */
package cn.com.jalrenia.lockscreen.weather;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WeatherService {
	Context context;
	private WeatherListener weatherListener;
	
	public WeatherService(Context context){
		this.context=context;
	}
	
	/**
	 * The listener is assigned before fetching so the result has somewhere to go, and every call
	 * starts a new fetch.
	 */
	public void setWeatherListener(WeatherListener weatherListener){
		this.weatherListener=weatherListener;
		getWeatherToday(context);
	}
	
	public void getWeatherToday(final Context context){
		String weather_lsit_refresh_time = T.getSP(context, "WEATHER_LIST_REFRESH_TIME", "weather_list_refresh_time", "");
		if(weather_lsit_refresh_time.equals(T.format(new Date(), "yyyy-MM-dd HH"))){
			String weather_list = T.getSP(context, "WEATHER_LIST", "weather_list", "");
			// A matching stamp with a blank cached list shows an error toast and never calls the
			// listener.
			if(!T.isBlank(weather_list)){
				List<Weather> weatherList=new Gson().fromJson(weather_list, new TypeToken<List<Weather>>() {}.getType());
				if(weatherListener!=null){
					weatherListener.onFinish(weatherList);
					Log.i("TAG1", "from 缓存"+weather_list);
				}
			}else{
				Toast.makeText(context, R.string.dialog_weather_error, Toast.LENGTH_SHORT).show();
			}
		}else{
			final String cityName = T.getSP(context, "WEATHER_CITY_NAME", "weather_city_name", "");
			final String cityCode = T.getSP(context, "WEATHER_CITY_CODE", "weather_city_code", "");
			// Both values are needed: the code builds the page address, and the name is copied
			// into each Weather.
			if(!T.isBlank(cityName) && !T.isBlank(cityCode)){
				new Thread(){
					@Override
					public void run() {
						try {
							List<Weather> weatherList=new ArrayList<Weather>();//存放未来15天的天气
							Document doc = Jsoup.parse(Jsoup.connect(Constant.server("http://m2.weather.com.cn/mweather15d/"+cityCode+".shtml")).timeout(30000).get().html().replace("\n", ""));
							if(doc!=null){
								String time=doc.getElementById("fc_24h_internal_update_time").val();//报告时间
								Elements weatherListDom=doc.select("li.h15li");
								// Each li.h15li element becomes one Weather; if any expected class
								// or tag is missing, first() or get(0) fails, the whole list is
								// lost and the catch reports null.
								for(Element element:weatherListDom){
									Weather weather=new Weather();
									String week = element.getElementsByAttributeValue("class", "h15listday").first().text();
									String date = element.getElementsByAttributeValue("class", "h15listdayp2").first().text();
									List<String> temList = T.string2List(element.getElementsByAttributeValue("class", "h15listtem h15k").first().text(), "/");
									String highTem="";
									String lowTem="";
									// With fewer than two pieces both temperatures stay empty;
									// otherwise the first piece is the high and the second, with ℃
									// removed, is the low.
									if(temList!=null && temList.size()>1){
										highTem=temList.get(0);
										lowTem=temList.get(1).replace("℃", "");
									}
									String weatherValue = element.getElementsByAttributeValue("class", "h15k").first().select("p").first().text();
									if(!T.isBlank(weatherValue)){
										// Keeps only the text before the first 转; text without it
										// is left unchanged.
										int index = weatherValue.indexOf("转");
										if(index!=-1){
											weatherValue=weatherValue.substring(0,index);
										}
									}
									String wind = element.getElementsByAttributeValue("class", "h15xqobs").first().getElementsByTag("table").first().getElementsByTag("tr").get(0).getElementsByTag("td").get(0).getElementsByTag("div").get(0).text();
									String windDirection="";
									String windPower="";
									
									// Text containing 无持续 gets a fixed direction and keeps the
									// remainder as power; other text is split on 风, giving
									// direction then power, and both stay empty with fewer than
									// two pieces.
									if(wind.contains("无持续")){
										windDirection="无方向";
										windPower=wind.replace("无持续风向", "");
									}else{
										List<String> windList=T.string2List(wind, "风");
										if(windList!=null && windList.size()>1){
											windDirection=windList.get(0);
											windPower=windList.get(1);
										}
									}
									
									weather.setWeatherWeek(week);
									weather.setWeatherDate(date);
									weather.setMaxTemp(highTem);
									weather.setMinTemp(lowTem);
									weather.setWeather(weatherValue);
									weather.setWindDirection(windDirection);
									weather.setWindPower(windPower);
									weather.setReportTime(time);
									weather.setCity(cityName);
									
									weatherList.add(weather);
								}
								
								String weather_list_string=new Gson().toJson(weatherList);
								T.putSP(context, "WEATHER_LIST", "weather_list", weather_list_string);
								
								String weather_list_refresh_time = T.format(new Date(), "yyyy-MM-dd HH");
								T.putSP(context, "WEATHER_LIST_REFRESH_TIME", "weather_list_refresh_time", weather_list_refresh_time);
								
								if(weatherListener!=null){
									weatherListener.onFinish(weatherList);
									Log.i("TAG1", "from net"+weather_list_string);
								}
								
							}
						} catch (Exception e) {
							if(weatherListener!=null){
								weatherListener.onFinish(null);
							}
						}
					}
				}.start();
			}else{
				Toast.makeText(context, R.string.dialog_city_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
