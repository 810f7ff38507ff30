/*
 * A data holder for a region or hospital in a policy: province, city and hospital ids, plus a
 * display name.
 */
package com.dordafen.agency.act.policyallocation.bean;

/** Special-price / no-sale region or hospital of a policy. */
public class NoSaleRegionPost {
    private String provinceId;
    private String cityId;
    private String hospitalId;
    private String name;

    public String getProvinceId() { return provinceId; }
    public String getCityId() { return cityId; }
    public String getHospitalId() { return hospitalId; }
    public String getName() { return name; }
}
