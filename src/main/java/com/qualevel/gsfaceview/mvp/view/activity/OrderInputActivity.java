/*
 * Walks the user through entering a loan order. The business type comes from the intent's
 * "codeBeans" extra; choosing a type loads that type's banks, and choosing a bank loads dynamic
 * input fields for the bank/type pair into the RecyclerView. The steps run in a fixed order: type,
 * then bank, then fields, then the "next" button. Each earlier choice resets the later state:
 * businessCode, banks, bankCode, bean and activeInputBeans. After validation and a confirmation
 * dialog, getOptions fetches option data and opens one of two screens. Either screen receives the
 * entries as a JSON string built by saveFieldsOption, along with the request token and the
 * special/mini flags.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.InputFieldsAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ActiveInputBean;
import com.qualevel.gsfaceview.mvp.model.bean.ConditionBean;
import com.qualevel.gsfaceview.mvp.model.bean.GetBanksBean;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;
import com.qualevel.gsfaceview.mvp.model.bean.PretreatBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.utils.status.StatusBarUtil;
import com.qualevel.gsfaceview.widgets.dialog.BottomPickerDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 录入订单页，通过接口请求数据映射业务类型和银行列表
 */
@ContentView(R.layout.activity_input_order)
public class OrderInputActivity extends BaseActivity implements View.OnClickListener, InputFieldsAdapter.OnItemClickListener {

    /**
     * Request code for the brand picker; onActivityResult only acts on results carrying this code.
     */
    private static final int REQUEST_BRAND = 100;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_bank)
    TextView tv_bank;
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.list_fields)
    RecyclerView list_fields;
    @ViewInject(R.id.btn_next)
    Button btn_next;

    private static final String TAG = "OrderInputActivity";
    private List<String> typeContents;
    private List<String> banks = new ArrayList<>();
    /**
     * Stays empty until a business type is known; the bank picker refuses to open while it is
     * empty, and it is part of the banks, field and options URLs.
     */
    private String businessCode = "";
    /**
     * Set from the chosen bank and used with businessCode to build the field and options URLs.
     */
    private String bankCode = "";
    /**
     * Taken from the banks response and passed unchanged to whichever screen getOptions opens.
     */
    private String requestToken = "";
    private GetBanksBean banksBean;
    /**
     * Last dynamic-field response; its data list is index-aligned with activeInputBeans, and
     * saveFieldsOption pairs the two by index.
     */
    private PretreatBean bean;
    private ConditionBean conditionBean;
    /**
     * Same order as typeContents, so a picker position indexes both lists.
     */
    private List<LoginBean.DataBean.BusinessCodeBean> codeBeanList;
    /**
     * Same order as banks, so a bank-picker position yields the matching code.
     */
    private List<GetBanksBean.DataBean.FieldParamBean.LoanBankBean> bankBeanList;
    /**
     * One entry per dynamic field; the adapter displays these entries, and checkField and
     * saveFieldsOption read their input values.
     */
    private List<ActiveInputBean> activeInputBeans = new ArrayList<>();
    private InputFieldsAdapter adapter;
    /**
     * These values are read from the intent once in init and forwarded to the next screen in
     * getOptions.
     */
    private boolean isSpecialOrder;
    private String specialType, specialName;
    //是否是迷你贷
    private boolean isMiniOrder;
    // 发起车架录入的item位置
    private int carPosition;

    /**
     * Reads the launch extras, wires the click listeners and starts business-type loading.
     */
    @Override
    public void init() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        App.getApplicationObject().addActivity(this);
        isSpecialOrder = getIntent().getBooleanExtra("isSpecial", false);
        isMiniOrder = getIntent().getBooleanExtra("isMiniOrder", false);
        specialType = getIntent().getStringExtra("specialType");
        specialName = getIntent().getStringExtra("specialName");
        tv_top_title.setText("录入订单");
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_bank.setOnClickListener(this);
        // Vertical scrolling is switched off for the field list through this layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        list_fields.setLayoutManager(layoutManager);
        getBusinessType();
    }

    /**
     * Fills typeContents from the serialized extra; when an entry's code equals the "businessCode"
     * extra, that type is shown and set. Banks are loaded only in that preselected case; otherwise
     * they wait for the user's pick. If the extra list is absent, typeContents stays empty and
     * tapping the type shows the "re-login" toast.
     */
    private void getBusinessType() {
        typeContents = new ArrayList<>();
        codeBeanList = (List<LoginBean.DataBean.BusinessCodeBean>) getIntent().getSerializableExtra("codeBeans");
        if (codeBeanList != null) {
            for (int i = 0; i < codeBeanList.size(); i++) {
                LoginBean.DataBean.BusinessCodeBean codeBean = codeBeanList.get(i);
                typeContents.add(codeBean.getValue());
                // 特殊订单选好的业务类型直接带入
                if (codeBean.getCode().equals(getIntent().getStringExtra("businessCode"))) {
                    tv_type.setText(codeBean.getValue());
                    businessCode = codeBean.getCode();
                }
            }
        }
        // Example: codeBeans [A, B] with businessCode extra equal to B's code leaves tv_type
        // showing B's value, and getBanks runs once.
        if (!TextUtils.isEmpty(businessCode)) {
            getBanks();
        }
        L.d(TAG, "业务类型，" + typeContents.toString());
    }

    /**
     * 获取特定业务类型下的银行列表
     */
    private void getBanks() {
        // Loading dialog opened here is closed in onFinished.
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.GETBANKS + businessCode;
        // Special orders replace the URL with the special bank-list path, still suffixed with
        // businessCode.
        if (isSpecialOrder) {
            //特殊业务银行列表路径
            url = UrlConstance.GETBANKS_SPECIAL + businessCode;
        }
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = JSON.parseObject(response);
                // Any code other than 200 shows the server's errorMsg and leaves banks and
                // requestToken unchanged.
                if (object.getInteger("code") == 200) {
                    banksBean = JSON.parseObject(response, GetBanksBean.class);
                    requestToken = banksBean.getData().getRequestToken();
                    bankBeanList = banksBean.getData().getFieldParam().getLoanBank();
                    // Values are appended, so callers must clear banks first; the type picker does
                    // this before calling getBanks.
                    if (bankBeanList != null && bankBeanList.size() > 0) {
                        for (GetBanksBean.DataBean.FieldParamBean.LoanBankBean bank : bankBeanList) {
                            banks.add(bank.getValue());
                        }
                    }
                } else {
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * 获取此银行业务类型的动态字段
     */
    private void getBankParams() {
        // Loads the dynamic fields for bankCode/businessCode and turns each one into an
        // ActiveInputBean holding its name, type, length and required flag.
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.BANKPARAMS + bankCode + "/" + businessCode;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = JSON.parseObject(response);
                if (object.getInteger("code") == 200) {
                    bean = JSON.parseObject(response, PretreatBean.class);
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        for (int i = 0; i < bean.getData().size(); i++) {
                            PretreatBean.DataBean dataBean = bean.getData().get(i);
                            ActiveInputBean inputBean = new ActiveInputBean();
                            inputBean.setTextName(dataBean.getFieldName());
                            inputBean.setInputType(dataBean.getFieldType());
                            inputBean.setInputLenth(dataBean.getFieldLength());
                            inputBean.setRequired(dataBean.getRequired());
                            // Appends to activeInputBeans; the bank picker clears it before this
                            // request so the list holds only this bank's fields.
                            activeInputBeans.add(inputBean);
                        }
                    }
                    if (adapter != null) {
                        adapter = null;
                    }
                    // A fresh adapter is built for every successful load, so the item-click
                    // listener must be attached again each time.
                    adapter = new InputFieldsAdapter(OrderInputActivity.this, activeInputBeans);
                    list_fields.setAdapter(adapter);
                    //设置条目点击
                    adapter.setOnItemClickListener(OrderInputActivity.this);
                } else {
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * 获取选项卡数据
     */
    private void getOptions() {
        // On success, a non-empty option list opens ChooseSpeechcraftActivity, with the options
        // serialized as "option"; an empty or null list opens ClientSelectActivity. Both receive
        // the same token, fields JSON and flags.
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.GET_OPTIONS + bankCode + "/" + businessCode;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String response) {
                conditionBean = JSON.parseObject(response, ConditionBean.class);
                if (conditionBean.getCode() == 200) {
                    if (conditionBean.getData() != null && conditionBean.getData().size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("option", conditionBean);
                        bundle.putBoolean("isSpecial", isSpecialOrder);
                        bundle.putString("specialType", specialType);
                        bundle.putString("specialName", specialName);
                        bundle.putBoolean("isMiniOrder", isMiniOrder);
                        // saveFieldsOption runs when the response arrives, so it captures the
                        // field values as they are at that moment.
                        bundle.putString("fields", saveFieldsOption());
                        bundle.putString("requestToken", requestToken);
                        Intent intent = new Intent(OrderInputActivity.this, ChooseSpeechcraftActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrderInputActivity.this, ClientSelectActivity.class);
                        intent.putExtra("requestToken", requestToken);
                        intent.putExtra("fields", saveFieldsOption());
                        intent.putExtra("isSpecial", isSpecialOrder);
                        intent.putExtra("specialType", specialType);
                        intent.putExtra("specialName", specialName);
                        intent.putExtra("isMiniOrder", isMiniOrder);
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
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_type:
                //选择业务类型
                if (typeContents != null && typeContents.size() > 0) {
                    BottomPickerDialog dialog = new BottomPickerDialog(OrderInputActivity.this);
                    dialog.setItemSelectedListener(new BottomPickerDialog.OnItemSelectedListener() {
                        @Override
                        public void OnItemSelected(int position) {
                            tv_type.setText(typeContents.get(position));
                            //重置银行、输入框内容为空
                            tv_bank.setText("");
                            et_money.setText("");
                            //根据条目位置获取相应的代码
                            businessCode = codeBeanList.get(position).getCode();
                            // Cleared because getBanks appends and would otherwise mix in the
                            // previous type's banks.
                            banks.clear();
                            getBanks();
                            // The adapter exists only after a field load; clearing the shared list
                            // and refreshing empties the shown fields.
                            if (adapter != null) {
                                activeInputBeans.clear();
                                adapter.refresh(activeInputBeans);
                            }
                        }
                    });
                    dialog.show();
                    dialog.setUI();
                    dialog.addContents(typeContents);
                } else {
                    T.s("未获取到业务列表，请重新登录");
                }
                break;
            case R.id.tv_bank:
                //选择银行
                if (TextUtils.isEmpty(businessCode)) {
                    T.s("请先选择业务类型");
                    return;
                }
                BottomPickerDialog bankPicker = new BottomPickerDialog(OrderInputActivity.this);
                bankPicker.setItemSelectedListener(new BottomPickerDialog.OnItemSelectedListener() {
                    @Override
                    public void OnItemSelected(int position) {
                        // A position of -1 is ignored, so no bank is chosen and no request is
                        // made.
                        if (position != -1) {
                            tv_bank.setText(banks.get(position));
                            //重置输入框数字
                            et_money.setText("");
                            //根据条目位置取得相应代码
                            bankCode = bankBeanList.get(position).getCode();
                            // Old fields and the old response are dropped before the new request,
                            // keeping bean and activeInputBeans aligned.
                            activeInputBeans.clear();
                            bean = null;
                            getBankParams();
                        }
                    }
                });
                bankPicker.show();
                bankPicker.setUI();
                bankPicker.addContents(banks);
                break;
            case R.id.btn_next:
                // getOptions runs only when validation passes and the user presses the positive
                // button.
                if (checkField()) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("请确认您的业务信息录入正确")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认无误", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getOptions();
                                }
                            })
                            .setCancelable(false)
                            .create();
                    // Together with setCancelable(false), this forces the user to answer with one
                    // of the two buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * 检测输入框数据
     */
    private boolean checkField() {
        if (TextUtils.isEmpty(tv_type.getText())) {
            T.s("请选择业务类型");
            return false;
        } else if (TextUtils.isEmpty(tv_bank.getText())) {
            T.s("请选择业务银行");
            return false;
        } else if (TextUtils.isEmpty(et_money.getText())) {
            T.s("请输入贷款金额");
            return false;
        } else {
            for (ActiveInputBean bean : activeInputBeans) {
                if (bean.getRequired() == 1 && TextUtils.isEmpty(bean.getInputValue())) {
                    T.s("请输入" + bean.getTextName());
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 取得并封装要传送给下一界面的业务字段数据
     */
    private String saveFieldsOption() {
        // Builds {businessCode, loanBank, loanNumber} plus, when fields exist, a "businessField"
        // array of {code, value}. Each code comes from bean.getData()[i] and each value from
        // activeInputBeans[i]. loanNumber is the raw amount text. Example: two fields give a
        // two-element array; with no fields the key is absent.
        JSONObject object = new JSONObject();
        object.put("businessCode", businessCode);
        object.put("loanBank", bankCode);
        object.put("loanNumber", et_money.getText().toString());
        List<PretreatBean.DataBean> beans = bean != null ? bean.getData() : null;
        if (beans != null && beans.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < beans.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                PretreatBean.DataBean dataBean = beans.get(i);
                jsonObject.put("code", dataBean.getFieldCode());
                jsonObject.put("value", activeInputBeans.get(i).getInputValue());
                array.add(jsonObject);
            }
            object.put("businessField", array);
        }
        return object.toJSONString();
    }

    /**
     * 跳转品牌选择页
     */
    @Override
    public void onItemClick(int pos) {
        // Remembers which row asked for a brand so the result can be written back into that row.
        this.carPosition = pos;
        Intent intent = new Intent(this, BrandSelectActivity.class);
        startActivityForResult(intent, REQUEST_BRAND);
    }

    /**
     * 获取回调数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results with data are used: carName becomes that row's input value and just that
        // row is refreshed.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_BRAND && data != null) {
                String carName = data.getStringExtra("carName");
                activeInputBeans.get(carPosition).setInputValue(carName);
                adapter.refresh(activeInputBeans, carPosition);
            }
        }
    }
}
