// Stand-in for the Huawei scan kit's scan screen (com.huawei.hms.hmsscankit) written for this
// project. No camera scanning is rebuilt: the screen finishes at once with RESULT_CANCELED, as
// when the user backs out of a scan.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;

public class ScanKitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
