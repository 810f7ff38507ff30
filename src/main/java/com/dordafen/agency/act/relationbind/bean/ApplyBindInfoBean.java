/*
 * Detail data for a binding application, read by ApplyBindInfoAty to fill its labels and picture
 * grid.
 */
package com.dordafen.agency.act.relationbind.bean;

import java.util.ArrayList;
import java.util.List;

/** Bind application detail (relationBind/detail); files = picture urls. */
public class ApplyBindInfoBean {
    private String appTime;
    private String doctorName;
    private String gender;
    private String hospitalName;
    /**
     * Shown in the header next to appTime.
     */
    private String applicant;
    private String custName;
    private String title;
    private String remark;
    /**
     * Each entry becomes one AgentFile in the detail grid. The list starts empty, so an object
     * built without files iterates over nothing.
     */
    private List<String> files = new ArrayList<>();

    public String getAppTime() { return appTime; }
    public String getDoctorName() { return doctorName; }
    public String getGender() { return gender; }
    public String getHospitalName() { return hospitalName; }
    public String getApplicant() { return applicant; }
    public String getCustName() { return custName; }
    public String getTitle() { return title; }
    public String getRemark() { return remark; }
    public List<String> getFiles() { return files; }
}
