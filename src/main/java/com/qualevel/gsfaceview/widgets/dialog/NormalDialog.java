/*
 * Two-button confirmation dialog built on BaseDialog. The constructor looks up the title and both
 * buttons in the view from getmView(), and setContents fills their text and stores the callback.
 * Each click reports the button to the callback and then closes the dialog.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;

public class NormalDialog extends BaseDialog implements View.OnClickListener {

    private TextView btn_left;
    private TextView btn_right;
    private OnButtonClickListener listener;
    private TextView txt_title;


    public NormalDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        txt_title = getmView().findViewById(R.id.txt_title);
        btn_left = getmView().findViewById(R.id.btn_cancel);
        btn_right = getmView().findViewById(R.id.btn_confirm);

        btn_right.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    protected Object addView() {
        // Layout id for the base class; init looks up txt_title, btn_cancel and btn_confirm in it.
        return R.layout.dialog_normal;
    }

    public void setContents(String title, String left, String right, OnButtonClickListener listener) {
        this.listener = listener;
        txt_title.setText(title);

        // An empty or null left label hides the left button, and nothing here makes it visible
        // again on a later call.
        if (TextUtils.isEmpty(left)) {
            btn_left.setVisibility(View.GONE);
        }
        btn_left.setText(left);
        btn_right.setText(right);
    }


    @Override
    public void onClick(View view) {
        // The listener is called before dismiss, and setContents must have supplied it before any
        // click.
        switch (view.getId()) {
            case R.id.btn_confirm:
                listener.onRightClick();
                dismiss();
                break;
            case R.id.btn_cancel:
                listener.onLeftClick();
                dismiss();
                break;
        }
    }

    @Override
    protected int setAnimStyle() {
        return R.style.Dialog_bottom_Animation;
    }


    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

}
