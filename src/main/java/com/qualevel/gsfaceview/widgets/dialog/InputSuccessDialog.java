/*
 * Single-button notice dialog with a title, an optional message and a confirm action. Each of the
 * three setters fills the text and stores the listener, and confirm calls that listener and then
 * dismisses. Whichever setter ran last decides the message visibility and the callback.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;

/**
 * 录入成功提醒
 */
public class InputSuccessDialog extends BaseDialog implements View.OnClickListener {

  private TextView txtMsg;
  private TextView btnConfirm;
  private TextView txt_title;

  private OnButtonClickListener listener;

  public InputSuccessDialog(Context context) {
    super(context);
    init();
  }

  private void init() {
    txtMsg = getmView().findViewById(R.id.txt_msg);
    btnConfirm = getmView().findViewById(R.id.btn_confirm);
    txt_title = getmView().findViewById(R.id.txt_title);

    btnConfirm.setOnClickListener(this);
  }

  @Override
  protected Object addView() {
    return R.layout.dialog_input_success;
  }

  @Override
  protected int setAnimStyle() {
    return R.style.Dialog_bottom_Animation;
  }

  /**
   * For an order number "A1", the message reads 订单录入成功，订单号: A1; a null number is concatenated as
   * the text "null".
   */
  public void setContents(String title, String orderNum, OnButtonClickListener listener) {
    this.listener = listener;
    txt_title.setText(title);
    txtMsg.setText("订单录入成功，订单号: "+orderNum);
    txtMsg.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the given message as is, with no order-number prefix.
   */
  public void initErrorDialog(String title, String message, OnButtonClickListener listener) {
    this.listener = listener;
    txt_title.setText(title);
    txtMsg.setText(message);
    txtMsg.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the message line, so only the title shows.
   */
  public void setModifyContents(String title, OnButtonClickListener listener) {
    this.listener = listener;
    txt_title.setText(title);
    txtMsg.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The listener is notified before the dialog closes.
      case R.id.btn_confirm:
        listener.OnButtonClick();
        dismiss();
        break;
    }
  }

  public interface OnButtonClickListener {
    public void OnButtonClick();
  }
}
