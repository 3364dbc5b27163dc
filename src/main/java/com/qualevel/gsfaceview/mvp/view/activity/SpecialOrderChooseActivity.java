/*
 * Lets the user pick a business type and a special-order type, then opens OrderInputActivity with
 * the choices. init chooses where the business types come from by the stored bankName. Two values
 * fetch them from the server; a third reads a saved "businessCode" object. Both paths end in
 * setCodeTypes. It drops entries whose needNotarize is "1", builds the display labels and attaches
 * the selection listeners. It then fetches the special types through getParams_2. For any other
 * bankName no list is loaded and only the back button responds.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;
import com.qualevel.gsfaceview.mvp.model.bean.OrderTypeBean;
import com.qualevel.gsfaceview.mvp.model.callback.MServerCallback;
import com.qualevel.gsfaceview.mvp.presenter.MServerHelper;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.SaveObjectUtils;
import com.qualevel.gsfaceview.widgets.dialog.CommSheetDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 特殊订单选择类型
 */
@ContentView(R.layout.special_order_choose_activity)
public class SpecialOrderChooseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SpecialOrderChooseActiv";
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;//返回按钮
    @ViewInject(R.id.tv_business_type)
    TextView tv_business_type;
    @ViewInject(R.id.rl_business_type)
    RelativeLayout rl_business_type;
    @ViewInject(R.id.tv_special_type)
    TextView tv_special_type;
    @ViewInject(R.id.rl_special_type)
    RelativeLayout rl_special_type;
    @ViewInject(R.id.btn_next)
    Button btn_next;
    /**
     * Filtered in place by setCodeTypes, so index i here matches codeTypes[i] in the business
     * sheet.
     */
    private List<LoginBean.DataBean.BusinessCodeBean> codeBeans;//业务类型列表
    private List<OrderTypeBean.TypeBean> typeBeans;
    /**
     * Labels shown in the two sheets, in the same order as codeBeans and typeBeans. The sheet
     * position is used directly as an index into those lists.
     */
    private String[] codeTypes;
    private String[] orderTypes;
    private String businessCode;//业务类型编码
    private String specialType;//特殊订单类型编码
    private String specialName;//特殊订单类型名称

    @Override
    public void init() {
        // The back listener is attached first, so it works even when no type list ever loads.
        lin_back.setOnClickListener(this);
        String bank_name = (String) LocalSP.get("bankName", "");
        switch (bank_name) {
            case "面签环境":
            case "测试环境":
                getBusinessCode();
                break;
            case "渠道环境":
                codeBeans = (List<LoginBean.DataBean.BusinessCodeBean>) SaveObjectUtils.readObject(this, "businessCode");
                setCodeTypes();
                break;
        }
    }

    private void setCodeTypes() {
        List<String> list = new ArrayList<>();
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException. For example, entries A (needNotarize "1")
        // and B (anything else) leave codeBeans as [B] and codeTypes as [B's value]. The list
        // object itself is modified.
        Iterator<LoginBean.DataBean.BusinessCodeBean> iterator = codeBeans.iterator();
        while (iterator.hasNext()) {
            LoginBean.DataBean.BusinessCodeBean next = iterator.next();
            if (TextUtils.equals("1", next.getNeedNotarize())) {//去除需要函证的订单
                iterator.remove();
            } else {
                list.add(next.getValue());
            }
        }
        codeTypes = list.toArray(new String[list.size()]);
        // The sheet listeners are attached only after codeTypes exists, so the business sheet
        // never opens on a null array.
        initView();
        getParams_2();
    }

    private void getBusinessCode() {
        MServerHelper.getInstance().getBusinessType(new MServerCallback<List<LoginBean.DataBean.BusinessCodeBean>>() {
            @Override
            public void onSuccess(List<LoginBean.DataBean.BusinessCodeBean> list) {
                // A server reply that arrives after the user has left is dropped.
                if (isFinishing()) {
                    return;
                }
                codeBeans = list;
                setCodeTypes();
            }
        });
    }

    private void initView() {
        rl_business_type.setOnClickListener(this);
        rl_special_type.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Loads the special-order types. Only a code of 200 fills typeBeans and orderTypes, in the
     * same order. On any other code or an error, orderTypes stays unset.
     */
    private void getParams_2() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("param", "SPECIAL_TYPE");
        XUtils.getInstance().post(UrlConstance.GET_SPECIAL_PARAM, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                OrderTypeBean orderTypeBean = JSON.parseObject(result, OrderTypeBean.class);
                if (200 == orderTypeBean.getCode()) {
                    typeBeans = orderTypeBean.getData();
                    int size = typeBeans.size();
                    orderTypes = new String[size];
                    for (int i = 0; i < size; i++) {
                        orderTypes[i] = typeBeans.get(i).getValue();
                    }
                }
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {
                Toast.makeText(SpecialOrderChooseActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    private CommSheetDialog.OnCloseListener businessTypeListener = new CommSheetDialog.OnCloseListener() {
        @Override
        public void onClick(Dialog dialog, int position) {
            // The position indexes the filtered codeBeans, which lines up with codeTypes because
            // both come from the same pass in setCodeTypes.
            businessCode = codeBeans.get(position).getCode();
            String businessName = codeBeans.get(position).getValue();
            tv_business_type.setText(businessName);
            dialog.dismiss();
        }
    };
    private CommSheetDialog.OnCloseListener specialTypeListener = new CommSheetDialog.OnCloseListener() {
        @Override
        public void onClick(Dialog dialog, int position) {
            // The position indexes typeBeans, which lines up with orderTypes because getParams_2
            // fills both in one loop.
            specialName = typeBeans.get(position).getValue();
            specialType = typeBeans.get(position).getCode();
            tv_special_type.setText(specialName);
            dialog.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back://返回按钮
                finish();
                break;
            case R.id.rl_business_type://选择业务类型
                CommSheetDialog businessTypeDialog = new CommSheetDialog(this, businessTypeListener);
                businessTypeDialog.setContents(codeTypes);
                businessTypeDialog.show();
                break;
            case R.id.rl_special_type://选择特殊订单类型
                CommSheetDialog specialTypeDialog = new CommSheetDialog(this, specialTypeListener);
                specialTypeDialog.setContents(orderTypes);
                specialTypeDialog.show();
                break;
            case R.id.btn_next://下一步提交
                // Only the special type is required; the chosen businessCode goes on with the
                // filtered codeBeans list.
                if (!TextUtils.isEmpty(specialName) && !TextUtils.isEmpty(specialType)) {
                    Intent intent = new Intent(SpecialOrderChooseActivity.this, OrderInputActivity.class);
                    // businessCode is still null if the business sheet was never used.
                    intent.putExtra("businessCode", businessCode);
                    intent.putExtra("specialType", specialType);
                    intent.putExtra("specialName", specialName);
                    // The list passed on is the filtered one, so the next screen gets no entries
                    // whose needNotarize is "1".
                    intent.putExtra("codeBeans", (Serializable) codeBeans);
                    intent.putExtra("isSpecial", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请选择特殊订单原因", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
