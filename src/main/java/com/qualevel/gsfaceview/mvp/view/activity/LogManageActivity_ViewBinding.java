/*
 * Binds LogManageActivity's views and click handlers. The constructor looks up each view by id
 * under a root view, assigns the fields and routes clicks on tv_menu and iv_back to onViewClicked.
 * unbind clears those fields and listeners and may run only once.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualevel.gsfaceview.R;

public class LogManageActivity_ViewBinding implements Unbinder {
  private LogManageActivity target;

  private View tvMenuView;

  private View ivBackView;

  @UiThread
  public LogManageActivity_ViewBinding(LogManageActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogManageActivity_ViewBinding(final LogManageActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception if the id is absent or the view has another type.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.txtNone = Utils.findRequiredViewAsType(source, R.id.txt_none, "field 'txtNone'", TextView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onViewClicked'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    // The view is kept so unbind can detach its listener later.
    tvMenuView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back button has no field in the activity, only the click method.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogManageActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.txtNone = null;
    target.tvTopTitle = null;
    target.tvMenu = null;

    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
