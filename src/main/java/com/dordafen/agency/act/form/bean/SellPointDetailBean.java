/*
 * Wraps the month groups, each a SellChildDetailBean; the list starts empty, not null.
 */
package com.dordafen.agency.act.form.bean;

import java.util.ArrayList;
import java.util.List;

/** Point records grouped by month (report/pointStatisticsDetail). */
public class SellPointDetailBean {
    private List<SellChildDetailBean> details = new ArrayList<>();

    public List<SellChildDetailBean> getDetails() { return details; }
}
