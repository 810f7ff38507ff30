/*
 * Two-level entity for BaseMultiItemQuickAdapter: the month object reports TYPE_LEVEL_0 and each
 * nested doctor reports TYPE_LEVEL_1, the two types for which DoctorsAdapter registers layouts.
 * The items field is its own list, apart from the sub-item list kept by AbstractExpandableItem.
 */
package com.dordafen.agency.http.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.ArrayList;
import java.util.List;

/** Month group of my doctors (ym) with its doctors as sub items. */
public class DoctorNewBean extends AbstractExpandableItem<DoctorNewBean.ItemsBean> implements MultiItemEntity {
    public static final int TYPE_LEVEL_0 = 0; // month group
    public static final int TYPE_LEVEL_1 = 1; // doctor row
    /**
     * Through the default constructor, ym and items start as "" and an empty list rather than
     * null.
     */
    private String ym = "";
    private List<ItemsBean> items = new ArrayList<>();

    @Override
    public int getItemType() { return TYPE_LEVEL_0; }
    public String getYm() { return ym; }
    public List<ItemsBean> getItems() { return items; }

    public static class ItemsBean implements MultiItemEntity {
        private String drname;
        private int drid;

        @Override
        public int getItemType() { return TYPE_LEVEL_1; }
        public String getDrname() { return drname; }
        public int getDrid() { return drid; }
    }
}
