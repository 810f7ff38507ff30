/*
 * A two-level drug class tree: a group with an int id and a name, and child classes that each have
 * their own id and name.
 */
package com.dordafen.agency.http.model;

import java.util.ArrayList;
import java.util.List;

/** Drug class group (drug/drugClass) with its child classes. */
public class SortBean {
    private int id;
    private String name;
    /**
     * Initialised empty, so a group without children iterates as empty rather than null.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public int getId() { return id; }
    public String getName() { return name; }
    public List<ItemsBean> getItems() { return items; }

    public static class ItemsBean {
        private int id;
        private String name;

        public int getId() { return id; }
        public String getName() { return name; }
    }
}
