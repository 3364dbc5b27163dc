/*
 * Liveness-check prompt with two buttons. Each button dismisses the dialog and then reports
 * POSITIVE or NEGATIVE through the listener set by setNegativeClickListener. The content comes
 * from dialog_liveness_tip, and no window animation is set.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.qualevel.gsfaceview.R;

/**
 * 活体检测提醒
 */
public class LivenessTipDialog extends BaseDialog implements View.OnClickListener {

  /**
   * Codes passed to onButtonClick: NEGATIVE for the decline button, POSITIVE for the accept
   * button.
   */
  public static final int NEGATIVE = 1;
  public static final int POSITIVE = 2;

  private Button butAgree;
  private Button butNotAgree;

  private String agreementUrl = "https://app.example/agreement.html";
  private String privacyUrl = "https://app.example/privacy.html";

  private OnNegativeClickListener listener;

  public LivenessTipDialog(Context context) {
    super(context);
    init();
  }

  public LivenessTipDialog(Context context, int themeResId) {
    super(context, themeResId);
    init();
  }

  @Override
  protected Object addView() {
    return R.layout.dialog_liveness_tip;
  }

  @Override
  protected int setAnimStyle() {
    return 0;
  }

  /**
   * Runs after BaseDialog has inflated the layout, so both buttons can be looked up here.
   */
  private void init() {
    butAgree = getmView().findViewById(R.id.but_agree);
    butNotAgree = getmView().findViewById(R.id.but_not_agree);

    butAgree.setOnClickListener(this);
    butNotAgree.setOnClickListener(this);
  }

  public void setNegativeClickListener(OnNegativeClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    // Dismissal happens first; the listener must be set before either button is tapped.
    switch (v.getId()) {
      case R.id.but_agree:
        dismiss();
        listener.onButtonClick(POSITIVE);
        break;
      case R.id.but_not_agree:
        dismiss();
        listener.onButtonClick(NEGATIVE);
        break;
    }
  }


  public interface OnNegativeClickListener {
    public void onButtonClick(int which);
  }
}
