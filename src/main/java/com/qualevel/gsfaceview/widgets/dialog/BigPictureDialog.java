/*
 * Full-screen single-image viewer built on BaseDialog. The layout supplies the picture and a
 * delete icon. showPicture loads a url and remembers a position. Tapping the picture closes the
 * dialog, while tapping delete reports that position to the listener and then closes. setCanDelete
 * must be called before showPicture, because the delete icon's visibility is only updated there.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.utils.T;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 单图片放大
 */
public class BigPictureDialog extends BaseDialog implements View.OnClickListener {

  private ImageView iv_delete;
  private ImageView iv_big_pic;

  private OnButtonClickListener listener;

  //删除或放大标记
  private boolean canDelete = true;

  /**
   * Index handed in by showPicture and returned unchanged on delete; for example, showPicture(url,
   * 3) followed by a delete tap calls OnItemSelected(3).
   */
  private int position;

  public BigPictureDialog(Context context) {
    this(context, R.style.CustomDialog);
  }


  public BigPictureDialog(Context context, int themeResId) {
    super(context, themeResId);
    // Runs after BaseDialog has inflated dialog_big_picture, so getmView already holds the layout.
    init();
  }


  private void init() {
    iv_delete = getmView().findViewById(R.id.iv_delete);
    iv_big_pic = getmView().findViewById(R.id.iv_big_pic);

    iv_delete.setOnClickListener(this);
    iv_big_pic.setOnClickListener(this);
  }

  public void setCanDelete(boolean delete) {
    canDelete = delete;
  }

  /**
   * A null or empty url skips loading, so the image view keeps whatever it already shows.
   */
  public void showPicture(String url, int position) {
    this.position = position;
    //加载图片
    if (!TextUtils.isEmpty(url)) {
      ImageOptions options = new ImageOptions.Builder()
          .setFadeIn(true)
          .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
          .build();
      //加载图片
      x.image().bind(iv_big_pic, url, options);
    } else {
      T.s("图片地址为空");
    }

    //删除按钮是否可见
    if (canDelete) {
      //可见
      iv_delete.setVisibility(View.VISIBLE);
    } else {
      //不可见
      iv_delete.setVisibility(View.GONE);
    }
  }

  @Override
  protected Object addView() {
    return R.layout.dialog_big_picture;
  }

  @Override
  protected int setAnimStyle() {
    // Zero means no window animation resource is applied.
    return 0;
  }

  @Override
  public void setUI() {
    // Unlike the base version, this fills the screen in both directions with FILL gravity.
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    //        设置窗口宽度为充满全屏
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    //        设置窗口高度为充满全屏
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    //        设置窗口显示位置
    window.setGravity(Gravity.FILL);
    window.setAttributes(params);
    //        设置窗口动画
    window.setWindowAnimations(setAnimStyle());
    //        触摸屏幕区域
    setCancelable(false);
    //        点击外部区域
    setCanceledOnTouchOutside(false);
  }

  @Override
  public void onClick(View v) {
    // Tapping the picture only dismisses; tapping delete notifies the listener first and then
    // dismisses.
    switch (v.getId()) {
      case R.id.iv_big_pic:
        dismiss();
        break;
      case R.id.iv_delete:
        //传递点击事件
        listener.OnItemSelected(position);
        //        关闭当前弹框
        dismiss();
        break;
    }
  }

  public void setOnButtonClickListener(OnButtonClickListener listener) {
    this.listener = listener;
  }

  public interface OnButtonClickListener {
    public void OnItemSelected(int position);
  }

}
