/*
 * A data holder for one live stream: its id, title, anchor, start time and status, which
 * MyLiveListAty shows as text.
 */
package com.dordafen.agency.act.live.bean;

/** Live stream row (live/liveList). */
public class LiveBean {
    private int pkid;
    private String title;
    private String anchor;
    private String startTime;
    private String status;

    public int getPkid() { return pkid; }
    public String getTitle() { return title; }
    public String getAnchor() { return anchor; }
    public String getStartTime() { return startTime; }
    public String getStatus() { return status; }
}
