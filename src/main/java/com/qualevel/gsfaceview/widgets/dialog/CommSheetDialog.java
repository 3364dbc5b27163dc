/*
 * Bottom sheet with one row per string plus a cancel row. setContents stores the options.
 * onCreate, which runs when the dialog is first created, inflates the sheet, makes its container
 * transparent and adds one row per option. setContents therefore has to be called before the first
 * show; later calls only change the array used to match taps. A tapped row's text is looked up in
 * strs, and each matching index is reported. Option taps do not dismiss the sheet; the listener
 * receives the dialog so it can do so.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.utils.T;

/**
 * 自定义底部弹框
 */
public class CommSheetDialog extends BottomSheetDialog implements View.OnClickListener {

  /**
   * Kept for inflating views and reading resources.
   */
  private Context mContext;
  private View contentView;
  private String[] strs;

  private LinearLayout rl_dialog;
  private TextView tv_dialog_cancel;
  private OnCloseListener listener;

  public CommSheetDialog(Context context) {
    super(context);
    mContext = context;
  }

  public CommSheetDialog(Context context, int theme) {
    super(context, theme);
    this.mContext = context;
  }

  /**
   * Only this constructor sets the listener; no setter exists.
   */
  public CommSheetDialog(Context context, OnCloseListener listener) {
    super(context);
    mContext = context;
    this.listener = listener;
  }

  /**
   * 设置可选内容
   */
  public CommSheetDialog setContents(String[] str) {
    strs = str;
    return this;
  }

  public String[] getContents(){
    return strs;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //拿到contentView
    contentView = View.inflate(mContext, R.layout.sheet_bottom_dialog, null);
    setContentView(contentView);
    //拿到父容器,设置背景为透明
    View parent = (View) contentView.getParent();
    parent.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
    initView();
  }

  private void initView() {
    //控件
    rl_dialog = findViewById(R.id.rl_dialog);
    tv_dialog_cancel = findViewById(R.id.tv_dialog_cancel);
    tv_dialog_cancel.setOnClickListener(this);
    //动态加载Item
    if (strs == null) {
      T.s("未获取到选项");
    } else {
      for (int i = 0; i < strs.length; i++) {
        // Each option gets its own inflated row, added to rl_dialog in array order.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sheet_dialog_item, null);
        TextView tv_dialog_item = view.findViewById(R.id.tv_dialog_item);
        tv_dialog_item.setText(strs[i]);
        tv_dialog_item.setOnClickListener(this);
        rl_dialog.addView(view);
      }
    }
  }

  public interface OnCloseListener{
    /**
     *
     * @param dialog 自定义dialog对象
     * @param index 选中对应index，参照 strs 数组序列
     */
    void onClick(Dialog dialog, int index);
  }

  @Override
  public void onClick(View v) {
    // The cast holds because both the cancel row and the option rows are TextViews.
    TextView tv = (TextView) v;
    if (v.getId() == R.id.tv_dialog_cancel) {
      CommSheetDialog.this.dismiss();
    } else {
      // Options are matched by their text, so identical strings all fire with their own indexes,
      // and with no listener an option tap does nothing.
      for (int i = 0; i < strs.length; i++) {
        if (listener != null && tv.getText().toString().equals(strs[i])) {
          listener.onClick(CommSheetDialog.this, i);
        }
      }
    }
  }

}
