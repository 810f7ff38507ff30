/*
 * Binds each agent product into the shared two-line row by passing four texts to
 * HomeListAty.texts: the drugName of brand and common name, an empty second text, a
 * spec-and-producer line, and the application time.
 */
package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.View;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.http.model.ProductAgentBean;

import static com.dordafen.agency.act.index.HomeListAty.drugName;
import static com.dordafen.agency.act.index.HomeListAty.texts;

/**
 * Drugs an agent extends (AgentProductAty): name, standard, producer and application time.
 */
public class AgentProductAdapter extends BaseListAdapter<ProductAgentBean.ItemsBean> {

	public AgentProductAdapter(Context context) {
		super(context, R.layout.item_ha_two_lines, null);
	}

	@Override
	protected void bind(View row, ProductAgentBean.ItemsBean bean, int position) {
		// The second text is an empty string here; a null standard or producer prints as "null"
		// through string concatenation.
		texts(row, drugName(bean.getDrugName(), bean.getCommonName()), "", "规格：" + bean.getStandard() + "  厂商：" + bean.getProducer(), bean.getAppTime());
	}
}
