/*
 * Pages the signer's orders for the flag held in read, ten per request, into one list behind a
 * pull-to-refresh view. All entry points share page. onStart and pull-down reset it to 1, so the
 * next response replaces the list. Pull-up raises it, so the response is appended. A failed
 * request takes that raise back. Each request ends by closing the refresh indicator, and a tapped
 * row opens SignerOederDetailActivity with that row's order number.
 */
package com.qualevel.gsfaceview.signer;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.SignerOrderAdapter;
import com.qualevel.gsfaceview.base.BaseFragment;
import com.qualevel.gsfaceview.mvp.model.bean.SignerOrderBean;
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

/**
 * 未查阅订单：the signer's orders not yet read (read=0), paged with pull to refresh; a row opens
 * the order detail. CheckedOrderFragment lists the read ones the same way.
 */
@ContentView(R.layout.fragment_signer_order_list)
public class NotCheckOrderFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, SignerOrderAdapter.OnItemClickListener {
    @ViewInject(R.id.lv_order)
    PullToRefreshListView lv_order;
    @ViewInject(R.id.rel_fail)
    RelativeLayout rel_fail;
    /** 是否已查阅（0：未查阅，1：已查阅）, as the order detail's "read" */
    protected int read = 0;
    /**
     * A 1-based page number, sent as the "start" parameter with a size of 10.
     */
    private int page = 1;
    /**
     * Holds the rows of all pages loaded so far; it is cleared only when a page-1 response
     * arrives.
     */
    private List<SignerOrderBean.OrderInfo> dates = new ArrayList<>();
    private SignerOrderAdapter adapter;

    @Override
    public void init() {
        adapter = new SignerOrderAdapter(getActivity(), dates);
        adapter.setOnItemClickListener(this);
        lv_order.setAdapter(adapter);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        lv_order.setMode(PullToRefreshBase.Mode.BOTH);
        lv_order.setOnRefreshListener(this);
    }

    /**
     * Reloads page 1 on every start, so an order marked read in the detail leaves this list.
     */
    @Override
    public void onStart() {
        super.onStart();
        page = 1;
        getDate();
    }

    private void getDate() {
        LoadDialogUtils.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("read", read + "");
        map.put("size", "10");
        map.put("start", page + "");
        XUtils.getInstance().get(UrlConstance.SIGNER_ORDER_LIST, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.getIntValue("code") == 200) {
                    // Only a page-1 answer clears the list, so later pages append. For example,
                    // page 2 with 10 rows after page 1's 10 rows gives 20.
                    if (page == 1) dates.clear();
                    SignerOrderBean orderBean = JSON.parseObject(object.getString("data"), SignerOrderBean.class);
                    if (orderBean != null && orderBean.getList() != null)
                        dates.addAll(orderBean.getList());
                    // The fail layout shows only when no rows are held at all, not when a later
                    // page comes back empty.
                    rel_fail.setVisibility(dates.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.refresh(dates);
                } else
                    T.s(object.getString("errorMsg"));
            }

            @Override
            public void onError(Throwable ex) {
                // Undoes the pull-up increment so the next pull-up asks for the same page again;
                // page 1 is never lowered.
                if (page > 1) page--;
            }

            @Override
            public void onFinished() {
                // Closes the header or footer opened by either pull direction once the request is
                // over.
                lv_order.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), SignerOederDetailActivity.class);
        // position indexes dates, the list the adapter was last refreshed with.
        intent.putExtra("orderNum", dates.get(position).getOrderNumber());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        getDate();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page++;
        getDate();
    }
}
