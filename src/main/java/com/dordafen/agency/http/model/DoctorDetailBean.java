/*
 * Read-only doctor detail with getters only. checkStatus and showYj are primitives that read 0 and
 * false when never filled, so an unfilled status equals the pending code. All other fields are
 * strings, joinDate and mobile included, so no date or number parsing happens here.
 */
package com.dordafen.agency.http.model;

/** Doctor detail (doctor/drDetail); checkStatus 0 pending / 1 passed / 2 failed. */
public class DoctorDetailBean {
    private String refenencePerson;
    private String followUpPerson;
    private String drname;
    private String title;
    private String hospitalName;
    private String custName;
    private String joinDate;
    private String mobile;
    private String checkRemarks;
    private int checkStatus;
    private boolean showYj;

    public String getRefenencePerson() { return refenencePerson; }
    public String getFollowUpPerson() { return followUpPerson; }
    public String getDrname() { return drname; }
    public String getTitle() { return title; }
    public String getHospitalName() { return hospitalName; }
    public String getCustName() { return custName; }
    public String getJoinDate() { return joinDate; }
    public String getMobile() { return mobile; }
    public String getCheckRemarks() { return checkRemarks; }
    public int getCheckStatus() { return checkStatus; }
    public boolean isShowYj() { return showYj; }
}
