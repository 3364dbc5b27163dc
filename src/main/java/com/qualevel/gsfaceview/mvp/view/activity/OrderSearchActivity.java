/*
 * Searches orders by free text and shows them in one list with a floating status label. The search
 * button posts the query, and the response's three status lists are merged into the shared orders
 * list in a fixed order: waiting to sign, waiting for approval, approved. Each item is tagged with
 * a status text while merging. On scroll, the label shows the tag of the first visible row. An
 * empty result hides the label and shows the failure layout.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.OrderSearchAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.OrderBean;
import com.qualevel.gsfaceview.mvp.model.bean.OrderSearchBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_search)
public class OrderSearchActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.tv_search)
    TextView tv_search;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.rel_fail)
    private RelativeLayout rel_fail;
    @ViewInject(R.id.lv_search_type)
    ListView lv_search_type;
    @ViewInject(R.id.tv_type)
    TextView tv_type;

    private OrderSearchAdapter searchAdapter;
    /**
     * Shared with searchAdapter by reference; it is changed in place and then the adapter is
     * notified.
     */
    private List<OrderBean.DataBean.ListBean> orders = new ArrayList<>();

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        initView();
    }

    private void initView() {
        searchAdapter = new OrderSearchAdapter(this, orders);
        lv_search_type.setAdapter(searchAdapter);
        lin_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        lv_search_type.setOnScrollListener(scrollListener);
    }

    /**
     * Keeps tv_type showing the status tag of the topmost visible row; a row with an empty tag
     * leaves the label unchanged.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //滑动时调用
            if (visibleItemCount > 0) {
                if (!TextUtils.isEmpty(orders.get(firstVisibleItem).getType())) {
                    tv_type.setText(orders.get(firstVisibleItem).getType());
                    tv_type.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Posts the query under "query". On code 200 it rebuilds orders from the three status lists,
     * skipping any that are null or empty; other codes show errorMsg and leave the previous
     * results in place.
     */
    private void getData() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("query", et_search.getText().toString());
        XUtils.getInstance().post(UrlConstance.ORDERSEARCH, params, new XCallback() {
            @Override
            public void onSuccess(String response) {
                OrderSearchBean searchBean = JSON.parseObject(response, OrderSearchBean.class);
                if (searchBean.getCode() == 200) {
                    // Cleared first so repeated searches replace, rather than append to, earlier
                    // results.
                    orders.clear();
                    List<OrderBean.DataBean.ListBean> toSign = searchBean.getData().getAppWaitToFaceSignList();
                    List<OrderBean.DataBean.ListBean> toApprove = searchBean.getData().getAppWaitToApproveList();
                    List<OrderBean.DataBean.ListBean> finish = searchBean.getData().getAppApprovedList();
                    if (toSign != null && toSign.size() > 0) {
                        for (OrderBean.DataBean.ListBean sign : toSign) {
                            // The tag set here is what the scroll listener shows; the merge order
                            // makes the three status groups follow one another in the list.
                            sign.setType("待面签");
                            orders.add(sign);
                        }
                    }
                    if (toApprove != null && toApprove.size() > 0) {
                        for (OrderBean.DataBean.ListBean approve : toApprove) {
                            approve.setType("待审核");
                            orders.add(approve);
                        }
                    }
                    if (finish != null && finish.size() > 0) {
                        for (OrderBean.DataBean.ListBean data : finish) {
                            data.setType("已完成");
                            orders.add(data);
                        }
                    }
                    // Example: all three lists empty leaves orders at size 0, so the label is
                    // hidden and rel_fail is shown.
                    if (orders.size() == 0) {
                        tv_type.setVisibility(View.GONE);
                        rel_fail.setVisibility(View.VISIBLE);
                    } else {
                        tv_type.setVisibility(View.VISIBLE);
                        rel_fail.setVisibility(View.GONE);
                    }
                    // Needed because orders was changed in place rather than handed to the adapter
                    // again.
                    searchAdapter.notifyDataSetChanged();
                } else {
                    T.s(searchBean.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception e) {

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
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_search:
                // An empty query sends no request and leaves the current results unchanged.
                if (!TextUtils.isEmpty(et_search.getText().toString())) {
                    getData();
                }
                break;
        }
    }
}
