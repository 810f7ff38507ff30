/*
 * Backs SortQuickAdapter's filter drawer. itemType picks the layout, is_check and the two date
 * strings hold the user's choices, and type_Grid groups cells so that only one cell per group
 * stays checked.
 */
package com.dordafen.agency.http.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** Filter drawer cell: item type 1 title, 2 checkable cell, 3 date-range row. */
public class SortMultipleBean implements MultiItemEntity {
    public static final int TITLE = 1;
    public static final int CELL = 2;
    public static final int DATE = 3;
    /**
     * Public, and written directly by SortQuickAdapter when a cell is tapped and when
     * setAllUnCheck runs.
     */
    public boolean is_check;
    private int id;
    private String myId;
    private int itemType;
    private int spanSize;
    private String title;
    /**
     * Defaults to 0, so cells whose grid is never set all share one group and uncheck each other.
     */
    private int type_Grid;
    /**
     * Placeholder text, which setAllUnCheck also restores. SortQuickAdapter.toCalendar fails to
     * parse it and falls back to today.
     */
    private String startStr = "开始时间";
    private String endStr = "结束时间";

    /**
     * The two constructors differ only in the id kept. This one sets the int id and leaves myId
     * null; the other sets myId and leaves id at 0.
     */
    public SortMultipleBean(int id, int itemType, int spanSize, String title) {
        this.id = id; this.itemType = itemType; this.spanSize = spanSize; this.title = title;
    }

    public SortMultipleBean(String myId, int itemType, int spanSize, String title) {
        this.myId = myId; this.itemType = itemType; this.spanSize = spanSize; this.title = title;
    }

    public int getId() { return id; }
    public String getMyId() { return myId; }
    public int getItemType() { return itemType; }
    public int getSpanSize() { return spanSize; }
    public String getTitle() { return title; }
    public int getType_Grid() { return type_Grid; }
    public void setType_Grid(int type_Grid) { this.type_Grid = type_Grid; }
    public String getStartStr() { return startStr; }
    public void setStartStr(String startStr) { this.startStr = startStr; }
    public String getEndStr() { return endStr; }
    public void setEndStr(String endStr) { this.endStr = endStr; }
}
