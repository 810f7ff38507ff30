/*
 * Robolectric tests that drive the agency's account, profile, points and bank-card screens against
 * the in-memory server inherited from AccountTestSupport. They check the local refusals (toasts,
 * popups, labels) and that no request reaches the server endpoint the screen would otherwise call.
 * Several tests change the server's agent or point records, or the stored user JSON in
 * PreferenceUtils, before launching a screen, because the screens read that state when they start.
 * forgetStarted clears the record of activities started so far, so a later null from
 * getNextStartedActivity shows that the tap itself opened nothing.
 */
package com.dordafen.agency;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordafen.agency.act.LoginActivity;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.person.AuthCardActivity;
import com.dordafen.agency.act.person.AuthProfessionActivity;
import com.dordafen.agency.act.person.BankcardAddActivity;
import com.dordafen.agency.act.person.CaseFeeAddActivity;
import com.dordafen.agency.act.person.CaseHospitalActivity;
import com.dordafen.agency.act.person.HeartActivity;
import com.dordafen.agency.act.person.MineBankcardActivity;
import com.dordafen.agency.act.person.MineScoreActivity;
import com.dordafen.agency.act.person.PersonInfoActivity;
import com.dordafen.agency.act.person.PointApplyActivity;
import com.dordafen.agency.act.person.PointApplySuccessActivity;
import com.dordafen.agency.act.person.PointDetailActivity;
import com.dordafen.agency.act.person.PointItemDetailActivity;
import com.dordafen.agency.act.register.ChangeMobileActivity;
import com.dordafen.agency.act.register.ForgetPassowrdActivity;
import com.dordafen.agency.act.register.RegisterStep2Activity;
import com.dordafen.agency.activity.PointsListActivity;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.utils.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the account, profile, points and bank jobs rest on. */
public class AccountRulesTest extends AccountTestSupport {

    /**
     * Builds an explicit intent for the Robolectric application, so tests can attach extras before
     * launching the activity.
     */
    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Deletes the agent's own (non-team) point records from the server but keeps its team records;
     * the screens then read a lower balance on their next load.
     */
    private static void dropPoints(int agentId) {
        // Removing through the iterator is the way to drop elements while walking the collection;
        // calling remove on the collection inside the loop would break the iteration.
        for (Iterator<JsonElement> it = server.col("points").iterator(); it.hasNext(); ) {
            JsonObject p = it.next().getAsJsonObject();
            if (p.get("agentId").getAsInt() == agentId && !p.get("team").getAsBoolean()) it.remove();
        }
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, which lets a test tell
     * the ok and wrong check icons apart; the view must be an ImageView or the cast throws.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyInputIsRefused() {
        signIn();
        // Type 1 with empty content: the confirm tap must toast and leave the input screen open
        // instead of returning an empty value.
        AgentInputActivity in = launch(AgentInputActivity.class, intent(AgentInputActivity.class).putExtra("type", 1).putExtra("content", ""));
        click(in, R.id.right_tv);
        assertEquals("输入内容不能为空", toast());
        assertFalse(in.isFinishing());
        CaseHospitalActivity hosp = launch(CaseHospitalActivity.class);
        click(hosp, R.id.tv_done_input);
        assertEquals("输入不能为空", toast());
        CaseFeeAddActivity fee = launch(CaseFeeAddActivity.class);
        // Clearing the shared patient selection makes sure no patient is picked before the save
        // tap.
        BWApplication.selectUserHm.clear();
        click(fee, R.id.right_tv);
        assertEquals("请选择患者", toast());
        assertNull(server.lastRequest("visit/saveVisitForPatients"));
    }

    @Test
    public void withdrawalAmountChecks() {
        MainActivity main = meTab(ACCOUNT);
        click(main, R.id.apply);
        PointApplyActivity apply = follow(PointApplyActivity.class);
        // Both the limit text and the prefilled card have to be loaded before any tap, because the
        // submit checks compare against them.
        waitFor("limits", () -> text(apply, R.id.tv_01).equals("最多可兑换3155") && text(apply, R.id.et_bank).length() > 0);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.view_t).getVisibility());
        // The checks run from the bottom up: an empty field and 9 both fail the minimum of 10,
        // 3156 is one over the personal limit of 3155, and 1411 is one over the team's 1410.
        click(apply, R.id.tv_submit);
        assertEquals("积分兑换数量至少为10", toast());
        type(apply, R.id.et_score, "9");
        click(apply, R.id.tv_submit);
        assertEquals("积分兑换数量至少为10", toast());
        type(apply, R.id.et_score, "3156");
        // The check icon turns to the wrong state while the number is typed, before any submit.
        assertEquals(R.drawable.ic_acc_wrong_blue, icon(apply, R.id.iv_score_check));
        click(apply, R.id.tv_submit);
        assertEquals("积分兑换数量不能超过目前可用积分", toast());
        type(apply, R.id.et_score_t, "1411");
        click(apply, R.id.tv_submit_t);
        assertEquals("积分兑换数量不能超过目前可用积分", toast());
        // None of the refusals above may send an exchange request.
        assertNull(server.lastRequest("point/pointExchange"));
        // the team's whole usable points; a second tap at once is refused
        type(apply, R.id.et_score_t, "1410");
        click(apply, R.id.tv_submit_t);
        click(apply, R.id.tv_submit_t);
        assertEquals("点击太快", toast());
        // Only the first tap goes through: the success screen gets the submitted amount, and the
        // request carries type 1 because it came from the team field.
        assertTrue(nextStarted(PointApplySuccessActivity.class).getStringExtra("dataStr").contains("\"point_num\":\"1410\""));
        assertTrue(server.lastRequest("point/pointExchange").contains("\"type\":1"));
        assertEquals(2, server.where("withdrawals", "agentId", 1).size());
    }

    @Test
    public void withdrawalNeedsACard() {
        login("13800000005");
        follow(MainActivity.class);
        PointApplyActivity apply = launch(PointApplyActivity.class);
        settle();
        // This agent has no team section, so only the personal exchange is offered.
        assertEquals(View.GONE, apply.findViewById(R.id.view_t).getVisibility());
        type(apply, R.id.et_score, "100");
        click(apply, R.id.tv_submit);
        assertEquals("请选择银行卡", toast());
        // an empty list in select mode, and back keeps no card
        click(apply, R.id.et_bank);
        MineBankcardActivity cards = follow(MineBankcardActivity.class);
        waitFor("empty", () -> cards.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        click(cards, R.id.left_iv);
        // Sends the card list's result back to the apply screen; backing out of an empty list
        // selects no card, so the field stays blank.
        answer(apply, cards);
        assertEquals("", text(apply, R.id.et_bank));
    }

    @Test
    public void meTabGatesForTeamMembersAndUnboundAgents() {
        // Empties agent 2's own points so that the figures for the team member come only from what
        // the screen masks.
        dropPoints(2);
        MainActivity main = meTab("13800000001");
        waitFor("figures", () -> text(main, R.id.tv_dr_01).equals("*"));
        // A team member sees the member badge and an asterisk for each figure.
        assertEquals("成员|*|*|*", text(main, R.id.team) + "|" + text(main, R.id.tv_dr_03) + "|" + text(main, R.id.tv_dr_04) + "|" + text(main, R.id.tv_point_left_t));
        assertFalse(main.findViewById(R.id.view_dr_01).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.line_person).getVisibility());
        forgetStarted();
        click(main, R.id.apply);
        // The exchange tap only shows a popup, and cancelling it starts nothing.
        assertTrue(popupShowing());
        click(popup().findViewById(R.id.tv_cancel));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // 刘洋 has no card: the tip leads to the bank cards
        MainActivity main2 = meTab("13800000005");
        assertEquals("", text(main2, R.id.team));
        click(main2, R.id.apply);
        assertEquals("请先绑定银行卡再进行积分兑换操作!", text(popup(), R.id.tv_content));
        // For an agent without a card, this popup button leads to the card list.
        click(popup().findViewById(R.id.tv_item_cancel));
        nextStarted(MineBankcardActivity.class);

        // an agent not yet reviewed only gets the tip
        agent(6).addProperty("check_status", 0);
        MainActivity main3 = meTab("13800000005");
        forgetStarted();
        click(main3, R.id.name_tv1);
        assertEquals(Constants.AUTH_TIP, toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void summaryWithdrawalGate() {
        agent(1).addProperty("authStatus", 1);
        signIn();
        // a bound card but a failed balance request: the balance tip
        server.setDown("point/pointInfo", true);
        MineScoreActivity failed = launch(MineScoreActivity.class);
        // The gate depends on the card check, so the test waits for that request before tapping.
        waitFor("card check", () -> server.lastRequest("bank/isBindBank") != null);
        settle();
        click(failed, R.id.tv_apply);
        // The same 1000-point text appears later for a real zero balance, so a failed fetch and an
        // empty account look alike to the user.
        assertEquals("积分未达到1000积分，不能提现", text(popup(), R.id.tv_content));
        server.setDown("point/pointInfo", false);
        MineScoreActivity score = launch(MineScoreActivity.class);
        waitFor("summary", () -> text(score, R.id.tv_02).equals("3155") && server.lastRequest("bank/isBindBank") != null);
        settle();
        click(score, R.id.tv_apply);
        // With the balance at 3155 and authStatus set to 1, the popup names the missing real-name
        // check instead.
        assertEquals("未进行实名认证，不能提现", text(popup(), R.id.tv_content));
        // After the agent's own points are dropped the summary shows 0, and the 1000-point tip
        // comes back without starting any screen.
        dropPoints(1);
        MineScoreActivity none = launch(MineScoreActivity.class);
        waitFor("no points", () -> text(none, R.id.tv_02).equals("0"));
        settle();
        forgetStarted();
        click(none, R.id.tv_apply);
        assertEquals("积分未达到1000积分，不能提现", text(popup(), R.id.tv_content));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bankCardChecks() {
        signIn();
        BankcardAddActivity add = launch(BankcardAddActivity.class);
        // The fields are checked in order: name, card number, branch, then the format of the
        // number, then the bank; so a 14-digit number passes the emptiness check and is refused
        // only after the branch is filled.
        type(add, R.id.et_name, "");
        click(add, R.id.right_tv);
        assertEquals("姓名不能为空", toast());
        type(add, R.id.et_name, "王建国");
        click(add, R.id.right_tv);
        assertEquals("卡号不能为空", toast());
        type(add, R.id.et_bankno, "62220212345678");
        assertEquals(R.drawable.ic_acc_wrong, icon(add, R.id.iv_bankno));
        click(add, R.id.right_tv);
        assertEquals("支行不能为空", toast());
        type(add, R.id.et_bank_sub, "朝阳支行");
        click(add, R.id.right_tv);
        assertEquals("卡号格式不正确", toast());
        // A 20-digit number is refused and a 19-digit one gets the ok icon, which brackets the
        // accepted length.
        type(add, R.id.et_bankno, "62220212345678901234");
        click(add, R.id.right_tv);
        assertEquals("卡号格式不正确", toast());
        type(add, R.id.et_bankno, "6222021234567890123");
        assertEquals(R.drawable.ic_acc_ok, icon(add, R.id.iv_bankno));
        click(add, R.id.right_tv);
        assertEquals("请选择银行", toast());
        assertNull(server.lastRequest("bank/addBank"));
    }

    @Test
    public void idCardVerificationLocksOnceApproved() {
        signIn();
        AuthCardActivity done = launch(AuthCardActivity.class);
        // The signed-in agent's stored data is approved, so the add control is hidden and neither
        // the photo tap nor the confirm tap does anything.
        assertEquals("已通过验证", text(done, R.id.tv_confirm));
        assertEquals(View.INVISIBLE, done.findViewById(R.id.tv_workcard_add).getVisibility());
        click(done, R.id.iv_workcard_pic);
        click(done, R.id.tv_confirm);
        assertFalse(popupShowing());
        settle();
        assertNull(server.lastRequest("user/setIdtAuthFiles"));

        // Overwriting the stored user info with authStatus 3 and no items opens the form again.
        PreferenceUtils.getInstance().saveAgentUserInfo("{\"authStatus\":3,\"authItems\":[]}");
        AuthCardActivity open = launch(AuthCardActivity.class);
        assertEquals("提交申请", text(open, R.id.tv_confirm));
        click(open, R.id.tv_confirm);
        assertEquals("请添加身份证正面照片", toast());
        click(open, R.id.iv_workcard_add);
        assertTrue(popupShowing());
    }

    @Test
    public void qualificationLocksWhilePendingOrApproved() {
        signIn();
        // Status 1 with one item is shown as pending, with that item listed, and the confirm tap
        // sends nothing.
        PreferenceUtils.getInstance().saveAgentUserInfo("{\"certificationStatus\":1,\"certificationItems\":[{\"pkid\":13,\"filePath\":\"x.png\"}]}");
        AuthProfessionActivity pending = launch(AuthProfessionActivity.class);
        assertEquals("身份验证中", text(pending, R.id.tv_confirm));
        ListView lv = pending.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        click(pending, R.id.tv_confirm);
        settle();
        assertNull(server.lastRequest("user/setCertificateFiles"));

        // Status 3 with an empty list can be resubmitted, but only once a qualification is picked.
        PreferenceUtils.getInstance().saveAgentUserInfo("{\"certificationStatus\":3,\"certificationItems\":[]}");
        AuthProfessionActivity failed = launch(AuthProfessionActivity.class);
        assertEquals("提交申请", text(failed, R.id.tv_confirm));
        click(failed, R.id.tv_confirm);
        assertEquals("请选择相关资质", toast());
        assertNull(server.lastRequest("user/setCertificateFiles"));
    }

    @Test
    public void registerFormChecksInOrderAndCancel() {
        // An unregistered number lands on the registration form after login.
        login("13800000099");
        RegisterStep2Activity reg = follow(RegisterStep2Activity.class);
        click(reg, R.id.tv_confirm);
        assertEquals("姓名不能为空", toast());
        click(reg, R.id.et_name);
        // The name is entered on the shared input screen, and its result is passed back to the
        // form.
        AgentInputActivity in = follow(AgentInputActivity.class);
        type(in, R.id.et_input_multi, "张三");
        click(in, R.id.right_tv);
        answer(reg, in);
        click(reg, R.id.tv_confirm);
        assertEquals("请选择性别", toast());
        click(reg, R.id.et_sex);
        clickText(dialog(), "女");
        click(reg, R.id.tv_confirm);
        assertEquals("请选择身份证号", toast());
        assertNull(server.lastRequest("user/saveBasicInfo"));
        // Cancelling a new registration goes back to login and closes the form.
        click(reg, R.id.cancel);
        nextStarted(LoginActivity.class);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void editedProfileNeedsAQualificationPhoto() {
        signIn();
        // An empty qualification list on the server makes the edited profile fail the photo check
        // after the city and area are picked.
        agent(1).add("certificationItems", new JsonArray());
        RegisterStep2Activity reg = launch(RegisterStep2Activity.class);
        waitFor("profile", () -> text(reg, R.id.et_name).equals("王建国"));
        click(reg, R.id.view_city);
        tapRow(popup().findViewById(R.id.city_xlv), 0);
        tapRow(popup().findViewById(R.id.area_xlv), 0);
        click(popup().findViewById(R.id.tv_ok));
        click(reg, R.id.tv_confirm);
        assertEquals("请选择相关资质", toast());
        assertNull(server.lastRequest("user/saveBasicInfo"));
        click(reg, R.id.cancel);
        // Cancelling an edit of an existing profile returns to the main screen instead of login.
        nextStarted(MainActivity.class);
    }

    @Test
    public void accountChangesTheServerRefuses() {
        signIn();
        ForgetPassowrdActivity pwd = launch(ForgetPassowrdActivity.class, intent(ForgetPassowrdActivity.class).putExtra("isChange", true));
        click(pwd, R.id.tv_confirm);
        assertEquals("请输入原密码", toast());
        type(pwd, R.id.et_old_pwd, "000000");
        type(pwd, R.id.et_new_pwd, "654321");
        click(pwd, R.id.tv_confirm);
        // The server refuses the wrong old password; the screen stays open and the stored password
        // does not change.
        waitFor("refused", () -> "原密码错误".equals(toast()));
        assertFalse(pwd.isFinishing());
        assertEquals(PASSWORD, agent(1).get("password").getAsString());

        ChangeMobileActivity mobile = launch(ChangeMobileActivity.class);
        click(mobile, R.id.tv_confirm);
        assertEquals("请输入新手机号", toast());
        type(mobile, R.id.et_mobile, "13800000001");
        click(mobile, R.id.tv_confirm);
        // The number belongs to another agent, so neither the saved account nor the server's
        // mobile changes.
        waitFor("refused", () -> "该手机号已被使用".equals(toast()));
        assertEquals(ACCOUNT, PreferenceUtils.getInstance().getAccount());
        assertEquals(ACCOUNT, agent(1).get("mobile").getAsString());
    }

    @Test
    public void pointRecordsOpenOnlyWhatTheyCan() {
        signIn();
        // An item id the server cannot find gives the failure toast and an empty source field.
        PointItemDetailActivity none = launch(PointItemDetailActivity.class, intent(PointItemDetailActivity.class).putExtra("itemId", "9999"));
        waitFor("refused", () -> "获取数据失败".equals(toast()));
        assertEquals("", text(none, R.id.tv_point_src));

        PointDetailActivity detail = launch(PointDetailActivity.class, intent(PointDetailActivity.class).putExtra("type", "keYong"));
        ListView lv = detail.findViewById(R.id.data_xlv);
        waitFor("rows", () -> rowCount(lv) > 0);
        forgetStarted();
        // Neither the region index row nor the first row opens a detail screen.
        tapRow(lv, rowOf(lv, "区域指数积分"));
        tapRow(lv, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PointApplySuccessActivity bad = launch(PointApplySuccessActivity.class, intent(PointApplySuccessActivity.class).putExtra("dataStr", "oops"));
        // A dataStr that is not JSON leaves only the labels, with no values after them.
        assertEquals("兑换积分：|到帐金额：", text(bad, R.id.tv_info_1) + "|" + text(bad, R.id.tv_info_4));
    }

    @Test
    public void longListsLoadMorePages() {
        JsonObject last = server.find("points", "pkid", 16);
        // Twenty copies of one record are added so the list needs a second page: page one shows 20
        // rows, the second load brings it to 26, and after that load-more is hidden.
        for (int i = 0; i < 20; i++) server.add("points", "pkid", last.deepCopy());
        JsonObject gift = server.find("hearts", "pkid", 1);
        for (int i = 0; i < 20; i++) server.add("hearts", "pkid", gift.deepCopy());
        signIn();
        PointsListActivity list = launch(PointsListActivity.class, intent(PointsListActivity.class).putExtra("jf_type", 1));
        ListView lv = list.findViewById(R.id.data_xlv);
        waitFor("page 1", () -> rowCount(lv) == 20);
        loadMore(lv);
        waitFor("page 2", () -> rowCount(lv) == 26);
        assertFalse(moreShown(lv));

        HeartActivity heart = launch(HeartActivity.class);
        ListView hl = heart.findViewById(R.id.data_xlv);
        waitFor("page 1", () -> rowCount(hl) == 20);
        loadMore(hl);
        waitFor("page 2", () -> rowCount(hl) == 26);
        assertFalse(moreShown(hl));
    }

    @Test
    public void personInfoShowsTheStoredStatuses() {
        signIn();
        // Each stored status maps to its own label: check_status 2 reads as review failed,
        // authStatus 3 as failed, certificationStatus 1 as in review, and an empty hospital list
        // as zero.
        PreferenceUtils.getInstance().saveAgentUserInfo("{\"name\":\"王建国\",\"check_status\":2,\"authStatus\":3,\"certificationStatus\":1,\"hospitalItems\":[]}");
        PersonInfoActivity info = launch(PersonInfoActivity.class);
        assertEquals("审核未通过|未通过|审核中|0家", text(info, R.id.tv_status) + "|" + text(info, R.id.tv_auth_card) + "|"
                + text(info, R.id.tv_auth_prof) + "|" + text(info, R.id.tv_hosp));
    }
}
