/*
 * Runs the four-element check (name, ID card number, bank card, phone number) for one order. init
 * reads the client id, SMS flag, order and faceview numbers, identity, jump flag and skip flags
 * from the intent, and initView uses them to show or hide the skip menu and the SMS code views.
 * The bank card can be typed, and leaving the field after an edit looks up the bank name, or
 * scanned: the photo is captured, compressed, and uploaded, and the server's card number and bank
 * name are filled in. The verify button checks the fields, posts them with the SMS code, and a
 * dialog returns state 12 on success. On failure the dialog offers a retry, and when skipping is
 * allowed it also offers ignoring, which returns state 11.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.BitmapUtil;
import com.qualevel.gsfaceview.utils.StringUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.TimeCount;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsManager;
import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsResultAction;
import com.qualevel.gsfaceview.widgets.camera.CaptureActivity;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_verification)
public class VerificationActivity extends BaseActivity {

    private final static String TAG = "VerificationActivity";
    //自定义参数

    private boolean isFinishInput = false;

    /**
     * 1 shows both the get-code and enter-code views; any other value, including the default 0,
     * hides them.
     */
    private int needSMS = 0;

    /**
     * Made again on each get-code press with 60000 ms total and 1000 ms steps for btn_get_code,
     * and started only once the server accepts the SMS request.
     */
    private TimeCount timeCount;

    private String orderNum;
    private String fvNumber;

    private String idCard;
    private String userName;

    private String bankCardNum;
    private String bankName;

    private String phoneNum;

    /**
     * Defaults to 0 when the intent lacks it; used in the SMS request path and sent as text with
     * the verification.
     */
    private int clientId;
    //跳转标识：1表示非首次验证，0为首次验证
    private int isJump;

    /**
     * With specialSkip and isJump this decides whether the skip menu and the ignore button are
     * offered.
     */
    private boolean isSpecialFace;

    private int specialSkip;

    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.tv_menu)
    TextView tv_menu;
    @ViewInject(R.id.tv_name)
    TextView tv_name;//名字
    @ViewInject(R.id.tv_idcard)
    TextView tv_idcard;//身份证号
    @ViewInject(R.id.iv_scanf)
    ImageView iv_scanf;//扫描
    @ViewInject(R.id.et_bank_card)
    EditText et_bank_card;//银行卡
    @ViewInject(R.id.tv_bank_name)
    TextView tv_bank_name;//银行名称
    @ViewInject(R.id.et_phone_num)
    TextView et_phone_num;
    @ViewInject(R.id.view_get_code)
    LinearLayout view_get_code;//获取验证码布局
    @ViewInject(R.id.btn_get_code)
    Button btn_get_code;//获取验证码按钮
    @ViewInject(R.id.view_insert_code)
    LinearLayout view_insert_code;
    @ViewInject(R.id.et_verify_code)
    EditText et_verify_code;//验证码
    @ViewInject(R.id.bt_verify)
    Button bt_verify;//完成验证
    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    @Override
    public void init() {
        clientId = getIntent().getIntExtra("clientId", 0);
        needSMS = getIntent().getIntExtra("needSMS", 0);
        orderNum = getIntent().getStringExtra("orderNumber");
        fvNumber = getIntent().getStringExtra("fvNumber");
        idCard = getIntent().getStringExtra("idCard");
        userName = getIntent().getStringExtra("userName");
        // 0 when the extra is missing, which takes the first-verification branch that hides the
        // skip menu.
        isJump = getIntent().getIntExtra("jump", 0);//0默认为第一次验证
        isSpecialFace = getIntent().getBooleanExtra("isSpecialFace", false);
        specialSkip = getIntent().getIntExtra("specialSkip", 0);
        L.d(TAG, "jump=" + isJump + " isSpecialFace=" + isSpecialFace + " clientid=" + clientId);
        initView();
    }

    private void initView() {
        //设置标识符
        if (isJump == 1) {//等于1则表示不是第一次执行验证
            //需要判断特殊类型机构是否跳过：默认不跳过
            if (isSpecialFace) {
                if (specialSkip == 0) {//该机构不允许跳过
                    tv_menu.setVisibility(View.GONE);
                } else {//该机构允许跳过
                    tv_menu.setVisibility(View.VISIBLE);
                }
            } else {//不是特殊机构，可以被跳过
                tv_menu.setVisibility(View.VISIBLE);
            }
        } else {//默认是第一次验证执行的逻辑
            tv_menu.setVisibility(View.GONE);//默认不可以被忽略
        }

        if (needSMS == 1) {//需要验证验证码，显示获取验证码菜单
            view_get_code.setVisibility(View.VISIBLE);
            view_insert_code.setVisibility(View.VISIBLE);
        } else {//不需要验证验证码
            view_get_code.setVisibility(View.GONE);
            view_insert_code.setVisibility(View.GONE);
        }
        // Title text for the four-element verification screen.
        tv_top_title.setText("四要素认证");
        tv_name.setText(userName);
        tv_idcard.setText(idCard);
        //注册失焦监听
        et_bank_card.setOnFocusChangeListener(focusChangeListener);
        et_bank_card.addTextChangedListener(watcher);
    }


    //注册事件：
    @Event({R.id.tv_menu, R.id.iv_scanf, R.id.bt_verify, R.id.container, R.id.btn_get_code, R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
            // Both back and the skip menu finish without setResult, so the caller gets the default
            // RESULT_CANCELED.
            case R.id.tv_menu://忽略或者是返回
                finish();
                break;
            case R.id.iv_scanf://扫描银行卡
                takePhoto();
                break;
            case R.id.bt_verify://完成认证
                // All five values are read again from the views here, so a scanned card, a
                // looked-up bank name and typed edits are all taken as they now appear.
                userName = tv_name.getText().toString();
                idCard = tv_idcard.getText().toString();
                bankCardNum = et_bank_card.getText().toString();
                bankName = tv_bank_name.getText().toString();
                phoneNum = et_phone_num.getText().toString();
                if (!isEmpty()) {
                    //提交认证请求
                    submitFourElementVerification();

                }
                break;
            // When the tapped container takes focus, the bank card field loses it, which lets
            // focusChangeListener run the lookup.
            case R.id.container:
                view.requestFocus();
                break;
            case R.id.btn_get_code://获取验证码
                phoneNum = et_phone_num.getText().toString();
                if (phoneNum.isEmpty()) {
                    T.s("请输入手机号");
                } else {
                    // The countdown is only made here; getCode starts it after a 200 response, so
                    // a failed request leaves the button as it was.
                    timeCount = new TimeCount(60000, 1000, btn_get_code);
                    getCode();
                }
                break;
        }
    }

    private void getCode() {
        LoadDialogUtils.showDialog(this);
        // The request path is built from the faceview number, client id and phone number, for
        // example fvNumber "F1", clientId 7 and phone 13800000000 give
        // "four/factor/sms/verification/F1/7/13800000000".
        String url = "four/factor/sms/" + "verification/" + fvNumber + "/" + clientId + "/" + phoneNum;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSuccess(String s) {
                JSONObject object = JSONObject.parseObject(s);
                int code = object.getInteger("code");
                if (code == 200) {
                    timeCount.start();
                    T.s("已发送");
                } else {
                    String errorMsg = object.getString("errorMsg");
                    T.s(errorMsg);
                }
            }

        });
    }

    //输入框失焦事件：
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {//失去焦点，响应事件
                // Example: 11 typed digits never trigger a lookup; at 12 or more, a lookup runs on
                // the next focus loss after an edit.
                if (isFinishInput && et_bank_card.getText().length() >= 12) {
                    getBankInfo(et_bank_card.getText().toString());
                    isFinishInput = false;
                }
            }
        }
    };

    //输入框文字响应监听
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change sets the flag, including setText from uploadPhoto, so a focus loss after
            // a scan also looks up the bank again.
            isFinishInput = true;
        }
    };

    //判断输入信息为空:
    private boolean isEmpty() {

        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, getString(R.string.lender_name_empty), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(this, getString(R.string.idcard_empty), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(bankCardNum)) {
            Toast.makeText(this, getString(R.string.bankcard_number_empty), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(bankName)) {
            Toast.makeText(this, getString(R.string.bank_name_empty), Toast.LENGTH_SHORT).show();
            return true;
        }

        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, getString(R.string.phone_number_empty), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (!StringUtils.isMobile(phoneNum)) {
            Toast.makeText(this, getString(R.string.phone_number_error), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Target path for the capture, named by the current time in milliseconds in the app's external
     * files folder; it is read again in onActivityResult to find the photo.
     */
    private String tempFilePth;

/**
 * Request code used to match the capture result in onActivityResult.
 */
private static final int TAKE_PHOTO = 1;
    private void takePhoto() {
        //放到指定file对象中
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            tempFilePth = new File(getApplicationContext().getExternalFilesDir(null), new Date().getTime() + ".jpg").getPath();
        else Toast.makeText(getApplicationContext(), "SD卡不存在", Toast.LENGTH_LONG).show();
        //动态申请使用摄像头权限
        if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                    new String[]{Manifest.permission.CAMERA}, action);
        } else {
            // The capture screen is given the path to write to, and its result returns under
            // TAKE_PHOTO.
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("path", tempFilePth);
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    //权限申请回调
    private PermissionsResultAction action = new PermissionsResultAction() {
        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied(String permission) {
        }
    };

    //拍照回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned intent is not read; the photo is taken from tempFilePth, and storage is
        // checked again because it may have changed since capture.
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //压缩并上传
                compressPhoto(tempFilePth);
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void compressPhoto(String path) {
        LoadDialogUtils.showDialog(this);
        // Resized first, then compressed by quality, then written to a new file for upload.
        Bitmap bitmap = BitmapUtil.compress(path);
        //按质量压缩
        bitmap = BitmapUtil.compressInQuality(bitmap, 2048);
        // Logs the bitmap's in-memory size in KB by integer division, for example 3,145,728 bytes
        // logs 3072KB.
        L.d(TAG, "压缩后图片-" + bitmap.getByteCount() / 1024 + "KB");
        // A new file named by the current time, separate from the captured file at tempFilePth.
        File file = new File(getExternalFilesDir(null), new Date().getTime() + ".jpg");
        BitmapUtil.loadFile(bitmap, file);
        //上传压缩图片
        uploadPhoto(file);
    }

    private void uploadPhoto(File file) {
        LoadDialogUtils.showDialog(this);
        Map<String, String> param = new HashMap<>();
        param.put("orderNumber", orderNum);
        // Only the order number goes with the file. On code 200 both card number and bank name are
        // filled from data; setting the card text also sets isFinishInput through the watcher.
        XUtils.getInstance().uploadFile(UrlConstance.UPLOAD_BANK_CARD, param, file, new XCallback() {
            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onSuccess(String s) {
                JSONObject object = JSONObject.parseObject(s);
                int code = object.getInteger("code");
                if (code == 200) {
                    JSONObject data = object.getJSONObject("data");
                    bankCardNum = data.getString("bankCardNo");
                    bankName = data.getString("bankName");
                    et_bank_card.setText(bankCardNum);
                    tv_bank_name.setText(bankName);
                } else {
                    Toast.makeText(VerificationActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    //查询银行卡信息
    private void getBankInfo(String num) {
        Map<String, String> param = new HashMap<>();
        param.put("bankCardNo", num);
        param.put("orderNumber", orderNum);
        XUtils.getInstance().get(UrlConstance.QUERY_BANK, param, new XCallback() {

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String s) {
                JSONObject object = JSONObject.parseObject(s);
                int code = object.getInteger("code");
                if (code == 200) {
                    JSONObject data = object.getJSONObject("data");
                    bankName = data.getString("bankName");
                    tv_bank_name.setText(bankName);

                } else {
                    Toast.makeText(VerificationActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    //四要素认证：
    private void submitFourElementVerification() {
        // Every value read on the verify click is sent, and the code field's text goes as
        // VerifyCode even when needSMS hid the code views.
        LoadDialogUtils.showDialog(this);
        Map<String, String> param = new HashMap<>();
        param.put("bankCardNo", bankCardNum);
        param.put("bankName", bankName);
        // The int is turned into text because the parameter map holds only strings.
        param.put("clientId", clientId + "");
        param.put("idCard", idCard);
        param.put("mobile", phoneNum);
        param.put("username", userName);
        param.put("orderNumber", orderNum);
        param.put("fvNumber", fvNumber);
        param.put("VerifyCode", et_verify_code.getText().toString());
        XUtils.getInstance().post(UrlConstance.SUBMIT_FOURELEMENT_VERIFICATION, param, new XCallback() {


            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onSuccess(String s) {
                JSONObject object = JSON.parseObject(s);
                int code = object.getInteger("code");
                // Any code other than 200 shows the failure dialog; the server's errorMsg is not
                // shown here.
                if (code == 200) {
                    showDialog(true);//验证成功
                } else {
                    showDialog(false);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

        });
    }

    /**
     * 认证是否成功的 dialog
     *
     * @param verify 是否验证成功
     */
    private void showDialog(boolean verify) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (verify) {
            builder.setMessage("四要素验证成功").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("state", 12);
                    VerificationActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            builder.setMessage("四要素验证未通过").setNegativeButton("重新认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            if (isJump == 1) {//非首次验证
                if (!isSpecialFace || specialSkip == 1) {//不是特殊机构或者是特殊机构并且可以跳过
                    builder.setPositiveButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("state", 11);//忽略状态
                            VerificationActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }

            }
        }
        AlertDialog alertDialog = builder.create();
        // Neither back nor an outside touch closes the dialog, so the user must pick one of its
        // buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
