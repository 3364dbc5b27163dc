package com.qualevel.gsfaceview.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on a "get code" button: disabled and counting the seconds down, then usable again.
 */
public class TimeCount extends CountDownTimer {

    private final Button button;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division rounds down, e.g. 59999 ms left shows "59s". Disabling on every tick
        // keeps the button off for the whole countdown.
        button.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取验证码");
    }
}
