/*
 * Fetches and shows a QR code for one order. init reads the order number, client name and client
 * id from the launching intent, fills the header texts, wires the back button and then calls
 * getQRCode. getQRCode shows a loading dialog and sends a GET request through XUtils with the
 * order number appended to the endpoint. On a 200 reply it renders the returned qrCode string as a
 * bitmap in iv_qrcode; on any other code it passes errorMsg to T.s, and onFinished dismisses the
 * dialog.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.QrCodeUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 二维码界面
 */
@ContentView(R.layout.activity_qrcode)
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.tv_client_name)
    TextView tv_client_name;
    @ViewInject(R.id.tv_client_id)
    TextView tv_client_id;
    @ViewInject(R.id.iv_qrcode)
    ImageView iv_qrcode;

    private String orderNum;
    private String clientName;
    private String clientId;

    /**
     * Reads the three extras before getQRCode runs, because the request URL is built from
     * orderNum.
     */
    @Override
    public void init() {
        orderNum = getIntent().getStringExtra("orderNum");
        clientName = getIntent().getStringExtra("clientName");
        clientId = getIntent().getStringExtra("clientId");
        tv_top_title.setText("查看二维码");
        tv_client_name.setText(clientName);
        tv_client_id.setText(clientId);
        iv_back.setOnClickListener(this);
        getQRCode();
    }

    private void getQRCode(){
        LoadDialogUtils.showDialog(this);
        // The order number is appended as a path suffix with no separator or encoding, so the
        // endpoint constant must already end where the number belongs.
        String url = UrlConstance.CREATE_MINPRO_QRCODE + orderNum;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Only code 200 is treated as success; every other value goes to the errorMsg
                // branch, and data is not read.
                int code = jsonObject.getInteger("code");
                if (code == 200){
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String qrCode = jsonData.getString("qrCode");
                    // The bitmap is always 800 by 800 pixels whatever the size of iv_qrcode; the
                    // view scales it.
                    Bitmap qrCodeBitmap = QrCodeUtils.createQrCodeBitmap(qrCode, 800, 800);
                    iv_qrcode.setImageBitmap(qrCodeBitmap);
                }else {
                    T.s(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onFinished() {
                // The loading dialog opened at the start of getQRCode is closed here and in no
                // other callback.
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * iv_back is the only view given this listener, so every click here closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }
}
