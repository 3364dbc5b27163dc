// Stand-in for the Megvii licence manager (com.megvii.licensemanager) written for this project.
// No licence server is reached and no licence is ever granted: every request is refused, so the
// registered LivenessLicenseManager never holds a licence.
package com.megvii.licensemanager;

import android.content.Context;
import android.util.Log;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
    }

    /** Always refused: the licensing service is not available in this build. */
    public void takeLicenseFromNetwork(String uuid) {
        Log.w("Manager", "liveness licence refused for " + uuid + ": licensing service not available");
    }
}
