/*
 * Shows a face-comparison result and hands a status back to the caller. init reads the order,
 * photo and flag extras, shows the local face photo and a spinning result image, then posts the
 * comparison request. A 200 reply fills the similarity fields, shows the ID card front and passes
 * the reply's result code to showCompareDate. That method turns the special-order flag, the result
 * code and the incoming status into state and isSpecialFace, and a tap on the bottom button
 * returns both with RESULT_OK.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.CompareDataBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName FaceCompareResultActivity
 * @Desciption 人脸对比结果页
 */
@ContentView(R.layout.activity_face_compare_result)
public class FaceCompareResultActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.btn_bottom)
    Button btn_bottom;
    @ViewInject(R.id.img_result)
    ImageView img_result;//结果图片
    @ViewInject(R.id.img_photo1)
    ImageView img_photo1;//身份证正面图片
    @ViewInject(R.id.img_photo2)
    ImageView img_photo2;//本地人脸图片
    @ViewInject(R.id.tv_similarity_number)
    TextView tv_similarity_number;//相似度
    @ViewInject(R.id.tv_card_number)
    TextView tv_card_number;//证件相似度
    @ViewInject(R.id.tv_police_number)
    TextView tv_police_number;//公安库比对相似度
    @ViewInject(R.id.tv_result)
    TextView tv_result;//对比结果

    /**
     * Filled from the 200 reply and bound to img_photo1 only when it is not empty.
     */
    private String cardFront;//身份证正面
    /**
     * Sent as compareUrl in the comparison request, whereas localPhotoPath is only displayed.
     */
    private String photoPath;//用于比对的人脸图片地址
    private String localPhotoPath;//本地人脸图片


    /**
     * -1 when the extra is missing, and in that case it is sent as the string "-1".
     */
    private int clientId;
    /**
     * Incoming status, defaulting to 0; zero selects the single-digit states and any other value
     * selects the 10-based ones.
     */
    private int status;
    private String orderNumber;
    private boolean isSpecialOrder;//特批订单
    /**
     * Set true only when a normal order gets result 2.
     */
    private boolean isSpecialFace;//特批人脸
    private String fvNumber;

    private String similarity;// 相似度
    private String policeSimilarity;//公安部相似度
    private String cardSimilarity;//证件相似度
    /**
     * Returned to the caller: 0 or 1 when status is 0, 10 or 11 otherwise, with 1 and 11 meaning
     * success; it stays 0 if showCompareDate never runs or gets an unknown result.
     */
    private int state;
    private String guizhou;
    private String province;
    private String type;
    private static final String TAG = "FaceCompareResultActivi";

    @Override
    public void init() {
        orderNumber = getIntent().getStringExtra("orderNumber");
        localPhotoPath = getIntent().getStringExtra("localPhotoPath");
        photoPath = getIntent().getStringExtra("photoPath");
        fvNumber = getIntent().getStringExtra("fvNumber");
        clientId = getIntent().getIntExtra("clientId", -1);
        status = getIntent().getIntExtra("status", 0);
        isSpecialOrder = getIntent().getBooleanExtra("isSpecialOrder", false);
        guizhou = getIntent().getStringExtra("guizhou");
        province = getIntent().getStringExtra("province");
        type = getIntent().getStringExtra("type");
        L.d(TAG, "status=" + status + ",isSpecialOrder=" + isSpecialOrder + ",guizhou=" + guizhou + ",province=" + province);
        initView();
        getCompareData();
    }


    private void initView() {
        ImageOptions options = new ImageOptions.Builder()
                .setFadeIn(true).setLoadingDrawableId(R.mipmap.pic_fail)
                .setFailureDrawableId(R.mipmap.pic_fail)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();
        x.image().bind(img_photo2, localPhotoPath, options);

        //加载动画
        Animation mLoadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        mLoadingAnimation.setInterpolator(lin);
        img_result.startAnimation(mLoadingAnimation);

        btn_bottom.setOnClickListener(this);

    }

    /**
     * 请求人脸比对结果
     */
    private void getCompareData() {
        Map<String, String> faceCompareParams = new HashMap<>();
        faceCompareParams.put("clientId", clientId + "");
        faceCompareParams.put("orderNumber", orderNumber);
        faceCompareParams.put("fvNumber", fvNumber);
        faceCompareParams.put("compareUrl", photoPath);
        String url = null;
        // Only type "modify" uses the fixed compareSimilarity path; a null type or any other value
        // uses UPLPAD_ALIVE_PHOTO.
        if (type != null && type.equals("modify")) {
            url = "order/clients/upload/photo/compareSimilarity";
        } else {
            url = UrlConstance.UPLPAD_ALIVE_PHOTO;
        }
        XUtils.getInstance().post(url, faceCompareParams, new XCallback() {

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    // The reply is parsed again into CompareDataBean to read the nested data
                    // object.
                    CompareDataBean mCompareDataBean = JSON.parseObject(result, CompareDataBean.class);
                    similarity = mCompareDataBean.getData().getSimilarity();
                    policeSimilarity = mCompareDataBean.getData().getPersonPoliceSimilarity();
                    cardSimilarity = mCompareDataBean.getData().getCardPoliceSimilarity();
                    cardFront = mCompareDataBean.getData().getCardFront();
                    // An empty or missing card URL leaves img_photo1 as it was laid out.
                    if (!TextUtils.isEmpty(cardFront)) {
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setFadeIn(true).setLoadingDrawableId(R.mipmap.pic_fail)
                                .setFailureDrawableId(R.mipmap.pic_fail)
                                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();
                        x.image().bind(img_photo1, cardFront, imageOptions);
                    }

                    // The spinner stops on code 200 or a failed request; on a non-200 code it keeps
                    // turning and the button stays as laid out.
                    img_result.clearAnimation();
                    showCompareDate(mCompareDataBean.getData().getResult());
                } else {
                    T.s(jsonObject.getString("errorMsg"));

                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed request stops the spinner but never calls showCompareDate, so state
                // keeps its default.
                img_result.clearAnimation();
                T.s("人脸比对请求失败，请重试");
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 显示对比结果
     *
     * @param result
     */
    private void showCompareDate(int result) {
        // A special order is shown as a success whatever result came back; for example, result 0
        // with status 0 still gives state 1.
        if (isSpecialOrder) {
            img_result.setImageResource(R.mipmap.compare_success);
            tv_result.setText("人脸比对成功，相似度为");
            btn_bottom.setText("确定");
            if (status == 0) {
                state = 1;
            } else {
                state = 11;
            }
        } else {
            // Result codes: 0 is failure, 1 is success, and 2 is success that also sets
            // isSpecialFace. Any other value changes no image, text or state, but the numbers and
            // button are still shown. Example: a normal order with result 0 and status 5 gives
            // state 10 and the resubmit label.
            if (result == 0) {
                img_result.setImageResource(R.mipmap.compare_fail);
                tv_result.setText("人脸比对失败，相似度为");
                btn_bottom.setText("重新提交");

                if (status == 0) {
                    state = 0;
                } else {
                    state = 10;
                }
            } else if (result == 1) {
                img_result.setImageResource(R.mipmap.compare_success);
                tv_result.setText("人脸比对成功，相似度为");
                btn_bottom.setText("确定");
                if (status == 0) {
                    state = 1;
                } else {
                    state = 11;
                }
            } else if (result == 2) {
                img_result.setImageResource(R.mipmap.compare_success);
                tv_result.setText("人脸比对成功，相似度为");
                btn_bottom.setText("确定");
                isSpecialFace = true;
                if (status == 0) {
                    state = 1;
                } else {
                    state = 11;
                }
            }
        }
        // The three similarity strings are shown exactly as the server returned them; a null value
        // leaves the text empty.
        tv_similarity_number.setText(similarity);//相似度
        tv_police_number.setText(policeSimilarity);//公安部相似度
        tv_card_number.setText(cardSimilarity);//证件相似度
        // The button is made visible here, once state has been worked out for this result.
        btn_bottom.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Only btn_bottom is registered with this listener; a tap returns the current state and
        // isSpecialFace whatever the result, then finishes.
        Intent intent = new Intent();
        intent.putExtra("state", state);
        intent.putExtra("isSpecialFace", isSpecialFace);
        setResult(RESULT_OK, intent);
        FaceCompareResultActivity.this.finish();
    }
}
