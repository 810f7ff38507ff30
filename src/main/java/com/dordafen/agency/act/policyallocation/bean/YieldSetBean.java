package com.dordafen.agency.act.policyallocation.bean;

/** Price step of a policy (from quantity, price). */
public class YieldSetBean {
    private String num;
    private String price;

    public String getNum() { return num; }
    public String getPrice() { return price; }
}
