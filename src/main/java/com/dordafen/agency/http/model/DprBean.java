/*
 * Read-only doctor performance row; all nine fields, drid and the money amounts included, are
 * strings that ContentAdapter writes straight into its cells, passing drid on to the tap listener.
 */
package com.dordafen.agency.http.model;

/** Doctor performance row (report/drStatistics); value fields = the sort keys. */
public class DprBean {
    /**
     * drid is a String here while DoctorNewBean.ItemsBean holds it as an int.
     */
    private String drid;
    private String drName;
    private String cfNum;
    private String orderAmount;
    private String refundAmount;
    private String recommendedAmount;
    private String custNum;
    private String referrer;
    private String followUpPerson;

    public String getDrid() { return drid; }
    public String getDrName() { return drName; }
    public String getCfNum() { return cfNum; }
    public String getOrderAmount() { return orderAmount; }
    public String getRefundAmount() { return refundAmount; }
    public String getRecommendedAmount() { return recommendedAmount; }
    public String getCustNum() { return custNum; }
    public String getReferrer() { return referrer; }
    public String getFollowUpPerson() { return followUpPerson; }
}
