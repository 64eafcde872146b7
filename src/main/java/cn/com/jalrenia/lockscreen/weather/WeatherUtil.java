/*
 * Maps a one-line weather description to a drawable id by testing, in a fixed order, exact matches
 * and then substrings for sky, wind, haze, rain, snow, dust and fog terms. The first branch that
 * matches wins, so a description with several terms takes the icon of the earliest test. Anything
 * unmatched gets the same drawable as the 阴 branch.
 */
package cn.com.jalrenia.lockscreen.weather;

import cn.com.jalrenia.lockscreen.R;

public class WeatherUtil {

	/**
	 * weatherValue must not be null, since equals is called on it first.
	 */
	public static int getWeatherIconByName(String weatherValue) {
		if (weatherValue.equals("晴") || weatherValue.equals("热")) {
			return R.drawable.weather_qing;
		} else if (weatherValue.equals("冷")) {
			return R.drawable.weather_xiaoxue;
		} else if (weatherValue.contains("云")) {
			return R.drawable.weather_duoyun;
		} else if (weatherValue.contains("雹")) {
			return R.drawable.weather_bingbao;
		} else if (weatherValue.contains("阴") || weatherValue.contains("平静")) {
			return R.drawable.weather_yin;
		}
		// 先判断是否为 风
		else if (weatherValue.contains("风")) {
			if (weatherValue.contains("有风")
					|| weatherValue.contains("微风")
					|| weatherValue.contains("和风")
					|| weatherValue.contains("清风")) {
				return R.drawable.weather_weifeng;
			} else if (weatherValue.contains("强风")
					|| weatherValue.contains("疾风")
					|| weatherValue.contains("大风")
					|| weatherValue.contains("烈风")) {
				return R.drawable.weather_dafeng;
			} else if (weatherValue.contains("热带风暴")) {
				return R.drawable.weather_redaifengbao;
			} else if (weatherValue.contains("风暴")
					|| weatherValue.contains("狂爆风")
					|| weatherValue.contains("飓风")
					|| weatherValue.contains("烈风")
					|| weatherValue.contains("龙卷风")) {
				return R.drawable.weather_fengbao;
			} else {
				return R.drawable.weather_dafeng;
			}
		}
		
		else if (weatherValue.contains("霾")) {
			if(weatherValue.contains("中度霾")){
				return R.drawable.weather_zhongdumai;
			}else if(weatherValue.contains("严重霾")){
				return R.drawable.weather_yanzhongmai;
			}else if(weatherValue.contains("重度霾")){
				return R.drawable.weather_zongdumai;
			}else{
				return R.drawable.weather_mai;
			}
		} 
		//先判断雨
		else if (weatherValue.contains("雨")) {
			// These four are exact matches; 小雨夹雪 fails them and, containing no 大雨, 暴雨 or 中雨, ends
			// on the light-rain icon.
			if(weatherValue.equals("雨雪天气") || weatherValue.equals("雨夹雪")
					|| weatherValue.equals("阵雨夹雪") || weatherValue.equals("冻雨")){
				return R.drawable.weather_yuxue;
			}else if(weatherValue.contains("暴雨") || weatherValue.contains("大雨")
					|| weatherValue.equals("极端降雨") || weatherValue.equals("强阵雨")){
				return R.drawable.weather_dayu;
			}else if(weatherValue.contains("中雨")){
				return R.drawable.weather_zhongyu;
			}else if(weatherValue.contains("雷阵雨")){
				return R.drawable.weather_leizhengyu;
			}else{
				return R.drawable.weather_xiaoyu;
			}
		} 
		//再判断雪
		else if (weatherValue.contains("雪")) {
			if(weatherValue.contains("暴雪")){
				return R.drawable.weather_baoxue;
			}else if(weatherValue.contains("大雪")){
				return R.drawable.weather_daxue;
			}else if(weatherValue.contains("中雪")){
				return R.drawable.weather_zhongxue;
			}else {
				return R.drawable.weather_xiaoxue;
			}
		} else if (weatherValue.contains("尘") || weatherValue.contains("沙")) {
			if(weatherValue.contains("沙尘暴")){
				return R.drawable.weather_shachenbao;
			}else {
				return R.drawable.weather_fuchen;
			}
		} else if (weatherValue.contains("雾")) {
			if(weatherValue.contains("浓雾")){
				return R.drawable.weather_nongwu;
			}else if(weatherValue.contains("大雾")){
				return R.drawable.weather_dawu;
			}else {
				return R.drawable.weather_qinwu;
			}
		}  else {
			return R.drawable.weather_yin;
		}
	}

}
