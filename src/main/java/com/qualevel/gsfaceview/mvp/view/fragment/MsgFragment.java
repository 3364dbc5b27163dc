/*
 * Shows a paged message list with pull-to-refresh and a mark-all-read action. The fields page and
 * freshType are shared state across the requests. onStart, pull-down, mark-all-read and adapter
 * refreshes reset both to 1, so the list is replaced. Pull-up sets freshType to 2 and advances
 * page, so the results are appended. A static RefreshCallback set through setOnCallBack is
 * notified after a mark-all-read and after an adapter-triggered refresh.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import android.content.Intent;
import android.view.View;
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
import com.qualevel.gsfaceview.base.BaseFragment;
import com.qualevel.gsfaceview.mvp.model.bean.MsgBean;
import com.qualevel.gsfaceview.mvp.view.activity.MessageSearchActivity;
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

@ContentView(R.layout.fragment_msg)
public class MsgFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, MsgAdapter.RefreshCallback {

    @ViewInject(R.id.lv_message)
    PullToRefreshSwipeListView lv;
    @ViewInject(R.id.tv_hasRead)
    TextView tv_hasRead;
    /**
     * The backing list is shared with MsgAdapter and changed in place, so the adapter sees each
     * update after notifyDataSetChanged.
     */
    private List<MsgBean.DataBean.ListBean> data = new ArrayList<>();
    private MsgAdapter adapter;
    @ViewInject(R.id.rel_fail)
    RelativeLayout rel_fail;
    /**
     * 1 means replace the list with the requested page; 2 means append the requested page to it.
     */
    private int freshType = 1;
    /**
     * Because it is static, one listener is shared by every instance; it is replaced by each
     * setOnCallBack call.
     */
    private static RefreshCallback callbacks;
    private int page = 1;
    @ViewInject(R.id.iv_search)
    ImageView iv_search;

    @Override
    public void init() {

        initListView();
        initListener();
    }

    private void initListener() {
        tv_hasRead.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }


    private void initListView() {
        adapter = new MsgAdapter(getActivity(), data);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(this);
        lv.setAdapter(adapter);
        adapter.setOnCallBack(this);
    }

    /**
     * Reloads from the first page on every onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        freshType = 1;
        page = 1;
        getData();
    }

    private void getData() {
        LoadDialogUtils.showDialog(getActivity());
        Map map = new HashMap();
        map.put("page", "" + page);
        XUtils.getInstance().get(UrlConstance.NOTIFICATIONS, map, new XCallback() {
            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable e) {
                T.s("网络出错");
                // A failed pull-up rolls page back so the next pull-up asks for the same page
                // again. For example, if page 3 fails, page returns to 2, and the retry increments
                // it to 3 again.
                if (freshType == 2 && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                // Closes the pull indicator after every request, so a failed load does not leave
                // it spinning.
                lv.onRefreshComplete();
            }

            @Override
            public void onSuccess(String s) {

                MsgBean bean = JSON.parseObject(s, MsgBean.class);
                if (bean.getCode() == 200) {
                    // A reload drops the old entries; an append keeps them and adds the new page
                    // after them.
                    if (freshType == 1) {
                        data.clear();
                    }
                    data.addAll(bean.getData().getList());
                    adapter.notifyDataSetChanged();

                    // The empty-state view shows when the list is still empty after the update,
                    // such as a reload whose first page has no entries.
                    if (data.size() == 0) {
                        rel_fail.setVisibility(View.VISIBLE);
                    } else {
                        rel_fail.setVisibility(View.GONE);
                    }
                } else {
                    T.s(bean.getErrorMsg());
                }
            }
        });
    }

    private void setAllRead() {
        LoadDialogUtils.showDialog(getActivity());
        XUtils.getInstance().get(UrlConstance.MSGALLREAD, null, new XCallback() {


            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable e) {
                T.s("网络出错");
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onSuccess(String s) {
                JSONObject object = JSON.parseObject(s);
                if (object.getInteger("code") == 200) {
                    // The external listener is told before the list reloads from page 1.
                    callbacks.refreshCallback();
                    freshType = 1;
                    page = 1;
                    getData();
                    T.s("全部确认已读");

                } else {
                    T.s(object.getString("errorMsg"));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_hasRead:
                setAllRead();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(getContext(), MessageSearchActivity.class);
                startActivity(intent);
                break;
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
        // page is raised before the request goes out; onError lowers it again if the request
        // fails.
        page++;
        getData();
    }

    @Override
    public void refreshCallback() {
        freshType = 1;
        page = 1;
        getData();
        // An adapter-requested refresh both reloads this list and forwards the notice to the
        // static listener.
        callbacks.refreshCallback();
    }

    @Override
    public void hiddenRight(int position) {
        // The position argument is not used; the list hides its revealed right-hand area.
        lv.hiddenRight();
    }

    /**
     * Implemented by whatever must be notified after all messages are marked read or after the
     * adapter asks for a refresh.
     */
    public interface RefreshCallback {
        void refreshCallback();
    }

    public static void setOnCallBack(RefreshCallback callBack) {
        callbacks = callBack;
    }
}
