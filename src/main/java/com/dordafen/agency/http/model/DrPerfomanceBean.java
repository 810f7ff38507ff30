/*
 * Holds the doctor performance report: six totals kept as text, plus the per-doctor rows that
 * ContentAdapter binds. There are no setters, so everything is read-only once built.
 */
package com.dordafen.agency.http.model;

import java.util.ArrayList;
import java.util.List;

/** Doctor performance totals and rows (report/drStatistics). */
public class DrPerfomanceBean {
    /**
     * Totals stay null until filled, since no field but items has an initial value.
     */
    private String totalMemberNum;
    private String totalRecommendedAmount;
    private String totalDrNum;
    private String totalCfNum;
    private String totalOrderAmount;
    private String totalRefundAmount;
    /**
     * Initialised empty, so a report built without rows still gives getItems() a list to iterate
     * rather than null.
     */
    private List<DprBean> items = new ArrayList<>();

    public String getTotalMemberNum() { return totalMemberNum; }
    public String getTotalRecommendedAmount() { return totalRecommendedAmount; }
    public String getTotalDrNum() { return totalDrNum; }
    public String getTotalCfNum() { return totalCfNum; }
    public String getTotalOrderAmount() { return totalOrderAmount; }
    public String getTotalRefundAmount() { return totalRefundAmount; }
    public List<DprBean> getItems() { return items; }
}
