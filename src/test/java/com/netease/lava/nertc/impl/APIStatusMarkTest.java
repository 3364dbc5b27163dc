/*
 * Robolectric test of APIStatusMark. A mark that wraps a set-client-role task and holds one
 * parameter is actioned twice. The test checks that the task ran and the done listener fired
 * exactly once, that hadDone reports true afterwards, and that the parameter list still holds the
 * added value.
 */
package com.netease.lava.nertc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.lava.base.thread.CancelableTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APIStatusMarkTest {

    @Test
    public void markRunsItsTaskOnceAndKeepsItsParams() {
        List<String> runs = new ArrayList<>();
        List<APIStatusMark> done = new ArrayList<>();
        APIStatusMark mark = new APIStatusMark(null, APIStatusMark.APIType.SET_CLIENT_ROLE, new CancelableTask() {
            @Override
            public void run() {
                runs.add("setClientRole");
            }
        });
        mark.addPara(2);
        mark.setAPIStatusListener(new APIStatusMark.APIStatusListener() {
            @Override
            public void apiMarkTimeout(APIStatusMark statusMark) {
            }

            @Override
            public void apiDone(APIStatusMark statusMark) {
                done.add(statusMark);
            }
        });

        mark.action();
        // The second call shows that a mark that is already done neither reruns its task nor
        // reports done again.
        mark.action();

        assertEquals(Collections.singletonList("setClientRole"), runs);
        assertEquals(Collections.singletonList(mark), done);
        assertTrue(mark.hadDone());
        assertEquals(Collections.<Object>singletonList(2), mark.getParamList());
    }
}
