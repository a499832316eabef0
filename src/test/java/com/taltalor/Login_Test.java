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

    @Test
    public void Password_Log_In_Opens_Pages_With_The_Vehicles() throws Exception {
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        assertEquals(4, p.Vehicle_Items.size() - 1); // and the "All Vehicles" row
    }
}
