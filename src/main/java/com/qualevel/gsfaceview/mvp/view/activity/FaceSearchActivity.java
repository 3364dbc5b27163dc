/*
 * Runs a search on the text in the search field and fills three lists that one
 * FaceSearchTypeAdapter renders as sections: unreserved items, reserved items not yet accepted,
 * and reserved items already accepted. Tapping a button on an unreserved item stores its index in
 * curPosition, and every later request reads that index to pick the order and faceview numbers.
 * Starting a face session chains asynchronous steps, each begun from the previous step's success
 * callback: permission request, location fix, location upload, then an offline screen, a
 * queue-wait request or a queue-join request. A queue-wait reply of 8005 leads through a client
 * verification screen, and an OK result from that screen repeats the queue-wait request.
 * Cancelling an item, or a refresh from either reservation adapter, runs the search again.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.FaceSearchTypeAdapter;
import com.qualevel.gsfaceview.adapter.PreAcceptAdapter;
import com.qualevel.gsfaceview.adapter.PreNotAcceptAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientBean;
import com.qualevel.gsfaceview.mvp.model.bean.FaceSearchBean;
import com.qualevel.gsfaceview.mvp.model.bean.NoSubcribeFaceListBean;
import com.qualevel.gsfaceview.mvp.model.bean.PreAcceptedBean;
import com.qualevel.gsfaceview.mvp.model.bean.PreNotAcceptedBean;
import com.qualevel.gsfaceview.mvp.model.bean.QueueInfoBean;
import com.qualevel.gsfaceview.tools.OnItemClickListener;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.LocationUtils;
import com.qualevel.gsfaceview.utils.PermissionXUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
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
 * @方法名: FaceSearchActivity <br>
 * @功能描述: 面签查询 <br>
 */
@ContentView(R.layout.activity_face_search)
public class FaceSearchActivity extends BaseActivity implements View.OnClickListener,
        PreAcceptAdapter.RefreshCallback, PreNotAcceptAdapter.RefreshCallback {
    private static final String TAG = "FaceSearchActivity";
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.tv_search)
    TextView tv_search;
    @ViewInject(R.id.rel_fail)
    private RelativeLayout rel_fail;
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;

    @ViewInject(R.id.lv_search_type)
    ListView lv_search_type;

    /**
     * These three list instances are handed to the adapter in initView, so getData must clear and
     * refill these same objects rather than assign new lists, or the adapter would keep showing
     * the old ones.
     */
    private List<NoSubcribeFaceListBean.DataBean.ListBean> notPreData = new ArrayList<>();
    private List<PreNotAcceptedBean.DataBean.ListBean> preNotAcceptedData = new ArrayList<>();
    private List<PreAcceptedBean.DataBean.ListBean> preAcceptedData = new ArrayList<>();
    private FaceSearchTypeAdapter adapter;
    /**
     * Filled in init and read only when a face button is tapped; the flow continues only when all
     * four permissions are granted.
     */
    private String[] mPermissions;
    /**
     * Matched in onActivityResult so that returning from client verification resumes queueWait.
     */
    private static final int REQUEST_GO_TO_VERIFY = 1;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        initView();
        // Assigned after initView, which is enough because the array is read only in
        // mRequestPermissions, after a user tap.
        mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    private void initView() {
        adapter = new FaceSearchTypeAdapter(this, notPreData, preNotAcceptedData, preAcceptedData);
        lv_search_type.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        lin_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    /**
     * Posts the field text as "query". The loading dialog opens here and closes in onFinished, not
     * in each branch. A failed request does nothing else, so the previous results stay on screen.
     */
    private void getData() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("query", et_search.getText().toString());
        XUtils.getInstance().post(UrlConstance.SIGNSEARCH, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                FaceSearchBean bean = JSON.parseObject(result, FaceSearchBean.class);
                // On any code other than 200 the lists are not touched and only the server's
                // errorMsg is shown.
                if (bean.getCode() == 200) {
                    notPreData.clear();
                    preNotAcceptedData.clear();
                    preAcceptedData.clear();
                    notPreData.addAll(bean.getData().getUnReserveList());
                    preNotAcceptedData.addAll(bean.getData().getReserveUnList());
                    preAcceptedData.addAll(bean.getData().getReserveDoneList());
                    adapter.notifyDataSetChanged();
                    // The failure view shows only when all three sections are empty. For example,
                    // sizes 0, 0, 0 show it, while sizes 1, 0, 0 hide it.
                    if (notPreData.size() == 0 && preNotAcceptedData.size() == 0 && preAcceptedData.size() == 0) {
                        rel_fail.setVisibility(View.VISIBLE);
                    } else {
                        rel_fail.setVisibility(View.GONE);
                    }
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

    /**
     * Index into notPreData set on each adapter click. cancelFace, sendLocation, queueWait,
     * getNotAuthenticateClient and queueStart all read notPreData.get(curPosition), so the
     * position the adapter reports must index that list.
     */
    private int curPosition;
    /**
     * Only clicks on tv_cancel and tv_face start work; a click on any other view just updates
     * curPosition.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClickL(View view, int position) {
            curPosition = position;
            if (view.getId() == R.id.tv_cancel) {
                // The cancel request is sent only after the user confirms; the negative button
                // only closes the dialog.
                new AlertDialog.Builder(getContext()).setTitle("确认取消面签？")
                        .setPositiveButton("确定", (dialog, which) -> cancelFace())
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create().show();
            } else if (view.getId() == R.id.tv_face) {
                String ordernumber = notPreData.get(curPosition).getOrderNumber();
                String faceviewnumber = notPreData.get(curPosition).getFaceviewNumber();
                // A queue status of "14" opens RobotsFaceActivity directly with hasSaved set to
                // true and skips the permission and location steps. Any other status starts the
                // chain mRequestPermissions → getLocation → sendLocation.
                if (notPreData.get(curPosition).getQueueStatus().equals("14")) {
                    Intent intent = new Intent(getContext(), RobotsFaceActivity.class);
                    intent.putExtra("hasSaved", true);
                    intent.putExtra("ordernumber", ordernumber);
                    intent.putExtra("faceviewnumber", faceviewnumber);
                    getContext().startActivity(intent);
                } else {
                    mRequestPermissions();
                }
            }
        }
    };

    /**
     * A reservation was cancelled from one of the reservation sections: the search runs again.
     */
    @Override
    public void refreshCallback() {
        getData();
    }

    /**
     * Callback from the second adapter interface; like refreshCallback, it reloads all three
     * sections from the server.
     */
    @Override
    public void refreshCallback2() {
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_search:
                // An empty query sends no request, so the current results stay as they are.
                if (!TextUtils.isEmpty(et_search.getText().toString())) {
                    getData();
                }
                break;
        }
    }

    /**
     * Only the case where all permissions are granted continues to getLocation. A partial grant or
     * a denial ends the flow quietly, and the user must tap the item again.
     */
    private void mRequestPermissions() {
        PermissionXUtils.requestPermission(this, Arrays.asList(mPermissions),
                "即将申请的权限是用于进行视频面签",
                new PermissionXUtils.PermissionRequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            L.d("所有申请的权限都已通过");
                            getLocation();
                        }
                    }
                });
    }

    /**
     * Sends the selected item's order and faceview numbers, flag "1", and its current queue status
     * as waitStatus. A 200 reply runs the search again so the lists match the server.
     */
    private void cancelFace() {
        LoadDialogUtils.showDialog(getContext());
        Map<String, String> map = new HashMap<>();
        map.put("orderNumber", notPreData.get(curPosition).getOrderNumber());
        map.put("faceviewNumber", notPreData.get(curPosition).getFaceviewNumber());
        map.put("flag", "1");
        map.put("waitStatus", notPreData.get(curPosition).getQueueStatus());
        XUtils.getInstance().post(UrlConstance.CANCELFACE, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.getInteger("code") == 200) {
                    getData();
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
     * The loading dialog stays open through the location fix and is closed either here on failure
     * or by the requests that follow a success.
     */
    private void getLocation() {
        LoadDialogUtils.showDialog(getContext());
        LocationUtils.getInstance().setLocationCallback(new LocationUtils.LocationCallback() {
            @Override
            public void success(double x, double y, String address) {
                // x is passed as longitude and y as latitude, matching the parameter order of
                // sendLocation.
                sendLocation(address, x, y);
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
                        }).create().show();
                // Needed because the failure path sends no request that would close the dialog
                // later.
                LoadDialogUtils.dismissDialog();
            }
        }).starLocation(getContext());
    }

    /**
     * Uploads the place where the session starts. This callback's onFinished is empty, so each
     * branch that ends the flow closes the dialog itself. Branches that go on to queueWait or
     * queueStart leave the closing to that request's onFinished.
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
                JSONObject object = JSON.parseObject(result);
                // The checks run in a fixed order: the special flag comes first and overrides both
                // the userProcess setting and the queue status.
                if (object.getInteger("code") == 200) {

                    /*特殊标识的面签跳转线下面签*/
                    if (notPreData.get(curPosition).getIsSpecial() == 1) {
                        Intent intent = new Intent(getContext(), OfflineFaceSignActivity.class);
                        Bundle bundle = new Bundle();
                        // Passes the whole list item as a Serializable, so the cast holds only
                        // while ListBean is serializable. The location fix goes with it as
                        // separate extras.
                        bundle.putSerializable("data", (Serializable) notPreData.get(curPosition));
                        bundle.putString("address", address);
                        bundle.putDouble("longitude", longitude);
                        bundle.putDouble("latitude", latitude);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                        LoadDialogUtils.dismissDialog();
                        return;
                    }

                    // A stored userProcess of "1" takes the queue-wait path. Any other value,
                    // including the empty default, takes the no-reservation path below.
                    if (S.get("userProcess", "").equals("1")) {
                        // With the socket down, no queue request is sent; the user sees a
                        // reconnect notice and must start again.
                        if (getService().getSocketStatus()) {
                            queueWait();
                        } else {
                            T.s("已掉线，正在重连…");
                            LoadDialogUtils.dismissDialog();
                        }
                    } else {
                        /*排队状态为5时直接进入无预约面签确认*/
                        if (notPreData.get(curPosition).getQueueStatus().equals("5")) {
                            Intent intent = new Intent(getContext(), NoPreFaceSignEnterActivity.class);
                            intent.putExtra("ordernumber", notPreData.get(curPosition).getOrderNumber());
                            intent.putExtra("faceviewnumber", notPreData.get(curPosition).getFaceviewNumber());
                            intent.putExtra("inline", true);
                            getContext().startActivity(intent);
                            LoadDialogUtils.dismissDialog();
                            return;
                        }
                        // Statuses other than "5" join the queue. The location is passed on so
                        // that queueStart can forward it to the speed test screen.
                        queueStart(address, longitude, latitude);
                    }
                } else {
                    T.s(object.getString("errorMsg"));
                    LoadDialogUtils.dismissDialog();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Closes the dialog here because this callback's onFinished does nothing.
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
     * Called from sendLocation and again from onActivityResult after client verification succeeds.
     * It uses the same curPosition item both times.
     */
    private void queueWait() {
        LoadDialogUtils.showDialog(getContext());
        Map<String, String> map = new HashMap<>();
        map.put("faceviewNumber", notPreData.get(curPosition).getFaceviewNumber());
        map.put("orderNumber", notPreData.get(curPosition).getOrderNumber());
        XUtils.getInstance().post(UrlConstance.QUEUE_WAIT, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                QueueInfoBean bean = JSONObject.parseObject(result, QueueInfoBean.class);
                if (bean.getCode() == 200) {
                    Intent intent = new Intent(FaceSearchActivity.this, MatchSignerActivity.class);
                    // The workTime extra is added only when the server returns a work time, so
                    // MatchSignerActivity must handle its absence.
                    if (bean.getData().getWorkTime() != null) {
                        // Fills the R.string.work_time pattern with the start time and then the
                        // end time, formatted with Locale.CHINA.
                        intent.putExtra("workTime", String.format(Locale.CHINA,
                                FaceSearchActivity.this.getString(R.string.work_time),
                                bean.getData().getWorkTime().getStartTime(),
                                bean.getData().getWorkTime().getEndTime()));
                    }
                    intent.putExtra("fvNumber", notPreData.get(curPosition).getFaceviewNumber());
                    intent.putExtra("orderNumber", notPreData.get(curPosition).getOrderNumber());
                    intent.putExtra("showMsg", bean.getData().getShowMsg());
                    startActivity(intent);
                } else if (bean.getCode() == 8005) {
                    //需要客户重新进行活体认证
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

    /**
     * 提示客户重新进行活体认证
     */
    private void alertAuthentication() {
        InputSuccessDialog dialog = new InputSuccessDialog(getContext());
        dialog.show();
        dialog.setUI();
        dialog.setModifyContents("请修改信息的客户重新进行活体认证", new InputSuccessDialog.OnButtonClickListener() {
            @Override
            public void OnButtonClick() {
                // Confirming the dialog fetches the clients whose verification status still needs
                // work.
                getNotAuthenticateClient();
            }
        });
    }

    /**
     * Builds a GET path by appending the faceview number and sends no parameters. On 200, the
     * "data" array is filtered and then passed to ClientVerifyActivity in "modify" mode.
     */
    private void getNotAuthenticateClient() {
        LoadDialogUtils.showDialog(getContext());
        NoSubcribeFaceListBean.DataBean.ListBean currentData = notPreData.get(curPosition);
        String url = "order/clients/get/VerifyStatus/" + currentData.getFaceviewNumber();
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getInteger("code") == 200) {
                    List<ClientBean> clients = jsonObject.getJSONArray("data").toJavaList(ClientBean.class);
                    List<ChooseFaceInfoBean.Data.ClientBean> selectedList = new ArrayList<>();
                    for (ClientBean bean : clients) {
                        // For example, three clients with statuses "1", "0", "0" give two selected
                        // entries. If none has "0", the screen still opens with an empty list. id
                        // and clientType must be numeric strings, or Integer.parseInt throws
                        // inside this callback.
                        if (bean.getVerifyStatus().equals("0")) {     //只选择未通过的客户
                            selectedList.add(new ChooseFaceInfoBean.Data.ClientBean(
                                    Integer.parseInt(bean.getId()), bean.getClientName(),
                                    Integer.parseInt(bean.getClientType()), bean.getClientTypeName(),
                                    bean.getClientId(), bean.getClientName()));
                        }
                    }

                    Intent intent = new Intent(FaceSearchActivity.this, ClientVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "modify");
                    bundle.putString("isFacing", "1");
                    bundle.putString("fvNumber", currentData.getFaceviewNumber());
                    bundle.putString("orderNumber", currentData.getOrderNumber());
                    // Set from whether getSpecialType() is non-empty. This is a different field
                    // from the getIsSpecial() == 1 check in sendLocation.
                    bundle.putBoolean("isSpecial", !currentData.getSpecialType().isEmpty());
                    bundle.putSerializable("clients", (Serializable) selectedList);
                    intent.putExtras(bundle);
                    // Started for a result so that an OK return resumes the queue-wait request
                    // through onActivityResult.
                    startActivityForResult(intent, REQUEST_GO_TO_VERIFY);
                } else {
                    T.s(jsonObject.getString("errorMsg"));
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
     * The address and coordinates are used only in the "GREEN" branch, which forwards them to
     * NetSpeedTestActivity. Every other bank status opens NoPreFaceSignEnterActivity with inline
     * set to true, the same screen that queue status "5" reaches in sendLocation.
     */
    private void queueStart(String address, double longitude, double latitude) {
        LoadDialogUtils.showDialog(getContext());
        Map<String, String> map = new HashMap<>();
        map.put("orderNumber", notPreData.get(curPosition).getOrderNumber());
        map.put("faceviewNumber", notPreData.get(curPosition).getFaceviewNumber());
        XUtils.getInstance().post(UrlConstance.UNRESERVEINTOQUEUE, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                if (object.getInteger("code") == 200) {
                    if (notPreData.get(curPosition).getBankStatus().equals("GREEN")) {
                        Intent intent = new Intent(getContext(), NetSpeedTestActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("ordernumber", notPreData.get(curPosition).getOrderNumber());
                        intent.putExtra("faceviewnumber", notPreData.get(curPosition).getFaceviewNumber());
                        getContext().startActivity(intent);
                    } else { //跳转无预约面签确认信息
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the verification request repeats queueWait. Any other result, or
        // any other request code, leaves the user on this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GO_TO_VERIFY) {
                queueWait();
            }
        }
    }
}
