/*
 * Shows one push message passed as the serializable "data" extra: its title, add time and content.
 * Every "<br>" in the content becomes a line break before display. The back button and the system
 * back key both finish with RESULT_OK and an empty intent.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.PushMessageBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息详情界面
 */

@ContentView(R.layout.activity_msg_detail)
public class MsgDetailActivity extends BaseActivity {

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;

    @ViewInject(R.id.tv_type)
    TextView tv_status;

    @ViewInject(R.id.tv_add_time)
    TextView tv_add_time;

    @ViewInject(R.id.tv_content)
    TextView tv_content;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The caller must supply this extra; a null bean or null content throws on the lines
        // below.
        PushMessageBean.DataBean bean = (PushMessageBean.DataBean) getIntent().getSerializableExtra("data");
        tv_status.setText(bean.getMes_title());
        tv_add_time.setText(bean.getMes_addtime());
        String content = bean.getMes_content();
        // Only the exact lowercase "<br>" is replaced; any other markup is shown as plain text
        // because setText gets a plain String.
        String html = content.replace("<br>", "\n");
        tv_content.setText(html);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
