/*
 * Bottom-anchored wheel picker. addContents feeds strings to the WheelPicker, and the picker's
 * selection callback keeps the latest index in mPosition. Tapping confirm passes that index to the
 * listener before dismissing, while tapping the backdrop or cancel just dismisses. Its setUI,
 * unlike the base one, lets the back key and outside touches cancel the dialog.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.utils.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部滚轮选择弹框
 */
public class BottomPickerDialog extends BaseDialog implements View.OnClickListener {

  private static final String TAG = "BottomPickerDialog";

  private OnItemSelectedListener itemSelectedListener;

  private RelativeLayout layout_bg;
  private TextView tv_cancel;
  private TextView tv_commit;
  private WheelPicker wheel;
  /**
   * Starts at 0 and is changed only by pickerListener, so confirming before the wheel reports any
   * selection passes index 0.
   */
  private int mPosition;

  public BottomPickerDialog(Context context) {
    this(context, R.style.CustomDialog);
  }


  public BottomPickerDialog(Context context, int themeResId) {
    super(context, themeResId);
    init();
  }


  private void init() {
    wheel = getmView().findViewById(R.id.wheel);
    layout_bg = getmView().findViewById(R.id.layout_bg);
    tv_commit = getmView().findViewById(R.id.tv_commit);
    tv_cancel = getmView().findViewById(R.id.tv_cancel);

    // pickerListener is an instance field initializer; it has already run by the time the
    // constructor body calls init, so it is non-null here.
    wheel.setOnItemSelectedListener(pickerListener);
    layout_bg.setOnClickListener(this);
    tv_cancel.setOnClickListener(this);
    tv_commit.setOnClickListener(this);
  }

  @Override
  protected int setAnimStyle() {
    return R.style.Dialog_bottom_Animation;
  }

  @Override
  public void setUI() {
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    //        设置窗口宽度为充满全屏
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    //        设置窗口高度为包裹内容
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    //        设置窗口显示位置
    window.setGravity(Gravity.BOTTOM);
    window.setAttributes(params);
    //        设置窗口动画
    window.setWindowAnimations(setAnimStyle());
    //        触摸屏幕区域
    setCancelable(true);
    //        点击外部区域
    setCanceledOnTouchOutside(true);
  }

  @Override
  protected Object addView() {
    return R.layout.dialog_wheel_picker;
  }

  /**
   * Null or empty input is replaced with a new empty list, so the wheel is cleared rather than
   * left with earlier items.
   */
  public void addContents(List<String> mDatas){
    if (mDatas != null && mDatas.size() > 0) {
      wheel.setData(mDatas);
    } else {
      try {
        wheel.setData(new ArrayList<String>());
      } catch (NullPointerException e) {
        L.e(TAG, "未获取到业务列表，请重新登录");
      }
    }
  }

  /**
   * Only records the index; the listener is not called until confirm is tapped.
   */
  private WheelPicker.OnItemSelectedListener pickerListener = new WheelPicker.OnItemSelectedListener() {
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
      mPosition = position;
    }
  };

  public void setItemSelectedListener(OnItemSelectedListener listener) {
    this.itemSelectedListener = listener;
  }

  public interface OnItemSelectedListener {
    public void OnItemSelected(int position);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The backdrop and cancel share the dismiss-only branch.
      case R.id.layout_bg:
      case R.id.tv_cancel:
        dismiss();
        break;
      case R.id.tv_commit:
        // The listener receives the stored index before the dialog closes.
        itemSelectedListener.OnItemSelected(mPosition);
        dismiss();
        break;
    }
  }
}
