package com.dordafen.agency.act.policy.bean;

/** One individual policy rule of a drug (cooperation/personalRules): whom it covers and its index. */
public class PersonalRuleBean {
    private int pkid;
    private String name;
    private String rate;

    public int getPkid() { return pkid; }
    public String getName() { return name; }
    public String getRate() { return rate; }
}
