/*
 * Checks the rules and error paths behind the patient, doctor, hospital, group, invitation, circle
 * and after-sale screens. Each test drives real activities through the helpers of
 * DoctorsTestSupport and reads the outcome from shown text, toasts, result intents and the
 * server's records. Most tests sign in, open a screen, act on it and use waitFor to wait for each
 * asynchronous load before asserting. Some tests edit the server's records before the screen loads
 * so that a chosen case appears. The static selection maps in BWApplication carry picks between
 * the steps of one test, and the base class clears them before each test.
 */
package com.dordafen.agency;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dordafen.agency.act.aftersale.AfterSaleAty;
import com.dordafen.agency.act.aftersale.AfterSaleDetailAty;
import com.dordafen.agency.act.common.ChooseHospitalActivity;
import com.dordafen.agency.act.common.ChooseLabelActivity;
import com.dordafen.agency.act.common.ChoosePatientActivity;
import com.dordafen.agency.act.common.ChooseTimeActivity;
import com.dordafen.agency.act.index.InviteContactMobieActivity;
import com.dordafen.agency.act.index.InviteContactsActivity;
import com.dordafen.agency.act.index.RoomCircleActivity;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.potentialdocter.ChooseHospAty;
import com.dordafen.agency.http.DocotorDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the doctors, patients, invitations and after-sale jobs rest on. */
public class DoctorsRulesTest extends DoctorsTestSupport {

    /**
     * Takes the next activity start that Robolectric recorded for the application, or null when
     * there is none. It does not wait the way nextIntent does, so a null result proves that the
     * preceding taps started nothing.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pickingPatientsSkipsLetterRowsAndSelectAllTogglesPatientsOnly() {
        signIn();
        Set<String> docs = new HashSet<>();
        // Collects the pkids of agent 1's doctors, then counts the patients whose doctorId is one
        // of them. Select-all must report that count; for example, two doctors with one and two
        // patients give 3.
        for (JsonObject d : records("doctors", "agentId", 1)) docs.add(d.get("pkid").getAsString());
        int mine = 0;
        for (JsonElement p : server.db().getAsJsonArray("patients")) mine += docs.contains(p.getAsJsonObject().get("doctorId").getAsString()) ? 1 : 0;
        ChoosePatientActivity a = launch(ChoosePatientActivity.class);
        ListView lv = a.findViewById(R.id.data_xlv);
        // The exact match hits only the letter header row "A", not a patient whose name contains
        // A. Tapping a header must pick nobody.
        tapRow(lv, "A", true);
        assertEquals("请选择", text(a, R.id.tv_select_num));
        assertTrue(BWApplication.selectUserHm.isEmpty());
        click(a, R.id.tv_select_all);
        assertEquals("已选择" + mine + "个患者", text(a, R.id.tv_select_num));
        // Integer.valueOf throws on any key that is not a number, so this loop fails the test if a
        // letter header ever entered the selection map.
        for (String mid : BWApplication.selectUserHm.keySet()) Integer.valueOf(mid);
        // A second tap on select-all clears every pick, so the count drops back to zero.
        click(a, R.id.tv_select_all);
        assertEquals("已选择0个患者", text(a, R.id.tv_select_num));
        type(a, R.id.et_search, "安");
        assertFalse(joined(lv).contains("白雪"));
        assertTrue(joined(lv).contains("安琪"));
        // Confirming with no pick must show a toast and leave no result for the caller.
        click(a, R.id.right_tv);
        assertEquals("请选择患者", toast());
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void confirmingReturnsThePicksAndUnpickingTheShownKeepsHiddenOnes() {
        signIn();
        ChoosePatientActivity a = launch(ChoosePatientActivity.class);
        // 白雪 is picked while the list is unfiltered, so the "安" search below hides it.
        tapRow((ListView) a.findViewById(R.id.data_xlv), "白雪");
        type(a, R.id.et_search, "安");
        // The first tap picks the shown rows and the second unpicks only those rows, so the hidden
        // pick of 白雪 survives and the count is 1.
        click(a, R.id.tv_select_all);
        click(a, R.id.tv_select_all);
        assertEquals("已选择1个患者", text(a, R.id.tv_select_num));
        click(a, R.id.right_tv);
        // The content extra lists the picked ids, each followed by a comma, so the one hidden pick
        // comes back as "2,".
        assertEquals("2,", shadowOf(a).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void aFailedNextPageOfDoctorsIsAskedForAgainOnRetry() {
        JsonArray docs = server.db().getAsJsonArray("doctors");
        // Adds 15 copies of the first doctor with pkids 101 to 115, names 医生01 to 医生15 and join
        // dates on the 1st to the 15th, so the list needs more than one page.
        for (int i = 1; i <= 15; i++) {
            JsonObject d = docs.get(0).getAsJsonObject().deepCopy();
            d.addProperty("pkid", 100 + i);
            d.addProperty("drname", String.format("医生%02d", i));
            d.addProperty("joinDate", String.format("2001-01-%02d 10:00:00", i));
            docs.add(d);
        }
        RecyclerView rv = DoctorsJobsTest.doctorsTab(signIn()).findViewById(R.id.data_xlv);
        // Once more than 15 items are bound, the first page has arrived and scrolling can ask for
        // the next one.
        waitFor("first page", () -> rv.getAdapter().getItemCount() > 15);
        // The endpoint is taken down only after the first page loads, so only the next-page
        // request fails and the list shows its retry row.
        server.setDown("doctor/myDoctors", true);
        waitFor("next page fails", () -> rows(rv).contains("加载失败，点击重试"));
        server.setDown("doctor/myDoctors", false);
        tapRow(rv, "加载失败，点击重试");
        // 医生01 has the earliest join date of the copies and appears only when the failed page is
        // fetched again.
        waitFor("the failed page", () -> rows(rv).toString().contains("医生01"));
    }

    @Test
    public void pickingHospitalsNeedsATickAndAMatch() {
        signIn();
        ChooseHospitalActivity a = launch(ChooseHospitalActivity.class);
        waitFor("default hospitals", () -> joined((ListView) a.findViewById(R.id.data_xlv)).contains("北京协和医院"));
        // Confirming before any hospital is ticked must be refused with a toast.
        click(a, R.id.right_tv);
        assertEquals("请选择医院", toast());
        type(a, R.id.search_et, "不存在医院");
        click(a, R.id.search_tv);
        // A search with no match shows its own toast. Confirming afterwards is still refused
        // because nothing is ticked.
        waitFor("no match", () -> "暂无搜索到符合记录的医院，请确认是否输入正确。".equals(toast()));
        click(a, R.id.right_tv);
        assertEquals("请选择医院", toast());
        // The second hospital picker must keep the same rule as the first.
        ChooseHospAty one = launch(ChooseHospAty.class);
        waitFor("default hospitals", () -> joined((ListView) one.findViewById(R.id.data_xlv)).contains("北京协和医院"));
        click(one, R.id.right_tv);
        assertEquals("请选择医院", toast());
        assertNull(shadowOf(a).getResultIntent());
        assertNull(shadowOf(one).getResultIntent());
    }

    @Test
    public void theDoctorFilterDrawerNarrowsAndResets() {
        View tab = DoctorsJobsTest.doctorsTab(signIn());
        RecyclerView rv = tab.findViewById(R.id.data_xlv), sort = tab.findViewById(R.id.rv_sort);
        waitFor("my doctors", () -> rows(rv).toString().contains("张明华"));
        click(tab.findViewById(R.id.right_tv));
        // Ticking the failed-review status narrows the list. The request must carry check_status=2
        // and the result keeps 刘芳 but drops 张明华.
        tapRow(sort, "审核未通过");
        click(tab.findViewById(R.id.tv_ok));
        waitFor("filtered", () -> !rows(rv).toString().contains("张明华"));
        assertTrue(rows(rv).toString().contains("刘芳"));
        assertTrue(server.lastRequest("doctor/myDoctors").contains("check_status=2"));
        click(tab.findViewById(R.id.right_tv));
        tapRow(sort, "LV.3");
        click(tab.findViewById(R.id.tv_ok));
        // Adding a level filter sends level=3 together with the earlier status, so filters add up
        // rather than replace each other.
        waitFor("both filters", () -> server.lastRequest("doctor/myDoctors").contains("level=3"));
        assertTrue(server.lastRequest("doctor/myDoctors").contains("check_status=2"));
        click(tab.findViewById(R.id.tv_reset));
        waitFor("reset", () -> rows(rv).toString().contains("张明华") && rows(rv).toString().contains("陈静"));
        // Reset shows every doctor again and sends check_status=-1 rather than leaving the status
        // out.
        assertTrue(server.lastRequest("doctor/myDoctors").contains("check_status=-1"));
    }

    @Test
    public void invitingNeedsATickedContactSearchTextOrANumber() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Grants the contacts permission and feeds the content resolver a cursor of two contacts,
        // Alice and Bob, so the list loads without a device address book.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(DoctorsJobsTest.contacts("Alice", "138", "Bob", "139"));
        InviteContactsActivity a = launch(InviteContactsActivity.class);
        ListView lv = a.findViewById(R.id.list_view);
        waitFor("contacts", () -> joined(lv).contains("Alice"));
        // Searching with an empty box is refused with a toast.
        click(a, R.id.search_tv);
        assertEquals("请输入搜索内容", toast());
        type(a, R.id.search_et, "Bo");
        click(a, R.id.search_tv);
        assertFalse(joined(lv).contains("Alice"));
        assertTrue(joined(lv).contains("Bob"));
        // The search narrows the list to Bob, but confirming without a ticked contact is still
        // refused.
        click(a, R.id.tv_confirm);
        assertEquals("请选择联系人", toast());
        InviteContactMobieActivity m = launch(InviteContactMobieActivity.class);
        click(m, R.id.tv_send);
        assertEquals("请输入手机号", toast());
        // None of the refused actions starts an activity or finishes either screen.
        assertNull(started());
        assertFalse(a.isFinishing() || m.isFinishing());
    }

    @Test
    public void aDoctorInReviewHidesItsRemarkAndOthersDoctorsHideResults() {
        DocotorDetailActivity a = DoctorsJobsTest.openDoctor("陈静");
        waitFor("detail", () -> text(a, R.id.tv_09).equals("审核中"));
        // For a doctor still under review the remark row is gone, while right_tv stays visible.
        assertEquals(View.GONE, a.findViewById(R.id.layout_10).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_tv).getVisibility());
        // Opens doctor 10 directly by id and name; on that detail right_tv must be hidden.
        DocotorDetailActivity other = launch(DocotorDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DocotorDetailActivity.class).putExtra("doctorId", 10).putExtra("name", "林晓"));
        waitFor("other detail", () -> text(other, R.id.tv_03).equals("林晓"));
        assertEquals(View.GONE, other.findViewById(R.id.right_tv).getVisibility());
    }

    @Test
    public void groupsNeedAPickAndADateCanBeCancelled() {
        signIn();
        ChooseLabelActivity a = launch(ChooseLabelActivity.class);
        waitFor("groups", () -> joined((ListView) a.findViewById(R.id.data_xlv)).contains("高血压"));
        // Confirming with no group picked shows a toast and keeps the screen open.
        click(a, R.id.right_tv);
        assertEquals("请选择分组", toast());
        assertFalse(a.isFinishing());
        ChooseTimeActivity t = launch(ChooseTimeActivity.class);
        // The focus callback is called directly; after it the latest popup window is the time
        // picker read below.
        t.onWindowFocusChanged(true);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(find(pop.getContentView(), "取消"));
        // Cancelling the picker finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
        assertTrue(t.isFinishing());
    }

    @Test
    public void circleFiguresOpenNothingUntilTheyLoad() {
        signIn();
        // Replacing the recipes array with a string makes the circle call fail.
        server.db().addProperty("recipes", "broken"); // the circle cannot be computed: the call fails
        // The toast count before launch lets the wait spot the failure toast that comes with the
        // load.
        int toasts = ShadowToast.shownToastCount();
        RoomCircleActivity a = launch(RoomCircleActivity.class);
        waitFor("failure shown", () -> ShadowToast.shownToastCount() > toasts);
        click(a, R.id.tv_num_2);
        click(a, R.id.tv_num_1_left);
        // Neither figure starts a screen while its data has not loaded.
        assertNull(started());
    }

    @Test
    public void afterSaleNoticesOpenTheirListOrTheirOrderAndAreMarkedRead() {
        // Notice 2 gets a createtime far in the future, so it becomes the latest notice that the
        // home page shows.
        records("notices", "pkid", 2).get(0).addProperty("createtime", "2999-01-01 00:00:00");
        MainActivity main = signIn();
        waitFor("latest notice", () -> text(main, R.id.tvmsg).equals("您有新的售后订单待处理"));
        click(main, R.id.tvmsg);
        Intent list = nextStarted(AfterSaleAty.class);
        // The notice id travels to the list screen as an int extra.
        assertEquals(2, list.getIntExtra("notice_id", 0));
        AfterSaleAty l = launch(AfterSaleAty.class, list);
        // Opening the list must mark notice 2 as read on the server by setting read_flag to "1".
        waitFor("notice read", () -> records("notices", "pkid", 2).get(0).get("read_flag").getAsString().equals("1"));
        // a notice naming its order opens that order, which has no delivery yet
        records("notices", "pkid", 3).get(0).addProperty("createtime", "2999-02-01 00:00:00");
        // A fresh sign-in reloads the home page so that notice 3, now the latest, is shown.
        MainActivity again = signIn();
        waitFor("latest notice", () -> text(again, R.id.tvmsg).startsWith("处方RP202500519"));
        click(again, R.id.tvmsg);
        Intent detail = nextStarted(AfterSaleDetailAty.class);
        // The order screen receives both the recipe id and the notice id as strings, unlike the
        // int extra on the list path.
        assertEquals("1003", detail.getStringExtra("recipe_id"));
        assertEquals("3", detail.getStringExtra("notice_id"));
        AfterSaleDetailAty d = launch(AfterSaleDetailAty.class, detail);
        waitFor("order", () -> text(d, R.id.tv_log).equals("待发货药品"));
        assertTrue(joined((ListView) d.findViewById(R.id.lv_logistics)).contains("饭后服用"));
        // An order id the server does not know shows a toast and leaves the info text empty.
        AfterSaleDetailAty none = launch(AfterSaleDetailAty.class,
                new Intent(RuntimeEnvironment.getApplication(), AfterSaleDetailAty.class).putExtra("recipe_id", "9999"));
        waitFor("unknown order", () -> "处方不存在".equals(toast()));
        assertEquals("", text(none, R.id.tv_info));
    }
}
