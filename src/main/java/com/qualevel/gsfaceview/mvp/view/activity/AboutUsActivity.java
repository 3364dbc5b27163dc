package com.qualevel.gsfaceview.mvp.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and the ViewInject fields are
 * filled before init runs.
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.et_advice)
    EditText et_advice;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;

    @Override
    public void init() {
        // Registers with the app-wide activity list so it can be closed together with the others.
        App.getApplicationObject().addActivity(this);

        initView();
        initData();
        initListener();
    }
    private void initListener() {
        lin_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initView() {

    }
    @Override
    public void onClick(View v) {
        // tv_submit is registered but has no case, so tapping it currently does nothing.
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
        }
    }
}
