/*
 * Connects LoginActivity's annotated fields to views in its layout and routes clicks on the login
 * and remember buttons to setLoginAction and forgetPassword. The constructor fills every field and
 * sets both listeners; unbind later clears them, and it may run only once.
 */
package com.dalnenia.winsports.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.views.ButtonCustom;
import com.dalnenia.winsports.views.EditTextCustom;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View buttonLoginView;
  private View buttonRememberView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no root view given, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is absent or the view has another type,
    // naming the field in the message.
    target.editText_mail = Utils.findRequiredViewAsType(source, R.id.editText_mail, "field 'editText_mail'", EditTextCustom.class);
    target.editText_password = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'editText_password'", EditTextCustom.class);
    view = Utils.findRequiredView(source, R.id.buttonLogin, "field 'buttonLogin' and method 'setLoginAction'");
    target.buttonLogin = Utils.castView(view, R.id.buttonLogin, "field 'buttonLogin'", ButtonCustom.class);
    // The button views are kept here only so unbind can remove their click listeners afterwards.
    buttonLoginView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap cannot send two login
    // requests at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLoginAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRemember, "field 'buttonRemember' and method 'forgetPassword'");
    target.buttonRemember = Utils.castView(view, R.id.buttonRemember, "field 'buttonRemember'", ButtonCustom.class);
    buttonRememberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword(p0);
      }
    });
    target.checkBox_remember = Utils.findRequiredViewAsType(source, R.id.checkBox_remember, "field 'checkBox_remember'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A null target means bindings were already cleared, so a second unbind throws instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText_mail = null;
    target.editText_password = null;
    target.buttonLogin = null;
    target.buttonRemember = null;
    target.checkBox_remember = null;

    // Clearing listeners lets the buttons release this binding and, through it, the activity.
    buttonLoginView.setOnClickListener(null);
    buttonLoginView = null;
    buttonRememberView.setOnClickListener(null);
    buttonRememberView = null;
  }
}
