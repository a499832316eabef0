/*
 * Shows a dialog of violation types read from the violations table: first a single loading row,
 * then a rebuilt dialog with the real list once the background query finishes. The constructor
 * picks checkbox mode from the type string and replaces the static Checked_Values map, which the
 * click listeners fill and the OK handlers read. In filter mode the checked rows become an SQL
 * condition on violation type, which is handed to the violations fragment and followed by a
 * reload. In settings mode the checked names are saved as a string set in shared preferences, and
 * checking a row plays a matching raw sound if one exists.
 */
package com.taltalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Runs in AsyncTask order. onPreExecute shows the placeholder on the UI thread, doInBackground
 * builds the item list, and onPostExecute replaces the dialog with the final one. The String
 * parameters given to execute are not read.
 */
public class Select_Violations_List extends AsyncTask<String, Void, ArrayList<Custom_Dialog_Item>> {

    //Variable Declarations
    private Activity activity = null;
    private View dialogView = null;
    /**
     * Mode string. "filter_violation_option" and "violation_settings_option" turn on checkboxes;
     * any other value gives a plain list that starts with a None row.
     */
    private String Type;
    /**
     * Passed to both adapters as 0 or 1. It also decides whether the None row is added and which
     * dialog branch onPostExecute builds.
     */
    private int Checkbox;

    //Checked Values List
    public static LinkedHashMap<Integer, Boolean> Checked_Values =
            new LinkedHashMap<Integer, Boolean>();

    //Variables for Using AlertDialog
    private AlertDialog.Builder Alert_Builder = null;
    /**
     * Reassigned in onPostExecute. The cancel, OK and item listeners read this field when clicked,
     * so they always act on the dialog that is current at that moment.
     */
    private AlertDialog Alert_Dialog = null;

    //Sound Objects
    private MediaPlayer mediaPlayer;

    //Violation Names
    private LinkedHashMap<Integer, String> Violation_Names;

    //Constructor
    public Select_Violations_List(Activity activity, View dialogView, String type) {
        this.activity = activity;
        this.dialogView = dialogView;
        // type must not be null, because the check below calls equals on it.
        Type = type;
        Checkbox = 0;
        Violation_Names = new LinkedHashMap<>();

        //Set Checkbox
        if (Type.equals("filter_violation_option") || Type.equals("violation_settings_option")) {
            // Only the two checkbox modes set 1; every other type keeps 0.
            Checkbox = 1;
        }

        //Reset Map
        Checked_Values = new LinkedHashMap<Integer, Boolean>();
    }

    @Override
    protected void onPreExecute() {

        //Give List Loading Message
        ArrayList<Custom_Dialog_Item> result = new ArrayList<Custom_Dialog_Item>();
        // The placeholder row uses Id 0, the same Id the None and Select All rows use, so it never
        // matches an entry in Violation_Names.
        Custom_Dialog_Item Item = new Custom_Dialog_Item(0, activity.getString(
                R.string.Loading_Violations_List), "", "");
        result.add(Item);
        // The placeholder adapter is given the type "vehicles" instead of Type; onPostExecute
        // swaps in a new adapter built with the real type.
        Custom_Dialog_Adapter adapter = new Custom_Dialog_Adapter(activity, R.layout.custom_dialog_list,
                "vehicles", result, Checkbox);

        //Make AlertDialog
        Alert_Builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.Select_Violation_Type))
                .setAdapter(adapter, null);
        Alert_Dialog = Alert_Builder.create();
        // Format_Dialog_Margin returns the dialog it works on, so the result is stored back into
        // the field.
        Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);

        //Add Icon to Dialog
        Alert_Builder.setIcon(R.drawable.violation_icon_simple);

        adapter.notifyDataSetChanged();

        // This placeholder stays visible while doInBackground runs and is dismissed at the start
        // of onPostExecute.
        Alert_Dialog.show();
    }

    @Override
    protected ArrayList<Custom_Dialog_Item> doInBackground(String... params) {

        ArrayList<Custom_Dialog_Item> Items = new ArrayList<Custom_Dialog_Item>();

        //None or Select All Item if Settings
        if (Checkbox == 0) {
            // In plain mode the list starts with a None row. Its Id 0 keeps it out of
            // Violation_Names, so it never takes part in filtering or saving.
            Custom_Dialog_Item Item_E = new Custom_Dialog_Item(0, activity.getString(
                    R.string.None), "", "");
            Items.add(Item_E);
        }
        // Settings mode puts a Select All row first, also with Id 0. The settings item listener
        // treats Id 0 as "check everything".
        if (Type.equals("violation_settings_option")) {
            Custom_Dialog_Item Item_E = new Custom_Dialog_Item(0, activity.getString(
                    R.string.Select_All), "", "");
            Items.add(Item_E);
        }

        try {
            // Singleton.My_Database is queried only after Open_DB returns non-null; otherwise the
            // list keeps just its header rows.
            if (Singleton.Open_DB(activity.getApplicationContext()) != null) {
                Cursor cursor = Singleton.My_Database.rawQuery(
                        "SELECT * FROM violations", null);

                // moveToFirst is only reached when the query returned rows, so an empty table
                // leaves the loop unrun.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        //Get Violation Title
                        String Title = "";
                        // The French title column is used only when the device language is "fr"
                        // and Pages.Only_English is 0; otherwise the English Title column is read.
                        if (Locale.getDefault().getLanguage().
                                toLowerCase().equals("fr") && Pages.Only_English == 0) {
                            Title = cursor.getString(cursor.getColumnIndex("Title_Fr"));
                        } else {
                            Title = cursor.getString(cursor.getColumnIndex("Title"));
                        }

                        //Add Violation To List
                        int Violation_Id = cursor.getInt(cursor.getColumnIndex("Violation_Id"));
                        // Each row carries its database Violation_Id as the item Id and the Icon
                        // column as its last field.
                        Custom_Dialog_Item Item_A = new Custom_Dialog_Item(Violation_Id, Title, "",
                                cursor.getString(cursor.getColumnIndex("Icon")));
                        // Maps Id to the Name column. This map supplies the Type values in the
                        // filter query, the raw sound resource names, and the strings saved in
                        // preferences.
                        Violation_Names.put(Violation_Id, cursor.getString(
                                cursor.getColumnIndex("Name")));
                        Items.add(Item_A);

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        } catch (Exception exc) {
            // Any failure is only logged, and the items gathered so far are still returned. The
            // dialog may then show a partial list or only its header row.
            Log.v("Select_D_V.Async", exc.toString());
        }
        return Items;
    }

    //Main Function to fill Alert Dialog
    @Override
    protected void onPostExecute(final ArrayList<Custom_Dialog_Item> result) {
        try {
            //If Settings, Check Shared Preferences to see Which Ones SHOULD be Checked
            if (Type.equals("violation_settings_option")) {
                // Runs before the adapter and listeners are created, so Checked_Values already
                // holds the saved choices, keyed by violation Id.
                Get_Saved_Violations(result);
            }

            Custom_Dialog_Adapter adapter = new Custom_Dialog_Adapter(activity, R.layout.custom_dialog_list, Type,
                    result, Checkbox);
            // Closes the loading placeholder before the final dialog is built.
            Alert_Dialog.dismiss();

            // A fresh builder is used so the placeholder's adapter and title don't carry over.
            Alert_Builder = new AlertDialog.Builder(activity);
            if (Checkbox == 0) {
                // Plain mode: the item listener is empty, so tapping a row does nothing beyond the
                // list dialog's own handling.
                Alert_Builder.setTitle(activity.getString(R.string.Select_Violation_Type))
                        .setAdapter(adapter,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                Alert_Dialog = Alert_Builder.create();

                //Add Icon to Dialog
                Alert_Dialog.setIcon(R.drawable.violation_icon_simple);
                Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);

                Alert_Dialog.show();
            } else {
                // Settings mode changes only the title; every checkbox mode uses the same icon.
                int Title = R.string.Select_Violation_Type;
                int Icon = R.drawable.violation_icon_simple;
                if (Type.equals("violation_settings_option")) {
                    Title = R.string.Notifications_Types_Title;
                }
                // The builder gets no item listener here. Taps are handled by the ListView
                // listeners set after show.
                Alert_Builder.setTitle(activity.getString(Title))
                        .setAdapter(adapter, null);

                //Add Cancel and OK Button also if checkbox
                Alert_Builder.setNegativeButton(activity.getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Always true in this branch, because Checkbox is 1 only for these
                                // two types. Cancel therefore always closes the dialog and stops
                                // any sound that is playing.
                                if (Type.equals("filter_violation_option") ||
                                        Type.equals("violation_settings_option")) {
                                    Alert_Dialog.dismiss();
                                    Stop_Player();
                                }
                            }
                        });
                // A null listener still makes the OK button exist. Its real handler is attached to
                // the button after show, so the dialog stays open when validation fails; a builder
                // listener would close it after every click.
                Alert_Builder.setPositiveButton(activity.getString(R.string.OK), null);
                Alert_Dialog = Alert_Builder.create();

                // Multiple choice mode lets more than one row stay selected in the ListView.
                Alert_Dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                //Add Icon to Dialog
                Alert_Dialog.setIcon(Icon);
                Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);

                // The dialog must be shown before getButton returns the OK button and before the
                // list listeners below are attached.
                Alert_Dialog.show();

                // Filter mode adds no header rows, so a list position is also the index of the
                // same item in result.
                if (Type.equals("filter_violation_option")) {
                    //Toggle Checkbox by List Position
                    Alert_Dialog.getListView().setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    // The row's checkbox view is flipped by hand, and its state is
                                    // recorded by list position rather than by Id. Unchecking
                                    // stores false instead of removing the entry.
                                    CheckBox CB = (CheckBox) view.findViewById(R.id.D_Checkbox);
                                    if (!CB.isChecked()) {
                                        CB.setChecked(true);
                                        Checked_Values.put(position, true);
                                    } else {
                                        CB.setChecked(false);
                                        Checked_Values.put(position, false);
                                    }
                                }
                            });
                    //Can only add listener if positive button there
                    Alert_Dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        String Add_Query = "";
                                        int Total_Checked = 0;
                                        for (Map.Entry<Integer, Boolean> entry : Checked_Values
                                                .entrySet()) {
                                            int Pos = entry.getKey();
                                            Boolean Checked = entry.getValue();
                                            // Only checked positions that still fall inside result
                                            // are used.
                                            if (Checked && result.size() > Pos) {
                                                Custom_Dialog_Item Item = result.get(Pos);
                                                int Id = Item.Id;
                                                if (Violation_Names.containsKey(Id)) {
                                                    String Name = Violation_Names.get(Id);
                                                    // Builds a chain such as "OR Type='A'OR Type='B'"
                                                    // from the names of the checked violations.
                                                    Add_Query = Add_Query + "OR Type='" + Name + "'";
                                                    Total_Checked++;
                                                }
                                            }
                                        }
                                        // If nothing valid is checked, a message is shown and both
                                        // dialogs stay open.
                                        if (Total_Checked == 0) {
                                            Pages.Show_Message_Static(activity.getString(R.string.Select_One_Violation), "Short", 0, activity);
                                        } else {
                                            // Resets the violations list, closes this dialog, and
                                            // closes the dialog held in Pages.dialog.
                                            Pages.Fragment_Violations.Reset_List();
                                            Alert_Dialog.dismiss();
                                            Pages.dialog.dismiss();
                                            // Drops the leading "OR ", then wraps the rest. The
                                            // example above becomes " AND (Type='A'OR Type='B')".
                                            Add_Query = Add_Query.substring(3);
                                            Add_Query = " AND (" + Add_Query + ")";
                                            // Turns filtering on and stores the condition both in
                                            // a Filter_Violation_Item and as the fragment's add-on
                                            // query, then reloads with Load_Violations.
                                            Pages.Fragment_Violations.Filter_On = 1;
                                            Pages.Fragment_Violations.Filter_Item =
                                                    new Filter_Violation_Item("type", Add_Query);
                                            Pages.Fragment_Violations.Violations_Add_Query = Add_Query;
                                            new Load_Violations(activity).execute(1);
                                        }
                                    } catch (Exception exc) {
                                        // Any failure in building or applying the filter logs the
                                        // exception and shows a try-again message; the dialogs are
                                        // left as they were.
                                        Log.v("Select_V Pos_B Exc", exc.toString());
                                        Pages.Show_Error_Static(activity.
                                                getString(R.string.Try_Again), "Short", 0, activity);
                                    }
                                }
                            });
                } else if (Type.equals("violation_settings_option")) {
                    //Toggle Checkbox by Violation Id, Id 0 Selects All
                    Alert_Dialog.getListView().setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    // Settings rows are keyed by the Id shown in the row's D_Id
                                    // text, not by position, because the Select All row shifts
                                    // every position by one.
                                    CheckBox CB = (CheckBox) view.findViewById(R.id.D_Checkbox);
                                    TextView Id_V = (TextView) view.findViewById(R.id.D_Id);
                                    try {
                                        // Stops and releases any sound still playing before this
                                        // tap is handled.
                                        Stop_Player();
                                        int Id = Integer.parseInt(Id_V.getText().toString());
                                        // Id 0 can only be the Select All header, since database
                                        // rows carry their own Violation_Id.
                                        if (Id != 0) {
                                            if (!CB.isChecked()) {
                                                CB.setChecked(true);
                                                // Checking a row records true under its Id and may
                                                // play that violation's sound; unchecking stores
                                                // false.
                                                Checked_Values.put(Id, true);
                                                if (Violation_Names.containsKey(Id)) {
                                                    String Name = Violation_Names.get(Id);
                                                    // In French mode "_fr" is appended to the resource
                                                    // name, so a name "x" looks up the raw resource
                                                    // "x_fr".
                                                    if (Locale.getDefault().getLanguage().
                                                            toLowerCase().equals("fr") && Pages.Only_English == 0) {
                                                        Name = Name + "_fr";
                                                    }
                                                    Log.v("Name", Name);
                                                    // getIdentifier returns 0 when no raw resource has
                                                    // that name, and then no sound is played.
                                                    int Sound_Id = activity.getResources().
                                                            getIdentifier(Name, "raw", activity.getPackageName());
                                                    if (Sound_Id != 0) {
                                                        // A new player is created for each check. When
                                                        // playback completes it is reset, released and set
                                                        // to null, so Stop_Player then skips it.
                                                        mediaPlayer =
                                                                MediaPlayer.create(activity, Sound_Id);
                                                        mediaPlayer.start();
                                                        //Handle Player Stop
                                                        mediaPlayer.setOnCompletionListener(
                                                                new MediaPlayer.OnCompletionListener() {
                                                                    @Override
                                                                    public void onCompletion(MediaPlayer mp) {
                                                                        //Reset Player
                                                                        mediaPlayer.reset();
                                                                        //Release Memory
                                                                        mediaPlayer.release();
                                                                        mediaPlayer = null;
                                                                    }
                                                                });
                                                    }
                                                }
                                            } else {
                                                CB.setChecked(false);
                                                // False entries stay in the map; the OK handler
                                                // skips them.
                                                Checked_Values.put(Id, false);
                                            }
                                        } else {
                                            //Add All Violations to List
                                            for (int i = 0; i < result.size(); i++) {
                                                Custom_Dialog_Item Item = result.get(i);
                                                if (Item.Id != 0) {
                                                    Checked_Values.put(Item.Id, true);
                                                } else {
                                                    Checked_Values.put(Item.Id, false);
                                                }
                                                ((Custom_Dialog_Adapter) Alert_Dialog.
                                                        getListView().getAdapter()).notifyDataSetChanged();
                                            }
                                        }
                                    } catch (Exception exc) {
                                        // Any failure here, such as D_Id text that is not a
                                        // number, shows a try-again message instead of changing
                                        // the selection.
                                        Pages.Show_Error_Static(activity.getString(R.string.Try_Again), "Short", 0, activity);
                                    }
                                }
                            });
                    //Can only add listener if positive button there
                    Alert_Dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Stop_Player();
                                        ArrayList<String> Selected = new ArrayList<String>();
                                        for (Map.Entry<Integer, Boolean> entry : Checked_Values
                                                .entrySet()) {
                                            int Id = entry.getKey();
                                            Boolean Checked = entry.getValue();
                                            // Only checked Ids found in Violation_Names are kept,
                                            // so the Id 0 header entry is never saved.
                                            if (Checked && Violation_Names.containsKey(Id)) {
                                                String Name = Violation_Names.get(Id);
                                                Selected.add(Name);
                                            }
                                        }
                                        //Save Selected List in Shared Pref
                                        Set<String> Selected_S = new HashSet<String>();
                                        // When nothing is checked, an empty set is saved.
                                        // Get_Saved_Violations reads an empty set as "none
                                        // checked" and reads only a missing key as "all checked".
                                        if (Selected.size() > 0) {
                                            Selected_S = new HashSet<String>(Selected);
                                        }
                                        // commit writes the set synchronously before the dialog
                                        // closes.
                                        Singleton.Shared_Pref_Editor.putStringSet(
                                                "Settings_Violation_Types", Selected_S).commit();

                                        Alert_Dialog.dismiss();
                                        // After saving,
                                        // Settings_Violations_Select.Set_Preference_Title is
                                        // called with the activity.
                                        Settings_Violations_Select.Set_Preference_Title(activity);
                                    } catch (Exception exc) {
                                        Log.v("Select_V Pos_C Exc", exc.toString());
                                        Pages.Show_Error_Static(activity.getString(R.string.
                                                Try_Again), "Short", 0, activity);
                                    }
                                }
                            });
                }
            }
            //Update List
            adapter.notifyDataSetChanged();

            //If List has more than 6 items, Resize Height
            if (result.size() > 6) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int Window_Height = metrics.heightPixels;

                // The current window attributes are copied first, so only the height changes.
                lp.copyFrom(Alert_Dialog.getWindow().getAttributes());
                lp.height = (int) Math.round(Window_Height * Pages.Custom_Dialog_Height());

                Alert_Dialog.getWindow().setAttributes(lp);
            }
        } catch (Exception exc) {
        }
    }

    //Function Stops Player
    public void Stop_Player() {
        // The null check is needed because the completion listener may already have released the
        // player and set it to null.
        if (mediaPlayer != null) {
            // stop is called only while sound is playing; release and null follow in every case,
            // so the player cannot be used again.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //Function to Get Saved Violations From Shared Pref
    public void Get_Saved_Violations(ArrayList<Custom_Dialog_Item> Violations) {
        // A null result means the key was never saved. An empty set means it was saved with
        // nothing selected.
        Set<String> Checked_Set = Singleton.Shared_Pref.getStringSet("Settings_Violation_Types",
                null);
        int Selected = 0;
        // A reverse map from violation Name to Id, built only from items in this list. Header rows
        // are left out because their Id 0 is not in Violation_Names.
        LinkedHashMap<String, Integer> Violation_Ids = new LinkedHashMap<>();

        //Fill Violation Ids Map
        for (int i = 0; i < Violations.size(); i++) {
            Custom_Dialog_Item Item = Violations.get(i);
            if (Violation_Names.containsKey(Item.Id)) {
                Violation_Ids.put(Violation_Names.get(Item.Id), Item.Id);
            }
        }

        //If Saved List Not Empty, Find and Check Them
        if (Checked_Set != null && Checked_Set.size() > 0) {
            for (String s : Checked_Set) {
                try {
                    // Saved names that no longer match any loaded violation are ignored.
                    if (Violation_Ids.containsKey(s)) {
                        int Viol_id = Violation_Ids.get(s);
                        Checked_Values.put(Viol_id, true);
                        Selected++;
                    }
                } catch (Exception exc) {
                }
            }
        } else if (Checked_Set == null) {
            //If Null, Check All Items
            for (int i = 0; i < Violations.size(); i++) {
                Custom_Dialog_Item Item = Violations.get(i);
                // When no preference exists yet, every real violation starts checked and the Id 0
                // header rows are skipped.
                if (Item.Id != 0) {
                    Checked_Values.put(Item.Id, true);
                    Selected++;
                }
            }
        }
    }
}
