/*
 * Robolectric tests of the log-in screen, started from the launcher intent of the manifest, with
 * the backend process started before each test and stopped after it. They cover the form and the
 * no-network screen, password and two-factor log-in, the saved token's log-in at the next start,
 * log-out, the error toasts for a non-JSON reply and for repeated wrong passwords, and the support
 * links. Requests end on background threads, so the tests wait, through App_Host, on view
 * visibility, on alpha or on a toast before asserting.
 */
package com.taltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    private static String Saved_Token() {
        // Gives an empty string when no token is saved, which is how the tests tell that no token
        // is held.
        return Singleton.Shared_Pref.getString(Singleton.Token_Key, "");
    }

    @Test
    public void Launcher_Shows_The_Login_Form() throws Exception {
        Intent Launcher = App_Host.Launcher();
        assertEquals(Login.class.getName(), Launcher.getComponent().getClassName());
        Login l = App_Host.Start_Login(Launcher);
        assertEquals(View.VISIBLE, l.findViewById(R.id.Full_Main_Cont).getVisibility());
        assertEquals(View.VISIBLE, l.findViewById(R.id.Login_Cont_Account).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.Wifi_Error_Cont).getVisibility());
    }

    @Test
    public void Without_Network_The_Wifi_Error_Shows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without active network info the device counts as offline when Login starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The activity is built directly and its controller kept, so the test can destroy it
        // below.
        org.robolectric.android.controller.ActivityController<Login> C = org.robolectric.Robolectric.buildActivity(Login.class, App_Host.Launcher()).setup();
        Login l = C.get();
        assertEquals(View.VISIBLE, l.findViewById(R.id.Wifi_Error_Cont).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.Full_Main_Cont).getVisibility());
        // the screen keeps the device awake only while it lives
        assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        // Destroying the activity must release the wake lock that it took.
        C.destroy();
        assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void Password_Log_In_Saves_The_Token_And_Opens_Pages_With_The_Vehicles() throws Exception {
        List<String> Urls = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Records every request URL; a CopyOnWriteArrayList is used because the interceptor runs
        // on OkHttp's threads while the test reads the list.
        OKHttp_Singleton.Get_Instance().getClient().interceptors().add(c -> { Urls.add(c.request().urlString()); return c.proceed(c.request()); });
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        // The first request must go to login.php, and no URL may carry the password.
        assertTrue(Urls.toString(), Urls.get(0).contains("login.php") && Urls.stream().noneMatch(u -> u.contains("demo1234")));
        assertEquals(4, Pages.Vehicle_Items.size() - 1); // and the "All Vehicles" row
        assertFalse(Saved_Token().isEmpty());
        assertEquals("fleetdemo", Singleton.Shared_Pref.getString(Singleton.Username_Key, ""));
    }

    @Test
    public void A_Reply_That_Is_Not_JSON_Shows_The_Server_Error_And_The_Form() throws Exception {
        // This log-in saves a token, so the next start of Login tries the token first.
        App_Host.Log_In("fleetdemo", "demo1234");
        App_Host.Stop_Backend();
        // Takes over the backend's port and answers every path with a 200 reply whose body is not
        // JSON.
        HttpServer Html = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        Html.createContext("/", x -> { x.sendResponseHeaders(200, 4); x.getResponseBody().write("<ok>".getBytes()); x.close(); });
        Html.start();
        try {
            Login l = App_Host.Start_Login(App_Host.Launcher()); // the saved token's log-in
            App_Host.Wait_For(() -> App_Host.Last_Toast() != null && l.findViewById(R.id.Login_Cont_Account).getVisibility() == View.VISIBLE);
            // The token log-in reports the server error with code 2, and the form is then shown
            // again.
            assertEquals(l.getString(R.string.Server_Error) + " (2)", App_Host.Last_Toast());
            App_Host.Wait_For(() -> l.findViewById(R.id.Login_Cont).getAlpha() == 1f);
            App_Host.Submit_Login(l, "fleetdemo", "demo1234");
            // The password log-in against the same reply reports code 5.
            App_Host.Wait_For(() -> App_Host.Last_Toast().endsWith(" (5)") && l.findViewById(R.id.Login_Cont).getAlpha() == 1f);
        } finally {
            // Stopped in finally so the port is free for the next test's backend.
            Html.stop(0);
        }
    }

    @Test
    public void Form_Refuses_An_Empty_Password_And_Shows_The_Servers_Errors() throws Exception {
        Login l = App_Host.Start_Login(App_Host.Launcher());
        App_Host.Submit_Login(l, "fleetdemo", "");
        // An empty password is refused on the field itself, before any request is made.
        App_Host.Wait_For(() -> ((EditText) l.findViewById(R.id.Password)).getError() != null);
        assertEquals(l.getString(R.string.Empty_Password), ((EditText) l.findViewById(R.id.Password)).getError().toString());

        // Five wrong passwords in a row; each waits until the form is fully opaque again, and the
        // toasts are reset so that the next wait sees only the new one.
        for (int i = 1; i <= 5; i++) {
            App_Host.Wait_For(() -> l.findViewById(R.id.Login_Cont).getAlpha() == 1f);
            App_Host.Submit_Login(l, "fleetdemo", "wrong" + i);
            App_Host.Wait_For(() -> App_Host.Last_Toast() != null && l.findViewById(R.id.Login_Cont).getAlpha() == 1f);
            if (i == 1) assertEquals(l.getString(R.string.Invalid_Login), App_Host.Last_Toast());
            org.robolectric.shadows.ShadowToast.reset();
        }
        // the sixth try, even with the right password, is refused for a while
        App_Host.Submit_Login(l, "fleetdemo", "demo1234");
        App_Host.Wait_For(() -> App_Host.Last_Toast() != null);
        // The %s in Max_Attempts_Exceeded becomes \d+ and dots are escaped, so any waiting time
        // shown matches.
        assertTrue(App_Host.Last_Toast(), App_Host.Last_Toast().matches(
                l.getString(R.string.Max_Attempts_Exceeded).replace("%s", "\\d+").replace(".", "\\.")));
        assertTrue(Saved_Token().isEmpty());
    }

    @Test
    public void Two_Factor_Account_Asks_For_The_Code() throws Exception {
        Login l = App_Host.Start_Login(App_Host.Launcher());
        // This account answers with the two-factor form instead of opening Pages.
        App_Host.Submit_Login(l, "secure.ops", "safe5678");
        App_Host.Wait_For(() -> l.findViewById(R.id.Login_Cont_Two_Factor).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, l.findViewById(R.id.Login_Cont_Account).getVisibility());

        EditText Code = (EditText) l.findViewById(R.id.One_Time_Code);
        Code.setText("111111");
        // The clock is moved on 2 s, as Submit_Login does, so the Login tap does not count as a
        // double tap.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        App_Host.Click_Text(l.findViewById(R.id.Login_Cont_Two_Factor), "Login");
        App_Host.Wait_For(() -> Code.getError() != null);
        assertEquals(l.getString(R.string.Wrong_One_Time_Code), Code.getError().toString());

        // Cancel must return to the account form and hide the code form.
        App_Host.Click_Text(l.findViewById(R.id.Login_Cont_Two_Factor), "Cancel");
        assertEquals(View.VISIBLE, l.findViewById(R.id.Login_Cont_Account).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.Login_Cont_Two_Factor).getVisibility());
        // the right code logs in
        App_Host.Submit_Login(l, "secure.ops", "safe5678");
        App_Host.Wait_For(() -> l.findViewById(R.id.Login_Cont_Two_Factor).getVisibility() == View.VISIBLE);
        Code.setText("482915");
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        App_Host.Click_Text(l.findViewById(R.id.Login_Cont_Two_Factor), "Login");
        App_Host.Wait_For(l::isFinishing);
        assertEquals(Pages.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Saved_Token().isEmpty());
    }

    @Test
    public void Saved_Token_Logs_In_Again_At_The_Next_Start() throws Exception {
        // The first log-in saves the token.
        App_Host.Log_In("fleetdemo", "demo1234");
        Login l = App_Host.Start_Login(App_Host.Launcher());
        // The second start finishes without any typing and opens Pages.
        App_Host.Wait_For(l::isFinishing);
        assertEquals(Pages.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void Log_Out_Ends_The_Token_And_The_Next_Start_Shows_The_Form() throws Exception {
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        String Token = Saved_Token();
        shadowOf(p).clickMenuItem(R.id.Logout_Button);
        App_Host.Wait_For(p::isFinishing);
        Intent Next = shadowOf(p).getNextStartedActivity();
        assertEquals(Login.class.getName(), Next.getComponent().getClassName());
        // Login is started with the logged-out extra set to 1.
        assertEquals(1, Next.getIntExtra("com.taltalor_LoggedOut", 0));
        assertTrue(Saved_Token().isEmpty());
        // the server ended the token: it no longer opens the account
        String Answer = new String(new java.net.URL(App_Host.Backend + "/Mobile_App/vehicles.php?Login_By_Token=1&Username=fleetdemo&Token="
                + Token + "&Device_Id=" + Singleton.Device_Id).openStream().readAllBytes());
        // After the log-out the backend answers a token log-in with the old token with Success 0;
        // both JSON spacings are accepted.
        assertTrue(Answer, Answer.contains("\"Success\": 0") || Answer.contains("\"Success\":0"));

        // Started with that intent, Login shows the form and does not move on by itself.
        Login l = App_Host.Start_Login(Next);
        assertEquals(View.VISIBLE, l.findViewById(R.id.Login_Cont_Account).getVisibility());
        assertFalse(l.isFinishing());
    }

    @Test
    public void Email_Call_And_Privacy_Open_Their_Apps() throws Exception {
        Login l = App_Host.Start_Login(App_Host.Launcher());
        // Email opens a chooser that wraps an ACTION_SEND to the support address.
        App_Host.Click_Text(l.getWindow().getDecorView(), "Email");
        Intent Chooser = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, Chooser.getAction());
        Intent Send = Chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, Send.getAction());
        assertEquals(l.getString(R.string.Support_Email), Send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Call opens the dialer with the support number, without placing the call.
        App_Host.Click_Text(l.getWindow().getDecorView(), "Call");
        Intent Dial = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, Dial.getAction());
        assertEquals("tel:" + l.getString(R.string.Support_Phone), Dial.getDataString());

        // Privacy opens the policy URL from the resources with ACTION_VIEW.
        App_Host.Click_Text(l.getWindow().getDecorView(), "Privacy");
        Intent View_Policy = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, View_Policy.getAction());
        assertNotNull(View_Policy.getData());
        assertEquals(l.getString(R.string.Privacy_Policy_URL), View_Policy.getDataString());
    }
}
