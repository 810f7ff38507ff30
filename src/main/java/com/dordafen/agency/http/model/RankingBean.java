/*
 * A ranking row with a display name and an int drid.
 */
package com.dordafen.agency.http.model;

/** Doctor ranking row (doctor/rankingList). */
public class RankingBean {
    private String name;
    private int drid;

    public String getName() { return name; }
    public int getDrid() { return drid; }
}
