/*
 * Carries one row of the cooperation drug list. The text fields are shown in the list, and drugId,
 * vendorType and vendorId are forwarded by CooperationAty to DrugDetailAty when the row is tapped.
 */
package com.dordafen.agency.act.cooperation.bean;

/** Cooperation drug row (cooperation/drugList); vendorType/vendorId/drugId open DrugDetailAty. */
public class CoopDrugBean {
    private String drugId;
    private String drugName;
    private String commonName;
    private String standard;
    private String producer;
    /**
     * Every field, price included, is a String, so the list shows values as given, without number
     * formatting.
     */
    private String retailPrice;
    private String vendorType;
    private String vendorId;

    public String getDrugId() { return drugId; }
    public String getDrugName() { return drugName; }
    public String getCommonName() { return commonName; }
    public String getStandard() { return standard; }
    public String getProducer() { return producer; }
    public String getRetailPrice() { return retailPrice; }
    public String getVendorType() { return vendorType; }
    public String getVendorId() { return vendorId; }
}
