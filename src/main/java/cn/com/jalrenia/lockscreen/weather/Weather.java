/*
 * Mutable holder of one forecast day's fields, all kept as text and filled through setters;
 * nothing here parses, checks or relates them to each other.
 */
package cn.com.jalrenia.lockscreen.weather;

/**
 * One day of the forecast; cached as JSON by WeatherService.
 */
public class Weather {
    private String weather;
    /**
     * Temperatures stay strings, so any unit or sign comes from whoever fills them, and nothing
     * enforces that minTemp is not above maxTemp.
     */
    private String minTemp;
    private String maxTemp;
    private String windDirection;
    private String windPower;
    /**
     * The city is only its name as a plain string, not a City object, so no city code travels with
     * the forecast.
     */
    private String city;
    /**
     * Date and weekday are set separately, so nothing here keeps them naming the same day.
     */
    private String weatherDate;
    private String weatherWeek;
    private String reportTime;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWeatherDate() {
        return weatherDate;
    }

    public void setWeatherDate(String weatherDate) {
        this.weatherDate = weatherDate;
    }

    public String getWeatherWeek() {
        return weatherWeek;
    }

    public void setWeatherWeek(String weatherWeek) {
        this.weatherWeek = weatherWeek;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }
}
