/*
 * Bottom sheet for picking video quality from three options. The items share one numbering: 1 for
 * super, 2 for high and 3 for normal. setSelectItem uses it to mark the current choice, and
 * onClick uses it to report the picked item, so a reported code can be passed straight back to
 * setSelectItem. Any click closes the dialog. setUI fixes the window to the bottom edge at full
 * width and turns off cancelling by back press or outside touch.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.tools.OnItemClickListener;

/*******************************************************************************
 * Description: 视频画质选择
 ******************************************************************************/

public class VideoQualityDialog extends BaseDialog implements View.OnClickListener {

    private OnItemClickListener clickListener;

    //判断当前选中item
    private int select;
    //item列表
    private TextView tv_high;
    private TextView tv_normal;
    private TextView tv_super;

    public VideoQualityDialog(Context context) {
        // Falls back to the CustomDialog theme when none is given.
        this(context, R.style.CustomDialog);
    }

    public VideoQualityDialog(Context context, int themeResId){
        super(context,themeResId);
        init();
    }

    private void init(){
        tv_super = getmView().findViewById(R.id.tv_super);
        tv_high = getmView().findViewById(R.id.tv_high);
        tv_normal = getmView().findViewById(R.id.tv_normal);

        tv_super.setOnClickListener(this);
        tv_high.setOnClickListener(this);
        tv_normal.setOnClickListener(this);
    }

    @Override
    protected Object addView() {
        return R.layout.layout_bottom_dialog;
    }

    @Override
    public void setUI(){
        // Width matches the parent and height wraps the items. The window is pinned to the bottom
        // edge and animated with the same style that setAnimStyle returns.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);//显示位置
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(setAnimStyle());
        //设置点击外部不可取消
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setSelectItem(int select){
        // Codes 1 to 3 each mark exactly one item as selected; any other code leaves the current
        // marks unchanged.
        switch (select){
            case 1:
                tv_super.setSelected(true);
                tv_high.setSelected(false);
                tv_normal.setSelected(false);
                break;

            case 2:
                tv_super.setSelected(false);
                tv_high.setSelected(true);
                tv_normal.setSelected(false);
                break;

            case 3:
                tv_super.setSelected(false);
                tv_high.setSelected(false);
                tv_normal.setSelected(true);
                break;
        }
    }

    public void setClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // setClickListener must have run before any click, since the listener is called directly.
        switch (view.getId()){
            case R.id.tv_super:
                clickListener.OnItemClickL(view,1);
                break;

            case R.id.tv_high:
                clickListener.OnItemClickL(view,2);
                break;

            case R.id.tv_normal:
                clickListener.OnItemClickL(view,3);
                break;
        }
        // Runs after the listener on every click, including ids not matched above.
        dismiss();
    }

    @Override
    protected int setAnimStyle() {
        return R.style.Dialog_bottom_Animation;
    }
}
