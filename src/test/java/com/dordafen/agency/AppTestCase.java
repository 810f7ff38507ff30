package com.dordafen.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordafen.agency.act.LoginActivity;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs under Robolectric against the API server stand-in, which is
 * started once and reset to its seed before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String ACCOUNT = "13800000000", PASSWORD = "123456";
    protected static ApiServer server;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServer.start();
        }
    }

    @Before
    public void pointAppAtServer() throws Exception {
        server.reset();
        ConstData.GENERAL_URL = server.baseUrl();
        ConstData.Host_URL = server.baseUrl().replace("/api/", "");
        // the app keeps its SharedPreferences in a singleton; each test has a fresh Application
        Field f = PreferenceUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        BWApplication.isShowExpire = false;
    }

    /** Destroys the activities the test started, as leaving the app would (statics such as
     * MainActivity.indexFragment then no longer reach a live screen). */
    @After
    public void destroyActivities() {
        settle();
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app itself
            }
        }
        started.clear();
    }

    /** Runs the main looper until cond holds (background calls post their results to it). */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending background work finish: runs the main looper for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next started activity, checks its class and returns its intent. */
    public static Intent nextStarted(Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the activity that was just started from the app (its intent), as Android would. */
    public static <T extends Activity> T follow(Class<T> cls) {
        return launch(cls, nextStarted(cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        started.add(c);
        return c.setup().get();
    }

    /** Brings a started activity back to the front, as closing the screen above it would. */
    public static void toFront(Activity a) {
        for (ActivityController<?> c : started) if (c.get() == a) c.pause().resume();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Signs in through the login screen with the seed account and returns the main screen. */
    public static MainActivity signIn() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_mobile, ACCOUNT);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        MainActivity main = follow(MainActivity.class);
        settle();
        return main;
    }

    /** Logs out and taps sign-in on the login screen with a seed account (password 123456). */
    public static LoginActivity login(String mobile) {
        BWApplication.getInstance().logoutResetData();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        return login;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown under root, in order, joined by " | " (what the screen shows). */
    public static String shownText(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The root of the window last added over the activity (an open PopupWindow). */
    public static View lastPopup(Activity a) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }
}
