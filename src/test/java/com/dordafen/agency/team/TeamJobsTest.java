/*
 * Robolectric tests that walk the app's team screens from the main tabs down to detail screens,
 * checking both what each screen shows and the extras on the intents it starts. Many expected
 * values are recomputed from the same records the fake server holds (records, recipes,
 * server.find), so the assertions follow the seed data rather than fixed counts. Write paths (a
 * new binding application, an audit) are checked by reading the stored server record after the
 * success toast, then pausing and resuming the kept list controller so it reloads. The static
 * entry helpers at the end open each screen the same way and are reused by TeamRulesTest.
 */
package com.dordafen.agency.team;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.LoginActivity;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.common.ChooseHospitalActivity;
import com.dordafen.agency.act.potentialdocter.ChooseHospAty;
import com.dordafen.agency.act.register.RegisterStep2Activity;
import com.dordafen.agency.act.relationbind.ApplyBindAty;
import com.dordafen.agency.act.relationbind.ApplyBindInfoAty;
import com.dordafen.agency.act.relationbind.ApplyBindListAty;
import com.dordafen.agency.act.relationbind.AuditBindInfoAty;
import com.dordafen.agency.act.relationbind.AuditBindListAty;
import com.dordafen.agency.act.xhlm.aty.AgentAchievementinfoAty;
import com.dordafen.agency.act.xhlm.aty.AgentAreainfoAty;
import com.dordafen.agency.act.xhlm.aty.AgentHospAty;
import com.dordafen.agency.act.xhlm.aty.AgentHospinfoAty;
import com.dordafen.agency.act.xhlm.aty.AgentProductAty;
import com.dordafen.agency.act.xhlm.aty.AgentinfoAty;
import com.dordafen.agency.act.xhlm.aty.MyTeamAty;
import com.dordafen.agency.act.xhlm.aty.MyTeaminfoAty;
import com.dordafen.agency.act.xhlm.aty.SelAgentAreaAty;
import com.dordafen.agency.act.xhlm.aty.SelectedHospitalActivity;
import com.dordafen.agency.activity.ProductCatalogActivity;
import com.dordafen.agency.presenter.data.HospitalData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My agents and team, agent details, sign-up areas and hospitals, doctor-binding applications and their audit. */
public class TeamJobsTest extends TeamTestSupport {

    @Test
    public void agentsTabOpensAgentsAndTeamLeaders() {
        MainActivity main = tab(R.id.btn_msg_agent);
        // Waiting for one known name first means the loop below checks a loaded list rather than
        // an empty screen.
        waitShown(main, "李娜");
        // Every agent whose recommenderId is 1, the signed-in account, must be listed.
        for (JsonObject a : records("agents", "recommenderId", 1)) assertTrue(shown(main).contains(a.get("name").getAsString()));
        tap(main, "李娜");
        Intent i = nextStarted(AgentinfoAty.class);
        // showYj travels as the string "true", not a boolean, and id is 李娜's pkid as a string.
        assertEquals("true", i.getStringExtra("showYj"));
        assertEquals("2", i.getStringExtra("id"));
        tap(main, "陈伟"); // leads 蓉城团队
        // A row for a team leader goes to the team screen instead of the agent detail, with
        // genders turned off (showSex false) and the leader's pkid 5 as agid.
        i = nextStarted(MyTeamAty.class);
        assertFalse(i.getBooleanExtra("showSex", true));
        assertEquals("5", i.getStringExtra("agid"));
        assertEquals("陈伟", i.getStringExtra("name"));
    }

    @Test
    public void myTeamListsTheMembers() {
        MyTeamAty team = myTeam();
        // Each agent whose leaderId is 1 must appear on my team.
        for (JsonObject a : records("agents", "leaderId", 1)) waitShown(team, a.get("name").getAsString());
        tap(team, "赵磊");
        Intent i = nextStarted(MyTeaminfoAty.class);
        assertEquals("3", i.getStringExtra("id"));
        assertEquals("赵磊", i.getStringExtra("name"));
    }

    @Test
    public void teamMemberShowsDetailsAndOpensItsLists() {
        MyTeamAty team = myTeam();
        waitShown(team, "赵磊");
        tap(team, "赵磊");
        MyTeaminfoAty m = follow(MyTeaminfoAty.class);
        // The phone number only shows once the detail answer has arrived, so the other fields are
        // read after it.
        waitShown(m, "13800000002");
        assertEquals("王建国", text(m, R.id.tv2));
        // Each area is written as "province city" followed by a comma, and each hospital name is
        // also followed by a comma, so the text ends with one.
        assertEquals("广东省 深圳市,", text(m, R.id.tv9));
        assertEquals("深圳市人民医院,北京大学深圳医院,", text(m, R.id.tv10));
        click(m, R.id.rl9);
        // The list extras carry the parsed entries: one area here and two hospitals, matching the
        // two names in tv10.
        assertEquals(1, ((List<?>) nextStarted(AgentAreainfoAty.class).getSerializableExtra("list")).size());
        click(m, R.id.rl10);
        assertEquals(2, ((List<?>) nextStarted(AgentHospinfoAty.class).getSerializableExtra("list")).size());
        // The performance button passes only the member's id, 3.
        click(m, R.id.right_tv);
        assertEquals("3", nextStarted(AgentAchievementinfoAty.class).getStringExtra("id"));
    }

    @Test
    public void agentShowsDetailsAndOpensProductsAndPerformance() {
        AgentinfoAty a = agent("李娜");
        waitShown(a, "13800000001");
        assertEquals("经纪人", text(a, R.id.tv4));
        assertEquals("王建国", text(a, R.id.tv1));
        // tv6 is recomputed from 李娜's drug applications, counting only those with status 1 and
        // type 1; for example three records of which two match both give "2".
        long extended = records("drugApps", "agentId", 2).stream().filter(x -> x.get("status").getAsInt() == 1 && x.get("type").getAsInt() == 1).count();
        assertEquals(String.valueOf(extended), text(a, R.id.tv6));
        click(a, R.id.rl6);
        assertEquals("2", nextStarted(AgentProductAty.class).getStringExtra("agid"));
        click(a, R.id.rl7);
        // Only the start of the catalogue is checked, not its extras.
        nextStarted(ProductCatalogActivity.class);
        click(a, R.id.right_tv);
        Intent i = nextStarted(AgentAchievementinfoAty.class);
        assertEquals("2", i.getStringExtra("id"));
        assertEquals("李娜", i.getStringExtra("name"));
    }

    @Test
    public void agentAreasListProvincesWithCities() {
        AgentinfoAty a = agent("赵磊");
        waitShown(a, "13800000002");
        click(a, R.id.rl9);
        AgentAreainfoAty areas = follow(AgentAreainfoAty.class);
        waitShown(areas, "广东省");
        // Cities are shown under their province on the same screen.
        assertTrue(shown(areas).contains("深圳市"));
    }

    @Test
    public void agentHospitalsListTheirNames() {
        AgentinfoAty a = agent("李娜");
        waitShown(a, "13800000001");
        click(a, R.id.rl10);
        AgentHospinfoAty h = follow(AgentHospinfoAty.class);
        waitShown(h, "广东省人民医院");
        assertTrue(shown(h).contains("中山大学附属第一医院"));
    }

    @Test
    public void myOwnHospitalsComeFromTheStoredProfile() {
        home();
        // Launched directly after home(); the four names are all expected from the stored profile,
        // not from a list request.
        AgentHospAty h = launch(AgentHospAty.class);
        for (String name : new String[]{"北京协和医院", "广东省人民医院", "广州市第一人民医院", "深圳市人民医院"}) waitShown(h, name);
    }

    @Test
    public void agentProductsListExtendedDrugs() {
        AgentinfoAty a = agent("李娜");
        waitShown(a, "13800000001");
        click(a, R.id.rl6);
        AgentProductAty p = follow(AgentProductAty.class);
        // 李娜's approved extensions: 立普妥, 阿莫仙
        waitShown(p, "立普妥(阿托伐他汀钙片)");
        assertTrue(shown(p).contains("阿莫仙(阿莫西林胶囊)"));
    }

    @Test
    public void agentPerformanceSumsTheAgentsRecords() {
        AgentinfoAty a = agent("李娜");
        waitShown(a, "13800000001");
        click(a, R.id.right_tv);
        AgentAchievementinfoAty p = follow(AgentAchievementinfoAty.class);
        // Performance figures are rebuilt here from the server's records: 李娜's doctors give the
        // ids for the recipe lookup.
        List<JsonObject> docs = records("doctors", "agentId", 2);
        String[] ids = docs.stream().map(d -> d.get("pkid").getAsString()).toArray(String[]::new);
        // "0000-00-00" to "9999-99-99" spans every date string, so all of these doctors' recipes
        // are counted.
        List<JsonObject> rs = recipes("0000-00-00", "9999-99-99", ids);
        long zt = 0, ky = 0;
        for (JsonObject pt : records("points", "agentId", 2)) {
            // Team entries are left out of the agent's own totals.
            if (pt.get("team").getAsBoolean()) continue;
            if (pt.get("kind").getAsInt() == 1) zt += pt.get("points").getAsLong();
            else ky += pt.get("kind").getAsInt() == 2 ? pt.get("points").getAsLong() : -pt.get("points").getAsLong();
        }
        // The doctor count is shown with the unit 人, recipes with 张 and the amount with 元.
        waitShown(p, docs.size() + "人");
        assertEquals("李娜业绩", text(p, R.id.title_tv));
        assertEquals(rs.size() + "张", text(p, R.id.tv2));
        assertEquals(sum(rs, "amount") + "元", text(p, R.id.tv3));
        assertEquals(String.valueOf(zt), text(p, R.id.tv5));
        assertEquals(String.valueOf(ky), text(p, R.id.tv6));
    }

    @Test
    public void signUpPicksAreasThroughThePopup() {
        RegisterStep2Activity reg = signUp();
        click(reg, R.id.view_agent);
        SelAgentAreaAty sel = follow(SelAgentAreaAty.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // nothing chosen yet: the picker opens by itself
        waitShown(popup(), "广东省");
        tap(popup(), "广东省");
        tap(popup(), "深圳市");
        // tv_ok in the popup confirms the choice, and right_tv on the screen then finishes it and
        // fills tv_agent in the "province city," form.
        click(popup().findViewById(R.id.tv_ok));
        click(sel, R.id.right_tv);
        assertTrue(sel.isFinishing());
        assertEquals("广东省 深圳市,", text(reg, R.id.tv_agent));
    }

    @Test
    public void signUpPicksAndDropsHospitals() {
        RegisterStep2Activity reg = signUp();
        click(reg, R.id.et_hospital);
        Intent started = nextStarted(SelectedHospitalActivity.class);
        // Robolectric only records started intents, so each screen is launched by hand from the
        // intent the previous one sent.
        SelectedHospitalActivity sel = launch(SelectedHospitalActivity.class, started);
        click(sel, R.id.tv_add);
        Intent pick = nextStarted(ChooseHospitalActivity.class);
        ChooseHospitalActivity c = launch(ChooseHospitalActivity.class, pick);
        waitShown(c, "北京协和医院");
        tap(c, "北京协和医院");
        tap(c, "深圳市人民医院");
        click(c, R.id.right_tv);
        // c's result goes back to sel as the answer to the pick request, and later sel's result
        // goes back to reg the same way.
        returnTo(sel, pick, c);
        waitShown(sel, "深圳市人民医院");
        click(sel, R.id.right_tv);
        returnTo(reg, started, sel);
        // Hospital names are joined with commas and, unlike the area text, have no trailing comma.
        assertEquals("北京协和医院,深圳市人民医院", text(reg, R.id.et_hospital));

        // again: the current picks come in, one is dropped
        click(reg, R.id.et_hospital);
        started = nextStarted(SelectedHospitalActivity.class);
        sel = launch(SelectedHospitalActivity.class, started);
        waitShown(sel, "北京协和医院");
        // tv_value on the first row of ll_list drops that hospital, 北京协和医院, leaving 深圳市人民医院.
        click(((android.view.ViewGroup) sel.findViewById(R.id.ll_list)).getChildAt(0).findViewById(R.id.tv_value));
        click(sel, R.id.right_tv);
        // The result list is read before it goes back, to prove that only one hospital is
        // returned.
        List<HospitalData> back = (List<HospitalData>) shadowOf(sel).getResultIntent().getSerializableExtra("bean");
        assertEquals(1, back.size());
        returnTo(reg, started, sel);
        assertEquals("深圳市人民医院", text(reg, R.id.et_hospital));
    }

    @Test
    public void myApplicationsListAndOpen() {
        ApplyBindListAty list = applications().get();
        // Rows read as the doctor's name, two spaces, then the hospital name.
        waitShown(list, "张明华  北京协和医院");
        assertTrue(shown(list).contains("审核通过") && shown(list).contains("审核不通过") && shown(list).contains("审核中"));
        tap(list, "张明华  北京协和医院");
        // Tapping the row passes the application's pkid, 2, as a string.
        assertEquals("2", nextStarted(ApplyBindInfoAty.class).getStringExtra("id"));
        click(list, R.id.right_iv);
        nextStarted(ApplyBindAty.class);
    }

    @Test
    public void newApplicationIsSentWithItsPhotoAndListed() {
        // The controller is kept so the list can be paused and resumed later, which makes it
        // reload.
        ActivityController<ApplyBindListAty> ctl = applications();
        waitShown(ctl.get(), "张明华  北京协和医院");
        click(ctl.get(), R.id.right_iv);
        ApplyBindAty a = follow(ApplyBindAty.class);
        type(a, R.id.et_name, "钱多多");
        click(a, R.id.tv_gender);
        tap(dialog(), "女");
        click(a, R.id.tv_hospital);
        Intent pick = nextStarted(ChooseHospAty.class);
        ChooseHospAty c = launch(ChooseHospAty.class, pick);
        waitShown(c, "广东省人民医院");
        tap(c, "广东省人民医院");
        click(c, R.id.right_tv);
        returnTo(a, pick, c);
        type(a, R.id.et_cust, "省人医内科");
        type(a, R.id.et_title, "主治医师");
        // The photo must be uploaded before submitting so that the stored application has a file.
        addPhoto(a);
        click(a, R.id.submit);
        // The form finishes only after the success toast.
        waitFor("提交成功", () -> "提交成功".equals(toast()));
        assertTrue(a.isFinishing());
        JsonObject app = server.find("bindApps", "doctorName", "钱多多");
        assertEquals("女", app.get("gender").getAsString());
        assertEquals("广东省人民医院", app.get("hospitalName").getAsString());
        assertEquals("省人医内科", app.get("custName").getAsString());
        // A new application is stored with check_status 0, the state the audit list waits on.
        assertEquals(0, app.get("check_status").getAsInt());
        // The stored file is a server path under /files/, not the local content URI, which shows
        // the upload's answer was what got sent.
        assertTrue(app.get("files").getAsJsonArray().get(0).getAsString().contains("/files/"));
        ctl.pause().resume();
        // After the reload the new application is listed in the same "name  hospital" form.
        waitShown(ctl.get(), "钱多多  广东省人民医院");
    }

    @Test
    public void applicationDetailIsReadOnly() {
        ApplyBindListAty list = applications().get();
        waitShown(list, "张明华  北京协和医院");
        tap(list, "张明华  北京协和医院");
        ApplyBindInfoAty d = follow(ApplyBindInfoAty.class);
        waitShown(d, "协和心内科");
        assertEquals("主任医师", text(d, R.id.tv4));
        assertEquals("王建国", text(d, R.id.tvpeople));
        // Two attachments in the seeded application fill the grid.
        assertEquals(2, ((GridView) d.findViewById(R.id.data_gv)).getAdapter().getCount());
        // The detail has no submit view at all, so nothing can be changed from it.
        assertTrue(d.findViewById(R.id.submit) == null);
    }

    @Test
    public void auditListShowsOnlyApplicationsWaitingForMe() {
        AuditBindListAty list = audits().get();
        waitShown(list, "李秀英  广东省人民医院");
        assertFalse(shown(list).contains("黄志强")); // already approved
        assertFalse(shown(list).contains("陈静")); // my own, audited by the platform
        tap(list, "李秀英  广东省人民医院");
        // The audit detail receives the application's pkid 4.
        assertEquals("4", nextStarted(AuditBindInfoAty.class).getStringExtra("id"));
    }

    @Test
    public void auditApprovesAndTheApplicationLeavesTheList() {
        ActivityController<AuditBindListAty> ctl = audits();
        waitShown(ctl.get(), "李秀英  广东省人民医院");
        tap(ctl.get(), "李秀英  广东省人民医院");
        AuditBindInfoAty d = follow(AuditBindInfoAty.class);
        waitShown(d, "本人长期拜访");
        click(d, R.id.auditstates);
        // The decision comes from a dialog; the remark is typed afterwards.
        tap(dialog(), "审批通过");
        type(d, R.id.et, "同意绑定");
        click(d, R.id.submit);
        waitFor("提交成功", () -> "提交成功".equals(toast()));
        assertTrue(d.isFinishing());
        JsonObject app = server.find("bindApps", "pkid", 4);
        // Approval is stored as check_status 1, with the remark as check_remark.
        assertEquals(1, app.get("check_status").getAsInt());
        assertEquals("同意绑定", app.get("check_remark").getAsString());
        ctl.pause().resume();
        // 李秀英's was the only application waiting, so after the reload only the empty notice
        // remains.
        waitFor("empty list", () -> ctl.get().findViewById(R.id.rl_empty_tip).isShown());
    }

    // ---- ways in ----

    static MyTeamAty myTeam() {
        // view_dr_05 on the personal tab opens my own team.
        click(tab(R.id.btn_person), R.id.view_dr_05);
        return follow(MyTeamAty.class);
    }

    /** Agents tab → the agent's row → its detail. */
    static AgentinfoAty agent(String name) {
        MainActivity main = tab(R.id.btn_msg_agent);
        waitShown(main, name);
        tap(main, name);
        return follow(AgentinfoAty.class);
    }

    static ActivityController<ApplyBindListAty> applications() {
        // These return the controller, not the activity, so callers can pause and resume it to
        // force a reload.
        click(tab(R.id.btn_person), R.id.rl_relationbind);
        return open(ApplyBindListAty.class);
    }

    static ActivityController<AuditBindListAty> audits() {
        click(tab(R.id.btn_person), R.id.rl_bindaudit);
        return open(AuditBindListAty.class);
    }

    /** Signs in with an account that has no profile yet: the sign-up step 2 opens. */
    static RegisterStep2Activity signUp() {
        // The server record must change before the login request, since that request is where the
        // missing profile shows up.
        server.find("agents", "pkid", 1).addProperty("name", "");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_mobile, ACCOUNT);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        return follow(RegisterStep2Activity.class);
    }

    /** 资料图片: the camera icon → 从相册选择 → a picked picture, uploaded. */
    static void addPhoto(ApplyBindAty a) {
        // The read permission is granted first so that choosing from the gallery goes straight on
        // to the picker request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Three bytes registered under the URI stand in as the picture, so reading the chosen
        // image succeeds.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        click(a, R.id.iv_add);
        click(popup().findViewById(R.id.selPic));
        // The gallery request is answered by hand with RESULT_OK and the URI, as a real picker
        // would answer.
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload counts as done once the grid holds one picture.
        waitFor("photo uploaded", () -> ((GridView) a.findViewById(R.id.data_gv)).getAdapter().getCount() == 1);
    }
}
