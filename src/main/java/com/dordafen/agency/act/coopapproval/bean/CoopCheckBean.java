/*
 * Holds one cooperation application awaiting approval: a numeric pkid plus applicant, mobile, drug
 * name, remark and application time as strings, exposed only through getters with no setters.
 */
package com.dordafen.agency.act.coopapproval.bean;

/** A cooperation application waiting for the agent's approval (cooperation/checkList). */
public class CoopCheckBean {
    private int pkid;
    private String applicant;
    private String mobile;
    private String drugName;
    private String remark;
    private String applyTime;

    public int getPkid() { return pkid; }
    public String getApplicant() { return applicant; }
    public String getMobile() { return mobile; }
    public String getDrugName() { return drugName; }
    public String getRemark() { return remark; }
    public String getApplyTime() { return applyTime; }
}
