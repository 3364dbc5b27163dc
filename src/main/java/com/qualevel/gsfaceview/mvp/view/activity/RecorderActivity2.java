/*
 * Records a video while a speech synthesizer reads out questions. onCreate builds the iFlytek
 * synthesizer, then initView opens the camera and adds a SurfaceView whose surface callback starts
 * the preview and autofocus, then initListener wires the buttons. The record button configures a
 * MediaRecorder on the unlocked camera and starts it. After that, each tap on next takes one entry
 * from the question list in the "faceData" extra and speaks it, and entries of type "0" first ask
 * a yes/no dialog. Stopping runs releaseMediaRecoder, which returns the file path as the result
 * and closes the screen. Reset tears the recorder and camera down and rebuilds the preview. The
 * handlers share mCamera, recorder, isrecording and whitchQuestion.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.RobotFaceDataBean;
import com.qualevel.gsfaceview.utils.BankQuestion;
import com.qualevel.gsfaceview.utils.MyTouchFocusHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecorderActivity2 extends Activity {

    private Camera mCamera;
    private FrameLayout preview;
    private CameraPreviewView previewView;
    SurfaceHolder holder;
    private MediaRecorder recorder;
    /**
     * True from recorder.start until a stop path runs. releaseMediaRecoder reads it to decide
     * whether to set a result, so every stop path calls it before clearing this flag.
     */
    private boolean isrecording = false;
    private TextView btn, tv_reset;
    private Camera.AutoFocusCallback mAutoFocusCallback = null;
    private RobotFaceDataBean dataBean;
    /**
     * Counts entries consumed from the question list. The next handler increments it before
     * reading, so the entry it inspects is at index whitchQuestion - 1.
     */
    private int whitchQuestion = 0;
    private RelativeLayout rel_robot_text;
    private TextView tv_text;
    private TextView next;
    private ImageView img_bank_icon;
    private boolean carMan = false;
    /**
     * Voice name that setParam passes as VOICE_NAME in the cloud branch.
     */
    private String voicer = "xiaoyan";
    // 语音合成
    private SpeechSynthesizer mTts;
    // 初始化语音合成监听
    private InitListener mTtsInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(RecorderActivity2.this, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();

            }

        }
    };
    // 语音合成监听
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError error) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    // 缓冲进度
    private int mPercentForBuffering = 0;
    // 播放进度
    private int mPercentForPlaying = 0;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private String[] mCloudVoicersEntries;// 合成发音人名称
    private String[] mCloudVoicersValue;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

        }
    };
    /**
     * mp4录制的视频地址
     */
    private String videoPath;

    /**
     * initSpeech runs first so mTts exists before startSpeech can be reached. initView must come
     * before initListener because the listeners attach to views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        initSpeech();
        initView();
        initListener();

    }

    /**
     * Sets the raw "orientation" camera parameter. Any exception from getParameters or
     * setParameters releases the camera and leaves mCamera null.
     */
    private void initCamera() {
        try {
            Camera.Parameters orientation = mCamera.getParameters();
            orientation.set("orientation", "portrait");
            mCamera.setParameters(orientation);
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    /**
     * Does nothing when the view has no layout params yet. Otherwise it overwrites both dimensions
     * and reapplies the params.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Create an instance of Camera
        if (!checkCameraHardware(this)) {
            // Without camera hardware, checkCameraHardware has already shown a toast, and the
            // method returns before the preview is built or any view is looked up.
            return;
        }
        // May be null when the camera is busy; the preview then stays empty and recording does not
        // start.
        mCamera = getCameraInstance();
        // Passed to autoFocus in surfaceCreated once the preview is running. On success it clears
        // any one-shot preview callback before showing the toast.
        mAutoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    if (null != mCamera)
                        mCamera.setOneShotPreviewCallback(null);
                    Toast.makeText(RecorderActivity2.this, "自动聚焦成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(RecorderActivity2.this, "自动聚焦失败", Toast.LENGTH_SHORT).show();
                }

            }

        };
        // The preview view keeps its own reference to this camera, which may be null. holder is
        // the surface that prepareVideoRecorder later gives the recorder as its preview display.
        previewView = new CameraPreviewView(this, mCamera);
        holder = previewView.getHolder();
        preview = (FrameLayout) findViewById(R.id.camera_preview);
        // Adding the view to the layout leads to surface creation, which calls surfaceCreated and
        // starts the preview.
        preview.addView(previewView);
        rel_robot_text = (RelativeLayout) findViewById(R.id.rel_robot_text);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setMovementMethod(new ScrollingMovementMethod());
        next = (TextView) findViewById(R.id.next);
        btn = (TextView) findViewById(R.id.record_controller);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        img_bank_icon = (ImageView) findViewById(R.id.img_bank_icon);
        // The bean comes from the "faceData" extra. The question list and the gender text below
        // are both read from it.
        dataBean = (RobotFaceDataBean) getIntent().getSerializableExtra("faceData");
        // The bank icon is shown only when getGender() of the data starts with this fixed prefix.
        if (dataBean.getData().getGender().startsWith("中国银行")) {
            img_bank_icon.setVisibility(View.VISIBLE);

        }

    }

    /**
     * 初始化事件
     */
    private void initListener() {
        // Add a listener to the Capture button
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same button both starts and stops recording, toggled by isrecording.
                        if (isrecording) {

                            // stop recording and release camera
                            if (mTts != null)
                                mTts.stopSpeaking();
                            // This is called while isrecording is still true, so the video path is
                            // set as the result before the activity finishes.
                            releaseMediaRecoder(); // release the MediaRecorder object
                            btn.setText("开始录制");
                            isrecording = false;
                        } else {
                            // prepareVideoRecorder unlocks the camera before handing it to the
                            // recorder. Without a camera nothing is recorded.
                            if (mCamera != null && prepareVideoRecorder()) {

                                // The next, reset and question-text views appear only once a
                                // recorder has been prepared.
                                next.setVisibility(View.VISIBLE);
                                next.setText("下一步");
                                tv_reset.setVisibility(View.VISIBLE);
                                rel_robot_text.setVisibility(View.VISIBLE);
                                handler.postDelayed(runnable, 0);


                                BankQuestion.initQuestion();
                                // start is reached only after prepare succeeded in
                                // prepareVideoRecorder.
                                recorder.start();
                                // Simulates a tap on "next" so the first question is asked as soon
                                // as recording begins; without questions "next" only ends it.
                                if (dataBean.getData().getQuestionList() != null)
                                    next.performClick();
                                // Once recording runs, the record button is hidden, so next or
                                // reset must end it.
                                btn.setVisibility(View.INVISIBLE);
                                isrecording = true;


                                // 设置手动录视频，结束按键
                                if (dataBean == null || dataBean.getData().getQuestionList() == null) {
                                    // Runs only when there is no question list. next is relabeled
                                    // "结束" and becomes a plain stop button.
                                    btn.setVisibility(View.INVISIBLE);
                                    next.setText("结束");
                                    // Replaces the question-stepping listener set in initListener,
                                    // so taps no longer read the list.
                                    next.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // stop recording and release camera
                                            if (mTts != null)
                                                mTts.stopSpeaking();
                                            releaseMediaRecoder(); // release the MediaRecorder object
                                            btn.setText("开始录制");
                                            isrecording = false;
                                        }
                                    });
                                }

                            } else {
                                // prepare didn't work, release the recorder
                                releaseMediaRecoder();
                            }
                        }
                    }
                }
        );
        // Each tap consumes one list entry. Once every entry is consumed, the tap stops and saves
        // the recording instead.
        next.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For example, with 2 questions, taps one and two handle entries 0 and 1,
                        // and the third tap sees 2 >= 2 and ends the recording.
                        if (whitchQuestion >= dataBean.getData().getQuestionList().size()) {
                            // stop recording and release camera
                            if (mTts != null)
                                mTts.stopSpeaking();
                            releaseMediaRecoder(); // release the MediaRecorder object
                            btn.setText("开始录制");
                            isrecording = false;
                            return;
                        }

                        try {


                            // Incremented before the lookup, so the entry read is whitchQuestion -
                            // 1. Exceptions below do not undo this.
                            whitchQuestion++;
                            // Entries of type "0" show a dialog titled with their question text
                            // before anything is spoken; all other entries are spoken at once.
                            if (dataBean.getData().getQuestionList().get(whitchQuestion - 1).getType().equals("0")) {
                                AlertDialog dialog = new AlertDialog.Builder(RecorderActivity2.this)
                                        .create();
                                dialog.setTitle(dataBean.getData().getQuestionList().get(whitchQuestion - 1).getQuestion());
                                dialog.setButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // "是" advances the counter one extra step before speaking.
                                        // For example, tap one moves 0 to 1 and this moves 1 to 2,
                                        // so the next tap inspects entry 2 and entry 1 is never
                                        // examined.
                                        whitchQuestion = whitchQuestion + 1;
                                        startSpeech();

                                    }
                                });
                                dialog.setButton2("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // "否" runs the next handler again without speaking. It
                                        // moves on to the following entry, or ends the recording
                                        // if the list is used up.
                                        next.performClick();


                                    }
                                });
                                dialog.show();
                            } else {
                                startSpeech();

                            }
                        } catch (Exception e) {
                            // Any exception from reading the entry or showing the dialog is only
                            // printed. The tap then has no other effect.
                            e.printStackTrace();
                            System.out.println("exception...");
                        }

                    }
                }
        );
        // Tears down the recorder and camera directly rather than through releaseMediaRecoder, so
        // the activity stays open and no result is set. The UI returns to the idle state before
        // rebuilding.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  stop recording and release camera
                if (mTts != null)
                    mTts.stopSpeaking();
                whitchQuestion = 0;
                if (recorder != null) {

                    // Only done when a recorder exists. Without one, the camera and preview view
                    // stay as they are and initView below adds another preview.
                    recorder.reset();   // clear recorder configuration
                    recorder.release(); // release the recorder object
                    mCamera.release();
                    recorder = null;
                    mCamera = null;
                    previewView = null;
                    preview.removeAllViews();
                }
                tv_reset.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                rel_robot_text.setVisibility(View.GONE);
                btn.setText("开始录制");
                tv_text.setText("");
                isrecording = false;
                // Reopens the camera and adds a new preview view. The listeners stay attached,
                // since findViewById returns the same button objects.
                initView();
            }
        });
    }

    /**
     * Shows and speaks the text for the current counter value. When the counter has reached the
     * list size, it also hides the record button and relabels next as "结束"; the next tap on it
     * then takes the end branch of the next handler.
     */
    private void startSpeech() {
        FlowerCollector.onEvent(RecorderActivity2.this, "tts_play");

        String city = initText();

        if (whitchQuestion >= dataBean.getData().getQuestionList().size()) {
            btn.setVisibility(View.INVISIBLE);
            next.setText("结束");

        }


        // 设置参数
        setParam();
        // startSpeaking returns an error code at once, and playback continues asynchronously
        // through mTtsListener. A non-success code only produces a toast, and recording keeps
        // running.
        int code = mTts.startSpeaking(city, mTtsListener);

        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                Toast.makeText(RecorderActivity2.this, "语音合成失败: " + code, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RecorderActivity2.this, "语音合成失败,错误码: " + code, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The returned text is both shown in tv_text and handed to the synthesizer, so the screen and
     * the speech always match.
     */
    private String initText() {
        String city;
        city = BankQuestion.getQuestionText(dataBean, whitchQuestion);
        tv_text.setText(city);

        return city;
    }

    private void initSpeech() {
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(RecorderActivity2.this, mTtsInitListener);

        // Loads the voice name and value arrays from resources; voicer is not taken from them in
        // this class.
        mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            // mEngineType is initialised to the cloud type, so this branch runs unless the field
            // is changed elsewhere.
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            // 设置在线合成发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
            //设置合成语速
            mTts.setParameter(SpeechConstant.SPEED, "50");
            //设置合成音调
            mTts.setParameter(SpeechConstant.PITCH, "50");
            //设置合成音量
            mTts.setParameter(SpeechConstant.VOLUME, "50");
        } else {
            // In the local branch the voice name is set to an empty string, and speed, pitch and
            // volume are not set.
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            mTts.setParameter(SpeechConstant.VOICE_NAME, "");
        }

        //设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");

        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

        // 设置音频格式和保存路径
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        // Each call writes the synthesized audio as a wav file to the same path under external
        // storage, replacing the previous one.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/tts.wav");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Does nothing unless a recorder exists. Otherwise it saves the file path as the result when a
     * recording ran, frees the camera and closes the activity, so every stop path ends the screen.
     */
    private void releaseMediaRecoder() {
        if (recorder != null) {

            recorder.reset();   // clear recorder configuration
            recorder.release(); // release the recorder object
            recorder = null;
            // Reclaims the camera that prepareVideoRecorder unlocked for the recorder, before it
            // is released below.
            mCamera.lock();

            // A result is set only when a recording actually ran, so stopping from an idle state
            // closes the screen with no video extra.
            if (isrecording) {
                Intent data = new Intent();
                data.putExtra("video", videoPath);
                setResult(Activity.RESULT_OK, data);
            }
            releaseCamera();
            recorder = null;
            previewView = null;


            // Every path that releases a live recorder ends here, so the screen closes after each
            // stop, including the one made from onDestroy.
            this.finish();
        }
    }

    /**
     * The null check makes repeat calls do nothing, as when onDestroy calls this after
     * releaseMediaRecoder.
     */
    private void releaseCamera() {
        if (mCamera != null) {

            mCamera.release();        // release the camera for other applications
            mCamera = null;

        }
    }

    /**
     * Returns false only if prepare() throws. A null path from getOutputMediaPath throws before that
     * point instead. Needs a camera.
     */
    private boolean prepareVideoRecorder() {

        // The recorder is stored in the field before prepare, so a failed prepare can still be
        // cleaned up by releaseMediaRecoder.
        recorder = new MediaRecorder();
        // A 90 degree hint matches the display orientation set in getCameraInstance, so the saved
        // video plays upright in portrait.
        recorder.setOrientationHint(90);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Camera.Parameters params = mCamera.getParameters();
        params.setJpegQuality(100);
        params.set("orientation", "portrait");
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        int width = 0, height = 0;
        List<Camera.Size> list = params.getSupportedPreviewSizes();
        // A size is taken only if it beats the current pick in both width and height, so the
        // result depends on list order. For example, 1920x1080 then 2000x900 keeps 1920x1080. With
        // only one supported size, both stay 0 and no preview size is set.
        if (list.size() > 1) {
            for (Camera.Size size : list) {
                if (size.width > width && size.height > height) {
                    width = size.width;
                    height = size.height;
                }
            }
            if (width != 0 && height != 0) {
                params.setPreviewSize(width, height);
                // Fills the screen width and scales the height by the sensor ratio, with the
                // multiply done first for integer math. For example, a 1080 px screen and a
                // 1920x1080 size give 1080 * 1920 / 1080 = 1920 px.
                previewView.setLayoutParams(new FrameLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() * width / height));
            }
        }
        // Parameters are applied while the camera is still locked; after unlock only the recorder
        // uses it.
        mCamera.setParameters(params);
        // Set camera to MediaRecorder; it must be unlocked first so the recorder can use it.
        mCamera.unlock();
        recorder.setCamera(mCamera);
        // MediaRecorder requires the sources to be set before the output format, and the format
        // before the encoders and sizes, so these calls must stay in this order.
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);


        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Uses the preview size chosen above, so the video matches the preview.
        recorder.setVideoSize(width, height);
        // Wide sizes of 1600 or more get 2 * 1024 * 1024 = 2097152 bits per second; all smaller
        // ones get twice that.
        if (width >= 1600)
            recorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        else recorder.setVideoEncodingBitRate(4 * 1024 * 1024);

        // Stored in the field so releaseMediaRecoder can return this same path as the result.
        videoPath = getOutputMediaPath();
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(holder.getSurface());

        // Prepare configured MediaRecorder
        boolean flag = false;
        // Only prepare is guarded. Errors in the configuration calls above propagate to the click
        // handler instead of returning false.
        try {
            recorder.prepare();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;

    }

    /**
     * Builds a file name from the current time to the second, so two recordings within the same
     * second get the same path. Returns null if the folder is missing and cannot be created.
     */
    private String getOutputMediaPath() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String time = format.format(date.getTime());
        // The folder lives under the shared public Pictures directory rather than app-private
        // storage.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        Log.e("Error", "getOutputMediaPath file path---" + mediaStorageDir.getPath() + File.separator + "VID_" + time + ".mp4");
        return mediaStorageDir.getPath() + File.separator + "VID_" + time + ".mp4";
    }

    /**
     * Drives the camera preview from the surface lifecycle. Preview and autofocus start when the
     * surface is created and the preview stops when it is destroyed. It uses the camera passed at
     * construction, so after a reset the new instance holds the newly opened camera.
     */
    public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder holder;
        private Camera mCamera;

        public CameraPreviewView(Context context, Camera camera) {
            super(context);
            mCamera = camera;
            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            holder = getHolder();
            holder.addCallback(this);
            // Deprecated setting, but required on Android versions prior to 3.0
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, now tell the camera where to draw the preview.
            try {
                // A null or released camera throws inside this try, and the exception is only
                // printed, leaving the preview blank.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                // Autofocus is requested only after startPreview, because the camera needs an
                // active preview to focus.
                mCamera.autoFocus(mAutoFocusCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Skips work when the holder has no surface. Otherwise a failing stopPreview, for example
         * on an already released camera, is only printed.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (holder.getSurface() == null) {
                // preview surface does not exist
                return;
            }
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only single-finger touches go to MyTouchFocusHelper with the current camera, which may be
     * null. Every event is consumed, because true is always returned.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (pointerCount == 1) {
            MyTouchFocusHelper.handleFocus(event, mCamera, this);
        }

        return true;
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance() {
        // Camera.open() opens the first back-facing camera. If it throws, or setDisplayOrientation
        // fails, the exception is printed and null is returned.
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
            // Rotates the preview 90 degrees for portrait. The orientation hint in
            // prepareVideoRecorder uses the same angle.
            c.setDisplayOrientation(90);

        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }


    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        // Checks only that the system reports a camera feature, not that the camera can be opened;
        // getCameraInstance can still return null.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            Toast.makeText(context, "not detact camera!!!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Stops and destroys the synthesizer first. The recorder and camera are then freed in case the
     * screen closes without a stop path having run.
     */
    @Override
    protected void onDestroy() {
        if (mTts != null) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
            mTtsListener = null;
            mTts = null;
        }
        releaseMediaRecoder();
        releaseCamera();
        super.onDestroy();
    }

}
