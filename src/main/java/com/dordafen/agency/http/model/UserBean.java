package com.dordafen.agency.http.model;

import java.util.ArrayList;
import java.util.List;

/** The logged-in agent (agent/getAgentInfo), stored as JSON in the preferences. */
public class UserBean {
    private int pkid;
    private String name;
    private String head;
    private String gender;
    private String idcard;
    private int check_status;
    private String check_remark;
    private int identity_type; // 0 none, 1 team manager, 2 team member
    private int agentLevel;
    private String teamName;
    private int authStatus; // 2 = real-name verified
    private List<AgentFile> authItems = new ArrayList<>();
    private int certificationStatus; // 0 none, 1 pending, 2 passed, 3 failed
    private List<AgentFile> certificationItems = new ArrayList<>();
    private boolean cooperation_check_flag;
    private String cooperation_check_num;
    private String onshelf_unread_num;
    private String inviteCode;
    private String inviteDrQrcode;
    private String inviteSampleQrcode;
    private String invite_team_qrcode;
    private List<AreasBean> areas = new ArrayList<>();
    private List<HospitalItemsBean> hospitalItems = new ArrayList<>();

    public int getPkid() { return pkid; }
    public String getName() { return name; }
    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
    public String getGender() { return gender; }
    public String getIdcard() { return idcard; }
    public int getCheck_status() { return check_status; }
    public String getCheck_remark() { return check_remark; }
    public int getIdentity_type() { return identity_type; }
    public int getAgentLevel() { return agentLevel; }
    public String getTeamName() { return teamName; }
    public int getAuthStatus() { return authStatus; }
    public List<AgentFile> getAuthItems() { return authItems; }
    public int getCertificationStatus() { return certificationStatus; }
    public List<AgentFile> getCertificationItems() { return certificationItems; }
    public boolean isCooperation_check_flag() { return cooperation_check_flag; }
    public String getCooperation_check_num() { return cooperation_check_num; }
    public String getOnshelf_unread_num() { return onshelf_unread_num; }
    public String getInviteCode() { return inviteCode; }
    public String getInviteDrQrcode() { return inviteDrQrcode; }
    public String getInviteSampleQrcode() { return inviteSampleQrcode; }
    public String getInvite_team_qrcode() { return invite_team_qrcode; }
    public List<AreasBean> getAreas() { return areas; }
    public List<HospitalItemsBean> getHospitalItems() { return hospitalItems; }

    public static class AreasBean {
        private int pid;
        private String name;
        private List<CitysBean> citys = new ArrayList<>();

        public int getPid() { return pid; }
        public String getName() { return name; }
        public List<CitysBean> getCitys() { return citys; }

        public static class CitysBean {
            private int cid;
            private String name;

            public int getCid() { return cid; }
            public String getName() { return name; }
        }
    }

    public static class HospitalItemsBean {
        private int hospitalId;
        private String hospitalName;

        public int getHospitalId() { return hospitalId; }
        public String getHospitalName() { return hospitalName; }
    }
}
