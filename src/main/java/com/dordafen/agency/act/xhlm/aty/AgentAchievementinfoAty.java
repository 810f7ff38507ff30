/*
 * Loads one agent's statistics by the "id" extra and fills six fields: doctor count, recipe count,
 * order amount and three point figures. The title is the "name" extra followed by 业绩. The request
 * runs inside BaseHttpUtils.goAuthorization, is registered through addSubscribe, and shows a
 * 加载中... progress through CommonSubscriber.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.os.Bundle;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.PersonalBean;

/**
 * 业绩查看: the performance of the agent in "id" ("name" in the title): doctors, recipes, order
 * amount and points, from the same statistics the 我 tab shows for the signed-in agent.
 */
public class AgentAchievementinfoAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agent_achievementinfo);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("name") + "业绩");
        String id = getIntent().getStringExtra("id");
        BaseHttpUtils.goAuthorization(() -> {
            // The request comes from getPinHuoNoCacheApi(TAG). The result passes through
            // rxSchedulerHelper and handleResult before the subscriber receives a PersonalBean.
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPersonalStatics(id)
                    .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<PersonalBean>(XHThis, true, "加载中...") {
                        @Override
                        public void onNext(PersonalBean bean) {
                            // The base subscriber's onNext runs before the six views are filled
                            // from the bean.
                            super.onNext(bean);
                            ((TextView) findViewById(R.id.tv1)).setText(bean.getDrSum() + "人");
                            ((TextView) findViewById(R.id.tv2)).setText(bean.getCfSum() + "张");
                            ((TextView) findViewById(R.id.tv3)).setText(bean.getOrderMoney() + "元");
                            ((TextView) findViewById(R.id.tv4)).setText(bean.getScore());
                            ((TextView) findViewById(R.id.tv5)).setText(bean.getZtScore());
                            ((TextView) findViewById(R.id.tv6)).setText(bean.getKyScore());
                        }
                    }));
            // The callback must return a value; it returns null once the request has been
            // subscribed.
            return null;
        }, XHThis);
    }
}
