/*
 * Deletes the selected drivers on the server and then from the local drivers table, showing a
 * horizontal progress dialog as soon as the task is built. doInBackground collects the ids mapped
 * to true and sends them in one GET request. Only a 200 reply whose JSON has Success equal to 1
 * triggers the local deletes, which are counted. onPostExecute reports that count, reloads the
 * drivers when any were deleted, clears Pages.Selected_Drivers and hides the delete panel.
 */
package com.taltalor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The parameter maps driver id to a selected flag, and the result is the number of local delete
 * calls that did not throw.
 */
public class Delete_Drivers extends AsyncTask<LinkedHashMap<Integer, Boolean>, Integer, Integer>{
	
	private Activity activity = null;
	private ProgressDialog Progress_Cont = null;
	
	public Delete_Drivers(Activity activity){
		this.activity = activity;
		
		this.Progress_Cont = new ProgressDialog(this.activity);
		this.Progress_Cont.setMessage(this.activity.getString(R.string.Deleting));
		this.Progress_Cont.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.Progress_Cont.setIndeterminate(false);
		this.Progress_Cont.setIcon(R.drawable.delete_driver);
		this.Progress_Cont.setCanceledOnTouchOutside(false);
		this.Progress_Cont.setCancelable(true);
		this.Progress_Cont.setButton(DialogInterface.BUTTON_NEGATIVE, this.activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the reset
               // done there is skipped.
               cancel(true);
           }
        });
		this.Progress_Cont.show();
	}
	
	@Override
    protected void onProgressUpdate(Integer... values){
        super.onProgressUpdate(values);
        // values[0] is the absolute progress on the 0 to 100 scale.
        this.Progress_Cont.setProgress(values[0]);
    }
	
	@Override
	protected Integer doInBackground(LinkedHashMap<Integer, Boolean>... params){
		int Total = 0;
		
		try{
			if(!isCancelled()){
				ArrayList<Integer> Delete_Ids = new ArrayList<Integer>();
				LinkedHashMap<Integer, Boolean> Delete_Items = params[0];
				
				if((Delete_Items != null) && (Delete_Items.size() > 0)){
					for(Map.Entry<Integer, Boolean> entry : Delete_Items.entrySet()){
						Integer Driver_Id = entry.getKey();
						Boolean value = entry.getValue();
						
						if(value == true){
							Delete_Ids.add(Driver_Id);
						}
					}
				}
				
				if(!Delete_Ids.isEmpty()){
					
					String Delete_Qs = "";
					
					for(int i = 0; i < Delete_Ids.size(); ++i){
						int D_Id = Delete_Ids.get(i);
						
						// For example, ids 3 and 7 give "&Delete[]=3&Delete[]=7".
						Delete_Qs += "&Delete[]="+D_Id;
					}
					
					if(!Delete_Qs.isEmpty()){
						// The username is URL-encoded as UTF-8 before it is placed in the query
						// string.
						String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
						String URL = activity.getString(R.string.Web)+"/Mobile_App/delete_drivers.php?Username="+Username_Enc+
		        				"&Token="+Singleton.Saved_Token+
		        				"&Device_Id="+Singleton.Device_Id+
		        				Delete_Qs;
						
						HttpClient httpclient = new DefaultHttpClient();
				        HttpGet httpget = new HttpGet(URL);
						try{
					        HttpResponse response = httpclient.execute(httpget);
					        HttpEntity entity = response.getEntity();
					        
					        if(entity != null){
					            int Status_Code = response.getStatusLine().getStatusCode();
					            
					            if(Status_Code == 200){ //Success Code
					            	// The whole body is read into one string, one newline after
					            	// each line, then parsed as JSON.
					            	BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
									StringBuilder builder = new StringBuilder();
									for (String line = null; (line = reader.readLine()) != null;) {
									    builder.append(line).append("\n");
									}
									
									JSONObject Result = new JSONObject(builder.toString());
									// Any other reply, such as a status other than 200, a missing
									// Success or a Success other than 1, leaves Total at 0.
									if(!Result.isNull("Success")){
										int Success = Result.getInt("Success");
										if(Success == 1){
											//Delete Drivers locally
											publishProgress(50); //50%
											
											// Local deletes happen only if the database opens, and
											// Total stays 0 otherwise.
											if(Singleton.Open_DB(activity.getApplicationContext()) != null){
												for(int i = 0; i < Delete_Ids.size(); ++i){
													int D_Id = Delete_Ids.get(i);
													try{
														// Each id is deleted on its own. A failure is
														// ignored and not counted, and a call that matches
														// no row still counts.
														Singleton.My_Database.delete("drivers", "Driver_Id=?", new String[]{Integer.toString(D_Id)});
														++Total;
													}
													catch(Exception ex){
													}
													
													// The step is 50 divided by the id count in integer
													// division. Three ids step by 16 (50, 66, 82, 98),
													// and then 100 is published. With more than 50 ids
													// the step is 0.
													publishProgress(Progress_Cont.getProgress() + (50 / Delete_Ids.size()));
												}
												
												publishProgress(100); //100%
											}
										}
									}
					            }
					        }
						}
						catch(Exception ex){
							Log.v("Del_Dr BG Exc2", ex.toString());
						}
					}
				}
			}
		}
		catch(Exception ex){
			Log.v("Del_Dr BG Exc", ex.toString());
		}
		
		return Total;
	}
	
	@Override
	protected void onPostExecute(Integer Total){
		try{
			// A zero count shows the error message and skips the reload.
			if(Total == 0){
				Pages.Show_Error_Static(this.activity.getString(R.string.No_Drivers_Deleted), "Short", 0, this.activity);
			}
			else{
				Pages.Show_Done_Message(Total+" "+this.activity.getString(R.string.Drivers_Deleted), "Short", this.activity);
				//Reload drivers locally
				new Load_Drivers(this.activity).execute();
			}
			
			// The selection, the counter text and the delete panel are reset after both outcomes.
			Pages.Selected_Drivers = new LinkedHashMap<Integer, Boolean>();
			TextView Total_C = (TextView)this.activity.findViewById(R.id.Delete_Drivers_Total);
			if(Total_C != null){
				Total_C.setText("0");
			}
			
			View Delete_Cont = this.activity.findViewById(R.id.Delete_Drivers_Cont);
			Delete_Cont.setVisibility(View.GONE);
			Delete_Cont.setAlpha(0f);
			
			// The dialog is dismissed only when it is still showing, since the user may already
			// have closed it.
			if(Progress_Cont.isShowing()){
				Progress_Cont.dismiss();
			}
		}
		catch(Exception ex){
			Log.v("Del_Dr onPos Exc", ex.toString());
		}
	}
	
}
