// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base): an item with sub items
// that BaseQuickAdapter.expandAll() shows right after it. UI state only, so not part of the JSON.
package com.chad.library.adapter.base.entity;

import java.util.List;

public abstract class AbstractExpandableItem<T> {
    protected transient boolean mExpanded = false;
    protected transient List<T> mSubItems;

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void setSubItems(List<T> list) {
        mSubItems = list;
    }
}
