package com.ixtavik.boost.cleaner.manager.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment built in two steps: initViews makes its view, then initData fills it. onVisible runs
 * each time the fragment is shown again.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initViews(inflater, container, savedInstanceState);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    protected void onVisible() {
    }

    protected abstract void setDefaultFragmentTitle(String title);
}
