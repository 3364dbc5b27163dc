/*
 * Shows a comparison-in-progress screen. The face image URL from the faceImage extra goes into one
 * view, a waiting image spins, and an attachment request for the order fetches the ID card front
 * for the other view. Only a 200 reply schedules the delayed runnable, which stops the spin,
 * returns RESULT_OK with an empty intent and finishes. Other replies and request errors leave the
 * screen open and show a toast.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.AttachmentBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName FaceCompareActivity
 * @Desciption 人脸对比加载首页
 */
@ContentView(R.layout.activity_face_compare)
public class FaceCompareActivity extends BaseActivity {

    @ViewInject(R.id.img_waiting)
    ImageView img_waiting;
    @ViewInject(R.id.img_photo1)
    ImageView img_photo1;
    @ViewInject(R.id.img_photo2)
    ImageView img_photo2;


    /**
     * The runnable releases both this handler and itself after its one run; it is posted only on a
     * 200 reply.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            img_waiting.clearAnimation();
            // Drops both references once the delayed work has run, since nothing else is left to
            // schedule.
            runnable = null;
            handler = null;
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            FaceCompareActivity.this.finish();
        }
    };

    @Override
    public void init() {
        initData();
        initListener();
    }


    private void initData() {
        ImageOptions options = new ImageOptions.Builder()
                .setFadeIn(true).setLoadingDrawableId(R.mipmap.pic_fail)
                .setFailureDrawableId(R.mipmap.pic_fail)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();
        // The faceImage extra is bound directly as the image source; the same pic_fail drawable
        // shows while loading and on failure.
        x.image().bind(img_photo2, getIntent().getStringExtra("faceImage"), options);

        //加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            img_waiting.startAnimation(operatingAnim);
        } else {
            img_waiting.setAnimation(operatingAnim);
            img_waiting.startAnimation(operatingAnim);
        }
        getAttachmentData();

    }

    private void initListener() {

    }

    /**
     * to get ref pic
     */
    private void getAttachmentData() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        // Both extras are sent as given; a missing extra puts a null value into the map.
        map.put("orderNumber", getIntent().getStringExtra("orderNumber"));
        map.put("faceviewNumber", getIntent().getStringExtra("faceviewNumber"));
        XUtils.getInstance().post(UrlConstance.ATTACHMENT, map, new XCallback() {
            @Override
            public void onSuccess(String result) {

                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    //set duration of compare to 3s
                    handler.postDelayed(runnable, 3000);
                    // The same reply is parsed a second time into AttachmentBean to reach the
                    // nested card images.
                    AttachmentBean mAttachmentBean = JSON.parseObject(result, AttachmentBean.class);
                    ImageOptions options = new ImageOptions.Builder()
                            .setFadeIn(true).setLoadingDrawableId(R.mipmap.pic_fail)
                            .setFailureDrawableId(R.mipmap.pic_fail)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();
                    // loanType "3" shows the co-payer's ID card front; any other loan type shows
                    // the client's.
                    if (mAttachmentBean.getData().getLoanType().equals("3")) {
                        x.image().bind(img_photo1, mAttachmentBean.getData().getCoPayCardFront().getUrl(), options);
                    } else {
                        x.image().bind(img_photo1, mAttachmentBean.getData().getClientCardFront().getUrl(), options);
                    }
                } else {
                    // No delayed finish is scheduled on this path, so the waiting animation keeps
                    // turning until the user leaves.
                    Toast.makeText(getApplicationContext(), jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage() != null ? ex.getMessage() : ex.toString(), Toast.LENGTH_SHORT).show();

            }


            @Override
            public void onFinished() {
                // The loading dialog opened in getAttachmentData closes here instead of in each
                // branch.
                LoadDialogUtils.dismissDialog();
            }
        });
    }
}
