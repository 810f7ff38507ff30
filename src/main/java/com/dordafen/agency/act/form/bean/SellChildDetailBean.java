/*
 * One month of point records, used as an element of SellPointDetailBean.details.
 */
package com.dordafen.agency.act.form.bean;

import java.util.ArrayList;
import java.util.List;

/** Point records of one month (yearMonth); later pages append to items. */
public class SellChildDetailBean {
    /**
     * Defaults to an empty string, so a month without yearMonth still reads as non-null.
     */
    private String yearMonth = "";
    /**
     * Starts empty, so the records of a later page can be appended straight into it.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public String getYearMonth() { return yearMonth; }
    public List<ItemsBean> getItems() { return items; }

    /**
     * A single point record; points and state stay strings as received.
     */
    public static class ItemsBean {
        private String pkid;
        private String title;
        private String points;
        private String state;
        private String busTypeName;
        private String createTime;

        public String getPkid() { return pkid; }
        public String getTitle() { return title; }
        public String getPoints() { return points; }
        public String getState() { return state; }
        public String getBusTypeName() { return busTypeName; }
        public String getCreateTime() { return createTime; }
    }
}
