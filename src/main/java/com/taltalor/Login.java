/*
 * Drives a login screen: it checks for a network and Google Play services, animates the logo into
 * place once the layout has been measured, and then either fades in the sign-in form or, when a
 * token and username are already saved, logs in with that token. A manual sign-in runs as a chain:
 * the button handler fades the form out, Validate_Form runs when the fade ends, checks the fields
 * and sends an asynchronous OkHttp request whose JSON reply is handled on the UI thread. Both
 * login paths read the same reply keys (Success, Error, Error_Expire, Token, Refresh_Time), save
 * the token and username through the Singleton's shared preferences, and hand over to
 * Success_Logon. Failures go through Show_Error, which for type 1 also clears the saved
 * credentials and shows the form again. The static Moved_To_Another_Activity flag, set before
 * hand-over, decides whether onDestroy closes the shared database.
 */
package com.taltalor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Login extends ActionBarActivity {
    protected static final String Volley_Tag = "Login";
	/**
	 * Used until a successful login reply carries a non-null Refresh_Time, which overwrites it; it
	 * is public and static, so it is read without an instance.
	 */
	public static int Refresh_Time = 10; // Default
	/**
	 * Success_Logon sets this to 1; onDestroy then leaves the database open and resets the flag to
	 * 0, and otherwise closes it.
	 */
	public static int Moved_To_Another_Activity = 0;
	/**
	 * Set to 1 when a token login request starts, and back to 0 on a token success or on any
	 * manual login reply.
	 */
	protected static int Login_Start = 0;
	/**
	 * Holds the SystemClock.elapsedRealtime value of the last accepted Login tap, used to ignore
	 * taps less than 1000 ms apart.
	 */
	protected long Last_Login_Button_Click;
	protected Toast toast = null;
	protected Singleton Default_Vars = null;
	protected Configuration config = null;
	protected int Screen_Size = 0;
	protected int Screen_Orient = 0;
	protected int Screen_Width = 0;
	protected int Screen_Height = 0;
	/**
	 * True while the one-time-code panel is visible; Validate_Form then requires a code of at
	 * least 3 characters, sends it, and shows code errors on that field.
	 */
	protected boolean Two_Factor_Page_Shown = false;
	/**
	 * Stops the startup animation from running more than once per instance, even though onResume
	 * registers a new layout listener each time.
	 */
	protected int Startup_Animation_Started = 0;
	/**
	 * Acquired in onCreate and released in onDestroy, so it is held for the activity's whole life.
	 */
	protected PowerManager.WakeLock wakeLock = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);	
        this.Default_Vars = Singleton.Get_Instance(this);
		this.config = this.getResources().getConfiguration();
		// The mask keeps only the screen-size bucket bits of screenLayout.
		this.Screen_Size = (this.config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		this.Screen_Orient = getResources().getConfiguration().orientation;
		DisplayMetrics metrics = new DisplayMetrics();
		// Raw pixel sizes, used by the startup animation to work out logo offsets.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.Screen_Height = metrics.heightPixels;
		this.Screen_Width = metrics.widthPixels;  
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may be off; the tag is only a
		// label.
		wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wake_Lock");
		wakeLock.acquire();
    }
    
    @Override
    public void onStart() {
        super.onStart();
		// Open_DB returns null when the database cannot be opened; type 2 shows a centred toast
		// and does not reset the form.
		if (Singleton.Open_DB(getApplicationContext()) == null) {
			// DB Error
			this.Show_Error(getString(R.string.DB_Error2), 2);
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		wakeLock.release();
 		// A 0 flag means the app is not moving to another activity, so the shared database is
 		// closed here; after a hand-over it stays open for the next screen.
 		if (Login.Moved_To_Another_Activity == 0) {
 			Singleton.Singleton_Close_DB();
 		} else {
 			Login.Moved_To_Another_Activity = 0;
 		}
    }
    
	/**
	 * Returns true whenever the system reports any active network; it does not check the
	 * connection state of that network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conman.getActiveNetworkInfo();
		return ni != null;
	}
    
    @Override
    public void onResume() {
        super.onResume();
		// The result is not used here; the layout listener checks again before animating, so a
		// missing Play services install can show its dialog at this point.
		Login.checkPlayServices(this);
		final View Wifi_Error_Cont = this.findViewById(R.id.Wifi_Error_Cont);
		// With a network, the main content is shown and the animation waits for layout; without
		// one, only the wifi error panel is shown until the next onResume.
		if (this.isNetworkAvailable(getApplicationContext())) {
	    	final View Full_Cont = this.findViewById(R.id.Full_Cont);
	    	this.findViewById(R.id.Full_Main_Cont).setVisibility(View.VISIBLE);
	    	Wifi_Error_Cont.setVisibility(View.GONE);
	        // Heights, widths and positions are 0 until the first layout pass, so the animation
	        // maths runs in a global layout listener instead of directly here.
	        ViewTreeObserver vto = Full_Cont.getViewTreeObserver(); 
	        final Login login = this;
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			    @SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override 
			    public void onGlobalLayout() { 
			        ViewTreeObserver obs = Full_Cont.getViewTreeObserver(); 
			        // The removal method was renamed at Jelly Bean; removing the listener on its
			        // first call makes it fire once per registration.
			        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) { 
			            obs.removeGlobalOnLayoutListener(this); 
			        } else { 
			            obs.removeOnGlobalLayoutListener(this); 
			        } 
			        if (Startup_Animation_Started != 1) {
			        	Startup_Animation_Started = 1;
			        	LinearLayout Login_Logo = (LinearLayout) findViewById(R.id.Login_Logo);
			        	LinearLayout Login_Cont = (LinearLayout) findViewById(R.id.Login_Cont);
			        	LinearLayout Loading_Cont = (LinearLayout) findViewById(R.id.Loading_Cont);
			        	if (Login.checkPlayServices(login)) {
				        	int Logo_Height_PX = Login_Logo.getHeight();
				        	Intent Logout_Intent = getIntent();
				        	// The key is the package name plus "_LoggedOut"; a non-zero value
				        	// marks a return from logout, and every duration and delay below then
				        	// drops to 0, so the screen appears without animation.
				        	int LoggedOut = Logout_Intent.getIntExtra(getApplicationContext().getPackageName() + "_LoggedOut", 0);
				        	AnimatorSet Anim_Set = new AnimatorSet();
				        	if (Screen_Orient != Configuration.ORIENTATION_LANDSCAPE) {
					        	// Portrait: the logo starts at half the height minus its own
					        	// height and ends a quarter of the way down, centred, minus 15dp.
					        	// Example: height 1920 px, logo 200 px, density 3 gives start
					        	// 960-200=760 and end 480-100-45=335.
					        	float Logo_Start_Pos = (Screen_Height / 2) - Logo_Height_PX;
					        	float Logo_End_Pos = (Screen_Height / 4) - (Logo_Height_PX / 2) - DP_To_PX(15);
					    		Login_Logo.setTranslationY(Logo_Start_Pos);
					            ObjectAnimator Anim = ObjectAnimator.ofFloat(Login_Logo, "translationY", Login_Logo.getTranslationY(), Logo_End_Pos);
					            ObjectAnimator Anim2 = ObjectAnimator.ofFloat(Login_Cont, View.ALPHA, 0f, 1f);
					            Anim.setDuration((LoggedOut == 0) ? 800 : 0);
					            Anim2.setDuration((LoggedOut == 0) ? 700 : 0);
					            Anim_Set.play(Anim).after((LoggedOut == 0) ? 800 : 0);			
					            // With no saved token or username, the form fades in after 1100
					            // ms. Otherwise the form stays hidden and a token login starts,
					            // whose loading fade waits 1100 ms even after a logout.
					            if (Default_Vars.Saved_Token.equals("") && Default_Vars.Saved_Username.equals("")) {
						            Anim_Set.play(Anim2).after((LoggedOut == 0) ? 1100 : 0);
					            } else {
					            	Login_By_Token(1100, Default_Vars.Saved_Token, Default_Vars.Saved_Username);
					            }
				        	} else {
					        	// Landscape: the logo rises from the bottom edge to 3dp above the
					        	// form's current Y position.
					        	float Logo_Start_Pos = (float) Math.round(Screen_Height);
					        	float Logo_End_Pos = Login_Cont.getY() - DP_To_PX(3);
					    		Login_Logo.setTranslationY(Logo_Start_Pos);
				        		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Login_Cont.getLayoutParams();
				        		// The form's left margin becomes the screen width minus half the
				        		// form width minus the landscape right-margin dimension. Example:
				        		// 1920 px width, 800 px form, 48 px dimension gives
				        		// 1920-400-48=1472.
				        		params.leftMargin = Screen_Width - (Login_Cont.getWidth() / 2) - (int) getResources().getDimension(R.dimen.Login_Cont_Right_Margin_LS);
				        		Login_Cont.setLayoutParams(params);
					            // The logo's final X offset is half of (form translationX + half
					            // the logo width), minus the logo width, plus 10dp. Example:
					            // translationX 0, logo 300 px, density 2 gives 150/2=75, then
					            // 75-300+20=-205.
					            float Logo_Pos_X = (Login_Cont.getTranslationX() + (Login_Logo.getWidth() / 2));
					            float Logo_Pos_X2 = Logo_Pos_X / 2;
					            float Logo_End_Pos_X = Logo_Pos_X2 - (float) Login_Logo.getWidth() + DP_To_PX(10);
					            ObjectAnimator Anim = ObjectAnimator.ofFloat(Login_Logo, "translationY", Logo_Start_Pos, Logo_End_Pos);
					            ObjectAnimator Anim2 = ObjectAnimator.ofFloat(Login_Cont, View.ALPHA, 0f, 1f);
					            Anim.setDuration((LoggedOut == 0) ? 1200 : 0);
					            Anim2.setDuration((LoggedOut == 0) ? 700 : 0);
					            Anim_Set.play(Anim).after((LoggedOut == 0) ? 800 : 0);			
					            ObjectAnimator Anim3 = ObjectAnimator.ofFloat(Login_Logo, "translationX", 0f, Logo_End_Pos_X);
					            Anim3.setDuration((LoggedOut == 0) ? 1000 : 0);
					            // The horizontal slide starts at 2000 ms, when the 800 ms delay
					            // and the 1200 ms vertical move are both over.
					            Anim_Set.play(Anim3).after((LoggedOut == 0) ? 2000 : 0);	
					            if (Default_Vars.Saved_Token.equals("") && Default_Vars.Saved_Username.equals("")) {
						            Anim_Set.play(Anim2).after((LoggedOut == 0) ? 1600 : 0);				            	
					            } else {
					            	Login_By_Token(2300, Default_Vars.Saved_Token, Default_Vars.Saved_Username);
					            }
					    		// The loading panel sits at the logo's end height, horizontally at
					    		// the midpoint of (form translationX + form width) and half the
					    		// new left margin.
					    		Loading_Cont.setTranslationY(Logo_End_Pos);
					    		float Loading_Pos_X = Login_Cont.getTranslationX() + Login_Cont.getWidth();
					    		float Loading_Pos_X2 = (Loading_Pos_X + (params.leftMargin / 2)) / 2;
					    		Loading_Cont.setTranslationX(Loading_Pos_X2);
				        	}
				            Anim_Set.start();
			        	} else {
			        		// Without Play services nothing animates; the logo is simply placed at
			        		// 20% of the screen height.
			        		Login_Logo.setTranslationY((float) Math.round(Screen_Height * 0.20));
			        	}
			        }
			    } 
			}); 
		} else {
        	this.findViewById(R.id.Full_Main_Cont).setVisibility(View.GONE);
	    	Wifi_Error_Cont.setVisibility(View.VISIBLE);
		}
    }
    
    public void Success_Logon() {
		// Set before handing over, so that onDestroy keeps the database open.
		Login.Moved_To_Another_Activity = 1;
	    // With no vehicles stored for the saved username, a status line is shown and a
	    // Fetch_Vehicles is constructed with this activity; otherwise control goes straight to
	    // Fetch_Vehicles.Return_Activity.
	    if (this.Default_Vars.Total_Vehicles_In_Account(Default_Vars.Saved_Username) == 0) {
		    TextView Loading_Text = (TextView) findViewById(R.id.Loading_Text);
		    Loading_Text.setAlpha(1f);
		    Loading_Text.setText(R.string.Locating_Vehicles);
		    Loading_Text.setTextColor(getResources().getColor(R.color.Vehicles_Color));
		    new Fetch_Vehicles(this);
	    } else {
	    	Fetch_Vehicles.Return_Activity(this);
	    }    	
    }
    
	/**
	 * Anim_Start_Dur is the delay in ms before the loading panel fades in. The request is sent
	 * only when the loading-text fade ends, so it goes out Anim_Start_Dur + 300 ms after this
	 * call.
	 */
	public void Login_By_Token(int Anim_Start_Dur, final String Token, final String Username) {
	    // Token is saved in device - Attempt logon
	    View Login_Cont = findViewById(R.id.Login_Cont);
	    if (Login_Cont != null) {
		    Login_Cont.requestFocus();
	    }
	    final LinearLayout Loading = (LinearLayout) findViewById(R.id.Loading_Cont);
	    TextView Loading_Text = (TextView) findViewById(R.id.Loading_Text);
	    AnimatorSet Anim_Set = new AnimatorSet();
	    ObjectAnimator Anim = ObjectAnimator.ofFloat(Loading, "alpha", 0.0f, 1.0f); 
	    Anim.setDuration(300); 
	    ObjectAnimator Anim2 = ObjectAnimator.ofFloat(Loading_Text, "alpha", 0.0f, 1.0f); 
	    Anim2.setDuration(300);        
	    Anim_Set.play(Anim).after(Anim_Start_Dur);
	    Anim_Set.play(Anim2).after(Anim_Start_Dur);
	    Anim_Set.start();
	    final Login login = this;
	    Anim2.addListener(new Animator.AnimatorListener() {
		    @Override
		    public void onAnimationStart(Animator arg0) {}
			@Override
			public void onAnimationCancel(Animator arg0) {}
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			@Override
			public void onAnimationEnd(Animator arg0) {
			    try {
					Login.Login_Start = 1;
			    	String Username_Enc = URLEncoder.encode(Username, "utf-8");
			    	// The request is a GET carrying the Login_By_Token flag, the URL-encoded
			    	// username, the token and the Singleton's Device_Id.
			    	String Login_URL = getString(R.string.Web) + "/Mobile_App/login.php?Login_By_Token=1&Username=" + Username_Enc + "&Token=" + Token + "&Device_Id=" + Default_Vars.Device_Id;
	            	final OkHttpClient Client = OKHttp_Singleton.Get_Instance().getClient(); 
			        Request request = new Request.Builder()
				        .url(Login_URL)
				        .build();
				    // enqueue delivers its callbacks on a background thread, so every view or
				    // toast change below is posted with runOnUiThread.
				    Client.newCall(request).enqueue(new Callback() {
				        @Override 
				        public void onFailure(Request Request, IOException e) {
				            try {
				            	if (login != null) {
					                login.runOnUiThread(new Runnable() {
					                    @Override
					                    public void run() {
					                    	// The numbered suffixes tell the failure points apart:
					                    	// (1) transport failure, (2) a body that is not JSON,
					                    	// (3) an exception while reading the reply. Because
					                    	// Show_Error type 1 clears the saved token, any failed
					                    	// token login falls back to the manual form.
					                    	Show_Error(getString(R.string.Server_Error) + " (1)", 1);
					                    }
				                	});
				            	}
				            } catch (Exception eg) {
				            }
				        }
				        @Override 
				        public void onResponse(Response Response_S) throws IOException {
				            // After a parse failure Response_J stays null, so only the error toast
				            // runs and no UI-thread handling follows.
				            JSONObject Response_J = null;
				            try {
				                Response_J = new JSONObject(Response_S.body().string());
				            } catch (Exception eu) {
				            	Log.v("Login_Request1", "Cant JSON: " + eu.toString());
					            try {
					                login.runOnUiThread(new Runnable() {
					                    @Override
					                    public void run() {
					                    	Show_Error(getString(R.string.Server_Error) + " (2)", 1);
					                    }
					                });
					            } catch (Exception eg) {
					            }
				            }
				            if (Response_J != null) {
				                final JSONObject Response1 = Response_J;
				            	if (login != null) {
					                login.runOnUiThread(new Runnable() {
					                    @Override
					                    public void run() {
					    					try {
						                        // JSON downloaded
						    	                String Error = Response1.getString("Error").trim();
						    	                int Success = Response1.getInt("Success");
						    	                if (Success != 1) {
						    	                	if (!Error.isEmpty()) {
						    	                		// The server's Error text is treated as a string
						    	                		// resource name; when no such resource exists, the
						    	                		// raw text is shown.
						    	                		String Error_String = String_By_Name(Error);
						    	                		// The Max_Attempts_Exceeded message is a format
						    	                		// string whose placeholder receives Error_Expire.
						    	                		// getString throws when that key is missing, which
						    	                		// lands in the (3) handler.
						    	                		if (Error.equals("Max_Attempts_Exceeded")) {
						    	                			// Requires Error_Expire
						    	                			if (Response1.getString("Error_Expire") != null && !Response1.getString("Error_Expire").isEmpty()) {
						    	                				Error_String = String.format(Error_String, Response1.getString("Error_Expire"));
						    	                			}
						    	                		}
								    	                Show_Error(Error_String, 1);
						    	                	} else {
						    	                		Show_Error(getString(R.string.Unknown_Error), 1);
						    	                	}
						    	                } else { 
						    	                	// Success
					    	                		String Token = Response1.getString("Token");
									    	        // Success with an empty token counts as an unknown
									    	        // error, and nothing is saved.
									    	        if (!Token.isEmpty()) {
							 	                		Login.Login_Start = 0;
									                    // commit writes synchronously; the Singleton fields
									                    // are updated as well, because onResume reads them
									                    // rather than the preferences.
									                    Default_Vars.Shared_Pref_Editor.putString(Default_Vars.Token_Key, Token).commit(); 
									                    Default_Vars.Shared_Pref_Editor.putString(Default_Vars.Username_Key, Username).commit();
									                    Default_Vars.Saved_Token = Token;
									                    Default_Vars.Saved_Username = Username;		
									                    // Set refresh time
									                    if (!Response1.isNull("Refresh_Time")) {
									                    	Login.Refresh_Time = Response1.getInt("Refresh_Time");
									                    }
									                    Success_Logon();
									    	        } else {
									    	        	Show_Error(getString(R.string.Unknown_Error), 1);
									    	        }
						    	                }
					    					} catch (Exception es) {
								            	Log.i("Login Request1", "Error Exception: " + es);
								                Show_Error(getString(R.string.Server_Error) + " (3)", 1);
					    					}
					                    }
				                	});
				            	}
				            }
				        }
				    });
			    } catch (Exception e) {
			    	Show_Error(getString(R.string.Unknown_Error), 1);
			    }
			}
	    });  
	}
    
    public void Login(View view) {
    	// The database may have been closed by an earlier onDestroy, so it is reopened before the
    	// check below.
    	if (Singleton.My_Database == null) {
    		Singleton.Open_DB(getApplicationContext());
    	}
 		if (Singleton.My_Database != null) {
	    	// Taps within 1000 ms of the last accepted one are ignored. Example: accepted at 5000
	    	// ms, a tap at 5600 ms gives 600 < 1000 and returns.
	    	if (SystemClock.elapsedRealtime() - Last_Login_Button_Click < 1000) {
	    	    return;
	    	}
	    	Last_Login_Button_Click = SystemClock.elapsedRealtime();
			final LinearLayout Login_Cont = (LinearLayout) findViewById(R.id.Login_Cont);
			final LinearLayout Loading_Cont = (LinearLayout) findViewById(R.id.Loading_Cont);
	        AnimatorSet Anim_Set = new AnimatorSet();
	        ObjectAnimator Anim = ObjectAnimator.ofFloat(Login_Cont, "alpha", 1.0f, 0.0f); 
	        Anim.setDuration(300); 
	        ObjectAnimator Anim2 = ObjectAnimator.ofFloat(Loading_Cont, "alpha", 0.0f, 1.0f); 
	        Anim2.setDuration(300);        
	        // The form fades out from 0 ms while the loading panel fades in from 250 to 550 ms,
	        // overlapping by 50 ms. Validate_Form runs only when the loading fade ends.
	        Anim_Set.play(Anim2).after(250);
	        Anim2.addListener(new Animator.AnimatorListener() { 
                @Override 
                public void onAnimationStart(Animator arg0) {}
				@Override
				public void onAnimationCancel(Animator arg0) {}
				@Override
				public void onAnimationRepeat(Animator arg0) {}
				@Override
				public void onAnimationEnd(Animator arg0) {
					Login.this.Validate_Form();
				}
	        });
	        Anim_Set.play(Anim);
	        Anim_Set.start();
 		} else {
 			// No database connection - abort
			this.Show_Error(getString(R.string.DB_Error2), 2);
 		}
    }
    
    public void Show_Form_Again(boolean Show_Two_Factor_Page) {
    	// Every call, the two-factor case included, removes the saved token, username and
    	// registration id from both the preferences and the Singleton, so the next launch shows
    	// the form.
    	Default_Vars.Shared_Pref_Editor.remove(Default_Vars.Token_Key).commit(); 
    	Default_Vars.Shared_Pref_Editor.remove(Default_Vars.Username_Key).commit();   				
    	Default_Vars.Shared_Pref_Editor.remove(Default_Vars.Registration_Id_Key).commit();  
    	Default_Vars.Saved_Token = ""; 
		Default_Vars.Saved_Username = "";
		Default_Vars.Saved_Registration_Id = "";
		LinearLayout Login_Cont = (LinearLayout) findViewById(R.id.Login_Cont);
		Login_Cont.setAlpha(1f);
		Login_Cont.setVisibility(View.VISIBLE);
		// Only one of the two panels inside the form is visible at a time, and the flag records
		// which one it is.
		if (Show_Two_Factor_Page) {
			Login_Cont.findViewById(R.id.Login_Cont_Account).setVisibility(View.GONE);
			Login_Cont.findViewById(R.id.Login_Cont_Two_Factor).setVisibility(View.VISIBLE);
			this.Two_Factor_Page_Shown = true; 
		} else {
			Login_Cont.findViewById(R.id.Login_Cont_Account).setVisibility(View.VISIBLE);
			Login_Cont.findViewById(R.id.Login_Cont_Two_Factor).setVisibility(View.GONE);
			this.Two_Factor_Page_Shown = false;
		}
		// The loading panel is hidden through alpha only, which matches the alpha animations used
		// elsewhere.
		findViewById(R.id.Loading_Cont).setAlpha(0f);
		TextView Loading_Text = (TextView) findViewById(R.id.Loading_Text);
		Loading_Text.setAlpha(0f);
    }
    
    public void Validate_Form() {
    	try {
			// getCurrentFocus can be null, which throws; the empty catch lets validation go on
			// with the keyboard left as it is.
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
    	} catch (Exception e) {}
    	try {
	    	EditText Username_I = (EditText) this.findViewById(R.id.Username);
		    EditText Password_I = (EditText) this.findViewById(R.id.Password);
		    final EditText One_Time_Code_I = (EditText) this.findViewById(R.id.One_Time_Code);
	    	final String Username = Username_I.getText().toString().trim();
	    	String Password = Password_I.getText().toString().trim();
	    	String One_Time_Code = One_Time_Code_I.getText().toString().trim();
	    	Username_I.setError(null);
	    	Password_I.setError(null);
	    	One_Time_Code_I.setError(null);
	    	String Error = "";
	    	// Only the first failing check among empty username, empty password and short username
	    	// applies. Example: username "ab" and password "x" give Small_Username. The
	    	// one-time-code check runs on its own and can overwrite Error.
	    	if (Username.length() == 0) {
				Error = getString(R.string.Empty_Username);
	    		Show_Login_Error(Username_I, Error);
	    	} else if (Password.length() == 0) {
				Error = getString(R.string.Empty_Password);
	    		Show_Login_Error(Password_I, Error);
	    	} else if (Username.length() < 3) {
				Error = getString(R.string.Small_Username);
		    	Show_Login_Error(Username_I, Error);
		    }
		    if (Two_Factor_Page_Shown) {
		    	if (One_Time_Code.length() < 3) {
					Error = getString(R.string.Small_One_Time_Code);
		    		Show_Login_Error(One_Time_Code_I, Error);
		    	}
	    	}
		    // Error remains the initial empty literal only when no check assigned it, so this
		    // branch means all the checks passed.
		    if (Error == "") {
		    	String Username_Enc = URLEncoder.encode(Username, "utf-8");
		    	String Password_Enc = URLEncoder.encode(Password, "utf-8");
		    	String One_Time_Code_Enc = URLEncoder.encode(One_Time_Code, "utf-8");
		    	// The one-time code is sent only while the two-factor panel is visible.
		    	String One_Time_Code_Q = "";
		    	if (Two_Factor_Page_Shown) {
		    		One_Time_Code_Q = "&One_Time_Code=" + One_Time_Code_Enc;
		    	}
		    	String Login_URL = getString(R.string.Web) + "/Mobile_App/login.php?Username=" + Username_Enc + One_Time_Code_Q + "&Device_Id=" + Default_Vars.Device_Id;
            	final OkHttpClient Client = OKHttp_Singleton.Get_Instance().getClient();
				// The password goes in the POST body, not in the URL that servers and proxies log
				Request request = new Request.Builder()
			        .url(Login_URL)
			        .post(new FormEncodingBuilder().addEncoded("Password", Password_Enc).build())
			        .build();
			    final Login activity = this;
			    Client.newCall(request).enqueue(new Callback() {
			        @Override 
			        public void onFailure(Request request, final IOException error) {
			            try {
			            	if (activity != null) {
				                activity.runOnUiThread(new Runnable() {
				                    @Override
				                    public void run() {
				                    	Log.v("OkHTTP Exc", error.toString());
				                    	Show_Error(getString(R.string.Server_Error) + " (4)", 1);
				                    }
			                	});
			            	}
			            } catch (Exception e) {    
			            }
			        }
			        @Override 
			        public void onResponse(Response Response_S) throws IOException {
			            // Cleared for any reply, before it is parsed.
			            Login.Login_Start = 0;
			            JSONObject Response_J = null;
			            try {
			                Response_J = new JSONObject(Response_S.body().string());
			            } catch (Exception eu) {
			            	Log.v("Login_Request2", "Cant JSON: " + eu.toString());
				            try {
				                activity.runOnUiThread(new Runnable() {
				                    @Override
				                    public void run() {
				                    	Show_Error(getString(R.string.Server_Error) + " (5)", 1);
				                    }
				                });
				            } catch (Exception eg) {
				            }
			            }
			            if (Response_J != null) {
			                final JSONObject Response1 = Response_J;
				            if (activity != null) {
				                activity.runOnUiThread(new Runnable() {
				                    @Override
				                    public void run() {
				    					try {
				                        	// JSON downloaded
				    	                	String Error = Response1.getString("Error").trim();
				    	                	int Success = Response1.getInt("Success");
				    	                	// Two_Factor_Auth is read before Success is tested, so
				    	                	// a reply without this key throws and shows error (6),
				    	                	// even on success.
				    	                	int Two_Factor_Auth = Response1.getInt("Two_Factor_Auth");
				    	                	if (Success != 1) {
				    	                		if (!Error.isEmpty()) {
				    	                			String Error_String = String_By_Name(Error);
				    	                			boolean Max_Attempts_Exceeded = false;
				    	                			if (Error.equals("Max_Attempts_Exceeded")) {
						    	                		// Requires Error_Expire
						    	                		if (Response1.getString("Error_Expire") != null && !Response1.getString("Error_Expire").isEmpty()) {
						    	                			Error_String = String.format(Error_String, Response1.getString("Error_Expire"));
						    	                			Max_Attempts_Exceeded = true;
						    	                		}
				    	                			}
				    	                			// A wrong code while the two-factor panel is visible
				    	                			// goes onto the code field and does not reset the
				    	                			// form. A lockout, or any error on the account
				    	                			// panel, goes through Show_Error, which resets the
				    	                			// form to the account panel.
				    	                			if (Two_Factor_Page_Shown && !Max_Attempts_Exceeded) {
				    	                				// Wrong One_Time_Code
				    	                				One_Time_Code_I.setError(Error_String);
				    	                			} else {
				    	                				Show_Error(Error_String, 1);
				    	                			}
				    	                		}
				    	                		// This runs after any Show_Error above, so a reply
				    	                		// asking for two-factor switches to the code panel
				    	                		// even after the account panel was reset. Example:
				    	                		// Success 0, empty Error and Two_Factor_Auth 1 show
				    	                		// only the code panel.
				    	                		if (Two_Factor_Auth == 1) {
				    	                			// Show Two Factor Auth page
				    	                			Show_Form_Again(true);
				    	                		}
				    	                	} else { 
				    	                		// Success
			    	                			String Token = Response1.getString("Token");
							    		        if (!Token.isEmpty()) {
								                    Default_Vars.Shared_Pref_Editor.putString(Default_Vars.Token_Key, Token).commit(); 
								                    Default_Vars.Shared_Pref_Editor.putString(Default_Vars.Username_Key, Username).commit();
								                    Default_Vars.Saved_Token = Token;
								                    Default_Vars.Saved_Username = Username;	
								                    // Set refresh time
								                    if (!Response1.isNull("Refresh_Time")) {
								                    	Login.Refresh_Time = Response1.getInt("Refresh_Time");
								                    }
													// Registration entry cleared on logon
								                    Default_Vars.Shared_Pref_Editor.remove(Default_Vars.Registration_Id_Key).commit();  
								                    Default_Vars.Saved_Registration_Id = "";	
								                    Success_Logon();			                    	
									        } else {
									        	Show_Error(getString(R.string.Unknown_Error), 1);
									        }
				    	                }
				    					} catch (Exception es) {
								            Log.i("Login Request2", "Error Exception: " + es);
								            Show_Error(getString(R.string.Server_Error) + " (6)", 1);		    						
				    					}
				                    }
			                	});
				            }
			            }
			        }
			    });
	    	}
    	} catch (Exception e) {
    		// Catches failures to encode, or to find views, while the request is being built;
    		// nothing has been sent at that point.
    		Log.v("Login Exc", e.toString());
	    	Show_Error(getString(R.string.Unknown_Error), 1);
    	}
    }
    
    public void Show_Login_Error(EditText Type, String Message) {
    	// Takes away loading screen, and shows input error box
        LinearLayout Login_Cont = (LinearLayout) findViewById(R.id.Login_Cont);
        LinearLayout Loading_Cont = (LinearLayout) findViewById(R.id.Loading_Cont);
        // This is the reverse of the Login fade: the loading panel fades out at once and the form
        // fades in from 250 ms. The error is set and focus moved when the loading fade ends at 300
        // ms, so the message attaches to a visible field.
        AnimatorSet Anim_Set = new AnimatorSet();
        ObjectAnimator Anim = ObjectAnimator.ofFloat(Login_Cont, "alpha", 0.0f, 1.0f); 
        Anim.setDuration(300); 
        ObjectAnimator Anim2 = ObjectAnimator.ofFloat(Loading_Cont, "alpha", 1.0f, 0.0f); 
        Anim2.setDuration(300);  
        Anim_Set.play(Anim2);
        Anim_Set.play(Anim).after(250);
        Anim_Set.start(); 
        final EditText Inp_Type = Type;
        final String Inp_Error = Message;
        Anim2.addListener(new Animator.AnimatorListener() {
		    @Override
		    public void onAnimationStart(Animator arg0) {}
			@Override
			public void onAnimationCancel(Animator arg0) {}
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			@Override
			public void onAnimationEnd(Animator arg0) {
				Inp_Type.setError(Inp_Error);
				Inp_Type.requestFocus();
			}
		});
    }
    
    /**
     * Type 2 centres the toast; type 1 uses the default position and then calls
     * Show_Form_Again(false), clearing the saved credentials; any other type only shows the toast.
     * An exception skips both the toast and the reset without any message.
     */
    public void Show_Error(String Message, int Type) {
    	try {
        	// Type 2 = Centre
	        LayoutInflater inflater = getLayoutInflater();
	        View layout = inflater.inflate(R.layout.error_layout,
	                                       (ViewGroup) findViewById(R.id.error_layout));
	        TextView text = (TextView) layout.findViewById(R.id.error_text);
	        text.setText(Message);
	        toast = new Toast(getApplicationContext());
	        toast.setDuration(Toast.LENGTH_LONG);
	        if (Type == 2) {
		        toast.setGravity(Gravity.CENTER, 0, 0);
	    	}
	        toast.setView(layout);
	        toast.show();
	        if (Type == 1) {
	        	Show_Form_Again(false);
	        }
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Each of these view handlers only constructs its helper object, passing this activity.
     */
    public void Call_Us(View view) {
    	new Call_Us(this);
    }
    
    public void Email_Us(View view) {
    	new Email_Us(this);
    }
	
    public void Show_Privacy_Policy(View view) {
    	new Privacy_Policy(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Rounds dp times screen density. Example: 15dp at density 2.625 gives 39.375, which rounds to
     * 39 px.
     */
    private int DP_To_PX(int dp) {
    	float density = getApplicationContext().getResources().getDisplayMetrics().density;
    	return Math.round((float) dp * density);
    } 
    
    private String String_By_Name(String aString) {
    	// getIdentifier returns 0 for an unknown name, and getString(0) then throws; the catch
    	// returns the input unchanged. Example: the text "Timeout occurred" is shown as is.
    	try {
	    	int resId = getResources().getIdentifier(aString, "string", getApplicationContext().getPackageName());
	    	aString = getString(resId);
    	} catch (Exception e) {}
    	return aString;
    }
    
    // Checks whether Google Play services are available
    public static boolean checkPlayServices(Activity activity) {
        // Returns true only for SUCCESS. A user-recoverable error shows the Play services dialog
        // with request code 0 under the Update_Android title; any other error finishes the
        // activity. Both cases return false.
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                final Dialog dialog  = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 0);
                dialog.setTitle(activity.getString(R.string.Update_Android));
                dialog.show();
            } else {
                activity.finish();
            }
            return false;
        }
        return true;
    }
    
    public void Cancel_Two_Factor_Auth(View view) {
    	// Goes back to the account panel; through Show_Form_Again this also clears the saved
    	// credentials.
    	this.Show_Form_Again(false);
    }
}
