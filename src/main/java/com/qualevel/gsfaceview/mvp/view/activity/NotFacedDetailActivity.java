/*
 * Shows the details of one face-sign order that has not been signed yet and lets the user place a
 * voice call to a signer. init reads fvNumber and orderNum from the launching intent, sets the
 * title and click listeners, and then initData fetches the detail; a 200 reply is kept in dataBean
 * and drawn by initPage. The call icon opens a confirm dialog whose positive button runs
 * getCallAccount, which needs dataBean and sets hasCalled when the server returns status "1" with
 * a non-empty account. When the activity restarts with hasCalled set, callOver reports the call to
 * the server. Each request shows the loading dialog and closes it in onFinished.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.NotFacedDetail;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_not_faced_detail)
public class NotFacedDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;

    @ViewInject(R.id.img_call)
    ImageView img_call;


    /**
     * Bound to the tv_type id although the field is named tv_status; initPage writes the order
     * status into it.
     */
    @ViewInject(R.id.tv_type)
    TextView tv_status;
    @ViewInject(R.id.tv_face_way)
    TextView tv_face_way;
    @ViewInject(R.id.tv_face_target)
    TextView tv_face_target;
    @ViewInject(R.id.tv_time_text)
    TextView tv_time_text;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_face_man_value)
    TextView tv_face_man_value;
    @ViewInject(R.id.tv_accept_time)
    TextView tv_accept_time;
    @ViewInject(R.id.cd_accept)
    CardView cd_accept;
    /**
     * Appended to the detail URL; orderNum is used only as the screen title.
     */
    private String fvNumber;
    private String orderNum;
    /**
     * Null until the detail request succeeds; getCallAccount reads signId from it and returns
     * early while it is null.
     */
    NotFacedDetail dataBean;
    /**
     * Set once a call account is obtained and read in onRestart to decide whether to send
     * callOver; this class never sets it back to false.
     */
    boolean hasCalled = false;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        fvNumber = getIntent().getStringExtra("fvNumber");
        orderNum = getIntent().getStringExtra("orderNum");
        // initView runs before initData, so the title and listeners are in place while the request
        // is pending.
        initView();
        initData();
    }

    private void initView() {
        tv_top_title.setText(orderNum);
        iv_back.setOnClickListener(this);
        img_call.setOnClickListener(this);
    }

    private void initPage(NotFacedDetail bean) {
        // Pattern "1" shows the no-appointment mode and any other non-null value shows the
        // appointment mode; a null pattern leaves the view as laid out.
        if (bean.getData().getPattern() != null) {
            if (bean.getData().getPattern().equals("1")) {
                tv_face_way.setText("免预约面签");
            } else {
                tv_face_way.setText("预约面签");
            }
        }
        // The order status is shown as the server sends it. In the loan type checks that follow,
        // codes 0 and 2 both give the borrower, and a code outside 0 to 3 leaves the target text
        // unchanged.
        tv_status.setText(bean.getData().getOrderStatus());
//        1:借款人与共还人
//        0:借款人
//        2:借款人
//        3：共还人
        if (bean.getData().getLoanType().equals("1")) {
            tv_face_target.setText("借款人与共还人");
        } else if (bean.getData().getLoanType().equals("0")) {
            //借款人，
            tv_face_target.setText("借款人");
        } else if (bean.getData().getLoanType().equals("2")) {
            //借款人，
            tv_face_target.setText("借款人");
        } else if (bean.getData().getLoanType().equals("3")) {
            //共还人
            tv_face_target.setText("共还人");
        }

        // An empty reserve time means there is no appointment, so the label switches to the apply
        // time and getApplyTime is shown; otherwise the reserved time is shown.
        if (bean.getData().getReserveTime().equals("")) {
            tv_time_text.setText("面签申请时间");
            tv_time.setText(bean.getData().getApplyTime());
        } else {
            tv_time_text.setText("预约面签时间");
            tv_time.setText(bean.getData().getReserveTime());
        }
        // With no signer the accept card is hidden, but the signer and accept-time texts are still
        // set on the hidden views.
        if(bean.getData().getSigner().equals("")){
            cd_accept.setVisibility(View.GONE);
        }
        tv_face_man_value.setText(bean.getData().getSigner());
        tv_accept_time.setText(bean.getData().getAcceptReserveTime());
    }

    private void initData() {
        LoadDialogUtils.showDialog(this);
        // The detail endpoint takes the face-view number as a path suffix.
        String url = UrlConstance.NOTFACEDDETAIL + fvNumber;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject ob_bean = JSON.parseObject(result);
                // Code 200 marks success; the same JSON string is then parsed a second time into
                // the typed NotFacedDetail bean.
                if (ob_bean.getInteger("code") == 200) {
                    NotFacedDetail detail = JSON.parseObject(result, NotFacedDetail.class);
                    // Stored before drawing, so from here on getCallAccount can read signId.
                    dataBean = detail;
                    initPage(detail);
                } else {
                    String msg = ob_bean.getString("errorMsg");
                    Toast.makeText(NotFacedDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(NotFacedDetailActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog shown at the start of
                // initData is closed in each case.
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Asks for a free signer account for this order's signId. It does nothing while dataBean is
     * still null, that is, before the detail has loaded.
     */
    private void getCallAccount() {
        if (dataBean == null) {
            return;
        }
        LoadDialogUtils.showDialog(this);
        // The signId from the loaded detail selects the order for which a signer account is
        // requested.
        String url = UrlConstance.GETCALLACCOUNT + dataBean.getData().getSignId();
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject ob_bean = JSON.parseObject(result);
                if (ob_bean.getInteger("code") == 200) {
                    JSONObject jsonObject = ob_bean.getJSONObject("data");
                    // A call counts as placed only when status is "1" and account is non-empty;
                    // both failing cases show the same busy-signer toast.
                    if (jsonObject.getString("status").equals("1")) {
                        if (!jsonObject.getString("account").equals("")) {
                            // Only this flag is recorded; the account value itself is not kept,
                            // and onRestart uses the flag to report the call as done.
                            hasCalled = true;
                        } else {
                            //接口返回的拨号为空
                            Toast.makeText(NotFacedDetailActivity.this, "面签员不在线或繁忙，请稍后再拨", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        //接口返回的状态不为1
                        Toast.makeText(NotFacedDetailActivity.this, "面签员不在线或繁忙，请稍后再拨", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    String msg = ob_bean.getString("errorMsg");
                    Toast.makeText(NotFacedDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(NotFacedDetailActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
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
     * Reports to CALLDONE that the call is over. It sends no order data and tells the user only
     * about a non-200 reply or a network error, using the application context for those toasts.
     */
    private void callOver() {
        LoadDialogUtils.showDialog(this);
        XUtils.getInstance().get(UrlConstance.CALLDONE, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject ob_bean = JSON.parseObject(result);
                if (ob_bean.getInteger("code") != 200) {
                    Toast.makeText(getApplicationContext(), ob_bean.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT).show();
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
    protected void onRestart() {
        super.onRestart();
        // Runs each time the user comes back to this screen, for example after leaving it for the
        // call.
        if (hasCalled) {
            callOver();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both back ids close the screen; only iv_back gets this listener in initView.
            case R.id.lin_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_call:
                // The positive button asks for a call account, and the negative button does
                // nothing beyond the dialog's own dismissal.
                final AlertDialog dialog = new AlertDialog.Builder(NotFacedDetailActivity.this).create();
                dialog.setTitle("是否拨打语音电话？");
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCallAccount();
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
}
