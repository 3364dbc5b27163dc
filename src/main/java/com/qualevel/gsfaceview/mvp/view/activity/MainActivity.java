/*
 * Switches four fragments in one container: each tab click calls selectTab, which adds a fragment
 * the first time its tab is chosen and afterwards only shows or hides it. Fragments are cached in
 * an array indexed the same way as tabs and tags. While the screen is alive it listens on EventBus
 * for an invalid-token event and returns to login.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.base.BaseMessage;
import com.qualevel.gsfaceview.base.EventEnum;
import com.qualevel.gsfaceview.mvp.view.fragment.FaceSignFragment;
import com.qualevel.gsfaceview.mvp.view.fragment.MsgFragment;
import com.qualevel.gsfaceview.mvp.view.fragment.MyFragment;
import com.qualevel.gsfaceview.mvp.view.fragment.OrderFragment;
import com.qualevel.gsfaceview.utils.T;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 业务员主界面：订单、面签、消息、我的 四个页签。pageIndex 选中打开时的页签（面签单创建成功后为 1）。
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener, MsgFragment.RefreshCallback {

    @ViewInject(R.id.main_tab_order)
    TextView tab_order;
    @ViewInject(R.id.main_tab_face)
    TextView tab_face;
    @ViewInject(R.id.main_tab_msg)
    TextView tab_msg;
    @ViewInject(R.id.main_tab_my)
    TextView tab_my;

    private TextView[] tabs;
    private final Fragment[] fragments = new Fragment[4];
    /**
     * Tag order matches the tabs and the fragment classes chosen in selectTab; reordering one
     * without the others mixes up the tabs.
     */
    private final String[] tags = new String[]{"order", "face", "msg", "my"};

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        MsgFragment.setOnCallBack(this);
        tabs = new TextView[]{tab_order, tab_face, tab_msg, tab_my};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Any index outside 0 to 3, for example 5, selects no tab, adds nothing and hides every
        // fragment already present.
        selectTab(getIntent().getIntExtra("pageIndex", 0));
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 推送通知账号已在别处登录（INVALID_TOKEN）：与接口返回 403 时一样回到登录页。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseMessage message) {
        if (message.getType() == EventEnum.INVALID_TOKEN.getCode()) {
            T.s(message.getMessage());
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
            // exit() runs before this screen's own finish().
            App.getApplicationObject().exit();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void selectTab(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            // After recreation the fragment manager restores fragments it had added, so looking
            // them up by tag first avoids adding a second copy.
            if (fragments[i] == null) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag(tags[i]);
            }
            if (i == position && fragments[i] == null) {
                // Created lazily, only for the chosen tab, and added with its tag so the lookup
                // above finds it later.
                fragments[i] = i == 0 ? new OrderFragment() : i == 1 ? new FaceSignFragment()
                        : i == 2 ? new MsgFragment() : new MyFragment();
                ft.add(R.id.main_container, fragments[i], tags[i]);
            } else if (fragments[i] != null) {
                if (i == position) {
                    ft.show(fragments[i]);
                } else {
                    ft.hide(fragments[i]);
                }
            }
        }
        // One commit covers every show, hide and add, so the switch happens as a single
        // transaction.
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // Matches by reference against the tab views, so a click from any other view changes
        // nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    /**
     * 消息全部已读或单条变化后由 MsgFragment 通知；页签本身无需刷新。
     */
    @Override
    public void refreshCallback() {
    }

    /**
     * 我的页签用 Activity 发起扫码（请求码 100），结果交回该页签处理。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the my tab was never opened, fragments[3] is null and the scan result is dropped.
        if (requestCode == 100 && fragments[3] != null) {
            fragments[3].onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 主界面屏蔽返回键，离开通过我的页签中的退出登录。
     */
    @Override
    public void onBackPressed() {
    }
}
