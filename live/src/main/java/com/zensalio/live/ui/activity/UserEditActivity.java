/*
 * Hosts the user-info editing screen in a generic content-frame layout. It reuses a UserEditView
 * fragment already in R.id.content_frame, or adds a new one if none is there. It then gives that
 * fragment to a new UserEditPresenter, together with the user repository and a scheduler provider.
 */
package com.zensalio.live.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.presenter.UserEditPresenter;
import com.zensalio.live.ui.view.UserEditView;
import com.zensalio.live.utils.ActivityUtil;

/**
 * 用户信息编辑
 */
public class UserEditActivity extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        ButterKnife.bind(this);
        // Looking up the existing fragment first avoids adding a second copy when the fragment
        // manager has restored one after the activity was recreated.
        UserEditView userEditView= (UserEditView) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if(null==userEditView){
            userEditView=UserEditView.newInstance();
            ActivityUtil.addFragment(getSupportFragmentManager(),userEditView,R.id.content_frame);
        }

        // Create the presenter
        new UserEditPresenter(
                userEditView,
                RepositoryProxy.provideUserRepository(this),
                RepositoryProxy.provideSchedulerProvider());
    }


}
