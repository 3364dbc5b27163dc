/*
 * Changes the account password: the user enters old, new and confirmation values, the form is
 * checked locally, a public key is fetched from one of two sources chosen by the stored bankName,
 * and both passwords are encrypted with it and posted. oldPass and newPass are written when submit
 * is tapped and read later inside the asynchronous key callbacks, which then call submit. A 200 or
 * 403 reply sends the user to LoginActivity with "relogin" set and calls the application's exit().
 * Text watchers enable the submit button only while all three fields hold text, and three icons
 * toggle whether each field is shown in clear.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.qualevel.gsfaceview.utils.KeyBoardUtils;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.StringUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.utils.sm2Utils.Sm2EncryptUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description ： 修改密码
 */
@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChangePasswordActivity";

    /**
     * Read once in init with "" as default; only decides which key source the submit tap uses.
     */
    private String bankName;
    /**
     * Overwritten on every submit tap; the key callbacks read whatever these hold when the key
     * response arrives.
     */
    private String oldPass;
    private String newPass;
    private String confirmPass;
    /**
     * New password must not equal this; if the extra is absent it is null and TextUtils.equals
     * never matches a non-empty password.
     */
    private String account;

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.et_old_pass)
    EditText et_password_old;
    @ViewInject(R.id.et_new_pass)
    EditText et_password_new;
    @ViewInject(R.id.et_confirm_pass)
    EditText et_confirm_pass;
    @ViewInject(R.id.old_pass_state)
    ImageView old_pass_state;
    @ViewInject(R.id.new_pass_state)
    ImageView new_pass_state;
    @ViewInject(R.id.confirm_pass_state)
    ImageView confirm_pass_state;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;

    @Override
    public void init() {
        bankName = (String) LocalSP.get("bankName", "");
        // Registers this screen with the application object, whose exit() is called after a 200 or
        // 403 reply.
        App.getApplicationObject().addActivity(this);
        initListener();

        account = getIntent().getStringExtra("account");
    }

    private void initListener() {
        lin_back.setOnClickListener(this);

        new_pass_state.setOnClickListener(this);
        old_pass_state.setOnClickListener(this);
        confirm_pass_state.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        setTextWatcher(et_password_old);
        setTextWatcher(et_password_new);
        setTextWatcher(et_confirm_pass);
    }

    /**
     * The same watcher goes on all three fields and each one tests all three, so editing any field
     * re-evaluates the whole form.
     */
    private void setTextWatcher(EditText view) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_password_old.getText())
                        && !TextUtils.isEmpty(et_password_new.getText())
                        && !TextUtils.isEmpty(et_confirm_pass.getText())) {
                    // Selected drives the button's enabled look and clickable decides whether taps
                    // reach onClick. Setting the click listener in initListener makes the button
                    // clickable before any text is typed, which is why onClick still checks for
                    // empty fields.
                    btn_submit.setSelected(true);
                    btn_submit.setClickable(true);
                } else {
                    btn_submit.setSelected(false);
                    btn_submit.setClickable(false);
                }
            }
        });
    }

    /**
     * Receives already encrypted values and sends them as "password" and "newPassword".
     */
    private void submit(String old, String newPas) {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("password", old);
        params.put("newPassword", newPas);

        XUtils.getInstance().post(UrlConstance.CHANGEPAS, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                // Codes 200 and 403 take the same path, opening the login screen with relogin=true
                // and then exiting; only the toast text differs.
                if (code == 200) {
                    T.s("密码修改成功");
                    Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    finish();
                } else if (code == 403) {
                    T.s("您的账号已在其他端登录，请重新登录");
                    Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    finish();
                } else {
                    // Any other code keeps the screen open and shows the server's errorMsg.
                    String errorMsg = jsonObject.getString("errorMsg");
                    Toast.makeText(ChangePasswordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(ChangePasswordActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // Closes the dialog for this request; on the key-fetch path the dialog was first
                // opened before the key request.
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:  //返回
                finish();
                break;
            case R.id.old_pass_state:
                if (old_pass_state.isSelected()) {
                    old_pass_state.setSelected(false);
                    // A selected icon means the text is shown in clear; a tap flips the icon state
                    // and switches between the masked and visible input types. The other two cases
                    // do the same for their own field.
                    et_password_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    old_pass_state.setSelected(true);
                    et_password_old.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type change.
                et_password_old.setSelection(et_password_old.getText().toString().length());
                break;
            case R.id.new_pass_state:
                if (new_pass_state.isSelected()) {
                    new_pass_state.setSelected(false);
                    et_password_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    new_pass_state.setSelected(true);
                    et_password_new.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                et_password_new.setSelection(et_password_new.getText().toString().length());
                break;
            case R.id.confirm_pass_state:
                if (confirm_pass_state.isSelected()) {
                    confirm_pass_state.setSelected(false);
                    et_confirm_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    confirm_pass_state.setSelected(true);
                    et_confirm_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                et_confirm_pass.setSelection(et_confirm_pass.getText().toString().length());
                break;
            case R.id.btn_submit:  //提交

                //旧密码
                oldPass = et_password_old.getText().toString();
                //新密码
                newPass = et_password_new.getText().toString();
                //再次输入
                confirmPass = et_confirm_pass.getText().toString();

                // The keyboard is hidden before validation, so it goes away even when a check
                // fails.
                KeyBoardUtils.hide(this);

                // Checks run in this order and stop at the first failure, each with its own
                // message: old empty, new empty, new equals account, new equals old, new fails the
                // format rule, confirmation differs. An empty confirmation is caught by the last
                // check, since new is already non-empty; e.g. old "a1" and new "a1" get the
                // same-password message before the format check runs.
                if (TextUtils.isEmpty(oldPass)) {
                    T.s(getString(R.string.input_old_pass));
                    return;
                }
                if (TextUtils.isEmpty(newPass)) {
                    T.s(getString(R.string.input_new_pass));
                    return;
                }

                if (TextUtils.equals(account, newPass)) {
                    T.s(getString(R.string.account_equals_pass));
                    return;
                }

                if (TextUtils.equals(oldPass, newPass)) {
                    T.s(getString(R.string.oldPass_equals_newPass));
                    return;
                }

                if (!StringUtils.isPassWord(newPass)) {
                    T.s(getString(R.string.wrong_format_password_tip));
                    return;
                }
                if (!TextUtils.equals(newPass, confirmPass)) {
                    T.s(getString(R.string.different_pass));
                    return;
                }

                // The public key comes from a different source for each environment; any other
                // name, including the empty default, uses the 测试环境/面签环境 key.
                switch (bankName) {
                    case "测试环境":
                    case "面签环境":
                    default:
                        getSm2MQ();
                        break;
                    case "渠道环境":
                        getSm2QD();
                        break;
                }
                break;
        }
    }

    /**
     * Gets the key through MServerHelper and uses the returned string directly as the key for both
     * encryptions.
     */
    private void getSm2MQ() {
        LoadDialogUtils.showDialog(this);
        MServerHelper.getInstance().getSm2(new MServerCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // If the screen is closing when the key arrives, nothing is encrypted or posted.
                if (isFinishing()) return;
                String encryp_old = Sm2EncryptUtils.encrypt(oldPass, result);
                String encryp_new = Sm2EncryptUtils.encrypt(newPass, result);
                L.d(TAG, "加密后密码，旧密码：" + encryp_old + "; 新密码：" + encryp_new);
                submit(encryp_old, encryp_new);
            }
        });
    }

    private void getSm2QD() {
        LoadDialogUtils.showDialog(this);
        // Fetches the key with a plain GET and no parameters; it is read from the "data" field of
        // the JSON reply.
        XUtils.getInstance().get("user/getSm2", null, new XCallback() {

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                // Any code other than 200 closes the dialog and shows the server message, and submit
                // is not called.
                if (code == 200) {
                    String sm2 = jsonObject.getString("data");
                    String encryp_old = Sm2EncryptUtils.encrypt(oldPass, sm2);
                    String encryp_new = Sm2EncryptUtils.encrypt(newPass, sm2);
                    L.d(TAG, "加密后密码，旧密码：" + encryp_old + "; 新密码：" + encryp_new);
                    submit(encryp_old, encryp_new);
                } else {
                    LoadDialogUtils.dismissDialog();
                    String errorMsg = jsonObject.getString("errorMsg");
                    Toast.makeText(ChangePasswordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onError(Throwable e) {
                // This callback's onFinished does nothing, so the dialog is closed here and in the
                // non-200 branch; on a 200 reply it stays up into submit, whose onFinished closes
                // it.
                LoadDialogUtils.dismissDialog();
                Toast.makeText(ChangePasswordActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
