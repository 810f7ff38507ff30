package com.dordafen.agency.presenter.data;

/** Logged-in user as stored by PreferenceUtils. */
public class UserData {
    private String name;

    public String getName() { return name; }
}
