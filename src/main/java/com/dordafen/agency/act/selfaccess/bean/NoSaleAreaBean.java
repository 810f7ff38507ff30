/*
 * Data for a no-sale row: a province and its area names, held as one string.
 */
package com.dordafen.agency.act.selfaccess.bean;

/** No-sale row: province and its (multi-line) city/hospital names. */
public class NoSaleAreaBean {
    private String provinceName;
    /**
     * A single string, shown as it is under the province.
     */
    private String areaNames;

    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getAreaNames() { return areaNames; }
    public void setAreaNames(String areaNames) { this.areaNames = areaNames; }
}
