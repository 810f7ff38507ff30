/*
 * Read-only banner record with no setters; if banner_type or pkid is never filled, it reads as 0,
 * the int default.
 */
package com.dordafen.agency.http.model;

/** Home banner (MasterData/banner): banner_type 1 web link, 2 detail. */
public class BannerAdModel {
    private String filePath;
    private int banner_type;
    private String link_url;
    private String activityId;
    private int pkid;

    public String getFilePath() { return filePath; }
    public int getBanner_type() { return banner_type; }
    public String getLink_url() { return link_url; }
    public String getActivityId() { return activityId; }
    public int getPkid() { return pkid; }
}
