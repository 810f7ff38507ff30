/*
 * Drives each job of the home area end to end: the home page figures, product agency applications,
 * the drug catalogue and common drugs, cooperation drugs and their policies, approvals, rankings,
 * alliance agents, shelf listings and live streams. Each test reaches its screen from home() or
 * signIn() through the navigation helpers of HomeTestSupport. It then checks shown rows, texts and
 * started intents and, for writes, the records the server holds afterwards. The three private
 * helpers repeat the longer navigation paths that several tests share. Lists load asynchronously,
 * so every count or text that depends on a load is awaited before it is asserted.
 */
package com.dordafen.agency;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import androidx.viewpager.widget.ViewPager;

import com.dordafen.agency.act.common.ImageViewActivity;
import com.dordafen.agency.act.coopapproval.CoopApprovalAty;
import com.dordafen.agency.act.cooperation.CooperationAty;
import com.dordafen.agency.act.cooperation.DrugDetailAty;
import com.dordafen.agency.act.index.DrugSortActivity;
import com.dordafen.agency.act.index.MineCollectActivity;
import com.dordafen.agency.act.live.MyLiveListAty;
import com.dordafen.agency.act.policy.PersonalRulesListAty;
import com.dordafen.agency.act.selfaccess.MyshelvesAty;
import com.dordafen.agency.act.selfaccess.SelfActivity;
import com.dordafen.agency.act.selfaccess.bean.ProductListBean;
import com.dordafen.agency.act.xhlm.aty.AgentinfoAty;
import com.dordafen.agency.act.xhlm.aty.MyTeamAty;
import com.dordafen.agency.act.xhlm.aty.XhlmAty;
import com.dordafen.agency.activity.AgDrugDetailsActivity;
import com.dordafen.agency.activity.AgentAddActivity;
import com.dordafen.agency.activity.AgentAddDetailActivity;
import com.dordafen.agency.activity.CommodityRankingActivity;
import com.dordafen.agency.activity.ProductAgentActivity;
import com.dordafen.agency.activity.ProductCatalogActivity;
import com.dordafen.agency.activity.ReSubmitActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the home area (home page, products, drugs, cooperation, listings). */
public class HomeJobsTest extends HomeTestSupport {

    /**
     * Goes from the home page through the product agency screen to the add screen and returns it
     * showing only the row that matches keyword. Callers rely on row 0 being that drug.
     */
    private AgentAddActivity agentAdd(String keyword) {
        home();
        ProductAgentActivity pa = open(R.id.index_func_mid_ll, ProductAgentActivity.class);
        click(pa, R.id.right_tv);
        AgentAddActivity a = follow(AgentAddActivity.class);
        // the whole catalogue loads first; a search sent before it arrives would be replaced by it
        waitFor("catalogue rows", () -> rows(a) > 1);
        type(a, R.id.search_et, keyword);
        click(a, R.id.search_tv);
        // Waiting for exactly one row proves that the search result has replaced the catalogue.
        waitFor("search rows", () -> rows(a) == 1);
        return a;
    }

    /**
     * Opens the cooperation list, taps 络活喜 and returns its detail screen once the title is bound.
     */
    private DrugDetailAty coopDrug() {
        home();
        CooperationAty c = open(R.id.index_func_right2_ll, CooperationAty.class);
        listed(c, "络活喜");
        // The row position is looked up by text, so the test does not depend on the list's order.
        tapRow(c, posOf(c, "络活喜"));
        DrugDetailAty d = follow(DrugDetailAty.class);
        waitFor("drug detail", () -> text(d, R.id.tv_01).equals("络活喜"));
        return d;
    }

    /**
     * Opens the shelf listings from the home page and waits until 复方丹参滴丸 is listed.
     */
    private MyshelvesAty shelves() {
        home();
        MyshelvesAty m = open(R.id.ll_sj, MyshelvesAty.class);
        listed(m, "复方丹参滴丸");
        return m;
    }

    @Test
    public void homePageShowsAgentNoticeRankingAndBadges() {
        home();
        assertEquals("钻石代理", text(main, R.id.level));
        assertEquals("华南精英团队", text(main, R.id.teamname));
        waitFor("latest notice", () -> text(main, R.id.tvmsg).equals("关于平台积分兑换规则调整的公告"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.readflag).getVisibility());
        waitFor("ranking rows", () -> ((android.widget.ListView) main.findViewById(R.id.data_xlv)).getAdapter().getCount() > 0);
        // The review badge shows 2, the same number of pending cooperation requests that the
        // approval test lists.
        waitFor("review badge", () -> text(main, R.id.iv_unread_hz).equals("2"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_unread_sj).getVisibility());
        click(main, R.id.teamname);
        // Tapping the team name opens the team screen with the agent id "1" as a string.
        assertEquals("1", nextStarted(MyTeamAty.class).getStringExtra("agid"));
    }

    @Test
    public void productAgentListsApplicationsAddsAndResubmits() {
        home();
        ProductAgentActivity a = open(R.id.index_func_mid_ll, ProductAgentActivity.class);
        listed(a, "达菲(磷酸奥司他韦胶囊)", "审核中", "已驳回", "驳回原因：授权书已过期，请上传有效授权证明");
        tapRow(a, posOf(a, "拜糖平"));
        // Tapping the rejected 拜糖平 application opens the resubmit screen with its appId 3 as an
        // int extra.
        assertEquals(3, nextStarted(ReSubmitActivity.class).getIntExtra("appId", 0));
        click(a, R.id.right_tv);
        Intent add = nextStarted(AgentAddActivity.class);
        // A new application is stored on the server before RESULT_OK is delivered. It can only
        // appear if the list reloads when the add screen returns.
        server.col("drugApps").add(obj("appId", 8, "agentId", 1, "drugId", "102", "drugNm", "立普妥", "commoname", "阿托伐他汀钙片",
                "status", 0, "appTime", "2000-01-01 10:00:00"));
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
        listed(a, "立普妥(阿托伐他汀钙片)");
    }

    @Test
    public void agentAddSearchesOpensDetailCatalogueAndReportsApplied() {
        AgentAddActivity a = agentAdd("阿莫");
        listed(a, "阿莫仙(阿莫西林胶囊)", "申请代理");
        tapRow(a, 0);
        // Tapping the row opens the drug's detail with drugId "103" as a string.
        assertEquals("103", nextStarted(AgentAddDetailActivity.class).getStringExtra("drugId"));
        click(a, R.id.tv_add);
        nextStarted(DrugSortActivity.class);
        // The apply button is found inside a freshly bound row 0 and clicked directly, not through
        // a row tap.
        click(row(a, 0).findViewById(R.id.tv_apply));
        Intent apply = nextStarted(ReSubmitActivity.class);
        // The result carries pos 0, the row that was applied for, and that row must then show as
        // applied.
        shadowOf(a).receiveResult(apply, Activity.RESULT_OK, new Intent().putExtra("pos", 0));
        listed(a, "已申请");
        // a drug this agent applied for before is listed as applied
        type(a, R.id.search_et, "格华止");
        click(a, R.id.search_tv);
        // Both conditions are needed: a stale single row from the earlier search would satisfy the
        // count alone.
        waitFor("applied drug", () -> posOf(a, "格华止") == 0 && rows(a) == 1);
        assertEquals("已申请", text(row(a, 0), R.id.tv_apply));
        // An applied drug's button is disabled as well as relabelled.
        assertFalse(row(a, 0).findViewById(R.id.tv_apply).isEnabled());
        click(a, R.id.left_iv);
        // Going back through left_iv finishes with RESULT_OK so that the caller reloads.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void agentAddDetailShowsTheDrug() {
        AgentAddActivity a = agentAdd("阿莫");
        tapRow(a, 0);
        AgentAddDetailActivity d = follow(AgentAddDetailActivity.class);
        waitFor("detail", () -> text(d, R.id.tv_name).equals("阿莫仙(阿莫西林胶囊)"));
        assertEquals("0.25g*24粒", text(d, R.id.tv_size));
        assertEquals("珠海联邦制药股份有限公司", text(d, R.id.tv_company));
        // The collect button is hidden when the detail is opened from the agency add path.
        assertEquals(View.GONE, d.findViewById(R.id.tv_collect).getVisibility());
    }

    @Test
    public void commonDrugRowOpensItsDetail() {
        signIn();
        MineCollectActivity m = launch(MineCollectActivity.class);
        listed(m, "络活喜");
        tapRow(m, posOf(m, "拜糖平"));
        // A common-drug row opens the same detail screen that the agency add path uses.
        AgentAddDetailActivity d = follow(AgentAddDetailActivity.class);
        waitFor("detail", () -> text(d, R.id.tv_name).equals("拜糖平(阿卡波糖片)"));
        assertEquals("拜耳医药保健有限公司", text(d, R.id.tv_company));
    }

    @Test
    public void reSubmitAppliesForANewDrugWithAProof() {
        AgentAddActivity a = agentAdd("立普妥");
        click(row(a, 0).findViewById(R.id.tv_apply));
        ReSubmitActivity r = follow(ReSubmitActivity.class);
        shows(r, "立普妥", "20mg*7片");
        addPhoto(r);
        click(r, R.id.tv_submit);
        waitFor("submitted", r::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The result returns pos 0, the row in the add list that was applied from.
        assertEquals(0, shadowOf(r).getResultIntent().getIntExtra("pos", -1));
        // The newest application is the last record; it must name drug 102 and agent 1 and hold
        // one certificate for the one photo added.
        JsonObject app = server.all("drugApps").get(server.all("drugApps").size() - 1);
        assertEquals("102", str(app, "drugId"));
        assertEquals("1", str(app, "agentId"));
        assertEquals(1, app.getAsJsonArray("certs").size());
    }

    @Test
    public void reSubmitResubmitsARejectedApplication() {
        home();
        ProductAgentActivity pa = open(R.id.index_func_mid_ll, ProductAgentActivity.class);
        listed(pa, "拜糖平");
        tapRow(pa, posOf(pa, "拜糖平"));
        ReSubmitActivity r = follow(ReSubmitActivity.class);
        shows(r, "拜糖平", "授权书已过期，请上传有效授权证明");
        addPhoto(r);
        click(r, R.id.tv_submit);
        waitFor("resubmitted", r::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        JsonObject app = rec("drugApps", "appId", 3);
        assertEquals("0", str(app, "status"));
        // The resubmission sets status back to "0" and ends with 3 certificates although only one
        // photo was added.
        assertEquals(3, app.getAsJsonArray("certs").size());
    }

    @Test
    public void drugSortAddsACommonDrug() {
        signIn();
        MineCollectActivity m = launch(MineCollectActivity.class);
        listed(m, "络活喜");
        click(m, R.id.tv_add);
        DrugSortActivity s = follow(DrugSortActivity.class);
        // Waits for all 8 catalogue rows so that posOf finds 立普妥's final position.
        waitFor("catalogue", () -> rows(s) == 8);
        int pos = posOf(s, "立普妥");
        assertEquals("加入常用药", text(row(s, pos), R.id.tv_collect));
        click(row(s, pos).findViewById(R.id.tv_collect));
        waitFor("added", () -> text(row(s, pos), R.id.tv_collect).equals("已加入常用药"));
        // Agent 1 starts with 3 favourites, the three rows of the common-drug list, so 4 means
        // exactly one was added.
        assertEquals(4, server.where("favs", "agentId", 1).size());
        // onRefresh is called directly so that the common-drug list reloads and shows the new
        // drug.
        m.onRefresh();
        listed(m, "立普妥(阿托伐他汀钙片)");
    }

    @Test
    public void mineCollectListsAndSearchesCommonDrugs() {
        signIn();
        MineCollectActivity m = launch(MineCollectActivity.class);
        waitFor("common drugs", () -> rows(m) == 3);
        type(m, R.id.search_et, "阿卡");
        click(m, R.id.search_tv);
        // "阿卡" matches only the generic name 阿卡波糖片, so the search covers generic names as well as
        // brand names.
        waitFor("search", () -> rows(m) == 1);
        listed(m, "拜糖平");
        type(m, R.id.search_et, "感冒");
        click(m, R.id.search_tv);
        // A search with no match shows the empty-list text instead of rows.
        shows(m, "暂无收藏药品");
    }

    @Test
    public void mineCollectDeletesTickedDrugs() {
        signIn();
        MineCollectActivity m = launch(MineCollectActivity.class);
        waitFor("common drugs", () -> rows(m) == 3);
        // right_tv is tapped before any row is ticked.
        click(m, R.id.right_tv);
        int pos = posOf(m, "络活喜");
        tapRow(m, pos);
        click(m, R.id.tv_confirm);
        waitFor("reloaded", () -> rows(m) == 2);
        // The delete request body is a JSON array of the ticked favourites' fav_id values, here
        // only "1".
        assertEquals("[\"1\"]", server.lastRequest("drug/delFavDrugs"));
        assertNull(rec("favs", "fav_id", "1"));
        // a later deletion sends only what is ticked now
        tapRow(m, posOf(m, "拜糖平"));
        click(m, R.id.tv_confirm);
        waitFor("reloaded again", () -> rows(m) == 1);
        // The second request holds only "3", so the first deletion's tick was not kept.
        assertEquals("[\"3\"]", server.lastRequest("drug/delFavDrugs"));
    }

    @Test
    public void xhlmListsAllianceAgents() {
        home();
        XhlmAty x = open(R.id.index_func_right_ll, XhlmAty.class);
        listed(x, "李娜", "赵磊", "陈伟", "刘洋", "周敏");
        assertEquals(5, rows(x));
        tapRow(x, posOf(x, "陈伟"));
        Intent i = nextStarted(AgentinfoAty.class);
        // The agent info screen receives the agent's id and name as string extras.
        assertEquals("5", i.getStringExtra("id"));
        assertEquals("陈伟", i.getStringExtra("name"));
    }

    @Test
    public void cooperationListsDrugsAndOpensTheirDetail() {
        home();
        CooperationAty c = open(R.id.index_func_right2_ll, CooperationAty.class);
        // The price is prefixed with the fullwidth yuan sign U+FFE5.
        listed(c, "络活喜(苯磺酸氨氯地平片)", "\uffe537.38");
        assertEquals(8, rows(c));
        tapRow(c, posOf(c, "立普妥"));
        Intent i = nextStarted(DrugDetailAty.class);
        // A cooperation drug opens its detail with flag true and its drug, vendor type and vendor
        // ids as strings.
        assertTrue(i.getBooleanExtra("flag", false));
        assertEquals("102", i.getStringExtra("drugId"));
        assertEquals("1", i.getStringExtra("vendorType"));
        assertEquals("9002", i.getStringExtra("vendorId"));
    }

    @Test
    public void drugDetailShowsPolicyAndInstructions() throws Exception {
        DrugDetailAty d = coopDrug();
        // Tapping the second banner image opens the viewer at page 1, the same index.
        NoticesJobsTest.tapBanner(d, 1);
        ImageViewActivity v = follow(ImageViewActivity.class);
        assertEquals(1, ((ViewPager) v.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("苯磺酸氨氯地平片", text(d, R.id.tv_02));
        assertEquals("国药准字H20040311", text(d, R.id.tv_05));
        shows(d, "辉瑞制药有限公司");
        // The fourth tab shows the usage instructions.
        click(d, R.id.tab4);
        shows(d, "口服，一次1片，一日1次。");
    }

    @Test
    public void drugDetailChangesTheRepresentativePolicyIndex() {
        DrugDetailAty d = coopDrug();
        click(d, R.id.tab1_line2);
        assertEquals("修改代表政策", text(d, R.id.service_functionname));
        // undebounce is called before each of the two taps that follow an earlier tap.
        undebounce();
        click(d, R.id.service_functionname);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText input = p.getContentView().findViewById(R.id.input);
        // The popup starts with the current index, 5, which 个别政策 later shows as the representative
        // index.
        assertEquals("5", input.getText().toString());
        input.setText("6");
        undebounce();
        click(p.getContentView().findViewById(R.id.sure));
        waitFor("saved", () -> "设置成功".equals(toast()));
        // Saving writes followRate "6" into the server's profit record for drug 101.
        assertEquals("6", str(rec("gjProfits", "drugId", "101"), "followRate"));
    }

    @Test
    public void personalRulesListTheDrugsIndividualPolicies() {
        DrugDetailAty d = coopDrug();
        click(d, R.id.tab1_line1);
        assertEquals("个别政策", text(d, R.id.service_functionname));
        undebounce();
        click(d, R.id.service_functionname);
        PersonalRulesListAty p = follow(PersonalRulesListAty.class);
        // The personal rules screen receives drug id "101" as a string extra.
        assertEquals("101", p.getIntent().getStringExtra("drugId"));
        shows(p, "代表政策指数：5");
        listed(p, "张明华（北京协和医院）", "指数：6", "李秀英（广东省人民医院）");
        // Only the two doctors with individual policies for this drug are listed.
        assertEquals(2, rows(p));
    }

    @Test
    public void coopApprovalApprovesAndTheBadgeDrops() {
        home();
        waitFor("review badge", () -> text(main, R.id.iv_unread_hz).equals("2"));
        CoopApprovalAty c = open(R.id.ll_hz, CoopApprovalAty.class);
        listed(c, "陈伟  13800000004", "络活喜", "刘洋");
        assertEquals(2, rows(c));
        tapRow(c, posOf(c, "陈伟"));
        // Tapping the request opens a confirm dialog, and its positive button approves it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("approved", () -> rows(c) == 1);
        // The approved request's record now holds status "1" and leaves the pending list, which
        // drops from 2 rows to 1.
        assertEquals("1", str(rec("coopApps", "pkid", 1), "status"));
        click(main, R.id.btn_index);
        // Returning to the index tab reloads the badge, which falls from 2 to 1.
        waitFor("badge drops", () -> text(main, R.id.iv_unread_hz).equals("1"));
    }

    @Test
    public void commodityRankingListsBestSellersFirst() {
        home();
        CommodityRankingActivity c = open(R.id.ll_09, CommodityRankingActivity.class);
        waitFor("ranking", () -> rows(c) == 8);
        // Rows are numbered by rank, and the best seller, 络活喜, leads with 21 sales.
        assertEquals("1. 络活喜(苯磺酸氨氯地平片)", text(row(c, 0), R.id.tv1));
        assertEquals("销量 21", text(row(c, 0), R.id.tv2));
        assertEquals("2. 999感冒灵(感冒灵颗粒)", text(row(c, 1), R.id.tv1));
    }

    @Test
    public void agDrugDetailsListsMyAgentDrugs() {
        home();
        // The agent drug entry lives on the 我 tab, so the tab is opened and settled first.
        click(main, R.id.btn_person);
        settle();
        AgDrugDetailsActivity a = open(R.id.view_dr_02, AgDrugDetailsActivity.class);
        listed(a, "格华止(盐酸二甲双胍片)");
        assertEquals(1, rows(a));
    }

    @Test
    public void productCatalogListsTheDrugs() {
        home();
        XhlmAty x = open(R.id.index_func_right_ll, XhlmAty.class);
        listed(x, "李娜");
        tapRow(x, posOf(x, "李娜"));
        AgentinfoAty info = follow(AgentinfoAty.class);
        // The catalogue is reached through an alliance agent's info screen, not from the home
        // page.
        click(info, R.id.rl7);
        ProductCatalogActivity p = follow(ProductCatalogActivity.class);
        waitFor("catalogue", () -> rows(p) == 8);
        listed(p, "达菲(磷酸奥司他韦胶囊)", "\uffe588.00");
    }

    @Test
    public void myshelvesListsListingsAndOpensSelfActivity() {
        MyshelvesAty m = shelves();
        listed(m, "维C银翘片", "已上架", "板蓝根颗粒", "审核中", "未通过", "原因：图片不清晰，请重新上传");
        tapRow(m, posOf(m, "复方丹参滴丸"));
        Intent re = nextStarted(SelfActivity.class);
        // The rejected listing reopens for re-application with isReApply true, type "2" and its
        // own bean, pkid 3.
        assertTrue(re.getBooleanExtra("isReApply", false));
        assertEquals("2", re.getStringExtra("type"));
        assertEquals(3, ((ProductListBean) re.getSerializableExtra("selfShelveBean")).getPkid());
        click(m, R.id.right_tv);
        // A new listing starts with no extras at all.
        assertNull(nextStarted(SelfActivity.class).getExtras());
        click(m, R.id.tab2);
        // The second tab holds no listings, so its empty tip shows.
        waitFor("tab 1 empty", () -> m.findViewById(R.id.rl_empty_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void selfActivityListsANewProduct() {
        MyshelvesAty m = shelves();
        click(m, R.id.right_tv);
        SelfActivity s = follow(SelfActivity.class);
        type(s, R.id.input_commondrugname, "连花清瘟胶囊");
        type(s, R.id.input_drugname, "连花清瘟");
        type(s, R.id.input_spec, "0.35g*24粒");
        type(s, R.id.input_drugfactory, "以岭药业");
        type(s, R.id.input_phone, "0311-85901000");
        type(s, R.id.input_person, "张经理");
        type(s, R.id.input_distrumethod, "快递配送");
        type(s, R.id.input_price1, "14.80");
        addPhoto(s);
        click(s, R.id.tv_submit);
        // Submitting a new listing returns to the shelves with tabPos 0.
        assertEquals(0, nextStarted(MyshelvesAty.class).getIntExtra("tabPos", -1));
        assertEquals("提交成功", toast());
        JsonObject l = rec("listings", "drugName", "连花清瘟");
        assertNotNull(l);
        assertEquals("14.80", str(l, "retailPrice"));
        // The stored listing keeps the typed price as text and holds one picture path for the one
        // photo added.
        assertEquals(1, l.getAsJsonArray("picPath").size());
    }

    @Test
    public void selfActivityReAppliesARejectedListing() {
        MyshelvesAty m = shelves();
        tapRow(m, posOf(m, "复方丹参滴丸"));
        SelfActivity s = follow(SelfActivity.class);
        assertEquals("复方丹参滴丸", text(s, R.id.input_drugname));
        type(s, R.id.input_spec, "27mg*150丸");
        click(s, R.id.tv_submit);
        MyshelvesAty back = follow(MyshelvesAty.class);
        assertEquals("操作成功", toast());
        // A re-application returns to the shelves with tabPos 1, and that tab lists only the
        // resubmitted listing, now under review.
        assertEquals(1, back.getIntent().getIntExtra("tabPos", -1));
        JsonObject l = rec("listings", "pkid", 3);
        assertEquals("27mg*150丸", str(l, "drugSpec"));
        // The stored listing is updated in place under pkid 3 with the new spec and reType "2".
        assertEquals("2", str(l, "reType"));
        listed(back, "复方丹参滴丸", "审核中");
        assertEquals(1, rows(back));
    }

    @Test
    public void myLiveListShowsTheStreams() {
        home();
        // The live entry is waited for because it only becomes visible after the home page loads.
        waitFor("live entry", () -> main.findViewById(R.id.index_func_right3_ll).isShown());
        MyLiveListAty l = open(R.id.index_func_right3_ll, MyLiveListAty.class);
        listed(l, "高血压用药规范解读", "直播中", "主播：张明华", "儿童常见病家庭护理");
    }
}
