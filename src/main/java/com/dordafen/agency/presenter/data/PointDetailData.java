/*
 * Read-only detail of one prescription's points. All scalar fields are strings, points and
 * server_time included, and the drug lines reuse DrugData in a list that starts empty and is
 * returned itself by its getter.
 */
package com.dordafen.agency.presenter.data;

import java.util.ArrayList;
import java.util.List;

/** Prescription point detail (point/prescriptionPointDetail). */
public class PointDetailData {
    private String pointSrc;
    private String points;
    private String note;
    private String server_time;
    private String member_name;
    private String gender;
    private String age;
    private String rcd_result;
    private List<DrugData> itemList = new ArrayList<>();

    public String getPointSrc() { return pointSrc; }
    public String getPoints() { return points; }
    public String getNote() { return note; }
    public String getServer_time() { return server_time; }
    public String getMember_name() { return member_name; }
    public String getGender() { return gender; }
    public String getAge() { return age; }
    public String getRcd_result() { return rcd_result; }
    public List<DrugData> getItemList() { return itemList; }
}
