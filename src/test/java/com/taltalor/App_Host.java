package com.taltalor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: the backend stand-in of stubs/server as a process,
 * and waiting for the app's background requests.
 */
public class App_Host {

    static final String Backend = "http://127.0.0.1:8765";
    private static Process Server;

    /** Starts the backend stand-in afresh (its data as seeded), and points the geocoder at it. */
    public static void Start_Backend() throws Exception {
        Stop_Backend();
        ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server/server.py", "8765");
        pb.directory(new File(System.getProperty("user.dir")));
        pb.redirectErrorStream(true);
        Server = pb.start();
        final Process Started = Server;
        Runtime.getRuntime().addShutdownHook(new Thread(Started::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(Server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("listening")) { }
        if (line == null) throw new IllegalStateException("backend stand-in did not start");
        new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } }).start();
        Pages.Geocode_Server = Backend + "/geocode/";
    }

    public static void Stop_Backend() throws Exception {
        if (Server != null) {
            Server.destroy();
            Server.waitFor();
            Server = null;
        }
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, or fails after 20 s. */
    public static void Wait_For(BooleanSupplier condition) throws InterruptedException {
        long End = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > End) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The texts a user sees on the screen under the view, in order. */
    public static List<String> Shown_Texts(View v) {
        List<String> Texts = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) return Texts;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : (t.getHint() != null ? "[" + t.getHint() + "]" : "");
            if (!s.isEmpty()) Texts.add(s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) Texts.addAll(Shown_Texts(g.getChildAt(i)));
        }
        return Texts;
    }
}
