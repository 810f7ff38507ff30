/*
 * One drug-agency application, read-only: int appId and status, with the drug's details and the
 * time as text.
 */
package com.dordafen.agency.http.model;

/** The agent's drug-agency application (drug/myDrugApps); status 0 审核中, 1 已通过, 2 已驳回 (unreason). */
public class DrugAppBean {
    private int appId;
    private String drugId;
    private String drugNm;
    private String commoname;
    private String spec;
    private String producer;
    /**
     * Read together with unreason, which the class comment ties to the rejected state 2.
     */
    private int status;
    private String unreason;
    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    private String appTime;

    public int getAppId() { return appId; }
    public String getDrugId() { return drugId; }
    public String getDrugNm() { return drugNm; }
    public String getCommoname() { return commoname; }
    public String getSpec() { return spec; }
    public String getProducer() { return producer; }
    public int getStatus() { return status; }
    public String getUnreason() { return unreason; }
    public String getAppTime() { return appTime; }
}
