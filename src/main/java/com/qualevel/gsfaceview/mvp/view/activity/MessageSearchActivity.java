/*
 * Searches notifications by a typed query and lists the results in a pull-to-refresh list with
 * paging. A search tap, a pull down or the adapter's callback resets to page 1 and replaces the
 * list (freshType 1); a pull up advances the page and appends (freshType 2). getData sends the
 * page and query, fills the list the adapter was built on, and shows the empty view when the list
 * holds nothing.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.MsgAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.MsgBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message_search)
public class MessageSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, MsgAdapter.RefreshCallback {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.lv_message)
    PullToRefreshSwipeListView lv_message;
    @ViewInject(R.id.tv_search)
    TextView tv_search;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.rel_fail)
    RelativeLayout rel_fail;

    private MsgAdapter adapter;
    /**
     * Handed to the adapter in init; getData clears and fills it in place, then calls
     * notifyDataSetChanged.
     */
    private List<MsgBean.DataBean.ListBean> data = new ArrayList<>();
    /**
     * 1 replaces the list on success, 2 appends to it.
     */
    private int freshType = 1;
    private int page = 1;

    @Override
    public void init() {
        adapter = new MsgAdapter(MessageSearchActivity.this, data);
        // BOTH enables pull down for a fresh search and pull up for the next page.
        lv_message.setMode(PullToRefreshBase.Mode.BOTH);
        lv_message.setOnRefreshListener(this);
        lv_message.setAdapter(adapter);
        adapter.setOnCallBack(this);

        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    private void getData() {
        // An empty query stops here with a toast, before any dialog or request. The check uses the
        // untrimmed text, so a query of only spaces passes and is sent trimmed to an empty string.
        if (TextUtils.isEmpty(et_search.getText().toString())) {
            com.qualevel.gsfaceview.utils.T.s(getString(R.string.input));
            return;
        }
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        // The page counter is already advanced before this; a failed page-up request rolls it
        // back, so the next pull asks for that page again.
        map.put("page", "" + page);
        map.put("query", et_search.getText().toString().trim());
        XUtils.getInstance().get(UrlConstance.NOTIFICATIONS, map, new XCallback() {
            @Override
            public void onSuccess(String result) {

                JSONObject jsonObject = JSON.parseObject(result);

                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    // Clearing only after a 200 keeps the old results on screen if a fresh search
                    // fails.
                    if (freshType == 1) {
                        data.clear();
                    }
                    MsgBean msgBean = JSON.parseObject(result, MsgBean.class);
                    data.addAll(msgBean.getData().getList());
                    adapter.notifyDataSetChanged();
                    // The empty view reflects the whole list, so a page that adds no rows keeps it
                    // hidden while earlier rows remain.
                    if (data.size()==0){
                        rel_fail.setVisibility(View.VISIBLE);
                    }else {
                        rel_fail.setVisibility(View.GONE);
                    }
                } else {
                    com.qualevel.gsfaceview.utils.T.s(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {
                com.qualevel.gsfaceview.utils.T.s("网络出错");
                if (freshType == 2 && page > 1) {
                    page--;
                }
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                // Runs whichever way the request ends, closing the loading dialog and ending the
                // list's pull animation.
                LoadDialogUtils.dismissDialog();
                lv_message.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_search) {
            freshType = 1;
            page = 1;
            getData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        freshType = 1;
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        freshType = 2;
        // Example: after page 1 is shown, a pull up requests page 2 and appends its rows.
        page++;
        getData();
    }

    @Override
    public void refreshCallback() {
        freshType = 1;
        page = 1;
        getData();
    }

    @Override
    public void hiddenRight(int position) {
        // Ignores the position and forwards to the list view's hiddenRight.
        lv_message.hiddenRight();
    }
}
