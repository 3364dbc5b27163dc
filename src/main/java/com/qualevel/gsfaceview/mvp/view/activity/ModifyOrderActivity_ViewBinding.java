/*
 * Butter Knife binding for ModifyOrderActivity. The constructor looks up the five views in the
 * source view, assigns them to the activity's fields, and routes clicks on the back and commit
 * buttons to onViewClicked. unbind reverses this by clearing the fields and detaching both
 * listeners. It keeps the button views so their listeners can be removed later, and it must run at
 * most once.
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

public class ModifyOrderActivity_ViewBinding implements Unbinder {
  private ModifyOrderActivity target;

  private View btnBackView;
  private View btnCommitView;

  @UiThread public ModifyOrderActivity_ViewBinding(ModifyOrderActivity target) {
    // With no source view given, the activity window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyOrderActivity_ViewBinding(final ModifyOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class); 
    target.txtBusinessScene = Utils.findRequiredViewAsType(source, R.id.txt_business_scene, "field 'txtBusinessScene'", TextView.class); 
    target.txtBank = Utils.findRequiredViewAsType(source, R.id.txt_bank, "field 'txtBank'", TextView.class); 
    target.txtMoney = Utils.findRequiredViewAsType(source, R.id.txt_money, "field 'txtMoney'", TextView.class); 
    target.listFields = Utils.findRequiredViewAsType(source, R.id.list_fields, "field 'listFields'", RecyclerView.class); 
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap cannot open
    // two confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyOrderActivity target = this.target;
    // A second unbind finds target already null and throws, because the line after this check
    // clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtBusinessScene = null;
    target.txtBank = null;
    target.txtMoney = null;
    target.listFields = null;

    // Detaching the listeners drops their references to the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
