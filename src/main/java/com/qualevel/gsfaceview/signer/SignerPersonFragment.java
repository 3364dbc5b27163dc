/*
 * Shows the signer's personal tab: user name, current environment, app version and the size of the
 * external cache. Taps lead to the password, help, notification and domain switch screens. Quit
 * asks for confirmation, then posts a logout. On code 200 or 403 it signs out of the NIM service,
 * clears S and opens the login screen with a relogin flag. Clean asks for confirmation, deletes
 * the cache and re-reads its size through getCacheSiza. Rows of the shared layout that this screen
 * does not handle are hidden in initView.
 */
package com.qualevel.gsfaceview.signer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseFragment;
import com.qualevel.gsfaceview.mvp.view.activity.ChangePasswordActivity;
import com.qualevel.gsfaceview.mvp.view.activity.DomainSwitchActivity;
import com.qualevel.gsfaceview.mvp.view.activity.HelpFeedBackActivity;
import com.qualevel.gsfaceview.mvp.view.activity.LoginActivity;
import com.qualevel.gsfaceview.mvp.view.activity.NotifySettingActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.FileCacheUtils;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 签约端个人界面
 */
@ContentView(R.layout.fragment_more)
public class SignerPersonFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_version_name)
    TextView tv_version_name;
    @ViewInject(R.id.tv_name)
    TextView tv_user_name;
    @ViewInject(R.id.btn_quit)
    Button btn_quit;
    @ViewInject(R.id.rel_privacy)
    RelativeLayout rel_privacy;
    @ViewInject(R.id.rel_change_password)
    RelativeLayout rel_change_password;
    @ViewInject(R.id.rel_help)
    RelativeLayout rel_help;
    @ViewInject(R.id.rel_agreement)
    RelativeLayout rel_agreement;
    @ViewInject(R.id.btn_scan)
    LinearLayout btn_scan;
    @ViewInject(R.id.rel_log_manage)
    RelativeLayout rel_log_manage;
    @ViewInject(R.id.rel_notify_setting)
    RelativeLayout rel_notify_setting;
    @ViewInject(R.id.rel_enter_minpro)
    RelativeLayout rel_enter_minpro;
    @ViewInject(R.id.tv_cash_size)
    TextView tv_cash_size;
    @ViewInject(R.id.rel_clean_save)
    RelativeLayout rel_clean_save;
    @ViewInject(R.id.rel_special_order)
    RelativeLayout rel_special_order;
    @ViewInject(R.id.tv_bank)
    TextView tv_bank;
    @ViewInject(R.id.tv_tap_switch)
    TextView tv_tap_switch;

    @Override
    public void init() {
        // Builds the views first; the cache size and version then only fill text views.
        initView();
        getCacheSiza();
        getVersion();
    }

    private void initView() {
        // These rows are hidden and get no listener, so they cannot be tapped.
        rel_privacy.setVisibility(View.GONE);
        rel_agreement.setVisibility(View.GONE);
        rel_log_manage.setVisibility(View.GONE);
        btn_scan.setVisibility(View.GONE);

        // The stored value is cast to String, with "" when nothing is stored.
        String userName = (String) S.get("userName", "");
        tv_user_name.setText(userName);
        // Read from LocalSP rather than S; loginOut clears only S, so this value survives a
        // logout.
        String bankName = (String) LocalSP.get("bankName", "");
        // With nothing stored, only the prefix label is shown.
        tv_bank.setText("当前环境：" + bankName);
        rel_special_order.setVisibility(View.GONE);//特殊订单
        rel_enter_minpro.setVisibility(View.GONE);//进入小程序
        //监听
        btn_quit.setOnClickListener(this);
        rel_change_password.setOnClickListener(this);
        rel_notify_setting.setOnClickListener(this);
        rel_clean_save.setOnClickListener(this);
        rel_help.setOnClickListener(this);
        tv_tap_switch.setOnClickListener(this);
    }

    /**
     * Called on start and again after cleaning; any exception is printed and leaves the previous
     * text in place.
     */
    private void getCacheSiza() {
        try {
            File external = getActivity().getExternalCacheDir();
            tv_cash_size.setText(FileCacheUtils.getCacheSize(external));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getVersion() {
        try {
            // Reads this app's own package info with no flags; only versionName is used.
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            tv_version_name.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void loginOut() {
        // Only onFinished below closes this dialog.
        LoadDialogUtils.showDialog(getActivity());
        XUtils.getInstance().post(UrlConstance.SIGNER_LOGIN_OUT, new HashMap(), new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // 403 is handled like 200, so the local session ends even when the server answers
                // with that code.
                if (jsonObject.getInteger("code") == 200 || jsonObject.getInteger("code") == 403) {
                    // The steps run in order: NIM sign-out, clearing S, opening the login screen,
                    // App exit, then finishing the host activity.
                    NIMClient.getService(AuthService.class).logout();
                    S.clear();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // The relogin extra tells LoginActivity that this start comes from a logout.
                    intent.putExtra("relogin", true);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    getActivity().finish();
                } else {
                    // On any other code the user stays signed in and sees the server's errorMsg.
                    Toast.makeText(getActivity(), jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    return;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quit:
                // A new dialog is built on each tap; the button listeners capture it so each
                // listener can dismiss it.
                AlertDialog loginoutDl = new AlertDialog.Builder(getActivity()).create();
                loginoutDl.setTitle("确认退出登录？");
                loginoutDl.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginoutDl.dismiss();
                    }
                });
                loginoutDl.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // loginOut only starts the request, so the dialog is dismissed before the
                        // reply arrives.
                        loginOut();
                        loginoutDl.dismiss();
                    }
                });
                loginoutDl.show();
                break;
            case R.id.rel_change_password:
                // Passes the account stored in S, or an empty string when none is stored.
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class).putExtra("account", (String) S.get("account", "")));
                break;
            case R.id.rel_clean_save:
                AlertDialog cleanDl = new AlertDialog.Builder(getActivity()).create();
                cleanDl.setTitle("确认删除缓存？");
                cleanDl.setMessage("即将删除缓存");
                cleanDl.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanDl.dismiss();
                    }
                });
                cleanDl.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the cache, then deletes whatever is left in the external cache
                        // folder while keeping the folder itself, then shows the new size.
                        // getExternalCacheDir can be null here, so both steps are skipped then.
                        File externalCacheDir = getActivity().getExternalCacheDir();
                        if (externalCacheDir != null) {
                            FileCacheUtils.cleanExternalCache(getActivity());
                            FileCacheUtils.deleteFolderFile(externalCacheDir.getPath(), false);
                        }
                        // The size is re-read even when the cache folder was null, so the label
                        // shows the current state.
                        getCacheSiza();
                        cleanDl.dismiss();
                    }
                });
                cleanDl.show();

                break;
            case R.id.rel_help:
                startActivity(new Intent(getActivity(), HelpFeedBackActivity.class));
                break;
            case R.id.rel_notify_setting:
                startActivity(new Intent(getActivity(), NotifySettingActivity.class));
                break;
            case R.id.tv_tap_switch:
                // Opens the screen where the server environment is chosen; its name shows in
                // tv_bank.
                startActivity(new Intent(getActivity(), DomainSwitchActivity.class));
                break;
        }
    }
}
