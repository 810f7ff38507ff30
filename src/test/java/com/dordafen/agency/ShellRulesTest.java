/*
 * Checks the rules that sign-in and the main screen rely on. These cover when a stored token
 * counts as due for refresh, that concurrent requests still succeed across a refresh, and that a
 * refused refresh or an expired session starts LoginActivity exactly once. They also cover how
 * RxUtil's envelope maps retcode and data, and how identity_type maps to team roles. Helpers write
 * token timing and identity straight into PreferenceUtils. LoginActivity starts are counted by
 * draining the application's started-activity queue, so tests call loginsStarted() once to discard
 * earlier starts before the start they assert.
 */
package com.dordafen.agency;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dordafen.agency.act.LoginActivity;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.exception.ApiException;
import com.dordafen.agency.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the start and shell jobs rest on: token expiry and refresh, the envelope, team roles. */
public class ShellRulesTest extends AppTestCase {

    private static PreferenceUtils pre() {
        return PreferenceUtils.getInstance();
    }

    /** Marks the stored token as saved secondsAgo seconds ago, with a life of 7200 s. */
    private static void tokenAge(long secondsAgo) {
        // The life is fixed at 7200 s so each test knows where the due point falls. The save time
        // is in milliseconds, so tokenAge(7081) stores now minus 7,081,000 ms.
        pre().saveExpiresIn(7200);
        pre().saveCurrent_ExpiresIn(System.currentTimeMillis() - secondsAgo * 1000);
    }

    /**
     * Counts only intents aimed at LoginActivity, but pops every started intent while doing so. A
     * call whose result is ignored therefore works as a reset for the next count.
     */
    private static int loginsStarted() {
        int n = 0;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(LoginActivity.class.getName())) n++;
        }
        return n;
    }

    @Test
    public void aTokenIsDueForRefresh120SecondsBeforeItsEndWhenARefreshCanWork() {
        pre().saveRefreshToken("r");
        tokenAge(7000);
        assertFalse(BWApplication.isPassExpiresIn());
        tokenAge(7081);
        assertTrue(BWApplication.isPassExpiresIn());
        pre().saveRefreshToken("");
        assertFalse(BWApplication.isPassExpiresIn());
        pre().saveRefreshToken("r");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, which by the last assertion also blocks a
        // refresh.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(BWApplication.isPassExpiresIn());
    }

    @Test
    public void aDueTokenIsRefreshedOnceAndTheRequestsGoOn() throws Exception {
        signIn();
        // Settling first lets the startup requests finish before the token's age is rewritten
        // under them.
        settle();
        String oldAccess = pre().getAccessToken(), oldRefresh = pre().getRrefreshToken();
        // 7190 s of a 7200 s life leaves 10 s, well inside the refresh window.
        tokenAge(7190);
        // Three threads issue the same request at once, so several calls meet the due token
        // together. Each must still get retcode 0, and both stored tokens must change, with no
        // login started.
        ExecutorService pool = Executors.newFixedThreadPool(3);
        List<Future<String>> replies = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            replies.add(pool.submit(() -> BaseHttpUtils.httpGet(ConstData.GENERAL_URL + "bank/myBanks", new ArrayList<>())));
        }
        for (Future<String> reply : replies) {
            assertTrue(reply.get().contains("\"retcode\":0"));
        }
        pool.shutdown();
        assertNotEquals(oldAccess, pre().getAccessToken());
        assertNotEquals(oldRefresh, pre().getRrefreshToken());
        assertFalse(BWApplication.isPassExpiresIn());
        settle();
        assertEquals(0, loginsStarted());
    }

    @Test
    public void aRefusedRefreshLeadsToLogin() {
        signIn();
        settle();
        // Discards the starts left over from signing in.
        loginsStarted();
        // The server refuses this refresh token. The request itself still answers retcode 0, while
        // the session is cleared asynchronously and exactly one login is started.
        pre().saveRefreshToken("unknown");
        tokenAge(7190);
        String reply = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + "bank/myBanks", new ArrayList<>());
        assertTrue(reply, reply.contains("\"retcode\":0"));
        waitFor("session cleared", () -> pre().getAccessToken().isEmpty());
        assertEquals(1, loginsStarted());
    }

    @Test
    public void anExpiredSessionLeadsToLoginOnceHoweverManyCallsFail() {
        MainActivity main = signIn();
        loginsStarted();
        // Both tab loads below then fail on the same expired token, but only one login may start.
        // isShowExpire stays set after that single start.
        pre().saveAccessToken("expired");
        click(main, R.id.btn_msg);
        click(main, R.id.btn_msg_agent);
        settle();
        assertEquals(1, loginsStarted());
        assertTrue(BWApplication.isShowExpire);
        // signing in again, a second expiry leads to login again
        main = signIn();
        loginsStarted();
        pre().saveAccessToken("expired");
        click(main, R.id.btn_msg);
        settle();
        assertEquals(1, loginsStarted());
    }

    @Test
    public void aRecreatedMainScreenHoldsOneSetOfTabs() {
        signIn();
        // Recreating after picking the person tab must leave one fragment in the manager, not a
        // restored set plus a new one.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.btn_person);
        c.recreate();
        settle();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
        c.pause().stop().destroy();
    }

    /** A subscriber as the screens make them, recording what reaches onNext. */
    private static class Probe extends CommonSubscriber<Object> {
        /**
         * Records values delivered to onNext. Errors are not overridden and go through
         * CommonSubscriber's own handling, which the test observes as toasts and login starts.
         */
        final List<Object> next = new ArrayList<>();

        Probe(Context context) {
            super(context);
        }

        @Override
        public void onNext(Object o) {
            next.add(o);
        }
    }

    /**
     * Builds an envelope directly, so the RxUtil.handleResult() cases can be fed without a
     * request.
     */
    private static RxUtil.Resp<Object> resp(int retcode, String msg, Object data) {
        RxUtil.Resp<Object> r = new RxUtil.Resp<>();
        r.retcode = retcode;
        r.retmsg = msg;
        r.data = data;
        return r;
    }

    @Test
    public void theEnvelopeGivesDataNullAsNullPointerAndAFailureAsItsMessage() {
        Context app = RuntimeEnvironment.getApplication();
        // retcode 0 passes the data through. retcode 0 with null data ends in
        // NullPointerException.
        TestSubscriber<Object> ok = Flowable.just(resp(0, "", "data")).compose(RxUtil.handleResult()).test();
        ok.assertValue("data");
        TestSubscriber<Object> empty = Flowable.just(resp(0, "", null)).compose(RxUtil.handleResult()).test();
        empty.assertError(NullPointerException.class);
        // A non-zero retcode sends nothing to onNext. Its retmsg is shown as a toast and no login
        // starts, and an ApiException with an empty code behaves the same.
        Probe failed = Flowable.just(resp(1, "余额不足", null)).compose(RxUtil.handleResult()).subscribeWith(new Probe(app));
        assertTrue(failed.next.isEmpty());
        assertEquals("余额不足", toast());
        assertEquals(0, loginsStarted());
        new Probe(app).onError(new ApiException("", "网络繁忙"));
        assertEquals("网络繁忙", toast());
        assertEquals(0, loginsStarted());
        // An HTTP 401 and an ApiException coded "401" together must start exactly one login.
        new Probe(app).onError(new HttpException(Response.error(401, ResponseBody.create(null, ""))));
        new Probe(app).onError(new ApiException("401", "登录已过期"));
        assertEquals(1, loginsStarted());
    }

    private static void storeIdentity(int identityType) {
        // Stores a minimal agent JSON holding only identity_type.
        pre().saveAgentUserInfo("{\"identity_type\":" + identityType + "}");
    }

    @Test
    public void teamRolesFollowTheIdentityType() {
        pre().saveAgentUserInfo("");
        assertFalse(Constants.isTeamManager() || Constants.isTeamer());
        storeIdentity(0);
        assertFalse(Constants.isTeamManager() || Constants.isTeamer());
        storeIdentity(1);
        assertTrue(Constants.isTeamManager() && Constants.isTeamer());
        storeIdentity(2);
        assertTrue(!Constants.isTeamManager() && Constants.isTeamer());
    }

    @Test
    public void trimEndZeroDropsOnlyATrailingPointZero() {
        // Only a fractional part made of zeros is dropped, so "12.50" keeps its trailing zero. An
        // empty input stays empty.
        assertEquals("12", Constants.TrimEndZero("12.00"));
        assertEquals("12", Constants.TrimEndZero("12.0"));
        assertEquals("12.50", Constants.TrimEndZero("12.50"));
        assertEquals("", Constants.TrimEndZero(""));
    }
}
