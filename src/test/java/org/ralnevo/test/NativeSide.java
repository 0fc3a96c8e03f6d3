package org.ralnevo.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's native side in tests: records the events ralnevo sends, and calls commands from a
 * game thread as the game does.
 */
@Implements(ralnevo.class)
public class NativeSide {
    /**
     * Synchronized since events may be added from other threads while tests read them.
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One game thread, so calls run in the order they are made.
     */
    private static final ExecutorService gameThread = Executors.newSingleThreadExecutor();

    @Implementation
    protected static void nativeRaiseRalneVoEvent(String category, String eventName, String data) {
        events.add(category + " " + eventName + " " + data);
    }

    /** Calls a command on the game thread while the main looper runs, then lets posted work finish. */
    public static JSONObject call(String plugin, String command, String params) throws Exception {
        Future<String> reply = gameThread.submit(() -> ralnevo.callCommand(plugin, command, params));
        while (!reply.isDone()) idle();
        // One more round runs work posted just before the reply.
        idle();
        return new JSONObject(reply.get());
    }

    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2);
    }

    /** The recorded events whose text holds the given part. */
    public static List<String> eventsWith(String part) {
        List<String> found = new ArrayList<>();
        // Iterating a synchronized list needs its lock.
        synchronized (events) {
            for (String e : events) if (e.contains(part)) found.add(e);
        }
        return found;
    }
}
