/*
 * Notice record used alike for detail, list rows and banner detail; any field a response does not
 * fill reads null.
 */
package com.dordafen.agency.presenter.data;

/** Notice (message/noticeDetail). */
public class NoticeData {
    private String title;
    private String content;
    private String createtime;

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCreatetime() { return createtime; }

    private String pkid; // notice list rows (message/notices)

    public String getPkid() { return pkid; }
}
