/*
 * Drives the app's screens under Robolectric, mostly after signIn(): login success and failure,
 * the four main-screen tabs, the back key, startup settings and push registration, the update
 * check, refreshing the stored agent, and BaseActivity's avatar, camera and notice popups. It also
 * covers keyboard dismissal and logout. Tests edit records held by server, act through clicks and
 * then use waitFor until PreferenceUtils or the shown views reflect that data. server.lastRequest
 * shows what the app sent.
 */
package com.dordafen.agency.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dordafen.agency.AppTestCase;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.ChooseTimeActivity;
import com.dordafen.agency.act.person.AuthCardActivity;
import com.dordafen.agency.act.person.SettingActivity;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs under "Start and shell": sign-in, the main screen, and what BaseActivity offers every screen. */
public class ShellJobsTest extends AppTestCase {

    private static JsonObject agent() {
        // Agent 1 is the signed-in agent, matching getUserObjId() "1" below. The tests edit the
        // returned object and expect later requests to see the change.
        return server.find("agents", "pkid", "1");
    }

    @Test
    public void signInOpensTheMainScreenWithTheHomeTabsData() {
        // Signing in lands on the home tab with btn_index selected. A stored access token and user
        // id "1" are left in preferences.
        MainActivity main = signIn();
        waitFor("home name", () -> text(MainActivity.indexFragment.getView(), R.id.name).equals("王建国"));
        assertEquals("华南精英团队", text(MainActivity.indexFragment.getView(), R.id.teamname));
        assertFalse(PreferenceUtils.getInstance().getAccessToken().isEmpty());
        assertEquals("1", PreferenceUtils.getInstance().getUserObjId());
        assertTrue(main.findViewById(R.id.btn_index).isSelected());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_mobile, ACCOUNT);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.tv_login);
        waitFor("toast", () -> "账号或密码错误".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The empty-number toast is checked without waitFor, so that check happens on the click
        // itself, before any request.
        type(login, R.id.et_mobile, "");
        click(login, R.id.tv_login);
        assertEquals("请输入手机号", toast());
    }

    @Test
    public void theFourTabsShowTheirFragments() {
        MainActivity main = signIn();
        click(main, R.id.btn_msg_agent);
        assertEquals("我的代理", text(main.agentFragment.getView(), R.id.title_tv));
        click(main, R.id.btn_msg);
        assertEquals("我的医生", text(main.msgFragment.getView(), R.id.title_tv));
        click(main, R.id.btn_person);
        waitFor("me name", () -> text(main.personFragment.getView(), R.id.name_tv1).equals("王建国"));
        assertTrue(main.personFragment.isVisible() && !main.msgFragment.isVisible());
        assertTrue(main.findViewById(R.id.btn_person).isSelected() && !main.findViewById(R.id.btn_msg).isSelected());
        click(main, R.id.btn_index);
        assertTrue(MainActivity.indexFragment.isVisible());
    }

    @Test
    public void oneBackPressOnlyAsksForASecond() {
        MainActivity main = signIn();
        // The first back press only shows the prompt. onKeyUp returns true to consume the key, and
        // the activity does not finish.
        main.onBackPressed();
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void startUpLoadsSettingsAndRegistersThePushId() {
        // Startup stores the service phone from settings and sends user/saveClient. The body
        // carries the push registration id and device_type "1".
        signIn();
        waitFor("service phone", () -> "400-800-1234".equals(PreferenceUtils.getInstance().getServicePhone()));
        waitFor("saveClient", () -> server.lastRequest("user/saveClient") != null);
        String body = server.lastRequest("user/saveClient");
        assertTrue(body, body.contains(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication())));
        assertTrue(body, body.contains("\"device_type\":\"1\""));
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOnly() {
        signIn();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        server.db().getAsJsonObject("version").addProperty("versionName", "2.6.0");
        signIn();
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.6.0", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void returningToTheMainScreenRefreshesTheStoredAgent() {
        // A tab click makes the main screen fetch agent 1 again. The new name and
        // cooperation_check_num then reach preferences and the home tab.
        MainActivity main = signIn();
        agent().addProperty("name", "王建军");
        agent().addProperty("cooperation_check_num", "5");
        click(main, R.id.btn_msg);
        waitFor("stored agent", () -> "王建军".equals(PreferenceUtils.getInstance().getAgentUserInfo().getName()));
        assertEquals("5", PreferenceUtils.getInstance().getCheckNum());
        click(main, R.id.btn_index);
        waitFor("home name", () -> text(MainActivity.indexFragment.getView(), R.id.name).equals("王建军"));
    }

    @Test
    public void aPickedPhotoBecomesTheAgentsAvatar() throws Exception {
        MainActivity main = signIn();
        // Storage permission is granted first, so selPic goes straight to an ACTION_PICK started
        // for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.showHeaderPopWindow();
        click(lastPopup(main).findViewById(R.id.selPic));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small temp file is enough for the upload. The new head must be a "/files/" path other
        // than head1.png, and it must match the server's record.
        File photo = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("new head", () -> {
            UserBean u = PreferenceUtils.getInstance().getAgentUserInfo();
            return u != null && u.getHead().contains("/files/") && !u.getHead().endsWith("head1.png");
        });
        assertEquals(PreferenceUtils.getInstance().getAgentUserInfo().getHead(), agent().get("head").getAsString());
        // Request code 111 answered with a denial shows the retry toast.
        main.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授予权限后重试", toast());
    }

    @Test
    public void thePhotoPopupAsksForTheCameraThenTakesAPhoto() {
        signIn();
        AuthCardActivity screen = launch(AuthCardActivity.class);
        // Showing the popup dims the window to alpha 0.7. Without CAMERA, takePhoto asks for it
        // with request code 111.
        screen.showPicPopWindow();
        assertEquals(0.7f, screen.getWindow().getAttributes().alpha, 0.001);
        click(lastPopup(screen).findViewById(R.id.takePhoto));
        assertEquals(111, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.showPicPopWindow();
        click(lastPopup(screen).findViewById(R.id.takePhoto));
        // Idling the main looper runs the popup's dismissal, which restores alpha 1.0. The capture
        // intent's output Uri comes from the fileProvider authority.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0f, screen.getWindow().getAttributes().alpha, 0.001);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dordafen.agency.fileProvider", out.getAuthority());
    }

    @Test
    public void aOneButtonNoticeShowsItsTextUntilOk() {
        // The notice popup shows the given text, and its OK button closes it with the window's
        // alpha back at 1.0.
        ChooseTimeActivity screen = launch(ChooseTimeActivity.class);
        screen.showTipsPopWindow("资料已提交");
        View pop = lastPopup(screen);
        assertEquals("资料已提交", text(pop, R.id.tv_content));
        click(pop.findViewById(R.id.tv_item_ok));
        assertEquals(1.0f, screen.getWindow().getAttributes().alpha, 0.001);
    }

    @Test
    public void aTapOutsideTheFocusedFieldClosesTheKeyboard() {
        LoginActivity login = launch(LoginActivity.class);
        EditText field = login.findViewById(R.id.et_mobile);
        field.requestFocus();
        // The activity's current focus is set explicitly, so touch handling finds this field as
        // the focused one.
        shadowOf(login).setCurrentFocus(field);
        InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        int[] at = new int[2];
        // A touch 5 px inside the field's window position keeps the keyboard. One 200 px below the
        // field's bottom hides it.
        field.getLocationInWindow(at);
        login.dispatchTouchEvent(down(at[0] + 5, at[1] + 5));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        login.dispatchTouchEvent(down(at[0] + 5, at[1] + field.getHeight() + 200));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    private static MotionEvent down(float x, float y) {
        // Down time and event time are both now, and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        // Launching LoginActivity with a live session forwards to MainActivity, which nextStarted
        // consumes.
        MainActivity main = signIn();
        // with a live stored session the launcher goes straight to the main screen
        launch(LoginActivity.class);
        nextStarted(MainActivity.class);
        click(main, R.id.btn_person);
        click(main.personFragment.getView().findViewById(R.id.right_setting_rl));
        SettingActivity setting = follow(SettingActivity.class);
        String token = PreferenceUtils.getInstance().getAccessToken();
        // Logout sets the logout flag at once and opens a working login. It finishes both settings
        // and main, clears the token and user id, and sends user/logout. Afterwards the old token
        // gets 401 from the server.
        click(setting, R.id.tv_logout);
        assertTrue(PreferenceUtils.getInstance().getLogout()); // marked before the server answers
        LoginActivity login = follow(LoginActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.tv_login).hasOnClickListeners());
        waitFor("session cleared", () -> PreferenceUtils.getInstance().getAccessToken().isEmpty());
        assertTrue(setting.isFinishing() && main.isFinishing());
        assertEquals("", PreferenceUtils.getInstance().getUserObjId());
        waitFor("logout sent", () -> server.lastRequest("user/logout") != null);
        assertEquals(401, status("agent/getAgentInfo?agentId=1", "Bearer " + token));
    }

    /** HTTP status of a GET to the stand-in with that Authorization header. */
    static int status(String path, String authorization) {
        // IOException is rethrown unchecked, so callers need not declare it.
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
            c.setRequestProperty("Authorization", authorization);
            return c.getResponseCode();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
