/*
 * Serializable, so it can be carried in a Bundle; the public is_check flag is serialised along
 * with pkid and name.
 */
package com.dordafen.agency.presenter.data;

import java.io.Serializable;

/** Hospital (pkid, name); is_check = picked in a list. */
public class HospitalData implements Serializable {
    public boolean is_check;
    private String pkid;
    private String name;

    public void setIs_check(boolean is_check) { this.is_check = is_check; }
    public String getPkid() { return pkid; }
    public void setPkid(String pkid) { this.pkid = pkid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
