/*
 * Shows one order's details, fetched by the order number in the launching intent, and lets the
 * user delete, reissue or bind the order and change its business or client information. init sets
 * up the views from the status extra, then starts two independent requests. One fetches the order
 * detail, which fills the lists and decides which change buttons show; the other fetches the
 * client type list, which seeds clientMap with one empty list per type. Either reply can arrive
 * first, so the client buttons refill clientMap when it is still empty. Client changes run as a
 * chain: a checkbox dialog picks clients, ClientInputActivity edits each one in turn, and the
 * gathered clientMap then goes to ClientSelectActivity, whose successful return reloads the
 * detail.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.DebouncingUtils;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.BusinessFieldAdapter;
import com.qualevel.gsfaceview.adapter.ClientInfoAdapter;
import com.qualevel.gsfaceview.adapter.ClientPhotoAdapter;
import com.qualevel.gsfaceview.adapter.ClientSignInfoAdapter;
import com.qualevel.gsfaceview.adapter.OptionsAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.BusinessFieldBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientInputBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientTypeBean;
import com.qualevel.gsfaceview.mvp.model.bean.ConditionBean;
import com.qualevel.gsfaceview.mvp.model.bean.FaceInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.OrderDetailBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.status.StatusBarUtil;
import com.qualevel.gsfaceview.widgets.dialog.CheckboxDialog;
import com.qualevel.gsfaceview.widgets.dialog.InputSuccessDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own listener for view clicks, photo taps, signing-record taps and the
 * checkbox dialog's confirm button, so each callback below works on the shared fields of this one
 * instance.
 */
@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, ClientPhotoAdapter.OnItemClickListener, ClientSignInfoAdapter.OnItemClickListener, CheckboxDialog.OnButtonClickListener {

    /**
     * These adapters are rebuilt by showList on every successful detail load, so any reference to
     * them is only current until the next reload.
     */
    private ClientInfoAdapter clientInfoAdapter;
    private ClientPhotoAdapter clientPhotoAdapter;
    private ClientSignInfoAdapter clientSignInfoAdapter;
    /**
     * Status string from the launching intent; initView calls equals on it, so the extra must be
     * present.
     */
    private String status;
    @ViewInject(R.id.list_fields)
    RecyclerView list_fields;
    @ViewInject(R.id.list_options)
    RecyclerView list_options;
    @ViewInject(R.id.list_client_info)
    RecyclerView list_client_info;
    @ViewInject(R.id.list_photo)
    RecyclerView list_photo;
    @ViewInject(R.id.list_sign_client)
    RecyclerView list_sign_client;
    @ViewInject(R.id.tv_create_time)
    TextView tv_create_time;
    @ViewInject(R.id.tv_business_scene)
    TextView tv_business_scene;
    @ViewInject(R.id.tv_bank)
    TextView tv_bank;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.tv_sign_info)
    TextView tv_sign_info;

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_delete)
    ImageView iv_delete;
    @ViewInject(R.id.btn_retry)
    Button btn_retry;

    @ViewInject(R.id.rel_big_image)
    RelativeLayout rel_big_image;
    @ViewInject(R.id.img_big_image)
    ImageView img_big_image;
    @ViewInject(R.id.btn_change_bus_info)
    TextView btn_change_bus_info;
    @ViewInject(R.id.btn_change_cus_info)
    TextView btn_change_cus_info;
    @ViewInject(R.id.btn_add_cus_info)
    TextView btn_add_cus_info;

    /**
     * Latest order detail, null until the first successful load. setModifyBtn overwrites its
     * orderType locally, and that value is then sent on to ClientSelectActivity.
     */
    private OrderDetailBean.DataBean orderDetailsBean;
    /**
     * The four lists are copies taken from orderDetailsBean on each load and are what the adapters
     * and the tap handlers index into.
     */
    private List<BusinessFieldBean> fieldBeans;
    private List<ClientBean> clientBeans;
    private List<OrderDetailBean.DataBean.OptionBean> optionList;
    private List<FaceInfoBean> faceInfoBeans;

    /**
     * Clients whose isCanUpdate is "0". setOldClient appends to it, so repeated calls can add the
     * same client more than once until the change-client button dedupes it.
     */
    private List<ClientBean> canModifyClients = new ArrayList<>();
    /**
     * Subset of canModifyClients ticked in the checkbox dialog, walked in order by skipToModify
     * using currentModIndex.
     */
    private List<ClientBean> checkedClients = new ArrayList<>();
    private static final String TAG = "OrderDetailActivity";
    /**
     * Client type name to that order's clients of the type. Keys come only from getClientTypes;
     * setOldClient fills the lists, and the modify chain replaces entries in place.
     */
    private Map<String, List<ClientInputBean>> clientMap = new HashMap<>();
    /**
     * Type definitions from the last client-type load, searched by skipToModify for the upper
     * limit and numeric type of a client type name.
     */
    private List<ClientTypeBean.Data> items = new ArrayList<>();


    /**
     * Request codes that route the three kinds of returning activity in onActivityResult.
     */
    private static final int REQUEST_MODIFY_CLIENT = 1;
    private static final int REQUEST_SUBMIT_MODIFY = 2;
    private static final int REQUEST_MODIFY_BUSINESS = 3;

    @Override
    public void init() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        App.getApplicationObject().addActivity(this);

        // orderNum is declared below init but assigned here, before initView and initData read it.
        orderNum = getIntent().getStringExtra("orderNum");
        status = getIntent().getStringExtra("status");
        initView();
        initData();
        getClientTypes();
    }

    private String orderNum;

    private void initView() {
        tv_top_title.setText("订单 " + orderNum);
        // The status extra only picks which top-right and bottom buttons show. Statuses not_sign,
        // not_check and finish leave btn_retry as the layout defines it.
        if (status.equals("not_sign")) {
            iv_delete.setVisibility(View.VISIBLE); //客户未签名
        } else if (status.equals("not_check")) { //未审核
            iv_delete.setVisibility(View.GONE);
        } else if (status.equals("finish")) { //已完成
            iv_delete.setVisibility(View.GONE);
        } else if (status.equals("bind_order")) { //绑定订单
            btn_retry.setText("确认");
            btn_retry.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.GONE);
        } else {
            btn_retry.setText("重新发起此订单");
            btn_retry.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        }


        // Each vertical list's manager reports it cannot scroll vertically, so the list does not
        // scroll on its own; the same pattern repeats for list_options, list_client_info and
        // list_sign_client.
        LinearLayoutManager layoutM = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        list_fields.setLayoutManager(layoutM);

        LinearLayoutManager layoutM1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        list_options.setLayoutManager(layoutM1);

        LinearLayoutManager layoutM2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        list_client_info.setLayoutManager(layoutM2);

        // The ID photo list is the one list left scrollable, and it runs horizontally.
        LinearLayoutManager layoutM3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        list_photo.setLayoutManager(layoutM3);

        LinearLayoutManager layoutM4 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        list_sign_client.setLayoutManager(layoutM4);


        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        rel_big_image.setOnClickListener(this);
        btn_change_bus_info.setOnClickListener(this);
        btn_change_cus_info.setOnClickListener(this);
        btn_add_cus_info.setOnClickListener(this);
    }

    private void initData() {
        // The loading dialog is shown before the request and dismissed in onFinished; error and
        // cancel callbacks add no message.
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.ORDERINFO + orderNum;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                OrderDetailBean orderBean = JSON.parseObject(result, OrderDetailBean.class);
                // Only code 200 updates the screen; any other code shows the server's errorMsg and
                // keeps the previous detail in place.
                if (orderBean.getCode() == 200) {
                    orderDetailsBean = orderBean.getData();
                    tv_create_time.setText(orderDetailsBean.getOrderCreateTime());
                    tv_business_scene.setText(orderDetailsBean.getBusinessType());
                    tv_bank.setText(orderDetailsBean.getLoanBank());
                    tv_money.setText(orderDetailsBean.getLoanNumber());
                    // New ArrayLists are built from the bean's lists so the adapters and tap
                    // handlers keep their own list objects for this load.
                    fieldBeans = new ArrayList<>(orderDetailsBean.getBusinessField());
                    optionList = new ArrayList<>(orderDetailsBean.getOptionList());
                    clientBeans = new ArrayList<>(orderDetailsBean.getClientInfo());
                    faceInfoBeans = new ArrayList<>(orderDetailsBean.getFaceviewInfo());
                    showList();
                    // The change buttons are set up only when orderStatus is present and not "4";
                    // otherwise they keep their current visibility.
                    if (orderDetailsBean.getOrderStatus() != null && !"4".equals(orderDetailsBean.getOrderStatus())) {
                        setModifyBtn();
                    }
                } else {
                    T.s(orderBean.getErrorMsg());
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

    private void setModifyBtn() {
        // Guards direct calls made before any detail has loaded.
        if (orderDetailsBean == null) return;
        // setModifyBtn runs after every reload, so the previous run's modifiable clients are
        // dropped before setOldClient rebuilds them.
        canModifyClients.clear();

        // Each type list in clientMap is emptied, not removed, so the keys set by getClientTypes
        // survive. Checking code 200 matters because typeBean is assigned even on an error reply,
        // when no keys were added.
        if (typeBean != null && typeBean.getCode() == 200) {
            for (ClientTypeBean.Data data : typeBean.getData()) {
                clientMap.get(data.getClientName()).clear();
            }
        }

        List<ClientBean> beans = orderDetailsBean.getClientInfo();

        // The order type is derived locally from the face-view records, and the button layout
        // below and the ClientSelectActivity extras both depend on it.
        if (orderDetailsBean.getFaceviewInfo().size() != 0) {
            StringBuilder statusBuilder = new StringBuilder();
            // Statuses are joined with no separator and matched by substring. For records "打回" and
            // "待审核" the joined string contains "待审核", so the first branch wins and sets "审核通过后"
            // even though a rejection is present.
            for (FaceInfoBean bean: orderDetailsBean.getFaceviewInfo()) {
                statusBuilder.append(bean.getFaceViewStatus());
            }
            //修改条件（重要）
            if (statusBuilder.toString().contains("通过") || statusBuilder.toString().contains("待审核")) {
                orderDetailsBean.setOrderType("审核通过后");
            } else if (statusBuilder.toString().contains("打回")) {
                orderDetailsBean.setOrderType("审核不通过后");
            } else {
                orderDetailsBean.setOrderType("发起面签通话前");
            }
        } else {
            // An order with no face-view records always gets the earliest order type, whatever its
            // other fields hold.
            orderDetailsBean.setOrderType("创建面签单前");
        }

        // Refills canModifyClients and clientMap. If the client types have not loaded yet, no keys
        // exist and only canModifyClients is filled.
        setOldClient(beans);

        // 修改按钮的显示
        if (orderDetailsBean.getOrderType().equals("审核通过后")) {
            btn_change_bus_info.setVisibility(View.GONE);
            btn_change_cus_info.setVisibility(View.VISIBLE);
            btn_add_cus_info.setVisibility(View.VISIBLE);
        } else {
            btn_change_bus_info.setVisibility(View.VISIBLE);
            btn_change_cus_info.setVisibility(View.VISIBLE);
            btn_add_cus_info.setVisibility(View.VISIBLE);
        }

        // This check runs after the order-type branch, so a bizSource other than 1 or a bind_order
        // status hides all three buttons whatever the order type.
        if (orderDetailsBean.getBizSource() != 1 || status.equals("bind_order")) {
            btn_change_bus_info.setVisibility(View.GONE);
            btn_change_cus_info.setVisibility(View.GONE);
            btn_add_cus_info.setVisibility(View.GONE);
            return;
        }


    }


    /**
     * Walks the order's clients once, collecting modifiable ones and adding a name-and-id entry
     * under each client's type in clientMap.
     */
    private void setOldClient(List<ClientBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            ClientBean bean = beans.get(i);
            // getIsCanUpdate is compared with equals, so every client must carry a non-null value.
            if (bean.getIsCanUpdate().equals("0")) {
                canModifyClients.add(bean);
            }

            // Removes every digit 1 through 5 anywhere in the type name, so "X2" becomes "X" and
            // matches a clientMap key. Digits 0 and 6 to 9 are kept.
            String clientTypeName = bean.getClientTypeName().replace("1", "").replace("2", "").replace("3", "").replace("4", "").replace("5", "");
            List<ClientInputBean> clients = clientMap.get(clientTypeName);

            // A null list means the types have not loaded or the stripped name is not a known
            // type; that client is then left out of clientMap.
            if (clients != null) {
                clients.add(new ClientInputBean(bean.getClientName(), bean.getId()));
            }
        }
    }

    /**
     * Builds new read-only adapters from the copied lists on each load. Client info and photos
     * share the clientBeans list, so photo tap positions index clientBeans.
     */
    private void showList() {
        //业务信息
        BusinessFieldAdapter fieldAdapter = new BusinessFieldAdapter(this, fieldBeans, false);
        list_fields.setAdapter(fieldAdapter);
        //选填信息
        OptionsAdapter optionsAdapter = new OptionsAdapter(this, optionList, false);
        list_options.setAdapter(optionsAdapter);
        //客户信息
        clientInfoAdapter = new ClientInfoAdapter(this, clientBeans);
        list_client_info.setAdapter(clientInfoAdapter);
        //证件照片
        clientPhotoAdapter = new ClientPhotoAdapter(this, clientBeans);
        list_photo.setAdapter(clientPhotoAdapter);
        clientPhotoAdapter.setOnItemClickListener(this);
        //签约情况
        if (faceInfoBeans.size() > 0) {
            tv_sign_info.setVisibility(View.VISIBLE);
            list_sign_client.setVisibility(View.VISIBLE);
            clientSignInfoAdapter = new ClientSignInfoAdapter(this, faceInfoBeans);
            list_sign_client.setAdapter(clientSignInfoAdapter);
            clientSignInfoAdapter.setOnItemClickListener(this);
        } else {
            tv_sign_info.setVisibility(View.GONE);
            list_sign_client.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server to reissue this order; on code 200 it closes the screen, otherwise it shows
     * the server's message.
     */
    private void reFace() {
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.REFACE + orderNum;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject faceBean = JSON.parseObject(result);
                if (faceBean.getInteger("code") == 200) {
                    T.s("重新发起订单成功");
                    finish();
                } else {
                    T.s(faceBean.getString("errorMsg"));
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
     * Deletes this order by number; success closes the screen and then shows the toast, and
     * failure keeps the screen open with the server's message.
     */
    private void deleteOrder() {
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.ORDERDELETE + orderNum;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject resultBean = JSON.parseObject(result);
                if (resultBean.getInteger("code") == 200) {
                    finish();
                    T.s("删除订单成功");
                } else {
                    T.s(resultBean.getString("errorMsg"));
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

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Deletion needs confirmation; only the confirm button calls deleteOrder, and the
            // cancel button does nothing beyond closing the dialog.
            case R.id.iv_delete:
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("确认删除订单？");
                alertDialog.setMessage("删除订单后订单将无法恢复!");
                alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteOrder();
                    }
                });
                alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertDialog.show();
                break;
            case R.id.btn_retry:
                // The choice relies on the label set in initView: the confirm label, used only for
                // bind_order, starts binding, and any other label reissues.
                if (btn_retry.getText().toString().trim().equals("确认")) {
                    getOptions();
                } else {
                    reFace();
                }
                break;
            case R.id.rel_big_image:
                rel_big_image.setVisibility(View.GONE);
                break;
            //修改客户信息
            case R.id.btn_change_cus_info:
                // DebouncingUtils ignores rapid repeat taps on the same view, so one tap cannot
                // open two dialogs or activities.
                if (!DebouncingUtils.isValid(view)) return;
                // An empty borrower list means client types or detail arrived out of order.
                // setOldClient is rerun so a later tap can proceed, and this tap stops with a
                // please-wait message.
                if (clientMap.get("借款人") == null || clientMap.get("借款人").size() == 0) {
                    setOldClient(orderDetailsBean.getClientInfo());
                    T.s("数据加载中，请稍后");
                    return;
                }
                // Repeated setOldClient calls can add one client several times. The TreeSet keyed
                // by clientId keeps the first of each id, so [A, B, A] becomes [A, B], in clientId
                // order.
                List newList = canModifyClients.stream().collect(Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(o -> o.getClientId()))),
                        ArrayList::new));//去掉重复的客户
                canModifyClients.clear();
                canModifyClients.addAll(newList);

                if (canModifyClients == null || canModifyClients.size() <= 0) {
                    T.s("未有可修改客户");
                    return;
                }
                // The dialog lists canModifyClients with checkboxes and calls OnButtonClick on
                // this activity when confirmed; the clients' isChecked flags carry the selection.
                CheckboxDialog dialog = new CheckboxDialog(this, "请选择需要修改的客户");
                dialog.show();
                dialog.setUI();
                dialog.setModifyContents(canModifyClients, this);//详细实现交给 OnButtonClick 回调方法
                break;
            //修改业务信息
            case R.id.btn_change_bus_info:
                // Needs a loaded detail because ModifyOrderActivity receives the whole bean; a
                // result of RESULT_OK reloads the page.
                if (!DebouncingUtils.isValid(view)) return;
                if (orderDetailsBean == null) {
                    T.s("暂无详情，请退出重试");
                    return;
                }
                intent = new Intent(this, ModifyOrderActivity.class);
                intent.putExtra("orderDetailsBean", orderDetailsBean);
                startActivityForResult(intent, REQUEST_MODIFY_BUSINESS);
                break;
            //增加其他客户
            case R.id.btn_add_cus_info:
                if (!DebouncingUtils.isValid(view)) return;
                // Same refill-and-wait rule as the change-client button, since
                // ClientSelectActivity needs clientMap's per-type lists.
                if (clientMap.get("借款人") == null || clientMap.get("借款人").size() == 0) {
                    setOldClient(orderDetailsBean.getClientInfo());
                    T.s("数据加载中，请稍后");
                    return;
                }

                intent = new Intent(this, ClientSelectActivity.class);
                intent.putExtra("type", "add");
                // clientMap is a HashMap, which is Serializable, so the whole map of per-type
                // client lists is passed as one extra.
                intent.putExtra("data", (Serializable) clientMap);
                intent.putExtra("orderDetails", orderDetailsBean);
                // getSpecialType must be non-null. An empty string or "0" gives false, and only
                // "1" gives true.
                intent.putExtra("isSpecial", !orderDetailsBean.getSpecialType().isEmpty() && orderDetailsBean.getSpecialType().equals("1"));
                intent.putExtra("orderType", orderDetailsBean.getOrderType());
                startActivityForResult(intent, REQUEST_SUBMIT_MODIFY);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server which questions this order needs before binding; the loading dialog stays up
     * until the options reply finishes.
     */
    private void getOptions() {
        LoadDialogUtils.showDialog(this);
        //根据订单获取需要填写的选项
        String url = UrlConstance.GET_OPTIONS + orderNum;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                ConditionBean conditionBean = JSON.parseObject(result, ConditionBean.class);
                if (conditionBean.getCode() == 200) {
                    // With no questions the order is bound at once with no answers; otherwise
                    // ChooseQuesActivity receives the options and order number to collect answers.
                    if (conditionBean.getData() == null || conditionBean.getData().size() == 0) {
                        bindOrder();
                    } else {
                        Intent intent = new Intent(OrderDetailActivity.this, ChooseQuesActivity.class);
                        intent.putExtra("options", (Serializable) conditionBean.getData());
                        intent.putExtra("orderNum", orderNum);
                        startActivity(intent);
                    }
                } else {
                    T.s(conditionBean.getErrorMsg());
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
     * Binds the order with an empty answer list, used only when getOptions found no questions. It
     * shows no loading dialog of its own, but dismisses one in onFinished.
     */
    private void bindOrder() {
        JSONObject paramter = new JSONObject();
        paramter.put("orderNumber", orderNum);
        List<Object> list = new ArrayList<>();
        // The answer list is always empty here; the key is still sent as an empty JSON array.
        paramter.put("optionAnswerList", new JSONArray(list));
        String json = paramter.toJSONString();
        XUtils.getInstance().post("order/clients/list/bing", json, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getInteger("code") == 200) {
                    InputSuccessDialog dialog = new InputSuccessDialog(OrderDetailActivity.this);
                    dialog.show();
                    dialog.setUI();
                    dialog.setContents("录入成功", orderNum, new InputSuccessDialog.OnButtonClickListener() {
                        @Override
                        public void OnButtonClick() {
                            // Confirming the success dialog starts MainActivity, then calls the
                            // app object's exit, then closes this screen, in that order.
                            startActivity(new Intent(OrderDetailActivity.this, MainActivity.class));
                            App.getApplicationObject().exit();
                            finish();
                        }
                    });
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down closes the enlarged photo first when it is showing, and only otherwise
        // closes the screen; either way the event is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (rel_big_image.getVisibility() == View.VISIBLE) {
                rel_big_image.setVisibility(View.GONE);
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnItemClick(int position) {
        // Position comes from the signing list, whose adapter holds faceInfoBeans, so it indexes
        // that list and not the client list.
        String fvNumber = faceInfoBeans.get(position).getFvNumber();
        Intent intent = new Intent(OrderDetailActivity.this, FaceOrderDetailActivity.class);
        intent.putExtra("fvNumber", fvNumber);
        intent.putExtra("orderNum", orderNum);
        startActivity(intent);
    }

    @Override
    public void showBigPicture(View view, int position) {
        ImageOptions imageOptions = new ImageOptions.Builder().setFadeIn(true)
                .setLoadingDrawableId(R.mipmap.pic_fail).setFailureDrawableId(R.mipmap.pic_fail)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
        if (view.getId() == R.id.iv_photo_front) {
            x.image().bind(img_big_image, clientBeans.get(position).getIdCardFront(), imageOptions);
        }
        if (view.getId() == R.id.iv_photo_back) {
            x.image().bind(img_big_image, clientBeans.get(position).getIdCardBack(), imageOptions);
        }
        rel_big_image.setVisibility(View.VISIBLE);
    }


    /**
     * Result of the last client-type request, kept even on an error code; setModifyBtn reads it to
     * decide whether clientMap has keys to clear.
     */
    private ClientTypeBean typeBean;

    /**
     * Loads the client type definitions once per screen. On code 200 it replaces items and gives
     * clientMap one new empty list per type name.
     */
    private void getClientTypes() {

        LoadDialogUtils.showDialog(OrderDetailActivity.this);
        XUtils.getInstance().get(UrlConstance.GET_CLIENT_TYPES, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                typeBean = JSON.parseObject(result, ClientTypeBean.class);
                if (typeBean.getCode() == 200) {
                    items = new ArrayList<>(typeBean.getData());
                    for (ClientTypeBean.Data data : typeBean.getData()) {
                        // Keys are only added, never removed. A repeated type name replaces its
                        // earlier empty list.
                        clientMap.put(data.getClientName(), new ArrayList<>());
                    }
                } else {
                    T.s(typeBean.getErrorMsg());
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

    @Override
    public void OnButtonClick() {
        checkedClients.clear();
        for (ClientBean bean : canModifyClients) {
            if (bean.isChecked) checkedClients.add(bean);
        }
        currentModIndex = 0;
        skipToModify();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_MODIFY_BUSINESS) {//修改业务信息
            //更新页面
            initData();
        } else if (requestCode == REQUEST_MODIFY_CLIENT) {//单个客户修改返回
            // Replaces entries of clientMap under the type key set by the last skipToModify call,
            // matching on id, each in its own place.
            List<ClientInputBean> clients = (List<ClientInputBean>) data.getSerializableExtra("clientList");
            //更新指定客户
            List<ClientInputBean> temp = clientMap.get(type);
            // A returned client whose id matches no existing entry is not added, and entries with
            // no returned match stay unchanged.
            for (int i = 0; i < temp.size(); i++) {
                ClientInputBean bean = temp.get(i);
                for (ClientInputBean b : clients) {
                    if (b.getId().equals(bean.getId())) {
                        temp.set(i, b);
                        break;
                    }
                }
            }

            // Advances the chain until the last checked client. With three checked clients,
            // returns at index 0 and 1 open the next edit, and the return at index 2 equals size
            // minus one and opens ClientSelectActivity.
            if (currentModIndex != checkedClients.size() - 1) {
                currentModIndex++;
                skipToModify();
            } else {
                // After the last edit, the whole updated clientMap goes to ClientSelectActivity in
                // modify mode, and its return is handled by the REQUEST_SUBMIT_MODIFY branch.
                Intent intent = new Intent(this, ClientSelectActivity.class);
                intent.putExtra("type", "modify");
                intent.putExtra("data", (Serializable) clientMap);
                intent.putExtra("orderDetails", orderDetailsBean);
                intent.putExtra("isSpecial", !orderDetailsBean.getSpecialType().isEmpty() && orderDetailsBean.getSpecialType().equals("1"));
                intent.putExtra("orderType", orderDetailsBean.getOrderType());
                startActivityForResult(intent, REQUEST_SUBMIT_MODIFY);

            }
        } else if (requestCode == REQUEST_SUBMIT_MODIFY && data != null && data.getBooleanExtra("modify_status", false)) {//客户列表保存返回
            // The page reloads only when that return carries data with modify_status true;
            // otherwise the shown detail stays as it was.
            initData();
        }
    }

    /**
     * Index into checkedClients of the client being edited; OnButtonClick resets it and each
     * REQUEST_MODIFY_CLIENT return advances it.
     */
    private int currentModIndex = 0;

    /**
     * Opens ClientInputActivity in modify mode for checkedClients at currentModIndex, and records
     * its type name in type for the return handler.
     */
    private void skipToModify() {
        if (checkedClients.size() == 0) {
            T.s("未选择要修改的客户");
            return;
        }

        Intent intent;
        ClientBean bean = checkedClients.get(currentModIndex);

        // Uses the same digit stripping as setOldClient, so type matches the clientMap key that
        // onActivityResult updates.
        type = bean.getClientTypeName().replace("1", "").replace("2", "").replace("3", "").replace("4", "").replace("5", "");

        // Both stay -1 when no loaded type has this name, and they are passed on unchanged.
        int clientType = -1;
        int limit = -1;


        // The loop does not stop at a match, so with duplicate names in items the last match sets
        // limit and clientType.
        for (ClientTypeBean.Data data : items) {
            if (data.getClientName().equals(type)) {
                limit = data.getUpperLimit();
                clientType = data.getClientType();
            }
        }

        intent = new Intent(this, ClientInputActivity.class);
        intent.putExtra("clientTypeName", type);
        intent.putExtra("clientType", clientType);
        intent.putExtra("limit", limit);
        intent.putExtra("type", "modify");
        intent.putExtra("isSpecial", !orderDetailsBean.getSpecialType().isEmpty() && orderDetailsBean.getSpecialType().equals("1"));
        intent.putExtra("modifyClientId", bean.getId());
        // The client list starts empty; the client being edited is identified only by
        // modifyClientId.
        intent.putExtra("clients", new ArrayList<>());
        startActivityForResult(intent, REQUEST_MODIFY_CLIENT);
    }


    /**
     * Type name of the client last sent to ClientInputActivity, read by onActivityResult to find
     * which clientMap list to update.
     */
    private String type;
}
