/*
 * Runs the waiting screen shown while the user queues for a live signer. init reads the face-sign
 * and order numbers from the intent, asks the server whether the switch-to-robot panel is offered,
 * and starts a one-second tick on the shared main-thread handler. Each tick shows elapsed time,
 * polls the queue position every ten ticks and watches the socket link. Sign results arrive as
 * EventBus messages while the activity is started, or from the "signMessage" preference on resume,
 * and doSign either updates the screen, opens the video room or closes it. Hanging up, switching
 * to the robot and the dropped-connection dialog all go through queueCancel, which posts a cancel
 * request before finishing.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.base.BaseMessage;
import com.qualevel.gsfaceview.base.EventEnum;
import com.qualevel.gsfaceview.mvp.model.bean.QueueInfoBean;
import com.qualevel.gsfaceview.mvp.view.activity.avchat.TeamAVChatActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.TimeUtils;
import com.qualevel.gsfaceview.widgets.dialog.InputSuccessDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 排队
 */
@ContentView(R.layout.wait_call_activity)
public class MatchSignerActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_hangup)
    ImageView iv_hangup;
    @ViewInject(R.id.iv_turn_robot)
    ImageView iv_turn_robot;
    @ViewInject(R.id.layout_turn)
    RelativeLayout layout_turn;
    @ViewInject(R.id.tv_queue_number)
    TextView tv_queue_number;
    @ViewInject(R.id.wait_time)
    TextView wait_time;
    @ViewInject(R.id.tv_work_time)
    TextView tv_work_time;
    @ViewInject(R.id.btn_refresh_queue)
    TextView btn_refresh_queue;
    @ViewInject(R.id.txt_queue_tip)
    TextView txt_queue_tip;

    /**
     * Counts refresh taps that found the socket down; once it reaches three, taps show a fixed
     * message instead of counting further, and nothing resets it.
     */
    private int unConnected = 0;

    private String faceviewNumber, orderNumber;

    private int status;
    /**
     * Wall-clock time and tick count saved in onStop, so onRestart can rebuild delay from the real
     * seconds that passed.
     */
    private long startTime;
    private int stopTime;

    /**
     * Seconds spent in the queue, advanced once per tick; it drives the clock display, the
     * ten-second polling and the socket break timing.
     */
    private int delay = 0;

    private String showMsg;

    /**
     * Built once on the first startTimer call and kept for removeCallbacks when the queue reports
     * a drop.
     */
    private Runnable queueRunnable;

    //连接异常时间
    private int breakTime = -50;

    /**
     * Order matters: the numbers come from the intent before processMachine and the timer run,
     * since their requests build URLs from orderNumber and faceviewNumber.
     */
    @Override
    public void init() {
        dismissKeyguard();
        faceviewNumber = getIntent().getStringExtra("fvNumber");
        orderNumber = getIntent().getStringExtra("orderNumber");
        showMsg = getIntent().getStringExtra("showMsg");

        S.put("faceviewNumber", faceviewNumber);
        S.put("orderNumber", orderNumber);

        if (!TextUtils.isEmpty(showMsg)) {
            // The pattern is a regex for a single backslash, so every backslash is removed; a tip
            // arriving as a\b is shown as ab.
            String tip = showMsg.replaceAll("\\\\", "");
            txt_queue_tip.setText(tip);
        }

        processMachine();

        initView();
        startTimer();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tv_work_time.setText(getIntent().getStringExtra("workTime"));
        iv_hangup.setOnClickListener(this);
        iv_turn_robot.setOnClickListener(this);
        btn_refresh_queue.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sign message kept under this key is replayed on each resume; the key is removed only
        // in onStop, so a pause and resume without a stop replays it again.
        String msgObj = SPUtils.getInstance().getString("signMessage");
        if (msgObj != null && !msgObj.isEmpty())
            doSign(msgObj);
    }

    /**
     * 处理socket推送信息
     */
    private void doSign(String msgObj) {
        // Only status values 8, 10, 12 and 13 are acted on; any other value leaves the screen
        // unchanged.
        JSONObject jsonObject = JSONObject.parseObject(msgObj);
        int signCode = jsonObject.getInteger("status");
        if (signCode == 8) {
            com.qualevel.gsfaceview.utils.T.s(getString(R.string.wait_for_sign));
            // Hides the queue number while waiting; status 12 makes it visible again.
            tv_queue_number.setVisibility(View.INVISIBLE);

        } else if (signCode == 10) {

            // The room name and a one-element list holding the signer id are what
            // TeamAVChatActivity is started with, and this screen then finishes.
            JSONObject jo = jsonObject.getJSONObject("data");
            String roomName = jo.getString("roomName");
            String signerId = jo.getString("signerId");
            ArrayList<String> list = new ArrayList<String>();
            list.add(0, signerId);
            TeamAVChatActivity.startActivity(MatchSignerActivity.this, false, roomName, list, "");
            finish();
        } else if (signCode == 12) {

            tv_queue_number.setVisibility(View.VISIBLE);
            com.qualevel.gsfaceview.utils.T.s("房间创建失败,请等待继续匹配");

        } else if (signCode == 13) {

            com.qualevel.gsfaceview.utils.T.s("加入房间失败");
            finish();
        }
    }


    /**
     * 点亮屏幕
     */
    private void dismissKeyguard() {
        // These window flags wake the screen, show the activity over the lock screen and keep the
        // display on while waiting.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //==================================数据接收点===========================================

    /**
     * socket消息接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseMessage message) {

        // Only SIGN_MESSAGE events are handled; registering in onStart and unregistering in onStop
        // limit delivery to the started state, on the main thread.
        if (message.getType() == EventEnum.SIGN_MESSAGE.getCode()) {

            doSign(message.getMessage());
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        if (queueRunnable == null) {
            queueRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reposting first keeps the one-second tick going even in a run that finishes
                    // the activity; only removeCallbacks or onDestroy's removeCallbacksAndMessages
                    // stops it.
                    handler.postDelayed(this, 1000);
                    // delay is in whole seconds and is converted to milliseconds for the mm:ss
                    // pattern.
                    String time = TimeUtils.getTimeFromMillisecond((long) delay * 1000, "mm:ss");
                    wait_time.setText(time);

                    // True at delay 0, 10, 20 and so on, so the first poll goes out on the very
                    // first tick.
                    if (delay % 10 == 0) {
                        getQueueNumber();
                    }
                    if (getService() != null) {
                        // -50 means no break is recorded: the first tick with the socket down
                        // records delay, and any tick with it up clears it. Since delay is never
                        // negative, -50 + 20 never matches the check below.
                        if (!getService().getSocketStatus() && breakTime == -50) {//socket连接中断
                            breakTime = delay;
                        } else if (getService().getSocketStatus()) {
                            breakTime = -50;
                        }
                        // Example: the socket drops at delay 5, so breakTime is 5 and the warning
                        // fires at 25. If still down, the reset lets tick 26 record a new break,
                        // so the warning repeats every 21 seconds until the link returns.
                        if (delay == breakTime + 20) {//连接中断超过二十秒，提示用户
                            com.qualevel.gsfaceview.utils.T.l(getString(R.string.socket_logout_restart));
                            breakTime = -50;
                        }
                        // delay advances only while a service exists; without one the screen
                        // toasts and finishes instead.
                        delay++;
                    } else {
                        com.qualevel.gsfaceview.utils.T.s("获取服务异常，请退出后重试！");
                        finish();
                    }

                }
            };
        }
        // Posted with no delay, so the first tick runs at once.
        handler.post(queueRunnable);
    }

    /**
     * 获取机器信息
     */
    private void processMachine() {
        // The order number is appended to the request path; network errors and cancellation are
        // ignored.
        String url = UrlConstance.PROCESS_MACHINE + orderNumber;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {

                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    status = data.getInteger("status");
                    // status 0 hides the robot panel and 1 shows it; any other value leaves the
                    // panel as it was.
                    if (status == 0) {
                        layout_turn.setVisibility(View.GONE);
                    }
                    if (status == 1) {
                        layout_turn.setVisibility(View.VISIBLE);
                    }
                } else {
                    com.qualevel.gsfaceview.utils.T.s(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取排队信息
     */
    public void getQueueNumber() {
        // Called every ten ticks and on each refresh tap; the face-sign number is appended to the
        // path.
        String url = UrlConstance.GET_QUEUE_NUMBER + faceviewNumber;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {

                QueueInfoBean queueInfoBean = JSON.parseObject(result, QueueInfoBean.class);
                if (queueInfoBean.getCode() == 200) {
                    // The queue status is compared as the string "0", not as a number.
                    if (queueInfoBean.getData().getStatus().equals("0")) {
                        String number = queueInfoBean.getData().getLineNumber();
                        int signerStatus = queueInfoBean.getData().getSignerStatus();
                        // signerStatus 0 picks queue_for_number and any other value picks
                        // queue_for_number2; the line number fills the format slot.
                        tv_queue_number.setText(String.format(Locale.CHINA, getString(signerStatus == 0 ? R.string.queue_for_number : R.string.queue_for_number2), number));

                        // Skips the showMsg toast for polls made before ten seconds, so the first
                        // poll at delay 0 stays silent.
                        if (delay >= 10)
                            com.qualevel.gsfaceview.utils.T.l(queueInfoBean.getData().getShowMsg());
                    } else {
                        // Any status other than "0" stops the tick, freezing the clock, and shows
                        // the dropped-connection dialog.
                        handler.removeCallbacks(queueRunnable);
                        alertErrorDialog();
                    }
                } else {
                    com.qualevel.gsfaceview.utils.T.s(queueInfoBean.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void alertErrorDialog() {

        // The dialog's button cancels the queue without switching to the robot.
        InputSuccessDialog dialog = new InputSuccessDialog(this);
        dialog.show();
        dialog.setUI();
        dialog.initErrorDialog("您已掉线", "请重新排队", new InputSuccessDialog.OnButtonClickListener() {
            @Override
            public void OnButtonClick() {
                queueCancel(false);
            }
        });
    }

    /**
     * Left empty so the back key does nothing; leaving goes through the buttons or the dialog,
     * which post the cancel request first.
     */
    @Override
    public void onBackPressed() {

    }

    //======================点击事件处理===================================

    private void queueCancel(boolean turnToRobot) {
        // The loading dialog is shown before the request and dismissed in onFinished; onError does
        // nothing, so a failed cancel leaves the user on this screen.
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("faceviewNumber", faceviewNumber);
        map.put("orderNumber", orderNumber);
        XUtils.getInstance().post(UrlConstance.QUEUE_CANCEL, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    // The robot screen is started before finish, so it takes this screen's place.
                    if (turnToRobot) {
                        Intent intent = new Intent(MatchSignerActivity.this, ChooseRobotSignActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else com.qualevel.gsfaceview.utils.T.s(jsonObject.getString("errorMsg"));
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_hangup) {
            //退出排队
            queueCancel(false);
        } else if (id == R.id.iv_turn_robot) {
            //退出排队、跳转机器人界面
            queueCancel(true);
        } else if (id == R.id.btn_refresh_queue) {
            // The button's label doubles as a busy flag: while it shows the loading text, taps do
            // nothing, and message 2 restores the label three seconds later.
            if (btn_refresh_queue.getText().toString().equals("刷新")) {
                //刷新排队信息、并检测连接状态
                getQueueNumber();
                btn_refresh_queue.setText("加载中…");
                // This reports the socket state at tap time, separately from the queue poll just
                // sent.
                if (getService().getSocketStatus()) {
                    com.qualevel.gsfaceview.utils.T.l("连接状态正常");
                } else {
                    if (unConnected == 3) {
                        com.qualevel.gsfaceview.utils.T.l("已掉线，请挂断重连");
                    } else {
                        ++unConnected;
                        com.qualevel.gsfaceview.utils.T.l("已掉线，正在重连…");
                    }
                }
                handler.sendEmptyMessageDelayed(2, 3000);
            }
        }

    }

    /**
     * Main-looper handler shared by the tick runnable and the label reset message (what 2);
     * onDestroy clears both.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                btn_refresh_queue.setText("刷新");
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds delay from wall-clock time: stopped at delay 30 and restarted 45,600 ms later
        // gives 30 + 45 = 75, since the division drops the part second.
        long stop = System.currentTimeMillis() - startTime;
        delay = (int) (stopTime + (stop / 1000));
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the moment and count for onRestart, then removes the stored sign message so
        // onResume does not replay it later.
        startTime = System.currentTimeMillis();
        stopTime = delay;
        SPUtils.getInstance().remove("signMessage");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
