/*
 * Polls a condition up to 200 times, 50 ms apart (about 10 s), running the main looper's posted
 * work each round so results from other threads reach the test.
 */
package com.selraro.whale.appmanage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for what background threads (Rx, OkHttp, the camera decoder) hand to the main looper:
 * up to 10 s, running the looper's posted work between short sleeps. done is asked once a round.
 */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        boolean held = false;
        // held keeps the last answer, so when all 200 rounds fail the assertion below fails.
        for (int i = 0; i < 200 && !(held = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(held);
    }
}
