/*
 * Read-only doctor row with getters only. dId is an int and reads 0 when no value was filled in,
 * while the text fields read null.
 */
package com.dordafen.agency.presenter.data;

/** Invited doctor row (doctor/invitedDoctors). */
public class DoctorData {
    private int dId;
    private String name;
    private String header;
    private String title;
    private String deptName;
    private String hospital;

    public int getdId() { return dId; }
    public String getName() { return name; }
    public String getHeader() { return header; }
    public String getTitle() { return title; }
    public String getDeptName() { return deptName; }
    public String getHospital() { return hospital; }
}
