// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: the surface a
// video is shown on. The stand-in has no camera or remote peers, so it shows no frames.
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NERtcVideoView extends SurfaceView {

    public NERtcVideoView(Context context) {
        super(context);
    }

    public NERtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How frames fit the view (0 fit, 1 fill); with no frames there is nothing to scale. */
    public void setScalingType(int scalingType) {
    }
}
