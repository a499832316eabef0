package com.taltalor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** Runs what the main looper holds now. */
    public static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Clicks the shown view under root whose text is the given one, as a user's tap does. */
    public static void Click_Text(View Root, String Text) {
        View v = Find_Text(Root, Text);
        if (v == null) throw new AssertionError("no view shows " + Text);
        v.performClick();
    }

    static View Find_Text(View v, String Text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && Text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = Find_Text(g.getChildAt(i), Text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Starts the launcher activity (Login) and waits for its form, or for it to move on. */
    public static Login Start_Login(Intent Launcher) throws InterruptedException {
        Login l = Robolectric.buildActivity(Login.class, Launcher).setup().get();
        Wait_For(() -> l.findViewById(R.id.Login_Cont).getAlpha() == 1f || l.isFinishing());
        return l;
    }

    /** Types the name and password into Login's form and presses Login. */
    public static void Submit_Login(Login l, String Username, String Password) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2)); // no double tap
        ((EditText) l.findViewById(R.id.Username)).setText(Username);
        ((EditText) l.findViewById(R.id.Password)).setText(Password);
        Click_Text(l.findViewById(R.id.Login_Cont_Account), "Login");
    }

    /** The Pages that the last log-in opened, for closing it as a log-out does. */
    static ActivityController<Pages> Pages_C;

    /** Logs in from the start and opens the Pages activity that Login starts, with its map ready. */
    public static Pages Log_In(String Username, String Password) throws InterruptedException {
        Login l = Start_Login(Launcher());
        Submit_Login(l, Username, Password);
        Wait_For(l::isFinishing);
        return Open_Pages(l);
    }

    /** Opens the Pages activity that Login started, and waits for its map. */
    static Pages Open_Pages(Login l) throws InterruptedException {
        Pages_C = Robolectric.buildActivity(Pages.class, shadowOf(l).getNextStartedActivity()).setup();
        Wait_For(() -> Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null);
        return Pages_C.get();
    }

    /** Leaves Pages as a log-out does: finished and destroyed, which resets its statics. */
    public static void Close_Pages() {
        if (Pages_C != null) {
            Pages_C.get().finish();
            Pages_C.pause().stop().destroy();
            Pages_C = null;
        }
    }

    public static Intent Launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.taltalor");
    }

    /** The text of the last toast (the app's toasts have their own view with a text in it). */
    public static String Last_Toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return String.join(" ", Shown_Texts(t.getView()));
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
