package com.dordafen.agency.act.policyallocation.bean;

/** Hospital picked in the policy allocation. */
public class HospBean {
    private String hospitalId;
    private String hospitalName;

    public String getHospitalId() { return hospitalId; }
    public String getHospitalName() { return hospitalName; }
}
