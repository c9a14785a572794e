/*
 * Keeps the attached context and forwards progress calls to the host activity.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.elnorex.phonelocation.activity.BaseActivity;

/**
 * A fragment of a BaseActivity; its progress is the activity's.
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until the fragment is attached.
        this.context = context;
    }

    /**
     * The host must be a BaseActivity and the fragment attached, or the cast or the call fails.
     */
    public void showProgress() {
        ((BaseActivity) getActivity()).showProgress();
    }

    public void hideProgress() {
        ((BaseActivity) getActivity()).hideProgress();
    }
}
