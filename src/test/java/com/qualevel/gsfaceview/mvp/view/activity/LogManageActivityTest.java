/*
 * Drives the log management screen end to end, with each step building on the last. It waits for a
 * login to write today's system log file and then opens the screen from the My tab. It checks that
 * a file added to disk appears after the screen resumes, opens one entry's detail, and finally
 * uploads the logs and checks the stub server's record of the upload. All steps share one activity
 * and one list view, so they must run in this order: the detail and upload checks depend on the
 * list having been refreshed first.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.fragment.MyTab;
import com.qualevel.gsfaceview.utils.log.L;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogManageActivityTest {

    /**
     * Reads the log name label of the row view at that child position. Child positions follow what
     * the RecyclerView has laid out, so callers wait for all rows to be attached first.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_log_name)).getText().toString();
    }

    @Test
    public void listsOpensAndUploadsTheLogs() throws Exception {
        MyTab my = new MyTab(); // the login's requests are logged through L
        // Today's file name is the current day formatted as yyyy-MM-dd plus ".log". The same name
        // is later matched against the row label "系统日志 " + today.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".log";
        // Waits for the file to hold content, so the screen has today's log to list and the detail
        // check later finds the logged request.
        UiWait.until(() -> new File(L.LOG_PATH, today).length() > 0);
        ActivityController<LogManageActivity> screen = Robolectric.buildActivity(LogManageActivity.class,
                my.tap(R.id.rel_log_manage)).setup();
        LogManageActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Waits until every adapter item has a laid-out child, so shown counts all rows and not
        // just the first ones bound.
        UiWait.until(() -> list.getChildCount() == list.getAdapter().getItemCount());
        int shown = list.getChildCount();
        // Adds an extra file to the log folder. createTempFile keeps the prefix and appends a
        // random part, so the name is unique on each run.
        Files.write(File.createTempFile("2000-01-01-", ".log", new File(L.LOG_PATH)).toPath(),
                "older day".getBytes(StandardCharsets.UTF_8));
        screen.pause().resume(); // back on the screen, the list is read again
        UiWait.until(() -> list.getChildCount() == shown + 1);
        // The last row is expected to stay the "云信日志" entry, so the new file must not be listed
        // after it.
        assertEquals("云信日志", name(list, list.getChildCount() - 1));

        // Taps the item button only on the row labelled with today's file; rows with other labels
        // are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name(list, i).equals("系统日志 " + today)) {
                list.getChildAt(i).findViewById(R.id.btn_item).performClick();
            }
        }
        // Robolectric does not launch the started activity itself, so the test builds the detail
        // screen from the recorded intent.
        LogDetailsActivity details = Robolectric.buildActivity(LogDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) details.findViewById(R.id.tv_content)).getText().toString().contains("请求成功"));

        // Tapping the menu and then confirm begins the upload. The screen finishes once the upload
        // is done, and only then are the toast and the server record checked.
        activity.findViewById(R.id.tv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        UiWait.until(activity::isFinishing);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        JSONArray uploads = TestApp.server.data.getJSONArray("logUploads");
        assertEquals("系统日志", uploads.getJSONObject(0).getString("name"));
        assertEquals("云信日志", uploads.getJSONObject(1).getString("name"));
        // After the upload, the zipped copy named "系统日志" is expected to be gone from the zip
        // folder.
        assertTrue(!new File(L.LOG_ZIP_PATH, "系统日志").exists());
    }
}
