/*
 * Holds one after-sale order row and its nested drugs, exposed only through getters. isExpand is
 * the only field open to writing, and it is view state rather than order data.
 */
package com.dordafen.agency.act.aftersale.bean;

import java.util.ArrayList;
import java.util.List;

/** After-sale order row; the status codes are switched on, so they start non-null. */
public class AfterSaleBean {
    /**
     * Transient keeps it out of Java serialization and out of reflection-based JSON mappers that
     * honour the modifier, so a freshly parsed row starts collapsed.
     */
    public transient boolean isExpand; // drug list shown
    private String recipeNo;
    private String curStatusId = "";
    private String payStatus = "";
    private String refundStatus = "";
    private String patientName;
    private String mb_mobile;
    private String amount;
    private String doctorName;
    private String recipeTime;
    private String order_remark;
    /**
     * Defaults to an empty list, so getDrugs gives an empty list rather than null for a row whose
     * drugs were never set.
     */
    private List<DrugsBean> drugs = new ArrayList<>();

    public String getRecipeNo() { return recipeNo; }
    public String getCurStatusId() { return curStatusId; }
    public String getPayStatus() { return payStatus; }
    public String getRefundStatus() { return refundStatus; }
    public String getPatientName() { return patientName; }
    public String getMb_mobile() { return mb_mobile; }
    public String getAmount() { return amount; }
    public String getDoctorName() { return doctorName; }
    public String getRecipeTime() { return recipeTime; }
    public String getOrder_remark() { return order_remark; }
    public List<DrugsBean> getDrugs() { return drugs; }

    /**
     * Every field, including qty and price, is a String, so any arithmetic needs parsing first.
     */
    public static class DrugsBean {
        private String drugName;
        private String commonName;
        private String standard;
        private String qty;
        private String price;

        public String getDrugName() { return drugName; }
        public String getCommonName() { return commonName; }
        public String getStandard() { return standard; }
        public String getQty() { return qty; }
        public String getPrice() { return price; }
    }
}
