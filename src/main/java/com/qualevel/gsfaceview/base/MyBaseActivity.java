package com.qualevel.gsfaceview.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.qualevel.gsfaceview.utils.status.StatusBarUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the ButterKnife screens: sets getLayoutId(), colours the status bar with getBarColor()
 * (a colour resource, 0 for none), binds the views through the screen's _ViewBinding class and
 * calls initView(); on destroy calls destroyData() and unbinds.
 */
public abstract class MyBaseActivity extends AppCompatActivity {

    protected Context mContext;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Content first, because ButterKnife.bind looks the views up in it.
        setContentView(getLayoutId());
        // Resource IDs are never 0, so 0 safely means no colour.
        if (getBarColor() != 0) {
            StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, getBarColor()));
        }
        unbinder = ButterKnife.bind(this);
        // Runs after binding, so the bound fields are set.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract int getBarColor();

    protected abstract void initView();

    protected abstract void destroyData();

    @Override
    protected void onDestroy() {
        // Before unbind, so destroyData can still reach the views.
        destroyData();
        unbinder.unbind();
        super.onDestroy();
    }
}
