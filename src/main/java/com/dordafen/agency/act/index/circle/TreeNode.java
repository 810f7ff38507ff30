/*
 * One node of the tree that TreeAdapter shows: its id, its parent's id, its name and its indent
 * level, plus whether it is expanded.
 */
package com.dordafen.agency.act.index.circle;

/** Row of the doctor-circle tree (level 0 = root). */
public class TreeNode {
    private String id;
    private String parentId;
    private String name;
    private int level;
    /**
     * The field is transient, so Java serialization skips it. It starts false, so every node
     * begins collapsed.
     */
    private transient boolean expanded; // UI state

    public String getId() { return id; }
    public String getParentId() { return parentId; }
    public String getName() { return name; }
    public int getLevel() { return level; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
}
