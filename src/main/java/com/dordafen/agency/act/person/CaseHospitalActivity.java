/*
 * Lists the doctor's hospital branches and lets the user add one. On create,
 * HospitalDataGetAsyncTask fetches the branches on the application executor and fills mData4Show,
 * always ending it with an empty HospitalData row that the adapter shows as the add entry. A new
 * name comes either from the inline input row or from the popup opened by tapping that last row.
 * Both paths pass the text to RequestAsyncTask, which posts it and, on success, starts a fresh
 * load so the list is rebuilt from the server.
 */
package com.dordafen.agency.act.person;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.person.adapter.CaseHospitalAdapter;
import com.dordafen.agency.presenter.api.DrScheduleApi;
import com.dordafen.agency.presenter.data.HospitalData;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分院区列表
 */

public class CaseHospitalActivity extends BaseActivity {
    ImageView mTopLeftIv;

    RelativeLayout rl_done_input;
    TextView tv_done_input;
    EditText et_input;
    ListView data_xlv;
    CaseHospitalAdapter mAdapter;
    /**
     * Backing list shared with mAdapter and changed only in onPostExecute on the UI thread. After
     * a successful load it holds the branches plus one trailing placeholder, so it is never empty
     * then.
     */
    List<HospitalData> mData4Show = new ArrayList<HospitalData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_case_hospital);
        findViews();
        setViews();

        new HospitalDataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        TextView mTitleTv = (TextView) this.findViewById(R.id.title_tv);
        mTitleTv.setText("分院区列表");

        mTopLeftIv = (ImageView) this.findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);


        rl_done_input = (RelativeLayout) this.findViewById(R.id.rl_done_input);
        tv_done_input = (TextView) this.findViewById(R.id.tv_done_input);
        et_input = (EditText) this.findViewById(R.id.et_input);

        data_xlv = (ListView) this.findViewById(R.id.data_xlv);
    }

    private void setViews() {
        tv_done_input.setOnClickListener(onClick);

        mAdapter = new CaseHospitalAdapter(this, mData4Show);
        data_xlv.setAdapter(mAdapter);

        // The last item is the "add" placeholder
        data_xlv.setOnItemClickListener((parent, view, position, id) -> {
            // Before the first load finishes the list is empty and size()-1 is -1, so no tap
            // matches. With 3 branches the list has 4 rows, and only position 3 opens the popup.
            if(position == mData4Show.size()-1){
                showAddPopWindow();
            }
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.left_iv) {
                CaseHospitalActivity.this.finish();
            } else if (id == R.id.tv_done_input) {
                String content = et_input.getText().toString();
                // Blank input is rejected with a toast and the input row stays visible. Only
                // non-empty text hides the row, and RequestAsyncTask.onPostExecute shows it again
                // whatever the result.
                if (StringUtil.isEmpty(content)) {
                    Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                rl_done_input.setVisibility(View.GONE);
                new RequestAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), content);
            }
        }
    };

    /**
     * Inflates the add dialog as a popup and dims the activity window to 0.7 alpha while it is
     * shown. Full alpha is restored from the dismiss listener, so OK, cancel, a tap on the content
     * and a tap outside all undo the dimming.
     */
    private void showAddPopWindow() {

        View contentView = LayoutInflater.from(CaseHospitalActivity.this)
                .inflate(R.layout.pop_dlg_add, null);

        // The last argument makes the popup focusable, which its EditText needs to receive
        // keyboard input.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        EditText et_content = (EditText) contentView.findViewById(R.id.et_content);

        tv_ok.setOnClickListener(v -> {
                    String content = et_content.getText().toString();
                    if (StringUtil.isEmpty(content)) {
                        Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The popup is closed before the request starts, so it takes no further taps
                    // while the post runs.
                    popupWindow.dismiss();
                    new RequestAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), content);
                }
        );
        tv_cancel.setOnClickListener(v -> popupWindow.dismiss());

        // A tap on the popup's root that no child consumes also closes it.
        contentView.setOnClickListener(v -> popupWindow.dismiss());

        // A non-null background together with outside touches lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        try {
            // Both specs are 0, which is UNSPECIFIED, so the content is measured at its natural
            // size; a failure is only logged.
            contentView.measure(0, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        backgroundAlpha(0.7f);

        // parent_ll only supplies the window to show in; the popup itself is centred in that
        // window.
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Window alpha applies to the whole activity window. Callers pass 0.7 to dim it and 1 to
     * restore it.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Both pause and resume close the shared loading dialog, so one still shown when the screen
     * leaves or returns is closed; exceptions from the dismissal are ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the branch name taken from params[0]. The API returns a status string: "Request
     * Success" means success, and any other string is shown as a toast.
     */
    private class RequestAsyncTask extends AsyncTask<String, String, String> {
        DrScheduleApi restApi = new DrScheduleApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(CaseHospitalActivity.this, resourceString(R.string.logon_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            String postContent = params[0];
            return restApi.AddDrHospitalBranchPost(postContent);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before the reload starts, since the reload task shows none of
            // its own. The input row hidden while the request ran comes back.
            BWApplication.getInstance().dismissDialog();
            rl_done_input.setVisibility(View.VISIBLE);
            if (result.equals("Request Success")) {
                new HospitalDataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the branch list. On failure the current rows stay unchanged and no message is shown.
     * On success the list is rebuilt from scratch rather than merged, so a reload after an add
     * does not duplicate rows.
     */
    private class HospitalDataGetAsyncTask extends AsyncTask<String, String, String> {
        DrScheduleApi restApi = new DrScheduleApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.DrBranchHospitalGet();
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            if (result.equals("Request Success")) {
                List<HospitalData> list = restApi.getHospitalList();
                mData4Show.clear();
                if(list.size()>0){
                    mData4Show.addAll(list);
                }
                // The placeholder is appended even when the server returns no branches, so an
                // account with none still shows one row to tap for adding.
                mData4Show.add(new HospitalData());
                mAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }
}
