/*
 * Read-only patient list entry, and age is a string. dataType and the three costs are ints, so a
 * fresh instance reads dataType 0, a header, and costs 0. A cost of 0 counts as offered, since
 * only negative costs mean not offered.
 */
package com.dordafen.agency.presenter.data;

/** Patient row (patient/patients): dataType 0 = initial-letter header, 1 = patient; cost < 0 = not offered. */
public class PatientData {
    private String mid;
    private int dataType;
    private String initils;
    private String patient_name;
    private String gender;
    private String age;
    private String labelname;
    private String head;
    private int tw_cost;
    private int tel_cost;
    private int line_cost;

    public String getMid() { return mid; }
    public int getDataType() { return dataType; }
    public String getInitils() { return initils; }
    public String getPatient_name() { return patient_name; }
    public String getGender() { return gender; }
    public String getAge() { return age; }
    public String getLabelname() { return labelname; }
    public String getHead() { return head; }
    public int getTw_cost() { return tw_cost; }
    public int getTel_cost() { return tel_cost; }
    public int getLine_cost() { return line_cost; }
}
