// Stand-in for the NIM UI kit (com.netease.nim.uikit) written for this project: thumbnail sizing.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class MsgViewHolderThumbBase {

    /** The longest edge of a picture thumbnail: half the screen's narrow side, in pixels. */
    public static int getImageMaxEdge() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
    }
}
