/*
 * Shows a static help layout; the only behavior is the back link, which finishes the screen.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_help1)
public class Help1Activity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;

    /**
     * Registers with the application object and attaches the back listener; the data and view
     * setup methods are empty.
     */
    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        lin_back.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
        }
    }
}
