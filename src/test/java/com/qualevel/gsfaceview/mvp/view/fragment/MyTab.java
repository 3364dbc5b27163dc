package com.qualevel.gsfaceview.mvp.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;

import org.robolectric.Robolectric;

/** Logs the seed salesman in, opens the My tab of MainActivity, and taps its rows. */
public final class MyTab {

    public final MainActivity main;

    /**
     * The My fragment's rows exist only after the tab switch takes effect; tap() relies on them.
     */
    public MyTab() {
        main = Robolectric.buildActivity(MainActivity.class, TestLogin.salesman()).setup().get();
        main.findViewById(R.id.main_tab_my).performClick();
        UiWait.until(() -> main.findViewById(R.id.btn_quit) != null);
    }

    /** Taps the row and returns the intent it started. */
    public Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
