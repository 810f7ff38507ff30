/*
 * Robolectric tests that drive the agency app's account screens the way a user would: the 我 tab,
 * profile and verification, registration, settings, points and withdrawals, bank cards,
 * consultation fees, branch hospitals and gifts. Private helpers at the top cover shared paths:
 * opening settings, reaching the withdrawal screen with its default card loaded, submitting an
 * amount, building an area-pick event, choosing a city and filling an input row. Tests move by
 * tapping views and wait for loads that arrive later with waitFor. They then check shown text,
 * started intents and toasts, and the agent, card and withdrawal records held by the server
 * object.
 */
package com.dordafen.agency;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dordafen.agency.act.LoginActivity;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.account.RemoveAccountActivity;
import com.dordafen.agency.act.common.ChoosePatientActivity;
import com.dordafen.agency.act.person.AboutUsActivity;
import com.dordafen.agency.act.person.AuthCardActivity;
import com.dordafen.agency.act.person.AuthProfessionActivity;
import com.dordafen.agency.act.person.BankcardAddActivity;
import com.dordafen.agency.act.person.CaseFeeActivity;
import com.dordafen.agency.act.person.CaseFeeAddActivity;
import com.dordafen.agency.act.person.CaseFeeIntroActivity;
import com.dordafen.agency.act.person.CaseHelpActivity;
import com.dordafen.agency.act.person.CaseHospitalActivity;
import com.dordafen.agency.act.person.HeartActivity;
import com.dordafen.agency.act.person.MineAssistantActivity;
import com.dordafen.agency.act.person.MineBankcardActivity;
import com.dordafen.agency.act.person.MineScoreActivity;
import com.dordafen.agency.act.person.PersonInfoActivity;
import com.dordafen.agency.act.person.PointApplyActivity;
import com.dordafen.agency.act.person.PointApplySuccessActivity;
import com.dordafen.agency.act.person.PointDetailActivity;
import com.dordafen.agency.act.person.PointItemDetailActivity;
import com.dordafen.agency.act.person.SettingActivity;
import com.dordafen.agency.act.register.AgreementActivity;
import com.dordafen.agency.act.register.ChangeMobileActivity;
import com.dordafen.agency.act.register.ForgetPassowrdActivity;
import com.dordafen.agency.act.register.RegisterStep2Activity;
import com.dordafen.agency.act.register.RegisterSuccessActivity;
import com.dordafen.agency.act.xhlm.aty.AgentHospAty;
import com.dordafen.agency.act.xhlm.aty.ApplyHistoryAty;
import com.dordafen.agency.act.xhlm.aty.RecommendAgentInfoAty;
import com.dordafen.agency.act.xhlm.aty.RecommendDoctorInfoAty;
import com.dordafen.agency.act.xhlm.aty.SelAgentAreaAty;
import com.dordafen.agency.act.xhlm.aty.SelectedHospitalActivity;
import com.dordafen.agency.act.xhlm.eventbus.EvSelArea;
import com.dordafen.agency.activity.PointInfoActivity;
import com.dordafen.agency.activity.PointsListActivity;
import com.dordafen.agency.activity.RegistrationTipsActivity;
import com.dordafen.agency.presenter.data.HospitalData;
import com.dordafen.agency.presenter.data.PatientData;
import com.dordafen.agency.utils.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.lib.common.wheel.model.CityModel;
import cn.lib.common.wheel.model.ProvinceModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per account, profile, points and bank job, run as a user goes. */
public class AccountJobsTest extends AccountTestSupport {

    /**
     * Opens settings from the signed-in 我 tab's setting row instead of launching it, so tests
     * start where a user would; removeMyAccount checks that this same instance finishes.
     */
    private static SettingActivity setting() {
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.right_setting_rl);
        return follow(SettingActivity.class);
    }

    /**
     * Waits until the WebView has been given HTML through loadDataWithBaseURL, which Robolectric's
     * shadow records, then asserts the HTML contains text; a page loaded by URL would leave the
     * wait unmet.
     */
    private static WebView page(Activity a, String text) {
        WebView w = a.findViewById(R.id.webview);
        waitFor(text, () -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains(text));
        return w;
    }

    /** The withdrawal screen from the 我 tab's 积分兑换, its default card shown. */
    private static PointApplyActivity pointApply() {
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.apply);
        PointApplyActivity apply = follow(PointApplyActivity.class);
        // Waits on both the bank field and the limit line, so the default card and the point
        // figures have loaded before an amount is typed; 3155 is the same figure as the right-hand
        // personal points on the 我 tab.
        waitFor("default card", () -> text(apply, R.id.et_bank).length() > 0 && text(apply, R.id.tv_01).equals("最多可兑换3155"));
        return apply;
    }

    /**
     * Types the amount, submits, and returns the intent aimed at the success screen; tests read
     * its extras or launch it to see the result page.
     */
    private static Intent withdraw(PointApplyActivity apply, String amount) {
        type(apply, R.id.et_score, amount);
        click(apply, R.id.tv_submit);
        return nextStarted(PointApplySuccessActivity.class);
    }

    /** A ProvinceModel of SelAgentAreaAty's pick with one selected city. */
    private static EvSelArea area(String pid, String province, String cid, String city) {
        ProvinceModel p = new ProvinceModel();
        p.setProvinceId(pid);
        p.setName(province);
        CityModel c = new CityModel();
        c.setCityId(cid);
        c.setName(city);
        c.setSelect(true);
        List<CityModel> cities = new ArrayList<>();
        cities.add(c);
        p.setCityList(cities);
        List<ProvinceModel> l = new ArrayList<>();
        l.add(p);
        EvSelArea ev = new EvSelArea();
        ev.setList(l);
        return ev;
    }

    /** The city popup of RegisterStep2: first province, its first city, OK. */
    private static void pickCity(RegisterStep2Activity reg) {
        click(reg, R.id.view_city);
        View pop = popup();
        // The province row is tapped before the city row, so the second list is chosen after the
        // first.
        tapRow(pop.findViewById(R.id.city_xlv), 0);
        tapRow(pop.findViewById(R.id.area_xlv), 0);
        click(pop.findViewById(R.id.tv_ok));
    }

    private static void input(RegisterStep2Activity reg, int row, String text) {
        click(reg, row);
        AgentInputActivity in = follow(AgentInputActivity.class);
        type(in, R.id.et_input_multi, text);
        click(in, R.id.right_tv);
        // answer hands the input screen's result back to the registration screen;
        // agentInputReturnsTheTypedText checks this path on its own, including the type code and a
        // cancelled entry.
        answer(reg, in);
    }

    @Test
    public void meTabShowsProfileFiguresAndPoints() {
        MainActivity main = meTab(ACCOUNT);
        // Only the 24张 figure is waited for; the rest are read at once, so they must arrive in the
        // same update.
        waitFor("figures", () -> text(main, R.id.tv_dr_03).equals("24张"));
        assertEquals("王建国", text(main, R.id.name_tv1));
        assertEquals("负责人", text(main, R.id.team));
        assertEquals("6人", text(main, R.id.tv_dr_01));
        assertEquals("2922.50元", text(main, R.id.tv_dr_04));
        assertEquals("4人", text(main, R.id.tv_dr_05));
        assertEquals("4810|1155|3155", text(main, R.id.tv_point_left) + "|" + text(main, R.id.tv_point_mid) + "|" + text(main, R.id.tv_point_right));
        assertEquals("1870|460|1410", text(main, R.id.tv_point_left_t) + "|" + text(main, R.id.tv_point_mid_t) + "|" + text(main, R.id.tv_point_right_t));
    }

    @Test
    public void callCustomerService() {
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.right_assistant_rl);
        assertEquals("400-800-1234", text(popup(), R.id.phone));
        click(popup().findViewById(R.id.tv_item_ok));
        // Confirming must start an ACTION_DIAL intent with a tel: URI, which only opens the
        // dialer, and close the popup.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        assertFalse(popupShowing());
        // The assistant screen, launched directly, reaches the same phone popup; cancel there
        // closes it.
        MineAssistantActivity assistant = launch(MineAssistantActivity.class);
        click(assistant, R.id.tv_contact);
        assertEquals("400-800-1234", text(popup(), R.id.phone));
        click(popup().findViewById(R.id.tv_item_cancel));
        assertFalse(popupShowing());
    }

    @Test
    public void personInfoLeadsToProfileAndVerifications() {
        // authStatus 0 shows as 未认证; after it is set to 1 the screen shows 审核中.
        agent(1).addProperty("authStatus", 0);
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.name_tv1);
        PersonInfoActivity info = follow(PersonInfoActivity.class);
        assertEquals("王建国 | 已通过审核", text(info, R.id.tv_name) + " | " + text(info, R.id.tv_status));
        assertEquals("未认证|已认证|4家", text(info, R.id.tv_auth_card) + "|" + text(info, R.id.tv_auth_prof) + "|" + text(info, R.id.tv_hosp));
        // the ID card is sent (the server now reviews it) and the screen returns RESULT_OK
        click(info, R.id.view_auth_card);
        AuthCardActivity card = follow(AuthCardActivity.class);
        // The server record changes before the result is delivered, so whatever PersonInfoActivity
        // loads after answer reads status 1; waitFor allows for that load finishing later.
        agent(1).addProperty("authStatus", 1);
        card.setResult(Activity.RESULT_OK);
        card.finish();
        answer(info, card);
        waitFor("new status", () -> text(info, R.id.tv_auth_card).equals("审核中"));
        click(info, R.id.view_auth_prof);
        // The default is true, so this passes only when regFlag is present and false;
        // registrationDoneLeadsBackToLogin covers regFlag true.
        assertFalse(nextStarted(AuthProfessionActivity.class).getBooleanExtra("regFlag", true));
        click(info, R.id.view_info);
        // Editing from the profile leaves out isRegister, while the registration path sets it to
        // true.
        assertFalse(nextStarted(RegisterStep2Activity.class).hasExtra("isRegister"));
        click(info, R.id.view_hosp);
        AgentHospAty hosp = follow(AgentHospAty.class);
        // Four rows, matching the 4家 count on the profile.
        assertEquals(4, ((ListView) hosp.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void registerFillsInTheAgentProfile() {
        // A number with no agent record leads to the second registration step, marked as
        // registering.
        login("13800000099");
        RegisterStep2Activity reg = follow(RegisterStep2Activity.class);
        assertTrue(reg.getIntent().getBooleanExtra("isRegister", false));
        input(reg, R.id.et_name, "张三");
        click(reg, R.id.et_sex);
        clickText(dialog(), "男");
        input(reg, R.id.view_card_no, "110101199001011234");
        pickCity(reg);
        click(reg, R.id.view_agent);
        nextStarted(SelAgentAreaAty.class);
        // The area choice arrives as an EventBus event rather than an activity result, so posting
        // it on the default bus is all the registration screen gets from SelAgentAreaAty.
        EventBus.getDefault().post(area("110000", "北京市", "110100", "北京市"));
        click(reg, R.id.et_hospital);
        Intent pickHosp = nextStarted(SelectedHospitalActivity.class);
        HospitalData h = new HospitalData();
        h.setPkid("1");
        h.setName("北京协和医院");
        ArrayList<HospitalData> hs = new ArrayList<>();
        hs.add(h);
        // The hospital pick comes back as an activity result whose "bean" extra is the list put as
        // a Serializable, so HospitalData must be serializable for this to work.
        shadowOf(reg).receiveResult(pickHosp, Activity.RESULT_OK, new Intent().putExtra("bean", hs));
        assertEquals("张三|男|110101199001011234|北京协和医院", text(reg, R.id.et_name) + "|" + text(reg, R.id.et_sex) + "|"
                + text(reg, R.id.tv_cart_no) + "|" + text(reg, R.id.et_hospital));
        GridView gv = reg.findViewById(R.id.data_gv);
        // Taps the picture in the grid's first cell and lets pickPhoto supply an image; the grid
        // reaching two cells shows the upload finished.
        click(gv.getAdapter().getView(0, null, gv).findViewById(R.id.iv_pic));
        pickPhoto(reg);
        waitFor("uploaded photo", () -> gv.getAdapter().getCount() == 2);
        click(reg, R.id.tv_confirm);
        nextStarted(LoginActivity.class);
        assertEquals("注册成功", toast());
        // The new agent is read back as record 9, with the typed fields, the hospital and area
        // from the steps above, one certification item from the photo, and a non-empty provinceId.
        JsonObject a = agent(9);
        assertEquals("张三|男|110101199001011234", a.get("name").getAsString() + "|" + a.get("gender").getAsString() + "|" + a.get("idcard").getAsString());
        assertEquals("北京协和医院", a.getAsJsonArray("hospitalItems").get(0).getAsJsonObject().get("hospitalName").getAsString());
        assertEquals("北京市", a.getAsJsonArray("areas").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, a.getAsJsonArray("certificationItems").size());
        assertFalse(a.get("provinceId").getAsString().isEmpty());
    }

    @Test
    public void editMyAgentProfile() {
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.name_tv1);
        PersonInfoActivity info = follow(PersonInfoActivity.class);
        click(info, R.id.view_info);
        RegisterStep2Activity reg = follow(RegisterStep2Activity.class);
        waitFor("profile", () -> text(reg, R.id.et_name).equals("王建国"));
        // The form is filled from the stored profile before anything is typed; the hospital field
        // starts with the first two hospitals joined by a comma.
        assertEquals("110101198502111207", text(reg, R.id.tv_cart_no));
        assertTrue(text(reg, R.id.et_hospital).startsWith("北京协和医院,广东省人民医院"));
        input(reg, R.id.et_name, "王建华");
        pickCity(reg);
        click(reg, R.id.tv_confirm);
        nextStarted(LoginActivity.class);
        // Only the name and city were changed, so the four hospitals and the one certification
        // item must still be there after the save.
        assertEquals("王建华", agent(1).get("name").getAsString());
        assertEquals(4, agent(1).getAsJsonArray("hospitalItems").size());
        assertEquals(1, agent(1).getAsJsonArray("certificationItems").size());
    }

    @Test
    public void agentInputReturnsTheTypedText() {
        login("13800000099");
        RegisterStep2Activity reg = follow(RegisterStep2Activity.class);
        click(reg, R.id.view_card_no);
        AgentInputActivity in = follow(AgentInputActivity.class);
        // 2 is the type code this row sends; the result carries the same code back, and the typed
        // text must land in the ID-number field rather than the name.
        assertEquals(2, in.getIntent().getIntExtra("type", 0));
        type(in, R.id.et_input_multi, "11010119900101123X");
        click(in, R.id.right_tv);
        assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
        assertEquals(2, shadowOf(in).getResultIntent().getIntExtra("type", 0));
        answer(reg, in);
        assertEquals("11010119900101123X", text(reg, R.id.tv_cart_no));
        // back is a cancel: the name stays empty
        click(reg, R.id.et_name);
        in = follow(AgentInputActivity.class);
        type(in, R.id.et_input_multi, "李四");
        click(in, R.id.left_iv);
        answer(reg, in);
        assertEquals("", text(reg, R.id.et_name));
    }

    @Test
    public void readTheRegistrationTips() {
        RegistrationTipsActivity tips = launch(RegistrationTipsActivity.class);
        // The tip is read from the whole window's decor view rather than from one view id.
        assertTrue(shownText(tips.getWindow().getDecorView()).contains("注册后请填写个人信息"));
        click(tips, R.id.left_iv);
        // The back icon finishes the tips screen.
        assertTrue(tips.isFinishing());
    }

    @Test
    public void readTheAgreementAndThePrivacyPolicy() {
        SettingActivity set = setting();
        click(set, R.id.view_protocol);
        AgreementActivity doc = follow(AgreementActivity.class);
        assertEquals("用户协议", text(doc, R.id.title_tv));
        page(doc, "<h3>用户协议</h3>");
        // Both documents open in AgreementActivity; only the title and the HTML body tell them
        // apart, so each is checked.
        click(set, R.id.view_yin);
        doc = follow(AgreementActivity.class);
        assertEquals("隐私政策", text(doc, R.id.title_tv));
        page(doc, "<h3>隐私政策</h3>");
    }

    @Test
    public void changeTheAccountMobile() {
        SettingActivity set = setting();
        assertEquals(ACCOUNT, text(set, R.id.et_mobile));
        click(set, R.id.et_mobile);
        ChangeMobileActivity change = follow(ChangeMobileActivity.class);
        assertEquals("当前手机号：" + ACCOUNT, text(change, R.id.tv_account));
        type(change, R.id.et_mobile, "13900001111");
        click(change, R.id.tv_confirm);
        waitFor("saved", change::isFinishing);
        assertEquals("修改成功", toast());
        // The change must show up in three places: the server's agent record, the account saved in
        // PreferenceUtils and, once settings is back in front, its mobile field.
        assertEquals("13900001111", agent(1).get("mobile").getAsString());
        assertEquals("13900001111", PreferenceUtils.getInstance().getAccount());
        toFront(set);
        assertEquals("13900001111", text(set, R.id.et_mobile));
    }

    @Test
    public void changeMyPassword() {
        SettingActivity set = setting();
        click(set, R.id.et_change_pwd);
        ForgetPassowrdActivity pwd = follow(ForgetPassowrdActivity.class);
        // Changing the password reuses the forgot-password screen, switched by isChange; the old
        // and new passwords are both typed.
        assertTrue(pwd.getIntent().getBooleanExtra("isChange", false));
        type(pwd, R.id.et_old_pwd, PASSWORD);
        type(pwd, R.id.et_new_pwd, "654321");
        click(pwd, R.id.tv_confirm);
        waitFor("saved", pwd::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("654321", agent(1).get("password").getAsString());
    }

    @Test
    public void removeMyAccount() {
        SettingActivity set = setting();
        click(set, R.id.removeAccount);
        RemoveAccountActivity remove = follow(RemoveAccountActivity.class);
        assertTrue(text(remove, R.id.tv_content).contains(ACCOUNT));
        click(remove, R.id.tv_confirm);
        nextStarted(LoginActivity.class);
        // Removal must finish both the removal screen and the settings screen beneath it, and
        // start the login screen.
        assertTrue(remove.isFinishing() && set.isFinishing());
        assertNull(agent(1));
        PreferenceUtils pre = PreferenceUtils.getInstance();
        // The session is wiped: logout reads true, the token, user id and password are empty, and
        // getUserInfo is null, as PreferenceUtils returns when no userInfo JSON is saved.
        assertTrue(pre.getLogout() && pre.getAccessToken().isEmpty() && pre.getUserObjId().isEmpty() && pre.getPassword().isEmpty());
        assertNull(pre.getUserInfo());
        login(ACCOUNT);
        // With the record gone, logging in with the old account is refused.
        waitFor("refused", () -> "账号或密码错误".equals(toast()));
    }

    @Test
    public void readAboutTheApp() {
        SettingActivity set = setting();
        click(set, R.id.et_about);
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertEquals("示例代理", text(about, R.id.tv_name));
        // The expected text is built from BuildConfig.VERSION_NAME, so the check holds for any
        // build version.
        assertEquals("版本号 V" + BuildConfig.VERSION_NAME, text(about, R.id.tv_version));
    }

    @Test
    public void registrationDoneLeadsBackToLogin() {
        // certificationStatus 0 with regFlag true is the registration path: confirming leads to
        // the success screen, whose own confirm starts login and finishes it.
        agent(1).addProperty("certificationStatus", 0);
        signIn();
        AuthProfessionActivity prof = launch(AuthProfessionActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthProfessionActivity.class).putExtra("regFlag", true));
        click(prof, R.id.tv_confirm);
        RegisterSuccessActivity done = follow(RegisterSuccessActivity.class);
        assertEquals("注册成功", text(done, R.id.title_tv));
        click(done, R.id.tv_confirm);
        nextStarted(LoginActivity.class);
        assertTrue(done.isFinishing());
    }

    @Test
    public void verifyMyIdentityWithIdCardPhotos() {
        // Status 0 and no auth items make the card screen show its submit label; both photo slots
        // get a picked image, each waited on until its preview shows.
        agent(1).addProperty("authStatus", 0);
        agent(1).add("authItems", new JsonArray());
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.name_tv1);
        PersonInfoActivity info = follow(PersonInfoActivity.class);
        click(info, R.id.view_auth_card);
        AuthCardActivity card = follow(AuthCardActivity.class);
        assertEquals("提交申请", text(card, R.id.tv_confirm));
        click(card, R.id.iv_workcard_add);
        pickPhoto(card);
        waitFor("front", () -> card.findViewById(R.id.iv_workcard_pic).getVisibility() == View.VISIBLE);
        click(card, R.id.iv_doctor_auth_add);
        pickPhoto(card);
        waitFor("back", () -> card.findViewById(R.id.iv_doctor_auth_pic).getVisibility() == View.VISIBLE);
        click(card, R.id.tv_confirm);
        waitFor("sent", card::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // Two items on the server: the front and back images sent in one submission.
        assertEquals(2, agent(1).getAsJsonArray("authItems").size());
        answer(info, card);
        waitFor("status", () -> text(info, R.id.tv_auth_card).equals("审核中"));
    }

    @Test
    public void submitMyQualificationPhotos() {
        // Status 0 and an empty list to start; after one photo the list shows two cells, and the
        // server ends with one item and certificationStatus 1.
        agent(1).addProperty("certificationStatus", 0);
        agent(1).add("certificationItems", new JsonArray());
        signIn();
        AuthProfessionActivity prof = launch(AuthProfessionActivity.class);
        ListView lv = prof.findViewById(R.id.lv);
        click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_pic));
        pickPhoto(prof);
        waitFor("photo", () -> lv.getAdapter().getCount() == 2);
        click(prof, R.id.tv_confirm);
        waitFor("sent", prof::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(prof).getResultCode());
        assertEquals(1, agent(1).getAsJsonArray("certificationItems").size());
        assertEquals(1, agent(1).get("certificationStatus").getAsInt());
    }

    @Test
    public void viewMyPointsSummary() {
        signIn();
        MineScoreActivity score = launch(MineScoreActivity.class);
        waitFor("summary", () -> text(score, R.id.tv_02).equals("3155"));
        // The figures fit together: 3155 + 1155 + 500 = 4810, the left figure on the 我 tab, and
        // 4310 − 1155 = 3155.
        assertEquals("4310|1155|500", text(score, R.id.use_num_tv) + "|" + text(score, R.id.using_num_tv) + "|" + text(score, R.id.used_num_tv));
        click(score, R.id.score_mid_rl);
        // A default of -1 makes the check fail if jf_type is missing; the middle row asks for type
        // 1.
        assertEquals(1, nextStarted(PointInfoActivity.class).getIntExtra("jf_type", -1));
    }

    @Test
    public void withdrawPoints() {
        PointApplyActivity apply = pointApply();
        assertEquals("尾号7890(中国工商银行)", text(apply, R.id.et_bank));
        Intent done = withdraw(apply, "100");
        // The amount travels as the string "100" in the dataStr JSON; agent 1 then has two
        // withdrawals, the one seeMyWithdrawalHistory lists plus this one, and the default card's
        // id 1 goes with the exchange request.
        assertTrue(done.getStringExtra("dataStr").contains("\"point_num\":\"100\""));
        assertEquals(2, server.where("withdrawals", "agentId", 1).size());
        assertTrue(server.lastRequest("point/pointExchange").contains("\"bankId\":\"1\""));
    }

    @Test
    public void seeTheWithdrawalResult() {
        PointApplyActivity apply = pointApply();
        PointApplySuccessActivity done = launch(PointApplySuccessActivity.class, withdraw(apply, "100"));
        assertTrue(text(done, R.id.tv_tip).contains("王建国"));
        // 100 points give 100.00元, minus 6.00, so 100.00 − 6.00 = 94.00 arrives; the history row's
        // 500 → 470 matches the same 6 in 100.
        assertEquals("兑换积分：100|对应金额：100.00元|代交税额：6.00元|到帐金额：94.00元", text(done, R.id.tv_info_1) + "|"
                + text(done, R.id.tv_info_2) + "|" + text(done, R.id.tv_info_3) + "|" + text(done, R.id.tv_info_4));
        click(done, R.id.tv_ok);
        assertTrue(done.isFinishing());
    }

    @Test
    public void browseMyPointRecords() {
        signIn();
        // The zaiTu type opens a list filtered to in-transit rows, which include no point
        // exchanges.
        PointDetailActivity detail = launch(PointDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PointDetailActivity.class).putExtra("type", "zaiTu"));
        ListView lv = detail.findViewById(R.id.data_xlv);
        waitFor("在途 rows", () -> rowCount(lv) > 0);
        assertFalse(rows(lv).contains("积分兑换"));
        click(detail, R.id.record_kind_tv);
        // The popup's first item switches the list to all records, which brings in the −500
        // exchange.
        click(popup().findViewById(R.id.item_popupwindows_1));
        waitFor("all rows", () -> rows(lv).contains("积分兑换 -500"));
        tapRow(lv, rowOf(lv, "处方"));
        // A prescription row opens its detail with a non-empty itemId.
        assertFalse(nextStarted(PointItemDetailActivity.class).getStringExtra("itemId").isEmpty());
    }

    @Test
    public void seeOnePrescriptionsPoints() {
        signIn();
        PointItemDetailActivity item = launch(PointItemDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PointItemDetailActivity.class).putExtra("itemId", "1008"));
        waitFor("detail", () -> text(item, R.id.tv_point_get).length() > 0);
        assertEquals("处方推荐积分", text(item, R.id.tv_point_src));
        assertTrue(text(item, R.id.tv_point_get).contains("350"));
        // The quantity line reads "  x 1", two leading spaces included.
        assertTrue(shownText(item.getWindow().getDecorView()).contains("  x 1"));
        // The patient name is looked up through the server data, from recipe 1008's patientId to
        // the patient with that mid, so the check follows the stored records rather than a fixed
        // name.
        assertTrue(shownText(item.getWindow().getDecorView()).contains(server.find("patients", "mid", server.find("recipes", "recipeId", "1008").get("patientId").getAsString()).get("patient_name").getAsString()));
    }

    @Test
    public void listMyPointsOfOneKind() {
        MainActivity main = meTab(ACCOUNT);
        // view_point_mid_t is the middle figure of the team row; its list is titled as team
        // in-transit points and holds three rows.
        click(main, R.id.view_point_mid_t);
        PointsListActivity list = follow(PointsListActivity.class);
        assertEquals("团队在途积分", text(list, R.id.title_tv));
        ListView lv = list.findViewById(R.id.data_xlv);
        waitFor("rows", () -> rowCount(lv) == 3);
        assertTrue(rows(lv).contains("推荐代理积分 | +220 | 在途"));
        tapRow(lv, 0);
        Intent detail = nextStarted(RecommendAgentInfoAty.class);
        // Row 0 passes type1 1, its record pkid as a string, and the row's label as type to the
        // agent-recommendation detail.
        assertEquals(1, detail.getIntExtra("type1", 0));
        assertEquals("39", detail.getStringExtra("pkid"));
        assertEquals("推荐代理积分", detail.getStringExtra("type"));
    }

    @Test
    public void listPointsOfOneKindFromTheSummary() {
        signIn();
        MineScoreActivity score = launch(MineScoreActivity.class);
        click(score, R.id.score_ke_rl);
        PointInfoActivity info = follow(PointInfoActivity.class);
        assertEquals("个人可用积分", text(info, R.id.title_tv));
        ListView lv = info.findViewById(R.id.data_xlv);
        // score_ke_rl lists usable personal points: 11 rows, the −500 exchange among them, and no
        // in-transit row.
        waitFor("rows", () -> rowCount(lv) == 11);
        assertTrue(rows(lv).contains("积分兑换 | -500 | 已兑换"));
        assertFalse(rows(lv).contains("在途"));
    }

    @Test
    public void seeOnePointRecord() {
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.view_point_left);
        PointsListActivity list = follow(PointsListActivity.class);
        ListView lv = list.findViewById(R.id.data_xlv);
        // The left personal figure opens a list of 16 rows of different kinds.
        waitFor("rows", () -> rowCount(lv) == 16);
        tapRow(lv, rowOf(lv, "推荐医生积分"));
        RecommendDoctorInfoAty dr = follow(RecommendDoctorInfoAty.class);
        assertEquals("个人积分详情", text(dr, R.id.title_tv));
        // The detail fills in later, so the wait checks both the kind and the agent name; the
        // doctor name must match the server's doctor with pkid 2.
        waitFor("detail", () -> text(dr, R.id.tv0).equals("推荐医生积分") && text(dr, R.id.tv11).equals("王建国"));
        assertEquals(server.find("doctors", "pkid", 2).get("drname").getAsString(), text(dr, R.id.tv3));
        // The same list is tapped again after the doctor detail has opened, this time for an
        // agent-recommendation row.
        tapRow(lv, rowOf(lv, "推荐代理积分"));
        RecommendAgentInfoAty ag = follow(RecommendAgentInfoAty.class);
        waitFor("agent detail", () -> text(ag, R.id.tv3).equals("李娜"));
        assertEquals("王建国", text(ag, R.id.tv4));
    }

    @Test
    public void seeMyWithdrawalHistory() {
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.rl_applyhistory);
        ApplyHistoryAty history = follow(ApplyHistoryAty.class);
        ListView lv = history.findViewById(R.id.data_xlv);
        waitFor("rows", () -> rowCount(lv) == 1);
        // One exchange of 500 points paid out 470元 to the personal default card; rows reads each
        // row in brackets.
        assertTrue(rows(lv).startsWith("[兑换积分 500 | 到账 470元 | 个人 尾号7890(中国工商银行)"));
    }

    @Test
    public void seeMyBankCards() {
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.right_bankcard_rl);
        MineBankcardActivity cards = follow(MineBankcardActivity.class);
        ListView lv = cards.findViewById(R.id.lv);
        waitFor("cards", () -> rowCount(lv) == 2);
        // The default card comes first and is marked 默认; each card shows its last four digits.
        assertEquals("[中国工商银行 | 默认 | 尾号7890][招商银行 | 尾号4321]", rows(lv));
        tapRow(lv, 1);
        // Outside select mode, tapping a card does not close the list.
        assertFalse(cards.isFinishing());
        click(cards, R.id.tv_add);
        nextStarted(BankcardAddActivity.class);
    }

    @Test
    public void pickTheCardForAWithdrawal() {
        PointApplyActivity apply = pointApply();
        click(apply, R.id.et_bank);
        MineBankcardActivity cards = follow(MineBankcardActivity.class);
        // Opened from the withdrawal screen, the card list is in select mode and marks the current
        // card 已选.
        assertTrue(cards.getIntent().getBooleanExtra("select_mode", false));
        ListView lv = cards.findViewById(R.id.lv);
        waitFor("cards", () -> rowCount(lv) == 2);
        assertTrue(rows(lv).startsWith("[中国工商银行 | 默认 | 尾号7890 | 已选]"));
        tapRow(lv, 1);
        // Choosing the second card closes the list; after answer the withdrawal screen shows that
        // card and sends bankId 2.
        assertTrue(cards.isFinishing());
        answer(apply, cards);
        assertEquals("尾号4321(招商银行)", text(apply, R.id.et_bank));
        withdraw(apply, "100");
        assertTrue(server.lastRequest("point/pointExchange").contains("\"bankId\":\"2\""));
    }

    @Test
    public void addABankCard() {
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.right_bankcard_rl);
        MineBankcardActivity cards = follow(MineBankcardActivity.class);
        ListView lv = cards.findViewById(R.id.lv);
        click(cards, R.id.tv_add);
        BankcardAddActivity add = follow(BankcardAddActivity.class);
        // The holder name is filled in from the signed-in agent.
        assertEquals("王建国", text(add, R.id.et_name));
        type(add, R.id.et_bankno, "6222021234560001");
        type(add, R.id.et_bank_sub, "朝阳支行");
        click(add, R.id.et_bank);
        settle();
        // The bank is chosen by turning the wheel to position 1 and confirming with tv_done.
        wheel(add.findViewById(R.id.loopView), 1);
        click(add, R.id.tv_done);
        assertEquals("中国建设银行", text(add, R.id.et_bank));
        click(add, R.id.right_tv);
        waitFor("added", add::isFinishing);
        assertEquals("添加成功", toast());
        JsonObject card = server.find("cards", "card_no", "6222021234560001");
        // The stored card keeps its bank, branch and owner agent 1, and the card list behind
        // reloads to three cards.
        assertEquals("中国建设银行|朝阳支行|1", card.get("bank").getAsString() + "|" + card.get("subBank").getAsString() + "|" + card.get("agentId").getAsString());
        waitFor("list reloaded", () -> rowCount(lv) == 3);
    }

    @Test
    public void setAPaidConsultationFee() {
        signIn();
        CaseFeeActivity fee = launch(CaseFeeActivity.class);
        click(fee, R.id.rl_imagetxt);
        CaseFeeAddActivity add = follow(CaseFeeAddActivity.class);
        assertEquals("图文咨询", text(add, R.id.title_tv));
        click(add, R.id.et_price);
        // Wheel position 2 gives 19 元/次, the pay_money sent later.
        wheel(add.findViewById(R.id.loopView), 2);
        click(add, R.id.tv_done);
        assertEquals("19 元/次", text(add, R.id.et_price));
        click(add, R.id.et_patient);
        Intent choose = nextStarted(ChoosePatientActivity.class);
        // The chosen patient travels as a key: the test puts a PatientData under "3" in
        // BWApplication.selectUserHm and returns "3" as content, which the screen shows as one
        // patient and sends as mids [3].
        BWApplication.selectUserHm.put("3", new PatientData());
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("content", "3"));
        assertEquals("已选择1个患者", text(add, R.id.et_patient));
        click(add, R.id.right_tv);
        waitFor("saved", add::isFinishing);
        assertEquals("保存成功", toast());
        // The whole request body is compared as a string, so key order and number types matter:
        // visit_type 1 for 图文咨询, pay_money 19, mids [3].
        assertEquals("{\"visit_type\":1,\"pay_money\":19,\"mids\":[3]}", server.lastRequest("visit/saveVisitForPatients"));
    }

    @Test
    public void readAConsultationKindsIntroduction() {
        signIn();
        // caseType 2 opens the phone consultation setup, whose intro page must contain that
        // section.
        CaseFeeAddActivity add = launch(CaseFeeAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaseFeeAddActivity.class).putExtra("caseType", 2));
        click(add, R.id.rl_intro);
        page(follow(CaseFeeIntroActivity.class), "电话咨询：");
    }

    @Test
    public void readTheVisitSettingsHelp() {
        signIn();
        // The help page is checked the same way, through its loaded HTML.
        page(launch(CaseHelpActivity.class), "出诊设置帮助：");
    }

    @Test
    public void keepMyBranchHospitals() {
        signIn();
        CaseHospitalActivity hosp = launch(CaseHospitalActivity.class);
        ListView lv = hosp.findViewById(R.id.data_xlv);
        waitFor("branches", () -> rowCount(lv) == 3);
        // Tapping the last of the three rows opens the text popup; confirming 西院区 adds a row and a
        // server record.
        tapRow(lv, 2);
        ((EditText) popup().findViewById(R.id.et_content)).setText("西院区");
        click(popup().findViewById(R.id.tv_item_ok));
        waitFor("added", () -> rowCount(lv) == 4);
        assertTrue(rows(lv).contains("西院区"));
        assertTrue(server.find("branchHospitals", "name", "西院区") != null);
        // Both row views are taken while rows 0 and 1 are 东院区 and 南院区, before either is deleted.
        View first = lv.getAdapter().getView(0, null, lv), second = lv.getAdapter().getView(1, null, lv);
        click(first.findViewById(R.id.iv_del));
        waitFor("removed", () -> rowCount(lv) == 3);
        assertNull(server.find("branchHospitals", "name", "东院区"));
        // the second row, tapped before the list is redrawn, still deletes 南院区
        click(second.findViewById(R.id.iv_del));
        waitFor("removed both", () -> rowCount(lv) == 2);
        assertNull(server.find("branchHospitals", "name", "南院区"));
        assertTrue(rows(lv).contains("西院区"));
    }

    @Test
    public void seeTheGiftsPatientsSent() {
        signIn();
        HeartActivity heart = launch(HeartActivity.class);
        ListView lv = heart.findViewById(R.id.data_xlv);
        // The wait also needs the first counter to leave 0, so the counts are read after they
        // load; 3 + 2 + 1 adds up to the six rows.
        waitFor("gifts", () -> rowCount(lv) == 6 && !text(heart, R.id.tv_num_1).equals("0"));
        assertEquals("3|2|1", text(heart, R.id.tv_num_1) + "|" + text(heart, R.id.tv_num_2) + "|" + text(heart, R.id.tv_num_3));
        // Each row starts with the sender's name, the gift label and its send time.
        assertTrue(rows(lv).startsWith("[安琪 |  【心意】 | 赠送时间："));
    }
}
