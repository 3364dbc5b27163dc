/*
 * Shows face-sign entries fetched from UNRESERVED2 with type 2 in one pull-to-refresh list. The
 * list is paged by page, and freshType decides whether a response replaces it (pull-down) or
 * extends it (pull-up). Each start and each pull-down reloads from page 1. Tapping a row's cancel
 * view asks for confirmation, then posts to CANCELFACE and reloads on success. Tapping its face
 * view opens SubscribedActivity with the row's order and faceview numbers.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.FaceSignAdapter;
import com.qualevel.gsfaceview.base.BaseFragment;
import com.qualevel.gsfaceview.mvp.model.bean.NoSubcribeFaceListBean;
import com.qualevel.gsfaceview.mvp.view.activity.LoginActivity;
import com.qualevel.gsfaceview.mvp.view.activity.SubscribedActivity;
import com.qualevel.gsfaceview.tools.OnItemClickListener;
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

@ContentView(R.layout.fragment_subscribe)
public class SubscribeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(R.id.lv_quick_face)
    private PullToRefreshListView lv_quick_face;

    private FaceSignAdapter adapter;

    @ViewInject(R.id.rel_fail)
    private RelativeLayout rel_fail;

    private List<NoSubcribeFaceListBean.DataBean.ListBean> notPreData = new ArrayList<>();

    /**
     * Sets up the list and its listeners once; data is loaded in onStart, not here.
     */
    @Override
    public void init() {
        lv_quick_face.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FaceSignAdapter(getActivity(), notPreData);
        lv_quick_face.setAdapter(adapter);
        lv_quick_face.setOnRefreshListener(this);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Requests the current page with an empty limit and type 2. On code 200, freshType 1 clears
     * notPreData before the new rows are added, and adapter.refresh is handed that same list. On
     * 403 it shows errorMsg, opens LoginActivity with relogin set, calls App's exit and finishes
     * the host activity. Any other code only shows errorMsg.
     */
    private void initData() {
        LoadDialogUtils.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", "");
        map.put("type", "2");
        XUtils.getInstance().get(UrlConstance.UNRESERVED2, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    if (freshType == 1) {
                        notPreData.clear();
                    }
                    NoSubcribeFaceListBean obj = JSON.parseObject(result, NoSubcribeFaceListBean.class);
                    notPreData.addAll(obj.getData().getList());
                    adapter.refresh(notPreData);
                    if (notPreData.size() == 0) {
                        rel_fail.setVisibility(View.VISIBLE);
                    } else {
                        rel_fail.setVisibility(View.GONE);
                    }
                } else if (code == 403) {
                    T.s(jsonObject.getString("errorMsg"));
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    getActivity().finish();
                } else {
                    T.s(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed pull-up undoes the increment made in onPullUpToRefresh, so the same
                // page is retried next time. For example, if page 2 fails, page returns to 1.
                T.s("网络出错");
                if (freshType == 2) {
                    page--;
                }
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                lv_quick_face.onRefreshComplete();
            }
        });
    }

    /**
     * Cancel asks first and then cancels the reservation; face-sign opens the reserved sign screen.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClickL(View view, int position) {
            // position is used directly as an index into notPreData, the list the adapter was
            // built on.
            NoSubcribeFaceListBean.DataBean.ListBean bean = notPreData.get(position);
            if (view.getId() == R.id.tv_cancel) {
                new AlertDialog.Builder(getContext())
                        .setTitle("确认取消面签？")
                        .setPositiveButton("确定", (dialog, which) -> cancelFace(bean))
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            } else if (view.getId() == R.id.tv_face) {
                Intent intent = new Intent(getActivity(), SubscribedActivity.class);
                intent.putExtra("ordernumber", bean.getOrderNumber());
                intent.putExtra("faceviewnumber", bean.getFaceviewNumber());
                startActivity(intent);
            }
        }
    };

    /**
     * Sends the row's order number and faceview number with flag 1, and passes its queue status as
     * waitStatus. On code 200 the list is reloaded from page 1 with freshType 1, which replaces
     * every row. A failure only shows a message and leaves the list as it is.
     */
    private void cancelFace(NoSubcribeFaceListBean.DataBean.ListBean bean) {
        LoadDialogUtils.showDialog(getContext());
        Map<String, String> data = new HashMap<>();
        data.put("orderNumber", bean.getOrderNumber());
        data.put("faceviewNumber", bean.getFaceviewNumber());
        data.put("flag", "1");
        data.put("waitStatus", bean.getQueueStatus());
        XUtils.getInstance().post(UrlConstance.CANCELFACE, data, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.getInteger("code") == 200) {
                    freshType = 1;
                    page = 1;
                    initData();
                } else {
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {
                T.s("网络出错");
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * 1 means pull-down/replace and 2 means pull-up/append. cancelFace and onStart also set it to
     * 1 before reloading.
     */
    private int freshType = 1;//1下拉
    private int page = 1;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        freshType = 1;
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        freshType = 2;
        // Advanced before the request; onError steps it back if the load fails.
        page++;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start discards the paging state and reloads the first page, replacing the list.
        freshType = 1;
        page = 1;
        initData();
    }
}
