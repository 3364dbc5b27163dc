/*
 * Runs the robot video face-sign screen for one order. The "ordernumber" and "faceviewnumber"
 * intent extras key every request and every child screen. Tapping the robot entry first walks a
 * chain of child activities (notice, liveness, result, compare, compare result) and only then
 * opens the recorder, unless a face check has already passed in this session. The path of the
 * recorded video, held in robotVideo, decides what the save, upload, delete, play and back actions
 * do. Save and upload share one callback chain: the cover image is uploaded first, and submitType
 * then picks whether the video is registered by local path or uploaded and linked by URL.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.megvii.livenesslib.LivenessActivity;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.FacedOrderResultBean;
import com.qualevel.gsfaceview.mvp.model.bean.RobotFaceDataBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.BitmapUtil;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：视频面签
 */
@ContentView(R.layout.activity_robots_face)
public class RobotsFaceActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_location)
    TextView tv_location;
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.rel_camera)
    RelativeLayout rel_camera;
    @ViewInject(R.id.img_camera)
    ImageView img_camera;
    @ViewInject(R.id.video)
    VideoView video;
    @ViewInject(R.id.lin_robot_face)
    LinearLayout lin_robot_face;
    @ViewInject(R.id.btn_save)
    Button btn_save;
    @ViewInject(R.id.btn_upload)
    Button btn_upload;
    @ViewInject(R.id.tv_order_detail)
    TextView tv_order_detail;
    @ViewInject(R.id.img_play)
    ImageView img_play;
    @ViewInject(R.id.rel_delete)
    RelativeLayout rel_delete;

    /**
     * Log tag used by sendGPS when it records the address being sent.
     */
    private static final String TAG = "RobotsFaceActivity";
    //录制页面
    private static final int PAGE_INTO_RECORDER = 1;
    //面签须知
    private static final int PAGE_INTO_FACENOTICE = 2;
    //人脸识别界面
    private static final int PAGE_INTO_LIVENESS = 100;
    //人脸识别返回
    private static final int PAGE_INTO_RESULT = 200;
    //人脸比对界面
    private static final int PAGE_INTO_COMPARE = 3;
    //人脸比对结果
    private static final int PAGE_INTO_COMPARERESULT = 4;
    /**
     * Empty string means no video. The save, upload, back and robot entry handlers all test it
     * that way. It holds the path returned by the recorder, or the value from the detail response
     * when a saved record is reopened.
     */
    private String robotVideo = "";                         //机器人面签视频
    /**
     * Filled from the upload response in uploadVideo and sent as videoUrl by uploadVideo2.
     */
    private String robotVideoNet = "";                     //机器人面签视频网络地址
    /**
     * Frame taken from the recorded video. It is shown as the preview and written to a JPEG by
     * uploadCover. It stays null until a recording comes back.
     */
    private Bitmap videoCoverBitmap = null;                //视频封面图片
    /**
     * Server URL of the cover. uploadCover sets it on success, and getVideoData sets it when a
     * saved record is reopened. saveVideo and uploadVideo2 send it.
     */
    private String videoCoverNet = "";                     //视频封面图片网络地址
    /**
     * Server photo URL from ResultActivity. sendGPS sends it as CompareUrl, and it is forwarded to
     * FaceCompareResultActivity.
     */
    private String photoPath = "";                         //人脸比对上传服务器的照片网络地址
    private String compareData = "";                      //人脸比对bean
    /**
     * Local photo path from ResultActivity. It is passed to the compare screen as faceImage and to
     * the compare result screen under its own name.
     */
    private String localPhotoPath = "";                     //人脸比对本地照片地址

    /**
     * Set only by the compare result callback. While true, the robot entry skips the face chain
     * and opens the recorder directly. Delete leaves it as it is.
     */
    private boolean hasChecked = false;                    //是否人脸比对通过
    /**
     * True only when the launching intent says the record was already saved. It makes upload skip
     * the cover upload and GPS steps.
     */
    private boolean hasSaved = false;                    //是否已经保存
    //地理位置
    public AMapLocationClient mLocationClient = null;
    /**
     * Both references are cleared by the listener after the first good fix.
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * These stay empty until the listener gets a fix with error code 0, so sendGPS posts empty
     * strings if no fix has arrived yet.
     */
    String lat = "";
    String lon = "";
    String address = "";

    /**
     * Written by the confirm dialogs before uploadCover runs. uploadCover reads it twice: for the
     * dialog label, and in its success callback to choose uploadVideo (1) or saveVideo (2).
     */
    private int submitType = 1;             //1.上传   2.保存

    /**
     * Null until getMachineData succeeds. The robot entry refuses to start while it is null, and
     * it is passed to RecorderActivity2 as the "faceData" extra.
     */
    RobotFaceDataBean faceDataBean;

    /**
     * initLocation must run before initData, because the saved-record branch in initData calls
     * stopLocation on the client that initLocation creates.
     */
    @Override
    public void init() {
        // Registers this activity with the application object's activity list.
        App.getApplicationObject().addActivity(this);
        initLocation();
        //初始化监听器
        initListener();
        //初始化数据
        initData();
    }

    /**
     * 定位
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //单次定位时获取最新的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(true);
        //单位是毫秒，默认30000毫秒，建议超时时间不要低于8000毫秒。
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Handles the single location result requested in initLocation. With error code 0 it stores
     * longitude and latitude as strings and joins province, city, district and street without
     * separators into address. Any other error code leaves the fields empty and the label
     * unchanged.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    lon = amapLocation.getLongitude() + "";
                    lat = amapLocation.getLatitude() + "";
                    address = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict()
                            + amapLocation.getStreet();
                    tv_location.setText(address);
                    // Only the references are dropped here; the client is not stopped or destroyed
                    // in this callback.
                    mLocationClient = null;
                    mLocationOption = null;
                }
            }


        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        //获取机器人面签基础数据
        getMachineData();

        //获取面签录像数据
        boolean hasSave = getIntent().getBooleanExtra("hasSaved", false);
        // Reopening a saved record: the robot entry is hidden and save is greyed out. getVideoData
        // then loads the saved video, cover and address from the server. Location is stopped
        // because getVideoData overwrites the address label.
        if (hasSave) {
            hasSaved = true;
            lin_robot_face.setVisibility(View.GONE);
            lin_robot_face.setClickable(false);
            btn_save.setBackgroundColor(getResources().getColor(R.color.gray4));
            btn_save.setClickable(false);
            getVideoData();
            mLocationClient.stopLocation();
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Every clickable view routes to the onClick switch below, which dispatches on the view
        // id.
        lin_back.setOnClickListener(this);
        tv_order_detail.setOnClickListener(this);
        rel_camera.setOnClickListener(this);
        lin_robot_face.setOnClickListener(this);

        btn_save.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        rel_delete.setOnClickListener(this);

    }

    /**
     * 保存文件
     *
     * @param bm bitmap类型的图片文件
     */
    public File saveFile(Bitmap bm) {
        // The file is named by the current time in milliseconds plus ".jpg" inside the app's
        // external files directory. BitmapUtil.loadFile writes the bitmap, and the file is
        // returned for upload whatever that call does.
        File myCaptureFile = new File(getExternalFilesDir(null), new Date().getTime() + ".jpg");
        BitmapUtil.loadFile(bm, myCaptureFile);
        return myCaptureFile;
    }


    @Override
    public void onClick(View v) {
        // Each case matches a view registered in initListener.
        switch (v.getId()) {
            case R.id.btn_save:             //保存按钮
                // Save is refused until a video exists. Confirming runs the save chain.
                if (robotVideo == null || robotVideo.equals("")) {
                    Toast.makeText(RobotsFaceActivity.this, "您还未拍摄视频", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RobotsFaceActivity.this);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("确认保存？");
                    alertDialog.setMessage("保存后将无法修改");
                    alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // submitType is set before uploadCover, which reads it at once.
                            // sendGPS starts right after, in parallel with the cover upload,
                            // without waiting for its result.
                            submitType = 2;
                            uploadCover();
                            sendGPS();
                        }
                    });

                    alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.show();
                }
                break;
            case R.id.btn_upload:               //上传按钮
                // Upload has the same empty-video gate as save.
                if (robotVideo == null || robotVideo.equals("")) {
                    Toast.makeText(RobotsFaceActivity.this, "您还未拍摄视频", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RobotsFaceActivity.this);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("确认上传？");
                    alertDialog.setMessage("上传后将无法修改");
                    alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //如果已经保存过
                            if (hasSaved) {
                                uploadVideo();
                            } else {
                                // submitType 1 makes the cover upload callback continue into
                                // uploadVideo.
                                submitType = 1;
                                uploadCover();
                                sendGPS();
                            }
                        }
                    });

                    alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.show();
                }
                break;
            case R.id.lin_back:         //返回按钮
                // With a video present, leaving asks for confirmation first. Unlike the hardware
                // back key in onKeyDown, this path finishes only this activity and leaves
                // NoPreFaceSignEnterActivity.instance open.
                if (robotVideo != null && !robotVideo.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RobotsFaceActivity.this);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("您还有机器人面签视频未上传");
                    alertDialog.setMessage("是否放弃上传此机器人面签视频");
                    alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.rel_camera:       //播放已拍摄的视频
                if (robotVideo != null && !robotVideo.equals("")) {
                    File file = new File(robotVideo);
                    if (file.exists()) {
                        Uri uri = Uri.parse("file://" + file.getAbsolutePath());

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/*");
                        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);

                    }
                }
                break;
            case R.id.lin_robot_face:       //机器人面签
                // Recording starts only when no video exists yet and the machine data has loaded.
                // The same "data not fetched" toast appears when either condition fails.
                if (robotVideo.equals("") && faceDataBean != null) {
                    // After a passed compare, go straight to the recorder. Otherwise the chain
                    // runs notice, liveness (100), result (200), compare (3), compare result (4),
                    // and then recorder (1), each step started from onActivityResult.
                    if (hasChecked) {

                        Intent intent21 = new Intent(RobotsFaceActivity.this, RecorderActivity2.class);
                        intent21.putExtra("orderNumber", getIntent().getStringExtra("ordernumber"));
                        intent21.putExtra("faceData", faceDataBean);
                        startActivityForResult(intent21, PAGE_INTO_RECORDER);
                    } else {
                        Intent intent211 = new Intent(RobotsFaceActivity.this, FaceNoticeActivity.class);
                        intent211.putExtra("orderNumber", getIntent().getStringExtra("ordernumber"));
                        startActivityForResult(intent211, PAGE_INTO_FACENOTICE);
                    }
                } else {
                    Toast.makeText(this, "面签数据未获取", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rel_delete:           //删除按钮
                AlertDialog.Builder builder = new AlertDialog.Builder(RobotsFaceActivity.this);
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("确认删除？");
                alertDialog.setMessage("即将删除视频");
                alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing robotVideo re-arms the empty-video gates and shows the robot
                        // entry again. The recorded file on disk, videoCoverBitmap and hasChecked
                        // are left untouched, so the next entry tap goes straight to the recorder
                        // if the check had passed.
                        robotVideo = "";
                        video.setVisibility(View.GONE);
                        img_camera.setImageBitmap(null);

                        img_play.setVisibility(View.GONE);
                        rel_delete.setVisibility(View.GONE);
                        lin_robot_face.setVisibility(View.VISIBLE);
                        // Only the button colours are reset here; clickability is not changed.
                        btn_save.setBackgroundColor(getResources().getColor(R.color.gray4));
                        btn_upload.setBackgroundColor(getResources().getColor(R.color.gray4));
                    }
                });

                alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialog.show();
                break;
            case R.id.tv_order_detail:      //订单详情
                // Opens the order detail with the order number under "orderNum" and an empty
                // status.
                Intent intent22 = new Intent(RobotsFaceActivity.this, OrderDetailActivity.class);
                intent22.putExtra("orderNum", getIntent().getStringExtra("ordernumber"));
                intent22.putExtra("status", "");
                startActivity(intent22);
                break;
        }
    }

    /**
     * 获取网络视频数据
     */
    private void getVideoData() {
        // The loading dialog is dismissed in onFinished, so it closes on success, error or cancel
        // alike.
        LoadDialogUtils.showDialog(RobotsFaceActivity.this);
        // The face-view number is appended directly to the detail URL prefix.
        String url = UrlConstance.FACEDDETAIL + getIntent().getStringExtra("faceviewnumber");
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                Integer code = jsonObject.getInteger("code");
                if (code == 200) {
                    FacedOrderResultBean bean = JSON.parseObject(result, FacedOrderResultBean.class);

                    ImageOptions imageOptions = new ImageOptions.Builder()
                            //设置加载过程中的图片
                            .setFadeIn(true)
                            .setLoadingDrawableId(R.mipmap.pic_fail)
                            //设置加载失败后的图片
                            .setFailureDrawableId(R.mipmap.pic_fail)
                            .setImageScaleType(ImageView.ScaleType.FIT_START)
                            .build();

                    // Shows the saved snapshot with pic_fail as both the loading and failure
                    // image. Setting robotVideo makes the save, upload and back logic treat the
                    // record as having a video.
                    x.image().bind(img_camera, bean.getData().getSnapShot(), imageOptions);
                    robotVideo = bean.getData().getVideo();
                    videoCoverNet = bean.getData().getSnapShot();
                    // Upload is re-enabled for the saved record; save stays greyed out from
                    // initData.
                    btn_upload.setBackgroundColor(getResources().getColor(R.color.my_red));
                    btn_upload.setClickable(true);
                    tv_location.setText(bean.getData().getAddress());
                } else {
                    String msg = jsonObject.getString("errorMsg");
                    Toast.makeText(RobotsFaceActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * 获取机器人面签基础数据
     */
    private void getMachineData() {
        // Sends both identifiers. The only result is the faceDataBean field, which the robot entry
        // needs before it will start. A network error leaves the field null without any message.
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", getIntent().getStringExtra("ordernumber"));
        params.put("faceviewNumber", getIntent().getStringExtra("faceviewnumber"));
        XUtils.getInstance().post(UrlConstance.MACHINE, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                Integer code = jsonObject.getInteger("code");
                if (code == 200) {
                    // The local variable shadows the field and is copied into it on the next line.
                    RobotFaceDataBean faceDataBean = JSON.parseObject(result, RobotFaceDataBean.class);
                    RobotsFaceActivity.this.faceDataBean = faceDataBean;
                } else {
                    String msg = jsonObject.getString("errorMsg");
                    Toast.makeText(RobotsFaceActivity.this, msg, Toast.LENGTH_SHORT).show();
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

            }
        });
    }


    /**
     * 上传坐标
     */
    private void sendGPS() {
        // Posts the identifiers, the compare photo URL and the location as they are at call time.
        // An empty photoPath is sent when the face chain was skipped because hasChecked was
        // already true from an earlier check.
        LoadDialogUtils.showDialog(RobotsFaceActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", getIntent().getStringExtra("ordernumber"));
        params.put("fvNumber", getIntent().getStringExtra("faceviewnumber"));
        params.put("CompareUrl", photoPath);
        params.put("address", address);
        params.put("longitude", lon);
        params.put("latitude", lat);
        L.i(TAG, "上传了地址：" + address);

        XUtils.getInstance().post(UrlConstance.SEND_LOCATION, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                Integer code = jsonObject.getInteger("code");
                // Success is silent; only a server-side error code produces a toast.
                if (code != 200) {
                    String msg = jsonObject.getString("errorMsg");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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

            }
        });
    }

    /**
     * 上传封面图片
     */
    private void uploadCover() {
        // Only the dialog text differs between upload (1) and save (2).
        if (submitType == 1) {
            LoadDialogUtils.dialog_type(this, "上传视频");
        } else {
            LoadDialogUtils.dialog_type(this, "保存视频");
        }
        // saveFile runs before the request, writing videoCoverBitmap to a new JPEG each time. A
        // new timestamped cover file is therefore created on every save or upload attempt.
        XUtils.getInstance().uploadFile(UrlConstance.FILEUPLOAD, null, saveFile(videoCoverBitmap), new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                Integer code = jsonObject.getInteger("code");
                // The URL of the uploaded cover is kept for saveVideo or uploadVideo2. Then
                // submitType picks the next step: 1 uploads the video file, 2 registers the local
                // path.
                if (code == 200) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    videoCoverNet = jsonObject1.getString("url");

                    if (submitType == 1) {
                        uploadVideo();
                    } else {
                        saveVideo();
                    }
                } else {
                    String msg = jsonObject.getString("errorMsg");
                    Toast.makeText(RobotsFaceActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A network failure closes the dialog and ends the chain, so neither the video
                // step nor the save step runs.
                LoadDialogUtils.dismissDialog();
                Toast.makeText(RobotsFaceActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上传视频
     */
    private void uploadVideo() {
        // Second step of the upload path. It uploads the file at robotVideo through the same file
        // endpoint as the cover, and on success hands the returned URL to uploadVideo2.
        LoadDialogUtils.dialog_type(this, "上传视频");
        XUtils.getInstance().uploadFile(UrlConstance.FILEUPLOAD, null, new File(robotVideo), new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                Integer code = jsonObject.getInteger("code");
                if (code == 200) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    robotVideoNet = jsonObject1.getString("url");
                    uploadVideo2();
                } else {
                    String msg = jsonObject.getString("errorMsg");
                    Toast.makeText(RobotsFaceActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                LoadDialogUtils.dismissDialog();
                Toast.makeText(RobotsFaceActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上传视频第二步
     */
    private void uploadVideo2() {
        // The dialog is closed and reopened, so a single dialog with the upload label is showing
        // during the final request.
        LoadDialogUtils.dismissDialog();
        LoadDialogUtils.dialog_type(this, "上传视频");
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", getIntent().getStringExtra("ordernumber"));
        params.put("faceviewNumber", getIntent().getStringExtra("faceviewnumber"));
        // The video URL and cover URL come from the two earlier upload steps; either may still be
        // empty if that step did not set it.
        params.put("videoUrl", robotVideoNet);
        params.put("screenShot", videoCoverNet);
        XUtils.getInstance().post(UrlConstance.UPLOADVIDEO, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                Integer code = jsonObject.getInteger("code");
                if (code == 200) {
                    Toast.makeText(RobotsFaceActivity.this, "视频上传成功", Toast.LENGTH_SHORT).show();
                    // A successful upload closes the entry screen through its static instance and
                    // then this screen.
                    if (NoPreFaceSignEnterActivity.instance != null) {
                        NoPreFaceSignEnterActivity.instance.finish();
                    }
                    finish();
                } else {
                    String msg = jsonObject.getString("errorMsg");
                    Toast.makeText(RobotsFaceActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * 保存视频
     */
    private void saveVideo() {
        // Saving does not upload the video. It registers the device-local path with the cover URL,
        // and on success greys out and disables save. hasSaved stays unchanged, so a later upload
        // in the same session goes through uploadCover again.
        LoadDialogUtils.dialog_type(this, "正在保存视频");
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", getIntent().getStringExtra("ordernumber"));
        params.put("faceviewNumber", getIntent().getStringExtra("faceviewnumber"));
        params.put("appLocalPath", robotVideo);
        params.put("snapShotUrl", videoCoverNet);

        XUtils.getInstance().post(UrlConstance.SAVEVIDEO, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                Integer code = jsonObject.getInteger("code");
                if (code == 200) {
                    Toast.makeText(RobotsFaceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

                    btn_save.setBackgroundColor(getResources().getColor(R.color.gray4));
                    btn_save.setClickable(false);
                } else {
                    String msg = jsonObject.getString("errorMsg");
                    Toast.makeText(RobotsFaceActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is intercepted, and returning true consumes it. Both
        // branches also finish NoPreFaceSignEnterActivity.instance when it is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (robotVideo != null && !robotVideo.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RobotsFaceActivity.this);
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("您还有机器人面签视频未上传");
                alertDialog.setMessage("是否放弃此机器人面签视频");
                alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NoPreFaceSignEnterActivity.instance != null) {
                            NoPreFaceSignEnterActivity.instance.finish();
                        }
                        finish();
                    }
                });

                alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialog.show();
            } else {
                if (NoPreFaceSignEnterActivity.instance != null) {
                    NoPreFaceSignEnterActivity.instance.finish();
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 拍摄视频、人脸识别
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with RESULT_OK advance the recording and face-check chain by request code. Other
        // result codes only show a toast for the result screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //录制完成
            if (requestCode == PAGE_INTO_RECORDER) {
                // The recorder returns the local video path under "video"; the delete button
                // replaces the robot entry.
                if (data != null) {
                    robotVideo = data.getStringExtra("video");
                    rel_delete.setVisibility(View.VISIBLE);
                    lin_robot_face.setVisibility(View.GONE);

                    //获取视频首帧作为封面
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    // The frame is read from the local file path; getFrameAtTime without a time
                    // argument lets the retriever choose the frame.
                    mmr.setDataSource(robotVideo);
                    videoCoverBitmap = mmr.getFrameAtTime();
                    img_camera.setScaleType(ImageView.ScaleType.FIT_START);
                    img_camera.setImageBitmap(videoCoverBitmap);
                    // release is called inside a try because the catch clause requires
                    // IOException.
                    try {
                        mmr.release();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                    video.setBackgroundDrawable(null);

                    img_camera.setVisibility(View.VISIBLE);
                    img_play.setVisibility(View.VISIBLE);
                    // Both buttons turn red to show a video is ready; their clickability is not
                    // changed here.
                    btn_save.setBackgroundColor(getResources().getColor(R.color.my_red));
                    btn_upload.setBackgroundColor(getResources().getColor(R.color.my_red));
                }
            }
            /**************************面签须知*********************************/
            else if (requestCode == PAGE_INTO_FACENOTICE) {
                // The notice screen's OK result starts the liveness check from the livenesslib
                // library.
                Intent intent1 = new Intent(RobotsFaceActivity.this, LivenessActivity.class);
                startActivityForResult(intent1, PAGE_INTO_LIVENESS);
            }
            /**************************活体检测*********************************/
            else if (requestCode == PAGE_INTO_LIVENESS) {
                if (data != null) {

                    // The liveness result string and image bytes are forwarded unchanged to
                    // ResultActivity, together with both identifiers.
                    String result = data.getStringExtra("result");
                    byte[] bestImage = data.getByteArrayExtra("image");

                    Intent intent1 = new Intent(RobotsFaceActivity.this, ResultActivity.class);
                    intent1.putExtra("result", result);
                    intent1.putExtra("image", bestImage);
                    intent1.putExtra("orderNumber", getIntent().getStringExtra("ordernumber"));
                    intent1.putExtra("faceviewNumber", getIntent().getStringExtra("faceviewnumber"));
                    startActivityForResult(intent1, PAGE_INTO_RESULT);
                }
            }
            /**************************活体检测_END*********************************/
            /**************************人脸比对*********************************/
            else if (requestCode == PAGE_INTO_RESULT) {
                if (data != null) {
                    // The results are kept in fields because later steps and sendGPS need them
                    // after this intent is gone.
                    compareData = data.getStringExtra("compareData");
                    photoPath = data.getStringExtra("photoPath");
                    localPhotoPath = data.getStringExtra("localPhotoPath");
                    Intent intent2 = new Intent(RobotsFaceActivity.this, FaceCompareActivity.class);
                    intent2.putExtra("orderNumber", getIntent().getStringExtra("ordernumber"));
                    intent2.putExtra("faceviewNumber", getIntent().getStringExtra("faceviewnumber"));
                    intent2.putExtra("faceImage", localPhotoPath);
                    startActivityForResult(intent2, PAGE_INTO_COMPARE);
                }
            } else if (requestCode == PAGE_INTO_COMPARE) {
                if (data != null) {
                    // The compare result screen gets both the local and the server photo paths
                    // under the names it expects.
                    Intent intent3 = new Intent(RobotsFaceActivity.this, FaceCompareResultActivity.class);
                    intent3.putExtra("orderNumber", getIntent().getStringExtra("ordernumber"));
                    intent3.putExtra("fvNumber", getIntent().getStringExtra("faceviewnumber"));
                    intent3.putExtra("localPhotoPath", localPhotoPath);
                    intent3.putExtra("photoPath", photoPath);
                    startActivityForResult(intent3, PAGE_INTO_COMPARERESULT);
                }
            } else if (requestCode == PAGE_INTO_COMPARERESULT) {
                if (data != null) {
                    // FaceCompareResultActivity returns state 1 for a passed compare (status 0).
                    boolean compareSuccess = data.getIntExtra("state", 0) == 1;
                    if (compareSuccess) {
                        // A pass is remembered for later entry taps, and the recorder opens at
                        // once with the machine data.
                        hasChecked = true;

                        Intent intent21 = new Intent(RobotsFaceActivity.this, RecorderActivity2.class);
                        intent21.putExtra("orderNumber", getIntent().getStringExtra("ordernumber"));
                        intent21.putExtra("faceData", faceDataBean);
                        startActivityForResult(intent21, PAGE_INTO_RECORDER);
                    } else {
                        hasChecked = false;
                    }
                } else {
                    // A missing result intent counts as a failed compare.
                    hasChecked = false;
                }
            }
        } else if (requestCode == PAGE_INTO_RESULT) {
            // For any result other than RESULT_OK, only the result screen (200) gets this toast;
            // other cancelled steps end without a message.
            Toast.makeText(this, "活体检测失败,请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
