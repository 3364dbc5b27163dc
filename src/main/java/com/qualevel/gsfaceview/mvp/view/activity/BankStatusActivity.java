/*
 * Lists bank status entries parsed from a JSON string stored locally under the key "bank", with no
 * network request. init sets up a list with pull-to-refresh turned off and an adapter bound to the
 * bankStatus list, then parses the stored value once. The list is refilled in place so the adapter
 * keeps reading the same collection. The refresh callbacks only update the freshType and page
 * counters.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.adapter.BankStatusAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.BankStatusBean;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bank_status)
public class BankStatusActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{
    @ViewInject(R.id.lv_bank_status)
    private PullToRefreshListView lv_quick_face;
    @ViewInject(R.id.lin_back)
    private LinearLayout lin_back;
    private BankStatusAdapter adapter;
    /**
     * The adapter holds this same list object, so it must be cleared and refilled rather than
     * replaced, or the adapter would keep showing the old contents.
     */
    private List<BankStatusBean.DataBean.ContactAttrListBean> bankStatus = new ArrayList<>();
    private BankStatusBean bankStatusBean;
    @ViewInject(R.id.rel_fail)
    private RelativeLayout rel_fail;
    private int freshType =1;  //上拉下拉刷新类型 1下拉 2上拉
    private int page =1;

    @Override
    public void init() {
        //加入activity管理器
        App.getApplicationObject().addActivity(this);
        initView();
        getBankStatus();
    }

    private void initView() {
        // With mode DISABLED the pull gestures are switched off, so the refresh callbacks
        // registered next are not triggered by pulling.
        lv_quick_face.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_quick_face.setOnRefreshListener(this);
        adapter = new BankStatusAdapter(BankStatusActivity.this, bankStatus);
        lv_quick_face.setAdapter(adapter);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取银行状态
     */
    private void getBankStatus() {

        // An empty or absent stored value shows a toast and leaves bankStatusBean null, which
        // skips the whole list update below.
        String bank = (String) S.get("bank", "");
        if (TextUtils.isEmpty(bank)){
            T.s("未能获取到银行状态");
        }else{
            bankStatusBean = JSON.parseObject(bank, BankStatusBean.class);
        }
        if (null != bankStatusBean){
            bankStatus.clear();
            if (bankStatusBean.getData() != null) {

            bankStatus.addAll(bankStatusBean.getData().getContactAttrList());
            }
            // No entries, for example when data is null, shows the failure layout instead;
            // notifyDataSetChanged runs only when there is at least one entry.
            if (bankStatus.size() == 0) {
                rel_fail.setVisibility(View.VISIBLE);
            } else {
                rel_fail.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Marks a pull-down refresh and resets paging to the first page.
        freshType = 1;
        page = 1;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Marks a pull-up refresh and moves to the next page, for example from 1 to 2.
        freshType = 2;
        ++page;
    }
}
