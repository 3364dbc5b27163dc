/*
 * Drives a face-authentication login. A tap on the start button fetches a liveness license on a
 * worker thread and reports back through MyHandler, which asks for camera and storage permissions
 * and then opens LivenessActivity for a result. The returned JSON and best image go to showResult,
 * which plays a sound, saves the image to a file and hands it to uploadLivePhoto. A 200 upload
 * stores compareUrl for faceValidate, and a 200 validation leads to loginNIM, which saves the
 * login state and replaces the task with MainActivity. Each network step reopens the loading
 * dialog, and failure paths dismiss it and mostly relabel the start button for a retry.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.avchatkit.DemoCache;
import com.qualevel.gsfaceview.avchatkit.config.preference.Preferences;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.FileUtils;
import com.qualevel.gsfaceview.utils.PermissionXUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.Utils;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName FaceAuthenActivity
 * @Desciption 人脸识别
 */
@ContentView(R.layout.activity_face_authen)
public class FaceAuthenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult for LivenessActivity; onActivityResult ignores
     * any result that carries a different code.
     */
    private static final int PAGE_INT0_LIVENESS = 100;
    protected static final int PERMISSION_REQUEST_CODE = 101;

    @ViewInject(R.id.tv_menu)
    TextView tvMenu;
    @ViewInject(R.id.tv_top_title)
    TextView tvTitle;
    @ViewInject(R.id.iv_back)
    ImageView ivBack;
    @ViewInject(R.id.btn_start)
    Button btnStart;

    /**
     * Bound to the looper of the thread that runs init; the license thread sends its outcome
     * through it so the dialog and toasts are handled there.
     */
    private MyHandler mHandler;
    /**
     * Device identifier sent with the network license request; set once in init.
     */
    private String liveness_uuid;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Set from the upload response's data.url and read by faceValidate, so it only holds a usable
     * value after a 200 upload.
     */
    private String compareUrl;
    /**
     * Stays null until MyHandler fills it after a successful license check; mRequestPermissions
     * needs it set, since Arrays.asList on a null array throws.
     */
    protected String[] permissions;

    @Override
    public void init() {
        initView();
        liveness_uuid = ConUtil.getUUIDString(this);
        // Must exist before netWorkWarranty runs, because the worker thread sends its result
        // through it.
        mHandler = new MyHandler(this);
    }

    protected void initView() {
        tvMenu.setVisibility(View.INVISIBLE);
        tvTitle.setText(getString(R.string.identity_authen));
        ivBack.setOnClickListener(this);
        btnStart.setOnClickListener(this);
    }

    // 从网络获取授权
    private void netWorkWarranty() {
        // The dialog stays up until MyHandler dismisses it, whichever message arrives.
        LoadDialogUtils.showDialog(this, getString(R.string.get_net_author));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because the license is fetched over the network and the
                // cached license is checked right after that call returns.
                Manager manager = new Manager(getContext());
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(getContext());
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(liveness_uuid);
                // A positive value from the cached-license check counts as success and sends
                // message 1; zero or a negative value sends message 2. These are the only two
                // codes MyHandler acts on.
                if (licenseManager.checkCachedLicense() > 0) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_start:
                netWorkWarranty();
                break;
        }
    }

    /**
     * 人脸照片上传
     */
    private void uploadLivePhoto(File file) {
        // Opens the dialog for the upload; on a 200 code it stays open into faceValidate, while
        // other codes, JSON errors and request errors dismiss it.
        LoadDialogUtils.showDialog(this);
        XUtils.getInstance().uploadFile(UrlConstance.FILEUPLOAD, null, file
                , new XCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Only a 200 code reads data.url; the stored URL is what
                                // faceValidate sends as compareUrl.
                                compareUrl = data.getString("url");
                                faceValidate();
                            } else {
                                btnStart.setText(getString(R.string.restart_face_authen));
                                T.s(jsonObject.getString("errorMsg"));
                                LoadDialogUtils.dismissDialog();
                            }

                        } catch (JSONException e) {
                            // A malformed response only closes the dialog; the button keeps its
                            // current label.
                            e.printStackTrace();
                            LoadDialogUtils.dismissDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        btnStart.setText(getString(R.string.restart_face_authen));
                        LoadDialogUtils.dismissDialog();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * 人脸验证
     */
    private void faceValidate() {
        LoadDialogUtils.showDialog(this);
        // The only parameter is the uploaded photo's URL, under the key compareUrl.
        Map<String, String> map = new HashMap<>();
        map.put("compareUrl", compareUrl);
        XUtils.getInstance().post(UrlConstance.VALIDATE_FACE, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // A 200 validation goes straight to the messaging login without closing
                        // the dialog; loginNIM opens it again and closes it on every outcome.
                        loginNIM();
                    } else {
                        btnStart.setText(getString(R.string.restart_face_authen));
                        T.s(jsonObject.getString("errorMsg"));
                        LoadDialogUtils.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadDialogUtils.dismissDialog();
                }
            }

            @Override
            public void onError(Throwable ex) {
                btnStart.setText(getString(R.string.restart_face_authen));
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 登录网易云
     */
    private void loginNIM() {
        LoadDialogUtils.showDialog(this);
        // Credentials come from the app's preference store and default to empty strings when
        // nothing was saved.
        String account = (String) S.get("nimId", "");
        final String token = (String) S.get("nimToken", "");
        final LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo param) {
                        LoadDialogUtils.dismissDialog();
                        // The account is lower-cased for the cache and the saved preferences,
                        // while the login itself used the stored spelling; the token is saved
                        // unchanged.
                        DemoCache.setAccount(account.toLowerCase());
                        // 保存登录状态
                        Preferences.saveUserAccount(account.toLowerCase());
                        Preferences.saveUserToken(token);
                        S.put("isLogin", true);
                        T.s("登录成功");
                        // Records the current app version name next to the login flag.
                        S.put("version", Utils.getVersionName(FaceAuthenActivity.this));
                        //执行登录成功操作
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this activity and everything under it,
                        // so pressing back from MainActivity does not return to authentication;
                        // finish() then closes this instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void onFailed(int code) {
                        LoadDialogUtils.dismissDialog();
                        // On failure or exception the user stays on this screen and can tap start
                        // again; the button label is not changed on this path.
                        T.s("NIM login failed-" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LoadDialogUtils.dismissDialog();
                        T.s(exception.getMessage());
                    }
                };

        //执行登录操作
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    /**
     * 处理返回的数据
     *
     * @param result
     * @param image
     */
    private void showResult(String result, byte[] image) {
        try {
            JSONObject resultJson = new JSONObject(result);
            // resultcode is compared against string resource ids, so a value matches only when it
            // equals the id of verify_success or of one of the failure strings.
            int resultCode = resultJson.getInt("resultcode");
            if (resultCode == R.string.verify_success) { // 活体检测成功
                doPlay(R.raw.meglive_success);
                // The name is the current time in milliseconds followed by _image_best, with .jpeg
                // added by saveFile, so repeated captures get distinct files.
                String fileName = System.currentTimeMillis() + "_image_best";
                // 将人脸照片保存文件
                String filepath = FileUtils.saveFile(getContext(), image, fileName, ".jpeg");
                //上传到服务器
                uploadLivePhoto(new File(filepath));
            } else {
                // Every non-success code shows the same toast, resets the button and plays the
                // same failure sound; the branches differ only in which code they test.
                T.s(getString(R.string.face_varify_failed));
                btnStart.setText(getString(R.string.restart_face_authen));
                if (resultCode == R.string.liveness_detection_failed_not_video) { // 动作活体检测无法读取视频
                    doPlay(R.raw.meglive_failed);
                } else if (resultCode == R.string.liveness_detection_failed_timeout) {
                    doPlay(R.raw.meglive_failed);
                } else if (resultCode == R.string.liveness_detection_failed) {
                    doPlay(R.raw.meglive_failed);
                } else {
                    doPlay(R.raw.meglive_failed);
                }
                LoadDialogUtils.dismissDialog();
            }
        } catch (JSONException e) {
            // An unreadable result only closes the dialog; no sound plays and the button label
            // stays.
            LoadDialogUtils.dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but an OK result for the liveness request with an intent is ignored, so
        // cancelling the capture leaves the screen unchanged and opens no dialog.
        if (requestCode != PAGE_INT0_LIVENESS || resultCode != RESULT_OK || data == null) {
            return;
        }
        // showResult closes this dialog on failure, or carries it through the upload chain on
        // success.
        LoadDialogUtils.showDialog(this, getString(R.string.face_compare));
        showResult(data.getStringExtra("result"), data.getByteArrayExtra("image"));
    }

    /**
     * 播放指定资源id的语音
     */
    private void doPlay(int rawId) {
        // One player is created lazily and reused for every sound.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // 重置多媒体
        mMediaPlayer.reset();
        try {
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(rawId);
            // 加载指定的音频文件
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // reset() puts the reused player back into its idle state so setDataSource is allowed;
            // prepare() is synchronous, so start() can follow directly.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // Any failure to open or play the resource is only logged, and the calling flow goes
            // on.
            e.printStackTrace();
        }
    }

    /**
     * Static, and holds the activity only through a weak reference, so a pending license result
     * does not keep a finished activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference;

        MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the null check, so it closes even when the activity
            // is already gone.
            LoadDialogUtils.dismissDialog();
            FaceAuthenActivity faceAuthenActivity = (FaceAuthenActivity) weakReference
                    .get();
            if (faceAuthenActivity == null) {
                return;
            }
            if (msg.what == 1) {
                // Camera plus external storage read and write are requested; the array is stored
                // on the activity for mRequestPermissions to read.
                faceAuthenActivity.permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                faceAuthenActivity.mRequestPermissions();
            }
            if (msg.what == 2) {
                T.s(faceAuthenActivity.getString(R.string.net_author_failed));
            }

        }
    }

    private void mRequestPermissions() {
        // Only the all-granted case starts LivenessActivity; if any permission is denied nothing
        // happens, and the user must tap start again to repeat the license and permission steps.
        PermissionXUtils.requestPermission(this, Arrays.asList(permissions), "即将申请的权限是用于进行人脸识别", new PermissionXUtils.PermissionRequestCallback() {
            @Override
            public void onResult(boolean allPermissionsGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                if (allPermissionsGranted) {
                    // 所有权限申请通过
                    L.d("所有申请的权限都已通过");
                    Intent intent = new Intent(FaceAuthenActivity.this, LivenessActivity.class);
                    startActivityForResult(intent, PAGE_INT0_LIVENESS);
                }
            }
        });
    }

}
