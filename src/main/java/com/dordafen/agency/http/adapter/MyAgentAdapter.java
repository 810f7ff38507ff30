package com.dordafen.agency.http.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dordafen.agency.R;
import com.dordafen.agency.http.model.MyAgentBean;

/**
 * Agents of AgentFragment grouped by month: header rows (MyAgentBean, ym) and agent rows
 * (MyAgentBean.ItemsBean, team leaders tagged). A tap on an agent row goes to OnSubClickLister.
 */
public class MyAgentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
	public interface OnSubClickLister {
		void onSubClick(MyAgentBean.ItemsBean item);
	}

	private OnSubClickLister subClickLister;
	private int type; // tab 0 推荐代理 / 1 我的代理; both show the same rows

	public MyAgentAdapter(Context context) {
		super(null);
		addItemType(MyAgentBean.TYPE_LEVEL_0, R.layout.item_ha_month);
		addItemType(MyAgentBean.TYPE_LEVEL_1, R.layout.item_ha_name_row);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSubClickLiseter(OnSubClickLister lister) {
		this.subClickLister = lister;
	}

	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		if (item instanceof MyAgentBean) {
			helper.setText(R.id.tv_ym, ((MyAgentBean) item).getYm());
		} else {
			final MyAgentBean.ItemsBean bean = (MyAgentBean.ItemsBean) item;
			helper.setText(R.id.tv_name, bean.getAgentName());
			helper.setGone(R.id.tv_tag, bean.isTeamLeader());
			helper.itemView.setOnClickListener(v -> {
				if (subClickLister != null) subClickLister.onSubClick(bean);
			});
		}
	}
}
