/*
 * Countdown notice for a signing invitation. init picks a title and a message template by file
 * type. startTimer then runs a main-thread tick once a second that writes the remaining seconds
 * into the template. When the count runs out, the tick calls the callback and closes the dialog.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;

import java.util.Locale;

/*******************************************************************************
 * Info: 合同签署提示弹窗
 ******************************************************************************/

public class SignNotifyDialog extends BaseDialog {

    private Callback callback;

    private String content;

    private Handler handler;
    private String mText;

    private TextView tv_content;
    private TextView txt_title;

    /**
     * Seconds left: the tick shows 5, 4, 3, 2, 1 at 0s through 4s and fires the callback at 5s.
     */
    private int delay = 5;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (delay > 0){
                // mText is a format string whose placeholder takes the count as text.
                content = String.format(Locale.CHINA, mText, delay+"");
                tv_content.setText(content);
                delay--;
                handler.postDelayed(this,1000);
            }else {
                // The callback runs before pending messages are removed and the dialog is
                // dismissed.
                callback.callBack();
                handler.removeCallbacksAndMessages(null);
                dismiss();
            }
        }
    };

    private Context context;

    private int fileType;//文件类型

    public SignNotifyDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.fileType = type;

        init();
    }

    @Override
    protected Object addView() {
        return R.layout.dialog_sign_notify;
    }

    private void init() {
        tv_content = getmView().findViewById(R.id.tv_content);
        txt_title = getmView().findViewById(R.id.txt_title);

        // Only types 0 and 1 set a title and template; for any other type mText stays null.
        switch (fileType){
            case 0:
                txt_title.setText("文件确认邀请");
                mText = context.getString(R.string.sign_confirm_file);
                break;

            case 1:
                txt_title.setText("合同签署邀请");
                mText = context.getString(R.string.sign_invite_info);
                break;
        }
    }

    public void startTimer(Callback callback){
        this.callback = callback;
        // The handler exists only from here on, so the tick runs only after startTimer. A delay of
        // 0 shows the first count on the next main-loop pass.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, 0);
    }

    @Override
    protected int setAnimStyle() {
        return R.style.Dialog_left_Animation;
    }

    public interface Callback{
        void callBack();
    }
}
