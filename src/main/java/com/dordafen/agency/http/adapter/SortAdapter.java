/*
 * Feeds an ExpandableListView from mDataList: each SortBean is a group row with its name and an
 * arrow that follows the expanded state, and each of its items is a child row showing the item
 * name. The count methods cope with a null or empty list, but the getters index straight into the
 * list, so they depend on being asked only for positions inside those counts. setData stores the
 * reference without notifying the view.
 */
package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.model.SortBean;

import java.util.List;

/**
 * Drug class drawer of AgentAddActivity: groups are SortBean, children their items.
 */
public class SortAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private List<SortBean> mDataList;

	public SortAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<SortBean> dataList) {
		this.mDataList = dataList;
	}

	/**
	 * Zero for a null or empty list, so the view requests no groups before data is set.
	 */
	public int getGroupCount() {
		return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
	}

	/**
	 * A group whose items list is null counts as having no children.
	 */
	public int getChildrenCount(int groupPosition) {
		List<SortBean.ItemsBean> items = mDataList.get(groupPosition).getItems();
		return ListUtils.isEmpty(items) ? 0 : items.size();
	}

	public Object getGroup(int groupPosition) {
		return mDataList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mDataList.get(groupPosition).getItems().get(childPosition);
	}

	/**
	 * Ids are plain positions and change whenever the list changes, which matches hasStableIds
	 * returning false.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The arrow is set on every bind because a recycled group view still shows the previous
	 * group's expanded state.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ha_sort_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mDataList.get(groupPosition).getName());
		((ImageView) convertView.findViewById(R.id.iv_arrow)).setImageResource(isExpanded ? R.drawable.iv_up : R.drawable.iv_down);
		return convertView;
	}

	/**
	 * Reuses convertView when given; the whole row is cast to TextView, so item_ha_sort_child must
	 * have a TextView as its root.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ha_sort_child, parent, false);
		}
		((TextView) convertView).setText(mDataList.get(groupPosition).getItems().get(childPosition).getName());
		return convertView;
	}

	// Children must be selectable, or the activity's child click never fires.
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
