/*
 * Binds ResetPwdActivity's title, back button, two password fields, two visibility toggles and
 * confirm button from its view tree. Clicks on the back button, both toggles and confirm go to the
 * one onViewClicked, which tells them apart by view id. The one-argument constructor binds against
 * the window's decor view. unbind nulls every bound field, removes all four listeners and throws
 * IllegalStateException if it is called again.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualevel.gsfaceview.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  /**
   * The views that carry listeners are kept here too, because unbind nulls the activity's fields
   * first and still needs these references to remove the listeners.
   */
  private View btnBackView;

  private View btnNewPwdStatusView;

  private View btnConfirmPwdStatusView;

  private View btnConfirmView;

  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // findRequiredView throws if the id is missing from the layout. The description names the
    // field and the method, so the error shows what needed the view.
    View view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap on confirm sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_new_pwd_status, "field 'btnNewPwdStatus' and method 'onViewClicked'");
    target.btnNewPwdStatus = Utils.castView(view, R.id.btn_new_pwd_status, "field 'btnNewPwdStatus'", ImageView.class);
    btnNewPwdStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm_pwd_status, "field 'btnConfirmPwdStatus' and method 'onViewClicked'");
    target.btnConfirmPwdStatus = Utils.castView(view, R.id.btn_confirm_pwd_status, "field 'btnConfirmPwdStatus'", ImageView.class);
    btnConfirmPwdStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later call to unbind fail the null check
    // above.
    this.target = null;

    target.txtTitle = null;
    target.btnBack = null;
    target.etPwd = null;
    target.btnNewPwdStatus = null;
    target.etConfirmPwd = null;
    target.btnConfirmPwdStatus = null;
    target.btnConfirm = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnNewPwdStatusView.setOnClickListener(null);
    btnNewPwdStatusView = null;
    btnConfirmPwdStatusView.setOnClickListener(null);
    btnConfirmPwdStatusView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
