/*
 * Follows a video from an order's detail to playback. The detail's video row starts
 * SignerVideoActivity with a URL the server answers, and that screen's VideoView must be set to
 * the same URL. Robolectric plays no real media, so the test registers media info for the URL,
 * prepares a MediaPlayer and calls the view's prepared listener itself. The screen must then start
 * playback.
 */
package com.qualevel.gsfaceview.signer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;

import com.qualevel.gsfaceview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SignerVideoActivityTest {

    @Test
    public void playTapPlaysTheVideoTheServerHolds() throws Exception {
        SignerOederDetailActivity detail = Signer.detail(Signer.home().get(), 0, 0);
        RecyclerView videos = detail.findViewById(R.id.list_video);
        // Row 0's holder is created and bound by hand so its play button can be clicked without a
        // layout pass.
        RecyclerView.ViewHolder row = videos.getAdapter().createViewHolder(videos, videos.getAdapter().getItemViewType(0));
        videos.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.iv_start).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        String url = play.getStringExtra("videoUrl");
        // Checks the leading bytes of the body the server returns at the video URL.
        assertTrue(Signer.fetch(url, null).startsWith("\0\0\0 ftypisom"));

        SignerVideoActivity screen = Robolectric.buildActivity(SignerVideoActivity.class, play).setup().get();
        ShadowVideoView video = Shadow.extract(screen.findViewById(R.id.video));
        assertEquals(url, video.getVideoURIString());
        // ShadowMediaPlayer needs media info registered for a data source before prepare; here
        // that is a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        // Calling the listener the activity set on the VideoView hands it the prepared player, and
        // isPlaying shows that the listener started it.
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
    }
}
