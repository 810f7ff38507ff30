package com.dordafen.agency.team;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dordafen.agency.AppTestCase;
import com.dordafen.agency.R;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.activity.ReportCenterActivity;
import com.dordafen.agency.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the team area's tests; a tall screen so that lists show all their rows. */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class TeamTestSupport extends AppTestCase {
    static final String TODAY = LocalDate.now().toString(), MONTH_START = LocalDate.now().withDayOfMonth(1).toString();

    /** Signs in and waits until the agent's profile is stored (the home page loads it). */
    static MainActivity home() {
        MainActivity main = signIn();
        waitFor("agent profile", () -> PreferenceUtils.getInstance().getAgentUserInfo() != null);
        return main;
    }

    /** Logs out, signs in with another seed account and waits until its profile is stored. */
    static MainActivity signInAs(String mobile) {
        login(mobile);
        MainActivity main = follow(MainActivity.class);
        int id = server.find("agents", "mobile", mobile).get("pkid").getAsInt();
        waitFor("agent profile", () -> PreferenceUtils.getInstance().getAgentUserInfo() != null && PreferenceUtils.getInstance().getAgentUserInfo().getPkid() == id);
        return main;
    }

    /** Signs in, selects a bottom tab and lets its fragment load. */
    static MainActivity tab(int button) {
        MainActivity main = home();
        click(main, button);
        settle();
        return main;
    }

    /** Home ll_06 → report centre → the report behind tv (R.id.tv_01…tv_05). */
    static <T extends Activity> T report(int tv, Class<T> cls) {
        click(home(), R.id.ll_06);
        click(follow(ReportCenterActivity.class), tv);
        return follow(cls);
    }

    /** Like follow(), but keeps the controller to drive the lifecycle (pause / resume). */
    static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup();
    }

    /** Hands the finished screen's result back to the caller that started it with started. */
    static void returnTo(Activity caller, Intent started, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String shown(Activity a) {
        return shownText(root(a));
    }

    static void waitShown(Activity a, String text) {
        waitShown(root(a), text);
    }

    static void waitShown(View root, String text) {
        waitFor("\"" + text + "\"", () -> shownText(root).contains(text));
    }

    /** The visible TextView showing exactly text (null when there is none). */
    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text: its nearest clickable view, or the list row holding it. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            click(v);
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void tap(Activity a, String text) {
        tap(root(a), text);
    }

    /** The latest dialog's content (ActionSheetDialog, DatePickerDialog …). */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Ends the drawer's opening slide, which needs drawing passes Robolectric does not run. */
    static void slideIn(Activity a) {
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(a.findViewById(R.id.drawer_content), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a day in the open date picker and confirms it. */
    static void pickDate(LocalDate d) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the view up (SmartRefreshLayout: pull up to load more). */
    static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, y - e[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the stand-in's records ----

    static List<JsonObject> records(String name, String field, Object value) {
        return server.where(name, field, value);
    }

    /** Recipes of the given doctors dated from..to (inclusive), as the reports count them. */
    static List<JsonObject> recipes(String from, String to, String... doctorIds) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : server.all("recipes")) {
            String d = r.get("recipeTime").getAsString().substring(0, 10);
            if (Arrays.asList(doctorIds).contains(r.get("doctorId").getAsString()) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) l.add(r);
        }
        return l;
    }

    static String sum(List<JsonObject> l, String field) {
        double s = 0;
        for (JsonObject o : l) s += o.get(field).getAsDouble();
        return String.format("%.2f", s);
    }
}
