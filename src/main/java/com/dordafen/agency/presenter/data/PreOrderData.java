/*
 * Read-only appointment row. Every field but status is a string, preDate included, and status is
 * an int that reads 0 in a fresh instance.
 */
package com.dordafen.agency.presenter.data;

/** Appointment row; status 0..5. */
public class PreOrderData {
    private String head;
    private String name;
    private String gender;
    private String age;
    private String preDate;
    private String location;
    private int status;

    public String getHead() { return head; }
    public String getName() { return name; }
    public String getGender() { return gender; }
    public String getAge() { return age; }
    public String getPreDate() { return preDate; }
    public String getLocation() { return location; }
    public int getStatus() { return status; }
}
