/*
 * Plays the video at the "videoUrl" Intent extra in a VideoView with standard media controls,
 * keeping a loading dialog up until the player is prepared or reports an error. Playback starts
 * from onPrepared, and both the back icon and system back pause any playback before closing the
 * screen.
 */
package com.qualevel.gsfaceview.signer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看面签过程
 */
@ContentView(R.layout.activity_video)
public class SignerVideoActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    ImageView ivBack;
    @ViewInject(R.id.video)
    VideoView video;
    private String url;

    @Override
    public void init() {
        url = getIntent().getStringExtra("videoUrl");

        // The dialog stays up until the player is prepared; it is dismissed in onPrepared or onError.
        LoadDialogUtils.showDialog(this);
        video.setVideoURI(Uri.parse(url));

        MediaController mc = new MediaController(this);
        // Binds the controller's play, pause and seek buttons to this VideoView.
        mc.setMediaPlayer(video);

        mc.show();
        video.setMediaController(mc);

        video.requestFocus();
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LoadDialogUtils.dismissDialog();
                mp.start();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LoadDialogUtils.dismissDialog();
                // Returning false leaves the error unhandled here, so VideoView continues with its
                // own error handling after the dialog is closed.
                return false;
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pauses only while playing; finish runs either way.
        if (video != null && video.isPlaying()) {
            video.pause();
        }
        finish();
    }
}
