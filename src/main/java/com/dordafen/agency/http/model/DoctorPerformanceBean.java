/*
 * Holds one doctor's statistics: four headline totals as strings plus two row lists, drug rows
 * bound by DrugItemsAdapter and recipe rows by RecipeItemsAdapter. Every field is read-only, but
 * the getters return the lists themselves, so a caller that changes a returned list changes this
 * bean's data.
 */
package com.dordafen.agency.http.model;

import java.util.ArrayList;
import java.util.List;

/** One doctor's statistics (doctor/drStatistics): type 0 drug rows, 1 recipe rows. */
public class DoctorPerformanceBean {
    private String drugNum;
    private String recipeNum;
    private String orderAmount;
    private String patientNum;
    /**
     * Through the default constructor both lists start empty rather than null, so an adapter can
     * take them before any rows exist.
     */
    private List<DrugItemsBean> drugItems = new ArrayList<>();
    private List<RecipeItemsBean> recipeItems = new ArrayList<>();

    public String getDrugNum() { return drugNum; }
    public String getRecipeNum() { return recipeNum; }
    public String getOrderAmount() { return orderAmount; }
    public String getPatientNum() { return patientNum; }
    public List<DrugItemsBean> getDrugItems() { return drugItems; }
    public List<RecipeItemsBean> getRecipeItems() { return recipeItems; }

    public static class DrugItemsBean {
        private String drugName;
        private String commonName;
        private String standard;
        /**
         * Quantity and amount are strings, shown as they are with only a prefix and no number
         * formatting.
         */
        private String qty;
        private String amount;

        public String getDrugName() { return drugName; }
        public String getCommonName() { return commonName; }
        public String getStandard() { return standard; }
        public String getQty() { return qty; }
        public String getAmount() { return amount; }
    }

    public static class RecipeItemsBean {
        private String recipeNo;
        private String patientName;
        private String amount;
        private String recipeTime;

        public String getRecipeNo() { return recipeNo; }
        public String getPatientName() { return patientName; }
        public String getAmount() { return amount; }
        public String getRecipeTime() { return recipeTime; }
    }
}
