package com.chad.library.adapter.base.entity;

import java.util.List;

/** Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a row with sub rows it can show or hide. */
public abstract class AbstractExpandableItem<T> {
    private boolean mExpanded;
    private List<T> mSubItems;

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void setSubItems(List<T> subItems) {
        mSubItems = subItems;
    }

    public abstract int getLevel();
}
