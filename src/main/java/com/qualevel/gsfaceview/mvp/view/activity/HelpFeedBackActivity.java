/*
 * Binds three views through xUtils annotations and routes their clicks through a single onClick
 * switch on view id. init() uses the injected fields directly, so they must already be set when it
 * runs.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 帮助与反馈：leads to the help page (Help1Activity) and to the about page with its feedback form
 * (AboutUsActivity).
 */
@ContentView(R.layout.activity_help_feedback)
public class HelpFeedBackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.rel_help)
    RelativeLayout rel_help;
    @ViewInject(R.id.rel_feedback)
    RelativeLayout rel_feedback;

    @Override
    public void init() {
        // Registers this screen with the application object, as the login and main screens also
        // do.
        App.getApplicationObject().addActivity(this);
        iv_back.setOnClickListener(this);
        rel_help.setOnClickListener(this);
        rel_feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes only this screen; the help and about screens are separate activities
                // started on top of it.
                finish();
                break;
            case R.id.rel_help:
                startActivity(new Intent(this, Help1Activity.class));
                break;
            case R.id.rel_feedback:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }
}
