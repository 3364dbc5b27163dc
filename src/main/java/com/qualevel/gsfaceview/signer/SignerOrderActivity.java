/*
 * Hosts the signer's main screen, with two tabs in one container: an order list and a personal
 * page. onCreate injects the views, styles the status bar and registers with the app. init then
 * selects the first tab and asks for storage permissions. A tap on a tab updates the selected
 * state of its icon and text and calls selectFragment. That method shows the tagged fragment if
 * the FragmentManager already holds it, otherwise adds one from getFragment's cache, then hides
 * the other tag. The back key is swallowed.
 */
package com.qualevel.gsfaceview.signer;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.utils.PermissionXUtils;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsManager;
import com.qualevel.gsfaceview.utils.status.StatusBarUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 签约端主界面   包含   订单列表  与   个人中心。
 */
@ContentView(R.layout.activity_signer)
public class SignerOrderActivity extends FragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_order)
    LinearLayout ll_order;
    @ViewInject(R.id.ll_person)
    LinearLayout ll_person;
    @ViewInject(R.id.fl_container)
    FrameLayout fl_container;
    @ViewInject(R.id.iv_order)
    ImageView iv_order;
    @ViewInject(R.id.tv_order)
    TextView tv_order;
    @ViewInject(R.id.iv_person)
    ImageView iv_person;
    @ViewInject(R.id.tv_person)
    TextView tv_person;
    /**
     * Caches fragments by tab position, 0 or 1, so getFragment returns the same instance on repeat
     * calls.
     */
    private Map<Integer, Fragment> fragments = new ArrayMap<>();
    /**
     * The index of each tag is its tab position; this order must match the cases in getFragment.
     */
    private String[] tags = new String[]{"order", "person"};
    /**
     * Read only by init, so the screen always opens on tab 0; tab taps do not change it.
     */
    private int curPosition = 0;
    /**
     * The two storage permissions requested in init.
     */
    protected String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout named by @ContentView and fills the @ViewInject fields; it must run
        // before init touches any view.
        x.view().inject(SignerOrderActivity.this);
        setImmersionBar();
        App.getApplicationObject().addActivity(this);
        init();
    }

    private void setImmersionBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // If switching the status bar to dark text fails, the bar falls back to a fixed
        // translucent colour.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {//状态栏颜色变为黑色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    public void init() {
        // The first tab is marked selected to match the fragment that curPosition 0 shows below.
        iv_order.setSelected(true);
        tv_order.setSelected(true);
        iv_person.setSelected(false);
        tv_person.setSelected(false);
        selectFragment(curPosition);
        // The callback only logs when every permission is granted; a denial does nothing here.
        PermissionXUtils.requestPermission(this, Arrays.asList(permissions), "即将申请的权限是本应用存储日志时所依赖的权限", new PermissionXUtils.PermissionRequestCallback() {
            @Override
            public void onResult(boolean isAllGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                if (isAllGranted) {
                    L.d("所有申请的权限都已通过");
                }
            }
        });


        // Tab listeners are attached after the first fragment is shown.
        ll_order.setOnClickListener(this);
        ll_person.setOnClickListener(this);
    }

    /**
     * 根据输入的值选择对应的碎片
     */
    private void selectFragment(int position) {
        // position must be 0 or 1; any other value throws on the array access.
        String tag = tags[position];
        FragmentManager fm = getSupportFragmentManager();
        // Looking up by tag reuses a fragment the manager restored after the activity was
        // recreated, instead of adding a duplicate.
        Fragment fragment = fm.findFragmentByTag(tag);
        //判断有么有这个fragment
        if (fragment != null) {//判断有没有被托管
            //展示当前的Fragment
            fm.beginTransaction()
                    .show(fragment)
                    .commit();
        } else {
            // Reached only when the manager has no fragment under this tag.
            fragment = getFragment(position);
            //添加Fragment
            fm.beginTransaction()
                    .add(R.id.fl_container, fragment, tag)
                    .commit();
        }
        //隐藏其他的Fragment
        for (int i = 0; i < tags.length; i++) {
            // Each other tab's fragment that already exists is hidden in its own transaction; one
            // not yet created is skipped.
            Fragment fragmentPre = fm.findFragmentByTag(tags[i]);
            if (i != position) {
                //如果这个fragment已经创建，就隐藏
                if (fragmentPre != null) {
                    fm.beginTransaction()
                            .hide(fragmentPre)
                            .commit();
                }
            }
        }

    }

    /**
     * 用来处理Fragment的复用
     */
    private Fragment getFragment(int position) {
        // Returns the cached instance when there is one, so a fragment is created at most once per
        // position.
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // Any position other than 0 or 1 would leave fragment null; selectFragment cannot pass
            // one, because tags would throw first.
            switch (position) {
                case 0:
                    fragment = new SignerOrderFragment();
                    break;
                case 1:
                    fragment = new SignerPersonFragment();
                    break;
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Each tab sets both icon and text pairs, selecting its own and clearing the other, before
        // switching fragments.
        switch (v.getId()) {
            case R.id.ll_order:
                iv_order.setSelected(true);
                tv_order.setSelected(true);
                iv_person.setSelected(false);
                tv_person.setSelected(false);
                selectFragment(0);
                break;
            case R.id.ll_person:
                iv_order.setSelected(false);
                tv_order.setSelected(false);
                iv_person.setSelected(true);
                tv_person.setSelected(true);
                selectFragment(1);
                break;
        }
    }

    /**
     * Hands the system's answer to the storage request back to PermissionXUtils.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the PermissionsManager singleton after the framework's own
        // handling.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Because super is not called, the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
