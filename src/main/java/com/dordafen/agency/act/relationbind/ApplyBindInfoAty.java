/*
 * Shows one binding application read-only, chosen by the "id" extra. The detail is fetched with
 * RelationBindDetail through RxUtil's scheduler and result transformers, and the subscription is
 * registered with addSubscribe. onNext fills the labels and turns each file Url into an AgentFile
 * for the PicAdapter grid. A tap on any picture opens ImageViewActivity with every Url and the
 * tapped position.
 */
package com.dordafen.agency.act.relationbind;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.ImageViewActivity;
import com.dordafen.agency.act.relationbind.adapter.PicAdapter;
import com.dordafen.agency.act.relationbind.bean.ApplyBindInfoBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.AgentFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请详情: one of my binding applications ("id"), read-only, shown as AuditBindInfoAty shows it; a
 * tap on a picture opens the viewer.
 */
public class ApplyBindInfoAty extends BaseActivity {
    /**
     * Starts empty and is filled only in onNext.
     */
    private List<AgentFile> data = new ArrayList<>();
    private PicAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_bind_info);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("申请详情");
        picAdapter = new PicAdapter(this);
        picAdapter.setData(data);
        // The type argument is ignored, so every tap opens the viewer.
        picAdapter.setAddOrDelPicLister((type, agentFile, position) -> {
            // The array is built at tap time from data, so its order matches the grid positions
            // passed as "pos".
            String[] imgs = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                imgs[i] = data.get(i).getFilePath();
            }
            startActivity(new Intent(mContext, ImageViewActivity.class).putExtra("imgs", imgs).putExtra("pos", position));
        });
        ((GridView) findViewById(R.id.data_gv)).setAdapter(picAdapter);
        String id = getIntent().getStringExtra("id");
        BaseHttpUtils.goAuthorization(() -> {
            // The request runs inside the BaseHttpUtils.goAuthorization block, with XHThis as its
            // context.
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).RelationBindDetail(id)
                    .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<ApplyBindInfoBean>(mContext, true, "获取信息中....") {
                        @Override
                        public void onNext(ApplyBindInfoBean bean) {
                            // The base onNext runs before the labels are filled.
                            super.onNext(bean);
                            ((TextView) findViewById(R.id.tvtime)).setText(bean.getAppTime());
                            ((TextView) findViewById(R.id.tvpeople)).setText(bean.getApplicant());
                            ((TextView) findViewById(R.id.tv0)).setText(bean.getDoctorName());
                            ((TextView) findViewById(R.id.tv1)).setText(bean.getGender());
                            ((TextView) findViewById(R.id.tv2)).setText(bean.getHospitalName());
                            ((TextView) findViewById(R.id.tv3)).setText(bean.getCustName());
                            ((TextView) findViewById(R.id.tv4)).setText(bean.getTitle());
                            ((TextView) findViewById(R.id.tv5)).setText(bean.getRemark());
                            // Items are appended to data without clearing it first; data starts
                            // empty, and this is the only place that fills it.
                            for (String path : bean.getFiles()) {
                                AgentFile file = new AgentFile();
                                file.setFilePath(path);
                                data.add(file);
                            }
                            // The adapter was given data in onCreate, so notifying it shows the
                            // new pictures.
                            picAdapter.notifyDataSetChanged();
                        }
                    }));
            return null;
        }, XHThis);
    }
}
