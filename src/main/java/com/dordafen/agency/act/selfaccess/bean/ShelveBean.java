package com.dordafen.agency.act.selfaccess.bean;

/** The agent's listing (shelves/myListings) with its review state: status 0 审核中, 1 已上架, 2 未通过 (reason). */
public class ShelveBean extends ProductListBean {
    private int status;
    private String reason;
    private String createTime;

    public int getStatus() { return status; }
    public String getReason() { return reason; }
    public String getCreateTime() { return createTime; }
}
