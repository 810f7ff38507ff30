/*
 * Turns a flat list of nodes into the rows that are visible, and lets taps expand or collapse
 * them. buildShow works out which nodes to show and which ids have children. notifyDataSetChanged
 * reruns buildShow before the list view redraws. A tap in getView flips a node's expanded flag and
 * then calls notifyDataSetChanged. The screen and the adapter share the same list object, so the
 * screen changes it in place and then notifies.
 */
package com.dordafen.agency.act.index.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Doctor-circle tree over the flat node list (parent before its children). A node shows when all
 * its ancestors are expanded; rows are indented by level and a tap on a node with children
 * expands or collapses it. Keeps the passed list (the screen refills it and notifies).
 */
public class TreeAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, not a copy, so refills done by the screen are seen on the
     * next buildShow.
     */
    private List<TreeNode> mList;
    /**
     * The visible subset, kept in mList order. A child shows right under its parent only if mList
     * already lists the parent before it.
     */
    private List<TreeNode> mShow = new ArrayList<>();
    /**
     * Every parentId that occurs in the list. A node has children exactly when its own id is in
     * this set.
     */
    private Set<String> parents = new HashSet<>();
    private LayoutInflater mInflater;
    /**
     * Used to turn the dp indent into pixels in getView.
     */
    private float density;

    public TreeAdapter(Context context, List<TreeNode> list) {
        mInflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mList = list == null ? new ArrayList<TreeNode>() : list;
        // The rows are built once here because getCount reads mShow before any notify.
        buildShow();
    }

    /** Recomputes the visible rows from the full list. */
    private void buildShow() {
        // Maps id to node so each node's chain of parents can be walked.
        Map<String, TreeNode> byId = new HashMap<>();
        // The set is cleared first, so parents of removed nodes do not linger from an earlier
        // build.
        parents.clear();
        for (TreeNode node : mList) {
            byId.put(node.getId(), node);
            // A root's parentId, whatever it is, also lands in the set. It only matters if some
            // node has that id.
            parents.add(node.getParentId());
        }
        // mShow is refilled from scratch on every rebuild.
        mShow.clear();
        for (TreeNode node : mList) {
            TreeNode p = byId.get(node.getParentId());
            // The guard caps the walk at one step per node, so a parent chain that loops cannot
            // spin forever.
            int guard = mList.size();
            // The walk climbs while ancestors are expanded. It stops at null when it steps past
            // the top, at the first collapsed ancestor, or when it comes back to the node itself.
            // Example: root A has a parentId not in the list, and B's parent is A. For B, p starts
            // at A. If A is collapsed, the loop stops with p = A and B is hidden. If A is
            // expanded, p becomes null and B is shown.
            while (p != null && p != node && p.isExpanded() && guard-- > 0) {
                p = byId.get(p.getParentId());
            }
            // The node shows if the walk got past every ancestor, or looped back to itself. It
            // stays hidden if the walk stopped at a collapsed ancestor or the guard ran out.
            if (p == null || p == node) {
                mShow.add(node);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The rebuild comes before super, so the list view reads counts and rows that are already
        // current.
        buildShow();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShow.size();
    }

    @Override
    public Object getItem(int position) {
        return mShow.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position among visible rows, so it changes whenever the tree expands or
        // collapses.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ad_text, parent, false);
        }
        final TreeNode node = mShow.get(position);
        // A node with a null id is never treated as having children.
        final boolean hasChild = node.getId() != null && parents.contains(node.getId());
        TextView tv = (TextView) convertView;
        // The indent is 15 dp plus 20 dp per level. For example, level 2 at density 2 gives (15 +
        // 40) × 2 = 110 px.
        tv.setPadding((int) ((15 + 20 * node.getLevel()) * density), 0, tv.getPaddingRight(), 0);
        // Leaves get four spaces instead of an arrow, so their names line up with the names of
        // parents.
        tv.setText((hasChild ? (node.isExpanded() ? "▼ " : "▶ ") : "    ") + node.getName());
        // The toggle changes the shared node object, so a rebuild keeps its state.
        // notifyDataSetChanged then hides or shows its subtree.
        tv.setOnClickListener(hasChild ? v -> {
            node.setExpanded(!node.isExpanded());
            notifyDataSetChanged();
        } : null);
        // Views are reused. setOnClickListener(null) does not turn clickability off, so without
        // this a row that once showed a parent would still take taps.
        tv.setClickable(hasChild);
        return convertView;
    }
}
