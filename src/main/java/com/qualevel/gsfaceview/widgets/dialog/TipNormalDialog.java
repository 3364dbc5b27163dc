/*
 * Confirm-or-cancel dialog with a title and a smaller secondary tip line. setContents fills the
 * texts and stores the callback. Confirm calls the callback and then closes; cancel only closes.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;

public class TipNormalDialog extends BaseDialog implements View.OnClickListener {

    private TextView btn_cancel;
    private TextView btn_confirm;

    private OnButtonClickListener listener;

    private TextView txt_little_tip;

    private TextView txt_title;


    public TipNormalDialog(Context context) {
        super(context);
        init();
    }

    private void init() {

        txt_title = getmView().findViewById(R.id.txt_title);
        btn_cancel = getmView().findViewById(R.id.btn_cancel);
        btn_confirm = getmView().findViewById(R.id.btn_confirm);

        // Secondary tip view, filled from the littleTip argument of setContents.
        txt_little_tip = getmView().findViewById(R.id.txt_little_tip);

        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

    }

    @Override
    protected Object addView() {
        return R.layout.dialog_tip_normal;
    }

    public void setContents(String title,String littleTip, String cancel, String confirm, OnButtonClickListener listener) {
        this.listener = listener;
        txt_title.setText(title);
        txt_little_tip.setText(littleTip);

        btn_cancel.setText(cancel);
        btn_confirm.setText(confirm);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Only confirm reaches the listener, so setContents must have set it before a
                // confirm click.
                listener.OnButtonClick();
                dismiss();
                break;
            case R.id.btn_cancel:
                // Cancel closes the dialog without any callback.
                dismiss();
                break;
        }
    }

    @Override
    protected int setAnimStyle() {
        return R.style.Dialog_bottom_Animation;
    }

    public interface OnButtonClickListener {
        void OnButtonClick();
    }

}
