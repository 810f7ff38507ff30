/*
 * Lists one drug's individual policy rules through HomeListAty, and shows above them the
 * representative index passed in the intent. vendorType, vendorId and drugId come from the intent
 * in onCreate and are sent with the call. The whole list comes back at once, so paging is off.
 */
package com.dordafen.agency.act.policy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.act.policy.bean.PersonalRuleBean;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.utils.StringUtil;

import java.util.List;

import io.reactivex.Flowable;

/** 个别政策: the drug's individual policy rules, under the representative policy index ("followRate"). */
public class PersonalRulesListAty extends HomeListAty<PersonalRuleBean> {
    private String vendorType, vendorId, drugId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // followRate is used only for the header. A missing or empty value shows "未设置".
        String followRate = getIntent().getStringExtra("followRate");
        vendorType = getIntent().getStringExtra("vendorType");
        vendorId = getIntent().getStringExtra("vendorId");
        drugId = getIntent().getStringExtra("drugId");
        // tv_head is looked up only after initList, which is given the layout that holds it.
        initList(R.layout.act_home_list, "个别政策");
        TextView head = (TextView) findViewById(R.id.tv_head);
        head.setText("代表政策指数：" + (StringUtil.isEmpty(followRate) ? "未设置" : followRate));
        // The header is made visible only here, so other HomeListAty screens that use the same
        // layout do not show it.
        head.setVisibility(View.VISIBLE);
    }

    /** The call sends no page: its answer is the whole list. */
    @Override
    protected boolean paged() {
        // Returning false tells HomeListAty the call is not paged.
        return false;
    }

    @Override
    protected Flowable<List<PersonalRuleBean>> call(HttpManager.PinHuoApi api, int page) {
        // The page argument is ignored, and each call returns every rule for this vendor and drug.
        return api.getPersonalRules(vendorType, vendorId, drugId).compose(RxUtil.handleResult());
    }

    @Override
    protected void bind(View row, PersonalRuleBean b, int pos) {
        // Each row shows the rule's name and its index, prefixed with "指数：".
        texts(row, b.getName(), "指数：" + b.getRate());
    }
}
