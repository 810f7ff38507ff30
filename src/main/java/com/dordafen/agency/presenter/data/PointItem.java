/*
 * Read-only point record row. dateType is an int, so a fresh instance reads 0, the month-header
 * value; points and create_time are strings.
 */
package com.dordafen.agency.presenter.data;

/** Point record row; dateType 0 = month header (yearMonth). */
public class PointItem {
    private String prescriptionId;
    private String detail_description;
    private int dateType;
    private String yearMonth;
    private String points;
    private String create_time;

    public String getPrescriptionId() { return prescriptionId; }
    public String getDetail_description() { return detail_description; }
    public int getDateType() { return dateType; }
    public String getYearMonth() { return yearMonth; }
    public String getPoints() { return points; }
    public String getCreate_time() { return create_time; }
}
