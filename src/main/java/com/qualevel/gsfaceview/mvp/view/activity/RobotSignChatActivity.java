/*
 * Runs a robot-guided video signing session: it joins a NERtc channel with server-side audio and
 * video recording turned on, shows the local camera, and plays a list of scripted sentences into
 * the call one at a time. Each sentence from the "craft" intent extra is first synthesized to a
 * wav file. A btn_next click mixes that file into the outgoing audio and starts synthesis of the
 * following sentence, and index tracks progress across these callbacks. Once every sentence has
 * played, the button label becomes "结束面签" and the next click reports the session to the server,
 * returning SIGN_COMPLETE true to the caller. The device location is fetched at start and posted
 * separately. Lifecycle callbacks pause and restore mixing and the local streams, and teardown
 * leaves the channel before the engine is released.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.netease.lava.nertc.sdk.AbsNERtcCallbackEx;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.lava.nertc.sdk.NERtcParameters;
import com.netease.lava.nertc.sdk.NERtcServerAddresses;
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioMixingOption;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.avchatkit.common.activity.UI;
import com.qualevel.gsfaceview.avchatkit.common.log.LogUtil;
import com.qualevel.gsfaceview.avchatkit.controll.AVChatSoundPlayer;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.LocationUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.utils.permission.PermissionHelper;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RobotSignChatActivity extends UI implements View.OnClickListener, LocationUtils.LocationCallback {
    private static final String TAG = "RobotAVChat";

    // constant
    public static final String SIGN_COMPLETE = "complete";

    // data
    private static String roomName;

    // view

    private FrameLayout layout_surface;
    /**
     * Local camera preview, bound as the local canvas only after a successful channel join.
     */
    private NERtcVideoView surface;
    private ImageView iv_switch_camera;

    /**
     * Shows the sentence being played; onClick sets it just before that sentence's clip starts
     * mixing.
     */
    private TextView tv_speechcraft;

    /**
     * Acts as a state switch: its label decides whether a click plays the next clip or submits the
     * session, and it is unclickable while a clip is mixing.
     */
    private TextView btn_next;
    private TextView tv_cancel;

    private SpeechSynthesizer mTts;
    private String voicer = "xiaoyan";
    /**
     * Channel ID reported by onJoinChannel, sent to the server as channelId on completion; it
     * stays 0 if no join callback has arrived.
     */
    private long chatId;
    private long localUserId;
    /**
     * Set only by a successful join and cleared by leaveChannel; exit checks it so a leave is
     * attempted only while joined.
     */
    private boolean joinedChannel;
    private boolean enableLocalVideo;
    private boolean enableLocalAudio;
    /**
     * File most recently handed to the synthesizer; a btn_next click plays whatever path this
     * holds at that moment.
     */
    private String audioPath;
    private List<String> playList;
    /**
     * Position in playList of the sentence to synthesize and play next; StartMixAudio raises it
     * after each successful mix start and never past playList.size().
     */
    private int index = 0;
    private String mixAudioPath;
    private String fvNumber;
    private String orderNumber;

    /**
     * Lets onResume restore media only after a real pause, not on the first resume that follows
     * onCreate.
     */
    private boolean hasOnPause = false; // 是否经历过 onPause()
    /**
     * Records that pauseVideo muted the local video stream, so resumeVideo unmutes only what it
     * muted.
     */
    private boolean needRestoreLocalVideo = false;
    private boolean needRestoreLocalAudio = false;
    /**
     * Set in onPause when synthesis was stopped; onResume consumes it to synthesize the current
     * sentence again.
     */
    private boolean needResynthesize = false;
    private PermissionHelper mHelper;


    /**
     * When the login status becomes one that won't log in again by itself, any sound from
     * AVChatSoundPlayer is stopped and the call is hung up, which leaves the channel and finishes.
     */
    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                AVChatSoundPlayer.instance().stop();
                hangup();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "TeamAVChatActivity onCreate, savedInstanceState=" + savedInstanceState);

        dismissKeyguard();
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_robot_chat);

        // 初始化
        setupNERtc();
        // Order matters: init reads the intent extras that initView, initSpeech and startRtc rely
        // on, and the engine is set up before startRtc joins roomName.
        init();
        // init view
        initView();
        initSpeech();
        registerObserver(true);
        // Joining is asynchronous; the local preview appears only once onJoinChannel reports
        // success.
        startRtc();
        //定位
        LocationUtils.getInstance().setLocationCallback(this).starLocation(this);
    }

    // 初始化NERtc
    private void setupNERtc() {
        String appKey = (String) S.get("nertc_app_key", "YOUR_NERTC_APP_KEY");
        NERtcOption option = new NERtcOption();
        NERtcServerAddresses serverAddresses = new NERtcServerAddresses();
        serverAddresses.useIPv6 = false;
        option.serverAddresses = serverAddresses;
        option.logLevel = 2;
        try {
            // If init throws, the engine is released and init is tried exactly once more; a second
            // failure shows a toast, finishes the activity and returns before recording parameters
            // or local media are set.
            NERtcEx.getInstance().init(getApplicationContext(), appKey, neRtcCallback, option);
        } catch (Exception e) {
            NERtcEx.getInstance().release();
            try {
                NERtcEx.getInstance().init(getApplicationContext(), appKey, neRtcCallback, option);
            } catch (Exception e1) {
                Toast.makeText(this, "SDK初始化失败", Toast.LENGTH_LONG).show();

                this.finish();
                return;
            }
        }

        NERtcParameters parameters = new NERtcParameters();

        // Server-side recording of audio, video and the speaker mix is requested through
        // setParameters, applied before startRtc joins the channel.
        parameters.set(NERtcParameters.KEY_SERVER_RECORD_AUDIO, true);
        parameters.set(NERtcParameters.KEY_SERVER_RECORD_VIDEO, true);
        parameters.set(NERtcParameters.KEY_SERVER_RECORD_SPEAKER, true);
        parameters.set(NERtcParameters.KEY_SERVER_RECORD_MODE, 0);

        NERtcEx.getInstance().setParameters(parameters);

        // Local audio and video are enabled before the join; leaveChannel turns both off again.
        setLocalAudioEnable(true);
        setLocalVideoEnable(true);

    }

    private void dismissKeyguard() {
        // 解锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void init() {
        fvNumber = (String) S.get("faceviewNumber", "");
        orderNumber = (String) S.get("orderNumber", "");
        // roomName is static, so it is shared by every instance of this activity and keeps its
        // last value after one finishes.
        roomName = getIntent().getStringExtra("roomName");
        // The sentence list comes from the "craft" string-list extra and is logged right away.
        playList = getIntent().getStringArrayListExtra("craft");
        L.d(TAG + "，机器话术", playList.toString());

    }

    private void initView() {

        layout_surface = (FrameLayout) findViewById(R.id.layout_surface);
        surface = (NERtcVideoView) findViewById(R.id.surface);
        iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);

        tv_speechcraft = (TextView) findViewById(R.id.tv_speechcraft);

        btn_next = (TextView) findViewById(R.id.btn_next);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        btn_next.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_switch_camera.setOnClickListener(this);

        // Shows the first sentence before anything plays; onClick sets the same text again when
        // that clip starts.
        if (playList != null && playList.size() > 0) {
            tv_speechcraft.setText(playList.get(0));
        }
    }

    private void registerObserver(boolean register) {
        // The same observer instance is passed with true in onCreate and false in onDestroy, so
        // the one registered is the one removed.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);

    }

    /*
     * 注册听众
     */
    AbsNERtcCallbackEx neRtcCallback = new AbsNERtcCallbackEx() {
        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {

            // uid and channelId are stored whatever the result, but only result 0 marks the
            // channel joined and binds the preview canvas.
            localUserId = uid;
            chatId = channelId;
            L.i(TAG, "onJoinChannel result: " + result + " channelId: " + channelId + " elapsed: " + elapsed);
            if (result == 0) {
                joinedChannel = true;
                surface.setZOrderMediaOverlay(true);
                surface.setScalingType(0);
                NERtcEx.getInstance().setupLocalVideoCanvas(surface);
            }
        }

        @Override
        public void onLeaveChannel(int result) {
            L.i(TAG, "onLeaveChannel result: " + result);
        }

        @Override
        public void onUserJoined(long uid) {
            L.i(TAG, "onUserJoined uid: " + uid);

        }

        @Override
        public void onUserLeave(long uid, int reason) {
            L.i(TAG, "onUserLeave uid: " + uid + " reason: " + reason);
        }

        @Override
        public void onUserAudioStart(long uid) {
            L.d(TAG, "onUserAudioStart uid: " + uid);
        }

        @Override
        public void onMediaRightChange(boolean isAudioBanned, boolean isVideoBanned) {

        }

        @Override
        public void onUserAudioStop(long uid) {
            L.d(TAG, "onUserAudioStop, uid=" + uid);
        }

        @Override
        public void onUserVideoStart(long uid, int maxProfile) {
            L.d(TAG, "onUserVideoStart uid: " + uid + " maxProfile: " + maxProfile);

        }

        @Override
        public void onUserVideoStop(long uid) {
            L.d(TAG, "onUserVideoStop, uid=" + uid);

        }

        @Override
        public void onDisconnect(int reason) {
            L.e(TAG, "onDisconnect reason: " + reason);

            // Reason 0 is left alone; any other disconnect reason closes the screen, and onDestroy
            // then runs its teardown.
            if (reason != 0) {
                finish();
            }
        }

        @Override
        public void onClientRoleChange(int oldRole, int newRole) {
            L.d(TAG, "onUserAudioStart oldRole: " + oldRole + ", newRole : " + newRole);
        }

        @Override
        public void onError(int code) {
            L.e(TAG, "云信音视频错误，onError code: " + code);
        }

        @Override
        public void onAudioMixingStateChanged(int reason) {
            L.d(TAG, "onAudioMixingStateChanged reason: " + reason);

            // Reason 0 means the clip finished playing; any other reason means mixing ended with
            // an error. In both cases the next button becomes clickable again.
            if (reason == 0) {
                //混音完成，语音完成
                btn_next.setClickable(true);
            } else {
                L.e(TAG, "audio mixing ended with reason: " + reason);
                btn_next.setClickable(true);
            }

        }

    };


    // 合音开始
    private void StartMixAudio(String path) {
        // Clips play locally and are sent to the other side at volume 80, the same value also set
        // on the option.
        NERtcEx.getInstance().setAudioMixingPlaybackVolume(80);
// 设置合音对方的音量
        NERtcEx.getInstance().setAudioMixingSendVolume(80);
// 开始合音
        NERtcCreateAudioMixingOption option = new NERtcCreateAudioMixingOption();
        option.path = path;
        option.sendVolume = 80;

        // startAudioMixing returns 0 when the clip starts; otherwise nothing changes, the button
        // stays clickable and index stays put, so the next click retries the same clip.
        int mixResult = NERtcEx.getInstance().startAudioMixing(option);
        LogUtil.i(TAG, "onAudioMixingStart, mixResult=" + mixResult);

        if (mixResult == 0) {
            btn_next.setClickable(false);
            // With three sentences: click one plays ywtts_0 and moves index to 1, click two plays
            // ywtts_1 (index 2), click three plays ywtts_2 and makes index 3, equal to the size,
            // so the label becomes "结束面签" and no more synthesis is queued.
            if (index < playList.size()) {
                index++;
            }
            if (index == playList.size()) {
                btn_next.setText("结束面签");
            } else {
                btn_next.setText("下一步");
                // Synthesis of the following sentence starts right away, overlapping the clip that
                // is now mixing.
                prepareSpeaking();

            }

        }
    }

    private void initSpeech() {
        // Creation is asynchronous; only onInit with code 0 applies the parameters and synthesizes
        // the first sentence, otherwise only a toast is shown.
        mTts = SpeechSynthesizer.createSynthesizer(this, new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != 0) {
                    Toast.makeText(RobotSignChatActivity.this, "语音合成初始化失败", Toast.LENGTH_SHORT).show();
                } else {
                    setSpeechParams();
                    prepareSpeaking();

                }

            }
        });

    }

    private void setSpeechParams() {
        // 根据合成引擎设置相应参数
        mTts.setParameter("engine_type", "cloud");
        mTts.setParameter("tts_data_notify", "1");
        // 设置在线合成发音人
        mTts.setParameter("voice_name", voicer);
        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "60");
        mTts.setParameter("vad_enable", "0");
        mTts.setParameter("vad_eos", "1800");
        // wav output matches the .wav file names built in prepareSpeaking.
        mTts.setParameter("audio_format", "wav");
    }

    private void setLocalAudioEnable(boolean enableLocalAudio) {
        // The field is kept in step with the engine so it reflects the last value passed down.
        this.enableLocalAudio = enableLocalAudio;
        NERtcEx.getInstance().enableLocalAudio(this.enableLocalAudio);
    }

    private void setLocalVideoEnable(boolean enableLocalVideo) {
        this.enableLocalVideo = enableLocalVideo;
        NERtcEx.getInstance().enableLocalVideo(this.enableLocalVideo);
    }

    private void startRtc() {
        joinChannel(roomName);
    }

    private void joinChannel(String channelName) {

        // The user ID is parsed from the stored uid string and paired with the stored token; the
        // result arrives later in onJoinChannel.
        long userId = Long.parseLong((String) S.get("uid", ""));
        L.i(TAG, "joinChannel userId: " + userId);
        String token = (String) S.get("nertcToken", "");

        NERtcEx.getInstance().joinChannel(token, channelName, userId);
    }

    private void prepareSpeaking() {
        // Each sentence goes through one fixed phrase replacement before synthesis; the text shown
        // on screen keeps the original wording.
        String text = playList.get(index).replace("我行", "我航");
        // One file per index under the external cache Audio folder, e.g. index 2 writes
        // ywtts_2.wav; audioPath is overwritten so the next click plays this file.
        audioPath = getExternalCacheDir().getPath() + "/Audio/" + "ywtts_" + index + ".wav";
        mTts.setParameter("tts_audio_path", audioPath);
        mTts.synthesizeToUri(text, audioPath, new SynthesizerListener() {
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
            public void onBufferProgress(int i, int i1, int i2, String s) {
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {
            }

            // Completion, with or without an error, is only logged; button state is driven by the
            // mixing callbacks instead.
            @Override
            public void onCompleted(SpeechError speechError) {
                LogUtil.i(TAG, "SpeechSynthesizer completed, audioPath=" + audioPath + ", speechError=" + speechError);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }

        });

    }

    /**
     * 完成机器面签
     */
    private void completeRobotSign() {
        // The loading dialog shown here is dismissed in onFinished.
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        // chatId is the channel ID from onJoinChannel, sent as text along with fvNumber,
        // orderNumber and roomName.
        map.put("channelId", "" + chatId);
        map.put("fvNumber", fvNumber);
        map.put("orderNumber", orderNumber);
        map.put("roomName", roomName);
        XUtils.getInstance().post(UrlConstance.ROBOT_SIGN_COMPLETE, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Only code 200 counts as success: the caller gets RESULT_OK with SIGN_COMPLETE
                // true and the screen closes; any other code shows the server's errorMsg and keeps
                // the session open for another try.
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    Toast.makeText(RobotSignChatActivity.this, "面签视频已提交", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra(SIGN_COMPLETE, true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(RobotSignChatActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();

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

    /**
     * 发送经纬度
     */
    private void sendlocation(String address, double longitude, double latitude) {
        // Posts the address and coordinates, as decimal strings, with the same order identifiers;
        // success is silent and only a non-200 code shows errorMsg.
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("orderNumber", orderNumber);
        map.put("fvNumber", fvNumber);
        map.put("address", address);
        map.put("longitude", "" + longitude);
        map.put("latitude", "" + latitude);
        XUtils.getInstance().post(UrlConstance.SEND_LOCATION, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code != 200) {
                    Toast.makeText(RobotSignChatActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();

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
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_switch_camera:
                NERtcEx.getInstance().switchCamera();
                break;
            // Cancelling also returns RESULT_OK; the caller tells it apart from completion by
            // SIGN_COMPLETE being false.
            case R.id.tv_cancel://结束面签
                Intent intent = new Intent();
                intent.putExtra(SIGN_COMPLETE, false);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_next:
                if (playList.size() > 0) {
                    // The label is the state test: once StartMixAudio has set "结束面签", a click
                    // submits instead of playing.
                    if (btn_next.getText().equals("结束面签")) {
                        completeRobotSign();
                    } else {
                        // Any mixing still running is stopped before the prepared clip starts.
                        NERtcEx.getInstance().stopAudioMixing();
                        tv_speechcraft.setText(playList.get(index));
                        // audioPath comes from the last prepareSpeaking call, made for the
                        // sentence at index, which is the text shown just above.
                        mixAudioPath = audioPath;
                        StartMixAudio(mixAudioPath);
                    }

                } else {
                    Toast.makeText(this, "未获取到机器面前话术", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "TeamAVChatActivity onResume");
        NERtcEx.getInstance().resumeAudioMixing();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // hasOnPause keeps the restore steps from running on the first resume after onCreate, when
        // nothing has been muted.
        if (hasOnPause) {
            resumeVideo();
            NERtcEx.getInstance().resumeAudioMixing();
            hasOnPause = false;
        }
        // prepareSpeaking reuses the current index, so the same sentence is synthesized again to
        // the same file.
        if (needResynthesize && mTts != null) {
            needResynthesize = false;
            prepareSpeaking();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.i(TAG, "TeamAVChatActivity onPause");
        // Mixing is paused and local streams are muted rather than stopped, so onResume can
        // continue the same clip and unmute.
        NERtcEx.getInstance().pauseAudioMixing();
        pauseVideo();
        hasOnPause = true;
        // Speech that is still being synthesized is stopped when the screen leaves the foreground,
        // and the button label is changed. It is synthesized again in onResume.
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
            needResynthesize = true;
            btn_next.setText("开始面签");
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown order: the observer is removed first, hangup leaves the channel while the
        // engine still exists, then the engine and the synthesizer are released.
        super.onDestroy();
        LogUtil.i(TAG, "TeamAVChatActivity onDestroy");
        registerObserver(false);
        hangup();
        NERtcEx.getInstance().release();
        if (mTts != null) {
            mTts.destroy();
        }
    }

    private void hangup() {
        try {
            // Failures while leaving are printed and swallowed so onDestroy still reaches the
            // release calls.
            exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "destroy rtc & leave room, roomName=" + roomName);
    }

    private void exit() {
        // Leaving is skipped when the join never succeeded; finish runs in both cases.
        if (joinedChannel) {
            leaveChannel();
        }
        finish();
    }

    /**
     * Undoes only the mutes recorded by pauseVideo and clears each flag, so calling it again does
     * nothing.
     */
    public void resumeVideo() {
        if (needRestoreLocalVideo) {
            NERtcEx.getInstance().muteLocalVideoStream(false);
            needRestoreLocalVideo = false;
        }
        if (needRestoreLocalAudio) {
            NERtcEx.getInstance().muteLocalAudioStream(false);
            needRestoreLocalAudio = false;
        }
    }

    /**
     * Mutes each local stream once and records it; calling again while already paused changes
     * nothing.
     */
    public void pauseVideo() {
        if (!needRestoreLocalVideo) {
            NERtcEx.getInstance().muteLocalVideoStream(true);
            needRestoreLocalVideo = true;
        }
        if (!needRestoreLocalAudio) {
            NERtcEx.getInstance().muteLocalAudioStream(true);
            needRestoreLocalAudio = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LogUtil.i(TAG, "TeamAVChatActivity onSaveInstanceState");
    }

    @Override
    public void success(double longitude, double latitude, String address) {
        sendlocation(address, longitude, latitude);
    }

    @Override
    public void failed() {
        // Only informs the user; the button dismisses the dialog and location is not requested
        // again here.
        new AlertDialog.Builder(this)
                .setTitle("定位失败")
                .setMessage("请检查手机是否开启GPS定位或网络状态！稍后再重新发起")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the permission helper held by LocationUtils, the object
        // location was started through in onCreate.
        LocationUtils.getInstance().getPermissionHelper().requestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 点击return键时什么都不做
    @Override
    public void onBackPressed() {

    }

    /**
     * Clears joinedChannel and disables local media before leaving, and reports whether the engine
     * accepted the leave (return 0).
     */
    private boolean leaveChannel() {
        joinedChannel = false;
        setLocalAudioEnable(false);
        setLocalVideoEnable(false);
        int ret = NERtcEx.getInstance().leaveChannel();
        return (ret == 0);
    }
}
