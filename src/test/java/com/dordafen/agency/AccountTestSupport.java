package com.dordafen.agency;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordafen.agency.act.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import cn.lib.common.loopview.LoopView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account, profile, points and bank tests. */
public abstract class AccountTestSupport extends AppTestCase {
    private static int photos;

    /** Signs in with the account and selects the 我 tab once its figures have arrived. */
    static MainActivity meTab(String mobile) {
        login(mobile);
        MainActivity main = follow(MainActivity.class);
        settle();
        click(main, R.id.btn_person);
        waitFor("me tab", () -> main.findViewById(R.id.tv_dr_05) != null && server.lastRequest("bank/isBindBank") != null);
        settle();
        return main;
    }

    static JsonObject agent(int pkid) {
        return server.find("agents", "pkid", pkid);
    }

    /** The popup window shown last. */
    static View popup() {
        return lastPopup().getContentView();
    }

    static boolean popupShowing() {
        return lastPopup() != null && lastPopup().isShowing();
    }

    private static PopupWindow lastPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the first shown view under root whose text is text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        click(v);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Hands the result the started activity set back to the activity that started it for a result. */
    static void answer(Activity caller, Activity started) {
        ShadowActivity s = shadowOf(started);
        shadowOf(caller).receiveResult(started.getIntent(), s.getResultCode(), s.getResultIntent());
        settle();
    }

    /** With the picture popup open: 从相册获取, and the gallery returns a small picture. */
    static void pickPhoto(Activity a) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(popup().findViewById(R.id.selPic));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/" + (++photos));
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Turns the wheel to item i and lets go. */
    static void wheel(LoopView w, int i) {
        w.setInitPosition(i);
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The texts of the list's rows (headers and footers left out), one entry per row. */
    static String rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
            sb.append("[").append(shownText(a.getView(i, null, lv))).append("]");
        }
        return sb.toString();
    }

    static int rowCount(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The first row showing text (headers left out). */
    static int rowOf(ListView lv, String text) {
        for (int i = 0; i < rowCount(lv); i++) {
            if (shownText(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv)).contains(text)) return i;
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View more(ListView lv) {
        return find(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), "查看更多");
    }

    static boolean moreShown(ListView lv) {
        return more(lv) != null && more(lv).getVisibility() == View.VISIBLE;
    }

    /** Taps the list's 查看更多 footer. */
    static void loadMore(ListView lv) {
        assertTrue(moreShown(lv));
        click(more(lv));
    }

    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Taps row i (headers left out). */
    static void tapRow(ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
        settle();
    }
}
