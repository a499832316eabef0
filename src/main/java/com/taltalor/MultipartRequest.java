/*
 * Uploads an optional file as a multipart POST on a background thread while a horizontal progress
 * dialog shows the bytes sent. The constructor builds and shows the dialog, so it must run on the
 * UI thread. doInBackground sends the request, parses the JSON reply and stores Photo and New_Id
 * in fields. onPostExecute then reads those fields to report an error or to pass the saved result
 * to a Pages callback chosen by Main_Type.
 */
package com.taltalor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class MultipartRequest extends AsyncTask<String, Integer, Boolean> {
    private String URL = "";
    private String Upload_File = "";
    private Activity Host_Activity = null;
    private ProgressDialog Progress_Cont = null;
    private View Edit_View = null;
    private View List_View = null;
    /**
     * Filled from the reply's Photo key and read in onPostExecute; stays "" when the server sends
     * none.
     */
    private String New_Photo_PHP = "";
    private String Type = "";
    private String Main_Type = "";
    /**
     * Filled from the reply's New_Id key; stays 0 when absent, and only the driver callback
     * receives it.
     */
    private int New_Id = 0;


    /**
     * Main_Type_Param picks the onPostExecute callback, urL is the POST target, and Up_Image is a
     * local file path; an empty path sends a multipart body with no file part.
     */
    public MultipartRequest(Activity activity, String Main_Type_Param, String Type_Param, View Edit, View List, String urL, String Up_Image) {
        Host_Activity = activity;

        URL = urL;
        Upload_File = Up_Image;
        Edit_View = Edit;
        List_View = List;

        Type = Type_Param;
        Main_Type = Main_Type_Param;


        Progress_Cont = new ProgressDialog(Host_Activity);
        Progress_Cont.setTitle(Host_Activity.getString(R.string.Saving_Settings));
        Progress_Cont.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Progress_Cont.setIndeterminate(false);
        Progress_Cont.setIcon(R.drawable.wifi_icon);
        // Pages.Format_Dialog_Margin returns the dialog that is kept and shown, so its result
        // replaces the reference.
        Progress_Cont = Pages.Format_Dialog_Margin(Progress_Cont);
        Progress_Cont.setCanceledOnTouchOutside(false);
        Progress_Cont.setCancelable(true);

        // The Cancel button cancels the task with interruption; doInBackground only checks
        // isCancelled before building the request, so an upload already running is left to the
        // HTTP client.
        Progress_Cont.setButton(DialogInterface.BUTTON_NEGATIVE, Host_Activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel(true);
            }
        });

        Progress_Cont.show();
    }


    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        // Only the first value is used; each publishProgress call passes one number.
        Progress_Cont.setProgress(progress[0]);
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        String uploadUrl = URL;

        try {
            if (!isCancelled()) {

                HttpPost post = new HttpPost(uploadUrl);

                MultipartEntityBuilder Entity_Builder = MultipartEntityBuilder.create();

                if (!Upload_File.isEmpty() && !Upload_File.equals("")) {
                    Entity_Builder.addPart("file", new FileBody(new File(Upload_File)));
                }

                // The wrapper entity reports progress as a float, and the int cast truncates it,
                // e.g. 42.7 shows as 42.
                HTTP_ProgressListener.ProgressListener progressListener = new HTTP_ProgressListener.ProgressListener() {
                    @Override
                    public void transferred(float num) {
                        publishProgress((int) (num));
                    }
                };

                HttpParams httpParameters = new BasicHttpParams();
                // A 15 s connect timeout and a 20 s read timeout; a timeout throws, is logged
                // below, and the task returns false.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);

                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                post.setEntity(new HTTP_ProgressListener(Entity_Builder.build(), progressListener));

                HttpContext httpContext = new BasicHttpContext();

                HttpResponse response = httpClient.execute(post, httpContext);

                int statusCode = response.getStatusLine().getStatusCode();

                // A status other than 200 skips parsing and falls through to return false.
                if (statusCode == 200) {
                    String Result = "";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    for (String line = null; (line = reader.readLine()) != null; ) {
                        builder.append(line).append("\n");
                    }

                    Result = builder.toString();

                    JSONObject Result_Array = new JSONObject(Result);

                    // Photo and New_Id are stored whenever Success is present, even if Success is
                    // not 1, but onPostExecute only uses them on true.
                    if (!Result_Array.isNull("Success")) {

                        if (!Result_Array.isNull("Photo")) {
                            New_Photo_PHP = Result_Array.getString("Photo");
                        }

                        if (!Result_Array.isNull("New_Id")) {
                            New_Id = Result_Array.getInt("New_Id");
                        }

                        if (Result_Array.getInt("Success") == 1) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.v("MultipartRequest Exc", e.toString());
        }

        // Reached for a cancelled task, a non-200 status, a missing or non-1 Success, or any
        // exception.
        return false;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        try {
            // The dialog is dismissed before any error or callback, so no follow-up UI shows on
            // top of it.
            if (Progress_Cont.isShowing()) {
                Progress_Cont.dismiss();
            }

            // Every false result, whatever its cause, shows the same Changes_Made_By_Other_User
            // message.
            if (!result) {
                Pages.Show_Error_Static(Host_Activity.getString(R.string.Changes_Made_By_Other_User), "Long", 0, Host_Activity);
            } else {

                if (Main_Type == "driver") {
                    Pages.Driver_Saved(Type, Edit_View, List_View, New_Photo_PHP, New_Id, Host_Activity);

                } else if (Main_Type == "vehicle") {
                    Pages.Vehicle_Saved(Edit_View, List_View, New_Photo_PHP, Host_Activity);
                }
            }
        } catch (Exception e) {

        }
    }
}
