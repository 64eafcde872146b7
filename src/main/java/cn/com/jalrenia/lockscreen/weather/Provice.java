/*
 * Plain holder pairing a province name with its list of City entries.
 */
package cn.com.jalrenia.lockscreen.weather;

import java.util.List;

/**
 * A province and its cities, as listed in assets/citys.json.
 */
public class Provice {
    private String name;
    private List<City> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, which is null until setCityList runs.
     */
    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }
}
