/*
 * Plays the game's side of ralnevo under Robolectric. It builds ExampleActivity, reads a text file
 * of commands and runs each one, then idles the main looper before the next line. Plugin commands
 * run on a single game thread, while the test thread keeps pumping the main looper until the reply
 * arrives, so calls that wait on the UI thread can finish. Events raised toward native code are
 * printed through the NativeSide shadow, and each reply is printed after "< ".
 */
package org.ralnevo.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: starts ExampleActivity under Robolectric and runs the command file named by
 * -Dexample.commands, printing each reply and each event sent to the native side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.ralnevo.lib", shadows = ExampleHost.NativeSide.class)
public class ExampleHost {

    /** The game's native side: prints the events it receives. */
    @Implements(ralnevo.class)
    public static class NativeSide {
        /**
         * Replaces ralnevo's native method for this run, so each event prints as "event <category>
         * <name> <data>" instead of reaching native code.
         */
        @Implementation
        protected static void nativeRaiseRalneVoEvent(String category, String eventName, String data) {
            System.out.println("event " + category + " " + eventName + " " + data);
        }
    }

    /**
     * A single thread keeps plugin commands in file order and off the main looper, which the test
     * thread has to keep idling.
     */
    private final ExecutorService gameThread = Executors.newSingleThreadExecutor();
    private ActivityController<ExampleActivity> controller;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        AppsFlyerLib.getInstance().setHostName("invalid"); // no network here: the SDK's server calls fail at once
        // setup() takes the activity through create, start and resume, so onCreate has already
        // registered the plugins and called ralnevo.init.
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        System.out.println("store meta-data \"" + ralnevo.getStoreMetadata() + "\"");
        String file = System.getProperty("example.commands", "example/commands.txt");
        for (String line : Files.readAllLines(Paths.get(file))) {
            line = line.trim();
            // Blank lines and lines starting with "#" are comments in the command file.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Splitting into at most three words keeps the parameters whole: "admob cacheAd {name:
            // b1}" gives "admob", "cacheAd" and "{name: b1}".
            run(line.split(" ", 3));
            // Runs any UI work the command posted before the next line is read.
            idle();
        }
        gameThread.shutdown();
    }

    private void run(String[] words) throws Exception {
        switch (words[0]) {
            case "view": {
                // Form is "view <id> <action> <args>", for example "view 3 bounds 5 10 320 50";
                // the id must already be in nativeViewMap and an action word must follow it.
                IRalnevoNativeViewListener view = ralnevo.nativeViewMap.get(Integer.parseInt(words[1])).listener;
                String[] args = words.length > 2 ? words[2].split(" ") : new String[0];
                if (args[0].equals("bounds")) view.setBounds(Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3]), Float.parseFloat(args[4]));
                else if (args[0].equals("visible")) view.setVisible(Boolean.parseBoolean(args[1]));
                else if (args[0].equals("alpha")) view.setAlpha(Float.parseFloat(args[1]));
                else if (args[0].equals("detach")) view.detachView();
                break;
            }
            case "release": System.out.println("< " + ralnevo.releaseNativeView(Integer.parseInt(words[1]))); break;
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            case "back": controller.get().onBackPressed(); break;
            // Steps through pause and stop first, so the before and after hooks of each stage fire
            // in lifecycle order.
            case "destroy": controller.pause().stop().destroy(); break;
            // Advances the main looper's clock by the given milliseconds and runs every task that
            // falls due, such as delayed reloads.
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1]))); break;
            // Any other first word is a plugin name, words[1] is the command and words[2] its JSON
            // parameters, which default to "{}".
            default: {
                // The game thread blocks on calls that wait for the UI thread, so the main looper
                // runs here until the reply is in.
                Future<String> reply = gameThread.submit(() -> ralnevo.callCommand(words[0], words[1], words.length > 2 ? words[2] : "{}"));
                while (!reply.isDone()) idle();
                // get() returns the reply string, or throws an ExecutionException wrapping
                // whatever callCommand threw.
                System.out.println("< " + reply.get());
            }
        }
    }

    private void idle() throws InterruptedException {
        // idle() runs only the tasks due now; the 5 ms sleep gives the game thread time to post
        // more work or finish.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
    }
}
