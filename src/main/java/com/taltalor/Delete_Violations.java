/*
 * Deletes the saved user's violation records older than a given number of days, working in the
 * background while a horizontal progress dialog tracks the steps. The dialog is shown as soon as
 * the task is constructed. doInBackground counts the account's violations before and after the
 * delete and returns the difference. onPostExecute reports that count, reloads the violations
 * fragment when something was removed, refreshes the action bar unread count and closes both
 * dialogs.
 */
package com.taltalor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Delete_Violations extends AsyncTask<Integer,Integer,Integer> {

    private Activity Host_Activity = null;
    private ProgressDialog Progress_Cont = null;

    public Delete_Violations(Activity activity)
    {
        Host_Activity = activity;
        Progress_Cont = new ProgressDialog(Host_Activity);
        Progress_Cont.setMessage(Host_Activity.getString(R.string.Deleting));
        Progress_Cont.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Progress_Cont.setIndeterminate(false);
        Progress_Cont.setIcon(R.drawable.delete_driver);
        Progress_Cont.setCanceledOnTouchOutside(false);
        Progress_Cont.setCancelable(true);
        Progress_Cont.setButton(DialogInterface.BUTTON_NEGATIVE, Host_Activity.getString(R.string.Cancel),
                new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialogInterface,int i) {
                    // cancel(true) marks the task cancelled and interrupts the worker, so
                    // AsyncTask calls onCancelled instead of onPostExecute and the result message
                    // and reload are skipped.
                    Delete_Violations.this.cancel(true);
                }});

        Progress_Cont.show();
    }

    @Override
    protected void onProgressUpdate (Integer... Progress)
    {
        super.onProgressUpdate(Progress);
        // Progress[0] is taken as a percent on the dialog's bar.
        Progress_Cont.setProgress(Progress[0]);
    }

    @Override
    protected Integer doInBackground(Integer... data)
    {
        int Total = 0;
        try {
            // When the database can't be opened or no day count was passed, nothing is deleted and
            // 0 is returned.
            if (Singleton.Open_DB(Host_Activity.getApplicationContext()) != null && data.length > 0) {

                Progress_Cont.setProgress(25);
                int Days_Margin = data[0];
                long Total_Viols_Before = Singleton.Total_Violations_In_Account(Singleton.Saved_Username);
                //Get Date before.

                long Delete_Before_Long = (System.currentTimeMillis() - (86400L * Days_Margin * 1000));
                // The cutoff is now minus Days_Margin whole days in milliseconds; for example, 30
                // days subtracts 86400 * 30 * 1000 = 2,592,000,000 ms.
                Date Delete_Before_Date = new Date(Delete_Before_Long);
                // Locale.US and the fixed-width "yyyy-MM-dd HH:mm:ss" pattern give a string whose
                // text order matches time order, which the "<=" comparison on Date_Added relies
                // on.
                SimpleDateFormat Date_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String Delete_Before_String = Date_Format.format(Delete_Before_Date);
                Progress_Cont.setProgress(50);
                // Only rows for the saved username dated at or before the cutoff are removed.
                Singleton.My_Database.delete("violations_data", "Date_Added <= ? AND Username=?",
                        new String[]{Delete_Before_String,Singleton.Saved_Username});
                Progress_Cont.setProgress(95);
                long Total_Viols_After = Singleton.Total_Violations_In_Account(Singleton.Saved_Username);
                // The deleted count is the before/after difference; for example, 120 before and 95
                // after gives 25.
                Total = Math.round(Total_Viols_Before - Total_Viols_After);
                // The unread count is recomputed here so that onPostExecute can put it in the
                // action bar.
                Pages.Fragment_Violations.Total_Unread_Violations = Singleton.Total_Unread_Violations_In_Account(Singleton.Saved_Username);
                Progress_Cont.setProgress(100);
            }
        }
        catch (Exception Ex)
        {
            Log.v("Del_Viol BG Exc",Ex.toString());
        }
        return Total;
    }

    @Override
    protected void onPostExecute(Integer Total)
    {
        try {
            // A zero total, including the 0 returned after an exception, shows the "none deleted"
            // error and skips the reload.
            if (Total <= 0)
            {
                Pages.Show_Error_Static(Host_Activity.getString(R.string.No_Violations_Deleted), "Short", 0, Host_Activity);
            }
            else {
                Pages.Show_Done_Message(Total + " " + Host_Activity.getString(R.string.Violations_Deleted), "Short", Host_Activity);
                //Reload Fragment.
                new Load_Violations_Fragment(Host_Activity, 1).execute(new String[]{});

            }
            if (Progress_Cont.isShowing())
            {Progress_Cont.dismiss();}
                //Set Action Bar Count Too.
                Pages.Set_Action_Bar_Count(Pages.Fragment_Violations.Total_Unread_Violations, Host_Activity);
                Pages.dialog.dismiss();
        }
        catch (Exception Ex)
        {
            Log.v("Del_Viol onPos Exc",Ex.toString());
        }
    }
}
