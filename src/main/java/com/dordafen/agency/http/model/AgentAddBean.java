/*
 * Plain holder for one drug search result; being Serializable, it can be passed between Android
 * components as an extra.
 */
package com.dordafen.agency.http.model;

import java.io.Serializable;

/** Drug search row (drug/searchDrug); appId is this agent's application for it, 0 when none. */
public class AgentAddBean implements Serializable {
    private String drugId;
    private String drugName;
    private String commonName;
    private String standard;
    private String producer;
    private int appId;

    public String getDrugId() { return drugId; }
    public String getDrugName() { return drugName; }
    public String getCommonName() { return commonName; }
    public String getStandard() { return standard; }
    public String getProducer() { return producer; }
    public int getAppId() { return appId; }
    /**
     * Only appId can be changed after creation; every other field is read-only from Java code.
     */
    public void setAppId(int appId) { this.appId = appId; }
}
