/*
 * Lets a user set a new password. The two entries must be filled in and must match. An SM2 public
 * key is then fetched by the route that the stored bankName selects. The current password from the
 * Intent and the new one are encrypted with that key, and both are posted to
 * UrlConstance.CHANGEPAS. Code 200 returns to MainActivity, 403 sends the user to LoginActivity
 * with relogin set, and any other code shows the server's errorMsg. submit runs only from inside
 * the asynchronous key callbacks.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.callback.MServerCallback;
import com.qualevel.gsfaceview.mvp.presenter.MServerHelper;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.utils.sm2Utils.Sm2EncryptUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置密码
 */

@ContentView(R.layout.activity_reset_pas)
public class ResetPasActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ResetPasActivity";
    private String phone = "";
    /**
     * This is the current password from the launching Intent. It is encrypted as the old value in
     * both key routes, so init must have run before confirm is pressed.
     */
    private String password = "";
    @ViewInject(R.id.et_password_new)
    EditText et_password_new;
    @ViewInject(R.id.et_password_retry)
    EditText et_password_retry;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.lin_cancel)
    LinearLayout lin_cancel;
    /**
     * Read from LocalSP with an empty default. A value that matches none of the cases in onClick
     * sends no request at all.
     */
    private String bankName;

    @Override
    public void init() {
        bankName = (String) LocalSP.get("bankName", "");
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            password = getIntent().getStringExtra("password");
        }
        lin_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_cancel:
                // Cancel opens MainActivity before finishing, so the user lands there rather than
                // on whatever screen was below.
                Intent intent = new Intent(this, MainActivity.class);

                startActivity(intent);
                finish();
                break;
            case R.id.btn_sure:
                // The checks run in order and stop at the first failure. For example, "abc" and
                // "abd" pass both empty checks and fail the mismatch check.
                if (et_password_new.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_password_retry.getText().toString().equals("")) {
                    Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!et_password_new.getText().toString().equals(et_password_retry.getText().toString())) {
                    Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 面签环境 and 测试环境 fetch the key through MServerHelper, while 渠道环境 calls user/getSm2
                // directly. Both routes end in submit.
                switch (bankName) {
                    case "面签环境":
                    case "测试环境":
                        getSm2MQ();
                        break;
                    case "渠道环境":
                        getSm2QD();
                        break;
                }
                break;
        }
    }

    private void getSm2MQ() {
        LoadDialogUtils.showDialog(this);
        MServerHelper.getInstance().getSm2(new MServerCallback<String>() {
            @Override
            public void onSuccess(String o) {
                // The key can arrive after the user has left the screen. Returning here keeps the
                // callback from reading the views of a finishing activity.
                if (isFinishing()) {
                    return;
                }

                // The server string o is used as the key for both encryptions. The new password is
                // read from the field when the key arrives, not when confirm was pressed.
                String oldPswEn = Sm2EncryptUtils.encrypt(password, o);
                String newPswEn = Sm2EncryptUtils.encrypt(et_password_new.getText().toString(), o);

                L.d(TAG, "加密后密码，旧密码：" + oldPswEn + "; 新密码：" + newPswEn);
                submit(oldPswEn, newPswEn);
            }
        });
    }

    private void getSm2QD() {
        LoadDialogUtils.showDialog(this);
        XUtils.getInstance().get("user/getSm2", null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                // On any code other than 200 the dialog shown in getSm2QD is dismissed and the
                // server's message is shown.
                if (code == 200) {
                    String sm2 = jsonObject.getString("data");

                    String oldPswEn = Sm2EncryptUtils.encrypt(password, sm2);
                    String newPswEn = Sm2EncryptUtils.encrypt(et_password_new.getText().toString(), sm2);
                    submit(oldPswEn, newPswEn);
                } else {
                    LoadDialogUtils.dismissDialog();
                    String errorMsg = jsonObject.getString("errorMsg");
                    Toast.makeText(ResetPasActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                LoadDialogUtils.dismissDialog();
                Toast.makeText(ResetPasActivity.this, "获取密钥失败", Toast.LENGTH_SHORT).show();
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
     * Posts the two ciphertexts as form fields named password and newPassword. The loading dialog
     * is shown again here and is dismissed only in onFinished.
     */
    private void submit(String psw, String newPsw) {
        LoadDialogUtils.showDialog(this);
        Map<String, String> dataPhone;
        dataPhone = new HashMap<>();
        dataPhone.put("password", psw);
        dataPhone.put("newPassword", newPsw);
        XUtils.getInstance().post(UrlConstance.CHANGEPAS, dataPhone, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ResetPasActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code == 403) {
                    Intent i = new Intent(ResetPasActivity.this, LoginActivity.class);
                    i.putExtra("relogin", true);
                    startActivity(i);
                    App.getApplicationObject().exit();
                    finish();
                } else {
                    // Any code other than 200 or 403 leaves the user on this screen with the
                    // server's message, so they can try again.
                    String errorMsg = jsonObject.getString("errorMsg");
                    Toast.makeText(ResetPasActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

        });
    }
}
