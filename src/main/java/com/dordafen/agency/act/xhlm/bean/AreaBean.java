/*
 * Holds one area's id and name, which can only be read through getters.
 */
package com.dordafen.agency.act.xhlm.bean;

/** Selected agent area. */
public class AreaBean {
    private String id;
    private String name;

    public String getId() { return id; }
    public String getName() { return name; }
}
