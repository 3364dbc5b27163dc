/*
 * Collects a client's ID card number and hands it to OrderBindActivity. MyBaseActivity takes the
 * layout from getLayoutId and calls initView, which sets the title. ButterKnife binds the fields
 * and sends both button clicks to onViewClicked. Confirm closes the keyboard, checks that the
 * number is present and fits the exact 18-character ID format, and then starts the bind screen
 * with it.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.MyBaseActivity;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.Utils;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 关联订单界面
 */
public class RelevanceOrderActivity extends MyBaseActivity {

    @Override
    protected void initView() {
        txtTitle.setText("关联客户信息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_relevance_order;
    }

    @Override
    protected void destroyData() {

    }

    @Override
    protected int getBarColor() {
        return 0;
    }

    /**
     * Fields bound by ButterKnife from the layout returned by getLayoutId. They are used by
     * initView and onViewClicked.
     */
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    @BindView(R.id.head)
    RelativeLayout head;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.et_client_idcard)
    TextView etClientIdcard;


    /**
     * A single handler serves both ids, distinguished by the clicked view's id.
     */
    @OnClick({R.id.btn_back, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                // The keyboard is closed before validation, so prompts are not hidden behind it.
                Utils.closeSoftKeyboard(mContext, etClientIdcard);
                String idcard = etClientIdcard.getText().toString();
                if (idcard.isEmpty()) {
                    T.s("请输入省份证号码");
                } else if (!RegexUtils.isIDCard18Exact(idcard)) {
                    T.s("请检查您的身份证是否正确");
                 } else {
                    // This screen stays on the back stack, so returning from the bind screen shows
                    // the entered number again.
                    Intent intent = new Intent(mContext, OrderBindActivity.class);
                    intent.putExtra("cardNo", idcard);
                    startActivity(intent);
                }
                break;
        }
    }
}
