/*
 * Lists pending cooperation applications through HomeListAty. call supplies the paged request,
 * bind writes the applicant and mobile, drug, remark and apply time into a row, and onRow opens an
 * approve or reject dialog. check posts the application's pkid and status inside goAuthorization,
 * shows a progress dialog, reports the outcome and reloads the list.
 */
package com.dordafen.agency.act.coopapproval;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.R;
import com.dordafen.agency.act.coopapproval.bean.CoopCheckBean;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 合作审批: the cooperation applications waiting for the agent's approval (the count of the home
 * badge). Tapping one approves or rejects it; the list then reloads.
 */
public class CoopApprovalAty extends HomeListAty<CoopCheckBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.act_home_list, "合作审批");
    }

    @Override
    protected Flowable<List<CoopCheckBean>> call(HttpManager.PinHuoApi api, int page) {
        // handleResult unwraps the response to the list itself; PAGE_SIZE is inherited from the
        // base class.
        return api.getCoopCheckList(page, PAGE_SIZE).compose(RxUtil.handleResult());
    }

    @Override
    protected void bind(View row, CoopCheckBean b, int pos) {
        // The applicant and mobile share the first text, separated by two spaces.
        texts(row, b.getApplicant() + "  " + b.getMobile(), b.getDrugName(), b.getRemark(), b.getApplyTime());
    }

    @Override
    protected void onRow(CoopCheckBean b) {
        // 通过 sends status 1 and 驳回 sends status 2; 取消 only closes the dialog.
        new AlertDialog.Builder(this).setTitle("合作审批")
                .setMessage(b.getApplicant() + " 申请合作 " + b.getDrugName())
                .setPositiveButton("通过", (d, w) -> check(b.getPkid(), 1))
                .setNegativeButton("驳回", (d, w) -> check(b.getPkid(), 2))
                .setNeutralButton("取消", null).show();
    }

    /** status 1 approve, 2 reject. */
    private void check(int pkid, int status) {
        // The request is built and sent inside the callback handed to goAuthorization, and the
        // callback returns null.
        BaseHttpUtils.goAuthorization(() -> {
            try {
                JSONObject o = new JSONObject();
                o.put("pkid", pkid);
                o.put("status", status);
                // The body is a JSON object; for example, pkid 12 rejected gives
                // {"pkid":12,"status":2}.
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), o.toString());
                // Registering the subscription through addSubscribe lets the base class dispose it
                // together with the screen.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .CoopCheck(body)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Boolean>(XHThis, true, "提交中...") {
                            @Override
                            public void onNext(Boolean ok) {
                                super.onNext(ok);
                                // A false result shows 操作失败 but still reloads the list.
                                ViewHub.showToast(ok ? "操作成功" : "操作失败");
                                reload();
                            }
                        }));
            } catch (JSONException e) {
                // A JSONException can only come from the put calls above; in that case nothing is
                // sent and no message is shown.
                e.printStackTrace();
            }
            return null;
        }, XHThis);
    }
}
