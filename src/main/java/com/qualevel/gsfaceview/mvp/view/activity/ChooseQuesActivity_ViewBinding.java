/*
 * Connects ChooseQuesActivity's view fields and clicks to its layout. The constructor looks up
 * each view by id, casts it and assigns it to the activity, then puts debouncing listeners on
 * commit and back that call onViewClicked. unbind clears the fields and the listeners. The
 * one-argument constructor searches from the window's decor view, so the activity's layout must
 * already be set.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualevel.gsfaceview.R;

public class ChooseQuesActivity_ViewBinding implements Unbinder {
  private ChooseQuesActivity target;

  /**
   * Kept so unbind can detach the listeners.
   */
  private View commitView;

  private View backView;

  public ChooseQuesActivity_ViewBinding(ChooseQuesActivity target) {
    // Delegates to the two-argument constructor with the decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseQuesActivity_ViewBinding(final ChooseQuesActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is missing from
    // the layout.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rvListQuestion = Utils.findRequiredViewAsType(source, R.id.rv_list_question, "field 'rvListQuestion'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseQuesActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the bindings count as released from this point on.
    this.target = null;

    target.txtTitle = null;
    target.head = null;
    target.btnCommit = null;
    target.rvListQuestion = null;

    commitView.setOnClickListener(null);
    commitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
