/*
 * Shows one notification's detail, fetched by the id passed in the intent. init sets the title and
 * back button, then getData shows a loading dialog, requests the message and fills the views. Type
 * 1 gets face-sign labels, the face-sign number and the reason row; any other type gets order
 * labels, the order number and the order type row.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.MessageDetailBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message_detail)
public class MessageDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.tv_check_time)
    TextView tv_check_time;
    @ViewInject(R.id.tv_order_type)
    TextView tv_order_type;
    @ViewInject(R.id.tv_clients)
    TextView tv_clients;
    @ViewInject(R.id.tv_check_result)
    TextView tv_check_result;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;

    @ViewInject(R.id.tv_number_title)
    TextView tv_number_title;
    @ViewInject(R.id.tv_clients_title)
    TextView tv_clients_title;
    @ViewInject(R.id.tv_number)
    TextView tv_number;
    @ViewInject(R.id.layout_reason)
    LinearLayout layout_reason;
    @ViewInject(R.id.layout_order_type)
    LinearLayout layout_order_type;

    @Override
    public void init() {
        tv_top_title.setText("消息内容");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    private void getData() {
        // Dismissed in onFinished rather than in onSuccess or onError.
        LoadDialogUtils.showDialog(this);
        String id = getIntent().getStringExtra("id");
        String url = UrlConstance.MESSAGE_DETAIL + id;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {

                MessageDetailBean detail = JSONObject.parseObject(result, MessageDetailBean.class);
                if (detail.getCode() == 200) {
                    // Only type 1 takes the face-sign layout; every other type value takes the
                    // order layout.
                    if (detail.getData().getType() == 1) {
                        tv_number_title.setText("面签单编号");
                        tv_clients_title.setText("面签客户");
                        tv_number.setText(detail.getData().getFvNumber());
                        layout_order_type.setVisibility(View.GONE);
                        layout_reason.setVisibility(View.VISIBLE);
                    } else {
                        tv_number_title.setText("订单编号");
                        tv_clients_title.setText("订单客户");
                        tv_number.setText(detail.getData().getOrderNumber());
                        layout_order_type.setVisibility(View.VISIBLE);
                        layout_reason.setVisibility(View.GONE);
                    }
                    // These five fields are filled for both types, including the row that was just
                    // hidden.
                    tv_check_time.setText(detail.getData().getApproveTime());
                    tv_order_type.setText(detail.getData().getOrderType());
                    tv_clients.setText(detail.getData().getClientName());
                    tv_check_result.setText(detail.getData().getApproveResult());
                    tv_reason.setText(detail.getData().getApproveReason());
                } else {
                    // A non-200 code leaves the views unfilled and toasts the server's errorMsg.
                    com.qualevel.gsfaceview.utils.T.s(detail.getErrorMsg());
                }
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
}
