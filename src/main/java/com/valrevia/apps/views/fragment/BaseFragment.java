/*
 * Inflates the subclass's layout, binds its fields to that view, then calls onViewReady. The
 * progress dialog comes from the host activity, so one dialog serves a screen and all its
 * fragments.
 */
package com.valrevia.apps.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.valrevia.apps.views.activity.BaseActivity;

/**
 * Every fragment: its layout from getResourceLayout, views bound by ButterKnife, then onViewReady.
 * Progress is shown by the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getResourceLayout();

    protected abstract void onViewReady(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getResourceLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the fragment's own view, not the activity's, so only this layout's ids are
        // found.
        ButterKnife.bind(this, view);
        onViewReady(savedInstanceState);
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showProgress(String message) {
        // When detached, getActivity is null and the instanceof check fails, so nothing is shown.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress(message);
        }
    }

    public void dismissProgress() {
        // The same check as showProgress, so both calls do nothing outside a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }
}
