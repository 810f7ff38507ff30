/*
 * Lists the agent's bank cards and can return one to the caller. loadBanks fetches the cards off
 * the main thread and fills both banks and the adapter's text rows in the same order. A row's
 * position therefore picks the matching BankData. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, reloads the list when a card is added. In select mode a tap finishes
 * with the card's pkid and a short label. Otherwise taps do nothing.
 */
package com.dordafen.agency.act.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.BroadcastType;
import com.dordafen.agency.R;
import com.dordafen.agency.act.person.adapter.LinesAdapter;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.BankData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: the agent's cards and the way to add one. Started with "select_mode" true (PointApplyActivity)
 * a tapped card is returned as "bankId" and "showInfo"; "bankId" marks the card chosen so far.
 */
public class MineBankcardActivity extends BaseActivity {

    /**
     * This list runs parallel to adapter.getRows(): index i in one is index i in the other.
     */
    private final List<BankData> banks = new ArrayList<>();
    private LinesAdapter adapter;
    private TextView tv_empty;
    private boolean selectMode;
    /**
     * The pkid passed in by the caller. The matching row is marked "已选".
     */
    private String bankId;

    /** BankcardAddActivity sends BROADCAST_REFRESH_BANKLIST after a card is added. */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBanks();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_bankcard);
        // Without the extra, the screen is only for viewing and taps on rows are ignored.
        selectMode = getIntent().getBooleanExtra("select_mode", false);
        bankId = getIntent().getStringExtra("bankId");
        ((TextView) findViewById(R.id.title_tv)).setText(selectMode ? "选择银行卡" : "我的银行卡");
        initTitleBar(null);
        tv_empty = findViewById(R.id.tv_empty);
        ListView lv = findViewById(R.id.lv);
        adapter = new LinesAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (!selectMode) {
                return;
            }
            BankData b = banks.get(position);
            // The label is the last four digits plus the bank. For example, a card ending 1234
            // gives "尾号1234(" + bank + ")".
            setResult(RESULT_OK, new Intent().putExtra("bankId", b.getPkid()).putExtra("showInfo", "尾号" + tail(b) + "(" + b.getBank() + ")"));
            finish();
        });
        // Adding a card opens another screen. The list refreshes through the broadcast, not
        // through a result.
        findViewById(R.id.tv_add).setOnClickListener(v -> startActivity(new Intent(XHThis, BankcardAddActivity.class)));
        // the app's own broadcast reaches a not-exported receiver (a flag is required from API 33)
        IntentFilter filter = new IntentFilter(BroadcastType.BROADCAST_REFRESH_BANKLIST);
        // From API 33 on, registering needs an export flag. Older versions use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
        // The first load happens after the receiver is registered, so a broadcast arriving later
        // still triggers a reload.
        loadBanks();
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration made in onCreate.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private static String tail(BankData b) {
        String no = b.getCard_no();
        // Keeps the last four characters at most. A shorter number such as "123" gives max(0, -1)
        // = 0 and returns all of it.
        return no.substring(Math.max(0, no.length() - 4));
    }

    private void loadBanks() {
        // A new DoctorApi for each load. It holds the fetched cards, which onPostExecute reads
        // back with getBankList.
        DoctorApi api = new DoctorApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {
                return api.BanklistGet();
            }

            @Override
            protected void onPostExecute(String result) {
                // Any other status text is shown as a toast and the current list is left as it
                // was.
                if (!result.equals("Request Success")) {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                    return;
                }
                // banks and the rows are both cleared and refilled in one pass, so their indexes
                // stay aligned.
                banks.clear();
                banks.addAll(api.getBankList());
                adapter.getRows().clear();
                for (BankData b : banks) {
                    // Each row has four texts: bank, "默认" for the default card, the last four
                    // digits, and "已选" when pkid equals the bankId passed in.
                    adapter.getRows().add(new String[]{b.getBank(), b.isIs_default() ? "默认" : "", "尾号" + tail(b),
                            b.getPkid().equals(bankId) ? "已选" : ""});
                }
                adapter.notifyDataSetChanged();
                // The empty hint shows only when the server returned no cards.
                tv_empty.setVisibility(banks.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
}
