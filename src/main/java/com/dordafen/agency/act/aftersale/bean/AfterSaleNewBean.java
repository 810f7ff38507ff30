/*
 * Read-only holder for one row of AfterSaleAty's list, with the drugs of its prescription. Field
 * names are kept as they stand, mixing camelCase with snake_case keys such as form_type and
 * pharmacy_name.
 */
package com.dordafen.agency.act.aftersale.bean;

import java.util.ArrayList;
import java.util.List;

/** After-sale order row (new layout); type "1" = Chinese medicine (form_type). */
public class AfterSaleNewBean {
    private String recipeId;
    private String recipeNo;
    /**
     * Unlike AfterSaleBean, the status fields here have no default, so they stay null when never
     * set.
     */
    private String curStatusId;
    private String payStatus;
    private String patientName;
    private String mbMobile;
    private String amount;
    private String doctorName;
    private String recipeTime;
    private String remark;
    private String type;
    private String form_type;
    private String pharmacy_name;
    /**
     * Defaults to an empty list, so getRecipeDrugs gives an empty list rather than null for an
     * order whose drugs were never set.
     */
    private List<RecipeDrugsBean> recipeDrugs = new ArrayList<>();

    public String getRecipeId() { return recipeId; }
    public String getRecipeNo() { return recipeNo; }
    public String getCurStatusId() { return curStatusId; }
    public String getPayStatus() { return payStatus; }
    public String getPatientName() { return patientName; }
    public String getMbMobile() { return mbMobile; }
    public String getAmount() { return amount; }
    public String getDoctorName() { return doctorName; }
    public String getRecipeTime() { return recipeTime; }
    public String getRemark() { return remark; }
    public String getType() { return type; }
    public String getForm_type() { return form_type; }
    public String getPharmacy_name() { return pharmacy_name; }
    public List<RecipeDrugsBean> getRecipeDrugs() { return recipeDrugs; }

    public static class RecipeDrugsBean {
        /**
         * The boolean getter is named isIs_package after this field name.
         */
        private boolean is_package;
        private String drugName;
        private String commonName;

        public boolean isIs_package() { return is_package; }
        public String getDrugName() { return drugName; }
        public String getCommonName() { return commonName; }
    }
}
