package com.dordafen.agency.http.model;

/** One point record (PointInfoBean.items); doctor = the record came from a doctor, else from an agent. */
public class PointRecordBean {
    private String pkid;
    private String title;
    private String points;
    private String state;
    private String createTime;
    private boolean doctor;

    public String getPkid() { return pkid; }
    public String getTitle() { return title; }
    public String getPoints() { return points; }
    public String getState() { return state; }
    public String getCreateTime() { return createTime; }
    public boolean isDoctor() { return doctor; }
}
