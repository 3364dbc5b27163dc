/*
 * Builds the account and settings screen: after the layout is inflated and its views injected, it
 * reads the stored environment name and user name, loads the merchant business types, shows the
 * external cache size and app version, and fetches the mini-program types in the background. A
 * single click handler sends each row to another activity, a confirmation dialog or the QR-scan
 * flow. The environment name held in bankName picks which of two logout requests runs. The scan
 * flow runs in a fixed order: permission request, HMS QR scan, onActivityResult pulling out the
 * login key into qrCodeString, a status query, then an approve or refuse call. On approval the
 * local session is logged out without navigation, and a dialog then leads back to the login
 * screen.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.mvp.model.bean.BusinessFieldBean;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;
import com.qualevel.gsfaceview.mvp.model.callback.MServerCallback;
import com.qualevel.gsfaceview.mvp.presenter.MServerHelper;
import com.qualevel.gsfaceview.mvp.view.activity.ChangePasswordActivity;
import com.qualevel.gsfaceview.mvp.view.activity.ConcealActivity;
import com.qualevel.gsfaceview.mvp.view.activity.DomainSwitchActivity;
import com.qualevel.gsfaceview.mvp.view.activity.HelpFeedBackActivity;
import com.qualevel.gsfaceview.mvp.view.activity.LogManageActivity;
import com.qualevel.gsfaceview.mvp.view.activity.LoginActivity;
import com.qualevel.gsfaceview.mvp.view.activity.NotifySettingActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderInputActivity;
import com.qualevel.gsfaceview.mvp.view.activity.SpecialOrderChooseActivity;
import com.qualevel.gsfaceview.tools.ApiException;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.FileCacheUtils;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.MyDialogUtils;
import com.qualevel.gsfaceview.utils.PermissionXUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.SaveObjectUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;
import com.qualevel.gsfaceview.widgets.dialog.NormalDialog;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：我的界面
 */
@ContentView(R.layout.fragment_more)
public class MyFragment extends Fragment implements View.OnClickListener {

    /**
     * These view fields are bound by x.view().inject in onCreateView, so they are null until then
     * and are only touched from onViewCreated onward.
     */
    @ViewInject(R.id.tv_tap_switch)
    TextView tv_tap_switch;
    @ViewInject(R.id.rel_version)
    RelativeLayout rel_version;
    @ViewInject(R.id.btn_quit)
    Button btn_quit;
    @ViewInject(R.id.rel_change_password)
    RelativeLayout rel_change_password;
    @ViewInject(R.id.btn_scan)
    LinearLayout btn_scan;
    @ViewInject(R.id.tv_name)
    TextView tv_user_name;
    @ViewInject(R.id.rel_notify_setting)
    RelativeLayout rel_notify_setting;
    @ViewInject(R.id.rel_clean_save)
    RelativeLayout rel_clean_save;
    @ViewInject(R.id.rel_privacy)
    RelativeLayout rel_privacy;
    @ViewInject(R.id.rel_agreement)
    RelativeLayout rel_agreement;
    @ViewInject(R.id.rel_help)
    RelativeLayout rel_help;
    @ViewInject(R.id.tv_version_name)
    TextView tv_version_name;
    @ViewInject(R.id.tv_cash_size)
    TextView tv_cash_size;
    @ViewInject(R.id.rel_special_order)
    RelativeLayout rel_special_order;
    @ViewInject(R.id.rel_enter_minpro)
    RelativeLayout rel_enter_minpro;
    @ViewInject(R.id.tv_bank)
    TextView tv_bank;
    @ViewInject(R.id.rel_log_manage)
    RelativeLayout rel_log_manage;

    private View view;
    /**
     * Set by initCacheSize; the clear-cache dialog reuses outCachePath, so initCacheSize must have
     * run before that button is pressed.
     */
    private File outCachePath, outFilePath;//外部缓存文件夹和外部文件夹

    // 1. 申请动态权限
    private String[] mPermissions;

    /**
     * Passed to ScanUtil.startScan and matched in onActivityResult to recognise the scan result.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 100; // 设置成功扫到码后的回调标记
    /**
     * The scanned code with its login marker removed; set in onActivityResult and sent by
     * getScanQrStatus, scanAuthLogin and scanUnAuthLogin.
     */
    private String qrCodeString;

    /**
     * Kept parallel to fields, so typestrs[i] is the value of fields.get(i); both stay null until
     * getProType gets a code-200 reply.
     */
    private String[] typestrs;   //小程序类型名称
    private List<BusinessFieldBean> fields; //小程序的类型
    /**
     * Filled by init, either from the network or from a saved object; it stays null until that
     * happens, and it is handed unchanged to OrderInputActivity.
     */
    private List<LoginBean.DataBean.BusinessCodeBean> codeBeans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout named in @ContentView and fills every @ViewInject field of this
        // fragment.
        view = x.view().inject(this, inflater, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are already injected here; getBusinessCode and getProType only start requests,
        // so codeBeans and fields are filled later, when their callbacks run.
        init();
        initListener();
        initCacheSize();
        getVersion();
        getProType();
    }

    /**
     * Environment name read once in init; the logout click and scanAuthLogin later switch on it to
     * pick logoutMQ or logoutQD.
     */
    private String bankName;

    public void init() {
        //根据当前环境获取商户类型
        bankName = (String) LocalSP.get("bankName", "");
        // "面签环境" and "测试环境" load the business types from the server, while "渠道环境" reads the list
        // saved under "businessCode"; any other name leaves codeBeans null.
        switch (bankName) {
            case "面签环境":
            case "测试环境":
                getBusinessCode();
                break;
            case "渠道环境":
                // Unchecked cast of whatever was saved under "businessCode"; it assumes the stored
                // object is that list type.
                codeBeans = (List<LoginBean.DataBean.BusinessCodeBean>) SaveObjectUtils.readObject(getActivity(), "businessCode");
                break;

        }


        String name = (String) S.get("userName", "");
        tv_user_name.setText(name);

        tv_bank.setText("当前环境：" + bankName);

        // 2. 动态权限申请的权限
        mPermissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
    }

    /**
     * 获取所有商户类型
     */
    private void getBusinessCode() {
        MServerHelper.getInstance().getBusinessType(new MServerCallback<List<LoginBean.DataBean.BusinessCodeBean>>() {
            @Override
            public void onSuccess(List<LoginBean.DataBean.BusinessCodeBean> businessCodeBeans) {
                // The reply can arrive after the screen is gone, so it is dropped when there is no
                // live activity.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                codeBeans = businessCodeBeans;
            }
        });
    }


    /**
     * 计算缓存
     */
    private void initCacheSize() {
        // External cache directory, whose size is formatted and shown; the alarms directory under
        // external files is measured too, but its size is not displayed.
        outCachePath = getActivity().getExternalCacheDir();
        outFilePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_ALARMS);
        // If measuring fails, the exception is printed and tv_cash_size keeps its earlier text.
        try {
            String cachePath = FileCacheUtils.getCacheSize(outCachePath);
            FileCacheUtils.getCacheSize(outFilePath);
            tv_cash_size.setText(cachePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取app版本号信息
     */
    private void getVersion() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            // Flag 0 asks for basic package info only; versionName is all that is shown.
            PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = pInfo.versionName;
            tv_version_name.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取小程序类型
     */
    private void getProType() {
        // 传递参数
        Map<String, String> params = new HashMap<>();
        // Posts with no parameters; a non-200 code, onError and onCancelled all leave fields and
        // typestrs as they were.
        XUtils.getInstance().post(UrlConstance.GET_MINPRO_TYPE, params, new XCallback() {
            @Override
            public void onSuccess(String res) {
                JSONObject jsonObject = JSONObject.parseObject(res);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    JSONArray dateArray = jsonObject.getJSONArray("data");
                    fields = JSONObject.parseArray(dateArray.toJSONString(), BusinessFieldBean.class);
                    // Example: a data array of three entries gives fields of size 3 and a typestrs
                    // of three value strings in the same order.
                    typestrs = new String[fields.size()];
                    for (int i = 0; i < fields.size(); i++) {
                        typestrs[i] = fields.get(i).getValue();
                    }
                }
            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Every clickable view shares this fragment as its listener, and onClick tells them apart by
     * view id.
     */
    private void initListener() {
        btn_quit.setOnClickListener(this);
        tv_tap_switch.setOnClickListener(this);
        rel_change_password.setOnClickListener(this);
        rel_notify_setting.setOnClickListener(this);
        rel_clean_save.setOnClickListener(this);
        rel_help.setOnClickListener(this);
        rel_special_order.setOnClickListener(this);
        rel_version.setOnClickListener(this);
        rel_enter_minpro.setOnClickListener(this);
        rel_privacy.setOnClickListener(this);
        rel_agreement.setOnClickListener(this);
        rel_log_manage.setOnClickListener(this);

        btn_scan.setOnClickListener(this);
    }

    /**
     * Logout for the "渠道环境" environment, done with a GET to the logout URL while a loading dialog
     * shows.
     */
    private void logoutQD(final boolean isNeedGoLogin) {
        LoadDialogUtils.showDialog(getActivity());
        XUtils.getInstance().get(UrlConstance.LOGOUT, null, new XCallback() {
            @Override
            public void onSuccess(String res) {
                JSONObject object = JSON.parseObject(res);
                int code = object.getInteger("code");
                // Codes 200 and 403 both go on to the local exit; any other code only shows the
                // server's "info" text, so the user stays logged in.
                if (code == 200) {
                    exit(isNeedGoLogin);
                } else if (code == 403) {
                    exit(isNeedGoLogin);
                } else {
                    Toast.makeText(getActivity(), object.getString("info"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                // onFinished runs after success or error, so the loading dialog is closed on both
                // paths.
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logout for the "面签环境" and "测试环境" environments, made through MServerHelper.
     */
    private void logoutMQ(final boolean isNeedGoLogin) {
        LoadDialogUtils.showDialog(getActivity());
        MServerHelper.getInstance().outLogin(new MServerCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // This returns when the activity is gone or finishing, since exit() uses
                // getActivity() again.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                exit(isNeedGoLogin);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Declared final so the anonymous cancel listeners can dismiss the same dialog.
        final AlertDialog dialog;
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_tap_switch:
                intent = new Intent(getActivity(), DomainSwitchActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_version:
                break;
            case R.id.rel_change_password:
                intent = new Intent(getActivity(), ChangePasswordActivity.class);
                intent.putExtra("account", (String) S.get("account", ""));
                startActivity(intent);
                break;
            case R.id.rel_clean_save:
                // Clear-cache confirmation; only the confirm button deletes anything.
                dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle("确认删除缓存？");
                dialog.setMessage("即将删除缓存");
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        // Clears the external cache through the app context, deletes the contents
                        // of outCachePath, then calls initCacheSize so the shown size is
                        // refreshed.
                        FileCacheUtils.cleanExternalCache(getActivity().getApplicationContext());
                        FileCacheUtils.deleteFolderFile(outCachePath.getPath(), false);
                        Toast.makeText(getActivity(), "已清理缓存", Toast.LENGTH_SHORT).show();
                        initCacheSize();
                        dialog1.dismiss();
                    }
                });
                dialog.setButton2("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.rel_enter_minpro:
                Intent intent1 = new Intent(getActivity(), OrderInputActivity.class);
                intent1.putExtra("isMiniOrder", true);
                // The cast to Serializable lets the list go in the extra; a null codeBeans is
                // passed as null.
                intent1.putExtra("codeBeans", (Serializable) codeBeans);
                startActivity(intent1);
                break;
            case R.id.btn_quit:
                dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle("确认退出登录？");
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        // The same environment switch as in init; for any other name the dialog
                        // just closes and no logout request is sent.
                        switch (bankName) {
                            case "面签环境":
                            case "测试环境":
                                // true makes exit open LoginActivity and close the app's
                                // activities after a successful logout.
                                logoutMQ(true);
                                break;
                            case "渠道环境":
                                logoutQD(true);
                                break;

                        }

                        dialog1.dismiss();
                    }
                });
                dialog.setButton2("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btn_scan:
                // Scanning starts only after the camera and storage permissions are handled by
                // mRequestPermissions.
                mRequestPermissions();
                break;
            case R.id.rel_notify_setting:
                startActivity(new Intent(getActivity(), NotifySettingActivity.class));
                break;
            case R.id.rel_agreement:
                intent = new Intent(getActivity(), ConcealActivity.class);
                intent.putExtra("url", "https://app.example/agreement.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.rel_privacy:
                intent = new Intent(getActivity(), ConcealActivity.class);
                intent.putExtra("url", "https://app.example/privacy.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
            case R.id.rel_help:
                intent = new Intent(getActivity(), HelpFeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_special_order:
                intent = new Intent(getActivity(), SpecialOrderChooseActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_log_manage:
                intent = new Intent(getActivity(), LogManageActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 动态申请必要的权限
     */
    private void mRequestPermissions() {
        // 一次申请多个权限
        PermissionXUtils.requestPermission(this, Arrays.asList(mPermissions), "即将申请的权限是用于扫码功能", new PermissionXUtils.PermissionRequestCallback() {
            @Override
            public void onResult(boolean allAccept, List<String> grantedList, List<String> deniedList) {
                // If any permission is denied nothing happens, and the user must press scan again
                // to retry.
                if (allAccept) {
                    L.d("所有申请的权限都已通过");
                    // Restricted to QR codes; the result comes back under REQUEST_CODE_SCAN_ONE.
                    ScanUtil.startScan(getActivity(), REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator()
                            .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE)//仅解析二维码
                            .setViewType(1)
                            .create());
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void exit(boolean isNeedGoLogin) {
        // The NIM logout and the clearing of S always happen; the navigation below runs only when
        // isNeedGoLogin is true.
        NIMClient.getService(AuthService.class).logout();
        S.clear();
        if (isNeedGoLogin) {
            // The "relogin" extra tells LoginActivity this is a re-login; the login screen is
            // started before App.exit and finish close the current activities.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
            App.getApplicationObject().exit();
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("onActivityResult", requestCode + "——" + resultCode + "——" + data);
        // Cancelled scans and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SCAN_ONE) {
                // A null HmsScan means nothing was decoded, and no message is shown.
                HmsScan obj = data.getParcelableExtra(ScanUtil.RESULT);
                if (obj != null) {
                    String originalValue = obj.originalValue;
                    L.i("扫码信息：" + originalValue);
                    // Only codes carrying the "qualevel_login:" marker are treated as device-login
                    // codes. replace() strips every occurrence of the marker, not just a leading
                    // one, and what remains is the key sent to the server.
                    if (!TextUtils.isEmpty(originalValue) && originalValue.contains("qualevel_login:")) {
                        qrCodeString = originalValue.replace("qualevel_login:", "");
                        // The status check needs qrCodeString, which was set on the line above.
                        getScanQrStatus();
                    } else {
                        T.s("请扫描设备登录二维码");
                    }
                }
            }
        }
    }

    /**
     * 扫码后查询二维码状态
     */
    private void getScanQrStatus() {
        // Asks the server for the state of the scanned code; "2" opens a confirm dialog, "3" shows
        // a code-expired message, and any other value does nothing.
        LoadDialogUtils.showDialog(getContext());
        MServerHelper.getInstance().getScanQrStatus(qrCodeString, new MServerCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Returns only when an activity exists and is finishing.
                if (getActivity() != null && getActivity().isFinishing())
                    return;
                if ("2".equals(data)) {
                    // The right button ("登录") approves the login through scanAuthLogin, and the
                    // left button ("拒绝") refuses it through scanUnAuthLogin.
                    MyDialogUtils.alertNormalDialog(getContext(), "你的账号正请求在一个新的设备登录，请确认", "拒绝", "登录", new NormalDialog.OnButtonClickListener() {
                        @Override
                        public void onRightClick() {
                            scanAuthLogin();
                        }

                        @Override
                        public void onLeftClick() {
                            scanUnAuthLogin();
                        }
                    });
                } else if ("3".equals(data)) {
                    T.s("二维码已过期，请刷新后重试！");
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }

    /**
     * 确定登录
     */
    private void scanAuthLogin() {
        LoadDialogUtils.showDialog(getContext());
        // Approves the login for qrCodeString; only the reply "1" leads to a local logout and the
        // offline dialog.
        MServerHelper.getInstance().scanAuthLogin(qrCodeString, new MServerCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (getActivity() != null && getActivity().isFinishing())
                    return;
                if ("1".equals(data)) {
                    switch (bankName) {
                        case "面签环境":
                        case "测试环境":
                            // false makes exit only clear the local session, so the user stays on
                            // this screen until the dialog below is confirmed.
                            logoutMQ(false);
                            break;
                        case "渠道环境":
                            logoutQD(false);
                            break;
                    }

                    // A null left label gives only a "确定" button, so onLeftClick is left empty.
                    MyDialogUtils.alertNormalDialog(getContext(), "你的账号在其它设备登录，当前设备已下线", null, "确定", new NormalDialog.OnButtonClickListener() {
                        @Override
                        public void onRightClick() {
                            // Repeats exit's navigation step: open LoginActivity with "relogin",
                            // close the app's activities, and finish the host activity.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("relogin", true);
                            startActivity(intent);
                            App.getApplicationObject().exit();
                            getActivity().finish();
                        }


                        @Override
                        public void onLeftClick() {

                        }
                    });


                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }

    /**
     * 拒绝登录
     */
    private void scanUnAuthLogin() {
        LoadDialogUtils.showDialog(getContext());
        // Sends the refusal for qrCodeString; the success reply is ignored, and errors go to the
        // MServerCallback superclass.
        MServerHelper.getInstance().scanUnAuthLogin(qrCodeString, new MServerCallback<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }
}
