package com.jalvovel.android;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovel.blackeyeclass.R;
import com.lidroid.xutils.ViewUtils;

/**
 * Base of the fragments: inflates getLayoutId, injects the @ViewInject fields, then runs initView
 * and initData, once per instance (the view is kept for later onCreateView calls).
 */
public abstract class BaseFragment extends Fragment {
    protected Activity myActivity;
    private View rootView;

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
        return rootView;
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showProgressBar(boolean show) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressBar(show);
        }
    }

    /** Sets the title of the fragment's own title bar. */
    public void initTopBarForOnlyTitle(String title) {
        TextView title_tv = (TextView) rootView.findViewById(R.id.title_tv);
        if (title_tv != null) {
            title_tv.setText(title);
        }
    }

    /** Called when the fragment is shown again; fragments that refresh on it override it. */
    public void clickShow() {
    }
}
