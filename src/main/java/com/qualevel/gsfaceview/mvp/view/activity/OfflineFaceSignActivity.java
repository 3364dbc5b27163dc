/*
 * Starts the offline face-sign flow for one order, which comes in as the "data" extra, and picks
 * the next screen from the user's process flag, the queue status and the server's replies. init
 * copies the order number, face-view number and queue status from that bean, and the address and
 * coordinates from the intent. On submit, userProcess "1" leads to queueWait, which needs a
 * connected socket. queueWait goes to MatchSignerActivity on 200; on 8005 it sends the clients to
 * ClientVerifyActivity and calls queueWait again when that returns RESULT_OK. Otherwise queue
 * status "5" goes straight to NoPreFaceSignEnterActivity, and any other status calls queueStart,
 * which enters the queue and picks the speed test or data entry from the bank status.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientBean;
import com.qualevel.gsfaceview.mvp.model.bean.NoSubcribeFaceListBean;
import com.qualevel.gsfaceview.mvp.model.bean.QueueInfoBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.widgets.dialog.InputSuccessDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_offline_facesign)
public class OfflineFaceSignActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OfflineFaceSignActivity";

    /**
     * Request code for ClientVerifyActivity; onActivityResult retries queueWait when that screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_GO_TO_VERIFY = 1;

    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    @ViewInject(R.id.btn_submit)
    Button btn_submit;

    /**
     * The order row passed in. queueStart reads its bank status and writes its queue status.
     */
    private NoSubcribeFaceListBean.DataBean.ListBean bean;


    private String faceviewNumber;

    private String address;
    private String orderNumber;
    private double longitude;
    private double latitude;
    private String queueStatus;


    @Override
    public void init() {
        // The "data" extra must be present, because its fields are read straight away.
        bean = (NoSubcribeFaceListBean.DataBean.ListBean) getIntent().getSerializableExtra("data");

        orderNumber = bean.getOrderNumber();
        faceviewNumber = bean.getFaceviewNumber();
        queueStatus = bean.getQueueStatus();
        address = getIntent().getStringExtra("address");
        // Both coordinates default to 0 when absent and are only passed on to NetSpeedTestActivity
        // along with the address.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // userProcess "1" selects the queue-wait path; any other value, including empty,
                // falls through to the queueStatus check.
                if (S.get("userProcess", "").equals("1")) {

                    //判断socket是否已经连接
                    if (getService().getSocketStatus()) {
                        // Joining the wait queue is tried only while getService reports the socket
                        // as connected; otherwise only a reconnecting message is shown.
                        queueWait();
                    } else {
                        T.s("已掉线，正在重连…");
                    }
                } else {
                    // "5" is the value queueStart writes once an order has entered the queue; here
                    // the queue step is skipped and data entry opens with inline true.
                    if (queueStatus.equals("5")) {  //重新提交
                        Intent preEnter = new Intent(this, NoPreFaceSignEnterActivity.class);
                        preEnter.putExtra("ordernumber", orderNumber);
                        preEnter.putExtra("faceviewnumber", faceviewNumber);
                        preEnter.putExtra("inline", true);
                        startActivity(preEnter);
                        finish();
                    } else {
                        queueStart();
                    }
                }
                break;
        }
    }

    private void queueWait() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("faceviewNumber", faceviewNumber);
        params.put("orderNumber", orderNumber);
        XUtils.getInstance().post(UrlConstance.QUEUE_WAIT, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                // This local bean shadows the order field. Code 200 opens signer matching, 8005
                // asks for re-verification, and any other code shows errorMsg.
                QueueInfoBean bean = JSONObject.parseObject(result, QueueInfoBean.class);
                if (bean.getCode() == 200) {
                    Intent intent = new Intent(OfflineFaceSignActivity.this, MatchSignerActivity.class);
                    // workTime is optional; when present, its start and end times are formatted
                    // into R.string.work_time with Locale.CHINA.
                    if (bean.getData().getWorkTime()!=null){
                        intent.putExtra("workTime",String.format(Locale.CHINA,getString(R.string.work_time),bean.getData().getWorkTime().getStartTime(),bean.getData().getWorkTime().getEndTime()));
                    }
                    intent.putExtra("fvNumber",faceviewNumber);
                    intent.putExtra("orderNumber",orderNumber);
                    intent.putExtra("showMsg",bean.getData().getShowMsg());
                    startActivity(intent);
                    finish();
                }else if (bean.getCode() == 8005){
                    alertAuthentication();
                }else {
                    T.s(bean.getErrorMsg());
                }
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * The dialog is shown before setUI and setModifyContents are called on it, and its button
     * starts the lookup of clients that still need verifying.
     */
    private void alertAuthentication() {
        InputSuccessDialog successDialog = new InputSuccessDialog(getContext());
        successDialog.show();
        successDialog.setUI();
        successDialog.setModifyContents("请修改信息的客户重新进行活体认证", new InputSuccessDialog.OnButtonClickListener() {
            @Override
            public void OnButtonClick() {
                getNotAuthenticateClient();
            }
        });
    }

    private void getNotAuthenticateClient() {
        LoadDialogUtils.showDialog(getContext());
        // A relative path; the face-view number selects whose clients are listed.
        String url = "order/clients/get/VerifyStatus/" + faceviewNumber;

        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                if (json.getInteger("code") == 200) {
                    JSONArray data = json.getJSONArray("data");
                    List<ClientBean> clients = data.toJavaList(ClientBean.class);
                    List<ChooseFaceInfoBean.Data.ClientBean> list = new ArrayList<>();
                    for (ClientBean bean : clients) {
                        // Only clients with verify status "0" are passed on. Their id and client
                        // type must be numeric for Integer.parseInt, and clientName fills two
                        // constructor arguments.
                        if (bean.getVerifyStatus().equals("0"))
                            list.add(new ChooseFaceInfoBean.Data.ClientBean(Integer.parseInt(bean.getId()), bean.getClientName(), Integer.parseInt(bean.getClientType()), bean.getClientTypeName(), bean.getClientId(), bean.getClientName()));
                    }
                    // ClientVerifyActivity opens even when the filtered list is empty, in "modify"
                    // mode with isSpecial true, and its result returns to onActivityResult.
                    Intent intent = new Intent(OfflineFaceSignActivity.this, ClientVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "modify");
                    bundle.putString("isFacing", "1");
                    bundle.putString("fvNumber", faceviewNumber);
                    bundle.putString("orderNumber", orderNumber);
                    bundle.putBoolean("isSpecial", true);
                    // The cast holds because the list is an ArrayList, which implements
                    // Serializable.
                    bundle.putSerializable("clients", (Serializable) list);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_GO_TO_VERIFY);
                } else {
                    T.s(json.getString("errorMsg"));
                }
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });

    }

    private void queueStart() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("faceviewNumber", faceviewNumber);
        XUtils.getInstance().post(UrlConstance.UNRESERVEINTOQUEUE, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject ob_bean = JSON.parseObject(result);
                if (ob_bean.getInteger("code") == 200) {
                    // Here bean is the order field. "GREEN" leads to the network speed test with
                    // the location extras; any other bank status leads to data entry with inline
                    // true.
                    if (bean.getBankStatus().equals("GREEN")) {
                        //跳转到网速检测画面
                        Intent netSpeed = new Intent(OfflineFaceSignActivity.this, NetSpeedTestActivity.class);
                        netSpeed.putExtra("address", address);
                        netSpeed.putExtra("longitude", longitude);
                        netSpeed.putExtra("latitude", latitude);
                        netSpeed.putExtra("ordernumber", orderNumber);
                        netSpeed.putExtra("faceviewnumber", faceviewNumber);
                        startActivity(netSpeed); //进入网速检测流程
                        finish();
                    } else {
                        //跳转到面签资料填写页面
                        Intent preEnter = new Intent(OfflineFaceSignActivity.this, NoPreFaceSignEnterActivity.class);
                        preEnter.putExtra("ordernumber", orderNumber);
                        preEnter.putExtra("faceviewnumber", faceviewNumber);
                        preEnter.putExtra("inline", true);
                        startActivity(preEnter);
                        finish();
                    }
                    // This runs after finish() has been called, still inside this callback. Only
                    // the bean changes; the queueStatus field copied in init keeps its old value.
                    bean.setQueueStatus("5");
                } else {
                    // A non-200 reply keeps the user on this screen and shows the server's
                    // errorMsg.
                    Toast.makeText(OfflineFaceSignActivity.this, ob_bean.getString("errorMsg"), Toast.LENGTH_SHORT).show();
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
                LoadDialogUtils.dismissDialog();
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. After the clients verify again, queueWait is sent again, so
        // the server repeats the 8005 check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GO_TO_VERIFY:
                    queueWait();
                    break;
            }
        }
    }
}
