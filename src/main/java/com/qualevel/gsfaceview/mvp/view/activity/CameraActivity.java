/*
 * Takes one photo with camera id 1, saves it rotated by 270 degrees as a timestamped JPEG under a
 * camera folder on external storage, and returns its path to the caller as the "path" extra.
 * initView checks for the camera feature, opens the camera and, if that works, adds a SurfaceView
 * whose surface callbacks start the preview and request autofocus. The shutter button calls
 * takePicture, and the picture callback saves the file, sets the result, releases the camera and
 * finishes. The activity's mCamera field holds the camera until it is released after the shot or
 * in onDestroy.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.utils.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 调用照相机
 *
 */
@ContentView(R.layout.activity_camera)
public class CameraActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_shutter)
    ImageButton btn_shutter;
    @ViewInject(R.id.camera_preview)
    FrameLayout preview;
    private CameraPreviewView previewView;
    /**
     * Null when the device lacks the camera feature or opening failed; releaseCamera sets it back
     * to null.
     */
    private Camera mCamera;
    // 聚焦回调
    private Camera.AutoFocusCallback mAutoFocusCallback = null;
    /**
     * Set in saveToSDCard before the image is written, then returned to the caller as the result.
     */
    private String photoPath = null;
    @Override
    public void init() {
        //加入activity管理器
        App.getApplicationObject().addActivity(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        //判断设备是否可以调用camera
        if(!checkCameraHardware(this)){
            return;
        }
        //调用照相机
        mCamera = getCameraInstance();
        //调用聚焦
        mAutoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // A failed focus only shows a toast; the preview keeps running and the shutter
                // still works.
                if (success) {
                    if (mCamera != null) {
                        mCamera.setOneShotPreviewCallback(null);
                    }
                    Toast.makeText(CameraActivity.this, "自动聚焦成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CameraActivity.this, "自动聚焦失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // mCamera may be null here if opening failed; the preview is then not shown.
        if (mCamera == null) {
            return;
        }
        previewView = new CameraPreviewView(this, mCamera);
        preview.addView(previewView);

    }

    private void initListener() {
        btn_shutter.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_shutter:
                // Without an open camera the shutter does nothing.
                if (null!=mCamera){
                    //拍照
                    mCamera.takePicture(null, null,
                            new MyPictureCallback());
                }
                break;
        }
    }

    // 拍照回调
    private final class MyPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // An exception while saving skips the result, release and finish below, so the screen
            // stays open with the camera still held.
            try {
                saveToSDCard(data); // 保存图片到sd卡中
                Toast.makeText(getApplicationContext(), "success",
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("path",photoPath);
                setResult(RESULT_OK,intent);

                // Releasing here frees the camera as soon as the photo is saved; the later release
                // in onDestroy then finds null and does nothing.
                releaseCamera();
                previewView = null;

                finish();

            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 将旋转后的照片保存到sd卡
     */
    public void saveToSDCard(byte[] data) throws IOException {
        Date date = new Date();
        // The pattern gives 14 digits down to the second, so two shots in the same second would
        // get the same file name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = format.format(date) + ".jpg";

        File fileFolder = new File(Environment.getExternalStorageDirectory()
                + "/camera/");
        if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
            // mkdir creates only this single folder directly under external storage.
            fileFolder.mkdir();
        }
        File jpgFile = new File(fileFolder, filename);
        photoPath = jpgFile.getPath();
        // takePicture stops the preview, so it is restarted here before the bitmap is decoded and
        // saved.
        mCamera.startPreview();// 开始预览
        // Decodes the JPEG bytes, rotates the bitmap by 270 degrees and writes it to jpgFile.
        BitmapUtil.loadFile(BitmapUtil.rotateBitmap(BitmapUtil.byteToBitmap(data),270),jpgFile);
    }
    /**
     * 打开摄像头
     *
     * @return 摄像头不可用时为null
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            // Camera.open throws if id 1 does not exist or is in use; the exception is caught and
            // null is returned, which initView checks. The display orientation of 90 turns the
            // preview to match a portrait screen.
            c = Camera.open(1); // 打开编号为1的摄像头
            c.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * 判断设备是否有照相机设备
     */
    private boolean checkCameraHardware(Context context) {
        // The outcome decides whether initView tries to open the camera at all; a missing feature
        // also shows a toast.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            Toast.makeText(context, "not detact camera!!!", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
    }
    /**
     * The null check and reset make a second call do nothing.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release(); // 释放照相机
            mCamera = null;
        }
    }
    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
    /**
     * 创建CameraPreviewView类 (显示照相机拍摄的内容，就是摄像头实时获得的内容)
     *
     */
    public class CameraPreviewView extends SurfaceView implements
            SurfaceHolder.Callback {
        private SurfaceHolder holder;
        /**
         * Separate from the outer mCamera: it keeps the instance passed in, even after the
         * activity releases and nulls its own field.
         */
        private Camera mCamera;

        public CameraPreviewView(Context context, Camera camera) {
            super(context);
            mCamera = camera;
            holder = getHolder();
            holder.addCallback(this);
            // SURFACE_TYPE_PUSH_BUFFERS matters only on very old Android versions; newer ones set
            // the surface type themselves.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        /**
         * Requests focus again whenever the surface size or format changes, reporting through
         * mAutoFocusCallback.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // 开始聚焦
            mCamera.autoFocus(mAutoFocusCallback);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // 必须要摄像头已经连接上
            try {
                // The surface must be attached before startPreview, and autofocus needs a running
                // preview, so these three calls must stay in this order.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                mCamera.autoFocus(mAutoFocusCallback);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Stops the preview when the surface is destroyed, for example when the activity leaves
         * the screen.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // surfaceview 销毁时调用
            if (holder.getSurface() == null) {
                // preview surface does not exist
                return;
            }
            // stop preview
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                // ignore: tried to stop a non-existent preview
                e.printStackTrace();
            }
        }

    }
}
