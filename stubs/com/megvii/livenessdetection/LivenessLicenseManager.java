// Stand-in for the Megvii liveness licence holder (com.megvii.livenessdetection) written for this
// project. It never holds a licence: checkCachedLicense() always answers 0 (no valid licence).
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** Expiry time of the cached licence, 0 when there is none; there never is one here. */
    public long checkCachedLicense() {
        return 0;
    }
}
