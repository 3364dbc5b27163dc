/*
 * Shows a notice screen before face liveness verification and makes sure a liveness license is
 * present before the user can continue. `init` wires the close, start and retry buttons, reads a
 * device UUID, and then requests camera and storage permissions. A license fetch starts only when
 * every requested permission is granted. `netWorkWarranty` hides the start button, shows the
 * progress row and fetches the license on a background thread. That thread reports back through
 * `mHandler`: message 1 reveals the start button, and message 2 shows an error text with the retry
 * button, which reruns the same fetch.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.util.ConUtil;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.utils.PermissionXUtils;
import com.qualevel.gsfaceview.utils.log.L;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_face_notice)
public class FaceNoticeActivity extends BaseActivity {

    @ViewInject(R.id.img_delete)
    ImageView img_delete;
    @ViewInject(R.id.btn_start)
    Button btn_start;

    //获取License
    @ViewInject(R.id.loading_layout_WarrantyText)
    TextView WarrantyText;
    @ViewInject(R.id.loading_layout_WarrantyBar)
    private ProgressBar WarrantyBar;
    @ViewInject(R.id.loading_layout_barLinear)
    LinearLayout barLinear;
    @ViewInject(R.id.loading_layout_againWarrantyBtn)
    Button againWarrantyBtn;

    /**
     * Device identifier read once in `init` and passed to the license request, so `init` must set
     * it before `netWorkWarranty` first runs.
     */
    private String uuid;

    private String[] permissions;

    @Override
    public void init() {
        //删除
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way finishes without calling `setResult`, so the caller does not
                // receive `RESULT_OK`.
                finish();
            }
        });

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result intent carries no extras; the caller only learns through `RESULT_OK`
                // that the user chose to start.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //重新联网授权
        againWarrantyBtn.setOnClickListener(v -> netWorkWarranty());

        //人脸识别
        uuid = ConUtil.getUUIDString(FaceNoticeActivity.this);
        permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // This call must come after `permissions` is filled, because `mRequestPermissions` passes
        // that array to the request.
        mRequestPermissions();
    }

    /**
     * 动态权限申请
     */
    private void mRequestPermissions() {
        final String curMsg = "即将申请的权限是用于进行活体验证";

        PermissionXUtils.requestPermission(this, Arrays.asList(permissions), curMsg, new PermissionXUtils.PermissionRequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                // If any permission is denied, nothing further happens here and no license request
                // is made.
                if (allGranted) {
                    L.d("所有申请的权限都已通过");
                    netWorkWarranty();
                }
            }
        });
    }

    private void netWorkWarranty() {
        Log.e("FACEID", "联网授权中...");

        btn_start.setVisibility(View.GONE);
        barLinear.setVisibility(View.VISIBLE);
        againWarrantyBtn.setVisibility(View.GONE);

        WarrantyText.setText("正在联网授权中...");
        WarrantyBar.setVisibility(View.VISIBLE);

        // The license work runs off the main thread. Its outcome is posted to `mHandler` rather
        // than changing views directly, because views may only be changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(FaceNoticeActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(FaceNoticeActivity.this);
                // The liveness license manager is registered before the network request, and the
                // result is then read back from it.
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                Log.e("FACEID", "license--" + licenseManager.checkCachedLicense());
                // Success is judged after the request: a positive `checkCachedLicense` value sends
                // message 1, while zero or a negative value sends message 2.
                if (licenseManager.checkCachedLicense() > 0) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * This `Handler` is created during field initialization on the main thread, so `handleMessage`
     * runs there and may touch views. Message 1 means the license was obtained and message 2 means
     * it failed; other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //联网授权成功
                    btn_start.setVisibility(View.VISIBLE);
                    barLinear.setVisibility(View.GONE);

                    break;
                case 2:
                    //联网授权失败
                    againWarrantyBtn.setVisibility(View.VISIBLE);
                    WarrantyText.setText("联网授权失败！请检查网络或找服务商");
                    WarrantyBar.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
