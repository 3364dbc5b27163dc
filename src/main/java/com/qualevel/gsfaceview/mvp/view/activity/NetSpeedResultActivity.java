/*
 * Shows the result of a network speed test passed in the intent and lets the user retry the test
 * or start a face-sign request. initData reads the order number, faceview number, location and
 * speed in Kbps, and picks the display unit and the smile or sad advice. The start button sends
 * one of two requests depending on the "reserveSign" extra. In the non-reserved path, a response
 * with a free receiver goes on to sendGPS, which uploads the location. Each request shows a
 * loading dialog and dismisses it in onFinished.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.UnReserveSignBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网络测试结果界面
 */

@ContentView(R.layout.activity_net_speed_result)
public class NetSpeedResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NetSpeedResultActivity";

    /**
     * Speed in Kbps, parsed from the "netSpeed" extra; it stays 0 when the test failed.
     */
    private int netSpeed = 0;

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;

    @ViewInject(R.id.tv_net_speed)
    TextView tv_net_speed;
    @ViewInject(R.id.tv_net_speed_unit)
    TextView tv_net_speed_unit;
    @ViewInject(R.id.tv_net_advice)
    TextView tv_net_advice;
    @ViewInject(R.id.img_net)
    ImageView img_net;

    @ViewInject(R.id.tv_retry)
    TextView tv_retry;

    @ViewInject(R.id.btn_start)
    Button btn_start;

    @ViewInject(R.id.tv_return)
    TextView tv_return;

    /**
     * Filled from the account in a successful sign response.
     */
    private String receiverAccount = "";

    private String orderNumber;
    private String faceviewNumber;
    private String address;
    private double longitude;
    private double latitude;


    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        initData();
        initListener();
    }

    private void initData() {
        orderNumber = getIntent().getStringExtra("ordernumber");
        faceviewNumber = getIntent().getStringExtra("faceviewnumber");
        // The two numbers are put under these keys through S.put before the speed is checked, so
        // they are stored even when the test failed.
        S.put("orderNumber",orderNumber);
        S.put("faceviewNumber",faceviewNumber);
        // The "netSpeed" extra must be present; an empty string means the test failed and shows a
        // toast instead of a result. A non-numeric value makes parseInt throw.
        if(getIntent()!=null&&!getIntent().getStringExtra("netSpeed").equals("")) {
            address = getIntent().getStringExtra("address");
            longitude = getIntent().getDoubleExtra("longitude", 0);
            latitude = getIntent().getDoubleExtra("latitude", 0);
            netSpeed = Integer.parseInt(getIntent().getStringExtra("netSpeed"));
            if(netSpeed>=1024){
                // Integer division runs before the cast, so the fraction is lost; for example 1536
                // gives 1536/1024 = 1 and is shown as "1.0" Mbps.
                tv_net_speed.setText(""+(double)(netSpeed/1024));
                tv_net_speed_unit.setText("Mbps");
            }else{
                tv_net_speed.setText(netSpeed+"");
                tv_net_speed_unit.setText("Kbps");
            }

            // The advice threshold is 500 Kbps, applied to the raw value whatever unit is shown;
            // for example 600 shows the smile face and 499 the sad face.
            if (netSpeed >= 500) {
                img_net.setImageResource(R.mipmap.smile_face);
                tv_net_advice.setText("当前网速流畅，可以发起视频面签");
            } else {
                img_net.setImageResource(R.mipmap.sad_face);
                tv_net_advice.setText("当前网速有点慢，建议稍后发起视频面签");
            }
        }else{
            Toast.makeText(this, "检测失败", Toast.LENGTH_LONG).show();
        }
    }

    private void initListener() {
        lin_back.setOnClickListener(this);
        tv_retry.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        btn_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_retry:
            {
                // Restarts the test with the same order, faceview, reserveSign and location
                // values, then finishes so this result screen does not stay on the back stack.
                Intent intent = new Intent(this, NetSpeedTestActivity.class);
                intent.putExtra("ordernumber", orderNumber);
                intent.putExtra("faceviewnumber", faceviewNumber);
                intent.putExtra("reserveSign",getIntent().getBooleanExtra("reserveSign",false));
                intent.putExtra("address", address);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.btn_start:
            {
                // The reserveSign flag from the launching intent decides which server endpoint is
                // used.
                if(getIntent().getBooleanExtra("reserveSign",false)){
                    reserveSign();
                }else{
                    unReserveSign();
                }
                break;
            }
            case R.id.tv_return:
                finish();
                break;

        }
    }
    /**
     * Posts the order and faceview numbers to PRESIGN. Status "0" shows the server's message and
     * status "1" stores the receiver account. Unlike the non-reserved path, it does not upload the
     * location, and any other status is ignored.
     */
    private void reserveSign() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("faceviewNumber", faceviewNumber);
        XUtils.getInstance().post(UrlConstance.PRESIGN, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                if (object.getInteger("code") == 200) {
                    UnReserveSignBean bean = JSON.parseObject(result, UnReserveSignBean.class);
                    // getStatus is compared with equals, so a response without a status throws
                    // here.
                    if(bean.getData().getStatus().equals("0")){
                        Toast.makeText(getApplicationContext(),bean.getData().getMessage(),Toast.LENGTH_SHORT).show();
                    }else if(bean.getData().getStatus().equals("1")){
                        receiverAccount = bean.getData().getAccount();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),object.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }
    /**
     * Posts the same numbers to NOPRESIGN. Statuses "0", "1" and "2" each show a fixed refusal
     * message. Any other status means a receiver is available, so the account is stored and the
     * location is uploaded.
     */
    private void unReserveSign() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("faceviewNumber", faceviewNumber);
        XUtils.getInstance().post(UrlConstance.NOPRESIGN, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                if (object.getInteger("code") == 200) {
                    UnReserveSignBean bean = JSON.parseObject(result, UnReserveSignBean.class);
                    if(bean.getData().getStatus().equals("0")){
                        Toast.makeText(getApplicationContext(),"已有排队中订单,无法排队",Toast.LENGTH_SHORT).show();
                    }else if(bean.getData().getStatus().equals("1")){
                        Toast.makeText(getApplicationContext(),"抱歉，还有其他用户正在排队中",Toast.LENGTH_SHORT).show();
                    }else if(bean.getData().getStatus().equals("2")){
                        Toast.makeText(getApplicationContext(),"抱歉，暂无空闲面签员",Toast.LENGTH_SHORT).show();
                    }else{
                        receiverAccount = bean.getData().getAccount();
                        sendGPS();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),object.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }
    /**
     * Uploads the order number (under "fvNumber" for the faceview number), an empty CompareUrl,
     * the address and the coordinates. Only a non-200 reply is reported to the user.
     */
    private void sendGPS(){
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("fvNumber", faceviewNumber);
        params.put("CompareUrl", "");
        params.put("address", address);
        // Concatenation turns the doubles into strings; when the extras were absent,
        // getDoubleExtra's default of 0 is sent as "0.0".
        params.put("longitude", longitude+"");
        params.put("latitude", latitude+"");
        L.i(TAG,"上传了地址："+address);
        XUtils.getInstance().post(UrlConstance.SEND_LOCATION, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                // A successful upload gives no feedback; only failures show errorMsg.
                if (object.getInteger("code") != 200) {
                    Toast.makeText(getApplicationContext(),object.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }
}
