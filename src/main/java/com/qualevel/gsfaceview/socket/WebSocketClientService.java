/*
 * Keeps a WebSocket connection open from an Android service and turns server messages into
 * EventBus events and notifications. Each start command closes any current client and builds a new
 * one from the stored base URL plus the saved uid. It connects that client on a background thread
 * and schedules a 10-second heartbeat on the main-thread Handler. The heartbeat sends "ping",
 * waits through up to two 5-second windows for the "pong" that onMessage flags, and reconnects or
 * rebuilds the client when the socket is closed, missing or silent. Bound components reach the
 * instance through the binder to send messages, query the socket or stop it, and onDestroy uses
 * the isHandle flag to tell a manual stop from any other destroy.
 */
package com.qualevel.gsfaceview.socket;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseMessage;
import com.qualevel.gsfaceview.base.EventEnum;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.log.L;

import java.net.URI;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClientService extends Service {

    private final static String TAG = "WebSocketClientService";

    /**
     * Replaced by each initSocketClient and set to null by closeConnect, so null means no client
     * exists yet; the heartbeat and sendMsg both check for it.
     */
    public JWebSocketClient client;
    private WebSocketClientBinder mBinder = new WebSocketClientBinder();
    /**
     * Foreground id used only by GrayInnerService, kept apart from the id 1 used by this service
     * and its message notifications.
     */
    private final static int GRAY_SERVICE_ID = 1001;


    /**
     * Last URL built by initSocketClient; reconnectWs uses it only for logging, because
     * reconnectBlocking reuses the client's own URI.
     */
    private String url;
   android.os.PowerManager.WakeLock wakeLock;

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock()
    {
        // The lock is taken once per service instance and is released in onDestroy.
        if (null == wakeLock)
        {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off, so the heartbeat
            // timers keep firing.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK| PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock)
            {
                wakeLock.acquire();
            }
        }
    }


    //用于Activity和service通讯
    public class WebSocketClientBinder extends Binder {
        /**
         * Returns the outer service instance, so a component bound in the same process can call
         * sendMsg, getSocketStatus and mStopService directly.
         */
        public WebSocketClientService getService() {
            return WebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Shared by the foreground notification, the message notifications and GrayInnerService;
     * creating a channel with an existing id again is harmless.
     */
    private static final String CHANNEL_ID = "com.qualevel.gsfaceview.httpserver_channel";

    @Override
    public void onCreate() {
        super.onCreate();

        // Below Android O the service is not promoted to the foreground and no channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "HttpServer", NotificationManager.IMPORTANCE_LOW);


            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.logo)
                    .build();

            // Message notifications are also posted with id 1 on this channel, so each one
            // replaces this foreground notification instead of adding another.
            startForeground(1, notification);
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Closing first means a repeated start command never leaves two clients connected;
        // closeConnect also nulls the field before the new client is assigned.
        closeConnect();
        initSocketClient();
        // Each start command closes any earlier client and replaces the pending heartbeat, so only
        // one heartbeat chain stays pending.
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//开启心跳检测
        acquireWakeLock();//获取电源锁
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The heartbeat and pong timers are stopped first. The client is nulled here. If the
        // heartbeat were still posted, its null branch would rebuild the connection.
        mHandler.removeCallbacks(heartBeatRunnable);
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        if (countDownTimer3 != null) {
            countDownTimer3.cancel();
        }
        closeConnect();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        L.e(TAG, "onDestroy(service被杀掉啦！)");

        // isHandle is true only after mStopService(true). Any other destroy broadcasts
        // SOCKET_BROADCAST so a receiver can restart the service. The heartbeat was removed above
        // on both paths.
        if (!isHandle) {
            Intent mIntentBro = new Intent("com.qualevel.facesignlibrary.SOCKET_BROADCAST");
            sendBroadcast(mIntentBro);
            L.e(TAG, "service被异常关闭");
        } else {
            L.e(TAG, "service手动关闭，移除runnable");
        }

    }

    /**
     * 初始化websocket连接
     */
    private void initSocketClient() {
        // The uid is appended to the base URL with no separator, so any needed separator must
        // already end the stored wss_url value.
        String uid = (String) S.get("uid", "");
        url = LocalSP.get("wss_url", UrlConstance.WSSURL) + uid;
        L.i(TAG, "ws连接url：" + url);
        client = new JWebSocketClient(URI.create(url)) {
            @Override
            public void onMessage(String message) {
                // A bare "pong" text frame is the heartbeat reply; every other message is expected
                // to be a JSON object.
                if (message.equals("pong")) {
                    L.d(TAG, "WebSocket message:" + message);
                    isReceivePong = true;
                } else {
                    JSONObject json = JSON.parseObject(message);
                    // The acknowledgement sends the unchanged message back and runs before the
                    // status checks, so messages with status 5 or an unhandled status are still
                    // acknowledged.
                    if (json.containsKey("needResponse")) {
                        boolean isNeedResponse = json.getBoolean("needResponse");
                        if (isNeedResponse) {
                            sendMsg(message);
                        }
                    }

                    L.i(TAG, "收到WebSocket消息:" + json.toString());

                    if (json.containsKey("status")) {
                        // Statuses 1, 4 and 5 return early. Statuses 8, 10, 12 and 13 post
                        // SIGN_MESSAGE and show a notification, while 15 to 17 and 22 to 26 only
                        // post events. Any other status, or a message without one, is only logged.
                        int status = json.getInteger("status");
                        if (status == 1) {
                            // The whole raw message is stored, not just a field, so readers of
                            // "bank" must parse it again.
                            S.put("bank", message);
                            return;
                        }

                        if (status == 4) {
                            // Only the "data" field goes with the INVALID_TOKEN event, unlike the
                            // other events, which carry the full message.
                            EventBus.getDefault().post(new BaseMessage(EventEnum.INVALID_TOKEN.getCode(),json.getString("data")));
                            checkLockAndShowNotification("您的账号已在别处登录");
                            return;
                        }

                        if (status == 5) {
                            return;
                        }

                        //通知显示
                        if (status == 8 || status == 10 || status == 12 || status == 13) {
                            EventBus.getDefault().post(new BaseMessage(EventEnum.SIGN_MESSAGE.getCode(), message));
                            if (status == 8) {
                                checkLockAndShowNotification("已匹配到面签员，请稍候...");
                            } else if (status == 10) {
                                checkLockAndShowNotification("正在加入房间...");
                            } else if (status == 12) {
                                checkLockAndShowNotification("房间创建失败,请等待继续匹配");
                            } else if (status == 13) {
                                checkLockAndShowNotification("加入房间失败");
                            }
                        } else if (status == 15 || status == 16 || status == 17) {
                            EventBus.getDefault().post(new BaseMessage(EventEnum.VERIFY_SIGN_MESSAGE.getCode(), message));
                        } else if (status == 22) {
                            EventBus.getDefault().post(new BaseMessage(EventEnum.SIGN_AGREEMENT_YSFQ_MESSAGE.getCode(), message));
                        } else if (status == 23) {
                            EventBus.getDefault().post(new BaseMessage(EventEnum.INITIAL_CARD_CLOSE.getCode(), message));
                        } else if (status == 24) {
                            EventBus.getDefault().post(new BaseMessage(EventEnum.SIGN_SUCCESS.getCode(), message));
                        } else if (status == 25) {
                            EventBus.getDefault().post(new BaseMessage(EventEnum.OBSERVER_JOIN_ROOM_FAIL.getCode(), message));
                        } else if (status == 26) {
                            EventBus.getDefault().post(new BaseMessage(EventEnum.OBSERVER_LEAVE_ROOM.getCode(), message));
                        }
                    }
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                L.i(TAG, "ws连接成功");
            }

            @Override
            public void onError(Exception ex) {
                L.e(TAG, "ws连接失败");
            }
        };
        connect();
    }

    /**
     * 连接websocket
     */
    private void connect() {
        // connectBlocking waits for the handshake, so it runs on its own thread instead of the
        // main thread that calls onStartCommand and the heartbeat.
        new Thread() {
            @Override
            public void run() {
                try {
                    //阻塞等待连接完成
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送消息
     */
    public void sendMsg(String msg) {
        // With no client, or a client that is not open, the message is dropped without error;
        // callers are not told whether it was sent.
        if (null != client) {

            // Pings are logged only at debug level, while other messages are logged at info and
            // again at debug.
            if(!"ping".equals(msg)){
                L.i(TAG, "发送的消息：" + msg);

            }

            L.d(TAG, "发送的消息：" + msg);
            if (client.isOpen()) {
                client.send(msg);
            }
        }
    }

    /**
     * 断开连接
     */
    private void closeConnect() {
        try {

            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the field in finally ensures it is null even when close throws, which is
            // what steers the heartbeat into rebuilding a fresh client.
            client = null;
        }
    }


    //    -----------------------------消息通知--------------------------------------------------------
    /**
     * 锁屏唤醒
     */
    @SuppressLint({"Wakelock", "Deprecated"})
    private void checkLockAndShowNotification(String msg) {
        //管理锁屏的一个服务
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // On a locked screen that is off, the screen is first woken; the notification is posted in
        // both branches.
        if (km.inKeyguardRestrictedInputMode()) {//锁屏
            //获取电源管理器对象
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isScreenOn()) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken; releasing it at
                // once leaves the screen on under its normal timeout.
                @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                wl.acquire();  //点亮屏幕
                wl.release();  //任务结束后释放

            }

            sendNotification(msg);
        } else {
            sendNotification(msg);
        }
    }

    private void sendNotification(String content) {


        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);

        //点击跳转到主页面
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("服务器")
                .setContentText(content)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1 matches the foreground notification from onCreate, so only the latest message stays
        // visible.
        manager.notify(1, notification);
    }
//    --------------------------------------------------------------------------------------------

    /**
     * 心跳检测时间
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;
    /**
     * 没收到pong的次数
     */
    private int notReceivePongNum = 0;
    /**
     * 是否接收到pong
     */
    private boolean isReceivePong = false;
    /**
     * 是否手动停止service
     */
    private boolean isHandle = false;

    /**
     * Created when the service is constructed on the main thread, so heartbeat runs and timer
     * callbacks all run on the main looper.
     */
    private Handler mHandler = new Handler();
    private CountDownTimer countDownTimer2;
    private CountDownTimer countDownTimer3;
    /**
     * Three paths: a missing client is rebuilt and checked again in 10 s, a closed client is
     * reconnected and checked again in 2 s, and an open client is pinged and checked again in 10
     * s.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != client) {
                if (client.isClosed()) {
                    // reconnectWs removes any pending heartbeat first, so the 2-second repost on
                    // the next line is the only one queued.
                    reconnectWs();
                    //延迟2秒再次检查
                    mHandler.postDelayed(this, 2 * 1000);
                } else {
                    sendMsg("ping");
                    // Resetting before the timers start means a pong from an earlier ping cannot
                    // count for this one.
                    notReceivePongNum = 0;
                    isReceivePong = false;


                    //五秒内没有收到pong则再次发送心跳
                    if (countDownTimer2 != null) {
                        countDownTimer2.cancel();
                        countDownTimer2 = null;
                    }
                    // Only onFinish matters; the 1-second tick does nothing. Example: ping at 0 s,
                    // retry at about 5 s if no pong, reconnect at about 10 s if still none.
                    countDownTimer2 = new CountDownTimer(5000, 1000) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            if (!isReceivePong) {
                                notReceivePongNum++;
                                sendMsg("ping");
                                L.e(TAG, "没收到pong(第" + notReceivePongNum + "次),再次发送心跳");
                                if (countDownTimer3 != null) {
                                    countDownTimer3.cancel();
                                    countDownTimer3 = null;
                                }
                                countDownTimer3 = new CountDownTimer(5000, 1000) {

                                    public void onTick(long millisUntilFinished) {

                                    }

                                    public void onFinish() {
                                        // The count is 1 only after the single retry in this
                                        // cycle, and a newer heartbeat resets it to 0.
                                        if (notReceivePongNum == 1 && !isReceivePong) {
                                            L.e(TAG, "没收到pong(第" + notReceivePongNum + "次),开始重连");
                                            L.d(TAG, "ws连接已断开");
                                            reconnectWs();
                                            // reconnectWs has just removed the queued heartbeat,
                                            // so this repost restarts the 10-second cycle after
                                            // the reconnect.
                                            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                                        } else {
                                            L.d(TAG, "ws发送心跳成功");
                                        }
                                    }
                                };
                                countDownTimer3.start();
                            } else {
                                notReceivePongNum = 0;
                                L.d(TAG, "ws发送心跳成功");
                            }

                        }
                    };
                    countDownTimer2.start();
                    mHandler.postDelayed(this, HEART_BEAT_RATE);
                }
            } else {
                //如果client已为空，重新初始化连接
                client = null;
                initSocketClient();
                //每隔十秒重试一次
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        }
    };

    /**
     * 判断socket是否已连接
     */
    public boolean getSocketStatus() {
        // True only while the current client reports an open connection; a missing client counts
        // as disconnected.
        if (client != null) {
            return client.isOpen();
        } else {
            return false;
        }
    }

    /**
     * 重连接ws
     */
    private void reconnectWs() {
        // Removing the pending heartbeat lets callers post the next check themselves without
        // queuing a duplicate.
        mHandler.removeCallbacks(heartBeatRunnable);
        // The thread keeps the client instance captured here, so a later closeConnect or
        // initSocketClient that replaces the field does not change which client is reconnected.
        final JWebSocketClient reconnectClient = client;
        new Thread() {
            @Override
            public void run() {
                try {
                    L.e(TAG, "ws重连到：" + url);
                    if (reconnectClient != null) {
                        reconnectClient.reconnectBlocking();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 停止service
     */
    public void mStopService(boolean isHandle) {
        // The flag is set before stopService, so onDestroy sees it when it decides whether to
        // broadcast the restart request.
        this.isHandle = isHandle;
        Intent intent = new Intent(this, WebSocketClientService.class);
        stopService(intent);//停止服务
    }

    /**
     * 启动前台通知后立即移除并停止自身
     */
    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            // The service starts in the foreground with a blank notification (a channel notification
            // from Android O), then removes it and stops itself at once.
            Notification notification = new Notification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        "HttpServer", NotificationManager.IMPORTANCE_LOW));
                notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.logo)
                        .build();
            }
            // Below Android O the notification is an empty Notification object; from O on it comes
            // from the builder above.
            startForeground(GRAY_SERVICE_ID, notification);
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Null means this inner service cannot be bound; it is only ever started.
            return null;
        }
    }

}
