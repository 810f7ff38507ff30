/*
 * Read-only drug line; qty is kept as a string, so callers must parse it before any arithmetic.
 */
package com.dordafen.agency.presenter.data;

/** Drug line of a prescription. */
public class ChufangItem {
    private String drug_name;
    private String common_name;
    private String qty;

    public String getDrug_name() { return drug_name; }
    public String getCommon_name() { return common_name; }
    public String getQty() { return qty; }
}
