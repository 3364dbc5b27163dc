package com.qualevel.gsfaceview.widgets.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qualevel.gsfaceview.utils.BitmapUtil;

import java.io.File;

/**
 * Capture screen started for a result with the output file in the extra "path". With no camera
 * device here, taking the picture saves what the screen shows as a JPEG at that path and returns
 * RESULT_OK; backing out returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(v -> takePicture());
        FrameLayout layout = new FrameLayout(this);
        layout.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
    }

    private void takePicture() {
        View screen = getWindow().getDecorView();
        // createBitmap throws on a zero size, which the decor view has before layout, so each side
        // is at least 1 px.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The caller must supply "path". new File(null) throws NullPointerException.
        BitmapUtil.loadFile(picture, new File(getIntent().getStringExtra("path")));
        // RESULT_OK is set straight after loadFile returns.
        setResult(RESULT_OK);
        finish();
    }
}
