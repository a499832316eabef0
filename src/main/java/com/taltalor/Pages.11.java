package com.taltalor;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Pages extends ActionBarActivity  {

	public static int Only_English = 0;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Bundle Extras = intent.getExtras();
		if(Extras != null) {
			try {
				if (Extras.containsKey("Violation_Notification")) {
					int Violation_N = Extras.getInt("Violation_Notification");
					// Opens the violations screen when a notification carries
					// Violation_Notification = 1. It needs the action bar menu to be built
					// already, otherwise nothing happens.
					if (Violation_N == 1 && Action_Bar_Menu != null) {
						MenuItem Violations_A = Action_Bar_Menu.findItem(R.id.Violations_Button);
						if (Violations_A != null) {
							onOptionsItemSelected(Violations_A);
						}
					}
				}
			} catch (Exception e) {}
		}
	}
	
	
	protected static  Menu Action_Bar_Menu = null;
	protected Singleton Default_Vars = null;
	
	protected static int Left_List_Width = 0;
	protected View Left_List_Cont = null;
	protected View Left_Touch_Overlap = null;

	protected static int Screen_Orient = 0;
	public static int Full_Screen_Button_On = 0;
	public static int First_Toggle_Left_List = 1;
	
	
	public static void Set_Left_List_Paddings (int Show, Activity a) {
		// Reset first, so a hidden list or Show != 1 leaves every offset at 0. The width is only
		// measured while First_Toggle_Left_List is 1.
		Left_List_Width = 0;
		if (Show_Left_List(a) && Show == 1) {
			if (First_Toggle_Left_List == 1) {
				View Left_List_Cont = (View)a.findViewById(R.id.Left_List_Cont);
				// getWidth() is 0 until the view has been laid out.
				Left_List_Width = Left_List_Cont.getWidth();
			}
		}
		
		View Top_Nav_Bar = a.findViewById(R.id.Top_Nav_Bar);
		if (Top_Nav_Bar != null) {
			Top_Nav_Bar.setPadding(Left_List_Width, Top_Nav_Bar.getPaddingTop(), Top_Nav_Bar.getPaddingRight(), Top_Nav_Bar.getPaddingBottom());
		}

		View Left_Touch_Overlap = a.findViewById(R.id.Left_Touch_Overlap);
		if (Left_Touch_Overlap != null) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Left_Touch_Overlap.getLayoutParams();
			params.leftMargin = Left_List_Width;
			Left_Touch_Overlap.setLayoutParams(params);
		}
		
		
		if (Current_Fragment == "Vehicles") {
			View Map_Buttons_Cont = a.findViewById(R.id.Map_Buttons_Cont);
			if (Map_Buttons_Cont != null) {
				Map_Buttons_Cont.setPadding(Left_List_Width, Map_Buttons_Cont.getPaddingTop(), Map_Buttons_Cont.getPaddingRight(), Map_Buttons_Cont.getPaddingBottom());
			}
			
			View Search_Cont = a.findViewById(R.id.Search_Cont);
			if (Search_Cont != null) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Search_Cont.getLayoutParams();
				params.leftMargin = Left_List_Width;
				Search_Cont.setLayoutParams(params);
			}
			
			View Details_Cont = a.findViewById(R.id.Vehicle_Details_Cont);
			if (Details_Cont != null) {
				Details_Cont.setPadding(Left_List_Width, Details_Cont.getPaddingTop(), Details_Cont.getPaddingRight(), Details_Cont.getPaddingBottom());
			}
			
			if (Map_Class_V != null && Map_Class_V.Map != null) {
				// An opened details panel takes precedence over full screen when choosing the map
				// padding type.
				int Type = 0;
				if (Fragment_Vehicles.Vehicle_Details_Opened == 1) {
					Type = 1;
				} else {
					if (Full_Screen_Button_On == 1) {
						Type = 2;
					}
				}
				Default_Map_Padding(Type, a);
				// Re-centres the vehicles after the map padding changes.
				Fragment_Vehicles.Center_Vehicles(0, a);
			}			
		}	
		

		View Fragment_T_AB = a.findViewById(R.id.Fragment_Normal);
		if (Fragment_T_AB != null) {
			Fragment_T_AB.setPadding(Left_List_Width, Fragment_T_AB.getPaddingTop(), Fragment_T_AB.getPaddingRight(), Fragment_T_AB.getPaddingBottom());
		}


		View Locating_Vehicles = a.findViewById(R.id.Locating_Vehicles);
		if (Locating_Vehicles != null) {
			Locating_Vehicles.setPadding(Left_List_Width, Locating_Vehicles.getPaddingTop(), Locating_Vehicles.getPaddingRight(), Locating_Vehicles.getPaddingBottom());
		}
		
		if (Current_Fragment.equals("Reports")) {
			View Reports_Cont = a.findViewById(R.id.Fragment_Reports_Cont);
			if (Reports_Cont != null) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Reports_Cont.getLayoutParams();
				params.leftMargin = Left_List_Width;
				Reports_Cont.setLayoutParams(params);
			}
			
			View Report_Loading = a.findViewById(R.id.Loading_Map);
			if (Report_Loading != null) {
				Report_Loading.setPadding(Left_List_Width, Report_Loading.getPaddingTop(), Report_Loading.getPaddingRight(), Report_Loading.getPaddingBottom());
			}
			
			View Report_Map_Player = a.findViewById(R.id.Report_Map_Trips_Player);
			if (Report_Map_Player != null) {
				Report_Map_Player.setPadding(Left_List_Width, Report_Map_Player.getPaddingTop(), Report_Map_Player.getPaddingRight(), Report_Map_Player.getPaddingBottom());
			}
			
			View Report_Map_Back = a.findViewById(R.id.Report_Map_Back);
			if (Report_Map_Back != null) {
				Report_Map_Back.setPadding(Left_List_Width, Report_Map_Back.getPaddingTop(), Report_Map_Back.getPaddingRight(), Report_Map_Back.getPaddingBottom());
			}
			
			if (Map_Class_V != null && Map_Class_V.Map != null) {
				// The report map always uses padding type 4.
				Default_Map_Padding(4, a);
			}
		}
	}         

	public static class Fragment_Error extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_error, container, false);
			Fix_Fragment_Margins(rootView, this);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onResume() {
			super.onResume();
			Set_AB_Title(getActivity(), R.id.Error_Button, 0, 0, Pages.Color_By_Name_Fragment("Error_Color", this),250);
		}
	}

	public static class Fragment_Logout extends Fragment {
		private Singleton Default_Vars = null;
		public Fragment_Logout() {
			Default_Vars = Singleton.Get_Instance(getActivity());
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_logout, container, false);
			Fix_Fragment_Margins(rootView, this);
			return rootView;
		}
		
		@Override
		public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			final Fragment logout = this;
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						logout.getActivity().findViewById(R.id.Logout_Cont).setAlpha(1F);
						logout.getActivity().findViewById(R.id.Logout_Error_Cont).setAlpha(0F);

						String Username_Enc = URLEncoder.encode(Default_Vars.Saved_Username, "utf-8");
						String Logout_URL = getString(R.string.Web) + "/Mobile_App/logout.php?Username=" + Username_Enc + "&Token=" +Default_Vars.Saved_Token + "&Device_Id=" + Default_Vars.Device_Id;

						OkHttpClient Client = new OkHttpClient();
						Request request = new Request.Builder().url(Logout_URL).build();					
						Client.newCall(request).enqueue(new Callback() {
							@Override
							public void onFailure(Request request, IOException ioexception) {

								// Local logout happens on network failure too, so the user is
								// never stuck logged in when the server cannot be reached.
								Logout(logout);								
							}

							@Override
							public void onResponse(final Response Response_S) throws IOException {
								JSONObject Response_J = null;
								try {
									Response_J = new JSONObject(Response_S.body().string());					
								} catch (Exception exception) {
									Log.v("Login_Request2","Cant JSON: " + exception.toString());
								}
								
								// A body that is not JSON skips the error logging but still
								// reaches the logout below.
								if (Response_J != null) {
									final JSONObject Response1 = Response_J;
									// The UI-thread logging runs only while the fragment is still
									// attached to an activity.
									if (logout.getActivity() != null) {
										logout.getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {														
												try {
													String Error = Response1.getString("Error").trim();

													if (Response1.getInt("Success") != 1) {
														if (!Error.equals("")) {
															String Error_String = String_By_Name_Static(Error, logout.getActivity());
															Log.i("Logout Error",Error_String);
														} else {
															Log.i("Logout Error",logout.getActivity().getString(R.string.Unknown_Error));															
														}
													}
												} catch (Exception exception) {
													Log.i("Logout Request","Error Exception: " + exception);														
												}
											}
										});
									}
								}
								
								// Runs whatever Success the server returned.
								try {
									Logout(logout);							
								} catch (Exception exception){}
							}
						});
					} catch (Exception exception) {Log.v("Logout Exc",exception.toString());}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationStart(Animation animation) {}
			});
			return anim;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);


		}

		@Override
		public void onResume() {
			super.onResume();
			Pages.Set_AB_Title(getActivity(), R.id.Logout_Button, 0, 0, Pages.Color_By_Name_Fragment("Logout_Color", this),250);
		}
	}

	public static class Fragment_Reports extends Fragment {

		public static  LinkedHashMap <Integer, Report_Settings_Value_Item> Values = new LinkedHashMap <Integer, Report_Settings_Value_Item> ();
		private String[] Report_Names = new String[]{};
		private String[] Report_Items_S = new String[]{};

	}

	public static class Fragment_Settings extends PreferenceFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_settings, container, false);
			Fix_Fragment_Margins(rootView, this);
			return rootView;
		}

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.layout.preferences);
		}

		@Override
		public void onResume() {
			super.onResume();
			Set_AB_Title(getActivity(), R.id.Settings_Button, 0, 0, Pages.Color_By_Name_Fragment("Settings_Color", this),250);
		}

		@Override
		public void onStop() {
			super.onStop();
			// Clears the static Pref held by Settings_Violations_Select each time this screen
			// stops.
			Settings_Violations_Select.Pref = null;
		}
	}

	public static String Current_Fragment = "";
	
	public static Map_Class Map_Class_V = null;

	
	public static void Set_Report_Title_Visib (int Left_List_Show, View v, Activity a) {
		if (v != null) {
			try {
				View Report_Title_Main_Cont = a.findViewById(R.id.Report_Title_Main_Cont);
				View Trip_Info = a.findViewById(R.id.Report_Map_Trips_Info);
				float Top_Margin_V =  v.getResources().getDimension(R.dimen.Report_Cont_Margin_TOp);

				if (Report_Title_Main_Cont != null) {
					float Top_Margin = 0;

					// On a tablet with the left list shown, the report title is hidden; otherwise
					// it is shown and the top margin applied.
					if (Global_Check_Tablet(a) && Left_List_Show == 1) {
						// Trip info is shifted only when the title's visibility actually changes,
						// so repeated calls do not add the offset twice. A trip info view with
						// alpha 0 is not moved.
						if (Report_Title_Main_Cont.getVisibility() == View.VISIBLE) {
							if (Trip_Info != null && Trip_Info.getAlpha() != 0F) {				
								Trip_Info.setTranslationY(Trip_Info.getTranslationY() - Top_Margin_V);
							}
						}
						Report_Title_Main_Cont.setVisibility(View.GONE); 						
					}
					else {
						if (Report_Title_Main_Cont.getVisibility() == View.GONE) {
							if (Trip_Info != null && Trip_Info.getAlpha() != 0F) {
								Trip_Info.setTranslationY(Trip_Info.getTranslationY() + Top_Margin_V);
							}
						}

						Report_Title_Main_Cont.setVisibility(View.VISIBLE); 
						Top_Margin = Top_Margin_V;
					}

					View Report_Main_Cont = a.findViewById(R.id.Report_Cont);
					if (Report_Main_Cont != null) {
						// In full screen the container margin is left as is, and only the title's
						// translation is reset.
						if (Full_Screen_Button_On == 0) {
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Report_Main_Cont.getLayoutParams();				
							params.topMargin = Math.round(Top_Margin);
							Report_Main_Cont.setLayoutParams(params);
						}
						else {
							Report_Title_Main_Cont.setTranslationY(0);
						}

					}
				}
			} catch (Exception e) {Log.v("Set_Report_Title_V Exc",e.toString());}
		}
	}

	/**
	 * Returns "" when Last_Time_Millis is 0 or lies in the future. It moves Calendar_Instance to
	 * the current time as a side effect.
	 */
	public static String Time_Ago (long Last_Time_Millis, Activity a, Calendar Calendar_Instance) {
		String Return = ""; 
		String Ago = a.getString(R.string.Ago);

		if (Last_Time_Millis != 0) {
			long Diff_Millis = System.currentTimeMillis() - Last_Time_Millis;			
			if (Diff_Millis >= 0) {
				// Diff_Millis/1000 is integer division, so Diff always holds whole seconds;
				// 5400000 ms gives 5400, not 5400.0 plus a fraction.
				float Diff = Diff_Millis/1000;
				Date dateObj = new Date (Last_Time_Millis);

				// Branches run from coarsest to finest: over 7 days shows a date, over 3 hours a
				// day label, over 1 hour hours, over 60 s minutes, otherwise seconds.
				if (Diff > (7 * 86400)) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM HH:mm:ss");	
					Return = dateFormat.format(dateObj);
				}
				else {
					// Day names are matched by DAY_OF_WEEK alone, so a timestamp exactly one week
					// old would read as today. The outer check keeps this branch below 7 days.
					if (Diff > (3 * 3600)) {						
						Calendar_Instance.setTimeInMillis(Last_Time_Millis);
						int Day_Of_Week1 = Calendar_Instance.get(Calendar.DAY_OF_WEEK);

						Calendar_Instance.setTimeInMillis(System.currentTimeMillis());
						int Day_Of_Week2 = Calendar_Instance.get(Calendar.DAY_OF_WEEK);

						String Day_Str = "";
						if (Day_Of_Week1 == Day_Of_Week2) {
							Day_Str = a.getString(R.string.Today);
						}
						else {
							// Calendar numbers days from Sunday = 1 to Saturday = 7. Yesterday is
							// detected only when the current weekday number is one higher.
							if ((Day_Of_Week2 - 1) == Day_Of_Week1) {
								Day_Str = a.getString(R.string.Yesterday);
							}
						}

						if (Day_Str.equals("")) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, HH:mm:ss");	
							Return = dateFormat.format(dateObj);														
						}
						else {
							SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");							
							String Time_Str = dateFormat2.format(dateObj);							
							Return = Day_Str + ", " + Time_Str;
						}
					}
					else  {															
						if (Diff > 3600) {						
							// Rounded, not truncated: 5400 s gives Math.round(1.5) = 2 hours.
							int Hours = Math.round(Diff / 3600);
							Return = Hours + " ";

							if (Hours > 1) {
								Return = Return + a.getString(R.string.Hour_P);
							}
							else {
								Return = Return + a.getString(R.string.Hour);									
							}

							SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");	
							String Time_Str = dateFormat1.format(dateObj);							

							Return = Setup_Ago(Return,Ago) + ", " + Time_Str;
						} 
						else {						
							if (Diff > 60) {
								int Minutes = Math.round(Diff / 60);
								Return =  Minutes + " ";

								if (Minutes > 1) {
									Return = Return + a.getString(R.string.Minute_P);
								}
								else {
									Return = Return + a.getString(R.string.Minute);									
								}

								SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");	
								String Time_Str = dateFormat1.format(dateObj);							

								Return = Setup_Ago(Return,Ago) + ", " + Time_Str;
							}
							else {
								int Seconds = Math.round(Diff);
								Return = Seconds + " ";

								if (Seconds > 1) {
									Return = Return + a.getString(R.string.Second_P);
								}
								else {
									Return = Return + a.getString(R.string.Second);									
								}

								SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");	
								String Time_Str = dateFormat1.format(dateObj);							

								Return = Setup_Ago(Return,Ago) + ", " + Time_Str;
							}
						}
					}
				}			
			}
		}

		return Return;
	}

	public static void Toggle_Map_Search(int Show, View v) {
		View Button = v.findViewById(R.id.Map_Button_Search);
		if (Button != null) {
			// 0 hides the search button; any other value shows it.
			if (Show == 0) {
				Button.setVisibility(View.GONE);
			} else {
				Button.setVisibility(View.VISIBLE);
			}
		}
	}   

	public static void Update_Bottom_Bar_Title (String Main_Title, String Sub_Title, int Icon, Activity a) {
		((TextView)a.findViewById(R.id.Bottom_Bar_Main_Title)).setText(Main_Title);
		((TextView)a.findViewById(R.id.Bottom_Bar_Sub_Title)).setText(Sub_Title);
		((ImageView)a.findViewById(R.id.Bottom_Bar_Icon)).setImageResource(Icon);
	}

	protected View Top_Nav_Bar = null;

	public static String Setup_Ago (String Delay_String, String Ago_String) {
		String Return;
		// French puts the ago word first, unless Only_English is set; then the English order is
		// kept.
		if (Locale.getDefault().getLanguage().toLowerCase().equals("fr") && Only_English == 0) {
			Return = Ago_String + " " + Delay_String;
		}
		else {
			Return = Delay_String + " " + Ago_String;
		}
		return Return;
	}

	public static void Set_Violations_Delete (Context c, Boolean newValue, int Reboot) {
		Singleton.Get_Instance(c);
		if (Singleton.Shared_Pref != null) {
			boolean Enabled;
			// A null newValue means use the saved preference, falling back to the resource
			// default.
			if (newValue == null) {
				Enabled = Singleton.Shared_Pref.getBoolean("Settings_Auto_Delete", c.getResources().getBoolean(R.bool.Violations_Auto_Delete_Default));
			} else { 
				Enabled = newValue;
			}  	
			int Alarm_Started = Singleton.Shared_Pref.getInt("Delete_Alarm_Started", 0); 

			Intent alarmIntent = new Intent(c, AlarmReceiver.class);
			// Request code 0 and an identical intent mean the cancel below matches the alarm set
			// above.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, alarmIntent, 0);
			AlarmManager manager = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

			if (Enabled) {
				// Delete_Alarm_Started keeps the alarm from being scheduled again on every call.
				// Reboot == 1 forces a new schedule because the system clears alarms on restart.
				if (Alarm_Started == 0 || Reboot == 1) {
					// 608400000 ms is 169 hours, seven days and one hour. The first run comes one
					// interval from now, not immediately.
					int Interval = 608400000;
					manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Interval, Interval, pendingIntent);
					Singleton.Shared_Pref_Editor.putInt("Delete_Alarm_Started", 1).commit();
				}

			} else { // Kill alarm
				if (pendingIntent != null)
					manager.cancel(pendingIntent);

				Singleton.Shared_Pref_Editor.putInt("Delete_Alarm_Started", 0).commit();
			}
		}
	}

	/**
	 * Gives "" for null or empty, the vehicle's Title for one vehicle, and "count + label" for
	 * more than one.
	 */
	public static String Total_Vehicles_Text (ArrayList<Vehicle_Item> Vehicles, Context c) {
		String Return = ""; 
		if (Vehicles != null) {
			int Total = Vehicles.size();

			if (Total > 0) {
				if (Total > 1) {
					Return = Total + " " + c.getString(R.string.Vehicles);
				}
				else {
					Vehicle_Item First_Vehicle = Vehicles.get(0);
					Return = First_Vehicle.Title;
				}
			}
		}
		return Return;
	}

	public static String Polyline_Color (int Trip_Num) {
		String Return = "";

		// Larger divisors are tested first, so the largest matching divisor from 15 down picks the
		// colour. 30 and 0 both match % 15; 12 matches % 12 before % 6 or % 4; 17 and 1 reach the
		// % 1 branch.
		if (Trip_Num % 15 == 0){
			Return  = "#CC6600";
		}
		else if (Trip_Num % 14 == 0){
			Return  = "#CCCC99";
		}
		else if (Trip_Num % 13 == 0){
			Return  = "#FF00FF";
		}
		else if (Trip_Num % 12 == 0){
			Return  = "#CC99FF";
		}
		else if (Trip_Num % 11 == 0) {
			Return  = "#00D9D9";
		}
		else if (Trip_Num % 10 == 0) {		
			Return  = "#af5f5f";
		}	
		else if (Trip_Num % 9 == 0) { 			
			Return  = "#ff80c0";
		}	
		else if (Trip_Num % 8 == 0) {			
			Return  = "#46a3ff"; 
		}	
		else if (Trip_Num % 7 == 0) {	
			Return  = "#CC9900"; 
		}	
		else if (Trip_Num % 6 == 0) {  
			Return  = "#b0b0b0"; 
		}	
		else if (Trip_Num % 5 == 0) {
			Return  = "#8080c0";
		}
		else if (Trip_Num % 4 == 0) {
			Return  = "#61E00E";
		}
		else if (Trip_Num % 3 == 0) { 
			Return  = "#ff952b";
		}
		else if (Trip_Num % 2 == 0) {  
			Return  = "#ff48a4";
		}
		else if (Trip_Num % 1 == 0) {  
			Return  = "#0099FF";
		}
		else {
			Return  = "#0099FF";
		}
		return Return; 
	}

	/**
	 * Fraction of screen height for dialogs. Any orientation other than landscape, including the
	 * initial 0, gets 0.65.
	 */
	public static double Custom_Dialog_Height() {
		double Height_P = 0.65;
		if (Screen_Orient == Configuration.ORIENTATION_LANDSCAPE) {
			Height_P = 0.85;
		}
		return Height_P;
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status bar dimension by name and returns 0 if the resource does
		// not exist.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}  
}
