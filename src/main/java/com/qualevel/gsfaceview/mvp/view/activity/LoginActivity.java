/*
 * Each step runs in the callback of the one before, so nothing after the key fetch starts until
 * the previous request succeeds. The public key from getSm2 stays in the closure and is reused by
 * signerLogin, so a failed staff login needs no second key request. Both login paths write the
 * session into S before leaving; only the staff path also stores userProcess and nertcToken and
 * saves the business codes. LocalSP holds the privacy consent flag, which decides whether the NIM
 * SDK is initialised at launch.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.avchatkit.DemoCache;
import com.qualevel.gsfaceview.avchatkit.NIMManager;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBeanNew;
import com.qualevel.gsfaceview.mvp.model.bean.UserInfoBean;
import com.qualevel.gsfaceview.mvp.model.callback.MServerCallback;
import com.qualevel.gsfaceview.mvp.presenter.MServerHelper;
import com.qualevel.gsfaceview.signer.SignerOrderActivity;
import com.qualevel.gsfaceview.tools.ApiException;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.SaveObjectUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.sm2Utils.Sm2EncryptUtils;
import com.qualevel.gsfaceview.widgets.dialog.ConcealDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页，应用的启动页。退出登录的各处以 relogin=true 回到这里。
 * 登录：getSm2 取公钥 -> login 加密密码换 token -> getUserInfo，保存会话后按用户信息进入下一页。
 * 业务员登录（appName FaceView_YW）不认的账号按签约坐席登录（SIGNER_LOGIN），进入签约端 SignerOrderActivity。
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.login_et_account)
    EditText et_account;
    @ViewInject(R.id.login_et_password)
    EditText et_password;
    @ViewInject(R.id.login_btn_login)
    Button btn_login;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        btn_login.setOnClickListener(this);
        findViewById(R.id.login_tv_forget).setOnClickListener(this);
        findViewById(R.id.login_tv_domain).setOnClickListener(this);
        // Runs on every init, so a consent given earlier initialises the SDK straight away,
        // without a dialog.
        showConceal();
    }

    /**
     * 隐私政策：同意前每次启动都弹出，同意后记在本机；同意后才启动云信SDK。
     */
    private void showConceal() {
        // The stored value is cast to boolean, so the default false makes a first launch show the
        // dialog; a stored non-boolean value would throw ClassCastException.
        if ((boolean) LocalSP.get("agreeConceal", false)) {
            NIMManager.hasAgreeInit(getApplicationContext());
            return;
        }
        ConcealDialog dialog = new ConcealDialog(this);
        // Only POSITIVE stores consent and initialises the SDK; any other choice leaves the flag
        // unset, so the dialog comes back on the next launch.
        dialog.setNegativeClickListener(which -> {
            if (which == ConcealDialog.POSITIVE) {
                LocalSP.put("agreeConceal", true);
                NIMManager.hasAgreeInit(getApplicationContext());
            }
        });
        dialog.show();
        dialog.setUI();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn_login) {
            // The account is trimmed before both the empty check and the login, so "  abc " is
            // sent as "abc" and input made only of spaces is rejected; the password is not
            // trimmed, so its spaces are kept.
            if (et_account.getText().toString().trim().equals("")) {
                Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (et_password.getText().toString().equals("")) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            login(et_account.getText().toString().trim(), et_password.getText().toString());
        } else if (v.getId() == R.id.login_tv_forget) {
            startActivity(new Intent(this, ForgetPwdActivity.class));
        } else if (v.getId() == R.id.login_tv_domain) {
            startActivity(new Intent(this, DomainSwitchActivity.class));
        }
    }

    private void login(final String account, final String password) {
        LoadDialogUtils.showDialog(this);
        MServerHelper.getInstance().getSm2(new MServerCallback<String>() {
            @Override
            public void onSuccess(String publicKey) {
                // MServerHelper.login 的参数实为 (publicKey, account, password)
                MServerHelper.getInstance().login(publicKey, account, password, new MServerCallback<LoginBeanNew>() {
                    @Override
                    public void onSuccess(LoginBeanNew bean) {
                        getUserInfo(account, password);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Any staff-login error, not only a wrong password, triggers the signer
                        // attempt with the same key.
                        signerLogin(publicKey, account, password);
                    }
                });
            }
        });
    }

    private void signerLogin(String publicKey, String account, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        // The password is encrypted here with the fetched public key before it is posted.
        map.put("password", Sm2EncryptUtils.encrypt(password, publicKey));
        XUtils.getInstance().post(UrlConstance.SIGNER_LOGIN, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // Any code other than 200 shows the server's errorMsg and keeps the user on this
                // screen.
                if (object.getIntValue("code") != 200) {
                    T.s(object.getString("errorMsg"));
                    return;
                }
                UserInfoBean user = object.getObject("data", UserInfoBean.class);
                // Stores the same core session keys as the staff path, but not userProcess or
                // nertcToken.
                S.put("token", user.getToken());
                S.put("uid", user.getUid());
                S.put("userName", user.getUsername());
                S.put("notify", user.getNotify());
                S.put("account", account);
                startActivity(new Intent(LoginActivity.this, SignerOrderActivity.class));
                // finish() after starting the next screen removes the login page from the back
                // stack.
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                T.s("登录失败");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void getUserInfo(final String account, final String password) {
        MServerHelper.getInstance().getUserInfo(new MServerCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean user) {
                // The session is saved before the business-type request, so it is already stored
                // even if that request does not succeed.
                S.put("token", user.getToken());
                S.put("uid", user.getUid());
                S.put("userName", user.getUsername());
                S.put("userProcess", user.getUseNewCallProcess());
                S.put("nertcToken", user.getNertcToken());
                S.put("notify", user.getNotify());
                S.put("account", account);
                MServerHelper.getInstance().getBusinessType(new MServerCallback<List<LoginBean.DataBean.BusinessCodeBean>>() {
                    @Override
                    public void onSuccess(List<LoginBean.DataBean.BusinessCodeBean> codes) {
                        // The business codes are saved under the key businessCode before next()
                        // runs, so the following screens can read them.
                        SaveObjectUtils.saveObject(LoginActivity.this, "businessCode", codes);
                        next(user, account, password);
                    }
                });
            }
        });
    }

    /**
     * 开启人脸布控的先做人脸验证；否则登录网易云后进入主页，默认密码或密码过期（defaultPassword / modifyPwdTimeOut 为 "1"）的先改密码。
     */
    private void next(UserInfoBean user, String account, String password) {
        // Example: defaultPassword "1" and validateFace "1" give resetPas true, so the face check
        // is skipped and the user goes through NIM login to the password reset screen.
        final boolean resetPas = "1".equals(user.getDefaultPassword()) || "1".equals(user.getModifyPwdTimeOut());
        if (!resetPas && "1".equals(user.getValidateFace())) {
            // There is no finish() here, so the login page stays below the face check, and NIM
            // login is not attempted on this path.
            startActivity(new Intent(this, FaceAuthenActivity.class));
            return;
        }
        // Both NIM credentials come from S with empty-string defaults; neither login path in this
        // class writes them.
        final String nimId = (String) S.get("nimId", "");
        NIMClient.getService(AuthService.class).login(new LoginInfo(nimId, (String) S.get("nimToken", "")))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // The cached account is the lowercased id, so "Abc01" becomes "abc01".
                        DemoCache.setAccount(nimId.toLowerCase());
                        // isLogin is set only after NIM login succeeds, never after the server
                        // login alone.
                        S.put("isLogin", true);
                        if (resetPas) {
                            Intent intent = new Intent(LoginActivity.this, ResetPasActivity.class);
                            // The account is passed under the extra name phone, together with the
                            // plain password, for the reset screen.
                            intent.putExtra("phone", account);
                            intent.putExtra("password", password);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        }
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        // On NIM failure the user stays here, with the failure code in the toast,
                        // and the server session already written to S is left as it is.
                        T.s("NIM login failed-" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        T.s("NIM login failed");
                    }
                });
    }
}
