/*
 * Shows the details of one bind application, fetched by the "id" extra, and lets the user approve
 * or reject it with a remark. getData fills the text views and turns each returned file path into
 * an AgentFile in data, which PicAdapter displays. Tapping a picture opens ImageViewActivity with
 * every path. Submitting needs a state chosen from the action sheet; without one, a notice popup
 * counts down and closes itself. Otherwise a JSON body is posted by AuditBindAsyncTask on the
 * application executor, and a success reply closes the screen.
 */
package com.dordafen.agency.act.relationbind;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.ImageViewActivity;
import com.dordafen.agency.act.relationbind.adapter.PicAdapter;
import com.dordafen.agency.act.relationbind.bean.ApplyBindInfoBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.AgentFile;
import com.dordafen.agency.http.toast.ActionSheetDialog;
import com.dordafen.agency.log.LogUtil;
import com.dordafen.agency.presenter.api.AgentApi;
import com.dordafen.agency.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditBindInfoAty extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
	 * newer instance's reference is not wiped.
	 */
	public static AuditBindInfoAty mInstance = null;
	
	private static final int MULTISELECT_REQUEST_IMAGE = 2;
	GridView data_gv;
	private PicAdapter picAdapter;
	/**
	 * Picture entries. The same list object is handed to picAdapter.setData, and getData fills it
	 * in place.
	 */
	private List<AgentFile> data = new ArrayList<>();

	private TextView tvtime,tv0,tv1,tv2,tv3,tv4,tv5,tvstates,tvpeople;
	private List<String>stateList=new ArrayList<>();
	/**
	 * Empty until a sheet item is picked, then one of the two stateList strings. submit compares
	 * against exactly those strings.
	 */
	private String auditstate="";
	private LinearLayout auditstates;
	private TextView submit;
	private EditText et;
	private String id="";
	Timer timer;
	/**
	 * Countdown shown in the notice popup. It is reset to 4 on each show and decremented once a
	 * second on the timer thread.
	 */
	public int timecount = 4;

	public static final int REQUEST_CODE_CAMERA = 18;

	private File cameraFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_auditbind);
		mInstance = this;
		// The same id is used for the detail request and is sent as "pkid" on submit.
		id=getIntent().getStringExtra("id");
		findViews();

		picAdapter = new PicAdapter(this);
		picAdapter.setAddOrDelPicLister(new PicAdapter.AddOrDelPicLister() {
			@Override
			public void addOrDel(int type, AgentFile agentFile, int postion) {
				
					// Types 1 and 2 are ignored here; any other type opens the full-screen viewer
					// at the tapped position.
					if (type != 1 && type != 2) {

						String[] imgs = new String[data.size()];
						for (int i = 0; i < data.size(); i++) {

							AgentFile agentFile1 = data.get(i);
							// Entries with pkid -1 leave a null slot at index i, so imgs keeps the
							// same length as data and "pos" still points at the tapped picture.
							// Entries built in getData have pkid 0, so each one fills its slot.
							if (agentFile1.getPkid() != -1) {

								imgs[i] = agentFile1.getFilePath();
							}
						}
						Intent intent = new Intent(AuditBindInfoAty.this, ImageViewActivity.class);
						intent.putExtra("imgs", imgs);
						intent.putExtra("pos", postion);
						startActivity(intent);
					}
				
			}
		});
		
		// getData returns before the response arrives, so the adapter starts with an empty data
		// list. Files added later appear through the notifyDataSetChanged calls in onNext.
		getData();
		picAdapter.setData(data);
		data_gv.setAdapter(picAdapter);



	}

	/**
	 * Makes one detail request. A non-null response clears data, fills every field and appends one
	 * AgentFile per file path. A null bean leaves the screen unchanged.
	 */
	private void getData() {

		BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
            	
            	addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).RelationBindDetail(id).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<ApplyBindInfoBean>(mContext,true,"获取信息中....") {
                    @Override
                    public void onNext(ApplyBindInfoBean bean) {
                        super.onNext(bean);
                        if(bean!=null){
                        	data.clear();
                        	tvtime.setText(bean.getAppTime());
                        	tv0.setText(bean.getDoctorName());
                        	tv1.setText(bean.getGender());
                        	// An empty hospital name is shown as empty text.
                        	if(!StringUtil.isEmpty(bean.getHospitalName())){
                        		tv2.setText(bean.getHospitalName());
                        	}else{
                        		tv2.setText("");
                        	}
                        	tvpeople.setText(bean.getApplicant());
                        	tv3.setText(bean.getCustName());
                        	tv4.setText(bean.getTitle());
                        	tv5.setText(bean.getRemark());
                        	if(bean.getFiles()!=null&&bean.getFiles().size()>0){
                        		for (String path : bean.getFiles()) {
                        			AgentFile agentFile=new AgentFile();
                        			agentFile.setFilePath(path);
            						agentFile.setPkid(0);
                        			data.add(agentFile);
                        			// The adapter is notified once per file added, inside the
                        			// loop.
                        			picAdapter.notifyDataSetChanged();
								}                  		
                        	}
                        
                        }
                        }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // No extra handling is done here for any error type; only the base
                        // subscriber's onError runs.
                        if(e instanceof NullPointerException){
                        }
                    }
                }));
                
                
                
                return null;
            }
        }, XHThis);
	
	}

	private void findViews() {

		stateList.clear();
		stateList.add("审批不通过");
		stateList.add("审批通过");
		ImageView img = (ImageView) findViewById(R.id.left_iv);
		img.setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView)findViewById(R.id.title_tv)).setText("申请详情");
		data_gv = (GridView) findViewById(R.id.data_gv);
		tvtime=(TextView) findViewById(R.id.tvtime);
		tv0=(TextView) findViewById(R.id.tv0);
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		tv4=(TextView) findViewById(R.id.tv4);
		tv5=(TextView) findViewById(R.id.tv5);
		tvpeople=(TextView) findViewById(R.id.tvpeople);
		tvstates=(TextView) findViewById(R.id.tvstates);
		submit=(TextView) findViewById(R.id.submit);
		auditstates=(LinearLayout) findViewById(R.id.auditstates);
		et=(EditText) findViewById(R.id.et);
		submit.setOnClickListener(this);
		auditstates.setOnClickListener(this);
		
	}

	@Override
	protected void onPause() {

		super.onPause();
		try {
			BWApplication.getInstance().dismissDialog();
		} catch (Exception e) {
			;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		try {
			BWApplication.getInstance().dismissDialog();
		} catch (Exception e) {
			;
		}
	
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (mInstance == this) mInstance = null;
	}

	/**
	 * With no state chosen, only the notice popup is shown and no request is sent.
	 */
	private void submit(){
		
		if(StringUtil.isEmpty(auditstate)){
			showContactUsPopWindow();
			return;
		}
		
		JSONObject object = new JSONObject();
		try {
			object.put("pkid",id);
			// Approval is sent as check_status "1" and rejection as "2". auditstate can only hold
			// these two strings once it is set.
			if(auditstate.equals("审批通过")){
				object.put("check_status","1");
				
			}else if(auditstate.equals("审批不通过")){
				object.put("check_status","2");
				
			}
			
			String etstr=et.getText().toString().trim();
			// The remark is trimmed first, so a remark made only of spaces is sent as "".
			if(StringUtil.isEmpty(etstr)){
				object.put("check_remark","");
			}else{
				object.put("check_remark",etstr);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogUtil.log("i", "ApplyBindAsyncTask===", object.toString());
		
		// The JSON string runs on the application's executor service and arrives as params[0] in
		// doInBackground.
		new AuditBindAsyncTask().executeOnExecutor(
                BWApplication.getInstance().getExecutorService(),
                object.toString());
	}
	
	private class AuditBindAsyncTask extends AsyncTask<String, String, String> {
        AgentApi agentApi = new AgentApi();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The loading dialog is shown before the background call, and onPostExecute dismisses
            // it.
            BWApplication.getInstance().showDialog(AuditBindInfoAty.this,
                    resourceString(R.string.logon_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            return agentApi.auditBindPost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();

            // Only the exact string "Request Success" counts as success; any other returned string
            // is shown as a toast.
            if (result.equals("Request Success")) {
                requestSuccess();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

            }
            super.onPostExecute(result);
        }
    }
    
    private void requestSuccess() {
        Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
        // Closing the screen after the toast returns the user to the previous activity.
        finish();
    }

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.auditstates:
				new ActionSheetDialog(this).builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem(stateList.get(0).toString(), ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// The item index is shifted down by one before indexing
										// stateList, so which 1 picks stateList[0] ("审批不通过") and
										// which 2 picks stateList[1].
										auditstate=stateList.get(which-1).toString();
										tvstates.setText(auditstate);
										
										// The label's text colour follows the chosen state, with
										// one colour for approval and another for rejection.
										if(!StringUtil.isEmpty(auditstate)&&auditstate.equals("审批通过")){
											tvstates.setTextColor(Color.parseColor("#83cf5d"));
										}else if(!StringUtil.isEmpty(auditstate)&&auditstate.equals("审批不通过")){
											tvstates.setTextColor(Color.parseColor("#f94437"));
										}
									}
								})
						.addSheetItem(stateList.get(1).toString(), ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {

										auditstate=stateList.get(which-1).toString();
										tvstates.setText(auditstate);

										if(!StringUtil.isEmpty(auditstate)&&auditstate.equals("审批通过")){
											tvstates.setTextColor(Color.parseColor("#83cf5d"));
										}else if(!StringUtil.isEmpty(auditstate)&&auditstate.equals("审批不通过")){
											tvstates.setTextColor(Color.parseColor("#f94437"));
										}
									}
								}).show();

				break;
				
			case R.id.submit:
				submit();
				break;
		}
	}
	
	
	 /**
	  * Shows a full-screen, focusable popup with a translucent dark background that closes on its
	  * own or when tapped outside its content.
	  */
	 private void showContactUsPopWindow() {
	        
	        
	        timecount = 4;

	        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_notice, null);

	        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	        final TextView time = (TextView) popupView.findViewById(R.id.time);
	        final View ll_popup = popupView.findViewById(R.id.ll_popup);

	        //设置外部可点击
	        popupWindow.setOutsideTouchable(true);

	        // 设置背景颜色
	        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	        //获取屏幕尺寸
	        DisplayMetrics display = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(display);
	        int height = display.heightPixels;
	        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
	        int top = popupView.getTop();
	        int bottom = popupView.getBottom();


	        // The vertical offset is half the screen height minus half the view height. For
	        // example, a 1920-pixel screen and a 400-pixel view give 960 - 200 = 760.
	        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, height / 2 - (bottom - top) / 2);

	        popupView.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                int top = ll_popup.getTop();
	                int bottom = ll_popup.getBottom();
	                int y = (int) event.getY();
	                Log.e("PopNotice", "y=>" + y + "==>height==>" + top + "==>>bottom=>>" + bottom);
	                if (event.getAction() == MotionEvent.ACTION_UP) {
	                    // An ACTION_UP above or below ll_popup's vertical bounds cancels the timer
	                    // and closes the popup. Every touch is consumed because the listener
	                    // returns true.
	                    if (y < top || y > bottom) {

	                        if(timer!=null) {
	                            timer.cancel();
	                        }
	                        popupWindow.dismiss();
	                    }
	                }
	                return true;
	            }
	        });

	        // The Handler is created on the thread that shows the popup, so the countdown updates
	        // reach the label on that thread rather than on the Timer thread.
	        final Handler handler = new Handler(){
	            @Override
	            public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	                int time2 = (int) msg.obj;
	                // Starting from 4, the ticks show 3, 2, 1 and 0. The fifth tick, about 5
	                // seconds in, carries -1 and closes the popup.
	                if(time2>=0) {
	                    time.setText(time2 + "");
	                }else{
	                    if(timer!=null) {
	                        timer.cancel();
	                    }
	                    if(popupWindow!=null) {
	                        popupWindow.dismiss();
	                    }
	                }
	            }
	        };

	        TimerTask task = new TimerTask() {
	            public void run() {
	                timecount--;
	                Message msg = new Message();
	                msg.obj = timecount;
	                handler.sendMessage(msg);
	            }
	        };

	        // A notice closed early (back key) leaves its timer running; it is cancelled so the two
	        // timers do not both count timecount down.
	        if(timer!=null) {
	            timer.cancel();
	        }
	        timer = new Timer();
	        // The first tick comes after 1000 ms, and later ticks follow every 1000 ms.
	        timer.schedule(task, 1000, 1000);


	    }
	

}
