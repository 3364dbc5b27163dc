/*
 * Shows the state of a pending signing session and reacts to status messages that arrive through
 * EventBus. init registers for events, reads fvNumber and orderNumber from the launching intent,
 * and arms a 10-second timer that reveals the back button. onMessageEvent acts only on verify
 * messages whose data.fvNumber matches. It cancels that timer and switches the screen to rejected,
 * completed or approved. After a rejection or approval, the restart button runs a chain:
 * permission request, getLocation, sendLocation, then queueWait. On success that chain opens
 * MatchSignerActivity and finishes. One loading dialog is shown and dismissed across the steps of
 * that chain.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.base.BaseMessage;
import com.qualevel.gsfaceview.base.EventEnum;
import com.qualevel.gsfaceview.mvp.model.bean.QueueInfoBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.LocationUtils;
import com.qualevel.gsfaceview.utils.PermissionXUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 面签签约结果
 */
@ContentView(R.layout.activity_wait_for_notarization_sdig)
public class SignResultActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "SignResultActivity";
    @ViewInject(R.id.iv_state)
    ImageView iv_state;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_start_sign)
    TextView tv_start_sign;
    @ViewInject(R.id.tv_back)
    TextView tv_back;

    /**
     * Carries two delayed messages: what=1 shows tv_back and what=2 finishes the activity.
     * onMessageEvent and onDestroy both clear its pending messages.
     */
    private MyHandler handler;
    /**
     * Starts as the intent extra, is compared with every incoming message and is sent by
     * sendLocation and queueWait. Status 17 replaces it, so from then on only messages for the new
     * number match.
     */
    private String fvNumber;
    private String orderNumber;
    /**
     * Storage, fine location, camera and audio must all be granted before a restart goes on to
     * getLocation.
     */
    private String[] mPermissions;
    @Override
    public void init() {
        // Registering here must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to a finished activity.
        EventBus.getDefault().register(this);
        initView();
        fvNumber = getIntent().getStringExtra("fvNumber");
        orderNumber = getIntent().getStringExtra("orderNumber");
        handler = new MyHandler(SignResultActivity.this);
        // 1000*10 = 10,000 ms. If no matching message arrives in that time, MyHandler makes
        // tv_back visible so the user can leave the waiting screen.
        handler.sendEmptyMessageDelayed(1,1000*10);
        mPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        };
    }

    /**
     * Puts the screen in its waiting state with every action hidden. The click listeners are
     * attached even though the buttons start out GONE.
     */
    private void initView() {
        iv_state.setImageDrawable(getDrawable(R.mipmap.waiting));
        tv_content.setText(getString(R.string.face_order_signing));
        tv_reason.setVisibility(View.GONE);
        tv_start_sign.setVisibility(View.GONE);
        tv_back.setVisibility(View.GONE);
        tv_start_sign.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_start_sign://重新发起面签
                mRequestPermissions();
                break;
            case R.id.tv_back://返回
                finish();
                break;
        }
    }
    /**
     * The callback continues only when allGranted is true. If any permission is denied, nothing
     * else happens and the screen stays as it is.
     */
    private void mRequestPermissions() {
        PermissionXUtils.requestPermission(this, Arrays.asList(mPermissions), "即将申请的权限是用于进行视频面签", new PermissionXUtils.PermissionRequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if (allGranted) {
                    L.d("所有申请的权限都已通过");
                    getLocation();
                }
            }
        });
    }
    /**
     * MAIN thread mode lets the handler update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseMessage message) {
        if (message.getType()==EventEnum.VERIFY_SIGN_MESSAGE.getCode()){
            // The message body is expected to hold a top-level status and a data object. data
            // holds fvNumber plus, depending on status, reason or notarizeFvNumber.
            JSONObject object = JSONObject.parseObject(message.getMessage());
            String data = object.getJSONObject("data").getString("fvNumber");
            // TextUtils.equals is also true when both values are null. Messages for any other
            // session are ignored, and the timer keeps running for them.
            if (TextUtils.equals(fvNumber,data)){
                if (handler!=null) {
                    // Clearing every pending message here cancels the 10-second back-button timer.
                    // A matching message with a status other than 15, 16 or 17 still cancels it
                    // and leaves the view unchanged.
                    handler.removeCallbacksAndMessages(null);
                }
                int status = object.getInteger("status");
                // Status 15 formats the data.reason text into the reject_reason string. It then
                // offers both restart and back.
                if (status==15){//驳回
                    String reason = String.format(getString(R.string.reject_reason), object.getJSONObject("data").getString("reason"));
                    object.getJSONObject("data").getIntValue("isSpecial");//不展示
                    iv_state.setImageDrawable(getDrawable(R.mipmap.reject));
                    tv_content.setText(getString(R.string.sign_reject));
                    tv_reason.setText(reason);
                    tv_reason.setVisibility(View.VISIBLE);
                    tv_start_sign.setVisibility(View.VISIBLE);
                    tv_back.setVisibility(View.VISIBLE);
                }else if (status==16){//验证成功
                    iv_state.setImageDrawable(getDrawable(R.mipmap.approved));
                    tv_content.setText(getString(R.string.sign_complete));
                    tv_reason.setVisibility(View.GONE);
                    tv_back.setVisibility(View.GONE);
                    tv_start_sign.setVisibility(View.GONE);
                    // 1000*1 = 1000 ms, after which MyHandler calls finish. No buttons are shown
                    // in the meantime.
                    handler.sendEmptyMessageDelayed(2,1000*1);//1秒后关闭当前页面
                }else if (status==17){//验证通过
                    object.getJSONObject("data").getIntValue("isSpecial");
                    // For status 17 the session number switches to notarizeFvNumber before the
                    // restart button appears. The restart's sendLocation and queueWait calls, and
                    // later message matching, therefore use the new number.
                    fvNumber = object.getJSONObject("data").getString("notarizeFvNumber");
                    iv_state.setImageDrawable(getDrawable(R.mipmap.approved));
                    tv_content.setText(getString(R.string.sign_approved));
                    tv_reason.setVisibility(View.GONE);
                    tv_back.setVisibility(View.GONE);
                    tv_start_sign.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Last step of the restart chain. A code of 200 opens MatchSignerActivity and finishes this
     * screen. The workTime extra is added only when the response carries a workTime, formatted
     * from its start and end with Locale.CHINA.
     */
    private void queueWait(){
        LoadDialogUtils.showDialog(this);
        Map<String ,String> params = new HashMap<String, String>();
        // This endpoint takes the number under the key faceviewNumber, while sendLocation posts it
        // as fvNumber.
        params.put("faceviewNumber",fvNumber);
        params.put("orderNumber",orderNumber);
        XUtils.getInstance().post(UrlConstance.QUEUE_WAIT, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                QueueInfoBean queueInfoBean = JSONObject.parseObject(result, QueueInfoBean.class);
                if (200==queueInfoBean.getCode()){
                    Intent intent = new Intent(SignResultActivity.this, MatchSignerActivity.class);
                    if (queueInfoBean.getData().getWorkTime()!=null){
                        intent.putExtra("workTime",String.format(Locale.CHINA,getString(R.string.work_time),queueInfoBean.getData().getWorkTime().getStartTime(), queueInfoBean.getData().getWorkTime().getEndTime()));
                    }
                    intent.putExtra("fvNumber",fvNumber);
                    intent.putExtra("orderNumber",orderNumber);
                    intent.putExtra("showMsg",queueInfoBean.getData().getShowMsg());
                    startActivity(intent);
                    finish();
                }else {
                    // On any other code the errorMsg is toasted and this screen stays open.
                    T.s(queueInfoBean.getErrorMsg());
                }

            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {
                // The loading dialog opened by getLocation and sendLocation is finally closed here
                // on the success path.
                LoadDialogUtils.dismissDialog();
            }
        });
    }
    /**
     * 获取位置信息
     */
    private void getLocation(){
        // On success the dialog stays up and control passes to sendLocation. On failure an alert
        // is shown and the loading dialog is dismissed, which ends the chain.
        LoadDialogUtils.showDialog(getContext());
        LocationUtils.getInstance().
                setLocationCallback(new LocationUtils.LocationCallback() {
                    @Override
                    public void success(double longitude, double latitude, String address) {
                        sendLocation(address,longitude,latitude);
                    }
                    @Override
                    public void failed() {
                        AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setTitle("定位失败")
                                .setMessage("请检查手机定位权限或网络状态！稍后再重新发起")
                                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();
                        LoadDialogUtils.dismissDialog();
                    }
                }).starLocation(getContext());
    }
    /**
     * Coordinates are sent as strings built by concatenation with doubles. In this callback the
     * loading dialog is closed in onError and whenever queuing does not go ahead; otherwise it
     * stays up until queueWait's onFinished closes it.
     */
    private void sendLocation(String address, double longitude, double latitude) {
        LoadDialogUtils.showDialog(getContext());
        Map<String,String> params = new HashMap<String, String>();
        params.put("orderNumber", orderNumber);
        params.put("fvNumber", fvNumber);
        params.put("address", address);
        params.put("longitude", longitude+"");
        params.put("latitude", latitude+"");
        L.i(TAG,"上传了地址："+address);
        XUtils.getInstance().post(UrlConstance.SEND_LOCATION,params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // With code 200 the chain continues to queueWait only when getSocketStatus reports
                // true. Otherwise a reconnecting toast is shown and the chain stops.
                if (object.getInteger("code")==200){
                    if (getService().getSocketStatus()) {
                        queueWait();//发送排队等待
                    } else {
                        LoadDialogUtils.dismissDialog();
                        T.s("已掉线，正在重连…");
                    }
                }else {
                    LoadDialogUtils.dismissDialog();
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * The back key is ignored. The screen closes only through tv_back, status 16's delayed finish,
     * or queueWait's finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler!=null){
            // Dropping pending messages keeps a queued what=1 or what=2 from running after
            // destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * A static class holding only a WeakReference means queued delayed messages do not keep the
     * activity strongly reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> reference;
        MyHandler(SignResultActivity activity) {
            this.reference = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(final Message msg) {
            final SignResultActivity activity = (SignResultActivity) reference.get();
            if (msg.what==1){
                activity.tv_back.setVisibility(View.VISIBLE);
            }
            if (msg.what==2){
                activity.finish();
            }
        }
    }
}
