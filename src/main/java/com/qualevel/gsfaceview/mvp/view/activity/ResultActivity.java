/*
 * Shows the outcome of a face-verification step that arrives as a JSON "result" extra, with an
 * optional captured image as a byte-array extra. onCreate wires the views and then calls
 * showResult, which branches on "resultcode". On a match it saves the image to a file and uploads
 * it. Otherwise it shows the failure screen at once. Either way it posts the status to a recall
 * endpoint. The button later returns the uploaded URL and local path to the caller, but only after
 * a successful upload.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.mvp.model.bean.PhotoUploadBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.BitmapUtil;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.RotaterView;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ResultActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ResultActivity";

    /**
     * Remote URL taken from the upload response; it stays empty unless the server answered with
     * code 200.
     */
    private String photoPath = "";
    /**
     * Path of the JPEG written by saveFile, set before the upload starts and returned to the
     * caller with photoPath.
     */
    private String localPhotoPath = "";

    private ImageView mImageView;
    private TextView textView;
    /**
     * Decoded from the "image" extra; it stays null when the extra is missing or empty.
     */
    private Bitmap bitmap;
    private Button btn;
    private String orderNumber;
    /**
     * "1" when resultcode is the success value, "0" otherwise; recall sends it.
     */
    private String status;

    /**
     * Created lazily by doPlay, reused for every sound and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(TAG, "onCreate: " + this.getLocalClassName());
        setContentView(R.layout.activity_result);

        // init must run first, because showResult uses the views, bitmap and orderNumber that it
        // sets.
        init();
        showResult();
    }

    private void init() {
        orderNumber = getIntent().getStringExtra("orderNumber");
        mImageView = (ImageView) findViewById(R.id.result_status);
        textView = (TextView) findViewById(R.id.result_text_result);
        btn = (Button) findViewById(R.id.result_next);
        btn.setOnClickListener(this);
        byte[] bis = getIntent().getByteArrayExtra("image");
        if (bis != null && bis.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
        }
    }


    /**
     * Compares the parsed code against string resource ids, so the caller must send one of those
     * ids as "resultcode".
     */
    private void showResult() {
        JSONObject result = JSON.parseObject(getIntent().getStringExtra("result"));
        int resultCode = result.getInteger("resultcode");
        if (resultCode == R.string.verify_success) {
            uploadImage();
            status = "1";
        } else {
            if (resultCode == R.string.liveness_detection_failed_not_video) {
                doPlay(R.raw.meglive_failed);

            } else if (resultCode == R.string.liveness_detection_failed_timeout) {
                doPlay(R.raw.meglive_failed);
            } else if (resultCode == R.string.liveness_detection_failed) {
                doPlay(R.raw.meglive_failed);
            } else {
                doPlay(R.raw.meglive_failed);
            }
            // Every non-success code plays the same sound and shows the same failure screen; the
            // branches above differ in no way.
            mImageView.setImageResource(R.drawable.result_failded);
            doRotate(false);
            textView.setText("人脸比对验证失败");
            btn.setText("重新验证");
            status = "0";
        }
        // Runs right after the upload is only started, so the status sent reflects the liveness
        // code, not the upload outcome.
        recall();
    }

    private void recall() {
        Map<String, String> map = new HashMap<>();
        map.put("orderNumber", orderNumber);
        map.put("status", status);
        // Each recall posts orderNumber, status and the fixed type "7"; all callbacks ignore the
        // response.
        map.put("type", "7");

        XUtils.getInstance().post(UrlConstance.LIVENESS_RECALL, map, new XCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //拍照图片缓存路径
    public File saveFile() {
        //创建文件
        File file = new File(getExternalFilesDir(null), new Date().getTime() + ".jpg");

        // The name is the current epoch milliseconds plus ".jpg", in the app-specific external
        // files directory.
        localPhotoPath = file.getPath();
        BitmapUtil.loadFile(bitmap, file);
        return file;
    }

    /**
     * 图片上传
     */
    private void uploadImage() {
        // The loading dialog stays up until onFinished dismisses it, which covers the success,
        // server-error and network-error paths.
        LoadDialogUtils.dialog_type(this, "检测中");
        XUtils.getInstance().uploadFile(UrlConstance.FILEUPLOAD, null, saveFile(), new XCallback() {
            @Override
            public void onSuccess(String s) {

                JSONObject object = JSON.parseObject(s);
                int code = object.getInteger("code");
                // Only a body code of 200 counts as success; any other code shows the failure
                // screen and the server's "errorMsg" in a toast.
                if (code == 200) {
                    ResultActivity.this.doPlay(R.raw.meglive_success);
                    mImageView.setImageResource(R.drawable.result_success);
                    doRotate(true);
                    textView.setText("人脸比对验证成功");
                    // The button label doubles as state: onClick returns data only when it reads
                    // exactly this text.
                    btn.setText("完成");

                    // The body is parsed a second time, into the bean, just to pull out data.url
                    // for photoPath.
                    PhotoUploadBean bean = JSON.parseObject(s, PhotoUploadBean.class);
                    photoPath = bean.getData().getUrl();

                } else {
                    ResultActivity.this.doPlay(R.raw.meglive_failed);
                    mImageView.setImageResource(R.drawable.result_failded);
                    doRotate(false);
                    textView.setText("人脸比对验证失败");
                    btn.setText("重新验证");
                    Toast.makeText(ResultActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                ResultActivity.this.doPlay(R.raw.meglive_failed);
                mImageView.setImageResource(R.drawable.result_failded);
                doRotate(false);
                textView.setText("人脸比对验证失败");
                btn.setText("重新验证");
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }


    /**
     * Builds an intent with only the "result" extra, so init reads a null orderNumber and finds no
     * image.
     */
    public static void startActivity(Context context, String result) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("result", result);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_next:
                // If the label is anything else, including after a failure, the activity finishes
                // without calling setResult, so the caller gets RESULT_CANCELED.
                if (btn.getText().toString().equals("完成")) {
                    Intent intent = new Intent();
                    intent.putExtra("photoPath", photoPath);
                    intent.putExtra("localPhotoPath", localPhotoPath);
                    setResult(RESULT_OK, intent);
                    finish();
                } else finish();
                break;
        }
    }

    /**
     * 以图片位中心旋转
     *
     * @param success 是否成功
     */
    private void doRotate(boolean success) {
        // The ring colour is set before the sweep: green-ish for success and red-ish for failure.
        View rotaterView = findViewById(R.id.result_rotater);
        ((RotaterView) rotaterView).setColour(success ? 0xff4ae8ab : 0xfffe8c92);
        final View statusView = findViewById(R.id.result_status);
        // The status icon stays hidden while the ring draws and appears only when the animation
        // ends.
        statusView.setVisibility(View.INVISIBLE);
        ((ImageView) (statusView)).setImageResource(success ? R.drawable.result_success : R.drawable.result_failded);
        // ObjectAnimator drives "progress" through RotaterView's setProgress(int), from 0 to 100
        // over 600 ms with ease-in-out.
        ObjectAnimator o = ObjectAnimator.ofInt(rotaterView, "progress",
                new int[]{0, 100});
        o.setInterpolator(new AccelerateDecelerateInterpolator());
        o.setDuration(600);
        o.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the sweep ends, the scale animation plays and the icon becomes visible in
                // the same step, so it never shows without the effect.
                Animation anim = AnimationUtils.loadAnimation(ResultActivity.this,
                        R.anim.scaleoutin);
                statusView.startAnimation(anim);
                statusView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        o.start();
    }

    private void doPlay(int rawId) {
        // One shared player means a new sound cuts off any sound still playing.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // reset returns the player to the Idle state, which setDataSource requires; without it, a
        // second call would fail with an illegal state.
        mMediaPlayer.reset();
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(rawId);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            // prepare is synchronous, so start follows at once on the UI thread; any error only
            // prints a stack trace, and the screen still updates.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; it is null here when no sound was ever played.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
    }
}
