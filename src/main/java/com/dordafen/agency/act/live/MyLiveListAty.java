/*
 * Lists live streams through HomeListAty. call fetches one page and unwraps the response with
 * RxUtil.handleResult. bind writes a stream's title, status, anchor and start time into a row.
 */
package com.dordafen.agency.act.live;

import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.act.live.bean.LiveBean;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;

import java.util.List;

import io.reactivex.Flowable;

/** 直播: the live streams. */
public class MyLiveListAty extends HomeListAty<LiveBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.act_home_list, "直播");
    }

    @Override
    protected Flowable<List<LiveBean>> call(HttpManager.PinHuoApi api, int page) {
        // Each page asks for PAGE_SIZE rows. The base class supplies the page number.
        return api.getLiveList(page, PAGE_SIZE).compose(RxUtil.handleResult());
    }

    @Override
    protected void bind(View row, LiveBean b, int pos) {
        // The values fill the row's text views in this order: title, status, anchor with a "主播："
        // prefix, then start time.
        texts(row, b.getTitle(), b.getStatus(), "主播：" + b.getAnchor(), b.getStartTime());
    }
}
