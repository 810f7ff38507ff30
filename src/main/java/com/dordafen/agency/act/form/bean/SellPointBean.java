/*
 * Point report answer: four total amounts as strings and the SellAgentBean rows.
 */
package com.dordafen.agency.act.form.bean;

import java.util.ArrayList;
import java.util.List;

/** Point totals and salesman rows (report/pointStatistics). */
public class SellPointBean {
    private String totalIntegral;
    private String ztIntegral;
    private String kyIntegral;
    private String ytxIntegral;
    /**
     * Empty by default, so a fresh bean yields an empty agent list rather than null.
     */
    private List<SellAgentBean> agents = new ArrayList<>();

    public String getTotalIntegral() { return totalIntegral; }
    public String getZtIntegral() { return ztIntegral; }
    public String getKyIntegral() { return kyIntegral; }
    public String getYtxIntegral() { return ytxIntegral; }
    public List<SellAgentBean> getAgents() { return agents; }
}
