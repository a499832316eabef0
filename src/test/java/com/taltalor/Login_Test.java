package com.taltalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The log-in jobs, from the manifest's launcher activity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Login_Test {

    @Before
    public void Start() throws Exception {
        App_Host.Start_Backend();
    }

    @After
    public void Stop() throws Exception {
        App_Host.Stop_Backend();
    }

    private Activity Launch() {
        Intent Launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.taltalor");
        assertEquals(Login.class.getName(), Launcher.getComponent().getClassName());
        return Robolectric.buildActivity(Login.class, Launcher).setup().get();
    }

    @Test
    public void Launcher_Shows_The_Login_Form() throws Exception {
        Activity a = Launch();
        App_Host.Wait_For(() -> a.findViewById(R.id.Login_Cont).getAlpha() == 1f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.Full_Main_Cont).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.Username).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.Password).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.Wifi_Error_Cont).getVisibility());
    }
}
