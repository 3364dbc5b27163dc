package com.qualevel.gsfaceview.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;

import java.util.Collections;

/**
 * Tap to focus: focuses and meters the camera on the area around the touched point.
 */
public class MyTouchFocusHelper {

    /** Half the side of the focus area, in the camera's -1000..1000 coordinates. */
    private static final int AREA_HALF = 100;

    public static void handleFocus(MotionEvent event, Camera camera, Activity activity) {
        if (camera == null) {
            return;
        }
        int width = activity.getWindow().getDecorView().getWidth();
        int height = activity.getWindow().getDecorView().getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Maps the tap from the window size to -1000..1000. A tap at x=540 in a 1080-wide window
        // gives 0, and the left edge gives -1000.
        int x = clamp((int) (event.getX() / width * 2000 - 1000));
        int y = clamp((int) (event.getY() / height * 2000 - 1000));
        // Near an edge the area shrinks instead of moving. For example, x=-950 gives left -1000
        // and right -850.
        Rect rect = new Rect(clamp(x - AREA_HALF), clamp(y - AREA_HALF), clamp(x + AREA_HALF), clamp(y + AREA_HALF));
        try {
            // Cancels a focus in progress so the new areas take effect.
            camera.cancelAutoFocus();
            Camera.Parameters parameters = camera.getParameters();
            // A maximum of 0 means the camera takes no areas, so none are set.
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            }
            camera.setParameters(parameters);
            // Focus starts without a callback; the result is not waited for.
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            // A camera that is released or busy simply keeps its current focus.
            e.printStackTrace();
        }
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
