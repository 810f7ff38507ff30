/*
 * Read-only id and name pair; both are strings with getters only.
 */
package com.dordafen.agency.presenter.data;

/** Check-money type option (BWApplication.chkTypeList). */
public class ChkTypeItem {
    private String id;
    private String name;

    public String getId() { return id; }
    public String getName() { return name; }
}
