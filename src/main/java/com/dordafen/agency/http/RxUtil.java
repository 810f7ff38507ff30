package com.dordafen.agency.http;

import com.dordafen.agency.http.exception.ApiException;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    /** Server envelope {retcode, retmsg, data}; retcode 0 = ok. */
    public static class Resp<T> {
        public int retcode;
        public String retmsg;
        public T data;
    }

    /** Request on io, result on the main thread. */
    public static <T> FlowableTransformer<Resp<T>, Resp<T>> rxSchedulerHelper() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * retcode 0 emits data (null data reaches onError as NullPointerException, callers rely on it);
     * otherwise ApiException, code "401" when the session is no longer valid, else "".
     */
    public static <T> FlowableTransformer<Resp<T>, T> handleResult() {
        return upstream -> upstream.map(resp -> {
            if (resp.retcode != 0) {
                throw new ApiException(resp.retcode == 401 ? "401" : "", resp.retmsg);
            }
            return resp.data;
        });
    }
}
