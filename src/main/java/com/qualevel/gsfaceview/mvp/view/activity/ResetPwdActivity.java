/*
 * Sets a new password for the account passed in the Intent. Confirm is marked selected only while
 * both fields are non-empty, and each eye icon switches its field between masked and visible text.
 * On confirm, the trimmed entries are checked for emptiness, for StringUtils.isPassWord and for
 * equality. An SM2 key is then fetched by the route the stored bankName selects, and the encrypted
 * password is posted with the account to user/app/modify/pwd. A 200 reply ends the screen with
 * RESULT_OK, and other codes show the server's errorMsg.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.MyBaseActivity;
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

public class ResetPwdActivity extends MyBaseActivity {

    private static final String TAG = "ResetPwdActivity";
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_new_pwd_status)
    ImageView btnNewPwdStatus;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.btn_confirm_pwd_status)
    ImageView btnConfirmPwdStatus;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Taken from the launching Intent and sent unchanged in the request body next to the encrypted
     * password.
     */
    private String account;
    /**
     * pwd is captured on confirm, and the asynchronous key callbacks encrypt this snapshot rather
     * than reading the field again.
     */
    private String pwd;
    private String confirmPwd;

    /**
     * Read from LocalSP with an empty default. Any value other than the three cases in
     * onViewClicked sends no request.
     */
    private String bankName;

    @Override
    protected void initView() {
        bankName = (String) LocalSP.get("bankName", "");

        txtTitle.setText("设置密码");

        account = getIntent().getStringExtra("account");

        // Each watcher reads both fields, so typing in either one updates the confirm button's
        // state.
        setTextWatcher(etPwd);
        setTextWatcher(etConfirmPwd);
    }

    private void setTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selected state only changes how the button looks. A tap on confirm still
                // runs every check, even when the button is not selected.
                if (!TextUtils.isEmpty(etPwd.getText()) && !TextUtils.isEmpty(etConfirmPwd.getText())) {
                    btnConfirm.setSelected(true);
                } else {
                    btnConfirm.setSelected(false);
                }
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.btn_new_pwd_status, R.id.btn_confirm_pwd_status, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_new_pwd_status:
                // Selected means the password is shown. Deselecting brings back the masked text
                // type, and selecting switches to the visible-password variation.
                if (btnNewPwdStatus.isSelected()) {
                    btnNewPwdStatus.setSelected(false);
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    btnNewPwdStatus.setSelected(true);
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Moves the cursor back to the end after the input type changes, for example to
                // index 6 for a six-character entry.
                etPwd.setSelection(etPwd.getText().toString().length());
                break;
            case R.id.btn_confirm_pwd_status:
                if (btnConfirmPwdStatus.isSelected()) {
                    btnConfirmPwdStatus.setSelected(false);
                    etConfirmPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    btnConfirmPwdStatus.setSelected(true);
                    etConfirmPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                etConfirmPwd.setSelection(etConfirmPwd.getText().toString().length());
                break;
            case R.id.btn_confirm:
                // Both entries are trimmed, so " abc " and "abc" compare as equal and surrounding
                // spaces are never sent.
                pwd = etPwd.getText().toString().trim();
                confirmPwd = etConfirmPwd.getText().toString().trim();

                KeyBoardUtils.hide(this);

                if (TextUtils.isEmpty(pwd)) {
                    T.s("请输入新密码");
                    return;
                }

                // The format rules live in StringUtils.isPassWord. Empty input has already been
                // rejected above, so it gets its own message.
                if (!StringUtils.isPassWord(pwd)) {
                    T.s("密码格式不正确");
                    return;
                }

                if (!TextUtils.equals(pwd, confirmPwd)) {
                    T.s("两次新密码输入不一致");
                    return;
                }

                // 面签环境 and 测试环境 get the key through MServerHelper, and 渠道环境 calls user/getSm2
                // directly. Each route ends in submit.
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
                // The key can come back after the screen has closed. Returning here stops
                // encryption and a new request for an activity that is going away.
                if (isFinishing()) {
                    return;
                }

                // Only the new password is encrypted, because this flow sends no old password.
                String pswEn = Sm2EncryptUtils.encrypt(pwd, o);

                L.d(TAG, "加密后密码，新密码：" + pswEn);
                submit(pswEn);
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
                // For non-200 codes the dialog is dismissed here and the server message is shown,
                // because onFinished is empty.
                if (code == 200) {
                    String sm2 = jsonObject.getString("data");

                    String pswEn = Sm2EncryptUtils.encrypt(pwd, sm2);

                    L.d(TAG, "加密后密码，新密码：" + pswEn);
                    submit(pswEn);
                } else {
                    LoadDialogUtils.dismissDialog();
                    T.s(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {
                LoadDialogUtils.dismissDialog();
                T.s("获取密钥失败");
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
     * The body is a JSON string that holds account and the encrypted password. The loading dialog
     * shown here is dismissed in onFinished.
     */
    private void submit(String pswEn) {
        LoadDialogUtils.showDialog(this);

        JSONObject postData = new JSONObject();
        postData.put("account", account);
        postData.put("password", pswEn);

        String json = postData.toJSONString();
        XUtils.getInstance().post("user/app/modify/pwd", json,
                new XCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int code = jsonObject.getInteger("code");
                        if (code == 200) {
                            T.s("修改成功");
                            Intent i = new Intent();
                            // RESULT_OK with an empty Intent tells the activity that started this
                            // one that the change went through.
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        } else {
                            // On failure the screen stays open with the server's errorMsg, so the
                            // user can edit the fields and confirm again.
                            T.s(jsonObject.getString("errorMsg"));
                        }
                    }

                    @Override
                    public void onFinished() {
                        LoadDialogUtils.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                });
    }

    @Override
    protected void destroyData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected int getBarColor() {
        return 0;
    }

}
