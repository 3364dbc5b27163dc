// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: a snapshot's result.
package com.netease.lava.nertc.sdk.video;

import android.graphics.Bitmap;

public interface NERtcTakeSnapshotCallback {

    /** result 0 with the picture, else an error code and null. */
    void onTakeSnapshotResult(int result, Bitmap bitmap);
}
