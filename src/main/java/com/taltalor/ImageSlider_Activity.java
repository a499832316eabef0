/*
 * Shows a swipeable full-screen pager of images passed in the intent as a serialized map from an
 * integer id to a map with "Link" and "Title". onCreate copies the map's keys into Image_Pos in
 * iteration order, so page n shows the image whose id is Image_Pos[n]. Each page fragment reads
 * that data back from its host activity and loads the link with Picasso. Optional extras pick a
 * starting image by id and lock the screen to landscape, and the activity finishes when there are
 * no images. A shared static toast reports load failures and is cancelled when the activity stops.
 */
package com.taltalor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageSlider_Activity extends ActionBarActivity {
	  private ViewPager mPager;
	    /**
	     * The pager adapter, which provides the pages to the view pager widget.
	     */
	    private PagerAdapter mPagerAdapter;
	    private int Total_Images = 0;
	    /**
	     * Kept static so the static Show_Error_Static can set it and onStop can cancel it.
	     */
	    private static Toast toast = null;
	    private HashMap<Integer, HashMap> Image_Links = new HashMap<Integer, HashMap>();
	    private ArrayList<Integer> Image_Pos = new ArrayList<Integer>();
	    /**
	     * Holds the position of the page fragment created most recently; because the pager builds
	     * neighbouring pages ahead of time, this can differ from the visible page.
	     */
	    private static int Last_Image_Pos = 0;
	    
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_imageslider);
		  // Both lists are reset here because Last_Image_Pos is static and would otherwise carry
		  // over from an earlier instance.
		  Image_Pos = new ArrayList<Integer>(); Last_Image_Pos = 0;
		  
		  try {
		 Bundle Extras = getIntent().getExtras();
		 
		 if(Extras != null && Extras.containsKey("Image_Links")) {
			// If the extra is not a HashMap, the cast throws into the catch below, so the activity
			// neither shows images nor finishes.
			Image_Links = (HashMap<Integer, HashMap>)getIntent().getSerializableExtra("Image_Links"); 
		   	Total_Images = Image_Links.size();
		   	int Count = 0;
		    // HashMap iteration order is unspecified, so pages follow the map's internal order
		    // rather than sorted ids.
		    Iterator<Map.Entry<Integer, HashMap>> iterator = Image_Links.entrySet().iterator();
		    while(iterator.hasNext()) {		    
 		       Map.Entry<Integer, HashMap> entry = iterator.next();
 		       Integer key = entry.getKey();
 		       Image_Pos.add(Count, key);
 		       ++Count;
 		       
		    }
		  }
		  // Extras is non-null here, because Total_Images only becomes non-zero when Extras held
		  // Image_Links.
		  if(Total_Images != 0) {
			  
			  mPager = (ViewPager) findViewById(R.id.pager);
		        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		        mPager.setAdapter(mPagerAdapter);
		        mPager.setPageTransformer(true, new ImageSlider_Anim());
		        
		        // Default_Select is an image id, not a position, and 0 means none. For example,
		        // with Image_Pos [7, 3, 12] and Default_Select 12, indexOf finds page 2.
		        if(Extras.containsKey("Default_Select")) {
		        	int Default_Select = Extras.getInt("Default_Select", 0);
		        	if(Default_Select != 0) {
		        		int Default_Select_Pos = Image_Pos.indexOf(Default_Select);
		        		if(Default_Select_Pos != -1) {
		        			mPager.setCurrentItem(Default_Select_Pos);
		        		}
		        	}
		        }
		        // Only the presence of the key matters; its value is never read.
		        if(Extras.containsKey("Only_Landscape")) {
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		       }
		  }
		  else {
			Log.v("ImageSlider", "No Images to Show");
			finish();
		  }
		 }
		 catch(Exception e) {
			 Log.v("ImageSlider Exc",e.toString());
		 }
		}
	    @Override
		protected void onStop() {
		  super.onStop();
		  if(toast != null) { toast.cancel(); }
		}
	  @Override
	  public void onBackPressed() {
	    // Back moves one page left and leaves the activity only from the first page.
	    if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
	  }
	  
	    
	    /**
	     * A pager adapter that represents one ScreenSlidePageFragment per image, in
	     * sequence.
	     */
	    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	        public ScreenSlidePagerAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public Fragment getItem(int position) {
	           ScreenSlidePageFragment f = new ScreenSlidePageFragment();
	           Bundle bundle = new Bundle(); 
	           bundle.putInt("Position", position);
	           f.setArguments(bundle);
	           return f;
	        }

	        @Override
	        public int getCount() {
	            return Total_Images;
	        }
	    }
	    /**
	     * Posts to the UI thread so the method can be called from any thread. "Short" selects the
	     * short duration and anything else the long one, and Center 1 centres the toast. Each call
	     * replaces the static toast, so only the latest one can be cancelled.
	     */
	    public static void Show_Error_Static(final String Message,final String Length, final int Center, final Activity a) {
	    	//Set Last Toast, so you can cancel the running toast.
			if(a != null) {
			a.runOnUiThread(new Runnable() {
				public void run() {
					LayoutInflater inflater = a.getLayoutInflater();
					 View layout;
					 layout = inflater.inflate(R.layout.error_layout_fragment,
							 (ViewGroup) a.findViewById(R.id.error_layout));
						 
						TextView text = (TextView) layout.findViewById(R.id.error_text);
						text.setText(Message);
						
						toast = new Toast(a.getApplicationContext());
					if(Center == 1) { toast.setGravity(Gravity.CENTER, 0, 0); }
					if("Short".equals(Length)) { toast.setDuration(Toast.LENGTH_SHORT); }
					else { toast.setDuration(Toast.LENGTH_LONG); }
						toast.setView(layout);
						toast.show();
				}
			});
			}
		}
	    
	    public static class ScreenSlidePageFragment extends Fragment {
	    	@Override
	         public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                 Bundle savedInstanceState) {
	             ViewGroup rootView = (ViewGroup) inflater
	                     .inflate(R.layout.imageslider_item, container, false);
	             // The host must be an ImageSlider_Activity, because its private lists are read
	             // through a cast.
	             final Activity a = getActivity();
	             try {
	            	 Bundle bundle = this.getArguments();
	            	 if(bundle.containsKey("Position")) {
	            		 int Position = bundle.getInt("Position",0);
	            		 // The size and key checks leave the page blank instead of throwing when a
	            		 // position or id has no data.
	            		 if(((ImageSlider_Activity)a).Image_Pos.size() > Position) {
	            			 int Image_Id = ((ImageSlider_Activity)a).Image_Pos.get(Position);
	            		    if(((ImageSlider_Activity)a).Image_Links.containsKey(Image_Id)) {
	            		    	@SuppressWarnings("unchecked")
								HashMap<String, String> Image_Info = ((ImageSlider_Activity)a).Image_Links.get(Image_Id);
	            		    	 String Image_Link = Image_Info.get("Link"); String Title = Image_Info.get("Title");
	            		    	 final ImageView Image_Cont = (ImageView)rootView.findViewById(R.id.Image_Cont);
	            		    	 final View Image_Loading = rootView.findViewById(R.id.Image_Loading);
	            		    	 
	            		    	 TextView Image_Title_C = (TextView)rootView.findViewById(R.id.Image_Title);
	            		    	 if(Image_Title_C != null) { Image_Title_C.setText(Title); }
	            		    	 
	            		    	 // Picasso loads asynchronously. On success the loading view is
	            		    	 // hidden and the image is shown; on failure the image stays
	            		    	 // hidden and a centred long toast appears.
	            		    	 Picasso.with(a.getApplicationContext()).load(Image_Link).into(Image_Cont, new com.squareup.picasso.Callback() {
	            		    		 @Override 			
	            		    		 public void onSuccess() {
	            		    			  Image_Loading.setVisibility(View.GONE);
	            		    			  Image_Cont.setVisibility(View.VISIBLE);
	            		    			 
	            		    		 }
	            		    		 @Override
	            		    		 public void onError() {
	            		    			 Image_Loading.setVisibility(View.GONE);
	            		    			  ImageSlider_Activity.Show_Error_Static(a.getString(R.string.Unable_Load_Image),"Long",1,a);
	            		    		 }
	            		    	 });
	            		    }
	            		 }	            		 
	    		    
            		   // Recorded whenever a Position argument exists, even if no image was found
            		   // for it.
            		   ImageSlider_Activity.Last_Image_Pos = Position;  
	            	 }
	            
	             }
	             catch(Exception e) {
	            	 e.printStackTrace();
	            	 Log.v("ImageSlider Cr Exc",e.toString());
	             }
	             return rootView;
	         }
	    	@Override
	       	public void onResume() {
	       		super.onResume();
	       	}
	    }
}
