// Stand-in for the Megvii liveness screen (com.megvii.livenesslib) written for this project. It
// sits behind a licence that is never granted, so it detects nothing: it finishes at once with
// RESULT_CANCELED and no data.
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
