/*
 * Shows one doctor's details for the "doctorId" and "name" passed in the intent. After the token
 * check in BaseHttpUtils.goAuthorization, it requests getDrDetail through HttpManager with the
 * shared loading dialog and fills ten labels from DoctorDetailBean. It maps the review status to
 * text and shows the remarks row except while the review is pending. It enables a link to
 * DoctorPerformanceActivity only when the response allows it.
 */
package com.dordafen.agency.http;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.DoctorPerformanceActivity;
import com.dordafen.agency.http.model.DoctorDetailBean;

public class DocotorDetailActivity extends BaseActivity {
    TextView right_tv ;
    /**
     * Defaults to 0 when the intent has no "doctorId"; that 0 is still sent to the server.
     */
    int itemId ;
    private  TextView tv_01,tv_02,tv_03,tv_04,tv_05,tv_06,tv_07,tv_08,tv_09,tv_10;
    private View layout_10;
    private String TAG = DocotorDetailActivity.class.getName();
    String name = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docotor_detail);

        // A missing "name" extra leaves this null, and the title then reads "null医生详情" because
        // string concatenation turns null into "null".
        name = getIntent().getStringExtra("name");
        right_tv = ((TextView) findViewById(R.id.right_tv));
        right_tv.setText("业绩查看");
        // The performance entry stays hidden and disabled until a response with isShowYj true
        // arrives.
        right_tv.setVisibility(View.GONE);
        right_tv.setEnabled(false);

        itemId = getIntent().getIntExtra("doctorId",0);
        ((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_tv)).setText(name+"医生详情");


        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_02 = (TextView) findViewById(R.id.tv_02);
        tv_03 = (TextView) findViewById(R.id.tv_03);
        tv_04 = (TextView) findViewById(R.id.tv_04);
        tv_05 = (TextView) findViewById(R.id.tv_05);
        tv_06 = (TextView) findViewById(R.id.tv_06);
        tv_07 = (TextView) findViewById(R.id.tv_07);
        tv_08 = (TextView) findViewById(R.id.tv_08);
        tv_09 = (TextView) findViewById(R.id.tv_09);
        tv_10 = (TextView) findViewById(R.id.tv_10);
        layout_10 = (View)  findViewById(R.id.layout_10);
        // With a fresh token, onGo runs right here on the main thread. When a refresh is due, it
        // runs after the refresh, posted to this activity's UI thread.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance()
                        .getPinHuoNoCacheApi(TAG)
                        .getDrDetail(itemId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<DoctorDetailBean>(DocotorDetailActivity.this, true, "获取医生信息中....") {
                            @Override
                            public void onNext(DoctorDetailBean response) {
                                // super.onNext closes the loading dialog, so it must stay even
                                // though this override handles the data.
                                super.onNext(response);
                                if(response!=null){
                                    tv_01.setText(response.getRefenencePerson());
                                    tv_02.setText(response.getFollowUpPerson());
                                    tv_03.setText(response.getDrname());
                                    tv_04.setText(response.getTitle());
                                    tv_05.setText(response.getHospitalName());
                                    tv_06.setText(response.getCustName());
                                    tv_07.setText(response.getJoinDate());
                                    tv_08.setText(response.getMobile());
                                    tv_10.setText(response.getCheckRemarks());
                                    // The remarks row is shown by default and hidden only for
                                    // status 0. A status outside 0–2 leaves the status label empty
                                    // and the remarks row visible.
                                    layout_10.setVisibility(View.VISIBLE);
                                    int checkStatus = response.getCheckStatus(); //0 审核中  1 审核通过  2 审核不通过
                                    String hint = "";
                                    switch (checkStatus){
                                        case 1:
                                            hint="审核通过";
                                            break;
                                        case 2:
                                            hint = "审核不通过";
                                            break;
                                        case 0:
                                            hint = "审核中";
                                            layout_10.setVisibility(View.GONE);
                                            break;
                                    }
                                    tv_09.setText(hint);

                                    //可查看业绩时显示入口
                                    if(response.isShowYj()){
                                        // The click listener is attached only here, so the entry
                                        // does nothing unless the server allows viewing
                                        // performance.
                                        right_tv.setVisibility(View.VISIBLE);
                                        right_tv.setEnabled(true);
                                        right_tv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Passes the same doctorId and name on to the
                                                // performance screen.
                                                startActivity(new Intent(XHThis,DoctorPerformanceActivity.class)
                                                .putExtra("doctorId",DocotorDetailActivity.this.itemId).putExtra("name",name));

                                            }
                                        });
                                    }
                                }
                            }
                        }));
                // goAuthorization ignores this return value; the data arrives later through the
                // subscriber.
                return null;
            }
        },XHThis);
    }


}
