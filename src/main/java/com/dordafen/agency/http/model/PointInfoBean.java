package com.dordafen.agency.http.model;

import java.util.ArrayList;
import java.util.List;

/** Point balances (point/pointInfo) with that page of the records of the asked kind; availableIntegral is parsed as a number. */
public class PointInfoBean {
    private String integralBalancep;
    private String ztIntegral;
    private String availableIntegral = "0";
    private String presentIntegral;
    private List<PointRecordBean> items = new ArrayList<>();

    public String getIntegralBalancep() { return integralBalancep; }
    public String getZtIntegral() { return ztIntegral; }
    public String getAvailableIntegral() { return availableIntegral; }
    public String getPresentIntegral() { return presentIntegral; }
    public List<PointRecordBean> getItems() { return items; }
}
