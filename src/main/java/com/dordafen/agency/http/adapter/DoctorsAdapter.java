package com.dordafen.agency.http.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dordafen.agency.R;
import com.dordafen.agency.http.model.DoctorNewBean;

/**
 * Doctors of DoctorsFragment grouped by month: header rows (DoctorNewBean, ym) and doctor rows
 * (DoctorNewBean.ItemsBean). A tap on a doctor row goes to OnSubClickLister.
 */
public class DoctorsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
	public interface OnSubClickLister {
		void onSubClick(DoctorNewBean.ItemsBean item);
	}

	private OnSubClickLister subClickLister;
	private int type; // tab 0 我的医生 / 1 跟进医生; both show the same rows

	public DoctorsAdapter(Context context) {
		super(null);
		addItemType(DoctorNewBean.TYPE_LEVEL_0, R.layout.item_ha_month);
		addItemType(DoctorNewBean.TYPE_LEVEL_1, R.layout.item_ha_name_row);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSubClickLiseter(OnSubClickLister lister) {
		this.subClickLister = lister;
	}

	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		if (item instanceof DoctorNewBean) {
			helper.setText(R.id.tv_ym, ((DoctorNewBean) item).getYm());
		} else {
			final DoctorNewBean.ItemsBean bean = (DoctorNewBean.ItemsBean) item;
			helper.setText(R.id.tv_name, bean.getDrname());
			helper.itemView.setOnClickListener(v -> {
				if (subClickLister != null) subClickLister.onSubClick(bean);
			});
		}
	}
}
