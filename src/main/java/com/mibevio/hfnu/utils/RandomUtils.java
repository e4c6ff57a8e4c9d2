/*
 * Builds names that join a user id, the time, a counter and random characters.
 */
package com.mibevio.hfnu.utils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class RandomUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();
    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * The user id, the time, a sequence number and length random characters: a new name on
     * every call.
     */
    public static String getRandName(int uid, int length) {
        StringBuilder builder = new StringBuilder();
        // The counter keeps two calls in the same millisecond apart. uid 7 with length 4 gives
        // something like 7_<millis>_1_k3z9.
        builder.append(uid).append('_').append(System.currentTimeMillis()).append('_').append(sequence.incrementAndGet()).append('_');
        for (int i = 0; i < length; i++) {
            // Each character is drawn from the 36 letters and digits.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
