package com.dordafen.agency.act.xhlm.eventbus;

/** EventBus event: the date range ("yyyy-MM-dd") picked in SelTimeAty; post it on the main thread. */
public class EvSelTimeMsg {
    private String starttime;
    private String endtime;

    public EvSelTimeMsg(String starttime, String endtime) {
        this.starttime = starttime;
        this.endtime = endtime;
    }

    public String getStarttime() { return starttime; }
    public String getEndtime() { return endtime; }
}
