/*
 * Shows the orders that have not been signed yet, one row per order. Recycled row views keep their
 * child views in a holder stored as the view's tag. Each bind fills the order's fields and
 * rebuilds a nested list of per-signing sub-rows from the order's face info. It also sets the
 * create button's label and visibility from two order flags. Tapping the row opens the detail
 * screen. Tapping the button first requests the storage permissions, then opens either the QR
 * screen or the choose-face screen. A private helper asks the server whether extra verification is
 * needed and starts either the choose-face screen or the verification screen from the returned
 * status.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.mvp.model.bean.OrderBean;
import com.qualevel.gsfaceview.mvp.view.activity.ChooseFaceActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderDetailActivity;
import com.qualevel.gsfaceview.mvp.view.activity.QRCodeActivity;
import com.qualevel.gsfaceview.mvp.view.activity.VerificationActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.PermissionXUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.Arrays;
import java.util.List;

public class NotSignOrderAdapter extends BaseAdapter {
    private static final String TAG = "NotSignOrderAdapter";
    //请求所有必要的权限
    protected String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE", //读取外置存储
            "android.permission.WRITE_EXTERNAL_STORAGE", //写入外置存储
    };
    /**
     * The caller's own list is kept by reference, not copied, so the row count and contents are
     * read from it at every getCount and getView call.
     */
    private List<OrderBean.DataBean.ListBean> data;
    private FragmentActivity activity;
    /**
     * Stored by setOnCallBack, where each call replaces the previous listener; it stays null until
     * setOnCallBack is called.
     */
    private RefreshCallback callbacks;

    public NotSignOrderAdapter(FragmentActivity activity, List<OrderBean.DataBean.ListBean> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setOnCallBack(RefreshCallback callback){
        callbacks=callback;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids shift whenever the list is reordered or items
        // are removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // A row is inflated only when the list offers no recycled view. Its child views are looked
        // up once and kept in a ViewHolder set as the tag, so a reused row skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_notface_order, null);
            viewHolder.tv_order_num = (TextView) convertView
                    .findViewById(R.id.tv_order_num);
            viewHolder.tv_client_name = (TextView) convertView
                    .findViewById(R.id.tv_client_name);
            viewHolder.tv_business_type = (TextView) convertView
                    .findViewById(R.id.tv_business_type);
            viewHolder.tv_business_bank = (TextView) convertView
                    .findViewById(R.id.tv_business_bank);
            viewHolder.tv_loan_money = (TextView) convertView
                    .findViewById(R.id.tv_loan_money);
            // The holder's create-time field is bound to the tv_complete_time view, which each
            // bind gives a fixed caption rather than order data.
            viewHolder.tv_create_time = (TextView) convertView
                    .findViewById(R.id.tv_complete_time);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.tv_special = (TextView) convertView
                    .findViewById(R.id.tv_type);
            viewHolder.tv_create = (TextView) convertView
                    .findViewById(R.id.tv_create);
            viewHolder.ll_sign_status = (LinearLayout) convertView
                    .findViewById(R.id.ll_sign_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous listeners below can capture it. New listeners are
        // installed on every bind, so a recycled row always acts on the order it currently shows.
        final OrderBean.DataBean.ListBean order = data.get(i);

        viewHolder.tv_order_num.setText(order.getOrderNumber());
        viewHolder.tv_client_name.setText(order.getClientName());
        viewHolder.tv_business_type.setText(order.getBusinessType());
        viewHolder.tv_business_bank.setText(order.getLoanBank());
        viewHolder.tv_loan_money.setText(order.getLoanNumber());
        viewHolder.tv_create_time.setText("订单创建时间");
        viewHolder.tv_time.setText(order.getOrderCreateTime());
        // Both branches set visibility because a recycled row may still carry the state of a
        // previous order. INVISIBLE hides the tag but keeps its space in the layout.
        if (TextUtils.isEmpty(order.getSpecialTypeName())){
            viewHolder.tv_special.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.tv_special.setVisibility(View.VISIBLE);
        }
        // The label has to agree with the click branch below. The flag "1" labels and later opens
        // the QR screen, and any other value, including null, labels the button for creating a
        // signing.
        if ("1".equals(order.getMiniappsFv())){
            viewHolder.tv_create.setText("查看二维码");
        }
        else {
            viewHolder.tv_create.setText("创建面签");
        }

        //不可创建面签时隐藏按钮
        if (order.getCreateFv()==0){
            viewHolder.tv_create.setVisibility(View.GONE);
        }
        else {
            viewHolder.tv_create.setVisibility(View.VISIBLE);
        }

        List<OrderBean.DataBean.ListBean.FaceInfo> faceviewInfo = order.getFaceviewInfo();
        // The sub-rows are rebuilt on every bind. removeAllViews drops those left by a recycled
        // row before one inflated layout per face info is added. An empty or null list hides the
        // container instead of clearing it.
        if (faceviewInfo != null && faceviewInfo.size() > 0){
            viewHolder.ll_sign_status.removeAllViews();
            for (OrderBean.DataBean.ListBean.FaceInfo faceInfo : faceviewInfo) {
                View signView = LayoutInflater.from(activity).inflate(R.layout.layout_order_client, null, false);
                TextView tv_names = signView.findViewById(R.id.tv_names);
                TextView tv_sign_type = signView.findViewById(R.id.tv_sign_type);
                TextView tv_sign_status = signView.findViewById(R.id.tv_sign_status);
                TextView tv_type = signView.findViewById(R.id.tv_type);

                List<String> clientNames = faceInfo.getClientNames();
                // When the name list is null, the names view keeps whatever text the freshly
                // inflated layout holds.
                if (clientNames != null){
                    StringBuilder stringBuilder = new StringBuilder();
                    // Names are joined with a full-width comma and no trailing separator, so [A,
                    // B, C] becomes "A，B，C" and an empty list gives an empty string.
                    for (int j = 0; j < clientNames.size(); j++) {
                        if (j > 0){
                            stringBuilder.append("，");
                        }
                        stringBuilder.append(clientNames.get(j));
                    }
                    tv_names.setText(stringBuilder.toString());
                }
                // The co-pattern text is only a default. The sign-biz-type check below overwrites
                // it for types "1" and "2", and every other type keeps it.
                tv_sign_type.setText(faceInfo.getCoPattern());
                tv_sign_status.setText(faceInfo.getFaceViewStatus());
                // Only the exact string "1" shows the special tag; null or any other value hides
                // it while keeping its space.
                if ("1".equals(faceInfo.getIsSpecial())){
                    tv_type.setVisibility(View.VISIBLE);
                }else {
                    tv_type.setVisibility(View.INVISIBLE);
                }

                if (TextUtils.equals("1",faceInfo.getSignBizType())){
                    tv_sign_type.setText("普通面签");
                }else if (TextUtils.equals("2",faceInfo.getSignBizType())){
                    tv_sign_type.setText("公证面签");
                }

                viewHolder.ll_sign_status.addView(signView);
            }
            viewHolder.ll_sign_status.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.ll_sign_status.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so the click opens the detail screen for this
        // row's order, passing the fixed status "not_sign" with the order number and loan pattern.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderNum", order.getOrderNumber());
                String loanPattern = order.getLoanPattern();
                intent.putExtra("loanPattern", loanPattern);
                intent.putExtra("status", "not_sign");
                activity.startActivity(intent);
            }
        });

        viewHolder.tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The storage permissions are requested first, but the result only decides whether
                // a log line is written. Both the QR and the choose-face navigation run whether or
                // not the permissions were granted.
                PermissionXUtils.requestPermission(activity, Arrays.asList(permissions), "即将申请的权限是本应用存储日志时所依赖的权限", new PermissionXUtils.PermissionRequestCallback() {
                    @Override
                    public void onResult(boolean success, List<String> successes, List<String> failures) {
                        if (success) {
                            L.d("所有申请的权限都已通过");
                        }
                        // This is the same flag that chose the button label, so the label and the
                        // screen that opens stay in step.
                        if ("1".equals(order.getMiniappsFv())){
                            Intent QRIntent = new Intent(activity, QRCodeActivity.class);
                            QRIntent.putExtra("orderNum", order.getOrderNumber());
                            QRIntent.putExtra("clientName", order.getClientName());
                            QRIntent.putExtra("clientId", order.getClientId());
                            activity.startActivity(QRIntent);
                        }
                        else {
                            String businessType = order.getBusinessType();
                            final String orderNum = order.getOrderNumber();
                            String loanPattern = order.getLoanPattern();
                            final String clientId = order.getClientId();
                            // Derived the same way as the row's special tag: true exactly when the
                            // special type name is non-empty.
                            final boolean isSpecial = !TextUtils.isEmpty(order.getSpecialTypeName());
                            Intent intent = new Intent(activity, ChooseFaceActivity.class);
                            intent.putExtra("orderNumber", orderNum);
                            intent.putExtra("loanPattern", loanPattern);
                            intent.putExtra("isSpecial", isSpecial);
                            intent.putExtra("businessType", businessType);
                            intent.putExtra("clientId", clientId);
                            intent.putExtra("guizhou", order.getGuizhou());
                            intent.putExtra("province", order.getProvince());
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        });

        return convertView;
    }

    /**
     *
     * @param position 获取项目的位置
     *                 校验是否需要四要素认证
     */
    private void isNeedFourElementVerification(final int position) {
        // The loading dialog is dismissed only in onFinished, so the request callback's finish
        // path must keep that call.
        LoadDialogUtils.showDialog(activity);
        // The fields are read by position here, and the response handler reads data.get(position)
        // again later. The list must therefore still hold the same order at that index when the
        // response arrives.
        String businessType = data.get(position).getBusinessType();
        final String orderNum = data.get(position).getOrderNumber();
        String loanPattern = data.get(position).getLoanPattern();
        final String clientId = data.get(position).getClientId();

        //校验是否需要四要素认证的URL
        String isneedFourelementVerificationUrl = UrlConstance.ISNEED_FOURELEMENT_VERIFICATION + orderNum;

        //返回是否需要四要素认证、是否需要短信验证、跳转等参数
        XUtils.getInstance().get(isneedFourelementVerificationUrl, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // Each getInteger result is unboxed into an int, so a response missing code,
                // status or needSMS throws here instead of reaching the error branch.
                int code = jsonObject.getInteger("code");
                if (code == 200){
                    JSONObject dataBeans = jsonObject.getJSONObject("data");
                    int status = dataBeans.getInteger("status");
                    int needSMS = dataBeans.getInteger("needSMS");
                    String jump = dataBeans.getString("jump");
                    String idCard = dataBeans.getString("idCard");
                    String userName = dataBeans.getString("username");
                    boolean isSpecial = !TextUtils.isEmpty(data.get(position).getSpecialTypeName());
                    //status = 0 跳过四要素认证，status = 1 需要四要素验证
                    if (status==0){
                        Intent intent = new Intent(activity, ChooseFaceActivity.class);
                        intent.putExtra("orderNumber", orderNum);
                        intent.putExtra("loanPattern", loanPattern);
                        intent.putExtra("isSpecial", isSpecial);
                        intent.putExtra("businessType", businessType);
                        intent.putExtra("clientId", clientId);
                        intent.putExtra("guizhou", data.get(position).getGuizhou());
                        intent.putExtra("province", data.get(position).getProvince());
                        activity.startActivity(intent);
                    }
                    else if (status==1){
                        Intent intent = new Intent(activity,VerificationActivity.class);
                        intent.putExtra("orderNumber", orderNum);
                        intent.putExtra("loanPattern", loanPattern);
                        intent.putExtra("isSpecial", isSpecial);
                        intent.putExtra("businessType", businessType);
                        intent.putExtra("clientId", clientId);
                        intent.putExtra("idCard",idCard);
                        intent.putExtra("userName",userName);
                        intent.putExtra("jump",jump);
                        intent.putExtra("needSMS",needSMS);
                        intent.putExtra("guizhou", data.get(position).getGuizhou());
                        intent.putExtra("province", data.get(position).getProvince());
                        activity.startActivity(intent);
                    }
                }
                else {
                    // Any code other than 200 skips navigation and passes the response's errorMsg
                    // on.
                    T.s(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onFinished() {
                // Pairs with showDialog at the start of the helper and closes the dialog once the
                // request ends.
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }
        });
    }

    /**
     * Single-method listener type accepted by setOnCallBack.
     */
    public interface RefreshCallback{
        public void refreshCallback();
    }

    /**
     * Caches one row's child views. It is stored as the row view's tag so getView can rebind a
     * recycled row without looking the views up again.
     */
    public class ViewHolder {
        TextView tv_order_num;
        TextView tv_client_name;
        TextView tv_business_type;
        TextView tv_business_bank;
        TextView tv_loan_money;
        TextView tv_create_time;
        TextView tv_special;
        TextView tv_time;
        TextView tv_create;
        LinearLayout ll_sign_status;
    }
}
