package com.dordafen.agency.act.form.bean;

/** One cell of a row's horizontally scrolled part. */
public class RightBean {
    private String name;
    private String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
