/*
 * Connects UserEditView's thirteen annotated view fields to a view tree and later disconnects
 * them. The constructor finds each view by id under source and assigns it directly to the
 * fragment's package-private field. Direct assignment works because both classes share a package.
 * unbind sets all thirteen back to null.
 */
package com.zensalio.live.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalio.live.R;

public class UserEditView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards marks the bindings as
   * cleared.
   */
  private UserEditView target;

  @UiThread
  public UserEditView_ViewBinding(UserEditView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // only labels that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.itemAvatar = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'itemAvatar'", ImageView.class);
    target.itemNickname = Utils.findRequiredViewAsType(source, R.id.item_nickname, "field 'itemNickname'", ImageView.class);
    target.itemSex = Utils.findRequiredViewAsType(source, R.id.item_sex, "field 'itemSex'", ImageView.class);
    target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", EditText.class);
    target.editSave = Utils.findRequiredViewAsType(source, R.id.edit_save, "field 'editSave'", Button.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'nickname'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.editTip = Utils.findRequiredViewAsType(source, R.id.edit_tip, "field 'editTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserEditView target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this binding holds no reference to
    // the fragment once it returns.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.itemAvatar = null;
    target.itemNickname = null;
    target.itemSex = null;
    target.intro = null;
    target.editSave = null;
    target.avatar = null;
    target.nickname = null;
    target.sex = null;
    target.itemTitle = null;
    target.title = null;
    target.editTip = null;
  }
}
