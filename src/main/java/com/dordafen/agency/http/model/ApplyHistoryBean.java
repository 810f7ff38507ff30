/*
 * Read-only holder for one withdrawal record; with private fields and no setters, values can only
 * arrive reflectively, as a JSON parser fills them, and all amounts stay strings.
 */
package com.dordafen.agency.http.model;

/** One past withdrawal (point/withdrawals); type 0 personal, 1 team. */
public class ApplyHistoryBean {
    private String pkid;
    private int type;
    private String point_num;
    private String aftertaxmoney;
    private String createTime;
    private String bankInfo;

    public String getPkid() { return pkid; }
    public int getType() { return type; }
    public String getPoint_num() { return point_num; }
    public String getAftertaxmoney() { return aftertaxmoney; }
    public String getCreateTime() { return createTime; }
    public String getBankInfo() { return bankInfo; }
}
