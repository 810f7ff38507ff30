package com.dordafen.agency.presenter.data;

/** City of assets/district (v id, n name). */
public class CityData {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
