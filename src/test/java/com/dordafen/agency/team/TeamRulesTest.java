/*
 * Robolectric tests of the rules and error paths in the team area: report dates that are only a
 * draft until confirmed, sort headers, paging that restarts after a search or new dates, load more
 * after a failure, empty notices and access checks. Most checks read the query string of the fake
 * server's last request to a path rather than screen text. Extra rows are seeded with server.add
 * to push lists past the 20-row first page. TeamJobsTest's static helpers open the shared screens,
 * and the test that replaces a server route re-registers the seed routes in a finally block so
 * later tests get normal answers.
 */
package com.dordafen.agency.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.form.PatientFormAty;
import com.dordafen.agency.act.form.SalesmanPointAty;
import com.dordafen.agency.act.form.SalesmanPrefAty;
import com.dordafen.agency.act.form.VarietyListAty;
import com.dordafen.agency.act.register.RegisterStep2Activity;
import com.dordafen.agency.act.relationbind.ApplyBindAty;
import com.dordafen.agency.act.relationbind.ApplyBindListAty;
import com.dordafen.agency.act.relationbind.AuditBindInfoAty;
import com.dordafen.agency.act.xhlm.aty.AgentProductAty;
import com.dordafen.agency.act.xhlm.aty.AgentinfoAty;
import com.dordafen.agency.act.xhlm.aty.MyTeamAty;
import com.dordafen.agency.act.xhlm.aty.SelAgentAreaAty;
import com.dordafen.agency.act.xhlm.eventbus.EvSelTimeMsg;
import com.dordafen.agency.activity.DocterAchievementDetailActivity;
import com.dordafen.agency.activity.DoctorPerformanceActivity;
import com.dordafen.agency.activity.ReportCenterActivity;
import com.dordafen.agency.constants.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules and error paths of the team area: dates, sorting, paging, empty results and access. */
public class TeamRulesTest extends TeamTestSupport {

    @Test
    public void reportDatesMustNotStartAfterTheEndAndApplyOnlyOnConfirm() {
        click(home(), R.id.ll_06);
        ReportCenterActivity rc = follow(ReportCenterActivity.class);
        // Each row holds the report button, its screen class, the start-date view id (tv_start or
        // start depending on the screen) and the request path it filters.
        Object[][] reports = {{R.id.tv_01, DoctorPerformanceActivity.class, R.id.tv_start, "report/drStatistics"},
                {R.id.tv_02, SalesmanPrefAty.class, R.id.start, "report/agentStatistics"},
                {R.id.tv_03, VarietyListAty.class, R.id.start, "report/drugStatistics"},
                {R.id.tv_04, PatientFormAty.class, R.id.start, "report/drMemberStatistics"},
                {R.id.tv_05, SalesmanPointAty.class, R.id.tv_start, "report/pointStatistics"}};
        // Forty days back gives a valid start that is before the end date.
        LocalDate earlier = LocalDate.now().minusDays(40);
        for (Object[] r : reports) {
            click(rc, (int) r[0]);
            Activity a = follow((Class<Activity>) r[1]);
            settle();
            click(a, R.id.right_tv);
            // right_tv opens the filter panel, and slideIn lets it come into view before its views
            // are clicked.
            slideIn(a);
            // The current start is kept to prove that a rejected date leaves it unchanged.
            String start = text(a, (int) r[2]);
            click(a, (int) r[2]);
            // Tomorrow lies after the end, so it is refused with the toast and the old start
            // stays.
            pickDate(LocalDate.now().plusDays(1));
            assertEquals("开始时间不能选择在结束时间之后", toast());
            assertEquals(start, text(a, (int) r[2]));
            click(a, (int) r[2]);
            pickDate(earlier);
            assertFalse(server.lastRequest((String) r[3]).contains("startDate=" + earlier)); // a draft until 确定
            click(a, R.id.tv_ok);
            // Only 确定 (tv_ok) sends the draft start date to the server.
            waitFor(r[3] + " from " + earlier, () -> server.lastRequest((String) r[3]).contains("startDate=" + earlier));
        }
    }

    @Test
    public void sortHeadersStartDescendingAndFlipOnASecondTap() {
        click(home(), R.id.ll_06);
        ReportCenterActivity rc = follow(ReportCenterActivity.class);
        click(rc, R.id.tv_02);
        SalesmanPrefAty a = follow(SalesmanPrefAty.class);
        waitShown(a, "王建国");
        // The first load sorts by performanceAmount, descending.
        assertTrue(server.lastRequest("report/agentStatistics").contains("orderField=performanceAmount&sortMethod=DESC"));
        // A first tap on a header sorts it descending and a second tap on the same header flips it
        // to ascending; moving to another header starts that one descending again.
        Object[][] taps = {{R.id.saletab2, "orderAmount&sortMethod=DESC"}, {R.id.saletab2, "orderAmount&sortMethod=ASC"}, {R.id.saletab3, "recommendAmount&sortMethod=DESC"}};
        for (Object[] t : taps) {
            click(a, (int) t[0]);
            waitFor((String) t[1], () -> server.lastRequest("report/agentStatistics").contains("orderField=" + t[1]));
        }
        // The drug report follows the same rule: its first tap gives DESC and its second ASC.
        click(rc, R.id.tv_03);
        VarietyListAty v = follow(VarietyListAty.class);
        waitShown(v, "达菲");
        click(v, R.id.valtab2);
        waitFor("sellNum DESC", () -> server.lastRequest("report/drugStatistics").contains("orderField=sellNum&sortMethod=DESC"));
        click(v, R.id.valtab2);
        waitFor("sellNum ASC", () -> server.lastRequest("report/drugStatistics").contains("orderField=sellNum&sortMethod=ASC"));
    }

    @Test
    public void salesmanHeadersComeBackAfterAnEmptySearch() {
        SalesmanPrefAty a = report(R.id.tv_02, SalesmanPrefAty.class);
        waitShown(a, "王建国");
        settle(); // the screen loads twice as it opens; a later answer would replace the search's
        type(a, R.id.input, "无此人");
        click(a, R.id.search);
        waitFor("no rows", () -> a.findViewById(R.id.nodata).isShown());
        // An empty result hides the column headers, shown here by saletab2 being GONE.
        assertEquals(View.GONE, a.findViewById(R.id.saletab2).getVisibility());
        type(a, R.id.input, "");
        click(a, R.id.search);
        waitShown(a, "王建国");
        // After a search with empty text, all six headers must be VISIBLE again.
        for (int id : new int[]{R.id.saletab1, R.id.saletab2, R.id.saletab3, R.id.saletab4, R.id.saletab5, R.id.saletabyj})
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }

    @Test
    public void patientReportSearchAndNewDatesRestartAtPageOne() {
        // 25 extra doctors of agent 1 push the report past its first page; names are padded to two
        // digits, for example 医生05.
        for (int i = 1; i <= 25; i++) server.add("doctors", "pkid", obj("drname", String.format("医生%02d", i), "agentId", 1, "joinDate", "2020-01-01 10:00:00"));
        PatientFormAty a = report(R.id.tv_04, PatientFormAty.class);
        waitShown(a, "总患者");
        pullUp(a.findViewById(R.id.swipeLayout));
        waitFor("page 2", () -> server.lastRequest("report/drMemberStatistics").contains("pageIndex=2"));
        waitShown(a, "医生25");
        type(a, R.id.input, "张");
        click(a, R.id.search);
        // A search must start again from page 1: the key is sent and page 1's row 医生01 has gone.
        waitFor("search from page 1", () -> server.lastRequest("report/drMemberStatistics").contains("key=张") && find(root(a), "医生01") == null);
        assertTrue(server.lastRequest("report/drMemberStatistics").contains("pageIndex=1"));
        assertTrue(shown(a).contains("张明华"));

        type(a, R.id.input, "");
        click(a, R.id.search);
        waitShown(a, "医生01");
        pullUp(a.findViewById(R.id.swipeLayout));
        waitFor("page 2", () -> server.lastRequest("report/drMemberStatistics").contains("pageIndex=2"));
        // Posting the date message works as a new date choice would, and it too must reload from
        // page 1.
        EventBus.getDefault().post(new EvSelTimeMsg(MONTH_START, TODAY));
        waitFor("dates from page 1", () -> server.lastRequest("report/drMemberStatistics").contains("pageIndex=1"));
        waitShown(a, "张明华");
    }

    @Test
    public void returningToMyApplicationsAfterLoadingMoreShowsNoDuplicates() {
        // Twenty-five copies of application 2 under new names, together with the seeded
        // applications, fill more than one page.
        JsonObject seed = server.find("bindApps", "pkid", 2);
        for (int i = 1; i <= 25; i++) {
            JsonObject app = seed.deepCopy();
            app.addProperty("doctorName", "医生" + i);
            server.add("bindApps", "pkid", app);
        }
        ActivityController<ApplyBindListAty> ctl = TeamJobsTest.applications();
        ListView lv = ctl.get().findViewById(R.id.data_xlv);
        waitFor("page 1", () -> lv.getAdapter() != null && count(lv) == 20);
        tap(ctl.get(), "查看更多");
        // 28 rows are the 25 copies plus the three seeded applications.
        waitFor("page 2", () -> count(lv) == 28);
        ctl.pause().resume();
        // On resume page 1 replaces the list instead of being appended to it: 20 rows, not 48.
        waitFor("page 1 again, no duplicates", () -> count(lv) == 20);
    }

    @Test
    public void aTeamOfMoreThanTwentyLoadsMore() {
        // 22 new members plus the three already under leader 1 make 25, past the 20-row page.
        for (int i = 1; i <= 22; i++) server.add("agents", "pkid", obj("name", "成员" + i, "leaderId", 1, "joinDate", "2020-01-01 10:00:00"));
        MyTeamAty team = TeamJobsTest.myTeam();
        ListView lv = team.findViewById(R.id.data_xlv);
        waitFor("page 1", () -> count(lv) == 20);
        tap(team, "查看更多");
        waitFor("all 25 members", () -> count(lv) == 25);
    }

    @Test
    public void agentSearchOnTheFirstTabSendsItsText() {
        MainActivity main = tab(R.id.btn_msg_agent);
        waitShown(main, "赵磊");
        click(main, R.id.rl_01);
        type(main, R.id.et_search, "李");
        click(main, R.id.tv_search);
        // The search text goes out as keys, and 赵磊 must drop out of the list.
        waitFor("only 李娜", () -> server.lastRequest("agent/myAgents").contains("keys=李") && find(root(main), "赵磊") == null);
        assertTrue(shown(main).contains("李娜"));
    }

    @Test
    public void leaderRowOpensTheTeamAndMemberDetailHidesPerformanceFromMembers() {
        // The signed-in account becomes identity_type 2, and agent 8 gets empty area and hospital
        // lists, so the rows below have nothing to open.
        server.find("agents", "pkid", 1).addProperty("identity_type", 2);
        server.find("agents", "pkid", 8).add("areas", new JsonArray());
        server.find("agents", "pkid", 8).add("hospitalItems", new JsonArray());
        MainActivity main = tab(R.id.btn_msg_agent);
        waitShown(main, "陈伟");
        tap(main, "陈伟");
        MyTeamAty team = follow(MyTeamAty.class);
        waitShown(team, "吴刚");
        // The other leader's team is listed without genders.
        assertFalse(shown(team).contains("男")); // no genders on another leader's team
        tap(team, "吴刚");
        AgentinfoAty a = follow(AgentinfoAty.class);
        waitShown(a, "13800000007");
        // The performance button is hidden from this account.
        assertEquals(View.GONE, a.findViewById(R.id.right_tv).getVisibility());
        click(a, R.id.rl9);
        click(a, R.id.rl10);
        // Neither empty row started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void auditWithoutADecisionOnlyShowsTheCountdownNotice() {
        Activity list = TeamJobsTest.audits().get();
        waitShown(list, "李秀英  广东省人民医院");
        tap(list, "李秀英  广东省人民医院");
        AuditBindInfoAty d = follow(AuditBindInfoAty.class);
        waitShown(d, "本人长期拜访");
        // A remark without a decision must not be sent.
        type(d, R.id.et, "先不审");
        click(d, R.id.submit);
        TextView time = popup().findViewById(R.id.time);
        // The notice counts down and closes by itself once the countdown is shown.
        waitFor("countdown 3", () -> "3".equals(time.getText().toString()));
        waitFor("notice closes", () -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // No audit request was made and the application is still pending at 0.
        assertNull(server.lastRequest("relationBind/audit"));
        assertEquals(0, server.find("bindApps", "pkid", 4).get("check_status").getAsInt());
    }

    @Test
    public void newApplicationNeedsDoctorAndHospital() {
        ActivityController<ApplyBindListAty> ctl = TeamJobsTest.applications();
        click(ctl.get(), R.id.right_iv);
        ApplyBindAty a = follow(ApplyBindAty.class);
        click(a, R.id.submit);
        // The doctor's name is checked before the hospital, so each toast names the first missing
        // field.
        assertEquals("请输入医生姓名", toast());
        type(a, R.id.et_name, "钱多多");
        click(a, R.id.submit);
        assertEquals("请选择医院", toast());
        // Settling first makes sure no delayed apply request slips in after the check.
        settle();
        assertNull(server.lastRequest("relationBind/apply"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyResultsShowTheirNotices() {
        DoctorPerformanceActivity a = report(R.id.tv_01, DoctorPerformanceActivity.class);
        waitShown(a, "陈静");
        tap(a, "陈静"); // no recipes at all
        DocterAchievementDetailActivity d = follow(DocterAchievementDetailActivity.class);
        waitShown(d, "陈静");
        assertTrue(d.findViewById(R.id.tv_empty_tip).isShown());
        // With no recipes, tv1 shows 0 beside the empty notice.
        assertEquals("0", text(d, R.id.tv1));
        type(a, R.id.et_search, "无此医生");
        click(a, R.id.tv_search);
        waitFor("empty notice", () -> a.findViewById(R.id.layout_empty).isShown());
        // The doctor count keeps its label and three spaces even at zero.
        assertEquals("医生数:   0", text(a, R.id.tv3));
    }

    @Test
    public void agentsUnderReviewGetTheTipAndNonTeamAgentsNoPointReport() {
        // check_status 0 puts the account under review, so reports and the agents tab's rl_01 give
        // the AUTH_TIP toast and start no screen.
        server.find("agents", "pkid", 1).addProperty("check_status", 0);
        MainActivity main = home();
        click(main, R.id.ll_06);
        assertEquals(Constants.AUTH_TIP, toast());
        click(main, R.id.btn_msg_agent);
        settle();
        click(main, R.id.rl_01);
        assertEquals(Constants.AUTH_TIP, toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(signInAs("13800000005"), R.id.ll_06); // 刘洋: no team
        ReportCenterActivity rc = follow(ReportCenterActivity.class);
        // The point report, tv_05, is disabled for an agent without a team.
        assertFalse(rc.findViewById(R.id.tv_05).isEnabled());
    }

    static int count(ListView lv) {
        // The adapter count includes header and footer views such as the 查看更多 footer, so they are
        // subtracted; 20 rows plus one footer give 20, and no adapter yet gives 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static JsonObject obj(Object... kv) {
        // Builds a JSON object from alternating keys and values.
        return apiserver.ApiServer.obj(kv);
    }

    @Test
    public void aFailedLoadMoreStopsItsIndicatorAndTheRetryLoadsThatPage() {
        // 22 copies each give 25 applications, 25 members of leader 1 and 24 drug applications for
        // agent 2.
        JsonObject bind = server.find("bindApps", "pkid", 2), drug = server.find("drugApps", "appId", 5);
        for (int i = 1; i <= 22; i++) {
            server.add("bindApps", "pkid", bind.deepCopy());
            server.add("drugApps", "appId", drug.deepCopy());
            server.add("agents", "pkid", obj("name", "成员" + i, "leaderId", 1, "joinDate", "2020-01-01 10:00:00"));
        }
        home();
        failThenRetry(launch(ApplyBindListAty.class), "relationBind/appList", 25);
        // The screens are launched directly with the agid extras they would otherwise receive.
        failThenRetry(launch(MyTeamAty.class, new Intent().putExtra("agid", "1")), "agent/myTeamList", 25);
        failThenRetry(launch(AgentProductAty.class, new Intent().putExtra("agid", "2")), "agent/agDrugList", 24);
    }

    /** Page 2 fails once: the footer is offered again, and the next tap brings page 2 (total rows). */
    static void failThenRetry(Activity a, String path, int total) {
        ListView lv = a.findViewById(R.id.data_xlv);
        waitFor(path + " page 1", () -> count(lv) == 20);
        // With the path down only for the next request, the first load more fails.
        server.setDown(path, true);
        tap(a, "查看更多");
        // 查看更多 showing again means the failed load stopped its indicator and offers the footer
        // once more.
        waitShown(a, "查看更多");
        server.setDown(path, false);
        tap(a, "查看更多");
        // The retry loads page 2, so the full total appears.
        waitFor(path + " all rows", () -> count(lv) == total);
    }

    @Test
    public void agentDetailWithoutAreaOrHospitalListStillFills() {
        home();
        // Agent 2 is answered with null areas and one hospital, and any other id with one area and
        // null hospitalItems; each screen must still fill from what is there.
        server.get("agent/getAgentDetail", r -> ("{\"retcode\":0,\"data\":" + (r.p("agentId").equals("2") ? "{\"areas\":null,\"hospitalItems\":[{\"hospitalName\":\"甲医院\"}]}"
                : "{\"areas\":[{\"name\":\"乙省\"}],\"hospitalItems\":null}") + "}").getBytes(StandardCharsets.UTF_8));
        try {
            // The lone hospital still ends with a comma.
            waitShown(launch(AgentinfoAty.class, new Intent().putExtra("id", "2")), "甲医院,");
            AgentinfoAty a = launch(AgentinfoAty.class, new Intent().putExtra("id", "3"));
            // The area arrow iv1 shows even though hospitalItems was null.
            waitFor("area arrow", () -> a.findViewById(R.id.iv1).getVisibility() == View.VISIBLE);
        } finally {
            new apiserver.AgentRoutes().register(server); // the seed's answers again
        }
    }

    @Test
    public void aCancelledAreaPickKeepsNoneOfItsChoices() {
        RegisterStep2Activity reg = TeamJobsTest.signUp();
        click(reg, R.id.view_agent);
        SelAgentAreaAty sel = follow(SelAgentAreaAty.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitShown(popup(), "广东省");
        tap(popup(), "广东省");
        tap(popup(), "深圳市");
        popup().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, -1, 0)); // above the picker: cancel
        // Reopening the picker and confirming straight away must not bring back the cancelled
        // choices, so the area list stays empty.
        click(sel, R.id.addorupdate);
        click(popup().findViewById(R.id.tv_ok));
        assertEquals(0, ((ListView) sel.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
