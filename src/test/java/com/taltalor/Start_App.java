package com.taltalor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the manifest's launcher activity under Robolectric (the host)
 * against the backend stand-in, prints what the first screen shows and writes a screenshot to
 * target/start.png. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start_App {

    @Test
    public void start() throws Exception {
        App_Host.Start_Backend();
        Intent Launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.taltalor");
        Activity a = Robolectric.buildActivity(
                Class.forName(Launcher.getComponent().getClassName()).asSubclass(Activity.class), Launcher)
                .setup().get();
        App_Host.Wait_For(() -> a.findViewById(R.id.Login_Cont).getAlpha() == 1f);
        View Root = a.getWindow().getDecorView();
        System.out.println("Screen: " + a.getClass().getSimpleName());
        for (String s : App_Host.Shown_Texts(Root)) System.out.println("  " + s);
        Bitmap Shot = Bitmap.createBitmap(Root.getWidth(), Root.getHeight(), Bitmap.Config.ARGB_8888);
        Root.draw(new Canvas(Shot));
        try (FileOutputStream f = new FileOutputStream("target/start.png")) {
            Shot.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Screenshot: target/start.png");
        App_Host.Stop_Backend();
    }
}
