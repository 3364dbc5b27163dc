/*
 * Base for the app's AlertDialog subclasses: during construction it asks the subclass, through
 * addView, for either a ready View or a layout resource id, inflates the id when needed, and
 * installs the result with setView. Subclasses then look up their child views through getmView
 * after super returns. addView runs inside the super constructor, before subclass field
 * initializers, so it must not rely on subclass fields. setUI is not called here; callers invoke
 * it to apply window size, gravity, animation and cancel rules.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.utils.T;

public abstract class BaseDialog extends AlertDialog {
  private View mView;

  public BaseDialog(Context context) {
    // The one-argument form uses the CustomDialog_Backdim theme.
    this(context, R.style.CustomDialog_Backdim);
  }

  public BaseDialog(Context context, int themeResId) {
    super(context, themeResId);
    initView(context);
  }

  /**
   * Any return that is neither a View nor an Integer skips setView and leaves mView null.
   */
  private void initView(Context context) {
    Object view = addView();
    if (view instanceof View) {
      mView = (View) view;
    } else if (view instanceof Integer) {
      // Inflated with a null parent, so the layout is not attached to any container here.
      mView = LayoutInflater.from(context).inflate((Integer) view, null);
    } else {
      T.s(context,  "Null ContentView Exception");
      return;
    }
    setView(mView);
  }

  /**
   * 添加布局，返回 View 或布局资源 id
   */
  protected abstract Object addView();

  /**
   * 设置动画
   */
  protected abstract int setAnimStyle();

  /**
   * 设置UI形式
   */
  public void setUI(){
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    //        设置窗口宽度为充满全屏
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    //        设置窗口高度为包裹内容
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    //        设置窗口显示位置
    window.setGravity(Gravity.CENTER);
    // The changed width and height are written back to the window through setAttributes.
    window.setAttributes(params);
    //        设置窗口动画
    window.setWindowAnimations(setAnimStyle());
    //        触摸屏幕区域
    setCancelable(false);
    //        点击外部区域
    setCanceledOnTouchOutside(false);
  }


  public View getmView() {
    return mView;
  }

}
