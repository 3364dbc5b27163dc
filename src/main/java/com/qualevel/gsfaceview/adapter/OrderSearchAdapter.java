/*
 * Binds order records to list rows and sends taps on a row or its action button to other screens.
 * getView reuses a cached ViewHolder, then fills it from the order at that position: fields, a
 * time label chosen by the order's type text, a special tag, the action button's text and
 * visibility, and one nested sub-row per face-info entry. Each bind installs new click listeners
 * that capture that position's order. A tap on the row opens the detail screen; a tap on the
 * button opens either the QR screen or the face-choice screen, depending on getMiniappsFv. A
 * private helper asks the server whether an order needs four-element verification and picks the
 * next screen from the reply.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.List;

/**
 * The list passed to the constructor is stored by reference and read on every getCount/getView
 * call, so the caller's list is the single source of rows.
 */
public class OrderSearchAdapter extends BaseAdapter {

    /**
     * Row data. Position n in the list view is element n here; getItem and the click handlers
     * index into it directly.
     */
    private List<OrderBean.DataBean.ListBean> orders;
    private Context context;
    private final static String TAG = "OrderSearchAdapter";


    public OrderSearchAdapter(Context context, List<OrderBean.DataBean.ListBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list would throw here, so the constructor must get a non-null list.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list is reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view;

        // Standard recycling: inflate and cache view lookups once per new row, then reuse the
        // holder stored in the tag for recycled rows.
        if (convertView == null) {
            // With a null parent, the root layout's layout_* attributes are not applied, and the
            // row is not attached here; the ListView attaches the returned view.
            view = LayoutInflater.from(context).inflate(R.layout.fragment_notface_order, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final OrderBean.DataBean.ListBean order = orders.get(position);
        viewHolder.tv_order_num.setText(order.getOrderNumber());
        viewHolder.tv_client_name.setText(order.getClientName());
        viewHolder.tv_business_type.setText(order.getBusinessType());
        viewHolder.tv_business_bank.setText(order.getLoanBank());
        viewHolder.tv_loan_money.setText(order.getLoanNumber());
        // Orders of type 待面签 or 待审核 show the creation time; orders of type 已完成 show the approval
        // time. For any other type, neither the label nor the time view is written during this
        // bind.
        if (TextUtils.equals("待面签", order.getType()) || TextUtils.equals("待审核", order.getType())) {
            viewHolder.tv_create_time.setText("订单创建时间");
            viewHolder.tv_time.setText(order.getOrderCreateTime());
        }
        if (TextUtils.equals("已完成", order.getType())) {
            viewHolder.tv_create_time.setText("订单完成时间");
            viewHolder.tv_time.setText(order.getOrderApproveTime());
        }

        // An empty or null special type name hides the tag. INVISIBLE keeps its space, so the row
        // layout does not shift.
        if (TextUtils.isEmpty(order.getSpecialTypeName())) {
            viewHolder.tv_special.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_special.setVisibility(View.VISIBLE);
        }

        //判断是微信面签还是线上面签,1：是，0：否
        if (TextUtils.equals("1", order.getMiniappsFv())) {
            //微信面签已生成的二维码，显示查看二维码
            viewHolder.tv_create.setText("查看二维码");
        } else {
            // Any value other than "1", including null, is treated as online face-signing, and the
            // button offers to create one.
            viewHolder.tv_create.setText("创建面签");
        }

        //判断是否显示创建面签按钮
        if (order.getCreateFv() == 0) {
            viewHolder.tv_create.setVisibility(View.GONE);
        } else {
            viewHolder.tv_create.setVisibility(View.VISIBLE);
        }

        List<OrderBean.DataBean.ListBean.FaceInfo> faceviewInfo = order.getFaceviewInfo();
        // Sub-rows are rebuilt on every bind. removeAllViews first clears entries left in the
        // container by the order this recycled row showed before.
        if (faceviewInfo != null && faceviewInfo.size() > 0) {
            viewHolder.ll_sign_status.setVisibility(View.VISIBLE);
            viewHolder.ll_sign_status.removeAllViews();
            for (OrderBean.DataBean.ListBean.FaceInfo item : faceviewInfo) {
                //一个顾客有一种面签类型,该容器中包含所有的顾客，以及该顾客的面签状态，面签类型
                View view1 = LayoutInflater.from(context).inflate(R.layout.layout_order_client, null, false);
                // Each face-info entry gets its own freshly inflated sub-row, so nothing is
                // recycled inside the nested container.
                TextView tv_names = (TextView) view1.findViewById(R.id.tv_names);
                TextView tv_sign_type = (TextView) view1.findViewById(R.id.tv_sign_type);
                TextView tv_sign_status = (TextView) view1.findViewById(R.id.tv_sign_status);
                TextView tv_type = (TextView) view1.findViewById(R.id.tv_type);

                // Names are joined with a full-width comma, with no separator before the first.
                // For example, ["A","B","C"] becomes "A，B，C", and an empty list leaves the text
                // empty.
                List<String> clientNames = item.getClientNames();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < clientNames.size(); i++) {
                    if (i > 0) {
                        sb.append("，");
                    }
                    sb.append(clientNames.get(i));
                }
                tv_names.setText(sb.toString());
                tv_sign_type.setText(item.getCoPattern());
                tv_sign_status.setText(item.getFaceViewStatus());

                //1：特殊，0：普通
                if ("1".equals(item.getIsSpecial())) {
                    tv_type.setVisibility(View.VISIBLE);
                } else {
                    tv_type.setVisibility(View.INVISIBLE);
                }

                //签字材料类型，普通面签传1，公证面签传2
                if (TextUtils.equals("1", item.getSignBizType())) {
                    tv_sign_type.setText("普通面签");
                } else if (TextUtils.equals("2", item.getSignBizType())) {
                    tv_sign_type.setText("公证面签");
                }
                viewHolder.ll_sign_status.addView(view1);
            }

        } else {
            viewHolder.ll_sign_status.setVisibility(View.GONE);
        }


        // The listener is replaced on every bind, so a recycled row opens the order currently
        // bound to it, not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderNum", order.getOrderNumber());
                intent.putExtra("loanPattern", order.getLoanPattern());
                // The type text is mapped to a status key for the detail screen. Any type outside
                // the three known ones starts the screen with no status extra.
                if (TextUtils.equals("待面签", order.getType())) {
                    intent.putExtra("status", "not_sign");
                } else if (TextUtils.equals("待审核", order.getType())) {
                    intent.putExtra("status", "not_check");
                } else if (TextUtils.equals("已完成", order.getType())) {
                    intent.putExtra("status", "finish");
                }
                context.startActivity(intent);

            }
        });
        viewHolder.tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是微信面签还是线上面签,1：是，0：否
                if ("1".equals(order.getMiniappsFv())) {
                    Intent intent = new Intent(context, QRCodeActivity.class);
                    intent.putExtra("orderNum", order.getOrderNumber());
                    intent.putExtra("clientName", order.getClientName());
                    intent.putExtra("clientId", order.getClientId());
                    context.startActivity(intent);
                } else {
                    final String businessType = order.getBusinessType();//产品名称、业务类型
                    final String orderNum = order.getOrderNumber();//订单编号
                    final String loanPattern = order.getLoanPattern();//贷款模式
                    final String clientId = order.getClientId();//用户id
                    // isSpecial follows the same rule as the tv_special tag's visibility: a
                    // non-empty special type name.
                    boolean isSpecial = !TextUtils.isEmpty(order.getSpecialTypeName());
                    Intent intent = new Intent(context, ChooseFaceActivity.class);
                    intent.putExtra("orderNumber", orderNum);
                    intent.putExtra("loanPattern", loanPattern);
                    intent.putExtra("isSpecial", isSpecial);
                    intent.putExtra("businessType", businessType);
                    intent.putExtra("clientId", clientId);
                    intent.putExtra("guizhou", order.getGuizhou());
                    intent.putExtra("province", order.getProvince());
                    context.startActivity(intent);


                }
            }
        });

        return view;
    }

    /**
     * 判断这个订单是否显示四要素验证：1显示，0不显示
     */
    private void isNeedFourElementVerification(int position) {
        // The loading dialog opened here is closed in onFinished. The request uses the order at
        // the given position and starts the next screen from the server's reply.
        LoadDialogUtils.showDialog(context);
        final String businessType = orders.get(position).getBusinessType();//产品名称、业务类型
        final String orderNum = orders.get(position).getOrderNumber();//订单编号
        final String loanPattern = orders.get(position).getLoanPattern();//贷款模式
        final String clientId = orders.get(position).getClientId();//用户id
        // The order number is appended directly to the endpoint constant to form the request URL.
        String url = UrlConstance.ISNEED_FOURELEMENT_VERIFICATION + orderNum;
        XUtils.getInstance().get(url, null, new XCallback() {

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject = JSON.parseObject(json);
                // The reply must carry an integer code; on 200, the data object must carry integer
                // status and needSMS fields, because they are unboxed to int.
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    int status = data.getInteger("status");
                    int needSMS = data.getInteger("needSMS");
                    String jump = data.getString("jump");
                    String idCard = data.getString("idCard");
                    String userName = data.getString("username");
                    // This reads orders.get(position) again when the reply arrives, not when the
                    // request was sent.
                    boolean isSpecial = !TextUtils.isEmpty(orders.get(position).getSpecialTypeName());
                    //status:0：不需要四要素验证，1：需要四要素验证
                    if(status==0){
                        Intent intent = new Intent(context, ChooseFaceActivity.class);
                        intent.putExtra("orderNumber",orderNum);
                        intent.putExtra("loanPattern",loanPattern);
                        intent.putExtra("isSpecial", isSpecial);
                        intent.putExtra("businessType",businessType);
                        intent.putExtra("clientId",clientId);
                        context.startActivity(intent);
                    }
                    if (status == 1) {
                        Intent intent = new Intent(context, VerificationActivity.class);
                        intent.putExtra("orderNumber",orderNum);
                        intent.putExtra("loanPattern",loanPattern);
                        intent.putExtra("isSpecial", isSpecial);
                        intent.putExtra("businessType",businessType);
                        intent.putExtra("clientId",clientId);
                        intent.putExtra("idCard", idCard);
                        intent.putExtra("userName", userName);
                        intent.putExtra("jump", jump);
                        intent.putExtra("needSMS", needSMS);
                        context.startActivity(intent);
                    }



                } else {
                    String message = jsonObject.getString("errorMsg");
                    T.s(message);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onCancelled(Exception e) {

            }

        });


    }


    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        TextView tv_order_num;
        TextView tv_client_name;
        TextView tv_business_type;
        TextView tv_business_bank;
        TextView tv_loan_money;
        TextView tv_create_time;
        TextView tv_time;
        TextView tv_special;
        TextView tv_create;
        LinearLayout ll_sign_status;


        public ViewHolder(View view) {
            tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
            tv_client_name = (TextView) view.findViewById(R.id.tv_client_name);
            tv_business_type = (TextView) view.findViewById(R.id.tv_business_type);
            tv_business_bank = (TextView) view.findViewById(R.id.tv_business_bank);
            tv_loan_money = (TextView) view.findViewById(R.id.tv_loan_money);
            // The time label is looked up by the tv_complete_time id, yet it is set to either the
            // creation or the completion caption depending on order type.
            tv_create_time = (TextView) view.findViewById(R.id.tv_complete_time);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            // The special tag uses the tv_type id from the row layout; the nested sub-rows use a
            // view with that same id for their own tag.
            tv_special = (TextView) view.findViewById(R.id.tv_type);
            tv_create = (TextView) view.findViewById(R.id.tv_create);
            ll_sign_status = (LinearLayout) view.findViewById(R.id.ll_sign_status);
        }
    }
}
