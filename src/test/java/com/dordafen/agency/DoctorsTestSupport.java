package com.dordafen.agency;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordafen.agency.act.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the doctors / notices tests: rows of lists as shown, tapping a row, the 我 tab. */
public abstract class DoctorsTestSupport extends AppTestCase {

    @Before
    public void clearPicks() {
        BWApplication.selectUserHm.clear();
        BWApplication.selectLabelHm.clear();
    }

    /** The shown text of every row of a list (as its adapter draws it, list headers included). */
    public static List<String> rows(AdapterView<?> lv) {
        List<String> l = new ArrayList<>();
        Adapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) l.add(shownText(a.getView(i, null, lv)));
        return l;
    }

    /** The shown text of every row of a RecyclerView, bound by its adapter. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) l.add(shownText(row(rv, i)));
        return l;
    }

    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    public static String joined(AdapterView<?> lv) {
        return String.join("\n", rows(lv));
    }

    /** Waits for a row holding text, then taps it as the list would. */
    public static void tapRow(AdapterView<?> lv, String text) {
        tapRow(lv, text, false);
    }

    /** exact: the row shows only text (e.g. a letter header). */
    public static void tapRow(AdapterView<?> lv, String text, boolean exact) {
        waitFor("row " + text, () -> joined(lv).contains(text));
        List<String> l = rows(lv);
        for (int i = 0; i < l.size(); i++)
            if (exact ? l.get(i).equals(text) : l.get(i).contains(text)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
                settle();
                return;
            }
    }

    /** The row view (freshly drawn) holding text, for tapping a button inside it. */
    public static View rowView(AdapterView<?> lv, String text) {
        waitFor("row " + text, () -> joined(lv).contains(text));
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (shownText(v).contains(text)) return v;
        }
        throw new AssertionError(text);
    }

    /** Taps the RecyclerView row holding text. */
    public static void tapRow(RecyclerView rv, String text) {
        waitFor("row " + text, () -> String.join("\n", rows(rv)).contains(text));
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            if (shownText(v).contains(text)) {
                View t = find(v, text);
                click(t != null && t.hasOnClickListeners() ? t : v);
                return;
            }
        }
    }

    /** The next activity intent the app started (any kind, e.g. the SMS app's). */
    public static Intent nextIntent() {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The visible view under root whose text is exactly text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** Signs in and opens the 我 tab. */
    public static MainActivity meTab() {
        MainActivity main = signIn();
        click(main, R.id.btn_person);
        settle();
        return main;
    }

    /** Records of a stand-in collection whose field has the value. */
    public static List<JsonObject> records(String col, String field, Object value) {
        List<JsonObject> l = new ArrayList<>();
        server.db().getAsJsonArray(col).forEach(e -> {
            JsonObject o = e.getAsJsonObject();
            if (o.get(field).getAsString().equals(String.valueOf(value))) l.add(o);
        });
        return l;
    }

    public static void assertShows(Activity a, String... texts) {
        String shown = shownText(a.getWindow().getDecorView());
        for (String t : texts) assertTrue(t + " in " + shown, shown.contains(t));
    }
}
