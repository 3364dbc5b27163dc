/*
 * Shows an order received in the "orderDetailsBean" intent extra so its business fields can be
 * edited, then posts the whole order back to the server. initView fills the header text views from
 * the bean and hands a list of its business fields to BusinessFieldAdapter. Commit opens a
 * confirmation dialog, and only its positive button calls submitUpdate. submitUpdate serializes
 * the bean with Gson and posts it to "order/update/business". A 200 code leads to
 * alertSuccessDialog, which returns RESULT_OK to the caller and finishes; any other code shows the
 * response's errorMsg.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.adapter.BusinessFieldAdapter;
import com.qualevel.gsfaceview.base.MyBaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.BusinessFieldBean;
import com.qualevel.gsfaceview.mvp.model.bean.OrderDetailBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.widgets.dialog.InputSuccessDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ModifyOrderActivity extends MyBaseActivity {

  private static final String TAG = "ModifyOrderActivity";
  @BindView(R.id.txt_title) TextView txtTitle;
  @BindView(R.id.txt_business_scene) TextView txtBusinessScene;
  @BindView(R.id.txt_bank) TextView txtBank;
  @BindView(R.id.txt_money) TextView txtMoney;
  @BindView(R.id.list_fields) RecyclerView listFields;
  /**
   * Set once in initView from the intent and read again in submitUpdate, so it is both the data
   * shown and the data posted.
   */
  private OrderDetailBean.DataBean orderDetailsBean;
  private List<BusinessFieldBean> fieldBeans;
  private List<OrderDetailBean.DataBean.OptionBean> optionList;

  @Override
  protected void initView() {
    txtTitle.setText("修改订单");
    orderDetailsBean =
        (OrderDetailBean.DataBean) getIntent().getSerializableExtra("orderDetailsBean");
    txtBusinessScene.setText(orderDetailsBean.getBusinessType());
    txtBank.setText(orderDetailsBean.getLoanBank());
    txtMoney.setText(orderDetailsBean.getLoanNumber());
    // The new list holds the same BusinessFieldBean objects as the bean, so any change made to
    // those elements is included in the JSON that submitUpdate sends.
    fieldBeans = new ArrayList<>(orderDetailsBean.getBusinessField());
    optionList = new ArrayList<>(orderDetailsBean.getOptionList());

    LinearLayoutManager layoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
          @Override public boolean canScrollVertically() {
            return false;
          }
        };
    listFields.setLayoutManager(layoutManager);
    BusinessFieldAdapter adapter = new BusinessFieldAdapter(this, fieldBeans, true);
    listFields.setAdapter(adapter);
  }

  @Override
  protected int getBarColor() {
    return 0;
  }

  @Override
  protected void destroyData() {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_modify_order;
  }

  @OnClick({ R.id.btn_back, R.id.btn_commit }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        finish();
        break;
      case R.id.btn_commit:
        // The dialog cannot be dismissed by back or by an outside touch, so the user must pick
        // cancel or confirm; only confirm sends the update.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("请确认您的业务信息录入正确")
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
            .setPositiveButton("确认无误", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                submitUpdate();
              }
            })
            .setCancelable(false)
            .create();

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        break;
    }
  }

  /**
   * 提交业务信息
   */
  private void submitUpdate() {
    LoadDialogUtils.showDialog(this);
    Gson gson = new Gson();
    // The whole order bean is sent as the request body, not only the business fields.
    String json = gson.toJson(orderDetailsBean);
    XUtils.getInstance().post("order/update/business", json, new XCallback() {
      @Override public void onSuccess(String result) {
        JSONObject json = JSONObject.parseObject(result);
        // Only code 200 counts as success; any other code shows the server's errorMsg and keeps
        // the screen open so the user can retry.
        if (json.getInteger("code") == 200) {
          alertSuccessDialog();
        } else {
          T.s(json.getString("errorMsg"));
        }
      }

      // Closes the loading dialog opened at the start of submitUpdate.
      @Override public void onFinished() {
        LoadDialogUtils.dismissDialog();
      }

      @Override public void onError(Throwable e) {

      }
    });
  }

  private void alertSuccessDialog() {
    InputSuccessDialog dialog = new InputSuccessDialog(ModifyOrderActivity.this);
    dialog.show();
    dialog.setUI();
    dialog.setModifyContents("订单已修改成功", new InputSuccessDialog.OnButtonClickListener() {
      @Override public void OnButtonClick() {

        // The intent that started this screen is returned unchanged as the result, so the caller
        // only learns RESULT_OK.
        Intent returnIntent = getIntent();

        setResult(RESULT_OK, returnIntent);

        finish();
      }
    });
  }
}
