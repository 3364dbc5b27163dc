/*
 * Previews the image at the "path" extra and returns a result. OK returns the same path and cancel
 * returns an empty path, both with RESULT_OK, so the caller tells them apart only by the path.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.utils.BitmapUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_photo)
public class ChoosePhotoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.img_photo)
    ImageView img_photo;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // With no path extra the view gets a null bitmap and shows nothing.
        Bitmap bitmap = null;
        if (getIntent().getStringExtra("path") != null) {
            bitmap = BitmapUtil.loadBitmap(getIntent().getStringExtra("path"));
        }
        img_photo.setImageBitmap(bitmap);
    }

    private void initData() {
    }

    private void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel also reports RESULT_OK; the empty path is the signal that the photo was
                // rejected.
                intent = new Intent();
                intent.putExtra("path", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_ok:
                intent = new Intent();
                intent.putExtra("path", getIntent().getStringExtra("path"));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
