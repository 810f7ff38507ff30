/*
 * Read-only record of a received heart or gift; all five fields are strings, time and type
 * included, with getters only.
 */
package com.dordafen.agency.presenter.data;

/** Heart/gift a doctor received (doctor/hearts). */
public class HeartData {
    private String name;
    private String time;
    private String logo;
    private String icon;
    private String type;

    public String getName() { return name; }
    public String getTime() { return time; }
    public String getLogo() { return logo; }
    public String getIcon() { return icon; }
    public String getType() { return type; }
}
