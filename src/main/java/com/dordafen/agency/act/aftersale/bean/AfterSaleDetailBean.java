/*
 * Read-only holder for one order's detail. AfterSaleDetailAty prints recipeNo, patientName,
 * doctorName, recipeTime and amount in its header and gives cfDrugs to the drug list adapter.
 */
package com.dordafen.agency.act.aftersale.bean;

import java.util.ArrayList;
import java.util.List;

/** After-sale order detail with its prescription drugs. */
public class AfterSaleDetailBean {
    private String recipeId;
    private String recipeNo;
    /**
     * Unlike the other text fields it starts empty rather than null, so it can be compared without
     * a null check until something overwrites it.
     */
    private String curStatusId = "";
    private String patientName;
    private String doctorName;
    private String amount;
    private String recipeTime;
    /**
     * The empty default means the drug adapter receives a list even when no drugs were set.
     */
    private List<CfDrugsBean> cfDrugs = new ArrayList<>();

    public String getRecipeId() { return recipeId; }
    public String getRecipeNo() { return recipeNo; }
    public String getCurStatusId() { return curStatusId; }
    public String getPatientName() { return patientName; }
    public String getDoctorName() { return doctorName; }
    public String getAmount() { return amount; }
    public String getRecipeTime() { return recipeTime; }
    public List<CfDrugsBean> getCfDrugs() { return cfDrugs; }

    /**
     * All values are kept as text, including price, quantity and useTypeNum, so anything numeric
     * must be parsed by the caller.
     */
    public static class CfDrugsBean {
        private String drugName;
        private String commonName;
        private String price;
        private String qty;
        private String standard;
        private String useTypeNum;
        private String buyRemark;

        public String getDrugName() { return drugName; }
        public String getCommonName() { return commonName; }
        public String getPrice() { return price; }
        public String getQty() { return qty; }
        public String getStandard() { return standard; }
        public String getUseTypeNum() { return useTypeNum; }
        public String getBuyRemark() { return buyRemark; }
    }
}
