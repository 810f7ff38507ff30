/*
 * An RxJava subscriber base that shows a loading dialog from subscription until the first item,
 * error or completion, and turns errors into toasts or a redirect to login. Constructors choose
 * the dialog. Only the two Type constructors can create a new dialog per subscriber (Type ==
 * IS_RESET_DIALOG); every other dialog comes from the shared LoadingDialog.getInstance. Subclasses
 * that override onNext, onError or onComplete must call super, or the dialog stays open. The
 * redirect to login is made at most once across requests through the static
 * BWApplication.isShowExpire flag.
 */
package com.dordafen.agency.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.http.exception.ApiException;
import com.dordafen.agency.utils.StringUtil;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public class CommonSubscriber<T> extends ResourceSubscriber<T> {

    private Context context;
    private LoadingDialog mLoadingDialog;
    /**
     * When non-empty, onError shows only this text, and the ApiException and 401 handling,
     * including the login redirect, is skipped.
     */
    private String mErrorMsg;
    private boolean isShowErrorState = true;
    private String loadMsg = "";
    /**
     * Read only by the two Type constructors, compared against IS_RESET_DIALOG.
     */
    private int Type = -1;//1-新建对话框  其他-单例对话框


    public static int IS_RESET_DIALOG = 1;
    /**
     * Gates both starting and stopping the dialog; a dialog is only obtained when this is true.
     */
    private boolean isShowDialog =false;

    /**
     * No dialog; errors are reported from the exception itself.
     */
    protected CommonSubscriber(Context context) {
        this.context = context;
    }

    protected CommonSubscriber(Context context, int Type, boolean isShowDialog, String loadMsg) {
        this.context = context;
        this.Type = Type;
        this.isShowDialog = isShowDialog;
        if (isShowDialog) {
            if(Type == IS_RESET_DIALOG){
                // A fresh dialog owned by this subscriber, instead of the shared instance used in
                // the else branch.
                mLoadingDialog=new LoadingDialog(this.context);
            }else{
                mLoadingDialog = LoadingDialog.getInstance(this.context);
            }

        }
        this.loadMsg = loadMsg;
    }
    protected CommonSubscriber(Context context,  int Type, boolean isShowDialog, int loadMsgStrId) {
        this.context = context;
        this.Type = Type;
        this.isShowDialog = isShowDialog;
        if (isShowDialog) {
            if(Type == IS_RESET_DIALOG){
                mLoadingDialog=new LoadingDialog(this.context);
            }else{
                mLoadingDialog = LoadingDialog.getInstance(this.context);
            }
        }
        // The string lookup runs even when no dialog is shown, and a null context throws
        // NullPointerException here.
        this.loadMsg = context.getResources().getString(loadMsgStrId);
    }
    protected CommonSubscriber(Context context, String mErrorMsg, boolean isShowErrorState) {
        this.context = context;
        this.mErrorMsg = mErrorMsg;
        this.isShowErrorState = isShowErrorState;
    }
    /**
     * Unlike the Type constructors, this one and those below always use the shared dialog.
     */
    protected CommonSubscriber(Context context, String mErrorMsg, boolean isShowErrorState,  boolean isShowDialog, String loadMsg) {
        this.context = context;
        this.mErrorMsg = mErrorMsg;
        this.isShowErrorState = isShowErrorState;
        if (isShowDialog) {
            mLoadingDialog = LoadingDialog.getInstance(this.context);
        }
        this.loadMsg = loadMsg;
        this.isShowDialog = isShowDialog;
    }
    protected CommonSubscriber(Context context, String mErrorMsg, boolean isShowErrorState, boolean isShowDialog, int loadMsgStrId) {
        this.context = context;
        this.mErrorMsg = mErrorMsg;
        this.isShowErrorState = isShowErrorState;
        if (isShowDialog) {
            mLoadingDialog = LoadingDialog.getInstance(this.context);
        }
        this.loadMsg = context.getResources().getString(loadMsgStrId);
        this.isShowDialog = isShowDialog;
    }
    protected CommonSubscriber(Context context, boolean isShowErrorState) {
        this.context = context;
        this.isShowErrorState = isShowErrorState;
    }
    protected CommonSubscriber(Context context, boolean isShowDialog, int loadMsgStrId) {
        this.context = context;
        if (isShowDialog) {
            mLoadingDialog = LoadingDialog.getInstance(this.context);
        }
        this.loadMsg = context.getResources().getString(loadMsgStrId);
        this.isShowDialog = isShowDialog;
    }
    protected CommonSubscriber(Context context, boolean isShowDialog, String loadMsg) {
        this.context = context;
        if (isShowDialog) {
            mLoadingDialog = LoadingDialog.getInstance(this.context);
        }
        this.loadMsg = loadMsg;
        this.isShowDialog = isShowDialog;
    }
    protected CommonSubscriber(Context context, boolean isShowErrorState, boolean isShowDialog, int loadMsgStrId) {
        this.context = context;
        this.isShowErrorState = isShowErrorState;
        if (isShowDialog) {
            mLoadingDialog = LoadingDialog.getInstance(this.context);
        }
        this.loadMsg = context.getResources().getString(loadMsgStrId);
        this.isShowDialog = isShowDialog;
    }
    protected CommonSubscriber(Context context, boolean isShowErrorState, boolean isShowDialog, String loadMsg) {
        this.context = context;
        this.isShowErrorState = isShowErrorState;
        if (isShowDialog) {
            mLoadingDialog = LoadingDialog.getInstance(this.context);
        }
        this.loadMsg = loadMsg;
        this.isShowDialog = isShowDialog;
    }

    /**
     * ResourceSubscriber calls onStart once on subscription, before any item. A null loadMsg
     * leaves the dialog unstarted.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isShowDialog) {
            if (mLoadingDialog != null && loadMsg != null) {
                mLoadingDialog.start(loadMsg);
            }
        }
    }
    /**
     * Called on every onNext as well as on termination, so a stream with several items stops the
     * dialog several times.
     */
    private void stopLoadDialog() {
        if (isShowDialog) {
            if (mLoadingDialog != null) {
                mLoadingDialog.stop();
            }
        }
    }

    @Override
    public void onNext(T t) {
        stopLoadDialog();
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is closed before either early return below, so it is hidden even when no
        // message is shown.
        stopLoadDialog();
        if (context == null) {
            return;
        }
        // When offline, the error is dropped with no message.
        if (!FunctionHelper.IsNetworkOnline(context)) {
            return;
        }
        if (mErrorMsg != null && !TextUtils.isEmpty(mErrorMsg)) {
            ViewHub.showLongToast(context,mErrorMsg);
        } else if (e instanceof ApiException) {

            ApiException ee = (ApiException)e;
            String code = ee.getCode();
            // Code "1" shows the server message, and because it is non-empty the check below also
            // redirects to login. So "1" gives both a toast and the login screen, while an empty
            // or null code only gives the toast in the else branch.
            if(!StringUtil.isEmpty(code)&&code.equals("1")){
                Toast.makeText(context,ee.getMessage(),Toast.LENGTH_SHORT).show();
            }
            // Any non-empty code leads to login. The lock covers only this subscriber, so the
            // once-only rule across requests rests on BWApplication.isShowExpire, which this class
            // never clears; a successful sign-in in LoginActivity does.
            if ( !TextUtils.isEmpty(  ((ApiException)e).getCode())) {
                //有错误码时跳转登录
                synchronized (this) {
                    if (!BWApplication.isShowExpire) {//防止多个接口出现登录过期，而弹出多个窗口
                        Utils.gotoLoginActivity(context);
                        BWApplication.isShowExpire = true;
                    }
                }
            } else {
                Toast.makeText(context,ee.getMessage(),Toast.LENGTH_SHORT).show();
            }
        } else if ((e instanceof HttpException)) {
            // Only status 401 leads to login. Other HTTP statuses and the network exception types
            // below end with no message.
            if (((HttpException) e).code() == 401) {//token过期，登录过期
                synchronized (this) {
                    if (!BWApplication.isShowExpire) {//防止多个接口出现登录过期，而弹出多个窗口
                        Utils.gotoLoginActivity(context);
                        BWApplication.isShowExpire = true;
                    }
                }
            }
        } else if (e instanceof UnknownHostException) {

        } else if (e instanceof TimeoutException) {

        } else if (e instanceof SocketException) {

        } else if (e instanceof SocketTimeoutException) {

        } else if (e instanceof NullPointerException) {

        }
    }

    /**
     * A stream that completes without items still closes the dialog here.
     */
    @Override
    public void onComplete() {
        stopLoadDialog();
    }
}
