/*
 * Runs the client-entry step of an order: it fetches the client types from the server, shows them
 * in a list, opens an input screen for each type, and submits the collected clients. The "type"
 * intent extra picks one of three modes. In "modify" mode the existing order's clients are
 * reposted at once; in "add" mode new clients are added to an existing order; in any other case a
 * new order is built from the "fields" JSON. clientMap, keyed by client type name, is shared state
 * that is filled first by getClientTypes, then by onActivityResult, and read by the payload
 * builders. curPosition and type remember which row opened the input screen, so its result lands
 * in the right place.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.DebouncingUtils;
import com.google.gson.Gson;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.ClientTypeAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientInputBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientTypeBean;
import com.qualevel.gsfaceview.mvp.model.bean.OrderDetailBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.InputSuccessDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_client_select)
public class ClientSelectActivity extends BaseActivity implements
        View.OnClickListener,
        ClientTypeAdapter.OnItemClickListener {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.list_type)
    RecyclerView list_type;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    private static final String TAG = "ClientSelectActivity";
    /**
     * isSpecialOrder is read in every mode and picks the special URLs. isMiniOrder is read only in
     * new-order mode.
     */
    private boolean isSpecialOrder, isMiniOrder;
    /**
     * The new-order payload, parsed from the "fields" extra. It is set only when the page type is
     * neither "modify" nor "add", so submitOrder relies on that mode.
     */
    private JSONObject orderObject;
    private ClientTypeAdapter typeAdapter;
    private List<ClientTypeBean.Data> items;
    /**
     * Request code for ClientInputActivity, checked in onActivityResult.
     */
    private static final int REQUEST_CLIENTS = 1;
    /**
     * Maps each client type name to the clients entered for it. Every type starts with an empty
     * list once the types load, and a returned list replaces the whole entry.
     */
    private Map<String, List<ClientInputBean>> clientMap = new HashMap<>();
    /**
     * Row index and type name of the last clicked item, which tell onActivityResult where a
     * returned list belongs. type stays empty until a row is opened, and onBackPressed uses that
     * to decide whether to confirm.
     */
    private int curPosition;
    private String type = "";
    /**
     * Reused buffer for new-order clients; setContent clears it before each build.
     */
    private JSONArray clientArray = new JSONArray();
    private String orderNumber, specialType, specialName;
    private String pageType;
    /**
     * Clients already on the order, keyed by type name, passed in by the caller in "modify" and
     * "add" modes.
     */
    private Map<String, List<ClientInputBean>> data;
    private OrderDetailBean.DataBean orderDetails;
    /**
     * Clients for the update request. It is rebuilt by setUpdateContent and then replaced with the
     * server's copy after a successful update.
     */
    private List<ClientBean> clientBeanList = new ArrayList<>();
    /**
     * Updated clients whose isCreatedFaceView is "0". They are handed to ClientVerifyActivity in
     * modify mode.
     */
    private List<ChooseFaceInfoBean.Data.ClientBean> compareClients = new ArrayList<>();
    private String requestToken;
    private String options;
    private String orderType;

    @Override
    public void init() {
        // A missing extra leaves pageType null, and every null check below then falls through to
        // new-order mode.
        pageType = getIntent().getStringExtra("type");
        if (pageType != null && pageType.equals("modify")) {
            tv_top_title.setText("录入订单");
            data = (Map<String, List<ClientInputBean>>) getIntent().getSerializableExtra("data");
            orderDetails = (OrderDetailBean.DataBean) getIntent().getSerializableExtra("orderDetails");
            // In modify mode the rows are also made unclickable per item once the types load.
            list_type.setClickable(false);
            orderType = getIntent().getStringExtra("orderType");
        } else if (pageType != null && pageType.equals("add")) {
            tv_top_title.setText("新增信息");
            data = (Map<String, List<ClientInputBean>>) getIntent().getSerializableExtra("data");
            orderDetails = (OrderDetailBean.DataBean) getIntent().getSerializableExtra("orderDetails");
            orderType = getIntent().getStringExtra("orderType");
        } else {
            specialType = getIntent().getStringExtra("specialType");
            specialName = getIntent().getStringExtra("specialName");
            isMiniOrder = getIntent().getBooleanExtra("isMiniOrder", false);
            options = getIntent().getStringExtra("fields");
            requestToken = getIntent().getStringExtra("requestToken");
            // fastjson parses the raw options string into the object that submitOrder later
            // extends and posts.
            orderObject = JSONObject.parseObject(options);
            tv_top_title.setText("录入订单");
            L.d(TAG, "业务信息---，" + options);
        }
        isSpecialOrder = getIntent().getBooleanExtra("isSpecial", false);
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        list_type.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        typeAdapter = new ClientTypeAdapter(this, items);
        list_type.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(this);
        // The adapter starts empty and is refreshed when this request succeeds.
        getClientTypes();
    }

    private void getClientTypes() {
        // The loading dialog is dismissed in onFinished, which also covers the error path.
        LoadDialogUtils.showDialog(ClientSelectActivity.this);
        XUtils.getInstance().get(UrlConstance.GET_CLIENT_TYPES, null,
                new XCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ClientTypeBean typeBean = JSON.parseObject(result, ClientTypeBean.class);
                        if (typeBean.getCode() == 200) {
                            // Replaces the list object the adapter was built with. refresh(items)
                            // below passes the new list in.
                            items = new ArrayList<>(typeBean.getData());
                            for (ClientTypeBean.Data data : typeBean.getData()) {
                                // Seeds one empty list per type. Types sharing a name collapse
                                // into one key.
                                clientMap.put(data.getClientName(), new ArrayList<>());
                            }
                            // Modify mode copies the existing clients into clientMap, locks each
                            // row, and submits right away without waiting for the submit button.
                            if (pageType!=null&&pageType.equals("modify")) {
                                for (Map.Entry<String, List<ClientInputBean>> entry : clientMap.entrySet()) {
                                    // A type missing from data keeps its empty list, so
                                    // setUpdateContent never iterates a null value.
                                    List<ClientInputBean> existing = data.get(entry.getKey());
                                    if (existing != null) entry.setValue(existing);
                                }
                                for (ClientTypeBean.Data item : items) {
                                    List<ClientInputBean> list = data.get(item.getClientName());
                                    // A type counts as complete only when it already has at least
                                    // one client.
                                    if (list != null && list.size() != 0) {
                                        item.isCompletion = true;
                                    }
                                    // A type with no entry in data gets a count of 0 rather than
                                    // failing on null.
                                    item.completeNum = list != null ? list.size() : 0;
                                    item.setCanClickable(false);
                                }
                                // Builds clientBeanList with action "1" and then posts it. If no
                                // entry has a back photo, the post is skipped with a toast.
                                setUpdateContent("1");
                                submitClientUpdate();
                            } else if (pageType!=null&&pageType.equals("add")) {
                                for (ClientTypeBean.Data item : items) {
                                    List<ClientInputBean> list = data.get(item.getClientName());
                                    if (list != null && list.size() != 0) {
                                        item.isCompletion = true;
                                    }
                                    item.completeNum = list != null ? list.size() : 0;
                                    // Subtracts the clients already on the order from the type's
                                    // limit. For example, a limit of 3 with 1 existing client
                                    // leaves 2 and the row stays clickable; 3 existing clients
                                    // leave 0 and the row is disabled.
                                    item.setUpperLimit(item.getUpperLimit() - item.completeNum);
                                    item.setCanClickable(item.getUpperLimit() > 0);
                                }
                            }
                            typeAdapter.refresh(items);
                        } else {
                            // A non-200 code shows the server's message and leaves the list empty.
                            T.s(typeBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // A network failure closes the screen, because nothing can be entered
                        // without the types.
                        T.s("客户类型加载失败，请稍后重试");
                        finish();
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
     * Flattens clientMap into ClientBean objects and writes them into orderDetails in place. flag
     * becomes the order's action field.
     */
    private void setUpdateContent(String flag) {
        clientBeanList.clear();
        for (Map.Entry<String,  List<ClientInputBean>> entry : clientMap.entrySet()) {
            List<ClientInputBean> value = entry.getValue();
            for (ClientInputBean inputBean : value) {
                // Only entries with a back photo are sent; others are dropped silently.
                if (inputBean.getBackPhoto() == null) continue;
                ClientBean clientBean = new ClientBean(String.valueOf(inputBean.getClientType()),
                        inputBean.getClientTypeName(), inputBean.getClientCardNo(), inputBean.getClientName(),
                        inputBean.getIdCardFront(), inputBean.getIdCardBack(), inputBean.getRelation(), inputBean.getId());
                clientBeanList.add(clientBean);
            }
        }
        orderDetails.setAction(flag);//0 - 新增客户, 1 修改客户
        L.d(TAG, "提交客户列表--，" + new Gson().toJson(clientBeanList));
        // Clears and refills the order's own clientInfo list, so the Gson body in
        // submitClientUpdate carries exactly these clients.
        orderDetails.getClientInfo().clear();
        orderDetails.getClientInfo().addAll(clientBeanList);
    }

    private void submitClientUpdate() {
        // An empty list sends no request and only shows a toast, so the user stays on the screen.
        if (clientBeanList.size() == 0) {
            T.s("未新增客户，请新增后再次提交");
            return;
        }
        LoadDialogUtils.showDialog(ClientSelectActivity.this);
        String content = new Gson().toJson(orderDetails);
        // Relative paths are used here, unlike the UrlConstance entries that submitOrder uses.
        String url = isSpecialOrder
                ? "order/special/update/client" : "order/update/client";
        XUtils.getInstance().post(url, content,
                new XCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject result1 = JSONObject.parseObject(result);
                        if (result1.getInteger("code") == 200) {
                            JSONObject order = result1.getJSONObject("data");
                            JSONArray clientInfo = order.getJSONArray("clientInfo");
                            // The server's clientInfo replaces the local list, because
                            // alertSuccess needs the server-side isCreatedFaceView flag and ids.
                            List<ClientBean> beanList = clientInfo.toJavaList(ClientBean.class);
                            clientBeanList.clear();
                            clientBeanList.addAll(beanList);
                            alertSuccess();
                        } else {
                            T.s(result1.getString("errorMsg"));
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onFinished() {
                        LoadDialogUtils.dismissDialog();
                    }
                });
    }

    /**
     * Shows the success dialog. Its button either sends updated clients to face verification or
     * returns a result to the caller.
     */
    private void alertSuccess() {
        compareClients.clear();
        for (ClientBean clientBean : clientBeanList) {
            // Only clients the server marks with "0" are queued for verification.
            if (clientBean.getIsCreatedFaceView().equals("0")) {
                compareClients.add(new ChooseFaceInfoBean.Data.ClientBean(
                        Integer.parseInt(clientBean.getId()),
                        clientBean.getClientName(),
                        Integer.parseInt(clientBean.getClientType()),
                        clientBean.getClientTypeName(),
                        clientBean.getClientId(),
                        clientBean.getClientName()
                ));
            }
        }
        InputSuccessDialog successDialog = new InputSuccessDialog(this);
        successDialog.show();
        successDialog.setUI();
        // The longer hint, asking for new liveness checks, appears only in modify mode when at
        // least one client was queued. Add mode always gets the short hint.
        String hint = compareClients.size() == 0 || pageType == null || !pageType.equals("modify")
                ? "订单已修改成功" : "订单已修改成功，请修改客户重新进行活体认证";
        successDialog.setModifyContents(hint,
                new InputSuccessDialog.OnButtonClickListener() {
                    @Override
                    public void OnButtonClick() {
                        // This must match the hint condition above, so the dialog text and the
                        // action agree.
                        if (compareClients.size() != 0 && pageType != null && pageType.equals("modify")) {
                            Intent intent = new Intent(ClientSelectActivity.this, ClientVerifyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "modify");
                            bundle.putString("fvNumber",
                                    orderDetails.getFaceviewInfo().get(0).getFvNumber());
                            bundle.putString("orderNumber", orderDetails.getOrderNumber());
                            // Special status is worked out from the order's specialType being
                            // non-empty, not from the isSpecial extra.
                            bundle.putBoolean("isSpecial", !orderDetails.getSpecialType().isEmpty());
                            bundle.putSerializable("clients", (Serializable) compareClients);
                            bundle.putString("guizhou", getIntent().getStringExtra("guizhou"));
                            bundle.putString("province", getIntent().getStringExtra("province"));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            // Tells the calling screen that the order changed, with RESULT_OK and
                            // modify_status true.
                            intent.putExtra("modify_status",true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Posts the new-order payload with the request token and, on success, returns to MainActivity.
     */
    private void submitOrder() {
        LoadDialogUtils.showDialog(ClientSelectActivity.this);
        String url;
        if (isSpecialOrder) {
            // Special orders also carry the type code and its display name in the payload.
            url = UrlConstance.SUBMIT_CLIENTS_SPECIAL_ORDER;
            orderObject.put("specialType", specialType);
            orderObject.put("specialTypeName", specialName);
        } else {
            // Mini orders go to their own create endpoint; other orders use the regular submit
            // endpoint.
            url = isMiniOrder
                    ? UrlConstance.CREATE_MINPRO_ORDER
                    : UrlConstance.SUBMIT_CLIENTS_ORDER;

        }
        XUtils.getInstance().post(url,
                orderObject.toString(), requestToken,
                new XCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject result1 = JSON.parseObject(result);
                        if (result1.getInteger("code") == 200) {
                            JSONObject data = result1.getJSONObject("data");
                            orderNumber = data.getString("orderNumber");
                            Intent intent = new Intent(ClientSelectActivity.this, MainActivity.class);
                            startActivity(intent);
                            // After MainActivity is started, the app-level exit routine runs and
                            // this screen closes as well.
                            App.getApplicationObject().exit();
                            finish();
                        } else {
                            // A non-200 code shows the server message and leaves the payload as it
                            // is, so the user can retry.
                            T.s(result1.getString("errorMsg"));
                        }
                    }

                    @Override
                    public void onFinished() {
                        LoadDialogUtils.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onCancelled(Exception cex) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // Repeated taps within the debounce window are ignored, so one press sends one
                // request.
                if (!DebouncingUtils.isValid(v)) return;
                // Any type with required equal to 1 and no completed entry blocks submission,
                // whatever the mode.
                for (ClientTypeBean.Data item : items) {
                    if (item.getRequired() == 1 && !item.isCompletion) {
                        T.s("您还有信息未完善，请尽快填写");
                        return;
                    }
                }
                if (pageType != null && pageType.equals("add")) {
                    // "0" marks the action as adding clients, and "1" below marks it as modifying
                    // them.
                    setUpdateContent("0");
                    submitClientUpdate();
                } else if (pageType != null && pageType.equals("modify")) {
                    setUpdateContent("1");
                    submitClientUpdate();
                } else {
                    setContent();
                    submitOrder();
                }
                break;
        }
    }

    /**
     * Builds the new order's clientList from clientMap, using the same back-photo filter as
     * setUpdateContent.
     */
    private void setContent() {
        clientArray.clear();
        Iterator<Map.Entry<String, List<ClientInputBean>>> iterator =
                clientMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ClientInputBean>> next = iterator.next();
            List<ClientInputBean> inputBeans = next.getValue();
            for (ClientInputBean inputBean : inputBeans) {
                if (inputBean.getBackPhoto() == null) continue;
                JSONObject object = new JSONObject();
                object.put("clientCardNo", inputBean.getClientCardNo());
                object.put("clientName", inputBean.getClientName());
                object.put("clientType", inputBean.getClientType());
                object.put("clientTypeName", inputBean.getClientTypeName());
                object.put("idCardBack", inputBean.getIdCardBack());
                object.put("idCardFront", inputBean.getIdCardFront());
                // The new-order body sends relationId, whereas the update path passes getRelation
                // into ClientBean.
                object.put("relationId", inputBean.getRelationId());
                clientArray.add(object);
            }
        }
        L.d(TAG, "提交客户列表--，" + clientArray.toString());
        // When no entry qualifies, the clientList key is not written to orderObject.
        if (clientArray != null && clientArray.size() != 0) {
            orderObject.put("clientList", clientArray);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input screen changes nothing, and the row keeps its previous state.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CLIENTS) {
                // A count of 0 marks the row incomplete, which blocks submission if the type is
                // required.
                int count = data.getIntExtra("count", 0);
                if (count == 0) {
                    items.get(curPosition).isCompletion = false;
                } else {
                    items.get(curPosition).isCompletion = true;
                    if (pageType != null && pageType.equals("add")) {
                        // The data parameter hides the field, so this.data is needed to reach the
                        // existing clients. In add mode the shown total includes them: 2 existing
                        // plus a count of 1 gives 3.
                        List<ClientInputBean> inputBeans = this.data.get(type);
                        items.get(curPosition).completeNum = count + (inputBeans != null ? inputBeans.size() : 0);
                    } else {
                        items.get(curPosition).completeNum = count;
                    }
                }
                typeAdapter.notifyItemChanged(curPosition);
                List<ClientInputBean> clientList =
                        (List<ClientInputBean>) data.getSerializableExtra("clientList");
                // Stores the returned list under the type saved at click time, replacing the
                // previous list for that type.
                clientMap.put(type, clientList);
            }
        }
    }

    @Override
    public void OnItemClick(int position) {
        // These two values must be saved before the activity is launched, because onActivityResult
        // reads them to place the result.
        curPosition = position;
        ClientTypeBean.Data data = items.get(position);
        type = data.getClientName();
        Intent intent = new Intent(this, ClientInputActivity.class);
        intent.putExtra("clientTypeName", data.getClientName());
        intent.putExtra("clientType", data.getClientType());
        // In add mode this limit has already been reduced by the existing clients.
        intent.putExtra("limit", data.getUpperLimit());
        intent.putExtra("isSpecial", isSpecialOrder);
        // Passes the current list for the type, so the input screen can show and edit earlier
        // entries.
        intent.putExtra("clients", (Serializable) clientMap.get(type));
        startActivityForResult(intent, REQUEST_CLIENTS);
    }

    @Override
    public void onBackPressed() {
        // Goes straight back only if no type row was ever opened. Otherwise it asks first, because
        // the entered data would be lost.
        if (TextUtils.isEmpty(type)) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("提醒")
                    .setMessage("您保存的身份信息将被清空，请确认是否返回")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaving discards everything in clientMap, since none of it is saved
                            // outside this screen.
                            finish();
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }
}
