/*
 * Holds one application with its drug fields, the rejection text and its certificates. The
 * certificates are the same CertsBean type that PicAdapter renders as tiles.
 */
package com.dordafen.agency.http.model;

import java.util.ArrayList;
import java.util.List;

/** Drug agency application (drug/agDrugAppDetail) for re-submission. */
public class ProductAgentDetail {
    private int appId;
    private String drugId;
    private String drugNm;
    private String commoname;
    private String spec;
    private String producer;
    private String unreason;
    /**
     * Empty by default, so a detail without certificates yields an empty list, not null.
     */
    private List<CertsBean> certs = new ArrayList<>();

    public int getAppId() { return appId; }
    public String getDrugId() { return drugId; }
    public String getDrugNm() { return drugNm; }
    public String getCommoname() { return commoname; }
    public String getSpec() { return spec; }
    public String getProducer() { return producer; }
    public String getUnreason() { return unreason; }
    public List<CertsBean> getCerts() { return certs; }
}
