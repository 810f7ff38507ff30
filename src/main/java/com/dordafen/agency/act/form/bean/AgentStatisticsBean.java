/*
 * Holds the salesman performance report: three totals and one AgentArryBean per salesman. All
 * values are strings as the server sends them, so any sum or comparison needs parsing first.
 */
package com.dordafen.agency.act.form.bean;

import java.util.ArrayList;
import java.util.List;

/** Salesman performance (report/agentStatistics); row value fields = sort keys. */
public class AgentStatisticsBean {
    private String totalDrNum;
    private String totalPerformanceAmount;
    private String totalRefundAmount;
    /**
     * The initializer makes a fresh bean return an empty list instead of null.
     */
    private List<AgentArryBean> agentArry = new ArrayList<>();

    public String getTotalDrNum() { return totalDrNum; }
    public String getTotalPerformanceAmount() { return totalPerformanceAmount; }
    public String getTotalRefundAmount() { return totalRefundAmount; }
    public List<AgentArryBean> getAgentArry() { return agentArry; }

    /**
     * One salesman's row: id and name plus a doctor count and five amounts, all kept as strings.
     */
    public static class AgentArryBean {
        private String agentId;
        private String agentName;
        private String drNum;
        private String orderAmount;
        private String recommendAmount;
        private String followAmount;
        private String refundAmount;
        private String performanceAmount;

        public String getAgentId() { return agentId; }
        public String getAgentName() { return agentName; }
        public String getDrNum() { return drNum; }
        public String getOrderAmount() { return orderAmount; }
        public String getRecommendAmount() { return recommendAmount; }
        public String getFollowAmount() { return followAmount; }
        public String getRefundAmount() { return refundAmount; }
        public String getPerformanceAmount() { return performanceAmount; }
    }
}
