package com.qualevel.gsfaceview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: replies from the server stand-in arrive on it. */
public final class UiWait {

    private UiWait() {
    }

    /**
     * Checks the condition before each round. A condition already true costs one idle, so until(()
     * -> true) drains the main looper once. About 1000 rounds of 10 ms fail after roughly ten
     * seconds.
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1000) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs work posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
