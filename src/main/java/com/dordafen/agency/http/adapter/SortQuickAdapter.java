package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordafen.agency.R;
import com.dordafen.agency.http.model.SortMultipleBean;
import com.dordafen.agency.widget.recorder.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Filter drawer grid: type 1 group title, type 2 checkable cell (one checked per type_Grid group, a
 * second tap unchecks it), type 3 date range whose ends open a date picker and keep "yyyy-MM-dd" in
 * startStr/endStr. The screens read is_check and the dates back from getData().
 */
public class SortQuickAdapter extends BaseMultiItemQuickAdapter<SortMultipleBean, BaseViewHolder> {
	private Context context;

	public SortQuickAdapter(Context context, List<SortMultipleBean> data) {
		super(data);
		this.context = context;
		addItemType(SortMultipleBean.TITLE, R.layout.item_ha_sort_title);
		addItemType(SortMultipleBean.CELL, R.layout.item_ha_sort_cell);
		addItemType(SortMultipleBean.DATE, R.layout.item_ha_sort_date);
	}

	/** Unchecks every cell and puts the date placeholders back. */
	public void setAllUnCheck() {
		for (SortMultipleBean item : getData()) {
			item.is_check = false;
			if (item.getItemType() == SortMultipleBean.DATE) {
				item.setStartStr("开始时间");
				item.setEndStr("结束时间");
			}
		}
		notifyDataSetChanged();
	}

	@Override
	protected void convert(BaseViewHolder helper, final SortMultipleBean item) {
		switch (item.getItemType()) {
			case SortMultipleBean.TITLE:
				helper.setText(R.id.tv_title, item.getTitle());
				break;
			case SortMultipleBean.CELL:
				TextView cell = helper.getView(R.id.tv_cell);
				cell.setText(item.getTitle());
				cell.setBackgroundColor(item.is_check ? 0xFFB2EBF2 : 0xFFF2F2F2);
				cell.setTextColor(item.is_check ? 0xFF00BBD3 : 0xFF333333);
				cell.setOnClickListener(v -> {
					boolean checked = item.is_check;
					for (SortMultipleBean other : getData()) {
						if (other.getItemType() == SortMultipleBean.CELL && other.getType_Grid() == item.getType_Grid()) {
							other.is_check = false;
						}
					}
					item.is_check = !checked;
					notifyDataSetChanged();
				});
				break;
			case SortMultipleBean.DATE:
				helper.setText(R.id.tv_start, item.getStartStr());
				helper.setText(R.id.tv_end, item.getEndStr());
				helper.getView(R.id.tv_start).setOnClickListener(v -> TimeUtils.getTimePicker(context, 2, toCalendar(item.getStartStr()), (type, date, view) -> {
					item.setStartStr(TimeUtils.getTimes(date));
					notifyDataSetChanged();
				}).show());
				helper.getView(R.id.tv_end).setOnClickListener(v -> TimeUtils.getTimePicker(context, 2, toCalendar(item.getEndStr()), (type, date, view) -> {
					item.setEndStr(TimeUtils.getTimes(date));
					notifyDataSetChanged();
				}).show());
				break;
		}
	}

	/** The picked date, or today while the text is still the placeholder. */
	private static Calendar toCalendar(String text) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text));
		} catch (Exception e) {
			// placeholder text: start from today
		}
		return calendar;
	}
}
