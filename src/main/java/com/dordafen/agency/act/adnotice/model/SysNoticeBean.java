/*
 * Read-only holder for one system notice. It has getters but no setters or constructor arguments,
 * so its private fields can only be set from outside by reflection.
 */
package com.dordafen.agency.act.adnotice.model;

/** System notice (message/sysNoticeRecords): read_flag "0" unread; type 3 = after-sale. */
public class SysNoticeBean {
    private int pkid;
    private String title;
    /**
     * A string, so compare it with equals rather than as a number.
     */
    private String read_flag;
    /**
     * Type is an int while noticeType is a separate String field; the two are not tied together
     * here.
     */
    private int type;
    private String businessId;
    private String noticeType;

    public int getPkid() { return pkid; }
    public String getTitle() { return title; }
    public String getRead_flag() { return read_flag; }
    public int getType() { return type; }
    public String getBusinessId() { return businessId; }
    public String getNoticeType() { return noticeType; }
}
