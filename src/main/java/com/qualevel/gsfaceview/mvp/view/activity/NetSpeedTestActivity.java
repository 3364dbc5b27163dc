/*
 * Measures network speed by downloading a file from a configured URL one byte at a time on one
 * thread, while a second thread samples the rate once per second. The averaged speed, with the
 * location and order data received from the caller, is then passed on to a result screen. The
 * shared Info object carries the byte count and current rate between the two threads. The flag
 * field, set true in onResume and false on leaving, keeps both loops running. The sampler posts
 * messages to a main-thread Handler: 291 stores the running average, and 256 ends the test and
 * opens the result activity.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 文件的下载速度  来显示网速
 */
@ContentView(R.layout.activity_net_speed_test)
public class NetSpeedTestActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.btn_check)
    Button btn_check;
    private boolean flag;
    private Info info;
    int testTime = 0;
    private String address;
    private double longitude;
    private double latitude;
    private String speed;
    private String orderNumber;
    private String faceviewNumber;

    @Override
    public void init() {
        // Registers this screen in the application's activity list.
        App.getApplicationObject().addActivity(this);

        initData();
        initListener();
    }

    /**
     * Reads the caller's extras; longitude and latitude default to 0 when absent. All of these
     * values are forwarded unchanged to the result screen.
     */
    private void initData() {
        info = new Info();
        //注册地址
        address = getIntent().getStringExtra("address");
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        orderNumber = getIntent().getStringExtra("ordernumber");
        faceviewNumber = getIntent().getStringExtra("faceviewnumber");
    }

    private void initListener() {
        lin_back.setOnClickListener(this);
        btn_check.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check:
                netCheck();
                break;
            case R.id.lin_back:
                flag = false;
                finish();
                break;
        }
    }

    /**
     * Resets the shared counters before both threads start. totalByte starts at 1024 so the
     * sampler's loop condition holds until the download thread replaces it with the content
     * length.
     */
    private void netCheck() {
        LoadDialogUtils.dialog_type(this, "检测中");
        btn_check.setText("检测中");
        btn_check.setEnabled(false);
        info.hadfinishByte = 0;
        info.speed = 0;
        info.totalByte = 1024;
        new DownloadThread().start();
        new GetInfoThread().start();
    }


    //291: 速度更新  256: 检测结束
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg2 holds the average speed in KB/s. It is kept as a string until message 256
            // arrives, and arg1 is not read here.
            if (msg.what == 291) {
                speed = "" + msg.arg2;
            }
            // Restores the button and clears the sample counter, then forwards the stored speed
            // together with every extra from the incoming intent, including reserveSign defaulting
            // to false.
            if (msg.what == 256) {
                LoadDialogUtils.dismissDialog();
                btn_check.setText("立即检测");
                btn_check.setEnabled(true);
                testTime = 0;
                Intent intent = new Intent(NetSpeedTestActivity.this, NetSpeedResultActivity.class);
                intent.putExtra("netSpeed", speed);
                intent.putExtra("address", address);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                intent.putExtra("ordernumber", orderNumber);
                intent.putExtra("faceviewnumber", faceviewNumber);
                intent.putExtra("reserveSign", getIntent().getBooleanExtra("reserveSign", false));
                startActivity(intent);
                flag = false;
                finish();
            }
            return true;
        }
    });

    /**
     * State shared by the two threads: bytes read so far, the current rate in bytes per second,
     * and the expected total size in bytes.
     */
    public class Info {
        public int hadfinishByte;
        public double speed;
        public int totalByte;
    }

    class DownloadThread extends Thread {
        public void run() {
            try {
                String url = UrlConstance.DOWNLOAD_URL;
                URL myurl = new URL(url);
                URLConnection conn = myurl.openConnection();
                conn.connect();
                info.totalByte = conn.getContentLength();
				/*
				 *直接封装成输入流
				 */
                InputStream is = conn.getInputStream();
                long startTime = System.currentTimeMillis();
                // The rate is recomputed after every byte; for example, 5120 bytes after 2000 ms
                // gives 2560 bytes/s. When no millisecond has elapsed yet, 1000 is stored instead
                // of dividing by zero.
                while (is.read() != -1 && flag) {
                    info.hadfinishByte++;
                    long endTime = System.currentTimeMillis() - startTime;
                    if (endTime == 0) {
                        info.speed = 1000;
                    } else {
                        info.speed = info.hadfinishByte * 1000.0 / endTime;
                    }
                }
                //最后关流
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算平均网速
     */
    class GetInfoThread extends Thread {
        public void run() {
            try {
                //每秒速度之和与采样次数
                double total = 0;
                double count = 0;
                // Wakes every second, adds the current rate to the running sum and takes the mean
                // of all samples. For example, samples of 2048 and 4096 give 3072 bytes/s, sent as
                // 3 KB/s after integer division.
                while (info.hadfinishByte < info.totalByte && flag) {
                    Thread.sleep(1000);
                    total = total + info.speed;
                    count = count + 1;
                    testTime++;
                    double cur_speed = info.speed;
                    int ave_speed = (int) (total / count);
                    Log.e("Test", "cur_speed:" + cur_speed/1024 + "KB/S" + " ave_speed:" + ave_speed/1024);
                    Message msg = new Message();
                    msg.arg1 = (int) info.speed / 1024;
                    msg.arg2 = ave_speed/1024;
                    msg.what = 291;
                    handler.sendMessage(msg);
                    // Caps the test at ten one-second samples, ending it even if the download is
                    // unfinished.
                    if (testTime == 10) {
                        handler.sendEmptyMessage(256);
                        break;
                    }
                }
                // Ends the test when the whole file arrived before the cap, provided the screen is
                // still active.
                if (info.hadfinishByte == info.totalByte && flag) {
                    handler.sendEmptyMessage(256);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //处理返回键逻辑
    @Override
    public void onBackPressed() {
        // Clears flag so both worker loops stop at their next check.
        flag = false;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Set each time the screen becomes visible, so a check can run after returning to it.
        flag = true;
        super.onResume();
    }
}
