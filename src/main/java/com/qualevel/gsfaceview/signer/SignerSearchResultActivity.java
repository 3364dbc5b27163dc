/*
 * Searches sign orders by a typed keyword and shows the results in a paged pull-to-refresh list.
 * The text watcher keeps content in step with the search box. Tapping search, pulling down or
 * pulling up sets page and calls getDate, which requests ten orders starting at page and either
 * replaces (page 1) or appends to the shared dates list. A failed request rolls page back so the
 * next pull-up asks for the same page again. Tapping a row opens the order detail screen with that
 * row's order number.
 */
package com.qualevel.gsfaceview.signer;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.SignerOrderAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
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
 * 面签订单搜索结果
 */
@ContentView(R.layout.activity_order_search_list)
public class SignerSearchResultActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, SignerOrderAdapter.OnItemClickListener, View.OnClickListener {
    private static final String               TAG = "SignerSearchResultActiv";
    @ViewInject(R.id.lv_order)
    PullToRefreshListView    lv_order;
    @ViewInject(R.id.iv_back)
    ImageView                iv_back;
    @ViewInject(R.id.tv_search)
    TextView                 tv_search;
    @ViewInject(R.id.et_search)
    EditText                 et_search;
    @ViewInject(R.id.rel_fail)
    RelativeLayout           rel_fail;
    private SignerOrderAdapter adapter;
    /**
     * Updated on every text change, so the query sent is whatever the box held, trimmed, when the
     * request starts.
     */
    private String             content;//搜索关键字
    /**
     * Page number sent as "start"; reset to 1 for a new search or pull-down and incremented by
     * pull-up.
     */
    private int                page = 1;
    /**
     * The same list instance is given to the adapter and read by onItemClick, so a click position
     * maps to the row shown.
     */
    private List<SignerOrderBean.OrderInfo> dates;
    private SignerOrderBean                 orderBean;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);

        dates = new ArrayList<>();
        adapter = new SignerOrderAdapter(this, dates);
        lv_order.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
        // one.
        lv_order.setMode(PullToRefreshBase.Mode.BOTH);
        lv_order.setOnRefreshListener(this);
        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content = et_search.getText().toString().trim();
            }
        });
    }

    //查询搜索列表
    private void getDate() {
        // The dialog is closed in onFinished, which runs after both success and error.
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("query", content);
        map.put("size", "10");
        // For example, after two pull-ups from a fresh search page is 3, so start=3 is sent with
        // size=10.
        map.put("start", page + "");

        XUtils.getInstance().get(UrlConstance.SIGNER_ORDER_LIST, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.getInteger("code") == 200) {
                    // Clearing only on page 1 makes pull-down and new searches replace the list
                    // while later pages append to it.
                    if (page == 1) dates.clear();

                    orderBean = JSON.parseObject(object.getString("data"), SignerOrderBean.class);
                    if (orderBean.getList() != null)
                        dates.addAll(orderBean.getList());
                    //显示空白布局
                    if (dates.size() == 0)
                        rel_fail.setVisibility(View.VISIBLE);
                    else
                        rel_fail.setVisibility(View.GONE);

                    adapter.refresh(dates);
                } else
                    T.s(object.getString("errorMsg"));
            }

            @Override
            public void onError(Throwable ex) {
                // Undoes the increment from onPullUpToRefresh: if loading page 3 fails, page
                // returns to 2 so the next pull-up retries 3. Page 1 is left as is.
                if (page > 1) page--;
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                // Ends the pull animation whether the request succeeded or failed.
                lv_order.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The order number of the tapped row is passed to the detail screen as "orderNum".
        String orderNumber = dates.get(postion).getOrderNumber();
        Intent intent = new Intent(this, SignerOederDetailActivity.class);
        intent.putExtra("orderNum", orderNumber);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search: //点击搜索
                // A new search always starts again from the first page.
                page = 1;
                getDate();
                break;
            default:
                break;
        }
    }

    /**
     * lv_order刷新回调操作
     */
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
