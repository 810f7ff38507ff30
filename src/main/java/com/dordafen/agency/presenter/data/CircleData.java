/*
 * Read-only summary of a doctor circle: the four sums are strings, not numbers, and treeList
 * starts empty. getTreeList returns the list object itself, so changes made through it alter this
 * instance.
 */
package com.dordafen.agency.presenter.data;

import com.dordafen.agency.act.index.circle.TreeNode;
import java.util.ArrayList;
import java.util.List;

/** Doctor circle sums and tree (doctor/circleTree). */
public class CircleData {
    private String sumDoctor;
    private String sumOrder;
    private String sumAmount;
    private String sumPass;
    private List<TreeNode> treeList = new ArrayList<>();

    public String getSumDoctor() { return sumDoctor; }
    public String getSumOrder() { return sumOrder; }
    public String getSumAmount() { return sumAmount; }
    public String getSumPass() { return sumPass; }
    public List<TreeNode> getTreeList() { return treeList; }
}
