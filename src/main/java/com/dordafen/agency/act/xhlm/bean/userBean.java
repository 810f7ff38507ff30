/*
 * Holds another agent's detail: name, referrers, level, join date, two drug counts, mobile number,
 * the agent's areas with their cities, and the agent's hospitals. The list fields start as empty
 * ArrayLists, so code such as AgentAreaAdapter can loop over them without a null check.
 */
package com.dordafen.agency.act.xhlm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Another agent's detail (agent/getAgentDetail); lists are never null. */
public class userBean {
    private String name;
    private String recommender;
    private String topReferrer;
    /**
     * The only numeric field; it stays 0 when nothing writes it.
     */
    private int agentLevel;
    private String joinDate;
    private String drugExtendNum;
    private String drugProxyNum;
    private String mobileno;
    /**
     * Starts empty, so a detail with no areas shows as zero rows; a parser that writes null here
     * would replace the empty list.
     */
    private List<AreasBean> areas = new ArrayList<>();
    private List<HospitalItemsBean> hospitalItems = new ArrayList<>();

    public String getName() { return name; }
    public String getRecommender() { return recommender; }
    public String getTopReferrer() { return topReferrer; }
    public int getAgentLevel() { return agentLevel; }
    public String getJoinDate() { return joinDate; }
    public String getDrugExtendNum() { return drugExtendNum; }
    public String getDrugProxyNum() { return drugProxyNum; }
    public String getMobileno() { return mobileno; }
    public List<AreasBean> getAreas() { return areas; }
    public List<HospitalItemsBean> getHospitalItems() { return hospitalItems; }

    /**
     * The nested types are Serializable, unlike userBean itself, so they can travel in a Bundle or
     * Intent extra on their own.
     */
    public static class AreasBean implements Serializable {
        private String name;
        private List<CitysBean> citys = new ArrayList<>();

        public String getName() { return name; }
        public List<CitysBean> getCitys() { return citys; }

        public static class CitysBean implements Serializable {
            private String name;

            public String getName() { return name; }
        }
    }

    public static class HospitalItemsBean implements Serializable {
        private String hospitalName;

        public String getHospitalName() { return hospitalName; }
    }
}
