/*
 * Runs a loan application form. On start it reads order details from the launching intent and
 * fetches the loan banks for the business code. Picking a bank from a centered popup loads that
 * bank's extra input fields into the RecyclerView, and clicks reported by the field adapter open a
 * brand picker whose result is written back into the clicked field. On submit it checks that the
 * amount and bank are filled, then fetches the bank's options: if any exist, it hands the
 * assembled order JSON and request token to ChooseSpeechcraftActivity, otherwise it posts the
 * order itself. Each request shows a loading dialog that its onFinished callback hides, and the
 * order payload is built from state those requests fill in.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.BankAdapter;
import com.qualevel.gsfaceview.adapter.InputFieldsAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ActiveInputBean;
import com.qualevel.gsfaceview.mvp.model.bean.ConditionBean;
import com.qualevel.gsfaceview.mvp.model.bean.GetBanksBean;
import com.qualevel.gsfaceview.mvp.model.bean.PretreatBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_face_application)
public class FaceApplicationActivity extends BaseActivity implements View.OnClickListener, InputFieldsAdapter.OnItemClickListener {

    private static final String TAG = "FaceApplicationActivity";

    /**
     * Request code that onActivityResult matches to recognise the brand picker's result.
     */
    private static final int REQUEST_BRAND = 100;

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.rel_loan_bank)
    RelativeLayout rel_loan_bank;
    @ViewInject(R.id.tv_loan_bank)
    TextView tv_loan_bank;
    @ViewInject(R.id.et_need_loan)
    EditText et_need_loan;
    @ViewInject(R.id.lv_active_data)
    RecyclerView lv_active_data;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    private PopupWindow popupChange;
    /**
     * Selects which list the popup shows. Only value 1 (loan banks) is handled, and onClick sets
     * it just before calling showCombox.
     */
    private int whitchCombox = 0;
    /**
     * Response of getBanks. It stays null until that call returns code 200, which is why onClick
     * checks it before opening the popup.
     */
    private GetBanksBean banksBean;
    /**
     * Bank field definitions from getBankParams. Its data list is index-aligned with
     * activeInputBeans, and getOrderOptions pairs the two by position.
     */
    private PretreatBean bean;
    private ConditionBean conditionBean;
    /**
     * Empty until a bank is tapped in the popup. It then forms part of the getBankParams and
     * getOptions URLs and is sent as loanBank.
     */
    private String bankCode = "";
    private String bankValue = "";
    private String businessCode;
    private String specialName;
    private String specialType;
    /**
     * Taken from the getBanks response, sent with the order post and forwarded to
     * ChooseSpeechcraftActivity. It stays an empty string if getBanks never succeeded.
     */
    private String requestToken = "";
    private boolean specialOrder;
    private boolean isMiniOrder;
    /**
     * One entry per bank field. The adapter displays these entries and they carry the values the
     * user enters or picks.
     */
    private List<ActiveInputBean> activeInputBeans = new ArrayList<>();
    private InputFieldsAdapter adapter;
    /**
     * Position of the field whose brand picker is open, kept so onActivityResult knows which entry
     * to fill.
     */
    private int carPosition;

    @Override
    public void init() {
        // With ADJUST_RESIZE the layout shrinks above the soft keyboard instead of being covered
        // by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Registers with the application object; orderSubmit calls exit() on that object after a
        // successful order.
        App.getApplicationObject().addActivity(this);

        initListener();
        initData();
    }

    private void initData() {
        businessCode = getIntent().getStringExtra("businessCode");
        specialName = getIntent().getStringExtra("specialName");
        specialType = getIntent().getStringExtra("specialType");
        specialOrder = getIntent().getBooleanExtra("specialOrder", false);
        isMiniOrder = getIntent().getBooleanExtra("isMiniOrder", false);
        // The adapter for this list is attached only later, when getBankParams returns.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lv_active_data.setLayoutManager(manager);
        // The bank list is fetched immediately so the bank selector has data by the time the user
        // taps it.
        getBanks();
    }

    private void initListener() {
        rel_loan_bank.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        lin_back.setOnClickListener(this);
    }

    /**
     * Dims the activity behind the popup by setting the window alpha (0.0 transparent to 1.0
     * opaque). Exactly 1 clears FLAG_DIM_BEHIND and any other value adds it; for example,
     * showCombox passes 0.7f and the dismiss listener passes 1f.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  // 0.0~1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    private void showCombox() {
        View popupView = getLayoutInflater().inflate(R.layout.combox_list, null);
        ListView lv_combox = popupView.findViewById(R.id.lv_combox);
        // Only whitchCombox 1 gets an adapter; any other value leaves the list empty.
        if (whitchCombox == 1) {
            lv_combox.setAdapter(new BankAdapter(FaceApplicationActivity.this, banksBean.getData().getFieldParam().getLoanBank()));
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The popup is 90% of the screen width with wrapped height, e.g. a 1080 px display gives
        // 1080 * 9 / 10 = 972 px.
        popupChange = new PopupWindow(popupView, width * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupChange.setFocusable(true);
        popupChange.setOutsideTouchable(false);
        popupChange.setBackgroundDrawable(new BitmapDrawable());
        popupChange.showAtLocation(rel_loan_bank, Gravity.CENTER, 0, 0);
        // Dimming is applied after showing. The dismiss listener restores alpha 1, so every way
        // the popup closes undims the window.
        backgroundAlpha(0.7f);
        popupChange.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        lv_combox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioButton rb_combox = view.findViewById(R.id.rb_combox);
                rb_combox.setChecked(true);
                popupChange.dismiss();
                if (whitchCombox == 1) {
                    // The position indexes the same loan bank list given to BankAdapter, so the
                    // value and code come from the tapped row. The value is shown as the label
                    // that the submit check reads.
                    bankValue = banksBean.getData().getFieldParam().getLoanBank().get(position).getValue();
                    bankCode = banksBean.getData().getFieldParam().getLoanBank().get(position).getCode();
                    tv_loan_bank.setText(bankValue);
                    // Choosing a bank reloads its field definitions, replacing the fields of any
                    // previously chosen bank.
                    getBankParams();
                }
            }
        });
    }

    /**
     * Sends a GET to GETBANKS followed by the business code. On code 200 it parses the whole body
     * into GetBanksBean and keeps its request token; any other code toasts the server's errorMsg.
     * The error and cancel callbacks do nothing, so banksBean stays null in those cases.
     */
    private void getBanks() {
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.GETBANKS + businessCode;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject json = JSON.parseObject(s);
                if (json.getInteger("code") == 200) {
                    banksBean = JSON.parseObject(s, GetBanksBean.class);
                    requestToken = banksBean.getData().getRequestToken();
                } else {
                    String errorMsg = json.getString("errorMsg");
                    Toast.makeText(FaceApplicationActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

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
     * Sends a GET to BANKPARAMS + bankCode + "/" + businessCode. On code 200 it rebuilds
     * activeInputBeans with one entry per field, in server order, copying name, type and length,
     * then installs a fresh adapter. If data is null, the old entries are not cleared and the new
     * adapter reuses them.
     */
    private void getBankParams() {
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.BANKPARAMS + bankCode + "/" + businessCode;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject result = JSON.parseObject(s);
                int code = result.getInteger("code");
                if (code == 200) {
                    bean = JSON.parseObject(s, PretreatBean.class);
                    if (bean.getData() != null) {
                        activeInputBeans.clear();
                        for (int i = 0; i < bean.getData().size(); i++) {
                            ActiveInputBean inputBean = new ActiveInputBean();
                            inputBean.setTextName(bean.getData().get(i).getFieldName());
                            inputBean.setInputType(bean.getData().get(i).getFieldType());
                            inputBean.setInputLenth(bean.getData().get(i).getFieldLength());
                            activeInputBeans.add(inputBean);
                        }
                    }

                    adapter = new InputFieldsAdapter(FaceApplicationActivity.this, activeInputBeans);
                    lv_active_data.setAdapter(adapter);
                    // The listener is attached to each new adapter so that field clicks reach
                    // onItemClick.
                    adapter.setOnItemClickListener(FaceApplicationActivity.this);
                } else {
                    String errorMsg = result.getString("errorMsg");
                    Toast.makeText(FaceApplicationActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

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

    private void orderSubmit() {
        LoadDialogUtils.showDialog(this);
        // specialOrder takes precedence over isMiniOrder. For example, both true selects
        // SPECIAL_ORDER_SUBMIT, and both false selects ORDERSUBMIT.
        String url = specialOrder ? UrlConstance.SPECIAL_ORDER_SUBMIT : (isMiniOrder ? UrlConstance.CREATE_MINPRO_ORDER : UrlConstance.ORDERSUBMIT);
        // Posts the payload from getOrderOptions together with the request token obtained by
        // getBanks.
        XUtils.getInstance().post(url, getOrderOptions(), requestToken, new XCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject json = JSON.parseObject(s);
                if (json.getInteger("code") == 200) {
                    // On success it opens MainActivity, calls the application's exit(), and then
                    // finishes this activity.
                    Intent intent = new Intent(FaceApplicationActivity.this, MainActivity.class);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    finish();
                } else {
                    Toast.makeText(FaceApplicationActivity.this, json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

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
     * Sends a GET to GET_OPTIONS + bankCode + "/" + businessCode. Unlike the other requests, it
     * parses the body straight into ConditionBean and reads the code from that bean.
     */
    private void getOptions() {
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.GET_OPTIONS + bankCode + "/" + businessCode;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String s) {
                conditionBean = JSON.parseObject(s, ConditionBean.class);
                if (conditionBean.getCode() == 200) {
                    // A non-empty options list leads to ChooseSpeechcraftActivity carrying
                    // everything needed to submit later. A null or empty list submits the order
                    // right away.
                    if (conditionBean.getData() != null && conditionBean.getData().size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("option", conditionBean);
                        bundle.putBoolean("isSpecial", specialOrder);
                        bundle.putString("specialType", specialType);
                        bundle.putString("specialName", specialName);
                        bundle.putBoolean("isMiniOrder", isMiniOrder);
                        // The order JSON is built at this moment, so edits made on this screen
                        // afterwards are not in what the next screen receives.
                        bundle.putString("fields", getOrderOptions());
                        bundle.putString("requestToken", requestToken);
                        Intent intent = new Intent(FaceApplicationActivity.this, ChooseSpeechcraftActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        orderSubmit();
                    }
                } else {
                    Toast.makeText(FaceApplicationActivity.this, conditionBean.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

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
     * Builds the order JSON sent to the server and also passed to ChooseSpeechcraftActivity. It
     * assumes a "loaner" bundle extra is present. businessField stays empty until bean has been
     * loaded, which happens once a bank is picked. The "loanwith" co-payer block is optional and
     * is skipped when that extra is absent.
     */
    private String getOrderOptions() {
        Bundle loaninfo = getIntent().getBundleExtra("loaner");
        Bundle loanwithinfo = getIntent().getBundleExtra("loanwith");

        JSONObject jsonobj = new JSONObject();
        jsonobj.put("businessCode", businessCode);
        jsonobj.put("clientName", loaninfo.getString("loaner"));
        jsonobj.put("clientId", loaninfo.getString("loanerId"));
        jsonobj.put("idcardFront", loaninfo.getString("picFace"));
        jsonobj.put("idcardBack", loaninfo.getString("picBack"));
        jsonobj.put("loanBank", bankCode);
        // The amount is sent as the raw text of the input field, with no parsing.
        jsonobj.put("loanNumber", et_need_loan.getText().toString());
        if (loanwithinfo != null) {
            jsonobj.put("coPayName", loanwithinfo.getString("loaner"));
            jsonobj.put("coPayId", loanwithinfo.getString("loanerId"));
            jsonobj.put("coPayIdCardFront", loanwithinfo.getString("picFace"));
            jsonobj.put("coPayIdCardBack", loanwithinfo.getString("picBack"));
        }
        // The special type code and name are included only for special orders.
        if (specialOrder) {
            jsonobj.put("specialType", specialType);
            jsonobj.put("specialTypeName", specialName);
        }
        JSONArray jsonArray = new JSONArray();
        // Each field code is paired with the activeInputBeans entry at the same index, e.g. field
        // 0's code goes with entry 0's value. This relies on getBankParams building both lists
        // from the same data.
        if (bean != null && bean.getData() != null) {
            for (int i = 0; i < bean.getData().size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", bean.getData().get(i).getFieldCode());
                jsonObject.put("value", activeInputBeans.get(i).getInputValue());
                jsonArray.add(jsonObject);
            }
        }
        jsonobj.put("businessField", jsonArray);
        return jsonobj.toJSONString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.rel_loan_bank:
                // The bank popup opens only when a loaded, non-empty bank list exists; otherwise a
                // short toast is shown.
                if (banksBean != null && banksBean.getData().getFieldParam().getLoanBank() != null && banksBean.getData().getFieldParam().getLoanBank().size() != 0) {
                    whitchCombox = 1;
                    showCombox();
                } else
                    Toast.makeText(App.getAppContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_submit:
                // Submit checks run in order: first a non-empty amount, then a non-empty bank
                // label, which is set only by a popup selection. Each failure toasts and returns
                // before any request is made.
                if (et_need_loan.getText().toString().equals("")) {
                    Toast.makeText(App.getAppContext(), "请输入贷款金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tv_loan_bank.getText().toString().equals("")) {
                    Toast.makeText(App.getAppContext(), "请选择业务银行", Toast.LENGTH_SHORT).show();
                    return;
                }
                // getOptions decides whether to go to the option screen or submit directly.
                getOptions();
                break;
        }
    }

    @Override
    public void onItemClick(int pos) {
        // The position is stored before launching the picker because the result arrives later, in
        // onActivityResult.
        carPosition = pos;
        Intent intent = new Intent(this, BrandSelectActivity.class);
        startActivityForResult(intent, REQUEST_BRAND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK from the brand picker is handled. The carName extra goes into the
        // remembered entry and the adapter refreshes that position; a cancelled pick leaves the
        // field unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_BRAND) {
            if (data != null) {
                String stringExtra = data.getStringExtra("carName");
                activeInputBeans.get(carPosition).setInputValue(stringExtra);
                adapter.refresh(activeInputBeans, carPosition);
            }
        }
    }
}
