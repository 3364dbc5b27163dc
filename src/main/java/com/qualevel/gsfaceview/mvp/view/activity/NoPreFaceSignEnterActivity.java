/*
 * Runs the waiting screen for an unbooked face-sign session. It polls the server every 15 seconds
 * for queue status and lets the user join or leave the manual queue, switch to the robot flow,
 * cancel the booking, or start the call once the server marks the user ready. The text on btn_line
 * doubles as the state, and onClick chooses its action by that text. While queued, a one-second
 * ticker counts from the server's queue time and broadcasts the elapsed time to the inner
 * receiver, which updates the display and may warn about a lost network. A one-shot location fix
 * supplies the address and coordinates passed to the call screen; onStop halts both timers, and
 * onRestart resumes polling or, after a call, reports that it ended and closes.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.UnreserveInLineBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nopre_enter_face_sign)
public class NoPreFaceSignEnterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NoPreFaceSignEnterActiv";

    /**
     * Called once at setup; initListener and initData run before the receiver is registered, and
     * initData already posts the first refresh.
     */
    @Override
    public void init() {
        instance = this;
        initListener();
        initData();
        dismissKeyguard();
        initLocation();
        // Android 13 and later take an export flag; not exported means only this app's broadcasts
        // arrive, which still covers timeTicker's package-scoped intents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(timeReceiver, initFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(timeReceiver, initFilter());
        }
    }

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.tv_cancel_face)
    TextView tv_cancel_face;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_facer_num)
    TextView tv_facer_num;
    @ViewInject(R.id.tv_inline_num)
    TextView tv_inline_num;
    @ViewInject(R.id.tv_predict_wait_time)
    TextView tv_predict_wait_time;
    @ViewInject(R.id.btn_line)
    Button btn_line;
    @ViewInject(R.id.tv_refresh)
    TextView tv_refresh;
    @ViewInject(R.id.lin_robot)
    LinearLayout lin_robot;
    @ViewInject(R.id.tv_robot)
    TextView tv_robot;
    @ViewInject(R.id.tv_location)
    TextView tv_location;
    /**
     * Both numbers come from the launching intent, are sent with every request and are passed on
     * to the next screens.
     */
    private String orderNumber;
    private String faceviewNumber;

    /**
     * Filled from the refresh response when isSign is "1".
     */
    private String receiverAccount = "";
    /**
     * Starts from the "inline" extra and changes only after intoQueue or cancelQueue succeeds; it
     * selects the refresh display branch and decides whether timeTicker keeps running.
     */
    boolean inQueue = false;
    // 是否已提示使用机器人面签
    private boolean robotTipShown = false;

    /**
     * The receiver dispatches on these action strings; timeTicker sends TIME_CHANGED_ACTION.
     */
    public static String TIME_CHANGED_ACTION = "com.yy.time.TIME_CHANGED_ACTION";
    public static String SHOW_CHANGED_ACTION = "com.yy.time.SHOW_CHANGED_ACTION";
    public static String LOAN_CHECK_ACTION = "com.yy.time.LOAN_CHECK_ACTION";

    /**
     * Static, so it is shared across instances; it is set when the call screen is launched and
     * consumed once by onRestart.
     */
    private static boolean hasFaced = false;

    private final UITimeReceiver timeReceiver = new UITimeReceiver();

    /**
     * init points this at the current instance.
     */
    public static NoPreFaceSignEnterActivity instance;


    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * These stay 0.0 and address stays empty until a successful fix, and that is what the call
     * screen receives if the fix has not arrived.
     */
    private double lat;
    private double lon;
    private String address = "";


    private void dismissKeyguard() {
        Window window = getWindow();
        // Lets the screen appear and wake the display even when the device is locked.
        int flag = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        window.addFlags(flag);
    }

    private void initData() {
        // Read only here, so onNewIntent leaves these values unchanged.
        orderNumber = getIntent().getStringExtra("ordernumber");
        faceviewNumber = getIntent().getStringExtra("faceviewnumber");
        inQueue = getIntent().getBooleanExtra("inline", false);

        // This label is the initial state; onClick compares the exact text, so every label set
        // elsewhere must match those comparisons.
        btn_line.setText(inQueue ? "取消排队" : "开始排队");
        // A zero delay runs the first refresh on the next pass of the main loop, after which the
        // runnable reschedules itself.
        handler.postDelayed(runnable, 0);
    }

    private void initListener() {
        lin_back.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        tv_cancel_face.setOnClickListener(this);
        btn_line.setOnClickListener(this);
        tv_robot.setOnClickListener(this);
    }

    /**
     * The request asks for a single, most accurate recent fix with address details; mock locations
     * are allowed and the network timeout is 20 s.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //获取最近3s内精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);

        mLocationOption.setMockEnable(true);
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // The client is stopped before starting, so each call issues one fresh request.
        mLocationClient.stopLocation();

        mLocationClient.startLocation();
    }


    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result or a non-zero error code leaves lat, lon and address at their previous
            // values.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    lon = aMapLocation.getLongitude();
                    lat = aMapLocation.getLatitude();
                    // Concatenates the four parts with no separator, e.g. province, city, district
                    // and street run together as one string.
                    address=aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDistrict()+aMapLocation.getStreet();
                    tv_location.setText(address);
                    // Both references are dropped after the first good fix; the one-shot option
                    // means no further fixes are requested.
                    mLocationClient = null;
                    mLocationOption = null;
                    ifCall = false;
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    L.e(TAG + "，定位", "ErrorCode=" + aMapLocation.getErrorCode() + "，ErrorInfo=" + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    private Handler handler = new Handler();
    // While queued, broadcasts the time queued (HH:mm:ss) each second for UITimeReceiver.
    private long queuedSince;
    private final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain, so clearing inQueue stops the counter by
            // the next tick.
            if (!inQueue) return;
            // Whole seconds since the server's queue time, clamped at zero if that time is ahead
            // of the device clock.
            long s = Math.max(0, (System.currentTimeMillis() - queuedSince) / 1000);
            // Example: s = 3725 formats as 01:02:05 (3725/3600 = 1, 3725/60%60 = 2, 3725%60 = 5).
            sendBroadcast(new Intent(TIME_CHANGED_ACTION).setPackage(getPackageName())
                    .putExtra("time", String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)));
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Runs on the main thread; onStop removes it and onRestart reposts it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //这里每隔15s刷新一次队列信息
            refreshLineData();
            handler.postDelayed(this, 15000);
        }
    };

    /**
     * 刷新人工队列信息
     */
    private void refreshLineData() {
        // Poll request: the server returns operator count, queue position, expected wait, queue
        // time and the robot and sign flags.
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("faceviewNumber", faceviewNumber);

        XUtils.getInstance().post(UrlConstance.UNRESERVEINQUEUEDATA, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                // Any other code shows the server's errorMsg and leaves the display as it was.
                if (jo.getInteger("code") == 200){
                    UnreserveInLineBean bean=JSON.parseObject(result,UnreserveInLineBean.class);
                    // The robot panel follows the server flag on each poll, and a
                    // SHOW_CHANGED_ACTION broadcast can also reveal it.
                    if (bean.getData().getIsMachine().equals("1")){
                        lin_robot.setVisibility(View.VISIBLE);
                    }else {
                        lin_robot.setVisibility(View.GONE);
                    }

                    // Once isSign is "1", the next btn_line click launches the call instead of
                    // queue handling; this runs whether or not the user is queued.
                    if (bean.getData().getIsSign().equals("1")){
                        receiverAccount = bean.getData().getAccount();
                        btn_line.setText("开始面签");
                    }
                    if (!inQueue) {
                        //未点击开始排队
                        tv_facer_num.setText("在线面签员:" + bean.getData().getOperatorNumber() + "人");
                        tv_inline_num.setText(bean.getData().getQueueNumber());
                        tv_predict_wait_time.setText("预计等待时间:" + bean.getData().getExpertWaitTime() + "分钟");
                        // Not queued, so the elapsed-time display is reset rather than driven by
                        // the ticker.
                        tv_time.setText("已排队时间:" + "00:00:00");

                    } else {
                        //已开始排队
                        tv_facer_num.setText("在线面签员:" + bean.getData().getOperatorNumber() + "人");
                        tv_inline_num.setText(bean.getData().getQueueNumber());
                        tv_predict_wait_time.setText("预计等待时间:" + bean.getData().getExpertWaitTime() + "分钟");
                        try {
                            // Queue time is parsed as "yyyy-MM-dd HH:mm:ss" in the device's
                            // default time zone; removing before posting keeps a single ticker
                            // chain even though this runs every 15 s, whereas without it two polls
                            // would leave three chains each broadcasting every second.
                            queuedSince = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bean.getData().getQueueTime()).getTime();
                            handler.removeCallbacks(timeTicker);
                            handler.post(timeTicker);
                        } catch (Exception e) {
                            // On a parse failure the value is logged and any ticker already
                            // running keeps its previous start time.
                            L.e(TAG, "queueTime: " + bean.getData().getQueueTime());
                        }
                    }
                }else {
                    String errorMsg=jo.getString("errorMsg");
                    Toast.makeText(NoPreFaceSignEnterActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(NoPreFaceSignEnterActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 进入队列
     */
    private void intoQueue() {
        //后台进入队列
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("faceviewNumber", faceviewNumber);

        // On success the state flips to queued and an immediate refresh fetches the queue time
        // that starts the ticker, without waiting up to 15 s.
        XUtils.getInstance().post(UrlConstance.UNRESERVEINTOQUEUE, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                if (jo.getInteger("code") == 200) {
                    inQueue = true;
                    btn_line.setText("取消排队");
                    refreshLineData();
                } else {
                    Toast.makeText(NoPreFaceSignEnterActivity.this, jo.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(NoPreFaceSignEnterActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the loading dialog always closes.
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception cex) {

            }
        });
    }


    /**
     * 取消排队
     */
    private void cancelQueue(boolean isRobot) {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("faceviewNumber", faceviewNumber);

        XUtils.getInstance().post(UrlConstance.UNRESERVECANCELQUEUE, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                if (jo.getInteger("code") == 200) {
                    // Clearing the flag lets timeTicker end on its next tick, and later polls take
                    // the not-queued branch.
                    inQueue = false;
                    btn_line.setText("开始排队");
                    tv_time.setText("已排队时间:" + "00:00:00");
                    if (isRobot) {
                        Intent intent = new Intent(NoPreFaceSignEnterActivity.this, RobotsFaceActivity.class);
                        intent.putExtra("ordernumber", orderNumber);
                        intent.putExtra("faceviewnumber", faceviewNumber);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(NoPreFaceSignEnterActivity.this, jo.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(NoPreFaceSignEnterActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception cex) {

            }
        });


    }

    /**
     * 取消预约
     */
    private void cancelFace() {
        LoadDialogUtils.showDialog(this);
        String waitStatus = "";
        // waitStatus tells the server whether the booking is cancelled while queued ("1") or not
        // ("0").
        if (inQueue) {
            waitStatus = "1";
        } else {
            waitStatus = "0";
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("faceviewNumber", faceviewNumber);
        params.put("flag", "1");
        params.put("waitStatus", waitStatus);

        XUtils.getInstance().post(UrlConstance.CANCELFACEVIEW, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                if (jo.getInteger("code") == 200) {
                    Toast.makeText(getApplicationContext(), "取消面签成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only after the server confirms the cancellation; failures
                    // keep the user here.
                    finish();
                } else {
                    String errorMsg = jo.getString("errorMsg");
                    Toast.makeText(NoPreFaceSignEnterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(NoPreFaceSignEnterActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception cex) {

            }

        });
    }

    /**
     * 挂断后回调
     */
    private void callOver() {
        LoadDialogUtils.showDialog(this);

        // Reports that the call ended; it sends a GET with no parameters.
        XUtils.getInstance().get(UrlConstance.CALLDONE, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = JSON.parseObject(result);
                if (jo.getInteger("code") != 200) {
                    Toast.makeText(getApplicationContext(), jo.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                // Closes the screen in onFinished, so it finishes after success, a server error or
                // a network error alike.
                finish();
            }

            @Override
            public void onCancelled(Exception cex) {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_cancel_face:
                //取消面签
                AlertDialog dialog = new AlertDialog.Builder(NoPreFaceSignEnterActivity.this).create();
                dialog.setTitle("确认取消预约？");
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确认取消面签
                        cancelFace();
                    }
                });
                dialog.setButton2("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
                break;

            case R.id.btn_line:
                // Dispatches on the button's current label, which intoQueue, cancelQueue,
                // refreshLineData and initData keep in step with the queue state.
                if (btn_line.getText().toString().equals("开始排队")) {
                    intoQueue();
                } else if (btn_line.getText().toString().equals("取消排队")) {
                    cancelQueue(false);
                } else if (btn_line.getText().toString().equals("开始面签")) {
                    ifCall = true;
                    // Hands the location fix and both order numbers to the network speed test
                    // screen, which is launched before the call.
                    Intent intent = new Intent(this, NetSpeedTestActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("longitude", lon);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("ordernumber", orderNumber);
                    intent.putExtra("faceviewnumber", faceviewNumber);
                    startActivity(intent);
                    // Marks the call as started so the next onRestart reports its end and closes
                    // this screen.
                    hasFaced = true;
                }
                break;
            case R.id.tv_robot:
                // Leaving the manual queue comes first; the robot screen opens only after that
                // succeeds.
                cancelQueue(true);
                break;
            case R.id.tv_refresh:
                refreshLineData();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop removed every callback, so polling restarts here immediately, and a poll that
        // finds the user queued restarts the ticker.
        handler.post(runnable);
        // Returning from the call screen reports the end of the call and closes; the flag is
        // cleared first so this happens only once.
        if (hasFaced) {
            hasFaced = false;
            callOver();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            // A null token removes every pending callback and message, stopping both the 15 s poll
            // and the 1 s ticker while hidden.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in init.
        unregisterReceiver(timeReceiver);
        super.onDestroy();
    }


    public class UITimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TIME_CHANGED_ACTION.equals(action)) {
                String time = intent.getStringExtra("time");
                tv_time.setText("已排队时间:" + time);
                // 显示切换机器人提示
                if (!robotTipShown && !NetworkUtil.isNetAvailable(NoPreFaceSignEnterActivity.this)) {//网络连接失败
                    Toast.makeText(NoPreFaceSignEnterActivity.this, "网络连接失败,若网络不稳定，建议使用机器人面签", Toast.LENGTH_LONG).show();
                    robotTipShown = true;
                }
            } else if (SHOW_CHANGED_ACTION.equals(action)) {
                // Reveals the robot option on request, independent of the server's isMachine flag.
                lin_robot.setVisibility(View.VISIBLE);   // 触发了切换机器人按钮
            } else if (LOAN_CHECK_ACTION.equals(action)) {

            }
        }

    }

    private IntentFilter initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TIME_CHANGED_ACTION);
        intentFilter.addAction(SHOW_CHANGED_ACTION);
        intentFilter.addAction(LOAN_CHECK_ACTION);
        intentFilter.addAction("com.face.PREPARED_ACTION");
        return intentFilter;
    }

    /**
     * Request codes that onActivityResult uses to tell the camera result from the photo-chooser
     * result.
     */
    private int CAMERACODE = 1;
    private int CHOOSEPHOTOCODE = 2;
    private String uploadPic = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERACODE) {
                if (data != null) {
                    // A captured photo's path is passed on to the chooser screen for confirmation.
                    uploadPic = data.getStringExtra("path");
                    Intent intent = new Intent(this, ChoosePhotoActivity.class);
                    intent.putExtra("path", uploadPic);
                    startActivityForResult(intent, CHOOSEPHOTOCODE);
                }
            } else if (requestCode == CHOOSEPHOTOCODE) {
                // An empty path from the chooser reopens the camera; a non-empty or missing path
                // ends the capture loop.
                if ((data.getStringExtra("path") != null && data.getStringExtra("path").equals(""))) {
                    startActivityForResult(new Intent(this, CameraActivity.class), CAMERACODE);
                }
            }
        }
    }

    /**
     * Set when the call flow starts and cleared by each successful location fix.
     */
    boolean ifCall = false;

}
