package com.dordafen.agency.presenter.data;

/** Phone contact row of the invite list (public fields). */
public class ContactInfo {
    public String name;
    public String phone;
    public String firstLetter;
    public boolean isSelected;
}
