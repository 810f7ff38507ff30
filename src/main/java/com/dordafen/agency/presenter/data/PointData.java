/*
 * Wraps one page of point rows; itemList starts empty and the getter returns it itself.
 */
package com.dordafen.agency.presenter.data;

import java.util.ArrayList;
import java.util.List;

/** Page of point records (point/myPoints). */
public class PointData {
    private List<PointItem> itemList = new ArrayList<>();

    public List<PointItem> getItemList() { return itemList; }
}
