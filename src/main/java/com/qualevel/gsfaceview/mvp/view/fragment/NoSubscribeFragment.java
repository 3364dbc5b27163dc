/*
 * Lists face-sign orders that have no appointment, pages them from the server into a
 * pull-to-refresh list, and sends a tapped order to one of several follow-up screens. A tap on
 * cancel confirms and then posts a cancellation. A tap on the face button either opens the robot
 * view or checks permissions, gets a location and uploads it, and the upload result decides
 * between the offline, wait-queue, direct-entry and queue-entry paths. Each of these requests
 * indexes notPreData with the shared curPosition set on the tap, so the row at that index decides
 * which order every step acts on. A bound socket service supplies the connection status checked
 * before joining the wait queue.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.FaceSignAdapter;
import com.qualevel.gsfaceview.base.BaseFragment;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientBean;
import com.qualevel.gsfaceview.mvp.model.bean.NoSubcribeFaceListBean;
import com.qualevel.gsfaceview.mvp.model.bean.QueueInfoBean;
import com.qualevel.gsfaceview.mvp.view.activity.ClientVerifyActivity;
import com.qualevel.gsfaceview.mvp.view.activity.LoginActivity;
import com.qualevel.gsfaceview.mvp.view.activity.MatchSignerActivity;
import com.qualevel.gsfaceview.mvp.view.activity.NetSpeedTestActivity;
import com.qualevel.gsfaceview.mvp.view.activity.NoPreFaceSignEnterActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OfflineFaceSignActivity;
import com.qualevel.gsfaceview.mvp.view.activity.RobotsFaceActivity;
import com.qualevel.gsfaceview.socket.JWebSocketClient;
import com.qualevel.gsfaceview.socket.WebSocketClientService;
import com.qualevel.gsfaceview.tools.OnItemClickListener;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.LocationUtils;
import com.qualevel.gsfaceview.utils.PermissionXUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.utils.permission.PermissionUtil;
import com.qualevel.gsfaceview.widgets.dialog.InputSuccessDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is inflated through the xUtils ContentView annotation, and the ViewInject fields
 * below are looked up in it by id.
 */
@ContentView(R.layout.fragment_no_subscribe)
public class NoSubscribeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "NoSubscribeFragment";
    /**
     * Single list that backs the adapter: a first-page load or pull-down replaces its contents,
     * and a pull-up appends the next page to it.
     */
    private List<NoSubcribeFaceListBean.DataBean.ListBean> notPreData = new ArrayList<>();
    private FaceSignAdapter adapter;
    @ViewInject(R.id.lv_quick_face)
    private PullToRefreshListView lv_quick_face;
    @ViewInject(R.id.rel_fail)
    private RelativeLayout rel_fail;

    /**
     * 1 means the next successful load clears the list before adding, 2 means it appends; every
     * refresh path sets this together with page.
     */
    private int freshType = 1;
    /**
     * One-based page number sent as "page". A pull-up increments it before the request, and a
     * failed append steps it back, e.g. page 3, pull-up makes 4, a network error returns it to 3
     * so the next pull-up asks for 4 again.
     */
    private int page = 1;

    /**
     * Index of the row last tapped, read by every request started from that tap and again by
     * onActivityResult.
     */
    private int curPosition;
    /**
     * Only a RESULT_OK returned for this code resumes the wait queue in onActivityResult.
     */
    private static final int REQUEST_GO_TO_VERIFY = 1;

    private WebSocketClientService.WebSocketClientBinder binder;

    /**
     * Assigned only in onServiceConnected; sendLocation calls getSocketStatus on it when
     * userProcess is "1", so binding must have completed by then.
     */
    private WebSocketClientService jWebSClientService;

    private JWebSocketClient client;
    /**
     * socket 服务建立连接
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.i(TAG, "____onServiceConnected");
            // The cast holds only when the service hands back its own WebSocketClientBinder, as a
            // local in-process binding does.
            binder = (WebSocketClientService.WebSocketClientBinder) service;
            jWebSClientService = binder.getService();
            client = jWebSClientService.client;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.e(TAG, "____onServiceDisconnected");
        }

    };
    /**
     * Holds the result of bindService so onDestroy unbinds only a binding that was actually made,
     * and only once.
     */
    private boolean socketServiceBinded = false;

    /**
     * The same four permissions the face-button branch checks one by one before taking a location.
     */
    private String[] mPermissions;

    @Override
    public void init() {
        initView();
        //权限管理
        mPermissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
    }

    private void initView() {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_quick_face.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FaceSignAdapter(getActivity(), notPreData);
        lv_quick_face.setAdapter(adapter);
        lv_quick_face.setOnRefreshListener(this);
        adapter.setOnItemClickListener(itemClickListener);
        // Binding is asynchronous, so the service fields stay null until onServiceConnected runs.
        bindService1();
    }

    private void bindService1() {
        if (getActivity() != null) {
            Intent bindIntent = new Intent(getActivity(), WebSocketClientService.class);
            socketServiceBinded = getActivity().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Fetches one page of orders with type "1" and an empty limit. The loading dialog shown here,
     * together with the list's refresh animation, is closed in onFinished, after success, error or
     * cancel alike.
     */
    private void initData() {
        LoadDialogUtils.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", "");
        map.put("type", "1");
        XUtils.getInstance().get(UrlConstance.UNRESERVED2, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getInteger("code");
                if (code == 200) {
                    // Clearing only in replace mode is what lets a pull-up append to the rows
                    // already shown.
                    if (freshType == 1) {
                        notPreData.clear();
                    }
                    // The body is parsed a second time into the typed bean; the first parse only
                    // supplied the status code.
                    NoSubcribeFaceListBean noSubcribeFaceListBean = JSON.parseObject(result, NoSubcribeFaceListBean.class);
                    notPreData.addAll(noSubcribeFaceListBean.getData().getList());
                    adapter.refresh(notPreData);
                    // The empty-state view follows the combined list, so a pull-up that returns no
                    // rows keeps existing rows visible and hides it.
                    if (notPreData.size() == 0) {
                        rel_fail.setVisibility(View.VISIBLE);
                    } else {
                        rel_fail.setVisibility(View.GONE);
                    }
                }else if(code == 403){
                    T.s(object.getString("errorMsg"));
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    getActivity().finish();
                } else {
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {
                T.s("网络出错");
                // Only an append rolls back its page increment; a failed replace keeps page at 1.
                if (freshType == 2 && page > 1) {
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
     * Reloads page 1 each time the fragment starts again, e.g. when returning from one of the
     * screens launched below, so status changes made there are shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        freshType = 1;
        page = 1;
        initData();
    }

//申请权限
    private void mRequestPermissions() {
        // The location flow continues only when all four are granted; a partial or full denial
        // simply ends the attempt with nothing else done.
        PermissionXUtils.requestPermission(this, Arrays.asList(mPermissions), "即将申请的权限是用于进行视频面签", new PermissionXUtils.PermissionRequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if(allGranted){
                    L.d("所有申请的权限都已通过");
                    getLocation();
                }
            }
        });
    }

    /**
     * Sends the tapped row's order and face-view numbers with flag "1" and its queue status as
     * waitStatus. On success it reloads page 1, which replaces the whole list.
     */
    private void cancelFace() {
        LoadDialogUtils.showDialog(getContext());

        Map<String, String> data = new HashMap<>();
        data.put("orderNumber", notPreData.get(curPosition).getOrderNumber());
        data.put("faceviewNumber", notPreData.get(curPosition).getFaceviewNumber());
        data.put("flag", "1");
        data.put("waitStatus", notPreData.get(curPosition).getQueueStatus());

        XUtils.getInstance().post(UrlConstance.CANCELFACE, data, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getInteger("code");
                if (code == 200) {
                    freshType=1;
                    page=1;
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
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Uploads the position for the tapped order and then picks the next step in a fixed order:
     * special order, then the userProcess setting "1", then queue status "5", else queue entry.
     * onFinished does nothing, so each branch closes the dialog itself or leaves it to queueWait
     * or queueStart, whose onFinished closes it.
     */
    private void sendLocation(String address, double longitude, double latitude) {
        LoadDialogUtils.showDialog(getContext());
        Map<String, String> map = new HashMap<>();
        map.put("orderNumber", notPreData.get(curPosition).getOrderNumber());
        map.put("fvNumber", notPreData.get(curPosition).getFaceviewNumber());
        map.put("address", address);
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");

        L.i(TAG, "上传了地址：" + address);

        XUtils.getInstance().post(UrlConstance.SEND_LOCATION, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    if (notPreData.get(curPosition).getIsSpecial() == 1) {
                        Intent intent = new Intent(getContext(), OfflineFaceSignActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) notPreData.get(curPosition));
                        bundle.putString("address", address);
                        bundle.putDouble("longitude", longitude);
                        bundle.putDouble("latitude", latitude);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                        LoadDialogUtils.dismissDialog();
                    } else if (S.get("userProcess", "").equals("1")) {
                        // With the socket down the user only sees a reconnect notice and must tap
                        // again; nothing is retried here.
                        if(jWebSClientService.getSocketStatus()){
                            queueWait();
                        }else{
                            T.s("已掉线，正在重连…");
                            LoadDialogUtils.dismissDialog();
                        }
                    } else if (notPreData.get(curPosition).getQueueStatus().equals("5")){// 直接进入面签流程
                        Intent intent1 = new Intent(getContext(), NoPreFaceSignEnterActivity.class);
                        intent1.putExtra("ordernumber", notPreData.get(curPosition).getOrderNumber());
                        intent1.putExtra("faceviewnumber", notPreData.get(curPosition).getFaceviewNumber());
                        intent1.putExtra("inline", true);
                        getContext().startActivity(intent1);
                        LoadDialogUtils.dismissDialog();
                    } else {
                        queueStart(address, longitude, latitude);
                    }
                } else {
                    T.s(jsonObject.getString("errorMsg"));
                    LoadDialogUtils.dismissDialog();
                }
            }

            @Override
            public void onError(Throwable ex) {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Joins the wait queue for the tapped order. It is reached from sendLocation and again from
     * onActivityResult once the client verification screen reports success.
     */
    private void queueWait() {
        LoadDialogUtils.showDialog(getContext());
        Map<String, String> data = new HashMap<>();
        data.put("faceviewNumber", notPreData.get(curPosition).getFaceviewNumber());
        data.put("orderNumber", notPreData.get(curPosition).getOrderNumber());
        XUtils.getInstance().post(UrlConstance.QUEUE_WAIT, data, new XCallback() {
            @Override
            public void onSuccess(String result) {
                QueueInfoBean bean = JSONObject.parseObject(result, QueueInfoBean.class);
                if (bean.getCode() == 200) {
                    Intent intent = new Intent(getContext(), MatchSignerActivity.class);
                    if (bean.getData().getWorkTime() != null) {
                        // The work-time extra is added only when the response has a work time,
                        // formatting its start and end into the work_time string.
                        intent.putExtra("workTime", String.format(Locale.CHINA, getString(R.string.work_time),
                                bean.getData().getWorkTime().getStartTime(), bean.getData().getWorkTime().getEndTime()));
                    }
                    intent.putExtra("fvNumber", notPreData.get(curPosition).getFaceviewNumber());
                    intent.putExtra("orderNumber", notPreData.get(curPosition).getOrderNumber());
                    intent.putExtra("showMsg", bean.getData().getShowMsg());
                    getContext().startActivity(intent);
                } else if (bean.getCode() == 8005) {//需要客户重新进行活体认证
                    alertAuthentication();
                } else {
                    T.s(bean.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable ex) {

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

    private void alertAuthentication() {
        InputSuccessDialog inputSuccessDialog = new InputSuccessDialog(getContext());
        inputSuccessDialog.show();
        inputSuccessDialog.setUI();
        inputSuccessDialog.setModifyContents("请修改信息的客户重新进行活体认证", new InputSuccessDialog.OnButtonClickListener() {
            @Override
            public void OnButtonClick() {
                getNotAuthenticateClient();
            }
        });
    }

    //获取未进行活体认证的客户列表
    private void getNotAuthenticateClient() {
        LoadDialogUtils.showDialog(getContext());
        // The row is captured before the request, so the bundle names the order that was current
        // when the request began.
        final NoSubcribeFaceListBean.DataBean.ListBean data = notPreData.get(curPosition);
        String url = "order/clients/get/VerifyStatus/" + data.getFaceviewNumber();
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getInteger("code");
                if (code == 200) {
                    JSONArray array = object.getJSONArray("data");
                    List<ClientBean> clientBeans = array.toJavaList(ClientBean.class);
                    List<ChooseFaceInfoBean.Data.ClientBean> beans = new ArrayList<>();
                    for (ClientBean bean : clientBeans) {
                        if (bean.getVerifyStatus().equals("0")) {
                            beans.add(new ChooseFaceInfoBean.Data.ClientBean(Integer.parseInt(bean.getId()), bean.getClientName(), Integer.parseInt(bean.getClientType()), bean.getClientTypeName(), bean.getClientId(), bean.getClientName()));
                        }
                    }
                    Intent intent = new Intent(getActivity(), ClientVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "modify");
                    bundle.putString("isFacing", "1");//是否从面签流程过去，是传‘1’
                    bundle.putString("fvNumber", data.getFaceviewNumber());
                    bundle.putString("orderNumber", data.getOrderNumber());
                    // Here isSpecial is derived from a non-empty specialType, not from the
                    // getIsSpecial() value sendLocation tests.
                    bundle.putBoolean("isSpecial", !data.getSpecialType().isEmpty());
                    bundle.putSerializable("clients", (Serializable) beans);
                    intent.putExtras(bundle);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_GO_TO_VERIFY);
                } else {
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {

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
     * 开始排队
     *
     * @param address   定位地址
     * @param longitude 经度
     * @param latitude  纬度
     */
    private void queueStart(final String address, final double longitude, final double latitude) {
        LoadDialogUtils.showDialog(getContext());

        Map<String, String> datas = new HashMap<>();
        datas.put("orderNumber", notPreData.get(curPosition).getOrderNumber());
        datas.put("faceviewNumber", notPreData.get(curPosition).getFaceviewNumber());

        XUtils.getInstance().post(UrlConstance.UNRESERVEINTOQUEUE, datas, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getInteger("code");
                if (code == 200) {
                    if (notPreData.get(curPosition).getBankStatus().equals("GREEN")) {
                        Intent intent = new Intent(getContext(), NetSpeedTestActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("ordernumber", notPreData.get(curPosition).getOrderNumber());
                        intent.putExtra("faceviewnumber", notPreData.get(curPosition).getFaceviewNumber());
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), NoPreFaceSignEnterActivity.class);
                        intent.putExtra("ordernumber", notPreData.get(curPosition).getOrderNumber());
                        intent.putExtra("faceviewnumber", notPreData.get(curPosition).getFaceviewNumber());
                        intent.putExtra("inline", true);
                        getContext().startActivity(intent);
                    }
                } else {
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {
                T.s("网络出错");
                L.e(TAG, "QUEUE START：" + ex.getMessage());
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
     * Registers the callback on the shared LocationUtils instance before starting, so the callback
     * is in place when a result arrives. Success chains to sendLocation, and failure shows an
     * alert and closes the dialog.
     */
    private void getLocation() {
        LoadDialogUtils.showDialog(getContext());
        LocationUtils.getInstance().setLocationCallback(new LocationUtils.LocationCallback() {
            @Override
            public void success(double longitude, double latitude, String address) {
                sendLocation(address, longitude, latitude);
            }

            @Override
            public void failed() {
                new AlertDialog.Builder(getContext())
                        .setTitle("定位失败")
                        .setMessage("请检查手机定位权限或网络状态！稍后再重新发起")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                LoadDialogUtils.dismissDialog();

            }
        }).starLocation(getContext());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always restarts at page 1 in replace mode.
        freshType = 1;
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is incremented before the request; initData's onError undoes it on failure.
        freshType = 2;
        page++;
        initData();
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClickL(View view, int position) {
            // Stored before branching, because the cancel dialog's confirm callback and the later
            // location chain read curPosition rather than position.
            curPosition = position;
            if (view.getId() == R.id.tv_cancel) {
                new AlertDialog.Builder(getContext())
                        .setTitle("确认取消面签？")
                        .setPositiveButton("确定", (dialog, which) -> cancelFace())
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            } else if (view.getId() == R.id.tv_face) {
                String orderNumber = notPreData.get(curPosition).getOrderNumber();
                String faceviewNumber = notPreData.get(curPosition).getFaceviewNumber();
                // Queue status "14" opens the robot view directly, without permission checks or a
                // location upload.
                if (notPreData.get(curPosition).getQueueStatus().equals("14")) {//机器人面签，直接进入流程查看详情
                    Intent mIntent = new Intent(getContext(), RobotsFaceActivity.class);
                    mIntent.putExtra("hasSaved", true);//从列表点开进入流程
                    mIntent.putExtra("ordernumber", orderNumber);
                    mIntent.putExtra("faceviewnumber", faceviewNumber);
                    getContext().startActivity(mIntent);
                } else if (PermissionUtil.hasPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        && PermissionUtil.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        && PermissionUtil.hasPermission(getContext(), Manifest.permission.CAMERA)
                        && PermissionUtil.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    getLocation();
                } else {
                    mRequestPermissions();
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the flag from bindService and resets it, so a binding that failed or was already
        // released is not unbound.
        if (serviceConnection != null && socketServiceBinded) {
            getAttachActivity().unbindService(serviceConnection);
            socketServiceBinded = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the order where it was, and the user must tap again.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GO_TO_VERIFY) {
            //如果返回的是RESULT_OK，说明可以发起后续面签了
            queueWait();
        }
    }
}
