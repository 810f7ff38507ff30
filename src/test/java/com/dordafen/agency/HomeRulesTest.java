/*
 * Drives the home area's screens against the in-process test server to check validation messages,
 * failure paths and business rules. Each test signs in directly or through home(), reaches a
 * screen by tapping the main screen or launching it with an Intent, and acts through the
 * HomeTestSupport helpers. It then waits for a toast or list state and inspects the server's
 * records or last requests. Several tests change server records mid-test, such as removing a drug
 * or changing an agent field, so that the next request fails or returns changed data.
 */
package com.dordafen.agency;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordafen.agency.act.coopapproval.CoopApprovalAty;
import com.dordafen.agency.act.cooperation.CooperationAty;
import com.dordafen.agency.act.cooperation.DrugDetailAty;
import com.dordafen.agency.act.index.DrugSortActivity;
import com.dordafen.agency.act.index.MineCollectActivity;
import com.dordafen.agency.act.live.MyLiveListAty;
import com.dordafen.agency.act.selfaccess.MyshelvesAty;
import com.dordafen.agency.act.selfaccess.SelfActivity;
import com.dordafen.agency.activity.AgentAddActivity;
import com.dordafen.agency.activity.AgentAddDetailActivity;
import com.dordafen.agency.activity.ProductAgentActivity;
import com.dordafen.agency.activity.ReSubmitActivity;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.model.AgentAddBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static apiserver.ApiServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules and error paths of the home area's jobs. */
public class HomeRulesTest extends HomeTestSupport {

    /**
     * Pops the next activity start recorded on the application, or null when none is queued.
     * Calling it once right after home() drains any start, so each later assertNull sees only
     * starts caused by the tap just made.
     */
    private static Intent none() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void selfActivityChecksItsFieldsInOrder() {
        // Validation runs one field at a time: every submit shows only the first message still
        // unmet, so this sequence pins the order of the checks.
        home();
        MyshelvesAty m = open(R.id.ll_sj, MyshelvesAty.class);
        click(m, R.id.right_tv);
        SelfActivity s = follow(SelfActivity.class);
        click(s, R.id.tv_submit);
        assertEquals("请输入药品通用名", toast());
        type(s, R.id.input_commondrugname, "连花清瘟胶囊");
        click(s, R.id.tv_submit);
        assertEquals("请输入商品名", toast());
        // Spec and factory are filled together with the trade name, and the next message concerns
        // the factory contact, so those fields pass their checks once filled.
        type(s, R.id.input_drugname, "连花清瘟");
        type(s, R.id.input_spec, "0.35g*24粒");
        type(s, R.id.input_drugfactory, "以岭药业");
        click(s, R.id.tv_submit);
        assertEquals("请输入厂家联系方式", toast());
        type(s, R.id.input_phone, "0311-85901000");
        type(s, R.id.input_person, "张经理");
        type(s, R.id.input_distrumethod, "快递配送");
        click(s, R.id.tv_submit);
        assertEquals("请添加商品图片", toast());
        addPhoto(s);
        click(s, R.id.tv_submit);
        assertEquals("请输入零售价", toast());
        // The share switch answers with a not-open toast instead of enabling sharing.
        click(s, R.id.switch_share);
        assertEquals("暂未开放招商哦", toast());
        // settle() drains pending work first, so the null below proves that no save request went
        // out at any point in the sequence.
        settle();
        assertNull(server.lastRequest("shelves/saveProductListings"));
    }

    @Test
    public void reSubmitNeedsAProofAndALoadedApplication() {
        signIn();
        // The bean carries only drug fields and no authorisation proof, so submit stops at the
        // proof check before any request.
        AgentAddBean bean = new Gson().fromJson("{\"drugId\":\"102\",\"drugName\":\"立普妥\",\"commonName\":\"阿托伐他汀钙片\"}", AgentAddBean.class);
        ReSubmitActivity r = launch(ReSubmitActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReSubmitActivity.class)
                .putExtra("bean", bean).putExtra("pos", 0));
        click(r, R.id.tv_submit);
        assertEquals("请选择上传授权证明", toast());
        // This screen gets only appId 99, which the server does not hold. The detail load fails
        // with the server's message, and submit then reports that the info is empty.
        ReSubmitActivity gone = launch(ReSubmitActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReSubmitActivity.class)
                .putExtra("appId", 99));
        waitFor("detail fails", () -> "申请不存在".equals(toast()));
        click(gone, R.id.tv_submit);
        assertEquals("信息为空", toast());
        settle();
        // Neither submit path reached the server: neither the first-application endpoint nor the
        // resubmit endpoint.
        assertNull(server.lastRequest("drug/agentDrugApp"));
        assertNull(server.lastRequest("drug/reAppDrugAgent"));
    }

    @Test
    public void drugDetailPolicyEditRejectsEmptyAndReportsTheOutcome() {
        home();
        CooperationAty c = open(R.id.index_func_right2_ll, CooperationAty.class);
        listed(c, "络活喜");
        tapRow(c, posOf(c, "络活喜"));
        DrugDetailAty d = follow(DrugDetailAty.class);
        waitFor("drug detail", () -> text(d, R.id.tv_01).equals("络活喜"));
        // Switches to the tab that holds the policy entry.
        click(d, R.id.tab1_line2);
        EditText input = editPolicy(d);
        // An empty value is rejected on the client with an "enter the index" toast, before any
        // request.
        input.setText("");
        sure();
        assertEquals("请输入指数", toast());
        input.setText("7");
        sure();
        waitFor("saved", () -> "设置成功".equals(toast()));
        settle();
        // Reopening the popup shows 7, so the screen took the saved value.
        assertEquals("7", editPolicy(d).getText().toString());
        // Removing drug 101 from the server makes the next save fail. The stored followRate
        // therefore stays "7" rather than becoming "8".
        server.col("drugs").remove(server.find("drugs", "drugId", "101"));
        editPolicy(d).setText("8");
        sure();
        waitFor("refused", () -> "设置失败".equals(toast()));
        assertEquals("7", str(server.find("gjProfits", "drugId", "101"), "followRate"));
    }

    /**
     * Opens the policy-edit popup and returns its input. The debounce clock is reset first;
     * otherwise a tap soon after the previous one would be dropped by FunctionHelper.isFastClick.
     */
    private EditText editPolicy(DrugDetailAty d) {
        undebounce();
        click(d, R.id.service_functionname);
        return latestPopup().getContentView().findViewById(R.id.input);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Taps the confirm button of the latest popup, also resetting the debounce clock first.
     */
    private static void sure() {
        undebounce();
        click(latestPopup().getContentView().findViewById(R.id.sure));
    }

    @Test
    public void mineCollectDeleteNeedsATickAndReloadsFromPageOne() {
        JsonObject drug = server.find("drugs", "drugId", "101");
        // Seeds 22 extra favourites, ids 301 to 322 named 测试药1 to 测试药22, each cloned from drug
        // 101. Page one shows 20 rows, and page two brings the list to 25 rows.
        for (int i = 1; i <= 22; i++) {
            JsonObject d = drug.deepCopy();
            d.addProperty("drugId", String.valueOf(300 + i));
            d.addProperty("drugName", "测试药" + i);
            server.col("drugs").add(d);
            server.add("favs", "fav_id", apiserver.ApiServer.obj("agentId", 1, "drugId", String.valueOf(300 + i)));
        }
        signIn();
        MineCollectActivity m = launch(MineCollectActivity.class);
        waitFor("page 1", () -> rows(m) == 20);
        // Enters delete mode and confirms with nothing ticked, which gives a "choose a drug"
        // toast.
        click(m, R.id.right_tv);
        click(m, R.id.tv_confirm);
        assertEquals("请选择药品", toast());
        m.onLoadMore();
        waitFor("page 2", () -> rows(m) == 25);
        // 测试药22 only appears after page two has loaded, so this ticks a row from the second page.
        tapRow(m, posOf(m, "测试药22"));
        click(m, R.id.tv_confirm);
        // After the delete, the list reloads from page one, giving 20 rows without the deleted
        // drug, instead of keeping both pages.
        waitFor("reloaded from page 1", () -> rows(m) == 20 && posOf(m, "测试药22") < 0);
        assertEquals(0, posOf(m, "络活喜"));
    }

    @Test
    public void agentAddFailedLoadMoreStopsAndAsksForTheSamePageAgain() {
        signIn();
        AgentAddActivity a = launch(AgentAddActivity.class);
        waitFor("catalogue", () -> rows(a) == 8);
        ListView lv = a.findViewById(R.id.data_xlv);
        // The adapter's last item is the footer, whose first child is the "see more" text that
        // triggers loading.
        TextView more = (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
        // Marking the endpoint down makes the load-more fail. The footer then returns to its idle
        // label instead of spinning forever.
        server.setDown("drug/searchDrug", true);
        click(more);
        waitFor("spinner stops", () -> more.getText().toString().equals("查看更多"));
        server.setDown("drug/searchDrug", false);
        click(more);
        waitFor("page 2 loaded", () -> more.getVisibility() == View.GONE);
        // The retry still asks for page=2, so the failed load did not advance the page counter.
        assertTrue(server.lastRequest("drug/searchDrug").contains("page=2&"));
    }

    @Test
    public void uncertifiedAgentIsStoppedAtTheShortcutsButLive() {
        // check_status 0 marks the agent as uncertified.
        server.find("agents", "pkid", 1).addProperty("check_status", 0);
        home();
        none();
        // Each of these five shortcuts shows AUTH_TIP and starts no screen.
        for (int id : new int[]{R.id.index_func_mid_ll, R.id.index_func_right2_ll, R.id.ll_hz, R.id.ll_sj, R.id.ll_09}) {
            click(main, id);
            assertEquals(Constants.AUTH_TIP, toast());
            assertNull(none());
        }
        // The live entry stays open to an uncertified agent once it is shown.
        waitFor("live entry", () -> main.findViewById(R.id.index_func_right3_ll).isShown());
        click(main, R.id.index_func_right3_ll);
        nextStarted(MyLiveListAty.class);
    }

    @Test
    public void homeHeaderLevelsAndBadgesFollowTheAgentRecord() {
        home();
        waitFor("shelves dot", () -> main.findViewById(R.id.iv_unread_sj).getVisibility() == View.VISIBLE);
        JsonObject agent = server.find("agents", "pkid", 1);
        // Pairs of agentLevel and expected header text. Level 9 has no name, so the header shows
        // empty text.
        String[][] levels = {{"3", "经纪人"}, {"4", "银牌代理"}, {"1", "金牌代理"}, {"9", ""}};
        for (String[] l : levels) {
            agent.addProperty("agentLevel", Integer.parseInt(l[0]));
            // Tapping the home tab reloads the header from the agent record on the server.
            click(main, R.id.btn_index);
            waitFor("level " + l[0], () -> text(main, R.id.level).equals(l[1]));
        }
        // With the cooperation flag cleared and the shelves list visited, both badges hide. The
        // cooperation badge becomes INVISIBLE and the shelves badge becomes GONE.
        agent.addProperty("cooperation_check_flag", false);
        MyshelvesAty m = open(R.id.ll_sj, MyshelvesAty.class);
        listed(m, "维C银翘片");
        m.finish();
        click(main, R.id.btn_index);
        waitFor("badges hidden", () -> main.findViewById(R.id.iv_unread_hz).getVisibility() == View.INVISIBLE
                && main.findViewById(R.id.iv_unread_sj).getVisibility() == View.GONE);
    }

    @Test
    public void onlyRejectedRowsReopenAndRejectingDropsTheCount() {
        home();
        ProductAgentActivity pa = open(R.id.index_func_mid_ll, ProductAgentActivity.class);
        listed(pa, "达菲", "络活喜");
        tapRow(pa, posOf(pa, "达菲"));
        tapRow(pa, posOf(pa, "络活喜"));
        MyshelvesAty m = open(R.id.ll_sj, MyshelvesAty.class);
        listed(m, "维C银翘片");
        tapRow(m, posOf(m, "维C银翘片"));
        tapRow(m, posOf(m, "板蓝根颗粒"));
        // None of the four row taps above queued an activity start.
        assertNull(none());
        CoopApprovalAty c = open(R.id.ll_hz, CoopApprovalAty.class);
        listed(c, "刘洋");
        tapRow(c, posOf(c, "刘洋"));
        // The neutral button dismisses the dialog without sending a check request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertNull(server.lastRequest("cooperation/check"));
        tapRow(c, posOf(c, "刘洋"));
        // The negative button rejects the application. The list drops to one row, the record's
        // status becomes "2", and the agent's cooperation_check_num becomes "1".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("rejected", () -> rows(c) == 1);
        assertEquals("2", str(server.find("coopApps", "pkid", 2), "status"));
        assertEquals("1", str(server.find("agents", "pkid", 1), "cooperation_check_num"));
    }

    @Test
    public void drugFailuresShowTheServersMessage() {
        signIn();
        // Drug id 999 is unknown to the server, so the detail screen toasts the server's own
        // message.
        launch(AgentAddDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgentAddDetailActivity.class).putExtra("drugId", "999"));
        waitFor("detail fails", () -> "药品不存在".equals(toast()));
        DrugSortActivity s = launch(DrugSortActivity.class);
        waitFor("catalogue", () -> rows(s) == 8);
        // The row position is taken before drug 102 is removed, so that the same row can be found
        // again afterwards.
        int pos = posOf(s, "立普妥");
        server.col("drugs").remove(server.find("drugs", "drugId", "102"));
        // Adding the removed drug fails with the server's message. The button keeps its "add"
        // label, and no favourite record is created.
        click(row(s, pos).findViewById(R.id.tv_collect));
        waitFor("add fails", () -> "药品不存在".equals(toast()));
        assertEquals("加入常用药", text(row(s, pos), R.id.tv_collect));
        assertFalse(server.where("favs", "drugId", "102").size() > 0);
    }
}
