/*
 * Shows the details of one face-signing record, fetched from the server with the fvNumber passed
 * in the intent. It also lets the user enlarge the comparison photo, play the session video or
 * upload a machine-session video. init reads the intent, then initData sends a GET; on success it
 * stores the parsed response in dataBean and fills the screen through initPage. dataBean and
 * robotVideo are set only by that path, so the photo click and the upload expect the load to have
 * succeeded first. The upload is two chained requests: uploadVideo sends the file, then
 * uploadVideo2 registers the returned URL with order numbers taken from the intent.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.FacedOrderResultBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_faced_detail)
public class FacedDetailActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_face_ordernumber)
    TextView tv_face_ordernumber;
    @ViewInject(R.id.lin_photo)
    LinearLayout lin_photo;
    @ViewInject(R.id.rel_camera)
    RelativeLayout rel_camera;
    @ViewInject(R.id.img_photo1)
    ImageView img_photo1;
    @ViewInject(R.id.tv_face_way)
    TextView tv_face_way;
    @ViewInject(R.id.tv_face_type)
    TextView tv_face_type;
    @ViewInject(R.id.tv_face_man)
    TextView tv_face_man;
    @ViewInject(R.id.tv_face_target)
    TextView tv_face_target;
    @ViewInject(R.id.tv_finished_time)
    TextView tv_finished_time;
    @ViewInject(R.id.tv_face_compare)
    TextView tv_face_compare;
    @ViewInject(R.id.tv_face_compare2)
    TextView tv_face_compare2;
    @ViewInject(R.id.tv_face_compare3)
    TextView tv_face_compare3;
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.tv_face_address)
    TextView tv_face_address;
    @ViewInject(R.id.lin_pre_time)
    LinearLayout lin_pre_time;
    @ViewInject(R.id.tv_pre_time)
    TextView tv_pre_time;
    /**
     * The three comparison rows are hidden in every initPage branch except pattern "1" with type
     * "2".
     */
    @ViewInject(R.id.lin_face_compare)
    LinearLayout lin_face_compare;
    @ViewInject(R.id.lin_face_compare2)
    LinearLayout lin_face_compare2;
    @ViewInject(R.id.lin_face_compare3)
    LinearLayout lin_face_compare3;
    @ViewInject(R.id.lin_faceMen)
    LinearLayout lin_faceMen;
    @ViewInject(R.id.btn_upload)
    Button btn_upload;

    @ViewInject(R.id.img_camera)
    ImageView img_camera;

    /**
     * Full-screen overlay for the comparison photo; it is opened by tapping img_photo1 and closed
     * by tapping it or pressing back.
     */
    @ViewInject(R.id.rel_big_image)
    RelativeLayout rel_big_image;

    @ViewInject(R.id.img_big_image)
    ImageView img_big_image;

    @ViewInject(R.id.video)
    VideoView video;

    /**
     * Assigned only when the detail request returns code 200; the photo click and uploadVideo2
     * read it.
     */
    private FacedOrderResultBean dataBean;
    /**
     * Appended directly to the detail URL in initData.
     */
    private String fvNumber;
    /**
     * The record's video value; onClick parses it as a URI to play it, and uploadVideo opens it as
     * a local File to send it.
     */
    private String robotVideo;


    /**
     * fvNumber must be read before initData, because the request URL is built from it.
     */
    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        fvNumber = getIntent().getStringExtra("fvNumber");
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        img_photo1.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        rel_camera.setOnClickListener(this);
        rel_big_image.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
    }

    /**
     * Picks one of three layouts from pattern and type. For example, pattern "1" with type "2"
     * hides the faceviewer and reservation rows and shows the three similarity values. Pattern "1"
     * with type "1" hides the comparison and reservation rows. Any other pair, such as pattern "2"
     * with type "2", hides the comparison rows and shows the reservation time.
     */
    private void initPage(FacedOrderResultBean dataBean) {
        tv_face_ordernumber.setText(dataBean.getData().getFaceviewNumber());
        // Only pattern "1" gets the no-appointment label; every other value is treated as by
        // appointment.
        if (dataBean.getData().getPattern().equals("1")) {
            tv_face_way.setText("免预约面签");
        } else {
            tv_face_way.setText("预约面签");
        }
        // Type "1" is labelled manual; any other value is labelled machine and also reveals the
        // photo section.
        if (dataBean.getData().getType().equals("1")) {
            tv_face_type.setText("人工面签");
        } else {
            tv_face_type.setText("机器面签");
            lin_photo.setVisibility(View.VISIBLE);
        }
        if (dataBean.getData().getPattern().equals("1") && dataBean.getData().getType().equals("1")) {
            tv_face_man.setText(dataBean.getData().getFaceviewer());
            lin_face_compare.setVisibility(View.GONE);
            lin_face_compare2.setVisibility(View.GONE);
            lin_face_compare3.setVisibility(View.GONE);
            lin_pre_time.setVisibility(View.GONE);
            // The loan type picks the target: "1" means borrower and co-repayer, "3" means
            // co-repayer only, and any other value means borrower.
            if (dataBean.getData().getLoanType().equals("1")) {
                tv_face_target.setText("借款人与共还人");
            } else if (dataBean.getData().getLoanType().equals("3")) {
                tv_face_target.setText("共还人");
            } else {
                tv_face_target.setText("借款人");
            }
            //完成时间
            tv_finished_time.setText(dataBean.getData().getCompleteTime());
            tv_face_address.setText(dataBean.getData().getAddress());
        } else if (dataBean.getData().getPattern().equals("1") && dataBean.getData().getType().equals("2")) {
            lin_faceMen.setVisibility(View.GONE);
            lin_pre_time.setVisibility(View.GONE);
            if (dataBean.getData().getLoanType().equals("1")) {
                tv_face_target.setText("借款人与共还人");
            } else if (dataBean.getData().getLoanType().equals("3")) {
                tv_face_target.setText("共还人");
            } else {
                tv_face_target.setText("借款人");
            }
            //完成时间
            tv_finished_time.setText(dataBean.getData().getCompleteTime());
            //相似度
            tv_face_compare.setText(dataBean.getData().getSimilarity());
            //公安实名认证
            tv_face_compare2.setText(dataBean.getData().getCardPoliceSimilarity());
            //公安实名
            tv_face_compare3.setText(dataBean.getData().getPersonPoliceSimilarity());
            tv_face_address.setText(dataBean.getData().getAddress());
        } else {
            tv_face_man.setText(dataBean.getData().getFaceviewer());
            lin_face_compare.setVisibility(View.GONE);
            lin_face_compare2.setVisibility(View.GONE);
            lin_face_compare3.setVisibility(View.GONE);
            if (dataBean.getData().getLoanType().equals("1")) {
                tv_face_target.setText("借款人与共还人");
            } else if (dataBean.getData().getLoanType().equals("3")) {
                tv_face_target.setText("共还人");
            } else {
                tv_face_target.setText("借款人");
            }
            //完成时间
            tv_finished_time.setText(dataBean.getData().getCompleteTime());
            tv_pre_time.setText(dataBean.getData().getReserveTime());
            tv_face_address.setText(dataBean.getData().getAddress());
        }

        // The upload button becomes visible only when the caller passes machineNotUpload as true;
        // a missing extra defaults to false.
        if (getIntent().getBooleanExtra("machineNotUpload", false)) {
            btn_upload.setVisibility(View.VISIBLE);
        }
        robotVideo = dataBean.getData().getVideo();

        // Thumbnails use FIT_START, with the same pic_fail drawable shown while loading and on
        // failure.
        ImageOptions imageOptions = new ImageOptions.Builder().setFadeIn(true).setLoadingDrawableId(R.mipmap.pic_fail)
                .setFailureDrawableId(R.mipmap.pic_fail).setImageScaleType(ImageView.ScaleType.FIT_START).build();
        x.image().bind(img_camera, dataBean.getData().getSnapShot(), imageOptions);

        ImageOptions imageOptions1 = new ImageOptions.Builder().setFadeIn(true).setLoadingDrawableId(R.mipmap.pic_fail)
                .setFailureDrawableId(R.mipmap.pic_fail).setImageScaleType(ImageView.ScaleType.FIT_START).build();
        x.image().bind(img_photo1, dataBean.getData().getSimilarityUrl(), imageOptions1);
    }

    /**
     * The loading dialog opened here is closed in onFinished, whichever result callback ran.
     */
    private void initData() {
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.FACEDDETAIL + fvNumber;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // Only code 200 is treated as success; any other code shows the server's errorMsg
                // as a toast.
                int code = object.getInteger("code");
                if (code == 200) {
                    FacedOrderResultBean dataBean = JSON.parseObject(result, FacedOrderResultBean.class);
                    // The local variable shadows the field, so it is copied to the field
                    // explicitly for later clicks and the upload.
                    FacedDetailActivity.this.dataBean = dataBean;
                    initPage(dataBean);
                } else {
                    String msg = object.getString("errorMsg");
                    Toast.makeText(FacedDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * This is the first of two steps. It sends the local file and gets back a server URL, which
     * uploadVideo2 then registers. The dialog opened here is closed on failure by the error,
     * cancel and non-200 branches; on success it stays open until uploadVideo2 dismisses it.
     */
    private void uploadVideo() {
        LoadDialogUtils.dialog_type(this, "上传视频");
        XUtils.getInstance().uploadFile(UrlConstance.FILEUPLOAD, null, new File(robotVideo), new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getInteger("code");
                if (code == 200) {
                    JSONObject data = object.getJSONObject("data");
                    // On success the dialog stays open, and the returned URL is handed to the
                    // second step.
                    uploadVideo2(data.getString("url"));
                } else {
                    LoadDialogUtils.dismissDialog();
                    Toast.makeText(FacedDetailActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Exception ex) {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onError(Throwable ex) {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Registers the uploaded video URL against the order. It closes the first step's dialog and
     * opens a new one with the same title, and posts orderNumber and faceviewNumber from the
     * intent extras "ordernumber" and "faceviewnumber". It also sends videoUrl and the record's
     * snapshot as screenShot. On code 200 it closes this screen and the entry screen. The dialog
     * is dismissed in onFinished.
     */
    private void uploadVideo2(String path) {
        LoadDialogUtils.dismissDialog();
        LoadDialogUtils.dialog_type(this, "上传视频");
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", getIntent().getStringExtra("ordernumber"));
        params.put("faceviewNumber", getIntent().getStringExtra("faceviewnumber"));
        params.put("videoUrl", path);
        params.put("screenShot", dataBean.getData().getSnapShot());
        XUtils.getInstance().post(UrlConstance.UPLOADVIDEO, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getInteger("code");
                if (code == 200) {
                    Toast.makeText(FacedDetailActivity.this, "视频上传成功", Toast.LENGTH_SHORT).show();
                    // The entry screen is closed through its static instance when one is set, so
                    // the user does not return to it after a successful upload.
                    if (NoPreFaceSignEnterActivity.instance != null) {
                        NoPreFaceSignEnterActivity.instance.finish();
                    }
                    finish();
                } else {
                    Toast.makeText(FacedDetailActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {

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
            // Opens the overlay and loads the same similarity image again with FIT_XY, so it is
            // stretched to fill the overlay.
            case R.id.img_photo1:
                rel_big_image.setVisibility(View.VISIBLE);
                ImageOptions imageOptions = new ImageOptions.Builder().setFadeIn(true).setLoadingDrawableId(R.mipmap.pic_fail)
                        .setFailureDrawableId(R.mipmap.pic_fail).setImageScaleType(ImageView.ScaleType.FIT_XY).build();
                x.image().bind(img_big_image, dataBean.getData().getSimilarityUrl(), imageOptions);
                break;
            case R.id.lin_back:
                finish();
                break;
            case R.id.rel_camera:
                // A null or empty video value makes the tap do nothing; otherwise the video is
                // handed to an external player as video/mp4.
                if (robotVideo != null && !robotVideo.equals("")) {
                    Uri uri = Uri.parse(robotVideo);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                }
                break;
            case R.id.rel_big_image:
                rel_big_image.setVisibility(View.GONE);
                break;
            // Only the confirm button starts the upload; the cancel listener is empty, so that
            // button just closes the dialog.
            case R.id.btn_upload:
                AlertDialog dialog = new AlertDialog.Builder(FacedDetailActivity.this).create();
                dialog.setTitle("是否确认上传？");
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        uploadVideo();
                    }
                });
                dialog.setButton2("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the photo overlay first if it is showing, and leaves the screen otherwise;
        // it returns true so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (rel_big_image.getVisibility() == View.VISIBLE) {
                rel_big_image.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

    }
}
