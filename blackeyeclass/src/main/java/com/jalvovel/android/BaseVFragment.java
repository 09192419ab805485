/*
 * Builds the fragment's view once and returns that same view on every later onCreateView, so
 * initView and then initData run only on the first pass. Unlike BaseFragment, it owns its own
 * progress dialog instead of using the activity's. The dialog is created on the activity where it
 * is first shown and dropped in onDetach, so a later attach builds a new one.
 */
package com.jalvovel.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * BaseFragment for the support library's pagers: inflates getLayoutId, injects the @ViewInject
 * fields, then runs initView and initData, once per instance.
 */
public abstract class BaseVFragment extends Fragment {
    protected Activity myActivity;
    /**
     * Non-null once the first pass has run; it makes later onCreateView calls skip inflation and
     * the init calls.
     */
    private View rootView;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            myActivity = getActivity();
            rootView = inflater.inflate(getLayoutId(), container, false);
            ViewUtils.inject(this, rootView);
            initView(rootView);
            initData(savedInstanceState);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // A kept view may still sit in its old container, so it is removed first, because a view
        // that already has a parent cannot be added to another.
        return rootView;
    }

    public void showProgressBar(boolean show) {
        if (show) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("请稍候...");
            }
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDetach();
    }
}
