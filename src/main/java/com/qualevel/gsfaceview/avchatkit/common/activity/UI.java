package com.qualevel.gsfaceview.avchatkit.common.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the call screens, which set up their own content and window.
 */
public class UI extends AppCompatActivity {
}
