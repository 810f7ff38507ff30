/*
 * Province with its cities, built through setters; id can be set but has no getter. setCityList
 * stores the given list itself, so later changes to it show through getCityList.
 */
package com.dordafen.agency.presenter.data;

import java.util.ArrayList;
import java.util.List;

/** Province of assets/district (v id, n name, c cities). */
public class ProvinceData {
    private String id;
    private String name;
    private List<CityData> cityList = new ArrayList<>();

    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<CityData> getCityList() { return cityList; }
    public void setCityList(List<CityData> cityList) { this.cityList = cityList; }
}
