package com.dordafen.agency.http.model;

/** Point balances (point/pointInfo); availableIntegral is parsed as a number. */
public class PointInfoBean {
    private String integralBalancep;
    private String ztIntegral;
    private String availableIntegral = "0";
    private String presentIntegral;

    public String getIntegralBalancep() { return integralBalancep; }
    public String getZtIntegral() { return ztIntegral; }
    public String getAvailableIntegral() { return availableIntegral; }
    public String getPresentIntegral() { return presentIntegral; }
}
