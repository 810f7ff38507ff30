package com.dordafen.agency.act.form.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One report row for a period (report/...Detail): the row as the report sums it (row, the report's
 * own row bean) and the records it was summed from (recipes, or the doctor's patients).
 */
public class FormDetailBean<T> {
    private T row;
    private List<RecipesBean> recipes = new ArrayList<>();
    private List<PatientsBean> patients = new ArrayList<>();

    public T getRow() { return row; }
    public List<RecipesBean> getRecipes() { return recipes; }
    public List<PatientsBean> getPatients() { return patients; }

    /** A recipe; qty = units of the drug (drug detail), follow = a followed doctor's recipe (salesman detail). */
    public static class RecipesBean {
        private String recipeNo;
        private String recipeTime;
        private String drName;
        private String patientName;
        private String amount;
        private String refundAmount;
        private String recommendAmount;
        private String qty;
        private boolean follow;

        public String getRecipeNo() { return recipeNo; }
        public String getRecipeTime() { return recipeTime; }
        public String getDrName() { return drName; }
        public String getPatientName() { return patientName; }
        public String getAmount() { return amount; }
        public String getRefundAmount() { return refundAmount; }
        public String getRecommendAmount() { return recommendAmount; }
        public String getQty() { return qty; }
        public boolean isFollow() { return follow; }
    }

    /** A patient of the doctor; consumed = paid in the period, added = joined in the period. */
    public static class PatientsBean {
        private String patientName;
        private String gender;
        private String age;
        private String joinDate;
        private boolean consumed;
        private boolean added;

        public String getPatientName() { return patientName; }
        public String getGender() { return gender; }
        public String getAge() { return age; }
        public String getJoinDate() { return joinDate; }
        public boolean isConsumed() { return consumed; }
        public boolean isAdded() { return added; }
    }
}
