package com.dordafen.agency.act.globaldata;

/** Global settings (MasterData/globalData). */
public class GlobalDataBean {
    private String servicePhone;
    private boolean showLive;

    public String getServicePhone() { return servicePhone; }

    /** Whether the home page shows its live entry. */
    public boolean isShowLive() { return showLive; }
}
