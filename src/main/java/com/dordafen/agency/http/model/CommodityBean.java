/*
 * Read-only product ranking row; saleNum is an int and reads 0 when never filled, while the text
 * fields stay null.
 */
package com.dordafen.agency.http.model;

/** Product ranking row (drug/commodityRanking): a drug and the quantity sold. */
public class CommodityBean {
    private String drugId;
    private String drugName;
    private String commonName;
    private String standard;
    private String producer;
    private int saleNum;

    public String getDrugId() { return drugId; }
    public String getDrugName() { return drugName; }
    public String getCommonName() { return commonName; }
    public String getStandard() { return standard; }
    public String getProducer() { return producer; }
    public int getSaleNum() { return saleNum; }
}
