/*
 * Shows the detail of one signing order and lets the user mark it as reviewed or open its report.
 * init reads the order number from the launching Intent, and getData fetches the order. On a 200
 * code, getData stores the parsed bean and fills the views through show. detailBean is the state
 * shared by show and the report button, so both depend on that request having succeeded. The
 * review button posts the order number and closes the screen on success. A static nested task can
 * decode a video frame into a fixed-size thumbnail off the main thread.
 */
package com.qualevel.gsfaceview.signer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.ClientVideoAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.SignerOrderDetailBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 客户签约订单详情
 */
@ContentView(R.layout.activity_signer_order_detail)
public class SignerOederDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SignerOederDetailActivi";
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.tv_orderNum)
    TextView tv_orderNum;
    @ViewInject(R.id.tv_lender)
    TextView tv_lender;
    @ViewInject(R.id.tv_idcard)
    TextView tv_idcard;
    @ViewInject(R.id.tv_crash)
    TextView tv_crash;
    @ViewInject(R.id.tv_channel)
    TextView tv_channel;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_report)
    TextView tv_report;
    @ViewInject(R.id.list_video)
    RecyclerView list_video;
    @ViewInject(R.id.tv_checked)
    TextView tv_checked;
    /**
     * Null until a detail request returns code 200; a later successful request replaces it.
     */
    private SignerOrderDetailBean detailBean;
    /**
     * Taken from the "orderNum" Intent extra and appended to both request URLs; if the extra is
     * absent, string concatenation appends the text "null".
     */
    private String orderNum;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        // Must be read before getData, which builds its URL from it.
        orderNum = getIntent().getStringExtra("orderNum");
        tv_top_title.setText("订单详情");
        iv_back.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_checked.setOnClickListener(this);
        // Runs last, after every listener is attached, so the views are ready when the response
        // arrives.
        getData();
    }

    private void getData() {
        // Only onFinished below closes this dialog; onSuccess does not.
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.SIGNER_ORDER_DETAIL + orderNum;
        // The order number travels in the path, so the query map is empty; with "12345" the
        // request goes to SIGNER_ORDER_DETAIL followed by 12345.
        XUtils.getInstance().get(url, new HashMap<String, String>(), new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // Only code 200 counts as success; any other code shows the server's errorMsg as a
                // toast and leaves detailBean as it was.
                if (jsonObject.getInteger("code") == 200) {
                    // The payload is parsed a second time from the "data" field's string into the
                    // typed bean.
                    detailBean = JSON.parseObject(jsonObject.getString("data"), SignerOrderDetailBean.class);
                    // show reads detailBean, so it is called only after the assignment above.
                    show();
                } else {
                    Toast.makeText(SignerOederDetailActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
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

    private void show() {
        tv_orderNum.setText(detailBean.getOrderNumber());
        tv_lender.setText(detailBean.getClientName());
        tv_idcard.setText(detailBean.getCardId());
        tv_crash.setText(detailBean.getLoanNumber());
        tv_channel.setText(detailBean.getChannelName());
        tv_date.setText(detailBean.getLoanTime());
        //是否审核过（0：未审核，1：已审核）
        if (detailBean.getRead() == 0) {
            // Unreviewed orders (0) show the review button and reviewed ones (1) hide it; any
            // other value leaves the visibility the layout gave it.
            tv_checked.setVisibility(View.VISIBLE);
        } else if (detailBean.getRead() == 1) {
            tv_checked.setVisibility(View.GONE);
        }
        //录制视频列表
        List<SignerOrderDetailBean.VideoBean> videos = detailBean.getSignVideoList();
        // A null list leaves the RecyclerView with no adapter, so no video rows appear.
        if (videos != null) {
            // Each call to show builds a new layout manager and adapter, replacing any set
            // earlier.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;//禁止滑动
                }
            };
            list_video.setLayoutManager(linearLayoutManager);
            ClientVideoAdapter videoAdapter = new ClientVideoAdapter(this, videos);
            list_video.setAdapter(videoAdapter);
        }
    }

    /**
     * Posts the review for the current order number; it needs only orderNum, not detailBean.
     */
    private void submitChecked() {
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.SUBMIT_CHECKED + orderNum;
        XUtils.getInstance().post(url, new HashMap(), new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getInteger("code") == 200) {
                    // Success closes this screen and returns to whatever launched it; no result is
                    // sent back.
                    finish();
                } else {
                    Toast.makeText(SignerOederDetailActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();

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
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed fall through the switch and nothing
        // happens.
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_checked:
                //提交查阅
                submitChecked();
                break;
            // Reads detailBean, so a tap before the detail request succeeds does nothing.
            case R.id.tv_report:
                //查看业务报告
                if (detailBean == null) {
                    break;
                }
                // Passes the report URL and the notarized PDF path under the keys signUrl and
                // notarizeUrl.
                Intent intent = new Intent(SignerOederDetailActivity.this, SignerReportActivity.class);
                intent.putExtra("signUrl", detailBean.getOrderReportUrl());
                intent.putExtra("notarizeUrl", detailBean.getNotarizeReportPdfPath());
                startActivity(intent);
                break;
        }
    }

    /**
     * Static, so it holds no reference to the activity, only to the target ImageView. It decodes a
     * frame of the video at params[0] and scales it.
     */
    private static class GetThumbTask extends AsyncTask<String, Integer, Bitmap> {

        private ImageView view;

        public GetThumbTask(ImageView view) {
            this.view = view;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Released in the finally block below, so native resources are freed even when reading
            // the frame fails.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap = null;
            try {
                // On API 14 and above, the overload taking a header map is used with an empty map;
                // that overload accepts network URLs.
                if (Build.VERSION.SDK_INT >= 14) {
                    retriever.setDataSource(params[0], new HashMap<String, String>());
                } else {
                    retriever.setDataSource(params[0]);
                }
                // With no time argument, the retriever picks a representative frame; it can return
                // null.
                bitmap = retriever.getFrameAtTime();
            } catch (RuntimeException ex) {
                // Frame could not be read; no thumbnail.
            } finally {
                try {
                    // Any exception during release is swallowed, so cleanup never replaces the
                    // frame result.
                    retriever.release();
                } catch (RuntimeException | java.io.IOException ex) {
                    // Ignore failures while cleaning up.
                }
            }
            // An unreadable source yields null, and onPostExecute then sets a null image, which
            // clears the view.
            if (bitmap == null) return null;
            // Crop and scale the frame to the thumbnail size.
            int width = 800;
            // extractThumbnail centre-crops to the 800 by 447 aspect and scales, so a 1280 by 720
            // frame comes out exactly 800 by 447.
            int height = 447;
            if (height > 0) {
                // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the thumbnail exists, so
                // only the scaled bitmap is returned.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread, so touching the view here is allowed.
            view.setImageBitmap(bitmap);
        }
    }
}
