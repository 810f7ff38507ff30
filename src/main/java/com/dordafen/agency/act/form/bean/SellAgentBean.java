/*
 * One salesman's row in the point report, with leader and salesman ids, a name and three point
 * amounts kept as strings. SellPointBean holds these rows in its agents list.
 */
package com.dordafen.agency.act.form.bean;

/** Salesman point row (report/pointStatistics); value fields = sort keys. */
public class SellAgentBean {
    private String leaderId;
    private String salemanId;
    private String name;
    private String gxIntegral;
    private String ztIntegral;
    private String kyIntegral;

    public String getLeaderId() { return leaderId; }
    public String getSalemanId() { return salemanId; }
    public String getName() { return name; }
    public String getGxIntegral() { return gxIntegral; }
    public String getZtIntegral() { return ztIntegral; }
    public String getKyIntegral() { return kyIntegral; }
}
