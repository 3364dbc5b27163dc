/*
 * Single-button notice built on BaseDialog. The title and confirm label come from setContents, and
 * a confirm click calls the optional listener and then closes the dialog.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;

/*******************************************************************************
 * Info: 只有一个确认按钮的弹窗
 ******************************************************************************/

public class SignTipDialog extends BaseDialog implements View.OnClickListener {

    private TextView btn_confirm;
    private OnButtonClickListener listener;
    private TextView txt_title;


    public SignTipDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        txt_title = getmView().findViewById(R.id.txt_title);
        btn_confirm = getmView().findViewById(R.id.btn_confirm);

        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected Object addView() {
        return R.layout.dialog_sign_tip;
    }

    /**
     * Can be called again before showing to replace the title, the label and the listener.
     */
    public void setContents(String title, String confirm, OnButtonClickListener listener) {
        this.listener = listener;
        txt_title.setText(title);

        btn_confirm.setText(confirm);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm){
            // The listener may be null; the dialog still closes on confirm.
            if (listener!=null){
                listener.onConfirmClick();
            }
            dismiss();
        }
    }

    @Override
    protected int setAnimStyle() {
        return R.style.Dialog_bottom_Animation;
    }


    public interface OnButtonClickListener {
        void onConfirmClick();
    }

}
