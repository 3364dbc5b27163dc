/*
 * Consent dialog for the user agreement and privacy policy. During construction it builds a styled
 * string with two tappable ranges, and each range opens ConcealActivity with a url and title
 * extra. The agree and disagree buttons dismiss the dialog and then report POSITIVE or NEGATIVE to
 * the listener. The listener must be set before either button is tapped.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.view.activity.ConcealActivity;

/**
 * 隐私内容
 */
public class ConcealDialog extends BaseDialog implements View.OnClickListener {
  /**
   * Codes passed to onButtonClick: NEGATIVE for disagree, POSITIVE for agree.
   */
  public static final int NEGATIVE = 1;
  public static final int POSITIVE = 2;

  private Button butAgree;
  private Button butNotAgree;
  private TextView tvConceal;

  /**
   * Passed as the "url" extra when the matching span is tapped.
   */
  private String agreementUrl = "https://app.example/agreement.html";
  private String privacyUrl = "https://app.example/privacy.html";

  private OnNegativeClickListener listener;

  public ConcealDialog(Context context) {
    super(context);
    init();
  }

  public ConcealDialog(Context context, int themeResId) {
    super(context, themeResId);
    init();
  }

  @Override
  protected Object addView() {
    return R.layout.dialog_conceal;
  }

  @Override
  protected int setAnimStyle() {
    return 0;
  }

  private void init() {
    tvConceal = getmView().findViewById(R.id.tv_conceal);
    butAgree = getmView().findViewById(R.id.but_agree);
    butNotAgree = getmView().findViewById(R.id.but_not_agree);

    butAgree.setOnClickListener(this);
    butNotAgree.setOnClickListener(this);

    initConceal();
  }

  private void initConceal() {
    SpannableStringBuilder builder = new SpannableStringBuilder("《用户协议》和《隐私政策》");
    // 协议
    ClickableSpan conceal = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        // Starts ConcealActivity from the dialog's context with the agreement url and title as
        // extras.
        Intent intent = new Intent(getContext(), ConcealActivity.class);
        intent.putExtra("url", agreementUrl);
        intent.putExtra("title", "用户协议");
        getContext().startActivity(intent);
      }
    };
    //隐私政策
    ClickableSpan privacy = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        // Same as the agreement span, but with the privacy url and title.
        Intent intent = new Intent(getContext(), ConcealActivity.class);
        intent.putExtra("url", privacyUrl);
        intent.putExtra("title", "隐私政策");
        getContext().startActivity(intent);
      }
    };
    // The text has 13 characters: 《用户协议》 fills indexes 0 to 5, 和 is 6, and 《隐私政策》 fills 7 to 12.
    // The end bounds 6 and 13 are exclusive, so each span covers one title including its brackets.
    builder.setSpan(conceal, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.setSpan(privacy, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    tvConceal.setText(builder);
    //设置超链接文本颜色
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_text_color));
    ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_text_color));
    builder.setSpan(colorSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.setSpan(privacyColorSpan, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod is what makes the ClickableSpans respond to taps; the transparent
    // highlight color hides the tap highlight.
    tvConceal.setMovementMethod(LinkMovementMethod.getInstance());
    tvConceal.setHighlightColor(getContext().getResources().getColor(R.color.transparent));
    // The builder is set again after the color spans and movement method are in place.
    tvConceal.setText(builder);
  }

  public void setNegativeClickListener(OnNegativeClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    // Both buttons dismiss before notifying, so the listener runs with the dialog already closing.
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
