// Stand-in for the cn.lib.common wheel library's area model: a city (Gson bean from assets/district.json).
package cn.lib.common.wheel.model;

public class CityModel {
    private String name;
    private String cityId;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
