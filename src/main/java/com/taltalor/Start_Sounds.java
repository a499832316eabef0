/*
 * Plays a queue of raw sound resource ids one after another, with the queue stored as a JSON array
 * string under "Sounds_Queue" in SharedPreferences. Add_Sounds resolves names to raw ids and
 * appends the new ones to the stored queue; it does not start playback. Start_Playing reads the
 * stored queue, plays the entry at Current_Index, and on completion releases the player, advances
 * the index and calls itself again, until the index passes the end and Clear_Queue empties the
 * queue. The two static fields are shared by every call, so progress survives between calls and a
 * call made while a sound plays does nothing.
 */
package com.taltalor;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

public class Start_Sounds{

    /**
     * 1 while a player is active, 0 otherwise; a call that finds 1 returns without touching the
     * queue, so playbacks do not overlap.
     */
    private static int Currently_Playing = 0;
    /**
     * Position in the stored queue of the next sound to play; only Clear_Queue resets it to 0.
     */
    private static int Current_Index = 0;

    public static void Start_Playing(final SharedPreferences SharedPref, final Context context){
        try {
            String Sounds_S = SharedPref.getString("Sounds_Queue", "");

            JSONArray Sounds = new JSONArray();
            if(!Sounds_S.isEmpty() && !Sounds_S.equals("")) {
                try{
                    // A string that fails to parse leaves the empty array, so this call plays
                    // nothing and the stored text is left as it is.
                    Sounds = new JSONArray(Sounds_S);
                }catch (Exception e){}
            }

            if(Sounds != null && Sounds.length() > 0 && Currently_Playing == 0){
                // An index at or past the end means every queued sound has played, e.g. with two
                // ids the index goes 0, 1, then 2 clears the queue.
                if(Sounds.length() > Current_Index){
                    int Current_Sound = Sounds.getInt(Current_Index);

                    // Marked busy before the player exists, so a call arriving while this one runs
                    // is turned away.
                    Currently_Playing = 1;

                    MediaPlayer Created_Player = null;
                    try { Created_Player = MediaPlayer.create(context, Current_Sound); } catch (Exception e) {}
                    final MediaPlayer mediaPlayer = Created_Player;
                    if (mediaPlayer == null) {
                        // An id that makes no player (e.g. no longer in the app) is skipped, so the
                        // sounds after it still play and later calls are not kept waiting.
                        Current_Index++;
                        Currently_Playing = 0;
                        Start_Playing(SharedPref, context);
                        return;
                    }
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();

                            // The queue is re-read from preferences on the next call, so ids added
                            // by Add_Sounds during playback are played in turn.
                            Current_Index++;
                            Currently_Playing = 0;

                            Start_Playing(SharedPref, context);
                        }
                    });
                }else{
                    Clear_Queue(SharedPref);
                }
            }
        }catch (Exception e){Log.v("Sound Play Exc", e.toString());}
    }

    private static void Clear_Queue(SharedPreferences SharedPref){
        Currently_Playing = 0;
        Current_Index = 0;
        // commit writes synchronously, so the empty queue is stored before this returns.
        SharedPref.edit().putString("Sounds_Queue", "").commit();
    }

    /**
     * An empty name list leaves the stored queue untouched.
     */
    public static void Add_Sounds(ArrayList<String> D_Sounds, SharedPreferences SharedPref, Context context){
        if(D_Sounds.size() > 0){
            String Sounds_S = SharedPref.getString("Sounds_Queue", "");

            JSONArray Sounds = new JSONArray();
            if(!Sounds_S.isEmpty() && !Sounds_S.equals("")) {
                try{
                    Sounds = new JSONArray(Sounds_S);
                }catch (Exception e){}
            }

            for(int i = 0; i < D_Sounds.size(); i++){
                // getIdentifier returns 0 for a name with no raw resource; such names are skipped.
                int Id = context.getResources().getIdentifier(D_Sounds.get(i), "raw", context.getPackageName());
                // The duplicate test is a substring search for the id's decimal digits in the
                // array's whole JSON text.
                if(Id != 0 && !Sounds.toString().contains(Integer.toString(Id))){
                    Sounds.put(Id);
                }
            }

            SharedPref.edit().putString("Sounds_Queue", Sounds.toString()).commit();
        }
    }
}
