/*
 * Shows an order's loan details and lets the user choose a face-sign method, one or more signers
 * and, for the reserved method, a future time, then posts these choices and opens
 * ClientVerifyActivity. init reads the order extras and calls getChooseFaceInfo. Its GET fills
 * activeParams and requestToken, and fills clients and multiSign only while refreshClients is
 * true, before it calls setUi. The dialog callbacks write faceviewTime, clientIDs, selectClients
 * and the on-screen texts. The submit check reads those texts, and submitOrderInfo sends the
 * fields. Coming back from ClientVerifyActivity fetches again without replacing clients, so the
 * beans' checked flags survive.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.ActiveOrderDataAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.BusinessFieldBean;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.CheckboxDialog;
import com.qualevel.gsfaceview.widgets.dialog.CommSheetDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;
import com.qualevel.gsfaceview.widgets.dialog.TimePickerDialog;
import com.qualevel.gsfaceview.widgets.scrollview.MyListViewForScollerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own click listener, time-picker callback and checkbox-dialog callback, so
 * every dialog result ends up in the fields below.
 */
@ContentView(R.layout.activity_choose_face)
public class ChooseFaceActivity extends BaseActivity implements View.OnClickListener, TimePickerDialog.TimePickerDialogInterface, CheckboxDialog.OnButtonClickListener {

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.til_input)
    TextInputLayout til_input;
    @ViewInject(R.id.tv_loan_bank)
    TextView tv_loan_bank;
    @ViewInject(R.id.tv_business_type)
    TextView tv_business_type;
    @ViewInject(R.id.tv_need_loan)
    TextView tv_need_loan;
    @ViewInject(R.id.rel_face_type)
    RelativeLayout rel_face_type;
    @ViewInject(R.id.tv_face_type)
    TextView tv_face_type;
    @ViewInject(R.id.rel_face_target)
    RelativeLayout rel_face_target;
    @ViewInject(R.id.tv_face_target)
    TextView tv_face_target;
    @ViewInject(R.id.rel_date)
    RelativeLayout rel_date;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.lv_active_data)
    MyListViewForScollerView lv_active_data;

    /**
     * Shown as-is in tv_business_type and not sent on submit.
     */
    private String businessType;
    /**
     * Passed through unchanged into the submit body.
     */
    private String loanPattern;

    /**
     * Rebuilt as a new list on every successful fetch and handed to a fresh adapter in setUi.
     */
    private List<BusinessFieldBean> activeParams;

    /**
     * Replaced on each tap of rel_date; positiveListener reads the latest instance.
     */
    private TimePickerDialog timePickerDialog;
    /**
     * Server beans whose isChecked flags are set by CheckboxDialog and read back in OnButtonClick.
     */
    private List<ChooseFaceInfoBean.Data.ClientBean> clients = new ArrayList<>();
    /**
     * clientIDs, clientNames and selectClients are always cleared and rebuilt together in
     * OnButtonClick, so they describe the same checked clients.
     */
    private List<Integer> clientIDs = new ArrayList<>();
    private StringBuilder clientNames = new StringBuilder();

    /**
     * Declared as ArrayList so it can go into the Bundle with putSerializable.
     */
    private ArrayList<ChooseFaceInfoBean.Data.ClientBean> selectClients = new ArrayList<>();

    private boolean isSpecial;

    private String clientId;
    private String orderNumber;
    /**
     * Empty until a fetch succeeds; every fetch overwrites it, and it is sent with the submit
     * post.
     */
    private String requestToken = "";

    private String faceviewTime;
    private String reserveRemark;
    // 面签方式: only "预约面签" needs a reserved time before submit.
    private final String[] faceTypes = {"免预约面签", "预约面签"};

    /**
     * Taken from the server only when clients is refreshed, and passed to CheckboxDialog with that
     * list.
     */
    private int multiSign;

    private String fvNumber;

    private ActiveOrderDataAdapter activeOrderDataAdapter;

    /**
     * Decides whether a fetch replaces clients and multiSign; onActivityResult sets it to false.
     */
    private boolean refreshClients = true;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        // The extras are read before getChooseFaceInfo because the fetch URL is built from
        // orderNumber.
        businessType = getIntent().getStringExtra("businessType");
        orderNumber = getIntent().getStringExtra("orderNumber");
        loanPattern = getIntent().getStringExtra("loanPattern");
        isSpecial = getIntent().getBooleanExtra("isSpecial", false);
        clientId = getIntent().getStringExtra("clientId");
        initListener();
        getChooseFaceInfo();
    }

    private void initListener() {
        lin_back.setOnClickListener(this);
        rel_face_type.setOnClickListener(this);
        rel_face_target.setOnClickListener(this);
        rel_date.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void setUi(ChooseFaceInfoBean bean) {
        tv_business_type.setText(businessType);
        tv_loan_bank.setText(bean.getData().getLoanBank());
        tv_need_loan.setText(bean.getData().getLoanNumber());
        activeOrderDataAdapter = new ActiveOrderDataAdapter(this, activeParams, 2);
        lv_active_data.setAdapter(activeOrderDataAdapter);
    }

    private void getChooseFaceInfo() {
        LoadDialogUtils.showDialog(this);

        String url = UrlConstance.GET_CHOOSE_CLIENTS_INFO + orderNumber;

        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {

                ChooseFaceInfoBean bean = JSONObject.parseObject(result, ChooseFaceInfoBean.class);
                if (bean.getCode() == 200) {
                    // Copied into a new list, so later changes to the bean's list do not reach the
                    // adapter.
                    activeParams = new ArrayList<>(bean.getData().getBusinessField());

                    requestToken = bean.getData().getRequestToken();

                    // On a re-fetch after ClientVerifyActivity the old list is kept, so the
                    // current selection stays valid.
                    if (refreshClients) {
                        clients = bean.getData().getClientList();
                        multiSign = bean.getData().getMultiSign();
                    }

                    setUi(bean);
                } else {
                    // On a non-200 code only the server message is shown, and the earlier fields
                    // stay as they were.
                    com.qualevel.gsfaceview.utils.T.s(bean.getErrorMsg());
                }
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {
                // The loading dialog is dismissed here and not in onSuccess, so it also closes
                // after an error or a cancel.
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * faceviewTime is the last accepted picker time (null if none, or cleared by choosing 免预约面签);
     * signPattern is always 1.
     */
    private void submitOrderInfo() {
        LoadDialogUtils.showDialog(this);
        reserveRemark = et_remark.getText().toString();
        final JSONObject object = new JSONObject();
        // clientIdList holds the ids from the latest checkbox confirm; faceviewTime is null when
        // no time was accepted or the free method was chosen.
        object.put("clientIdList", clientIDs);
        object.put("loanPattern", loanPattern);
        object.put("orderNumber", orderNumber);
        object.put("signPattern", 1);  //签约方式
        object.put("reserveFaceviewTime", faceviewTime);
        object.put("reserveRemark", reserveRemark);

        // requestToken comes from the most recent successful fetch.
        XUtils.getInstance().post(UrlConstance.SUBMIT_FACE_ORDER_INFO, object.toJSONString(), requestToken, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject o = JSONObject.parseObject(result);
                if (o.getInteger("code") == 200) {
                    JSONObject data = o.getJSONObject("data");
                    fvNumber = data.getString("faceviewNumber");
                    //客户验证
                    Intent intent = new Intent(ChooseFaceActivity.this, ClientVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fvNumber", fvNumber);
                    bundle.putString("orderNumber", orderNumber);
                    bundle.putBoolean("isSpecial", isSpecial);
                    // The same bean objects the user checked are handed on to the verify screen.
                    bundle.putSerializable("clients", selectClients);
                    bundle.putString("guizhou", getIntent().getStringExtra("guizhou"));
                    bundle.putString("province", getIntent().getStringExtra("province"));
                    intent.putExtras(bundle);
                    // Request code 1; onActivityResult fetches again whatever code or result comes
                    // back.
                    startActivityForResult(intent, 1);

                } else {
                    com.qualevel.gsfaceview.utils.T.s(o.getString("errorMsg"));
                }
            }

            @Override
            public void onCancelled(Exception ex) {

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

    @Override
    public void positiveListener() {
        String year = timePickerDialog.getYear() + "";
        String month;
        String day;
        String hour;
        String minute;
        // Month, day, hour and minute are each zero-padded to two digits; for example hour 7 and
        // minute 5 become "07:05", giving the form yyyy-MM-dd HH:mm.
        if (timePickerDialog.getMonth() <= 9) {
            month = "0" + timePickerDialog.getMonth();
        } else {
            month = timePickerDialog.getMonth() + "";

        }
        if (timePickerDialog.getDay() <= 9) {
            day = "0" + timePickerDialog.getDay();
        } else {
            day = timePickerDialog.getDay() + "";

        }

        if (timePickerDialog.getHour() <= 9) {
            hour = "0" + timePickerDialog.getHour();
        } else {
            hour = timePickerDialog.getHour() + "";
        }

        if (timePickerDialog.getMinute() <= 9) {
            minute = "0" + timePickerDialog.getMinute();
        } else {
            minute = timePickerDialog.getMinute() + "";
        }

        //进行时间判断
        boolean isPass = TimePickerDialog.compareTwoTime2(TimePickerDialog.getDateToString(System.currentTimeMillis()), year + "-" + month + "-" + day + " " + hour + ":" + minute);
        if (isPass) {
            // faceviewTime is only set here, at the same moment as tv_date, so the two always
            // match.
            faceviewTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
            tv_date.setText(faceviewTime);
        } else {
            com.qualevel.gsfaceview.utils.T.s("预约时间不可早于当前时间");
        }
    }

    @Override
    public void negativeListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.rel_face_type: {
                // which indexes faceTypes. Index 0, the no-reservation method, clears any chosen
                // time. Index 1 keeps a time already picked.
                CommSheetDialog faceTypeDialog = new CommSheetDialog(this, (sheet, which) -> {
                    tv_face_type.setText(faceTypes[which]);
                    if (which == 0) {
                        faceviewTime = null;
                        tv_date.setText("");
                    }
                    sheet.dismiss();
                });
                faceTypeDialog.setContents(faceTypes);
                faceTypeDialog.show();
            }
            break;
            case R.id.rel_date: {
                // A new picker each time, so positiveListener reads this instance's values.
                timePickerDialog = new TimePickerDialog(ChooseFaceActivity.this, ChooseFaceActivity.this);
                timePickerDialog.showDateAndTimePickerDialog();
            }
            break;
            case R.id.rel_face_target: {
                //弹出选择框
                if (clients != null && clients.size() > 0) {
                    CheckboxDialog checkboxDialog = new CheckboxDialog(ChooseFaceActivity.this, "选择面签人");
                    checkboxDialog.show();
                    checkboxDialog.setUI();
                    // Confirming the dialog calls OnButtonClick on this activity.
                    checkboxDialog.setContents(clients, multiSign, ChooseFaceActivity.this);
                } else {
                    com.qualevel.gsfaceview.utils.T.s("未获取到面签人列表");
                }
            }
            break;
            case R.id.btn_submit: {
                //判空
                if (tv_face_type.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择面签方式", Toast.LENGTH_SHORT).show();
                } else if (tv_face_target.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择面签对象", Toast.LENGTH_SHORT).show();
                } else if (tv_face_type.getText().toString().equals("预约面签") && tv_date.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择预约面签时间", Toast.LENGTH_SHORT).show();
                } else {
                    submitOrderInfo();
                }
            }

            break;
        }
    }

    /**
     * 复选框回调
     */
    @Override
    public void OnButtonClick() {
        // Rebuilt from scratch each time, so clients that were unchecked drop out. For example,
        // with A and C checked out of A, B, C the ids are [A, C] and the names read "A，C".
        clientIDs.clear();
        clientNames.setLength(0);
        selectClients.clear();
        for (int i = 0; i < clients.size(); ++i) {
            if (clients.get(i).isChecked) {  //被勾选
                clientIDs.add(clients.get(i).getClientId());
                selectClients.add(clients.get(i));
                // After the add, a size above 1 means this is not the first name, so a separator
                // goes before it.
                if (clientIDs.size() > 1) {
                    clientNames.append("，");
                }
                clientNames.append(clients.get(i).getClientName());
            }
        }

        tv_face_target.setText(clientNames.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set before the re-fetch so clients and multiSign stay as they are while activeParams and
        // requestToken are refreshed.
        refreshClients = false;

        getChooseFaceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshClients = true;
    }
}
