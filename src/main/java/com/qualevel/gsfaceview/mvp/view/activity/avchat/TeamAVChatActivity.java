/*
 * Runs the screen for a one-to-one video signing call. It starts the RTC engine, then either rings
 * with answer and reject buttons for an incoming call or joins the channel named by the room id at
 * once, and shows local and remote video, a call timer, the location and the network state. After
 * joinChannel, most control flow arrives through neRtcCallback: a successful join reports entry to
 * the server, starts the timer, asks whether a QR code should be shown and creates a cloud
 * recording. Only the remote user whose uid is stored as the large view's tag has its video and
 * leave events handled, and that user leaving ends the call and opens the result screen. IM
 * messages and EventBus events drive screenshot sending, an embedded web page with screen sharing,
 * and warnings about the observer role. The static needFinish flag closes any instance not opened
 * through startActivity, and destroyRTC makes the teardown in hangup run at most once.
 */
package com.qualevel.gsfaceview.mvp.view.activity.avchat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.just.agentweb.AgentWeb;
import com.netease.lava.nertc.sdk.AbsNERtcCallbackEx;
import com.netease.lava.nertc.sdk.NERtc;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.lava.nertc.sdk.NERtcParameters;
import com.netease.lava.nertc.sdk.NERtcServerAddresses;
import com.netease.lava.nertc.sdk.video.NERtcCameraCaptureConfig;
import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig;
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig;
import com.netease.lava.nertc.sdk.video.NERtcTakeSnapshotCallback;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.avchatkit.TeamAVChatProfile;
import com.qualevel.gsfaceview.avchatkit.common.activity.UI;
import com.qualevel.gsfaceview.avchatkit.common.log.LogUtil;
import com.qualevel.gsfaceview.avchatkit.controll.AVChatSoundPlayer;
import com.qualevel.gsfaceview.avchatkit.teamavchat.TeamAVChatNotification;
import com.qualevel.gsfaceview.base.BaseMessage;
import com.qualevel.gsfaceview.base.EventEnum;
import com.qualevel.gsfaceview.mvp.model.bean.CloudSignQrcodeInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.SignAgreementBean4;
import com.qualevel.gsfaceview.mvp.model.callback.MServerCallback;
import com.qualevel.gsfaceview.mvp.presenter.MServerHelper;
import com.qualevel.gsfaceview.mvp.view.activity.SignResultActivity;
import com.qualevel.gsfaceview.tools.ApiException;
import com.qualevel.gsfaceview.tools.OnItemClickListener;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.FileUtils;
import com.qualevel.gsfaceview.utils.LocationUtils;
import com.qualevel.gsfaceview.utils.MyDialogUtils;
import com.qualevel.gsfaceview.utils.QrCodeUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.TimeUtils;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;
import com.qualevel.gsfaceview.widgets.dialog.VideoQualityDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多人音视频通话界面
 */
public class TeamAVChatActivity extends UI implements LocationUtils.LocationCallback, View.OnClickListener {

    private static final String TAG = "TeamAVChatActivity";
    // constant
    private static final String KEY_TNAME = "teamName";
    /**
     * Intent extra keys written by startActivity and read back by onIntent; the two methods must
     * use the same keys, or onIntent gets null or false defaults.
     */
    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_RECEIVED_CALL = "call";
    /**
     * 30 * 1000 = 30,000 ms: if neither answer nor reject is tapped within this time, the ringing
     * screen stops the ring and finishes itself.
     */
    private static final int AUTO_REJECT_CALL_TIMEOUT = 1000 * 30; // 自动拒绝来电超时（未接听）
    /**
     * Read from the intent in onIntent, where its first entry becomes remoteAccount, so a missing
     * or empty list makes onIntent throw.
     */
    private ArrayList<String> accounts;
    private String teamName;
    private String fvNumber;
    private String orderNumber;
    private String roomId;
    private long chatId;
    /**
     * IM account that screenshots and agreement status messages are sent to; set from the first
     * intent account and replaced by the sender of every custom IM message received.
     */
    private String remoteAccount;
    private String extra;
    private boolean receivedCall;  //是否是接收呼叫

    // state
    private boolean destroyRTC = false;

    // data
    // SurfaceView
    private NERtcVideoView largeSizePreviewLayout;
    /**
     * The large view normally renders the remote user, and its tag holds that user's uid; the
     * small view holds the local preview. Clicking the small view swaps the two through
     * switchRender.
     */
    private NERtcVideoView smallSizePreviewLayout;

    // notification
    private TeamAVChatNotification notifier;

    /**
     * Built on the first call to startAutoRejectTask and reused after that; it is posted on
     * mainHandler and removed by cancelAutoRejectTask or by onDestroy clearing all callbacks.
     */
    private Runnable autoRejectTask;
    /**
     * Created on the main looper in onInit; it is used only for the auto-reject timeout, while the
     * call timer runs on the separate handler field.
     */
    private Handler mainHandler;

    // view
    private ImageView iv_network_status;
    private TextView tv_time;
    private View signer_info_layout;
    private ImageView iv_hangup;
    private ImageView iv_file;
    private ImageView iv_chat;
    private ImageView iv_share_screen;
    private ImageView iv_switch_camera;
    private ImageView iv_switch_speaker;
    private ImageView iv_reject;
    private ImageView iv_answer;
    private Button btn_quality;
    private LinearLayout layout_agreement;
    private RelativeLayout layout_agreement_title;
    private TextView tv_agreement_title;
    private TextView tv_order_num;
    private TextView tv_signer;
    private TextView tv_sign_time;
    private TextView tv_sign_address;
    private View bottom_control_layout;
    private View surface_layout;
    private View sign_info_layout;
    /**
     * This flag is static, so every instance shares it. onDestroy sets it back to true, so a
     * recreated instance that did not come through a new startActivity call finishes immediately
     * in onCreate.
     */
    private static boolean needFinish = true; // 只有通过 startActivity 启动时才为 false

    //webView加载
    private AgentWeb mAgentWeb;
    private WebView webView;
    private LinearLayout linWeb;
    private ImageView iv_pull_up;
    /**
     * Last position passed to showAgreement or hideAgreement; the pull-up button reopens the panel
     * with this value.
     */
    private int agreementIndex;

    /**
     * Passed to the quality dialog to preselect an item. qualityListener overwrites it with
     * whatever position was clicked, including positions outside 1 to 3, which change nothing
     * else.
     */
    private int selectQuality = 2;  //当前视频质量
    private boolean isShareScreen = false; //是否正在屏幕共享

    private SignAgreementBean4 agreementBean;
    /**
     * Path of the most recent screenshot file; every outcome of mRequestCallback deletes the file
     * at this path once the image message send finishes.
     */
    private String filePath;
    /**
     * hasOnPause is set only when onPause actually muted the streams, so onResume restores them
     * only in that case. The two needRestore flags keep pauseVideo and resumeVideo from muting or
     * unmuting the same stream twice.
     */
    private boolean hasOnPause = false;
    private boolean needRestoreLocalVideo = false;
    private boolean needRestoreLocalAudio = false;

    /**
     * Elapsed call time in seconds; runnable increments it once per tick and formats it into
     * tv_time.
     */
    private long time;
    /**
     * Drives the per-second call timer; onDestroy removes all of its callbacks and then sets it to
     * null.
     */
    private Handler handler = new Handler();
    /**
     * When true, the remote user is in the large view and the local preview in the small one; when
     * false, they are swapped, and touching the large view sets the camera focus.
     */
    private boolean isNormalDisplay = true;
    private ImageView iv_switch_qrcode;// 显示二维码按钮
    private String uid;

    private ImageView img_sign_qrcode;// 二维码图片
    /**
     * largeAccount is the first remote uid seen, and localAccount is the uid given to
     * initSmallSurfaceView; switchRender receives both but binds the canvases using remoteUserId.
     */
    private long largeAccount;
    private long localAccount;
    /**
     * Overwritten by every onUserJoined, so it holds the most recent joiner, who may not be the
     * tagged user in the large view.
     */
    private long remoteUserId;
    private String messageJsonStr;
    private Intent mShareScreenIntent;
    private CloudSignQrcodeInfoBean signQrcodeInfoBean;  //二维码属性
    /**
     * Filled in by onJoinChannel. mChannelId is sent to the QR-code check and used for cloud
     * recording, and joinedChannel decides whether exit must leave the channel.
     */
    private long localUserId;
    private boolean joinedChannel;
    private boolean enableLocalVideo;
    private boolean enableLocalAudio;
    private long mChannelId;

    /**
     * Tracks whether the QR image is shown; the observer failure and leave events reset it to
     * false together with the image visibility.
     */
    private boolean isShowQrcode = false;  //当前是否显示二维码


    /**
     * Sets needFinish to false before launching so that onCreate goes on past its early exit.
     * NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP closes any screens
     * above an instance already in the task.
     */
    public static void startActivity(Context context,
                                     boolean receivedCall,
                                     String roomId,
                                     ArrayList<String> accounts,
                                     String extra) {
        needFinish = false;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, TeamAVChatActivity.class);
        intent.putExtra(KEY_RECEIVED_CALL, receivedCall);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_ACCOUNTS, accounts);
        // Stored under a literal key instead of one of the constants; onIntent reads it with the
        // same literal, and the ringing layout shows it as the signer text.
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and the layout are applied before the needFinish check, so even an
        // instance that is about to close has set its content view.
        super.onCreate(savedInstanceState);
        dismissKeyguard();
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.activity_chat_layout);
        // A launch that did not go through startActivity closes here, before the engine, the IM
        // observer or location are touched.
        if (needFinish) {
            finish();
            return;
        }
        LogUtil.i("TeamAVChatActivity", "TeamAVChatActivity onCreate, savedInstanceState=" + savedInstanceState);
        // The order matters: the engine is initialised before showViews can call startRtc,
        // onIntent fills roomId and accounts before they are read, and findLayouts runs before
        // showViews touches any view.
        setupNERtc();
        onInit();
        onIntent();
        initNotification(); // 初始化Notification
        findLayouts(); // 从布局文件中找到需要的控件
        showViews();  // 显示界面
        setChatting(true);
        // The location result comes back later through success or failed; success sends it to the
        // server and shows the address as the signing address.
        LocationUtils.getInstance().setLocationCallback(this).starLocation(this);//开始请求
    }

    /**
     * Lets the call screen appear over the lock screen, dismisses the keyguard, turns the display
     * on and keeps it on while ringing or in the call.
     */
    private void dismissKeyguard() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Brings the RTC engine into a fresh state, switches on server-side recording, turns on local
     * capture and registers the IM message observer.
     */
    private void setupNERtc() {
        String appKey = (String) S.get("nertc_app_key", "YOUR_NERTC_APP_KEY");
        NERtcOption option = new NERtcOption();
        NERtcServerAddresses nerTcServerAddresses = new NERtcServerAddresses();
        nerTcServerAddresses.useIPv6 = false;
        option.serverAddresses = nerTcServerAddresses;
        option.logLevel = 3;

        // release is called before init to drop any engine left from an earlier instance. If init
        // throws, one more release and init is attempted, and a second failure shows a toast and
        // finishes the screen.
        try {
            NERtcEx.getInstance().release();
            NERtcEx.getInstance().init(this.getApplicationContext(), appKey, neRtcCallback, option);
        } catch (Exception e) {
            NERtcEx.getInstance().release();
            try {
                NERtcEx.getInstance().init(this.getApplicationContext(), appKey, neRtcCallback, option);
            } catch (Exception retryException) {
                Toast.makeText(this, "SDK初始化失败", Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }
        }

        // result is always true here, so all three server recording flags are enabled and
        // registerObserver subscribes to incoming messages.
        boolean result = true;
        NERtcParameters parameters = new NERtcParameters();
        parameters.set(NERtcParameters.KEY_SERVER_RECORD_AUDIO, result);
        parameters.set(NERtcParameters.KEY_SERVER_RECORD_VIDEO, result);
        parameters.set(NERtcParameters.KEY_SERVER_RECORD_SPEAKER, result);
        parameters.set(NERtcParameters.KEY_SERVER_RECORD_MODE, 0);  //录制服务器
        NERtcEx.getInstance().setParameters(parameters);

        // Local audio and video are enabled before joining, and the enableLocal fields are kept in
        // step with the engine.
        setLocalAudioEnable(true);
        setLocalVideoEnable(true);

        registerObserver(result);  // 注册接收IM消息的观察者
    }

    /**
     * #初始参数
     */
    private void onInit() {
        // Both values come from shared storage and default to empty strings; they are included in
        // every server request this screen makes.
        fvNumber = (String) S.get("faceviewNumber", "");
        orderNumber = (String) S.get("orderNumber", "");
        // Bound to the main looper so the auto-reject runnable can finish the screen from the UI
        // thread.
        mainHandler = new Handler(getMainLooper());
    }

    /**
     * #是否需要展示二维码
     */
    private void getNeedShowQrcode() {
        // Runs after a successful join, because the request includes mChannelId, which
        // onJoinChannel has just set; a channel id of 0 would be sent as "0".
        uid = (String) S.get("uid", "");
        LoadDialogUtils.showDialog(this);
        MServerHelper.getInstance().needShowQrcode(fvNumber, uid, mChannelId + "", new MServerCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                L.i("云上签署是否需要展示二维码信息：" + aBoolean);
                // The toggle button is shown only when the server answers true, and only then is
                // the QR data fetched.
                iv_switch_qrcode.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                if (aBoolean) {
                    getQrcodeInfo();
                }
            }
        });
    }

    /**
     * Fetches the QR data for this face-view, user and room, stores the bean in signQrcodeInfoBean
     * so refreshQrcodeInfo can send it back later, and renders it.
     */
    private void getQrcodeInfo() {
        LoadDialogUtils.showDialog(this);
        MServerHelper.getInstance().getQrcodeInfo(fvNumber, uid, roomId, new MServerCallback<CloudSignQrcodeInfoBean>() {
            @Override
            public void onSuccess(CloudSignQrcodeInfoBean bean) {
                signQrcodeInfoBean = bean;
                setQrcodeInfo(bean);
            }
        });
    }

    //生成二维码
    private void setQrcodeInfo(CloudSignQrcodeInfoBean bean) {
        // The link is built by joining the bean's fields and the stored order number as query
        // parameters, with observerInfoVO serialised to JSON in place; prefixed with
        // UrlConstance.BASE, the whole string becomes the QR content.
        String qrcodeInfoJson = "qr?fvNumber=" + bean.getFvNumber() + "&orderNumber=" + orderNumber + "&neteaseRoomId=" + bean.getNeteaseRoomId() + "&clientType=" + bean.getClientType() + "&observerInfoVO=" + JSONObject.toJSONString(bean.getObserverInfoVO());
        L.d("云上签署二维码链接：" + UrlConstance.BASE + qrcodeInfoJson);
        Bitmap qrBitmap = QrCodeUtils.createQRCodeBitmap(UrlConstance.BASE + qrcodeInfoJson);
        img_sign_qrcode.setImageBitmap(qrBitmap);
    }

    /**
     * Needs getQrcodeInfo to have stored a bean first; it runs every time the QR image is toggled
     * on, and the reply replaces the stored bean and the image.
     */
    private void refreshQrcodeInfo() {
        LoadDialogUtils.showDialog(this);
        MServerHelper.getInstance().refreshQrcodeInfo(signQrcodeInfoBean, new MServerCallback<CloudSignQrcodeInfoBean>() {
            @Override
            public void onSuccess(CloudSignQrcodeInfoBean bean) {
                signQrcodeInfoBean = bean;
                setQrcodeInfo(bean);
            }
        });
    }

    /**
     * Reads the launch extras written by startActivity into fields; a missing call flag defaults
     * to false, which means an outgoing call.
     */
    private void onIntent() {
        Intent intent = getIntent();
        receivedCall = intent.getBooleanExtra(KEY_RECEIVED_CALL, false);
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        accounts = (ArrayList<String>) intent.getSerializableExtra(KEY_ACCOUNTS);
        // The first account is taken as the IM peer; a null or empty accounts extra throws at this
        // line.
        remoteAccount = accounts.get(0);
        extra = intent.getStringExtra("extra");

        LogUtil.i("TeamAVChatActivity", "onIntent, roomId=" + roomId +
                ", receivedCall=" + receivedCall + ", teamName = " + teamName);
    }

    /**
     * 初始化通知栏
     */
    private void initNotification() {
        // The notifier is created here; activeCallingNotifier shows or hides it as the screen
        // resumes, stops and is destroyed.
        notifier = new TeamAVChatNotification(this);
        notifier.init(teamName);
    }

    /**
     * Each child view is looked up inside its container view, so every id must exist inside that
     * particular container or the field stays null.
     */
    private void findLayouts() {
        signer_info_layout = findViewById(R.id.chat_signer_info);
        linWeb = findViewById(R.id.lin_web);
        tv_order_num = signer_info_layout.findViewById(R.id.tv_order_num);
        tv_signer = signer_info_layout.findViewById(R.id.tv_signer);
        iv_reject = signer_info_layout.findViewById(R.id.iv_reject);
        iv_answer = signer_info_layout.findViewById(R.id.iv_answer);

        sign_info_layout = findViewById(R.id.chat_sign_info);
        iv_network_status = sign_info_layout.findViewById(R.id.iv_network_status);
        btn_quality = sign_info_layout.findViewById(R.id.btn_quality);
        tv_time = sign_info_layout.findViewById(R.id.tv_time);
        tv_sign_time = sign_info_layout.findViewById(R.id.tv_sign_time);
        tv_sign_address = sign_info_layout.findViewById(R.id.tv_sign_address);

        bottom_control_layout = findViewById(R.id.chat_bottom_control);
        iv_hangup = bottom_control_layout.findViewById(R.id.iv_hangup);
        iv_file = bottom_control_layout.findViewById(R.id.iv_file);
        iv_chat = bottom_control_layout.findViewById(R.id.iv_chat);
        iv_share_screen = bottom_control_layout.findViewById(R.id.iv_share_screen);
        iv_switch_camera = bottom_control_layout.findViewById(R.id.iv_switch_camera);
        iv_switch_speaker = bottom_control_layout.findViewById(R.id.iv_switch_speaker);
        layout_agreement = bottom_control_layout.findViewById(R.id.layout_agreement);
        layout_agreement_title = bottom_control_layout.findViewById(R.id.layout_agreement_title);
        tv_agreement_title = bottom_control_layout.findViewById(R.id.tv_agreement_title);
        iv_pull_up = bottom_control_layout.findViewById(R.id.iv_pull_up);
        img_sign_qrcode = bottom_control_layout.findViewById(R.id.img_sign_qrcode);
        iv_switch_qrcode = bottom_control_layout.findViewById(R.id.iv_switch_qrcode);

        surface_layout = findViewById(R.id.chat_surface);  //视频画面区域
        largeSizePreviewLayout = surface_layout.findViewById(R.id.large_size_preview);
        smallSizePreviewLayout = surface_layout.findViewById(R.id.small_size_preview);

        // Returning false leaves the touch unconsumed, so the view's other handlers still get it.
        // Focus is set only while the local preview is in the large view, using the view
        // coordinates of the press.
        largeSizePreviewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //大窗口显示本地画面时，点按处对焦
                if (!isNormalDisplay) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        L.d(TAG, "onTouch 触摸坐标 ==== x：" + event.getX() + "，y：" + event.getY());
                        NERtcEx.getInstance().setCameraFocusPosition(event.getX(), event.getY());
                    }
                }
                return false;
            }
        });
    }

    //重新设置视频质量
    private OnItemClickListener qualityListener = new OnItemClickListener() {
        @Override
        public void OnItemClickL(View v, int position) {
            // A new capture config is built with its default values and applied for positions 1 to
            // 3, and only the button label differs between them; any other position changes only
            // selectQuality.
            NERtcCameraCaptureConfig conf = new NERtcCameraCaptureConfig();
            switch (position) {
                case 1:
                    btn_quality.setText("超清");
                    NERtc.getInstance().setCameraCaptureConfig(conf);
                    break;
                case 2:
                    btn_quality.setText("高清");
                    NERtc.getInstance().setCameraCaptureConfig(conf);
                    break;
                case 3:
                    btn_quality.setText("流畅");
                    NERtc.getInstance().setCameraCaptureConfig(conf);
                    break;
                default:
                    break;
            }
            selectQuality = position;
        }
    };

    /**
     * Click handler for the answer and reject buttons, the call controls and the small preview.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_size_preview:
                // The mode is flipped before switchRender so that the method reads the new layout
                // choice.
                isNormalDisplay = !isNormalDisplay;
                switchRender(localAccount, largeAccount);
                break;
            case R.id.iv_answer:
                AVChatSoundPlayer.instance().stop();
                // Answering stops the ring and the 30 s timeout first, then showSurfaceLayout
                // attaches the call controls and joins the channel.
                cancelAutoRejectTask();
                showSurfaceLayout();
                break;
            case R.id.iv_reject:
                AVChatSoundPlayer.instance().stop();
                // Rejecting also stops the ring and timeout; code 1004 with reason -1 tells the
                // server the call was refused, and joinRoomFailed closes the screen once the
                // request ends.
                cancelAutoRejectTask();
                //通知后台已拒绝
                joinRoomFailed(1004, -1);
                break;
            case R.id.iv_hangup:
                // hangup(true) leaves the channel if joined and calls finish; the result screen is
                // then started with fvNumber and orderNumber.
                notityCallOver(1);  //1标识正常结束
                hangup(true);
                Intent intent = new Intent(this, SignResultActivity.class);
                intent.putExtra("fvNumber", fvNumber);
                intent.putExtra("orderNumber", orderNumber);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_switch_speaker:
                switchSpeaker();
                break;
            case R.id.btn_quality:
                // The dialog reports the choice to qualityListener and is preselected with the
                // current selectQuality after it has been shown and its UI set.
                VideoQualityDialog q_dialog = new VideoQualityDialog(this);
                q_dialog.setClickListener(qualityListener);
                q_dialog.show();
                q_dialog.setUI();
                q_dialog.setSelectItem((selectQuality));
                break;
            case R.id.iv_switch_camera:
                NERtcEx.getInstance().switchCamera();
                break;
            case R.id.iv_pull_up:
                showAgreement(agreementIndex);
                break;
            // isShareScreen becomes true only after the capture permission is granted in
            // onActivityResult, so a denied request leaves the button in start mode.
            case R.id.iv_share_screen:
                //屏幕共享
                if (isShareScreen) {
                    stopShareScreen();
                } else {
                    startShareScreen();
                }
                break;
            case R.id.iv_switch_qrcode:
                // The code is refreshed from the server every time the image is shown; hiding it
                // sends no request.
                isShowQrcode = !isShowQrcode;
                img_sign_qrcode.setVisibility(isShowQrcode ? View.VISIBLE : View.GONE);
                if (isShowQrcode) {
                    refreshQrcodeInfo();
                }
            default:
                break;
        }
    }

    /**
     * Toggles based on the engine's current speaker state; the button icon is not changed here but
     * by onAudioDeviceChanged when the route actually changes.
     */
    private void switchSpeaker() {
        boolean isSpeaker = NERtcEx.getInstance().isSpeakerphoneOn();
        L.i(TAG, "switchSpeaker->isSpeakerphoneOn:" + isSpeaker);
        NERtcEx.getInstance().setSpeakerphoneOn(!isSpeaker);
    }

    /**
     * Keeps enableLocalAudio and the engine in step; leaveChannel calls this and
     * setLocalVideoEnable with false before leaving.
     */
    private void setLocalAudioEnable(boolean enable) {
        enableLocalAudio = enable;
        NERtcEx.getInstance().enableLocalAudio(enableLocalAudio);
    }

    private void setLocalVideoEnable(boolean enable) {
        enableLocalVideo = enable;
        NERtcEx.getInstance().enableLocalVideo(enableLocalVideo);
    }

    /**
     * Passing true subscribes incomingMessageObserver to received IM messages and false
     * unsubscribes it; setupNERtc passes true and onDestroy passes false.
     */
    private void registerObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }


    /**
     * An incoming call waits on the ringing layout until it is answered; an outgoing call shows
     * the video layout and joins the channel at once.
     */
    private void showViews() {
        if (receivedCall) {
            showReceivedCallLayout();
        } else {
            showSurfaceLayout();
        }
    }

    private void showReceivedCallLayout() {
        // While ringing, only the caller info panel is visible; video, status and controls stay
        // hidden until the call is answered.
        signer_info_layout.setVisibility(View.VISIBLE);
        sign_info_layout.setVisibility(View.GONE);
        bottom_control_layout.setVisibility(View.GONE);
        surface_layout.setVisibility(View.GONE);


        tv_order_num.setText(orderNumber);
        tv_signer.setText(extra);
        // 播放来电铃声
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        // 接听/拒绝按钮
        iv_answer.setOnClickListener(this);
        iv_reject.setOnClickListener(this);
        // 开始超时检测
        startAutoRejectTask();
    }

    private void showSurfaceLayout() {
        signer_info_layout.setVisibility(View.GONE);
        sign_info_layout.setVisibility(View.VISIBLE);
        surface_layout.setVisibility(View.VISIBLE);
        bottom_control_layout.setVisibility(View.VISIBLE);

        // Click listeners are attached only here, so the call controls do nothing until the call
        // is answered or an outgoing call starts.
        iv_hangup.setOnClickListener(this);
        iv_file.setOnClickListener(this);
        iv_chat.setOnClickListener(this);
        iv_share_screen.setOnClickListener(this);
        iv_switch_camera.setOnClickListener(this);
        smallSizePreviewLayout.setOnClickListener(this);
        btn_quality.setOnClickListener(this);
        iv_pull_up.setOnClickListener(this);
        iv_switch_qrcode.setOnClickListener(this);
        iv_switch_speaker.setOnClickListener(this);
        // 开始音视频通话
        startRtc();
    }

    /**
     * 切换本地与远端画面所在的大小窗口
     */
    private void switchRender(long account1, long account2) {
        // Both branches turn local video on and rebind both canvases, with the remote canvas bound
        // to remoteUserId; the two account parameters are not read.
        if (isNormalDisplay) {
            NERtcEx.getInstance().enableLocalVideo(true);
            NERtcEx.getInstance().setupLocalVideoCanvas(smallSizePreviewLayout);
            NERtcEx.getInstance().setupRemoteVideoCanvas(largeSizePreviewLayout, remoteUserId);
        } else {
            NERtcEx.getInstance().enableLocalVideo(true);
            NERtcEx.getInstance().setupLocalVideoCanvas(largeSizePreviewLayout);
            NERtcEx.getInstance().setupRemoteVideoCanvas(smallSizePreviewLayout, remoteUserId);
        }
    }


    /**
     * 设置直播/通话界面是否正在显示
     * <p>
     * 直播/通话开启时flag为true，destroy时flag为false
     */
    private void setChatting(boolean flag) {
        // Marks the shared profile as in a call or not. IM notifications are switched off for both
        // values of flag, and onDestroy switches them back on after calling this with false.
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(flag);
        NIMClient.toggleNotification(false);
    }

    // 激活直播/通话时的Notification显示
    private void activeCallingNotifier(boolean active) {
        // Once destroyRTC is set, the calling notification is always hidden, whatever value is
        // passed in.
        if (notifier != null) {
            if (destroyRTC)
                notifier.activeCallingNotification(false);
            else
                notifier.activeCallingNotification(active);
        }
    }

    /**
     * 来电超时未接听，开启超时倒数
     */
    private void startAutoRejectTask() {

        // The runnable is created only once; later calls post the same instance again.
        if (autoRejectTask == null) {
            autoRejectTask = new Runnable() {
                @Override
                public void run() {
                    // 停止铃声
                    AVChatSoundPlayer.instance().stop();
                    // On timeout the ring stops and the screen closes without notifying the
                    // server, unlike the reject button.
                    TeamAVChatActivity.this.finish();
                }
            };
        }
        mainHandler.postDelayed(autoRejectTask, AUTO_REJECT_CALL_TIMEOUT); // 超时取消响铃/接听动作
    }

    /**
     * Does nothing if no task was ever created; otherwise removes the pending timeout from
     * mainHandler.
     */
    private void cancelAutoRejectTask() {
        if (autoRejectTask != null) {
            mainHandler.removeCallbacks(autoRejectTask);
        }
    }

    private void startRtc() {
        // The local video config and the audio profile are set before joinChannel so they are in
        // effect when the join happens.
        NERtcVideoConfig neRtcVideoConfig = new NERtcVideoConfig();
        neRtcVideoConfig.videoProfile = 2;
        neRtcVideoConfig.videoCropMode = 1;
        NERtcEx.getInstance().setLocalVideoConfig(neRtcVideoConfig);

        NERtcEx.getInstance().setAudioProfile(1, 2);

        joinChannel(roomId);
    }

    /**
     * 加入云信房间
     */
    private void joinChannel(String channelName) {
        // The stored uid must be a numeric string; with the empty default, parseLong throws
        // NumberFormatException. The token from storage, the room name and this uid are all passed
        // to the engine's join.
        long uid = Long.parseLong((String) S.get("uid", ""));
        L.i(TAG, "joinChannel userId: " + uid);
        String token = (String) S.get("nertcToken", "");
        NERtcEx.getInstance().joinChannel(token, channelName, uid);
    }

    /**
     * Records the local uid, draws the small view above the large one with setZOrderMediaOverlay,
     * and binds the local video to it.
     */
    private void initSmallSurfaceView(long account) {
        this.localAccount = account;
        this.smallSizePreviewLayout.setZOrderMediaOverlay(true);
        this.smallSizePreviewLayout.setScalingType(0);
        NERtcEx.getInstance().setupLocalVideoCanvas(this.smallSizePreviewLayout);
    }

    //加入音视频频道成功
    private void onJoinRoomSuccess(int code, long uid) {
        // Only called when the join result is 0. It shows the join time as the sign time, reports
        // entry with that code, binds the local preview and starts the timer one second later.
        long currentTime = System.currentTimeMillis();
        tv_sign_time.setText(TimeUtils.getDateTimeFromMillisecond(currentTime));
        notifyEnterRoom(code);
        initSmallSurfaceView(uid);  //显示小窗口图像
        handler.postDelayed(runnable, 1000);
        LogUtil.i(TAG, "team avchat running..., roomId=" + roomId);
    }

    //加入音视频频道失败
    private void onJoinRoomFailed(int code, Throwable e) {
        // Result 404 is sent as server code 1003 and any other result as 1005, each with the raw
        // result code as the message; joinRoomFailed then closes the screen.
        if (code == 404) {
            Toast.makeText(this, getString(R.string.t_avchat_join_fail_not_exist), Toast.LENGTH_SHORT).show();
            //通知后台加入失败
            joinRoomFailed(1003, code);
        } else {
            Toast.makeText(this, "join room failed, code=" + code + ", e=" + (e == null ? "" : e.getMessage()), Toast.LENGTH_SHORT)
                    .show();
            //通知后台加入失败
            joinRoomFailed(1005, code);
        }
    }

    /**
     * Stores the remote uid; onUserJoined calls this only while the large view has no tag yet, so
     * it keeps the first joiner.
     */
    public void onAVChatUserJoined(long account) {
        this.largeAccount = account;
        LogUtil.i(TAG, "on user joined, account=" + account);
    }

    /**
     * Reports hangup type 2, leaves the channel without finishing inside hangup, then opens the
     * result screen and finishes.
     */
    public void onAVChatUserLeave(String account) {
        LogUtil.i(TAG, "on user leave, account=" + account);

        notityCallOver(2);  //2标识对方离开
        hangup(false);
        Intent intent = new Intent(this, SignResultActivity.class);
        intent.putExtra("fvNumber", fvNumber);
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
        finish();
    }

    /**
     * The tag is the Long boxed from the uid in onUserJoined, and the long argument is boxed again
     * for equals, so values are compared; a null tag returns false.
     */
    private boolean isCurrentUser(long uid) {
        Object tag = largeSizePreviewLayout.getTag();
        L.d(TAG, "isCurrentUser tag=" + tag);
        return (tag != null && tag.equals(uid));
    }

    //通知服务器结束
    private void notityCallOver(int callType) {
        // hangupType comes from the callers: 1 for the hangup button, 2 when the remote user
        // leaves and 3 after a cloud-record error. signTime is sent empty, and the reply is only
        // logged.
        Map<String, String> signComplete = new HashMap<>();
        signComplete.put("businessCode", "01");
        signComplete.put("faceviewNumber", fvNumber);
        signComplete.put("hangupType", callType + "");
        signComplete.put("orderNumber", orderNumber);
        signComplete.put("roomName", roomId);
        signComplete.put("signTime", "");
        XUtils.getInstance().post(UrlConstance.SIGN_COMPLETE, signComplete, new XCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, result);
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.d(TAG, ex.getMessage());
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 通知服务器已进入房间
     */
    private void notifyEnterRoom(int code) {
        // Reports that the room was entered, using the join result code; errors are only logged,
        // and the call goes on whatever the reply.
        Map<String, String> params = new HashMap<>();
        params.put("code", code + "");
        params.put("faceviewNumber", fvNumber);
        params.put("message", "");
        params.put("orderNumber", orderNumber);
        params.put("roomName", roomId);
        XUtils.getInstance().post(UrlConstance.ENTER_ROOM, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, result);
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.d(TAG, ex.getMessage());
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 通知服务器加入房间失败，成功返回后关闭界面
     * <p>
     * 1003 code 404
     * 1004 挂断/拒绝
     * 1005 其它
     */
    private void joinRoomFailed(int code, int reasonCode) {
        // The loading dialog closes in onFinished. The screen finishes on success, after a toast
        // when the code is not 200, and also on a network error.
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("code", code + "");
        params.put("faceviewNumber", fvNumber);
        params.put("message", reasonCode + "");
        params.put("orderNumber", orderNumber);
        params.put("roomName", roomId);
        XUtils.getInstance().post(UrlConstance.JOINROOM_FAILED, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, result);
                JSONObject object = JSON.parseObject(result);
                // The reply must contain a numeric code field, because it is unboxed straight to
                // int here.
                int code = object.getInteger("code");
                if (code != 200) {
                    String error = object.getString("errorMsg");
                    Toast.makeText(TeamAVChatActivity.this, error, Toast.LENGTH_SHORT).show();
                }

                TeamAVChatActivity.this.finish();
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.d(TAG, ex.getMessage());
                TeamAVChatActivity.this.finish();
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Result 0 means the snapshot succeeded. The bitmap is saved to a file named after the current
     * time in milliseconds and sent as a P2P image to remoteAccount, and mRequestCallback deletes
     * the file afterwards.
     */
    NERtcTakeSnapshotCallback mNeRtcTakeSnapshotCallback = new NERtcTakeSnapshotCallback() {
        @Override
        public void onTakeSnapshotResult(int result, Bitmap bitmap) {
            L.i(TAG, "截图结果：" + (result == 0));
            if (result == 0) {
                long time = System.currentTimeMillis();
                SessionTypeEnum sessionType = SessionTypeEnum.P2P;
                File file = FileUtils.getFile(getApplicationContext(), bitmap, (time + ""));
                filePath = file.getAbsolutePath();
                IMMessage message = MessageBuilder.createImageMessage(remoteAccount, sessionType, file);
                NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(mRequestCallback);
            }
        }
    };

    /**
     * Engine callbacks; after joinChannel, joining, remote users, streams, network quality and
     * audio routing all arrive here.
     */
    AbsNERtcCallbackEx neRtcCallback = new AbsNERtcCallbackEx() {
        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
            // The channel id and the local uid are stored even when the join failed.
            mChannelId = channelId;
            localUserId = uid;
            L.i(TAG, "onJoinChannel result: " + result + " channelId: " + channelId + " elapsed: " + elapsed);
            if (result == 0) {
                joinedChannel = true;
                smallSizePreviewLayout.setVisibility(View.VISIBLE);
                onJoinRoomSuccess(result, uid);
                // The QR check and the cloud recording both rely on mChannelId, which is set at
                // the top of this callback.
                getNeedShowQrcode();
                createCloudRecord(channelId);
                boolean isSpeaker = NERtcEx.getInstance().isSpeakerphoneOn();
                L.i(TAG, "isSpeakerphoneOn:" + isSpeaker);
                // The initial speaker icon is read from the engine's current state; later changes
                // arrive through onAudioDeviceChanged.
                iv_switch_speaker.setImageDrawable(getDrawable(isSpeaker ? R.mipmap.icon_speaker_on : R.mipmap.icon_speaker_off));
            } else {
                onJoinRoomFailed(result, null);
            }
        }

        @Override
        public void onLeaveChannel(int result) {
            L.i(TAG, "onLeaveChannel result: " + result);
        }

        @Override
        public void onUserJoined(long uid) {
            // remoteUserId always follows the newest joiner. Only the first joiner is tagged on
            // the large view; while a tag is present, a later joiner hides the QR toggle and image
            // instead.
            remoteUserId = uid;
            L.d(TAG, "onUserJoined uid: " + uid);
            if (largeSizePreviewLayout.getTag() != null) {
                iv_switch_qrcode.setVisibility(View.GONE);
                img_sign_qrcode.setVisibility(View.GONE);
            } else {
                onAVChatUserJoined(uid);
                largeSizePreviewLayout.setTag(uid);
            }
        }

        @Override
        public void onUserLeave(long uid, int reason) {
            L.i(TAG, "onUserLeave uid: " + uid + " reason: " + reason);
            // Leave events from users other than the tagged one are ignored.
            if (!isCurrentUser(uid)) {
                return;
            }
            onAVChatUserLeave(uid + "");
            largeSizePreviewLayout.setTag(null);
            NERtcEx.getInstance().subscribeRemoteVideoStream(uid, NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, false);
        }

        @Override
        public void onUserSubStreamVideoStart(long uid, int maxProfile) {
            L.d(TAG, "onUserSubStreamVideoStart uid: " + uid);
            // A remote screen-share substream is subscribed and drawn in the large view for any
            // uid, with no tag check.
            int isSubscribe = NERtcEx.getInstance().subscribeRemoteSubStreamVideo(uid, true);
            L.d(TAG, "onUserSubStreamVideoStart 订阅远端流: " + isSubscribe);
            int ret = NERtcEx.getInstance().setupRemoteSubStreamVideoCanvas(largeSizePreviewLayout, uid);
            L.d(TAG, "onUserSubStreamVideoStart 设置远端画布: " + ret);
        }

        @Override
        public void onUserSubStreamVideoStop(long uid) {
            L.d(TAG, "onUserSubStreamVideoStop uid: " + uid);
            if (!isCurrentUser(uid)) {
                return;
            }
            // When the tagged user's substream stops, that user's main stream is subscribed again
            // in high quality and rebound to the large view.
            NERtcEx.getInstance().subscribeRemoteVideoStream(uid, NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, true);
            largeSizePreviewLayout.setScalingType(0);
            NERtcEx.getInstance().setupRemoteVideoCanvas(largeSizePreviewLayout, uid);
        }

        @Override
        public void onUserAudioStart(long uid) {
            L.d(TAG, "onUserAudioStart uid: " + uid);
        }

        @Override
        public void onUserAudioStop(long uid) {
            L.d(TAG, "onUserAudioStop, uid=" + uid);
        }

        @Override
        public void onUserVideoStart(long uid, int maxProfile) {
            L.d(TAG, "onUserVideoStart uid: " + uid + " maxProfile: " + maxProfile);
            // Only the tagged user's main video is subscribed, in high quality, and drawn in the
            // large view, which is made visible again after onUserVideoStop may have hidden it.
            if (!isCurrentUser(uid)) {
                return;
            }
            NERtcEx.getInstance().subscribeRemoteVideoStream(uid, NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, true);
            largeSizePreviewLayout.setScalingType(0);
            NERtcEx.getInstance().setupRemoteVideoCanvas(largeSizePreviewLayout, uid);
            largeSizePreviewLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUserVideoStop(long uid) {
            L.d(TAG, "onUserVideoStop, uid=" + uid);
            if (!isCurrentUser(uid)) {
                return;
            }
            // INVISIBLE hides the picture but keeps the view's space in the layout.
            largeSizePreviewLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onMediaRightChange(boolean audio, boolean video) {

        }

        @Override
        public void onDisconnect(int reason) {
            L.e(TAG, "网络连接中断，onDisconnect reason: " + reason);
            // Reason 0 keeps the screen open; any other reason finishes it, and onDestroy then
            // reports nothing to the server but still releases the engine.
            if (reason != 0) {
                finish();
            }
        }

        @Override
        public void onClientRoleChange(int oldRole, int newRole) {
            L.d(TAG, "onUserAudioStart oldRole: " + oldRole + ", newRole : " + newRole);
        }

        @Override
        public void onError(int error) {
            L.e(TAG, "云信音视频错误，onError code: " + error);
        }

        @Override
        public void onLastmileQuality(int quality) {
            // Quality 1 or 2 shows network_4, 3 shows network_3, 4 shows network_2 with a
            // weak-network toast, and any other value, including 0 and values above 4, shows
            // network_0 with an unavailable-network toast.
            if (quality == 4) {
                Toast.makeText(TeamAVChatActivity.this, "网络状况较差，请切换网络", Toast.LENGTH_SHORT).show();
                iv_network_status.setImageResource(R.mipmap.network_2);
            } else if (quality == 3) {
                iv_network_status.setImageResource(R.mipmap.network_3);
            } else if (quality == 1 || quality == 2) {
                iv_network_status.setImageResource(R.mipmap.network_4);
            } else {
                iv_network_status.setImageResource(R.mipmap.network_0);
                Toast.makeText(TeamAVChatActivity.this, "网络不可用，视频通话即将中断", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAudioDeviceChanged(int selected) {
            super.onAudioDeviceChanged(selected);
            L.i(TAG, "onAudioDeviceChanged：" + selected);
            // Device 0 shows the speaker-on icon and devices 1 to 3 the speaker-off icon; any
            // other value leaves the icon as it is.
            switch (selected) {
                case 0:
                    iv_switch_speaker.setImageDrawable(getDrawable(R.mipmap.icon_speaker_on));
                    break;
                case 1:
                case 2:
                case 3:
                    iv_switch_speaker.setImageDrawable(getDrawable(R.mipmap.icon_speaker_off));
                    break;
            }
        }
    };

    /**
     * Only asks the user for screen-capture permission; the capture itself starts in
     * onActivityResult once the permission is granted.
     */
    private void startShareScreen() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), CAPTURE_PERMISSION_REQUEST_CODE);
    }

    /**
     * Request code that links the capture permission request to its result in onActivityResult.
     */
    private static final int CAPTURE_PERMISSION_REQUEST_CODE = 2330;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results for other request codes are ignored, and a refusal only shows a toast and leaves
        // isShareScreen false.
        if (requestCode != CAPTURE_PERMISSION_REQUEST_CODE)
            return;

        if (resultCode != Activity.RESULT_OK) {
            T.s("你拒绝了录屏请求！");
            return;
        }
        // The screen is captured with the permission result Intent as input and published as a
        // substream, tuned for detailed content at 30 fps.
        NERtcScreenConfig screenConfig = new NERtcScreenConfig();
        screenConfig.videoProfile = 4;
        screenConfig.contentPrefer = NERtcScreenConfig.NERtcSubStreamContentPrefer.CONTENT_PREFER_DETAILS;
        screenConfig.frameRate = NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_30;
        screenConfig.bitrate = 1;

        NERtcEx.getInstance().startScreenCapture(screenConfig, data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
                T.s("录屏已停止");
            }
        });
        // isShareScreen is set without checking the return value of startScreenCapture; while it
        // is true, onPause leaves the local streams unmuted.
        isShareScreen = true;
        L.i(TAG, "开启屏幕共享");
        T.s("开启屏幕共享");
    }

    /**
     * Called by the share button and by the card-close event, whether or not sharing is currently
     * active.
     */
    public void stopShareScreen() {
        NERtcEx.getInstance().stopScreenCapture();
        isShareScreen = false;
        T.s("关闭屏幕共享");
    }

    /**
     * Handles EventBus events on the main thread; it is registered only between onStart and
     * onStop, so events sent while the screen is stopped are not received here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseMessage event) {
        //签署软件正式开启签署
        if (event.getType() == EventEnum.SIGN_AGREEMENT_YSFQ_MESSAGE.getCode()) {
            // The event message is JSON whose data field is the page URL; the page is loaded into
            // linWeb and a screen-capture request follows at once.
            JSONObject bean = JSON.parseObject(event.getMessage());
            String url = bean.getString("data");
            setAgentWeb(url);
            linWeb.setVisibility(View.VISIBLE);
            startShareScreen();
        } else if (event.getType() == EventEnum.INITIAL_CARD_CLOSE.getCode()) {
            // Closing the card empties linWeb, which drops the web view, and stops screen capture.
            linWeb.setVisibility(View.GONE);
            linWeb.removeAllViews();
            stopShareScreen();
        } else if (event.getType() == EventEnum.OBSERVER_JOIN_ROOM_FAIL.getCode()) {
            // Both observer events hide the QR toggle and image and reset isShowQrcode, so a later
            // toggle would start from the hidden state.
            iv_switch_qrcode.setVisibility(View.GONE);
            MyDialogUtils.alertSignTipDialog(this, "签署录制角色加入房间失败，\n请挂断并使用纸质合同签署", "确定", null);
            isShowQrcode = false;
            img_sign_qrcode.setVisibility(isShowQrcode ? View.VISIBLE : View.GONE);
        } else if (event.getType() == EventEnum.OBSERVER_LEAVE_ROOM.getCode()) {
            iv_switch_qrcode.setVisibility(View.GONE);
            MyDialogUtils.alertSignTipDialog(this, "签署录制角色退出房间，\n请挂断并重新面签", "确定", null);
            isShowQrcode = false;
            img_sign_qrcode.setVisibility(isShowQrcode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every call builds a new web view inside linWeb and loads the URL; JavaScript and network
     * images are enabled.
     */
    private void setAgentWeb(String url) {
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(linWeb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator(getResources().getColor(R.color.red_FA5050))//设置进度条颜色
                .createAgentWeb()
                .ready()
                .go(url);
        webView = mAgentWeb.getWebCreator().getWebView();
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // setMixedContentMode exists only from Lollipop onward; ALWAYS_ALLOW lets an HTTPS page
        // load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * Sends the index both as the text body and as a status extension, the same shape
     * incomingMessageObserver reads, where status 99 closes the agreement panel.
     */
    private void sendAgreementMsg(int index) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", index);
        String content = index + "";
        IMMessage message = MessageBuilder.createTextMessage(remoteAccount, SessionTypeEnum.P2P, content);
        message.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Records the index, then slides the agreement panel in with the bottom-enter animation.
     */
    public void showAgreement(int position) {
        agreementIndex = position;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_enter);
        layout_agreement.startAnimation(animation);
        layout_agreement.setVisibility(View.VISIBLE);
    }


    /**
     * Slides the panel out but keeps the title bar visible, so the pull-up button can bring the
     * panel back.
     */
    public void hideAgreement(int position) {
        agreementIndex = position;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_exit);
        layout_agreement.startAnimation(animation);
        layout_agreement.setVisibility(View.GONE);

        layout_agreement_title.setVisibility(View.VISIBLE);

    }

    /**
     * Unlike hideAgreement, this also hides the title bar and removes the panel's child views.
     */
    public void closeAgreementFragment() {
        layout_agreement_title.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_exit);
        layout_agreement.startAnimation(animation);
        layout_agreement.removeAllViews();
        layout_agreement.setVisibility(View.GONE);

    }

    /**
     * Posts the address and coordinates for this order. A reply code other than 200 shows the
     * server's errorMsg, a network error is silent, and the loading dialog closes in onFinished.
     */
    private void sendlocation(String address, double longitude, double latitude) {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("fvNumber", fvNumber);
        params.put("address", address);
        params.put("longitude", longitude + "");
        params.put("latitude", latitude + "");
        XUtils.getInstance().post(UrlConstance.SEND_LOCATION, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getInteger("code");
                if (code != 200) {
                    String error = object.getString("errorMsg");
                    Toast.makeText(TeamAVChatActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

        });
    }

    //定位成功
    @Override
    public void success(double longitude, double latitude, String address) {
        // Sends the fix to the server and shows the address as the signing address.
        sendlocation(address, longitude, latitude);
        tv_sign_address.setText(address);
    }

    //定位失败回调
    @Override
    public void failed() {
        // Only informs the user; location is not requested again from here.
        new AlertDialog.Builder(this).setTitle("定位失败").setMessage("请检查手机是否开启GPS定位或网络状态！稍后再重新发起").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Exceptions from exit are printed and swallowed so that destroyRTC is still set. Callers are
     * the hangup button, a remote leave, a cloud-record error and onDestroy, and every call after
     * the first returns at once.
     */
    private void hangup(boolean exit) {
        if (destroyRTC) {
            return;
        }
        try {
            exit(exit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        destroyRTC = true;
        LogUtil.i(TAG, "destroy rtc & leave room, roomId=" + roomId);
    }

    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // A null or empty batch is ignored; otherwise only the last message of the batch is
            // handled.
            if (messages == null || messages.size() <= 0) {
                return;
            }
            IMMessage message = messages.get(messages.size() - 1);
            // The message is marked read locally before it is dispatched.
            message.setStatus(MsgStatusEnum.read);
            L.d(TAG, "收到IM消息:" + message.getMsgType() + "," + message.getContent());
            L.i(TAG, "收到IM消息:" + JSONObject.toJSON(message));
            // Any custom message makes its sender the new remoteAccount and triggers a snapshot of
            // the local main stream, which is then sent back to that sender.
            if (message.getMsgType() == MsgTypeEnum.custom) {
                remoteAccount = message.getFromAccount();
                NERtcEx.getInstance().takeLocalSnapshot(NERtcVideoStreamType.kNERtcVideoStreamTypeMain, mNeRtcTakeSnapshotCallback);
            } else if (message.getMsgType() == MsgTypeEnum.text && message.getRemoteExtension() != null) {
                //判断是否完结
                int status = (int) message.getRemoteExtension().get("status");
                // The status extension value must be an Integer for the cast to work; the value 99
                // means the agreement is finished.
                if (status == 99) {
                    closeAgreementFragment();
                }
            }
        }
    };


    /**
     * Ticks once a second by reposting itself on handler until onDestroy clears it. For example,
     * time 125 gives m = 2 and s = 5, shown as 02:05; minutes never wrap, so 6000 s shows 100:00.
     */
    private Runnable runnable = new Runnable() {
        private String min, second;

        @Override
        public void run() {
            time++;
            int m = (int) (time / 60);
            int s = (int) (time % 60);
            if (m < 10) {
                min = "0" + m;
            } else {
                min = m + "";
            }
            if (s < 10) {
                second = "0" + s;
            } else {
                second = s + "";
            }
            tv_time.setText(min + ":" + second);
            handler.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so event handling is active only while the screen
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The calling notification is hidden while the screen is visible and shown again in
        // onStop.
        activeCallingNotifier(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only streams that onPause actually muted are restored.
        if (hasOnPause) {
            resumeVideo();
            hasOnPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mutes local audio and video unless the screen is being shared.
        if (!isShareScreen) {
            pauseVideo();
            hasOnPause = true;
        }
    }

    /**
     * Unmutes only the streams that pauseVideo muted, then clears their flags.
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
     * Mutes each local stream once, and records it so that resumeVideo knows what to undo.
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
    protected void onStop() {
        super.onStop();
        activeCallingNotifier(true);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("TeamAVChatActivity", "TeamAVChatActivity onDestroy");
        // Reset so that only a fresh startActivity call lets a new instance run.
        needFinish = true;
        // Stops the call timer and the pending auto-reject task before the engine is torn down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }


        // The observer is removed and the call state cleared first; hangup then leaves the channel
        // if joined, and release runs after that so leaveChannel still reaches a live engine.
        registerObserver(false);
        setChatting(false);
        hangup(true);
        NERtcEx.getInstance().release();
        activeCallingNotifier(false);
        NIMClient.toggleNotification(true);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i("TeamAVChatActivity", "TeamAVChatActivity onSaveInstanceState");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results to the location helper, which asked for the permissions when
        // location started.
        LocationUtils.getInstance().getPermissionHelper().requestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * #创建云端录制
     */
    private void createCloudRecord(long cid) {
        // A successful reply is ignored. On an error the hangup is reported as type 3, the channel
        // is left and the screen finishes, and then the error message is shown.
        MServerHelper.getInstance().createCloudRecord(cid, fvNumber, remoteAccount, new MServerCallback<String>() {
            @Override
            public void onSuccess(String jsonObjectDataBody) {

            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                notityCallOver(3);  //3代表异常挂断
                hangup(true);
                T.s(e.getMessage());
            }
        });
    }

    /**
     * Whether the screenshot message succeeds, fails or throws, the file at filePath is deleted if
     * it still exists.
     */
    RequestCallback<Void> mRequestCallback = new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void param) {
            L.i(TAG, "onSuccess____截图发送成功：");
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        public void onFailed(int code) {
            L.e(TAG, "onFailed____截图发送失败：" + code);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        public void onException(Throwable exception) {
            L.e(TAG, "onException____截图发送异常：" + exception.getMessage());
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    };

    /**
     * Leaves the channel only if joined; passing true also finishes the screen, while false lets
     * the caller open the result screen first.
     */
    private void exit(boolean exit) {
        if (joinedChannel) {
            leaveChannel();
        }
        if (exit) {
            finish();
        }
    }

    /**
     * joinedChannel is cleared first, so a second exit skips leaving; local capture is switched
     * off before leaving, and the method returns true when the engine returns 0.
     */
    private boolean leaveChannel() {
        joinedChannel = false;
        setLocalAudioEnable(false);
        setLocalVideoEnable(false);
        int ret = NERtcEx.getInstance().leaveChannel();
        return ret == 0;
    }

    /**
     * The empty body blocks the back button; the call ends only through hangup, reject, the
     * timeout, a remote leave, an error or a disconnect.
     */
    @Override
    public void onBackPressed() {
    }
}
