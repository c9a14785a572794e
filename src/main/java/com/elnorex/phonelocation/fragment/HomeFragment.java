/*
 * Inflates the fixed home layout for this fragment, passing false so the fragment manager, not the
 * inflater, adds it to the container.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnorex.phonelocation.R;

/**
 * The map.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
