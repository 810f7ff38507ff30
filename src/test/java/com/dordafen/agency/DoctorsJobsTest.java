/*
 * Drives the app's doctor, patient and invitation screens under Robolectric and checks what they
 * show or send against the seed data on the API server. Most tests start from signIn or meTab,
 * open a screen through click and follow, then poll the main looper with waitFor until background
 * results reach the views. Expected values are either fixed seed literals or counts taken from the
 * server's records, so a test stays right as long as the seed keeps its doctors, recipes and
 * hospitals. The static helpers at the top build the shared starting points: the 服务 tab, an opened
 * doctor, the invite screen, the circle screen, agent 1's recipes, a fake contacts cursor and the
 * expected SMS text.
 */
package com.dordafen.agency;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordafen.agency.act.DoctorPerformanceActivity;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.common.ChooseHospitalActivity;
import com.dordafen.agency.act.common.ChooseLabelActivity;
import com.dordafen.agency.act.common.ChoosePatientActivity;
import com.dordafen.agency.act.common.ChooseTimeActivity;
import com.dordafen.agency.act.index.CircleDoctorActivity;
import com.dordafen.agency.act.index.CircleOrderListActivity;
import com.dordafen.agency.act.index.CircleOrderMoneyActivity;
import com.dordafen.agency.act.index.InviteContactMobieActivity;
import com.dordafen.agency.act.index.InviteContactsActivity;
import com.dordafen.agency.act.index.PatientInviteActivity;
import com.dordafen.agency.act.index.RoomCircleActivity;
import com.dordafen.agency.act.person.CaseFeeAddActivity;
import com.dordafen.agency.act.potentialdocter.ChooseHospAty;
import com.dordafen.agency.act.potentialdocter.PodocterInfoAty;
import com.dordafen.agency.act.potentialdocter.PotentialdocterListAty;
import com.dordafen.agency.act.visitfollowup.VisitfollowUpAty;
import com.dordafen.agency.activity.DrRecipeStatisActivity;
import com.dordafen.agency.fragments.DoctorsFragment;
import com.dordafen.agency.http.DocotorDetailActivity;
import com.dordafen.agency.presenter.data.HospitalData;
import com.dordafen.agency.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per doctors / patients / invitations job. */
public class DoctorsJobsTest extends DoctorsTestSupport {

    /** 服务 tab → its view (我的医生). */
    static View doctorsTab(MainActivity main) {
        // settle lets the tab switch and its fragment transaction finish before the fragment list
        // is searched.
        click(main, R.id.btn_msg);
        settle();
        // The fragment is found by type among the manager's fragments. Throwing here makes a
        // missing tab fail at this point rather than as a null view later.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof DoctorsFragment) return f.getView();
        throw new AssertionError("no DoctorsFragment");
    }

    /** A doctor of the 服务 tab's first list, opened. */
    static DocotorDetailActivity openDoctor(String name) {
        // Each call signs in again, so the list always comes from a freshly reset seed. follow
        // both checks that the started activity is DocotorDetailActivity and launches it with that
        // intent.
        tapRow((RecyclerView) doctorsTab(signIn()).findViewById(R.id.data_xlv), name);
        return follow(DocotorDetailActivity.class);
    }

    static PatientInviteActivity invite() {
        MainActivity main = signIn();
        // The home screen's left function block is the entry to the invitation screen.
        click(main, R.id.index_func_left_ll);
        return follow(PatientInviteActivity.class);
    }

    static RoomCircleActivity circle() {
        signIn();
        RoomCircleActivity a = launch(RoomCircleActivity.class);
        // The circle's figures arrive from background calls. tv_num_1 ending with the unit 人 is
        // taken as the sign that the counts have been filled in.
        waitFor("circle figures", () -> text(a, R.id.tv_num_1).endsWith("人"));
        return a;
    }

    /** The agent's recipes (those of its doctors). */
    static List<JsonObject> myRecipes() {
        List<JsonObject> l = new ArrayList<>();
        // Agent 1's recipes are gathered doctor by doctor, matching each recipe's doctorId to the
        // doctor's pkid as a string. The list keeps doctor order and is used for every count and
        // recipe number on the circle and statistics screens.
        for (JsonObject d : records("doctors", "agentId", 1)) l.addAll(records("recipes", "doctorId", d.get("pkid").getAsString()));
        return l;
    }

    /**
     * Fakes the contacts query as alternating name and number arguments, so six arguments give
     * three rows.
     */
    static BaseCursor contacts(String... nameNumber) {
        return new BaseCursor() {
            // The cursor starts before the first row, so the first moveToNext lands on row 0.
            int i = -1;

            @Override
            public boolean moveToNext() {
                // Integer division drops a trailing unpaired argument, so an odd count never reads
                // past the array.
                return ++i < nameNumber.length / 2;
            }

            @Override
            public String getString(int column) {
                // Column 0 is the name and column 1 the number. For example, row 1, column 1 reads
                // index 3, "139-0000-2222".
                return nameNumber[i * 2 + column];
            }

            @Override
            public void close() {
            }
        };
    }

    static String inviteText() {
        // The expected SMS body depends on the signed-in user's name and on Host_URL, which the
        // base class points at the server before each test. Both SMS tests compare the sent body
        // against it exactly.
        return "我是示例医院的" + BWApplication.getInstance().getUserData().getName() + "医生，我在示例平台上开通了云端诊所，让我成为您的私人医生可好？关注请点击链接："
                + ConstData.Host_URL + "/yy/views/scan.html#/?drid=1&type=0。";
    }

    @Test
    public void myDoctorsAreSearchedAndFollowedDoctorsOpen() {
        View tab = doctorsTab(signIn());
        RecyclerView rv = tab.findViewById(R.id.data_xlv);
        waitFor("my doctors", () -> rows(rv).toString().contains("李秀英"));
        assertTrue(rows(rv).toString().contains("马超"));
        ((EditText) tab.findViewById(R.id.et_search)).setText("张");
        click(tab.findViewById(R.id.tv_search));
        // The filtered list arrives asynchronously, so the wait ends only once 李秀英 has dropped out
        // of the 张 search.
        waitFor("search", () -> !rows(rv).toString().contains("李秀英"));
        assertTrue(rows(rv).toString().contains("张明华"));
        // rl_02 switches to the tab's other list, where 杨帆 must open details with doctorId 6 and
        // her name as extras.
        click(tab.findViewById(R.id.rl_02));
        tapRow(rv, "杨帆");
        Intent i = nextStarted(DocotorDetailActivity.class);
        assertEquals(6, i.getIntExtra("doctorId", 0));
        assertEquals("杨帆", i.getStringExtra("name"));
    }

    @Test
    public void aDoctorsDetailsShowAndLeadToItsResults() {
        DocotorDetailActivity a = openDoctor("刘芳");
        // 刘芳 is seed doctor 5. Her record is rejected, so the status and the rejection reason must
        // both be shown.
        waitFor("detail", () -> text(a, R.id.tv_03).equals("刘芳"));
        assertEquals("王建国", text(a, R.id.tv_01));
        assertEquals("广州市第一人民医院", text(a, R.id.tv_05));
        assertEquals("审核不通过", text(a, R.id.tv_09));
        assertShows(a, "执业证书照片不清晰，请重新上传", "刘芳医生详情");
        click(a, R.id.right_tv);
        Intent i = nextStarted(DoctorPerformanceActivity.class);
        assertEquals(5, i.getIntExtra("doctorId", 0));
    }

    @Test
    public void aDoctorsResultsShowItsDrugsAndPrescriptions() {
        DocotorDetailActivity d = openDoctor("刘芳");
        waitFor("detail", () -> text(d, R.id.tv_03).equals("刘芳"));
        click(d, R.id.right_tv);
        DoctorPerformanceActivity a = follow(DoctorPerformanceActivity.class);
        List<JsonObject> rs = records("recipes", "doctorId", 5);
        // The prescription count shown must equal doctor 5's seed recipes. The drug list loads
        // first, and view_dr_02 then switches the same ListView to prescriptions.
        waitFor("figures", () -> text(a, R.id.tv_dr_02).equals(String.valueOf(rs.size())));
        ListView lv = a.findViewById(R.id.data_xlv);
        waitFor("drug rows", () -> joined(lv).contains("规格："));
        click(a, R.id.view_dr_02);
        // This screen writes recipe numbers after an ASCII colon, RP:, while the circle's order
        // list uses a full-width colon.
        for (JsonObject r : rs) waitFor("recipe rows", () -> joined(lv).contains("RP:" + r.get("recipeNo").getAsString()));
        assertEquals("刘芳业绩", text(a, R.id.title_tv));
    }

    @Test
    public void anInvitedDoctorOpensItsDetails() {
        PatientInviteActivity a = invite();
        // rl_invite_doctor2 shows the invited doctors. 黄志强 is doctor 3.
        click(a, R.id.rl_invite_doctor2);
        tapRow((ListView) a.findViewById(R.id.data_xlv), "黄志强");
        Intent i = nextStarted(DocotorDetailActivity.class);
        assertEquals(3, i.getIntExtra("doctorId", 0));
        // nextStarted has already taken the intent, so the activity is launched with it directly;
        // follow would wait for a further start.
        DocotorDetailActivity d = launch(DocotorDetailActivity.class, i);
        waitFor("detail", () -> text(d, R.id.tv_05).equals("深圳市人民医院"));
        assertEquals("黄志强医生详情", text(d, R.id.title_tv));
    }

    @Test
    public void theInviteScreenShowsTheFetchedAgentAndItsCodes() {
        MainActivity main = signIn();
        // the copy cached on the device is out of date
        JsonObject stale = new Gson().toJsonTree(PreferenceUtils.getInstance().getAgentUserInfo()).getAsJsonObject();
        stale.addProperty("inviteCode", "OLD000");
        stale.addProperty("name", "旧名字");
        PreferenceUtils.getInstance().saveAgentUserInfo(stale.toString());
        click(main, R.id.index_func_left_ll);
        PatientInviteActivity a = follow(PatientInviteActivity.class);
        waitFor("fetched agent", () -> text(a, R.id.tv_invite_code).equals("邀请码为：DA0731"));
        assertEquals("王建国", text(a, R.id.tv_name));
        click(a, R.id.rl_invite_team);
        assertEquals("王建国", text(a, R.id.teamname));
    }

    @Test
    public void theInvitationIsSharedToWeChat() throws Exception {
        PatientInviteActivity a = invite();
        // The private wxApi field is read by reflection so the test can inspect the requests the
        // screen sends through it.
        Field f = PatientInviteActivity.class.getDeclaredField("wxApi");
        f.setAccessible(true);
        IWXAPI wx = (IWXAPI) f.get(a);
        click(a, R.id.right_iv);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first popup item shares to a chat session. On the default tab the link ends
        // agid=1&type=1 and carries the title 示例医疗.
        click(pop.getContentView().findViewById(R.id.item_popupwindows_1));
        waitFor("chat share", () -> wx.getLastReq() != null);
        SendMessageToWX.Req req = wx.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(ConstData.Host_URL + "/yy/views/agent.html#/?agid=1&type=1", req.message.mediaObject.webpageUrl);
        assertEquals("示例医疗", req.message.title);
        assertTrue(req.message.description.startsWith("我是" + PreferenceUtils.getInstance().getNickName()));
        click(a, R.id.rl_invite_doctor);
        click(a, R.id.right_iv);
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.item_popupwindows_2));
        // The wait compares against the first request object, so it ends only when a new request
        // has been sent.
        waitFor("timeline share", () -> wx.getLastReq() != req);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.getLastReq().scene);
        // After switching to rl_invite_doctor, the second item shares to the timeline with a
        // type=0 link and the title 示例代理商.
        assertTrue(wx.getLastReq().message.mediaObject.webpageUrl.endsWith("agid=1&type=0"));
        assertEquals("示例代理商", wx.getLastReq().message.title);
    }

    @Test
    public void tickedContactsGetTheInvitationBySms() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The numbers contain spaces and dashes. Carl's number is left unticked and must not be
        // sent to.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(contacts("Alice", "138 0000 1111", "Bob", "139-0000-2222", "Carl", "137"));
        InviteContactsActivity a = launch(InviteContactsActivity.class);
        ListView lv = a.findViewById(R.id.list_view);
        tapRow(lv, "Alice");
        tapRow(lv, "Bob");
        click(a, R.id.tv_confirm);
        Intent sms = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String to = sms.getData().getSchemeSpecificPart();
        // Recipients are expected stripped of separators and joined by ";". Either order is
        // accepted because the test does not fix the order of the ticked set.
        assertTrue(to, to.equals("13800001111;13900002222") || to.equals("13900002222;13800001111"));
        assertEquals(inviteText(), sms.getStringExtra("sms_body"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTypedMobileGetsTheSameInvitation() {
        signIn();
        InviteContactsActivity contacts = launch(InviteContactsActivity.class);
        click(contacts, R.id.tv_input_phone);
        InviteContactMobieActivity a = follow(InviteContactMobieActivity.class);
        type(a, R.id.et_mobile, "13800138000");
        click(a, R.id.tv_send);
        Intent sms = nextIntent();
        // A typed mobile is sent as a single smsto: recipient, with the same body as picked
        // contacts.
        assertEquals("smsto:13800138000", sms.getDataString());
        assertEquals(inviteText(), sms.getStringExtra("sms_body"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theDoctorCircleShowsItsFiguresAndTree() {
        RoomCircleActivity a = circle();
        List<JsonObject> rs = myRecipes();
        // Doctor and recipe counts are derived from seed records for agent 1, with the units 人 and
        // 张 appended.
        assertEquals(records("doctors", "agentId", 1).size() + "人", text(a, R.id.tv_num_1));
        assertEquals(rs.size() + "张", text(a, R.id.tv_num_2));
        assertTrue(joined((ListView) a.findViewById(R.id.listview)).contains("王建国"));
        click(a, R.id.tv_num_1_left);
        // The left label opens the doctor list and passes the count as the string extra numStr.
        assertEquals(String.valueOf(records("doctors", "agentId", 1).size()), nextStarted(CircleDoctorActivity.class).getStringExtra("numStr"));
    }

    @Test
    public void theCirclesDoctorsAreListedAndOpen() {
        click(circle(), R.id.tv_num_1);
        CircleDoctorActivity a = follow(CircleDoctorActivity.class);
        // The circle's doctor list must show 6 people, and 杨帆 must not appear among them even
        // though she appears on the 服务 tab.
        assertEquals("共6人", text(a, R.id.tv_total));
        ListView lv = a.findViewById(R.id.data_xlv);
        tapRow(lv, "刘芳");
        for (String n : new String[]{"张明华", "李秀英", "黄志强", "陈静", "马超"}) assertTrue(joined(lv).contains(n));
        assertFalse(joined(lv).contains("杨帆"));
        assertEquals(5, nextStarted(DocotorDetailActivity.class).getIntExtra("doctorId", 0));
    }

    @Test
    public void theCirclesOrdersAreListedPageByPage() {
        click(circle(), R.id.tv_num_2);
        CircleOrderListActivity a = follow(CircleOrderListActivity.class);
        List<JsonObject> rs = myRecipes();
        assertEquals("共" + rs.size() + "张", text(a, R.id.tv_total));
        ListView lv = a.findViewById(R.id.data_xlv);
        waitFor("orders", () -> joined(lv).contains("RP："));
        // onLoadMore is called directly to fetch the next page, and then every one of the agent's
        // recipe numbers must appear.
        a.onLoadMore();
        for (JsonObject r : rs) {
            String no = r.get("recipeNo").getAsString();
            waitFor(no, () -> joined(lv).contains("RP：" + no));
        }
        assertTrue(joined(lv).contains("开方医生:"));
    }

    @Test
    public void theCirclesOrderAmountsAddUpPerDoctor() {
        RoomCircleActivity c = circle();
        // The circle's total is read with 元 removed, and the money screen's 合计 line must show the
        // same text.
        String sum = text(c, R.id.tv_num_3).replace("元", "");
        click(c, R.id.tv_num_3);
        CircleOrderMoneyActivity a = follow(CircleOrderMoneyActivity.class);
        assertEquals("合计" + sum + "元", text(a, R.id.tv_total));
        ListView lv = a.findViewById(R.id.data_xlv);
        waitFor("amounts", () -> joined(lv).contains("刘芳"));
        double total = 0;
        // Each amount is the text after ¥ up to the next space. For example, "刘芳 | ¥120.50 | x"
        // yields 120.50. The tolerance absorbs floating-point rounding in the sum.
        for (String row : rows(lv)) if (row.contains("¥")) total += Double.parseDouble(row.split("¥")[1].split(" ")[0]);
        assertEquals(Double.parseDouble(sum), total, 0.001);
    }

    @Test
    public void picksPatientsForAFee() {
        signIn();
        // caseType 1 is passed as an extra to open the fee screen.
        CaseFeeAddActivity fee = launch(CaseFeeAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaseFeeAddActivity.class).putExtra("caseType", 1));
        click(fee, R.id.et_patient);
        Intent i = nextStarted(ChoosePatientActivity.class);
        // The default of true means this assertion passes only if the fee screen sends showLabel
        // explicitly as false.
        assertFalse(i.getBooleanExtra("showLabel", true));
        ChoosePatientActivity a = launch(ChoosePatientActivity.class, i);
        ListView lv = a.findViewById(R.id.data_xlv);
        tapRow(lv, "安琪");
        tapRow(lv, "白雪");
        assertEquals("已选择2个患者", text(a, R.id.tv_select_num));
        click(a, R.id.right_tv);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("content").contains("1,"));
        // The fee screen was not started for a result through Robolectric, so the picker's result
        // is handed to it by hand. It must then show the same count as the picker.
        shadowOf(fee).receiveResult(i, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals("已选择2个患者", text(fee, R.id.et_patient));
    }

    @Test
    public void picksPatientGroups() {
        signIn();
        ChooseLabelActivity a = launch(ChooseLabelActivity.class);
        ListView lv = a.findViewById(R.id.data_xlv);
        waitFor("groups", () -> joined(lv).contains("糖尿病"));
        assertTrue(joined(lv).contains("高血压"));
        tapRow(lv, "糖尿病");
        click(a, R.id.right_tv);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Ticking 糖尿病 leaves only one entry, key 2 with value 2, in the application's static label
        // map.
        assertEquals(Integer.valueOf(2), BWApplication.selectLabelHm.get(2));
        assertEquals(1, BWApplication.selectLabelHm.size());
    }

    @Test
    public void picksADate() {
        ChooseTimeActivity a = launch(ChooseTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseTimeActivity.class).putExtra("ishide", true));
        // Window focus is delivered by hand before the date popup is looked up. Confirming without
        // turning the wheel must return today as yyyy-MM-dd.
        a.onWindowFocusChanged(true);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(find(pop.getContentView(), "确定"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), shadowOf(a).getResultIntent().getStringExtra("time"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void picksHospitalsFoundByName() {
        signIn();
        ChooseHospitalActivity a = launch(ChooseHospitalActivity.class);
        ListView lv = a.findViewById(R.id.data_xlv);
        waitFor("default hospitals", () -> joined(lv).contains("北京协和医院"));
        type(a, R.id.search_et, "人民医院");
        click(a, R.id.search_tv);
        waitFor("search", () -> !joined(lv).contains("北京协和医院"));
        tapRow(lv, "广东省人民医院");
        tapRow(lv, "深圳市人民医院");
        click(a, R.id.right_tv);
        // Both hospitals found by the 人民医院 search are returned in the order they were tapped.
        List<HospitalData> picked = (List<HospitalData>) shadowOf(a).getResultIntent().getSerializableExtra("bean");
        assertEquals(2, picked.size());
        assertEquals("广东省人民医院深圳市人民医院", picked.get(0).getName() + picked.get(1).getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void picksOneHospital() {
        signIn();
        ChooseHospAty a = launch(ChooseHospAty.class);
        ListView lv = a.findViewById(R.id.data_xlv);
        // This picker keeps one choice, so the second tap replaces the first and only 深圳市人民医院 is
        // returned.
        tapRow(lv, "北京协和医院");
        tapRow(lv, "深圳市人民医院");
        click(a, R.id.right_tv);
        List<HospitalData> picked = (List<HospitalData>) shadowOf(a).getResultIntent().getSerializableExtra("bean");
        assertEquals(1, picked.size());
        assertEquals("深圳市人民医院", picked.get(0).getName());
    }

    @Test
    public void potentialDoctorsAreListedAndOneShown() {
        click(meTab(), R.id.rl_potentdocter);
        PotentialdocterListAty a = follow(PotentialdocterListAty.class);
        ListView lv = a.findViewById(R.id.data_xlv);
        tapRow(lv, "孙雅");
        // The potential doctors list must include 周建华 and 何伟 but not 钱敏. Tapping 孙雅 opens her
        // details.
        assertTrue(joined(lv).contains("周建华") && joined(lv).contains("何伟"));
        assertFalse(joined(lv).contains("钱敏"));
        PodocterInfoAty d = follow(PodocterInfoAty.class);
        assertEquals("孙雅医生详情", text(d, R.id.title_tv));
        // The six detail fields are concatenated so a single comparison checks all of them in
        // order.
        assertEquals("女13900000444主治医师深圳市人民医院儿科深圳市人民医院已留产品资料",
                text(d, R.id.tv2) + text(d, R.id.tv3) + text(d, R.id.tv4) + text(d, R.id.tv5) + text(d, R.id.tv6) + text(d, R.id.tv7));
    }

    @Test
    public void theHomeShortcutAlsoListsPotentialDoctors() {
        click(signIn(), R.id.ll_07);
        PotentialdocterListAty a = follow(PotentialdocterListAty.class);
        waitFor("rows", () -> joined((ListView) a.findViewById(R.id.data_xlv)).contains("周建华"));
    }

    @Test
    public void visitsAndFollowUpsAreListedNewestFirst() {
        click(meTab(), R.id.rl_visitfollow);
        VisitfollowUpAty a = follow(VisitfollowUpAty.class);
        ListView lv = a.findViewById(R.id.data_xlv);
        waitFor("visits", () -> joined(lv).contains("介绍络活喜新规格"));
        String all = joined(lv);
        // Newest first means the visit to 张明华 must come before the follow-up with 周建华, and the
        // 回访处方情况 entry must not be listed.
        assertTrue(all.indexOf("拜访  张明华（北京协和医院）") < all.indexOf("跟进  周建华"));
        assertFalse(all.contains("回访处方情况"));
    }

    @Test
    public void prescriptionStatisticsCountTheAgentsRecipes() {
        click(meTab(), R.id.view_dr_03);
        DrRecipeStatisActivity a = follow(DrRecipeStatisActivity.class);
        // The total must count all of agent 1's recipes, and 刘芳's row must count those of doctor
        // 5.
        waitFor("totals", () -> text(a, R.id.tv_total).contains("处方数: " + myRecipes().size() + "张"));
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(joined(lv).contains("刘芳 | " + records("recipes", "doctorId", 5).size() + "张"));
    }
}
