/*
 * Lists the unbound orders for the ID card number in the "cardNo" extra and passes a tapped one to
 * OrderDetailActivity. init sets up the back button, the list and its adapter, then fetches once.
 * The response refills the orders list in place; the adapter was built on that same instance, so
 * notifyDataSetChanged redraws it. A tapped item sends its order number and the status
 * "bind_order" to the detail screen.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.BindOrderAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.UnbindOrderBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 待关联订单列表：the client's unbound orders for the ID card number in the "cardNo" extra; a
 * chosen one opens OrderDetailActivity in bind_order mode, whose confirm button binds it.
 */
@ContentView(R.layout.activity_order_bind)
public class OrderBindActivity extends BaseActivity implements View.OnClickListener, BindOrderAdapter.OnItemClickListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.rv_list)
    RecyclerView rv_list;
    @ViewInject(R.id.txt_none)
    TextView txt_none;
    /**
     * Refilled in place rather than reassigned, because the adapter was given this instance in
     * init.
     */
    private List<UnbindOrderBean.DataBean> orders = new ArrayList<>();
    private BindOrderAdapter adapter;

    @Override
    public void init() {
        // Registered so that the bind confirmed in OrderDetailActivity closes this screen too.
        App.getApplicationObject().addActivity(this);
        iv_back.setOnClickListener(this);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BindOrderAdapter(rv_list, orders);
        adapter.setOnItemClickListener(this);
        rv_list.setAdapter(adapter);
        // A missing extra gives null, and string concatenation then ends the request URL with the
        // text "null".
        getData(getIntent().getStringExtra("cardNo"));
    }

    private void getData(String cardNo) {
        LoadDialogUtils.showDialog(this);
        XUtils.getInstance().get(UrlConstance.GET_UNBIND_ORDER + cardNo, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.getIntValue("code") == 200) {
                    // The list is cleared only on a 200 answer, so a failed request leaves the
                    // earlier orders on screen.
                    orders.clear();
                    List<UnbindOrderBean.DataBean> list = JSON.parseArray(object.getString("data"), UnbindOrderBean.DataBean.class);
                    // A null list from parsing is skipped, so the orders stay empty and the none
                    // label shows.
                    if (list != null) {
                        orders.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    txt_none.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // Any other code passes the server's errorMsg to T.s and leaves the list and
                    // the label as they were.
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemClick(UnbindOrderBean.DataBean item, int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderNum", item.getOrderNumber());
        intent.putExtra("status", "bind_order");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered for clicks, so any click here closes the
        // screen.
        finish();
    }
}
