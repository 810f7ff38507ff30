package com.dordafen.agency.act.globaldata;

/** Global settings (MasterData/globalData). */
public class GlobalDataBean {
    private String servicePhone;

    public String getServicePhone() { return servicePhone; }
}
