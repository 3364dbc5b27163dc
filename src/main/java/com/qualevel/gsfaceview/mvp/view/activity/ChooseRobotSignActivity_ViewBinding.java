/*
 * Binds ChooseRobotSignActivity's title view and sends clicks from its back, start and cancel
 * views to onViewClicked through debouncing listeners. It keeps the three views so that unbind can
 * detach their listeners.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualevel.gsfaceview.R;

public class ChooseRobotSignActivity_ViewBinding implements Unbinder {
  private ChooseRobotSignActivity target;

  private View viewBack;

  private View viewStart;

  private View viewCancel;

  @UiThread
  public ChooseRobotSignActivity_ViewBinding(ChooseRobotSignActivity target) {
    // When no source view is given, all lookups are done in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseRobotSignActivity_ViewBinding(final ChooseRobotSignActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout that lacks any of these four ids fails here during
    // binding.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'txtTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'onViewClicked'");
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseRobotSignActivity target = this.target;
    // A second unbind throws because target was cleared by the first. After that the title field
    // and the three listeners are dropped, so the views no longer refer to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewStart.setOnClickListener(null);
    viewStart = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
