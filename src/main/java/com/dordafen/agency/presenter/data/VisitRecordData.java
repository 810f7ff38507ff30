/*
 * Read-only visit record. visitType and visitTime are strings, so telling a visit from a follow-up
 * means comparing visitType text, not a number.
 */
package com.dordafen.agency.presenter.data;

/** Visit or follow-up record (visit/visitRecords): visitType "拜访" / "跟进". */
public class VisitRecordData {
    private String drname;
    private String hospitalName;
    private String visitType;
    private String visitTime;
    private String content;

    public String getDrname() { return drname; }
    public String getHospitalName() { return hospitalName; }
    public String getVisitType() { return visitType; }
    public String getVisitTime() { return visitTime; }
    public String getContent() { return content; }
}
