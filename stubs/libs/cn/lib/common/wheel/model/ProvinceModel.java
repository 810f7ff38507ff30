// Stand-in for the cn.lib.common wheel library's area model: a province with its cities (Gson bean).
package cn.lib.common.wheel.model;

import java.util.List;

public class ProvinceModel {
    private String name;
    private String provinceId;
    private List<CityModel> cityList;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
