package com.qualevel.gsfaceview.mvp.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.utils.log.L;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 日志详情：shows the text of one system log file. The "name" extra is the list entry from
 * LogManageActivity, "系统日志 " followed by the file name in L.LOG_PATH.
 */
@ContentView(R.layout.activity_log_details)
public class LogDetailsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.tv_content)
    TextView tv_content;

    @Override
    public void init() {
        iv_back.setOnClickListener(this);
        String name = getIntent().getStringExtra("name");
        // Drops everything up to and including the first space: "系统日志 app.log" gives "app.log".
        // With no space, indexOf returns -1 and the whole name is used.
        String fileName = name.substring(name.indexOf(' ') + 1);
        tv_top_title.setText(fileName);
        // The file is read from L.LOG_PATH each time the page opens, so it shows the file as it is
        // at that moment.
        tv_content.setText(FileIOUtils.readFile2String(new File(L.LOG_PATH, fileName)));
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is wired to this listener, so every click closes the page.
        finish();
    }
}
