/*
 * One drug's sales row as strings: drug id and name, owner type and id, and three values.
 * VarietyAdapter1 shows the name and VarietyAdapter2 the three values.
 */
package com.dordafen.agency.act.form.bean;

/** Drug sales row (report/drugStatistics); value fields = sort keys. */
public class DrugStatisticsBean {
    private String drugId;
    private String drugName;
    private String ownerType;
    private String ownerId;
    private String sellAmount;
    private String sellNum;
    private String sellUnitPrice;

    public String getDrugId() { return drugId; }
    public String getDrugName() { return drugName; }
    public String getOwnerType() { return ownerType; }
    public String getOwnerId() { return ownerId; }
    public String getSellAmount() { return sellAmount; }
    public String getSellNum() { return sellNum; }
    public String getSellUnitPrice() { return sellUnitPrice; }
}
