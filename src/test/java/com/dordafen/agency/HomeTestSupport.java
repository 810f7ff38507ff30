package com.dordafen.agency;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.http.FunctionHelper;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home area's tests (HomeJobsTest, HomeRulesTest). */
public abstract class HomeTestSupport extends AppTestCase {
    protected MainActivity main;

    /** Signs in and waits for the home tab's header. */
    protected MainActivity home() {
        main = signIn();
        waitFor("home header", () -> text(main, R.id.name).equals("王建国"));
        return main;
    }

    /** Taps a view of the main screen (home or 我 tab) and follows the screen it opens. */
    protected <T extends Activity> T open(int id, Class<T> cls) {
        click(main, id);
        return follow(cls);
    }

    /** Waits until the screen shows every text. */
    protected static void shows(Activity a, String... texts) {
        for (String t : texts) {
            waitFor("\"" + t + "\" shown", () -> shownText(a.getWindow().getDecorView()).contains(t));
        }
    }

    /** Waits until rows of the screen's data_xlv (drawn or not) show every text. */
    protected static void listed(Activity a, String... texts) {
        for (String t : texts) {
            waitFor("\"" + t + "\" listed", () -> posOf(a, t) >= 0);
        }
    }

    /** The first row showing the text, -1 when none. */
    protected static int posOf(Activity a, String text) {
        for (int i = 0; i < rows(a); i++) {
            if (shownText(row(a, i)).contains(text)) return i;
        }
        return -1;
    }

    /** Row pos (0-based) of the screen's data_xlv, as its adapter draws it (the header row counts). */
    protected static View row(Activity a, int pos) {
        ListView lv = a.findViewById(R.id.data_xlv);
        return lv.getAdapter().getView(pos + 1, null, lv);
    }

    protected static void tapRow(Activity a, int pos) {
        ListView lv = a.findViewById(R.id.data_xlv);
        lv.performItemClick(null, pos + 1, pos + 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int rows(Activity a) {
        ListView lv = a.findViewById(R.id.data_xlv);
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Picks a picture from the gallery and waits until it is uploaded into the data_gv grid. */
    protected static void addPhoto(BaseActivity a) {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        GridView gv = a.findViewById(R.id.data_gv);
        int before = gv.getAdapter().getCount();
        a.selectPicFromPhoto();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor("photo uploaded", () -> gv.getAdapter().getCount() > before);
    }

    /** Lets the next debounced tap (FunctionHelper.isFastClick) through. */
    protected static void undebounce() {
        try {
            Field f = FunctionHelper.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static JsonObject rec(String col, String field, Object value) {
        return server.find(col, field, value);
    }
}
