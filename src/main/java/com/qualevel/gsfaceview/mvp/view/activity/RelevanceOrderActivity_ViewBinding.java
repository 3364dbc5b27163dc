/*
 * Binds RelevanceOrderActivity's title, header, ID-card field and confirm button from its view
 * tree, and sends clicks on the confirm and back buttons to the activity's onViewClicked. The
 * one-argument constructor uses the window's decor view as the source. unbind clears the
 * activity's fields and both listeners, and it throws IllegalStateException if called a second
 * time.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualevel.gsfaceview.R;

public class RelevanceOrderActivity_ViewBinding implements Unbinder {
  private RelevanceOrderActivity target;

  /**
   * Kept so that unbind can remove the confirm listener after the activity's own field has been
   * nulled.
   */
  private View btnConfirmView;

  /**
   * The activity gets no field for the back button, so this reference is the only way unbind can
   * reach it to detach its listener.
   */
  private View btnBackView;

  public RelevanceOrderActivity_ViewBinding(RelevanceOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RelevanceOrderActivity_ViewBinding(final RelevanceOrderActivity target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", RelativeLayout.class);
    target.etClientIdcard = Utils.findRequiredViewAsType(source, R.id.et_client_idcard, "field 'etClientIdcard'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RelevanceOrderActivity target = this.target;
    // A null target means unbind already ran, so the call fails at once instead of working on
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.head = null;
    target.etClientIdcard = null;
    target.btnConfirm = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
