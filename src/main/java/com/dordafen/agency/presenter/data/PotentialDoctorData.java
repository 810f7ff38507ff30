/*
 * Read-only potential doctor record of seven string fields. None has a setter, so screens can show
 * these values but cannot change them on the instance.
 */
package com.dordafen.agency.presenter.data;

/** Potential doctor (doctor/potentialDoctors); the fields PodocterInfoAty shows. */
public class PotentialDoctorData {
    private String drname;
    private String gender;
    private String mobile;
    private String title;
    private String cust;
    private String hosptical;
    private String remark;

    public String getDrname() { return drname; }
    public String getGender() { return gender; }
    public String getMobile() { return mobile; }
    public String getTitle() { return title; }
    public String getCust() { return cust; }
    public String getHosptical() { return hosptical; }
    public String getRemark() { return remark; }
}
