/*
 * Holds one team member from the team list as strings: agent id, name, gender, mobile number and
 * join date. It has getters only.
 */
package com.dordafen.agency.act.xhlm.bean;

/** Team member row (agent/myTeamList). */
public class MyTeamBean {
    private String agentId;
    private String name;
    private String gender;
    private String mobileno;
    private String joinDate;

    public String getAgentId() { return agentId; }
    public String getName() { return name; }
    public String getGender() { return gender; }
    public String getMobileno() { return mobileno; }
    public String getJoinDate() { return joinDate; }
}
