/*
 * Row data for a binding application; it has only getters. pkid is what AuditBindListAty passes on
 * as the "id" extra.
 */
package com.dordafen.agency.act.relationbind.bean;

/** Doctor-relation bind application row (relationBind/appList); check_status 0 pending, 1 approved, 2 rejected. */
public class ApplyBindBean {
    private int pkid;
    private String doctorName;
    private String hospitalName;
    private String appTime;
    /**
     * Index into ApplyBindAdapter.STATES; other values show no state label.
     */
    private int check_status;

    public int getPkid() { return pkid; }
    public String getDoctorName() { return doctorName; }
    public String getHospitalName() { return hospitalName; }
    public String getAppTime() { return appTime; }
    public int getCheck_status() { return check_status; }
}
