/*
 * Holds one point record as strings: service time, point creation time, agent, doctor and hospital
 * names, referrer and top referrer, the points, and bus_developer. Nothing in the class writes
 * these fields.
 */
package com.dordafen.agency.act.xhlm.bean;

/** One point record (point/pointDetail). */
public class PointDetailBean {
    private String serviceTime;
    private String jfCreateTime;
    private String agName;
    private String drName;
    private String drHospital;
    private String referrer;
    private String topReferrer;
    /**
     * The points are kept as a string, so any arithmetic on them needs parsing first.
     */
    private String integralPoints;
    private String bus_developer;

    public String getServiceTime() { return serviceTime; }
    public String getJfCreateTime() { return jfCreateTime; }
    public String getAgName() { return agName; }
    public String getDrName() { return drName; }
    public String getDrHospital() { return drHospital; }
    public String getReferrer() { return referrer; }
    public String getTopReferrer() { return topReferrer; }
    public String getIntegralPoints() { return integralPoints; }
    public String getBus_developer() { return bus_developer; }
}
