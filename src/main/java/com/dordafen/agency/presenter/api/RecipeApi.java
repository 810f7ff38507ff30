/*
 * Fetches after-sale orders through the inherited get. The callbacks store parsed results in
 * fields that the getters return afterwards; before the first load these are an empty list and
 * nulls.
 */
package com.dordafen.agency.presenter.api;

import com.dordafen.agency.act.aftersale.bean.AfterSaleDetailBean;
import com.dordafen.agency.act.aftersale.bean.AfterSaleNewBean;
import com.dordafen.agency.act.index.moudle.MedicatinDetailBean;

import java.util.ArrayList;
import java.util.List;

/** Blocking after-sale order calls. */
public class RecipeApi extends BaseApi {
    private List<AfterSaleNewBean> afterSaleList = new ArrayList<>();
    private AfterSaleDetailBean detail;
    private MedicatinDetailBean medicine;

    /** noticeId > 0: the after-sale notice the list was opened from (marked read). */
    public String afterSalesGet(int noticeId, int page) {
        // Each call replaces the list with one page. A noticeId of 0 or below is sent as an empty
        // notice_id, while 7 is sent as "7".
        return get("recipe/afterSales", d -> afterSaleList = items(d, AfterSaleNewBean.class),
                "notice_id", noticeId > 0 ? String.valueOf(noticeId) : "", "page", page, "size", PAGE_SIZE);
    }

    /** One order: its header and drugs (AfterSaleDetailBean), drugs and deliveries (MedicatinDetailBean). */
    public String afterSaleDetailGet(String recipeId, String noticeId) {
        // The same payload is parsed twice, once per bean type, so both fields come from one
        // response.
        return get("recipe/afterSaleDetail", d -> {
            detail = object(d, AfterSaleDetailBean.class);
            medicine = object(d, MedicatinDetailBean.class);
        }, "recipe_id", recipeId, "notice_id", noticeId == null ? "" : noticeId);
    }

    public List<AfterSaleNewBean> getAfterSaleList() {
        return afterSaleList;
    }

    public AfterSaleDetailBean getDetail() {
        return detail;
    }

    public MedicatinDetailBean getMedicine() {
        return medicine;
    }
}
