/*
 * Checks the report centre and its five reports against the records the server holds. Each test
 * works out its expected totals from those records with recipes, records, doctors and points, then
 * waits until the screen shows them. Taps on rows check the extras passed to the detail screen.
 * Other tests cover the filter drawer dropping dates that were never confirmed, and rows that
 * ignore taps while a new sort loads. The last two cover load-more and pull-up resuming at the
 * same page after a failure, with paths switched off by server.setDown.
 */
package com.dordafen.agency.team;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dordafen.agency.R;
import com.dordafen.agency.act.form.PatientFormAty;
import com.dordafen.agency.act.form.PatientFormInfoAty;
import com.dordafen.agency.act.form.SalePointListAty;
import com.dordafen.agency.act.form.SalesmanInfoAty;
import com.dordafen.agency.act.form.SalesmanPointAty;
import com.dordafen.agency.act.form.SalesmanPrefAty;
import com.dordafen.agency.act.form.VarietyInfoAty;
import com.dordafen.agency.act.form.VarietyListAty;
import com.dordafen.agency.activity.DocterAchievementDetailActivity;
import com.dordafen.agency.activity.DoctorPerformanceActivity;
import com.dordafen.agency.activity.ReportCenterActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report centre and its reports (agent 王建国 leads 李娜, 赵磊, 孙悦; his doctors are 1-5 and 9). */
public class ReportJobsTest extends TeamTestSupport {
    /**
     * The doctor ids of agent 1, as the class comment lists them.
     */
    static final String[] MY_DOCTORS = {"1", "2", "3", "4", "5", "9"};

    @Test
    public void reportCentreOpensEveryReport() {
        click(home(), R.id.ll_06);
        ReportCenterActivity rc = follow(ReportCenterActivity.class);
        assertTrue(rc.findViewById(R.id.tv_05).isEnabled());
        int[] tvs = {R.id.tv_01, R.id.tv_02, R.id.tv_03, R.id.tv_04, R.id.tv_05};
        Class<?>[] reports = {DoctorPerformanceActivity.class, SalesmanPrefAty.class, VarietyListAty.class, PatientFormAty.class, SalesmanPointAty.class};
        for (int i = 0; i < tvs.length; i++) {
            click(rc, tvs[i]);
            nextStarted((Class) reports[i]);
        }
    }

    @Test
    public void doctorPerformanceSumsTodaysRecipes() {
        // The expected amount sums today's recipes over MY_DOCTORS. The doctor count is 6 because
        // MY_DOCTORS holds six ids. The labels include their exact spacing, since shown text is
        // compared as is.
        DoctorPerformanceActivity a = report(R.id.tv_01, DoctorPerformanceActivity.class);
        List<JsonObject> rs = recipes(TODAY, TODAY, MY_DOCTORS);
        waitShown(a, "开单金额:   " + sum(rs, "amount"));
        assertEquals("处方数:   " + rs.size(), text(a, R.id.tv4));
        assertEquals("医生数:   6", text(a, R.id.tv3));
        tap(a, "张明华");
        // Tapping doctor 张明华 passes today as both dates and drId "1".
        Intent i = nextStarted(DocterAchievementDetailActivity.class);
        assertEquals(TODAY, i.getStringExtra("startTime"));
        assertEquals(TODAY, i.getStringExtra("endTime"));
        assertEquals("1", i.getStringExtra("drId"));
    }

    @Test
    public void doctorDetailListsTheRecipesOfTheRow() {
        // The detail header names the doctor and the range. Its count, sum and recipe numbers
        // cover only doctor 1's recipes for today.
        DoctorPerformanceActivity a = report(R.id.tv_01, DoctorPerformanceActivity.class);
        waitShown(a, "张明华");
        tap(a, "张明华");
        DocterAchievementDetailActivity d = follow(DocterAchievementDetailActivity.class);
        List<JsonObject> rs = recipes(TODAY, TODAY, "1");
        waitShown(d, "张明华  " + TODAY + " 至 " + TODAY);
        assertEquals(String.valueOf(rs.size()), text(d, R.id.tv1));
        assertEquals(sum(rs, "amount"), text(d, R.id.tv2));
        for (JsonObject r : rs) assertTrue(shown(d).contains(r.get("recipeNo").getAsString()));
    }

    @Test
    public void salesmanPerformanceSumsTheTeam() {
        SalesmanPrefAty a = report(R.id.tv_02, SalesmanPrefAty.class);
        // performance = orders of the salesmen's doctors + orders of the doctors they follow - refunds
        List<JsonObject> own = recipes(TODAY, TODAY, doctors("agentId", "1", "2", "3", "4")), follow = recipes(TODAY, TODAY, doctors("followAgentId", "1", "2", "3", "4"));
        double perf = Double.parseDouble(sum(own, "amount")) + Double.parseDouble(sum(follow, "amount")) - Double.parseDouble(sum(own, "refundAmount"));
        waitShown(a, "业绩金额\n" + String.format("%.2f", perf));
        for (String name : new String[]{"王建国", "李娜", "赵磊", "孙悦"}) assertTrue(shown(a).contains(name));
        tap(a, "李娜");
        Intent i = nextStarted(SalesmanInfoAty.class);
        assertEquals(TODAY, i.getStringExtra("startTime"));
        assertEquals(TODAY, i.getStringExtra("endTime"));
        // Tapping 李娜 passes agentId "2" with today's range.
        assertEquals("2", i.getStringExtra("agentId"));
    }

    @Test
    public void salesmanDetailSplitsOwnAndFollowedOrders() {
        SalesmanPrefAty a = report(R.id.tv_02, SalesmanPrefAty.class);
        waitShown(a, "王建国");
        tap(a, "王建国");
        SalesmanInfoAty d = follow(SalesmanInfoAty.class);
        // Own orders cover agent 1's doctors. Followed orders cover doctors whose followAgentId is
        // 1, and every followed recipe number must be listed.
        List<JsonObject> own = recipes(TODAY, TODAY, MY_DOCTORS), follow = recipes(TODAY, TODAY, doctors("followAgentId", "1"));
        waitShown(d, "王建国  " + TODAY);
        assertEquals(sum(own, "amount"), text(d, R.id.tv2));
        assertEquals(sum(follow, "amount"), text(d, R.id.tv4));
        for (JsonObject r : follow) assertTrue(shown(d).contains(r.get("recipeNo").getAsString()));
    }

    @Test
    public void drugSalesListTodaysDrugs() {
        VarietyListAty a = report(R.id.tv_03, VarietyListAty.class);
        // 达菲 (104, 88.00) is sold today only on recipe 1020: 3 boxes
        waitShown(a, "达菲");
        // 3 boxes at 88.00 give the 264.00 checked here.
        assertTrue(shown(a).contains("264.00"));
        tap(a, "达菲");
        Intent i = nextStarted(VarietyInfoAty.class);
        // The row passes the drug id, owner type and id, unit price and today's range to
        // VarietyInfoAty.
        assertEquals("104", i.getStringExtra("drugId"));
        assertEquals("1", i.getStringExtra("ownerType"));
        assertEquals("9001", i.getStringExtra("ownerId"));
        assertEquals("88.00", i.getStringExtra("price"));
        assertEquals(TODAY, i.getStringExtra("startTime"));
        assertEquals(TODAY, i.getStringExtra("endTime"));
    }

    @Test
    public void drugDetailListsTheRecipesHoldingTheDrug() {
        VarietyListAty a = report(R.id.tv_03, VarietyListAty.class);
        waitShown(a, "达菲");
        tap(a, "达菲");
        VarietyInfoAty d = follow(VarietyInfoAty.class);
        waitShown(d, "达菲  " + TODAY);
        // The detail shows the price, quantity 3 and total 264.00. Recipe lines read as number
        // plus "x" and quantity.
        assertEquals("88.00", text(d, R.id.tv1));
        assertEquals("3", text(d, R.id.tv2));
        assertEquals("264.00", text(d, R.id.tv3));
        assertTrue(shown(d).contains("刘芳  刘畅"));
        assertTrue(shown(d).contains("RP202503460  x3"));
    }

    @Test
    public void patientReportCountsPatientsPerDoctor() {
        PatientFormAty a = report(R.id.tv_04, PatientFormAty.class);
        // Unlike the today-only reports, this one defaults to the month so far, MONTH_START to
        // TODAY, and that range is what the row passes on.
        int total = 0;
        for (String d : MY_DOCTORS) total += records("patients", "doctorId", d).size();
        waitShown(a, "总患者: " + total);
        tap(a, "张明华");
        Intent i = nextStarted(PatientFormInfoAty.class);
        assertEquals(MONTH_START, i.getStringExtra("startTime"));
        assertEquals(TODAY, i.getStringExtra("endTime"));
        assertEquals("1", i.getStringExtra("drId"));
    }

    @Test
    public void patientDetailListsTheDoctorsPatients() {
        PatientFormAty a = report(R.id.tv_04, PatientFormAty.class);
        waitShown(a, "张明华");
        tap(a, "张明华");
        PatientFormInfoAty d = follow(PatientFormInfoAty.class);
        // A set counts each paid patient once, however many paid recipes they hold. With 5
        // patients of whom 2 paid, tv2 shows "2" and tv3 shows "3".
        Set<String> paid = new HashSet<>();
        for (JsonObject r : recipes(MONTH_START, TODAY, "1")) if (r.get("payStatus").getAsString().equals("0001")) paid.add(r.get("patientId").getAsString());
        List<JsonObject> pats = records("patients", "doctorId", "1");
        waitShown(d, "张明华  " + MONTH_START + " 至 " + TODAY);
        assertEquals(String.valueOf(paid.size()), text(d, R.id.tv2));
        assertEquals(String.valueOf(pats.size() - paid.size()), text(d, R.id.tv3));
        for (JsonObject p : pats) assertTrue(shown(d).contains(p.get("patient_name").getAsString()));
    }

    @Test
    public void salesmanPointsSumTheTeamsPoints() {
        SalesmanPointAty a = report(R.id.tv_05, SalesmanPointAty.class);
        // Earned points are the records of kinds below 3 for agents 1 to 4 in this month. points()
        // leaves out team records.
        long earned = 0;
        for (String id : new String[]{"1", "2", "3", "4"}) for (JsonObject p : points(id)) if (p.get("kind").getAsInt() < 3) earned += p.get("points").getAsLong();
        waitShown(a, "孙悦");
        assertEquals(String.valueOf(earned), text(a, R.id.tv_1));
        tap(a, "李娜");
        Intent i = nextStarted(SalePointListAty.class);
        assertEquals("1", i.getStringExtra("leaderId"));
        assertEquals("2", i.getStringExtra("salemanId"));
        assertEquals(MONTH_START, i.getStringExtra("startDate"));
        assertEquals(TODAY, i.getStringExtra("endDate"));
    }

    @Test
    public void salesmanPointRecordsFilterByState() {
        SalesmanPointAty a = report(R.id.tv_05, SalesmanPointAty.class);
        waitShown(a, "李娜");
        tap(a, "李娜");
        SalePointListAty l = follow(SalePointListAty.class);
        // The list first shows 李娜's first point record, and the filter is opened with 筛选.
        List<JsonObject> mine = points("2");
        waitShown(l, mine.get(0).get("title").getAsString());
        click(l, R.id.right_tv);
        slideIn(l);
        waitShown(l, "在途积分");
        tap(l, "在途积分");
        click(l, R.id.tv_ok);
        // Choosing 在途积分 must send jfType=1 and leave no "可用" row shown.
        waitFor("在途 only", () -> server.lastRequest("report/pointStatisticsDetail").contains("jfType=1") && find(root(l), "可用") == null);
        assertTrue(shown(l).contains("在途"));
    }

    @Test
    public void datesLeftUnconfirmedInTheDrawerAreDropped() {
        click(home(), R.id.ll_06);
        ReportCenterActivity rc = follow(ReportCenterActivity.class);
        // Each row holds the entry, the report class and its start-date view, whose id differs
        // between reports.
        Object[][] reports = {{R.id.tv_01, DoctorPerformanceActivity.class, R.id.tv_start}, {R.id.tv_02, SalesmanPrefAty.class, R.id.start},
                {R.id.tv_03, VarietyListAty.class, R.id.start}, {R.id.tv_04, PatientFormAty.class, R.id.start}, {R.id.tv_05, SalesmanPointAty.class, R.id.tv_start}};
        for (Object[] r : reports) {
            click(rc, (int) r[0]);
            Activity a = follow((Class<Activity>) r[1]);
            reopen(a);
            // A date picked 40 days back, then left without 确定, must not survive reopening.
            // Confirming afterwards still applies the earlier date.
            String applied = text(a, (int) r[2]);
            click(a, (int) r[2]);
            pickDate(LocalDate.now().minusDays(40));
            reopen(a); // closed without 确定 and opened again
            click(a, R.id.tv_ok);
            reopen(a);
            assertEquals(applied, text(a, (int) r[2]));
        }
    }

    @Test
    public void aRowTappedWhileANewSortLoadsOpensNothing() {
        click(home(), R.id.ll_06);
        ReportCenterActivity rc = follow(ReportCenterActivity.class);
        // Each row holds the entry, the report, a row name, the sort tab and the path that the
        // sort requests.
        Object[][] reports = {{R.id.tv_02, SalesmanPrefAty.class, "李娜", R.id.saletab2, "report/agentStatistics"}, {R.id.tv_03, VarietyListAty.class, "达菲", R.id.valtab2, "report/drugStatistics"}};
        for (Object[] r : reports) {
            click(rc, (int) r[0]);
            Activity a = follow((Class<Activity>) r[1]);
            waitShown(a, (String) r[2]);
            settle();
            View row = find(root(a), (String) r[2]);
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            server.setDown((String) r[4], true); // the sorted list does not come
            click(a, (int) r[3]);
            click(row);
            // While the sorted list is still loading, a tap on an old row must start nothing.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void aFailedLoadMoreStopsAndLoadsTheSamePageAgain() {
        // The 25 copies take every field from existing records. A recipe time in 2000 and a point
        // date at month start control where they fall within each list.
        JsonObject rc = records("recipes", "doctorId", 5).get(0), pt = points("2").get(0);
        for (int i = 1; i <= 25; i++) {
            JsonObject r = server.add("recipes", "recipeId", rc.deepCopy()), p = server.add("points", "pkid", pt.deepCopy());
            r.addProperty("recipeNo", "RPX" + i);
            r.addProperty("recipeTime", "2000-01-01 00:00:00");
            p.addProperty("title", "积分X" + i);
            p.addProperty("createTime", MONTH_START + " 00:00:00");
        }
        home();
        // This DoctorPerformanceActivity is the one in package act, opened for doctor 5.
        // view_dr_02 switches it to the recipe list.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.dordafen.agency.act.DoctorPerformanceActivity.class).putExtra("doctorId", 5);
        Activity d = launch(com.dordafen.agency.act.DoctorPerformanceActivity.class, i);
        click(d, R.id.view_dr_02);
        loadMoreAfterAFailure(d, "doctor/drStatistics", "RP:RPX1", "RP:RPX25");
        i = new Intent(d, SalePointListAty.class).putExtra("leaderId", "1").putExtra("salemanId", "2").putExtra("startDate", MONTH_START).putExtra("endDate", TODAY);
        loadMoreAfterAFailure(launch(SalePointListAty.class, i), "report/pointStatisticsDetail", "积分X1", "积分X25");
    }

    @Test
    public void aFailedPullUpStopsAndLoadsTheSamePageAgain() {
        // One recipe holds 25 new drugs at 0.01, replacing its own drug list. Twenty-five doctors
        // and members under agent 1 are added as well, so each list needs a further page.
        JsonObject recipe = server.find("recipes", "recipeId", "1001").deepCopy(), drug = server.find("drugs", "drugId", "101");
        recipe.add("drugs", new JsonArray());
        for (int i = 1; i <= 25; i++) {
            server.add("doctors", "pkid", TeamRulesTest.obj("drname", "医生" + i, "agentId", 1, "joinDate", "2020-01-01 10:00:00"));
            server.add("agents", "pkid", TeamRulesTest.obj("name", "成员" + i, "leaderId", 1, "joinDate", "2020-01-01 10:00:00"));
            JsonObject d = server.add("drugs", "drugId", drug.deepCopy());
            d.addProperty("drugName", "药" + i);
            d.addProperty("price", "0.01");
            recipe.getAsJsonArray("drugs").add(TeamRulesTest.obj("drugId", d.get("drugId").getAsString(), "qty", 1));
        }
        server.add("recipes", "recipeId", recipe);
        click(home(), R.id.ll_06);
        ReportCenterActivity rc = follow(ReportCenterActivity.class);
        Object[][] reports = {{R.id.tv_02, SalesmanPrefAty.class, "report/agentStatistics", "成员"}, {R.id.tv_03, VarietyListAty.class, "report/drugStatistics", "药"},
                {R.id.tv_04, PatientFormAty.class, "report/drMemberStatistics", "医生"}};
        for (Object[] r : reports) {
            click(rc, (int) r[0]);
            Activity a = follow((Class<Activity>) r[1]);
            waitShown(a, r[3] + "1");
            settle();
            View swipe = a.findViewById(R.id.swipeLayout);
            server.setDown((String) r[2], true);
            // A pull-up while the path is down must end its loading indicator. A second pull-up
            // once the path is back must bring row 25.
            pullUp(swipe);
            waitFor("load-more ends", () -> find(root(a), "正在加载...") == null);
            server.setDown((String) r[2], false);
            pullUp(swipe);
            waitShown(a, r[3] + "25");
        }
    }

    /** Taps the list's 查看更多 while the path fails, then again once it answers: the last row must come. */
    static void loadMoreAfterAFailure(Activity a, String path, String firstRow, String lastRow) {
        // The footer is the adapter's last item, and its first child is the 查看更多 text.
        ListView lv = a.findViewById(R.id.data_xlv);
        waitShown(a, firstRow);
        TextView more = (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0);
        server.setDown(path, true);
        click(more);
        // After the failure the footer text returns to 查看更多, which shows loading stopped. The last
        // data row sits at count-2, just above the footer.
        waitFor("load-more ends", () -> more.getText().toString().equals("查看更多"));
        server.setDown(path, false);
        click(more);
        waitFor(lastRow, () -> shownText(lv.getAdapter().getView(lv.getCount() - 2, null, lv)).contains(lastRow));
    }

    /** Closes the filter drawer at once, as a swipe would, and opens it again with 筛选. */
    static void reopen(Activity a) {
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).closeDrawer(a.findViewById(R.id.drawer_content), false);
        // Closing without animation makes the drawer shut at once, before 筛选 opens it again.
        click(a, R.id.right_tv);
    }

    /** Doctor ids whose field (agentId / followAgentId) is one of the agents. */
    static String[] doctors(String field, String... agents) {
        // Ids come out in the order of the given agents, each followed by its records' order.
        List<String> ids = new ArrayList<>();
        for (String a : agents) for (JsonObject d : records("doctors", field, a)) ids.add(d.get("pkid").getAsString());
        return ids.toArray(new String[0]);
    }

    /** An agent's personal point records dated this month. */
    static List<JsonObject> points(String agentId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : records("points", "agentId", agentId)) {
            // createTime begins with a yyyy-MM-dd date, so comparing its first 10 characters as
            // strings keeps the range inclusive. Team records are skipped.
            String d = p.get("createTime").getAsString().substring(0, 10);
            if (!p.get("team").getAsBoolean() && d.compareTo(MONTH_START) >= 0 && d.compareTo(TODAY) <= 0) l.add(p);
        }
        return l;
    }
}
