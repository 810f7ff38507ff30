/*
 * Base fragment that records the context it is attached to and collects RxJava subscriptions.
 * addSubscribe gathers them into one CompositeDisposable, which onDestroy disposes and then drops.
 */
package com.dordafen.agency;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the main tabs: keeps the context and the RxJava subscriptions (disposed in onDestroy).
 */
public class BaseFragment extends Fragment {
    /**
     * getClass runs on the runtime type, so this holds the concrete subclass's simple name rather
     * than BaseFragment.
     */
    public String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected CompositeDisposable mCompositeDisposable;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The container is created on first use, so a fragment that never subscribes never allocates
     * one; a call made after onDestroy starts a new container.
     */
    public void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            // Nulling the field after dispose lets a later addSubscribe build a fresh container
            // instead of adding to a disposed one.
            mCompositeDisposable = null;
        }
    }
}
