/*
 * One sortable column header: the display title, the field it orders by, and the current
 * direction.
 */
package com.dordafen.agency.http.model;

/** Sortable column header: title, orderField, sort "" | "DESC" | "ASC". */
public class TopTabBean {
    private String title;
    private String orderField;
    private String sort;

    public TopTabBean(String title, String orderField, String sort) {
        this.title = title; this.orderField = orderField; this.sort = sort;
    }

    public String getTitle() { return title; }
    public String getOrderField() { return orderField; }
    public String getSort() { return sort; }
    /**
     * Only the direction can change after construction; title and orderField are fixed.
     */
    public void setSort(String sort) { this.sort = sort; }
}
