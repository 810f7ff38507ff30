/*
 * Label entry. label and name have setters but count does not, so an instance built locally keeps
 * count 0.
 */
package com.dordafen.agency.presenter.data;

/** Patient label (patient/labels); label -1 = all patients. */
public class LabelData {
    private int label;
    private String name;
    private int count;

    public int getLabel() { return label; }
    public void setLabel(int label) { this.label = label; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCount() { return count; }
}
