package com.qualevel.gsfaceview;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;
import com.qualevel.gsfaceview.mvp.view.fragment.NoSubscribeFragment;
import com.qualevel.gsfaceview.mvp.view.fragment.SubscribeFragment;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The salesman's Face-sign tab as the user reaches it, and what its screens need from the phone. */
public final class FaceSignTab {

    private FaceSignTab() {
    }

    /** Logs the seed salesman in and shows MainActivity's Face-sign tab, both pages loaded. */
    public static ActivityController<MainActivity> open() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, TestLogin.salesman()).setup();
        main.get().findViewById(R.id.main_tab_face).performClick();
        // Waits until both pages are shown and their lists have at least one row.
        UiWait.until(() -> loaded(main.get(), NoSubscribeFragment.class) && loaded(main.get(), SubscribeFragment.class));
        return main;
    }

    /** The list of the tab's page of that type, or null before the page is shown. */
    public static ListView list(MainActivity main, Class<? extends Fragment> page) {
        // The pages live in the child fragment manager of the fragment tagged "face", which may be
        // absent before the tab is clicked.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("face");
        for (Fragment f : tab == null ? Collections.<Fragment>emptyList() : tab.getChildFragmentManager().getFragments()) {
            // A page without a view is not created yet and is skipped.
            if (page.isInstance(f) && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_quick_face)).getRefreshableView();
            }
        }
        return null;
    }

    private static boolean loaded(MainActivity main, Class<? extends Fragment> page) {
        return list(main, page) != null && list(main, page).getCount() > 0;
    }

    /** The push socket service starts the app asked for are run (Robolectric only records them) and it connects. */
    public static void connectSocket() {
        TestApp.runStartedServices();
        // The connection comes up asynchronously, so the service's own status is awaited.
        UiWait.until(() -> TestApp.socket.getSocketStatus());
    }

    /** Grants the face-sign permissions and gives the phone a location fix (120.15, 30.28). */
    public static void locate() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any screen checks them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(120.15);
        fix.setLatitude(30.28);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * As the user does on the seed salesman's new call process: taps face-sign on the order's
     * unreserved row with the socket connected; returns the intent of the screen that opens next.
     */
    public static Intent startFromTab(String orderNumber) {
        // Location and permissions are in place before the screens start, and the socket is
        // connected before the tap.
        locate();
        MainActivity main = open().get();
        connectSocket();
        ListView list = list(main, NoSubscribeFragment.class);
        OrdersTab.row(list, orderNumber).findViewById(R.id.tv_face).performClick();
        // peek waits without taking the intent; get below takes it, so later checks see only newer
        // starts.
        UiWait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The face-sign record the server holds under that number, or null once it is gone. */
    public static JSONObject sign(String fvNumber) {
        for (Object o : TestApp.server.data.getJSONArray("orders")) {
            for (Object f : ((JSONObject) o).getJSONArray("faceviewInfo")) {
                if (((JSONObject) f).getString("fvNumber").equals(fvNumber)) {
                    return (JSONObject) f;
                }
            }
        }
        return null;
    }

    /** The server's sign queue entry of that face-sign, or null when it is not queued. */
    public static JSONObject queued(String fvNumber) {
        for (Object e : TestApp.server.data.getJSONArray("signQueue")) {
            if (((JSONObject) e).getString("fvNumber").equals(fvNumber)) {
                return (JSONObject) e;
            }
        }
        return null;
    }
}
