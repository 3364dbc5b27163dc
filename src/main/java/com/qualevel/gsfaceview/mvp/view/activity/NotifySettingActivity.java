/*
 * Lets the user turn face-sign notifications on or off and keeps the choice in step with the
 * server. initData reads the status through S.get under the key "notify" and sets the switch.
 * initListener then makes the switch non-clickable and sends changeNotify on touch instead. The
 * switch, the S entry and the notifyStatus field change only after the server answers 200, so a
 * failed request leaves all three as they were.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notify_setting)
public class NotifySettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.switch_face_sign)
    Switch switch_face_sign;
    /**
     * Mirrors the switch, "1" for on and "0" for off. It starts as "1" and is replaced in
     * initData.
     */
    String notifyStatus = "1";

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        initData();
        initListener();
    }

    private void initData() {

        // The cast expects a String; any value other than "1" leaves the switch unchecked.
        notifyStatus = (String) S.get("notify", "1");

        if (notifyStatus.equals("1")) {
            switch_face_sign.setChecked(true);
        } else {
            switch_face_sign.setChecked(false);
        }

    }

    private void initListener() {
        lin_back.setOnClickListener(this);
        // Not clickable, so a tap does not flip the switch by itself; the touch listener sends the
        // request, and the switch moves only when the reply succeeds.
        switch_face_sign.setClickable(false);
        switch_face_sign.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requests the opposite of notifyStatus, so "1" sends "0" and anything else sends
                // "1". Returning false leaves the touch event unconsumed.
                if (notifyStatus.equals("0")) {
                    changeNotify("1");
                } else {
                    changeNotify("0");
                }


                return false;
            }
        });
    }

    /**
     * status is final so the callback can read it to choose which state to apply.
     */
    private void changeNotify(final String status) {
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("notify", status);
        XUtils.getInstance().get(UrlConstance.CHANGENOTIFY, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject ob_bean = JSON.parseObject(result);

                // On 200 the switch, the S entry and notifyStatus are all set to the requested
                // value; any other code shows the server's errorMsg and changes nothing.
                if (ob_bean.getInteger("code") == 200) {
                    if (status.equals("1")) {
                        switch_face_sign.setChecked(true);
                        S.put("notify", "1");
                        notifyStatus = "1";
                    } else {
                        switch_face_sign.setChecked(false);
                        S.put("notify", "0");
                        notifyStatus = "0";
                    }
                } else {
                    String msg = ob_bean.getString("errorMsg");
                    Toast.makeText(NotifySettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            // A network error shows no message; onFinished still closes the loading dialog.
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lin_back:
                finish();
                break;
        }
    }
}
