/*
 * Two-level model for BaseMultiItemQuickAdapter. The month group reports TYPE_LEVEL_0 and each
 * agent row TYPE_LEVEL_1, which MyAgentAdapter maps to its month and name-row layouts.
 */
package com.dordafen.agency.http.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.ArrayList;
import java.util.List;

/** Month group of my agents (ym) with its agents as sub items. */
public class MyAgentBean extends AbstractExpandableItem<MyAgentBean.ItemsBean> implements MultiItemEntity {
    public static final int TYPE_LEVEL_0 = 0; // month group
    public static final int TYPE_LEVEL_1 = 1; // agent row
    /**
     * Empty rather than null, so the header text is never null before it is filled.
     */
    private String ym = "";
    /**
     * A separate field from the sub items kept by AbstractExpandableItem, so filling one does not
     * fill the other.
     */
    private List<ItemsBean> items = new ArrayList<>();

    /**
     * Always the group type, whatever the data holds.
     */
    @Override
    public int getItemType() { return TYPE_LEVEL_0; }
    public String getYm() { return ym; }
    public List<ItemsBean> getItems() { return items; }

    public static class ItemsBean implements MultiItemEntity {
        private boolean teamLeader;
        private String agentName;
        private String agentId;

        /**
         * Always the row type, whatever the data holds.
         */
        @Override
        public int getItemType() { return TYPE_LEVEL_1; }
        /**
         * MyAgentAdapter passes this to setGone on tv_tag.
         */
        public boolean isTeamLeader() { return teamLeader; }
        public String getAgentName() { return agentName; }
        public String getAgentId() { return agentId; }
    }
}
